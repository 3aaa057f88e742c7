package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Tells the toolbar only when the popup hides. Swing follows a cancel with will-become-invisible,
 * so each close is reported once.
 */
public class PopupCloseListener implements PopupMenuListener {
    public final MenuElement toolbar;

    public PopupCloseListener(MenuElement toolbar) {
        this.toolbar = toolbar;
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        this.toolbar.hideMenu();
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }
}
