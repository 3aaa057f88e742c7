package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Both drags and plain moves go to the target's onMouseMoved.
 */
public class DragMoveListener extends MouseMotionAdapter {
   public ScenePanel target;

   public DragMoveListener(ScenePanel target) {
      this.target = target;
   }

   public void mouseDragged(MouseEvent event) {
      this.target.onMouseMoved(event);
   }

   public void mouseMoved(MouseEvent event) {
      this.target.onMouseMoved(event);
   }
}
