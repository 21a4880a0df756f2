package app.dispatch;

import android.content.Context;
import android.view.View;

import menu.PopupController;

/**
 * The overflow popup of a MenuPresenter.
 */
public class PopupEvent extends PopupController {

    public PopupEvent(Context context, View content) {
        super(context, content);
    }
}
