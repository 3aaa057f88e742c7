package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Presses go to the target's onLeftPress and releases to its onMiddlePress.
 */
public class PressReleaseListener extends MouseAdapter {
   public ScenePanel target;

   public PressReleaseListener(ScenePanel target) {
      this.target = target;
   }

   public void mousePressed(MouseEvent event) {
      this.target.onLeftPress(event);
   }

   public void mouseReleased(MouseEvent event) {
      this.target.onMiddlePress(event);
   }
}
