/*
 * Implements Function1 once for thirty behaviors, chosen by selector at invoke time. Most cases
 * cast the argument and forward it to a static callback or builder in an app class. Four cases
 * compute inline: 8 keeps only LeafNode instances, 9 formats a map entry, 25 tests for null, and
 * any selector outside 0 to 28 configures a snackbar.
 */
package unnamed;

import android.content.DialogInterface;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import dev.ralvirex.frames.data.db.FavoritesDao_Impl;
import dev.ralvirex.frames.extensions.fragments.MaterialDialogKt;
import dev.ralvirex.frames.extensions.utils.PreferenceKt;
import dev.ralvirex.frames.extensions.views.SnackbarKt;
import dev.ralvirex.frames.ui.activities.MuzeiSettingsActivity;
import dev.ralvirex.frames.ui.fragments.ChangelogKt;
import dev.ralvirex.frames.ui.fragments.viewer.IndeterminateProgressDialog;
import dev.ralvirex.frames.ui.widgets.CleanSearchView;
import dev.ralvirex.kuper.app.AppSettingsFragment;
import dev.ralvirex.kuper.data.models.Component;
import dev.ralvirex.kuper.data.viewmodels.ComponentsViewModel;
import dev.ralvirex.kuper.data.viewmodels.RequiredAppsViewModel;
import dev.ralvirex.kuper.ui.fragments.ComponentsFragment;
import dev.ralvirex.kuper.ui.viewholders.ComponentViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class StaticCallAdapter implements Function1<Object, Object> {
    public final int selector;

    /**
     * The selector is fixed for this instance, and each invoke argument must be the type that
     * selector's case casts to, or a ClassCastException follows.
     */
    public StaticCallAdapter(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (selector) {
            case 0:
                return AppSettingsFragment.applySettingsValue((SettingsValue) arg);
            case 1:
                return AppSettingsFragment.updateSettingsValue((SettingsValue) arg);
            case 2:
                return ChangelogKt.onChangelogDismissed((DialogInterface) arg);
            case 3:
                return CleanSearchView.onQueryChangedDefault((String) arg);
            case 4:
                return CleanSearchView.onQuerySubmitDefault((String) arg);
            case 5:
                return ComponentViewHolder.onComponentClickedDefault((Component) arg);
            case 6:
                return ComponentsFragment.buildComponentsDialog((MaterialAlertDialogBuilder) arg);
            case 7:
                return ComponentsViewModel.onComponentsLoaded((ArrayList) arg);
            case 8:
                // Non-leaf nodes and null both map to null.
                Node node = (Node) arg;
                return node instanceof LeafNode ? node : null;
            case 9:
                // Produces "key : value"; for example, key "a" with value {1, 2} gives "a : [1,
                // 2]".
                Map.Entry entry = (Map.Entry) arg;
                // A non-String key fails the cast below.
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                StringBuilder builder = new StringBuilder();
                builder.append(key);
                builder.append(" : ");
                // Only object arrays are expanded; primitive arrays are not Object[] and print
                // through their default toString.
                if (value instanceof Object[]) {
                    value = Arrays.toString((Object[]) value);
                }
                builder.append(value);
                return builder.toString();
            case 10:
                // Cases 10 to 13 hand the database connection to a favorites operation and return
                // its result.
                return FavoritesDao_Impl.queryAllFavorites((DatabaseConnection) arg);
            case 11:
                return FavoritesDao_Impl.deleteAllFavorites((DatabaseConnection) arg);
            case 12:
                return FavoritesDao_Impl.insertFavorites((DatabaseConnection) arg);
            case 13:
                return FavoritesDao_Impl.deleteFavorites((DatabaseConnection) arg);
            case 14:
                return IndeterminateProgressDialog.buildProgressDialog((MaterialAlertDialogBuilder) arg);
            case 15:
                // Cases 15 to 20 pass a DialogInterface to the dialog button handlers.
                return MaterialDialogKt.onPositiveClick((DialogInterface) arg);
            case 16:
                return MaterialDialogKt.onNegativeClick((DialogInterface) arg);
            case 17:
                return MaterialDialogKt.onNeutralClick((DialogInterface) arg);
            case 18:
                return MaterialDialogKt.onDefaultPositiveClick((DialogInterface) arg);
            case 19:
                return MaterialDialogKt.onDefaultNegativeClick((DialogInterface) arg);
            case 20:
                return MaterialDialogKt.onDefaultNeutralClick((DialogInterface) arg);
            case 21:
                return MuzeiSettingsActivity.onArtworkSourcePicked((ArtworkSource) arg);
            case 22:
                return MuzeiSettingsActivity.buildSettingsDialog((MaterialAlertDialogBuilder) arg);
            case 23:
                return PreferenceKt.onBooleanPreferenceChanged((Boolean) arg);
            case 24:
                return RequiredAppsViewModel.onRequiredAppsLoaded((ArrayList) arg);
            case 25:
                // Autoboxed to Boolean, true only for a null argument.
                return arg == null;
            case 26:
                return SnackbarKt.onSnackbarShown((Snackbar) arg);
            case 27:
                return SnackbarKt.onSnackbarDismissed((Snackbar) arg);
            case 28:
                return SnackbarKt.onSnackbarAction((Snackbar) arg);
            // Reached for any selector outside 0 to 28, negatives included.
            default:
                return SnackbarKt.configureSnackbar((Snackbar) arg);
        }
    }
}
