package menu;

/**
 * Carries the listener that is told when this state's mode changes.
 */
public class ViewState {

    public ViewListener callback;
}
