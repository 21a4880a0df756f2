package app.dispatch;

import android.view.View;

import menu.ViewState;

/**
 * Presents a menu in {@code menuView}; its overflow popup is opened by kind 0.
 */
public class MenuPresenter {

    public ViewState menu;
    public View menuView;
    public PopupEvent overflowPopup;
    public DispatchRunnable pendingOpen;
}
