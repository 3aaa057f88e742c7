package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MenuActionListener implements ActionListener {
  public final MenuElement toolbar;

  /**
   * Passes the action command to the static performAction together with this toolbar.
   */
  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    MenuElement.selectItem(this.toolbar, command);
  }

  public MenuActionListener(MenuElement toolbar) {
    this.toolbar = toolbar;
  }
}
