package menu;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows its content view in a PopupWindow dropped down from {@code anchorView}.
 */
public class PopupController {

    public View anchorView;
    private final PopupWindow window;

    public PopupController(Context context, View content) {
        window = new PopupWindow(context);
        window.setContentView(content);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    /**
     * anchorView must be set first. x and y shift the popup from its spot below the anchor.
     */
    public void show(int x, int y, boolean useOffsets, boolean showTitle) {
        // Without useOffsets the popup sits right below its anchor.
        window.showAsDropDown(anchorView, useOffsets ? x : 0, useOffsets ? y : 0);
    }
}
