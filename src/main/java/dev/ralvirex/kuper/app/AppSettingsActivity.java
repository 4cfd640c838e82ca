/*
 * Supplies the dashboard name, version string and settings fragment to the base SettingsActivity,
 * then sets the title to "Settings" on the activity and on its action bar.
 */
package dev.ralvirex.kuper.app;

import android.os.Bundle;

import dev.ralvirex.frames.ui.activities.SettingsActivity;
import dev.ralvirex.frames.ui.fragments.SettingsFragment;

import androidx.appcompat.app.ActionBar;

public final class AppSettingsActivity extends SettingsActivity {
    @Override
    public String getDashboardName() {
        return "Kuper";
    }

    @Override
    public String getDashboardVersion() {
        return "2.6.1";
    }

    @Override
    public SettingsFragment getSettingsFragment() {
        return new AppSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("Settings");
        ActionBar bar = this.getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so the title is only
        // set on the bar when one exists.
        if(bar != null) {
            bar.setTitle("Settings");
        }
    }
}
