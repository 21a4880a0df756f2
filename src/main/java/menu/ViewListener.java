package menu;

/**
 * Told, with the ViewState, when a view's mode changes.
 */
public interface ViewListener {

    void onModeChanged(ViewState state);
}
