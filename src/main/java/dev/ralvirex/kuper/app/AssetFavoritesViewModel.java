package dev.ralvirex.kuper.app;

import android.app.Application;

import dev.ralvirex.kuper.data.models.Component;

import unnamed.c90;
import unnamed.kd0;
import unnamed.u3;

public final class AssetFavoritesViewModel extends u3 {
    private final kd0 favoritesData;
    private final c90 favoriteKeys;
    public AssetFavoritesViewModel(Application application) {
        super(application);
        this.favoritesData = new kd0(AssetPreferences.INSTANCE.getFavoriteKeys(application));
        this.favoriteKeys = this.favoritesData;
    }

    public final c90 getFavoriteKeys() {
        return this.favoriteKeys;
    }

    public final void setFavorite(Component component, boolean favorite) {
        this.favoritesData.l(AssetPreferences.INSTANCE.setFavorite(this.getApplication(), component, favorite));
    }
}
