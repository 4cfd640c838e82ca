/*
 * A singleton stores favorite assets as a string set in a private SharedPreferences file and reads
 * a wallpaper-preview flag from the default preferences. Each favorite is identified by a key
 * built from the component's type name and path. setFavorite reads the current set, edits a copy,
 * writes it back and returns the new set, which AssetFavoritesViewModel publishes.
 */
package dev.ralvirex.kuper.app;

import android.content.Context;
import android.content.SharedPreferences;

import dev.ralvirex.kuper.data.models.Component;

import java.util.Set;

import android.preference.PreferenceManager;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class AssetPreferences {
    private static final String prefsName = "";
    private static final String favoriteAssetsKey = "favorite_assets";
    public static final String previewWithWallpaperKey = "assets_preview_with_wallpaper";
    public static final AssetPreferences INSTANCE = new AssetPreferences();

    private AssetPreferences() {
    }

    private final SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public final String favoriteKey(Component component) {
        // The key is the type name, a vertical bar, then the path; a type named ICON with path
        // a/b.png gives "ICON|a/b.png". Components with equal type and path share one favorite.
        return component.getType().name() + "|" + component.getPath();
    }

    public final Set<String> getFavoriteKeys(Context context) {
        Set storedKeys = this.prefs(context).getStringSet(favoriteAssetsKey, SetsKt.emptySet());
        // A null result falls back to an empty set. Copying with toSet keeps callers from holding
        // the instance SharedPreferences returned, which must not be modified.
        if (storedKeys == null) {
            storedKeys = SetsKt.emptySet();
        }

        return CollectionsKt.toSet(storedKeys);
    }

    public final boolean isFavorite(Context context, Component component) {
        return this.getFavoriteKeys(context).contains(this.favoriteKey(component));
    }

    public final Set<String> setFavorite(Context context, Component component, boolean favorite) {
        // A mutable copy is edited, not the stored set. Adding a key that is already present, or
        // removing one that is absent, leaves the set unchanged but still writes it.
        Set favorites = CollectionsKt.toMutableSet(this.getFavoriteKeys(context));
        String key = this.favoriteKey(component);
        if (favorite) {
            favorites.add(key);
        } else {
            favorites.remove(key);
        }

        // apply writes to disk in the background, while the in-memory preferences already hold the
        // new set, so a following getFavoriteKeys sees it.
        this.prefs(context).edit().putStringSet(favoriteAssetsKey, favorites).apply();
        return favorites;
    }

    public final boolean usesWallpaperPreview(Context context) {
        // Returns false when the preference has never been set.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(previewWithWallpaperKey, false);
    }
}
