package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Presses go to the target's onMousePressed and releases to its onMouseReleased.
 */
public class PressReleaseListener extends MouseAdapter {
   public ScenePanel target;

   public PressReleaseListener(ScenePanel target) {
      this.target = target;
   }

   public void mousePressed(MouseEvent event) {
      this.target.onMousePressed(event);
   }

   public void mouseReleased(MouseEvent event) {
      this.target.onMouseReleased(event);
   }
}
