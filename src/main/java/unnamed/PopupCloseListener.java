package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Tells the menu only when the popup hides. Swing follows a cancel with will-become-invisible,
 * so each close is reported once.
 */
public class PopupCloseListener implements PopupMenuListener {
    public final MenuElement menu;

    public PopupCloseListener(MenuElement menu) {
        this.menu = menu;
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        this.menu.hideMenu();
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }
}
