package unnamed;

import android.widget.PopupWindow;

/**
 * A shown popup with its list; maxItems bounds the children the list shows.
 */
public final class PopupController {
    public DropDownListView listView;
    public int maxItems;
    public PopupWindow popupWindow;

    /**
     * Re-shows the popup with its current settings, such as the input method mode.
     */
    public void showPopup() {
        popupWindow.update();
    }
}
