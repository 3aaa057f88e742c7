/*
 * Forwards an action on the button it is attached to, ProgressPanel's cancel button, to
 * ProgressPanel.onCancel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CancelActionListener implements ActionListener {
   public final ProgressPanel panel;

   public CancelActionListener(ProgressPanel panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent event) {
      this.panel.onCancel(event);
   }
}
