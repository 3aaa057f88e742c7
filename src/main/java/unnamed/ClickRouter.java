/*
 * Routes mouse actions to the child under the pointer or to the widget its ScenePanel holds as
 * controller, converting coordinates into the target's local space with toLocal. Action 1
 * hit-tests and makes the hit widget the controller. Action 2 finishes with the controller and
 * clears it. Action 3 either continues a drag or forwards to the controller, or to the widget
 * under the pointer when none is held.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;

public class ClickRouter extends Widget {
   public Widget lastTarget;

   public ClickRouter() {
      this.desktop = new ScenePanel();
      this.desktop.setScene(this);
   }

   public void setMode(int mode) {
      this.desktop.setRefreshInterval(mode);
   }

   public void dispatchMouse(int action, MouseEvent event) {
      switch(action) {
      case 1:
         Widget target = this.hitTest(event.getX(), event.getY());
         if(target != null) {
            Point point = target.toLocal(this, event.getX(), event.getY());
            Event evt = new Event();
            evt.x = point.x;
            evt.y = point.y;
            event.getID();
            // hitType 3 targets get the event through onMouseReleased, hitType 1 targets start a
            // drag, and any other type only becomes the controller.
            if(target.hitType == 3) {
               target.onMouseReleased(evt);
            } else if(target.hitType == 1) {
               target.startDrag(point.x, point.y + 18);
            }

            this.desktop.setController(target);
         }
         break;
      case 2:
         target = this.desktop.getController();
         if(target != null) {
            Point point = target.toLocal(this, event.getX(), event.getY());
            if(target.isDragging()) {
               target.endDrag(point.x, point.y + 18);
            } else {
               Event evt = new Event();
               evt.x = point.x;
               evt.y = point.y;
               event.getID();
               target.onMouseDragged(evt);
            }
         }

         // The controller is cleared even when none was set, so the next action 3 falls back to
         // hit-testing.
         this.desktop.setController((Widget)null);
         break;
      case 3:
         target = this.desktop.getController();
         if(target != null) {
            if(target.isDragging()) {
               Point point = target.toLocal(this, event.getX(), event.getY());
               target.drag(point.x, point.y + 18);
               return;
            }
         } else {
            target = this.hitTest(event.getX(), event.getY());
         }

         if(target != null) {
            Point point = target.toLocal(this, event.getX(), event.getY());
            Event evt = new Event();
            evt.x = point.x;
            evt.y = point.y;
            event.getID();
            Widget hit = target;
            target.onMousePressed(evt);
            // The cursor is reapplied when the target differs from the previous one or when there
            // was no previous target.
            if(this.lastTarget != null) {
               if(target != this.lastTarget) {
                  target.setCursor(target.getCursor());
               }

               this.lastTarget = target;
               break;
            }

            if(target != null) {
               target.setCursor(target.getCursor());
            }

            this.lastTarget = target;
         }
      }

   }
}
