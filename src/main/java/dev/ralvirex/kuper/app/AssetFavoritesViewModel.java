/*
 * Holds the favorite asset keys as observable LiveData. The set is seeded from AssetPreferences
 * when the view model is created and replaced by the set AssetPreferences returns after each
 * change. Observers get a read-only view of the same holder.
 */
package dev.ralvirex.kuper.app;

import android.app.Application;

import dev.ralvirex.kuper.data.models.Component;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Set;

public final class AssetFavoritesViewModel extends AndroidViewModel {
    private final MutableLiveData<Set<String>> favoritesData;
    private final LiveData<Set<String>> favoriteKeys;
    public AssetFavoritesViewModel(Application application) {
        super(application);
        this.favoritesData = new MutableLiveData<>(AssetPreferences.INSTANCE.getFavoriteKeys(application));
        this.favoriteKeys = this.favoritesData;
    }

    public final LiveData<Set<String>> getFavoriteKeys() {
        return this.favoriteKeys;
    }

    public final void setFavorite(Component component, boolean favorite) {
        // setValue has to be called on the main thread. The value is the set that was just
        // persisted, so observers and stored preferences stay in step.
        this.favoritesData.setValue(AssetPreferences.INSTANCE.setFavorite(this.getApplication(), component, favorite));
    }
}
