/*
 * Runnable for a PopupController that does one of two jobs chosen by kind. Kind 0 hides the list
 * selection and requests a layout pass. Any other kind re-shows the popup without the input method
 * when the attached list has more items than visible children and no more than maxItems children.
 */
package unnamed;

import android.widget.PopupWindow;

public final class DelayedPopupTask implements Runnable {
    public final int kind;
    public final PopupController owner;

    public DelayedPopupTask(PopupController owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (kind != 0) {
            DropDownListView listView = owner.listView;
            if (listView != null && listView.isAttachedToWindow() && listView.getCount() > listView.getChildCount() && listView.getChildCount() <= owner.maxItems) {
                owner.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                owner.showPopup();
            }
        } else {
            DropDownListView listView = owner.listView;
            if (listView != null) {
                listView.setListSelectionHidden(true);
                listView.requestLayout();
            }
        }
    }
}
