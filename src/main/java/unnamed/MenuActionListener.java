/*
 * One listener is shared by every item of a popup; it forwards each item's action command, such as
 * "2,1", to the owning MenuElement's applySelection.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MenuActionListener implements ActionListener {
  public final MenuElement menu;

  /**
   * Passes the action command to the menu's applySelection.
   */
  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    this.menu.applySelection(command);
  }

  public MenuActionListener(MenuElement menu) {
    this.menu = menu;
  }
}
