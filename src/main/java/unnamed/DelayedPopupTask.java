package unnamed;

/**
 * Kind 0 hides the list selection and requests a layout. Any other kind re-shows the popup.
 */
public final class DelayedPopupTask implements Runnable {
    public final int kind;
    public final PopupController owner;

    public DelayedPopupTask(PopupController popupWindow, int i) {
        this.kind = i;
        this.owner = popupWindow;
    }

    @Override
    public final void run() {
        if (kind != 0) {
            PopupController listPopupWindow = owner;
            DropDownListView listView = listPopupWindow.listView;
            // Re-shows only while the list is attached and has more items than visible children,
            // with no more than maxItems children shown.
            if (listView != null && listView.isAttachedToWindow() && listView.getCount() > listView.getChildCount() && listView.getChildCount() <= listPopupWindow.maxItems) {
                // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED.
                listPopupWindow.popupWindow.setInputMethodMode(2);
                listPopupWindow.showPopup();
            }
        } else {
            PopupController listPopupWindow2 = owner;
            DropDownListView listView2 = listPopupWindow2.listView;
            if (listView2 != null) {
                listView2.setListSelectionHidden(true);
                listView2.requestLayout();
            }
        }
    }
}
