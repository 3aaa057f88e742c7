package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ToolbarActionListener implements ActionListener {
  public final ImageElement toolbar;

  /**
   * Passes the action command to the static performAction together with this toolbar.
   */
  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    ImageElement.selectItem(this.toolbar, command);
  }

  public ToolbarActionListener(ImageElement toolbar) {
    this.toolbar = toolbar;
  }
}
