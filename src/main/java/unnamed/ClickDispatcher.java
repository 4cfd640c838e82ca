/*
 * Lets one View.OnClickListener class route a click to one of four static handlers chosen by kind.
 * Each handler gets the three stored objects, cast to its parameter types, followed by the clicked
 * view. Kinds 0, 1 and 2 select the permission snackbar, downloaded wallpaper and favorite
 * handlers.
 */
package unnamed;

import android.net.Uri;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import dev.ralvirex.frames.data.models.Wallpaper;
import dev.ralvirex.frames.ui.activities.base.BasePermissionsRequestActivity;
import dev.ralvirex.frames.ui.activities.base.BaseWallpaperFetcherActivity;
import dev.ralvirex.frames.ui.activities.base.PermissionsResult;
import dev.ralvirex.frames.ui.viewholders.WallpaperViewHolder;
import dev.ralvirex.frames.ui.widgets.FavoriteCheckbox;
import dev.ralvirex.kuper.app.ComponentsGalleryAdapter;
import dev.ralvirex.kuper.data.models.Component;

import java.io.File;

import kotlin.jvm.functions.Function2;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The three objects must match the types that kind's case casts to, in order; nothing checks
     * them here, so a mismatch surfaces as a ClassCastException on click.
     */
    public ClickDispatcher(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                BasePermissionsRequestActivity.onPermissionSnackbarClick((PermissionsResult) first, (BasePermissionsRequestActivity) second, (Snackbar) third, view);
                break;
            case 1:
                BaseWallpaperFetcherActivity.onDownloadedWallpaperClick((BaseWallpaperFetcherActivity) first, (Uri) second, (File) third, view);
                break;
            case 2:
                ComponentsGalleryAdapter.onFavoriteClick((ComponentsGalleryAdapter) first, (Component) second, (FavoriteCheckbox) third, view);
                break;
            // Every kind other than 0, 1 and 2 lands here, including negatives.
            default:
                WallpaperViewHolder.onWallpaperClick((Function2<Object, Object, Object>) first, (Wallpaper) second, (WallpaperViewHolder) third, view);
                break;
        }
    }
}
