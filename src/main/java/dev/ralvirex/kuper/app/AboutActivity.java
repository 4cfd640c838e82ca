/*
 * Builds the content of the about screen on top of a shared base activity. After the base onCreate
 * runs, the recycler view gets an adapter fed with two lists of credit entries and the dashboard
 * name. The first list is assembled from parallel string arrays in resources, and the second is
 * fixed in code. The contributors section is switched off by an override.
 */
package dev.ralvirex.kuper.app;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import dev.ralvirex.frames.data.models.AboutItem;
import dev.ralvirex.frames.ui.adapters.AboutAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class AboutActivity extends dev.ralvirex.frames.ui.activities.AboutActivity {
    @Override
    public String getDashboardName() {
        return "Kuper";
    }

    @Override
    public boolean shouldIncludeContributors() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate must run first, so the recycler view lookup below works on whatever
        // layout the base class has set up.
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = findViewById(dev.ralvirex.frames.R.id.recycler_view);
        recyclerView.setAdapter(new AboutAdapter(this.buildDesignerAboutItems(), this.buildInternalAboutItems(), this.getDashboardName()));
    }

    /**
     * Zips five parallel resource arrays (titles, descriptions, photos, buttons, links) index by
     * index into AboutItem entries. The count is the length of the shortest array, so extra
     * entries in longer arrays are dropped; for example, 4 titles but 3 photos yields 3 items.
     */
    private final ArrayList<AboutItem> buildDesignerAboutItems() {
        String[] titles = this.getResources().getStringArray(dev.ralvirex.frames.R.array.credits_titles);
        int[] sizes = new int[]{titles.length, this.getResources().getStringArray(dev.ralvirex.frames.R.array.credits_descriptions).length, this.getResources().getStringArray(dev.ralvirex.frames.R.array.credits_photos).length, this.getResources().getStringArray(dev.ralvirex.frames.R.array.credits_buttons).length, this.getResources().getStringArray(dev.ralvirex.frames.R.array.credits_links).length};
        int amount = titles.length;
        for(int size : sizes) {
            amount = Math.min(amount, size);
        }

        List<String> itemButtons;
        List<String> itemLinks;
        ArrayList<AboutItem> items = new ArrayList(amount);
        int index = 0;

        while(index < amount) {
            itemButtons = StringsKt.split(this.getResources().getStringArray(dev.ralvirex.frames.R.array.credits_buttons)[index], new char[]{}, false, 0);
            itemLinks = StringsKt.split(this.getResources().getStringArray(dev.ralvirex.frames.R.array.credits_links)[index], new char[]{}, false, 0);
            // Each button label is paired with the link at the same position; with 3 buttons and 2
            // links only the first 2 pairs are kept.
            int numLinks = Math.min(itemButtons.size(), itemLinks.size());
            ArrayList linksList = new ArrayList(numLinks);

            for(int idx = 0; idx < numLinks; ++idx) {
                linksList.add(new Pair(itemButtons.get(idx), itemLinks.get(idx)));
            }

            items.add(new AboutItem(titles[index], this.getResources().getStringArray(dev.ralvirex.frames.R.array.credits_descriptions)[index], this.getResources().getStringArray(dev.ralvirex.frames.R.array.credits_photos)[index], linksList));
            ++index;
        }

        return items;
    }

    /**
     * Two fixed credit entries, each with a display name, a description from string resources, an
     * avatar image address and label-to-address pairs.
     */
    private final ArrayList<AboutItem> buildInternalAboutItems() {
        return CollectionsKt.arrayListOf(new AboutItem[]{new AboutItem("Sample Developer", this.getString(dev.ralvirex.frames.R.string.ralvirex_description), "https://sample-developer.example/static/images/avatar.jpg", CollectionsKt.arrayListOf(new Pair[]{new Pair("Website", "https://sample-developer.example"), new Pair("", "https://github.com/sample-developer")})), new AboutItem("Lucide icons", this.getString(R.string.lucide_icons_description), "https://github.com/lucide-icons.png?size=200", CollectionsKt.arrayListOf(new Pair[]{new Pair("Website", "https://lucide.dev/"), new Pair("", "https://github.com/lucide-icons/lucide")}))});
    }
}
