/*
 * Paints its arrows, track and thumb itself and turns pointer input into value changes.
 * paintOverlay recomputes buttonSize, trackLength, thumbLength, thumbTravel and thumbOffset on
 * each paint, and hitTest2 and the drag code read those fields, so hit testing follows the last
 * paint. onMouseReleased records the hit part in pressedPart, which the polling thread and
 * autoRepeat use to keep stepping while it is held, and onMouseDragged clears it. Every value
 * change goes through setValue, which clamps it and informs the listener.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;

/**
 * Self-drawn scrollbar. Orientation 1 runs along the width with left and right arrows, 2 along the
 * height, and any other value becomes 1. Each instance starts its own polling thread in the
 * constructor, a daemon thread that never ends.
 */
public class Scrollbar extends Widget implements Runnable {
   public int minValue = 0;
   public int maxValue = 100;
   public int visibleAmount;
   public int value;
   public int pageIncrement;
   public int unitIncrement;
   public int orientation;
   public ScrollListener listener;
   public int buttonSize;
   public int thumbLength;
   /**
    * Thumb length in proportion to visibleAmount before the 8-pixel minimum; the offset and drag
    * math use it next to thumbLength.
    */
   public int thumbTravel;
   public int thumbOffset;
   public int trackLength;
   /**
    * Counts 50 ms polls while an arrow or track part is held; auto-repeat starts once it passes
    * 10.
    */
   public int holdTicks = 0;
   /**
    * Part code from hitTest2, or 0 when nothing is held; the low 8 bits mark arrows and track
    * areas, and 256 marks the thumb.
    */
   public int pressedPart = 0;
   public Point dragOrigin = new Point();
   public int dragStartOffset;

   public Scrollbar(int orientation) {
      if(orientation != 2) {
         orientation = 1;
      }

      this.orientation = orientation;
      this.visibleAmount = 20;
      this.value = 0;
      this.pageIncrement = 10;
      this.unitIncrement = 1;
      Thread poller = new Thread(this);
      poller.setDaemon(true);
      poller.start();
   }

   public void setListener(ScrollListener listener) {
      this.listener = listener;
   }

   public void setMinValue(int min) {
      this.minValue = min;
      this.repaint();
   }

   public void setMaxValue(int max) {
      this.maxValue = max;
      this.repaint();
   }

   public void setVisibleAmount(int visible) {
      this.visibleAmount = visible;
      this.repaint();
   }

   /**
    * The listener is told on every call, even when the clamped value equals the old one.
    */
   public void setValue(int newValue) {
      if(newValue < this.minValue) {
         newValue = this.minValue;
      }

      if(newValue > this.maxValue) {
         newValue = this.maxValue;
      }

      this.value = newValue;
      if(this.listener != null) {
         this.listener.onScroll(this.value);
      }

      this.repaint();
   }

   public void setPageIncrement(int increment) {
      this.pageIncrement = increment;
   }

   public void setUnitIncrement(int increment) {
      this.unitIncrement = increment;
   }

   /**
    * Draws a raised bevel: top and left outer edges in the control color, dark gray right and
    * bottom edges, and white and mid-gray inner lines.
    */
   private void drawButtonFrame(Graphics g, int x, int y, int w, int h) {
      g.setColor(SystemColor.control);
      g.fillRect(x, y, w, h);
      g.drawLine(x, y, x + w, y);
      g.drawLine(x, y, x, y + h);
      g.setColor(new Color(64, 64, 64));
      g.drawLine(x + w, y, x + w, y + h);
      g.drawLine(x, y + h, x + w, y + h);
      g.setColor(Color.white);
      g.drawLine(x + 1, y + 1, x + w - 1, y + 1);
      g.drawLine(x + 1, y + 1, x + 1, y + h - 1);
      g.setColor(new Color(128, 128, 128));
      g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 1);
      g.drawLine(x + 1, y + h - 1, x + w - 1, y + h - 1);
   }

   /**
    * A pressed arrow (a part in the low 4 bits) is drawn as a flat dark gray outline instead of a
    * bevel, and a pressed part's glyph shifts one pixel down and right. Parts 1 and 2 get left-
    * and right-pointing triangles 4 pixels deep, parts 4 and 8 up- and down-pointing ones; the
    * thumb (256) gets only the frame.
    */
   private void drawPart(Graphics graphics, int part, int x, int y, int width, int height) {
      if(this.pressedPart == part && (part & 15) != 0) {
         graphics.setColor(Color.darkGray);
         graphics.drawRect(x, y, width, height);
      } else {
         this.drawButtonFrame(graphics, x, y, width, height);
      }

      graphics.setColor(Color.black);
      int arrowX = x + (width - 4) / 2;
      int arrowY = y + height / 2;
      if(part == 4 || part == 8) {
         arrowX = x + width / 2;
         arrowY = y + (height - 4) / 2;
      }

      if(this.pressedPart == part) {
         ++arrowX;
         ++arrowY;
      }

      int k;
      if(part == 1) {
         for(k = 0; k < 4; ++k) {
            graphics.drawLine(arrowX + k, arrowY - k, arrowX + k, arrowY + k + 1);
         }
      } else if(part == 2) {
         for(k = 0; k < 4; ++k) {
            graphics.drawLine(arrowX + 4 - k, arrowY - k, arrowX + 4 - k, arrowY + k + 1);
         }
      } else if(part == 4) {
         for(k = 0; k < 4; ++k) {
            graphics.drawLine(arrowX - k, arrowY + k, arrowX + k + 1, arrowY + k);
         }
      } else if(part == 8) {
         for(k = 0; k < 4; ++k) {
            graphics.drawLine(arrowX - k, arrowY + 4 - k, arrowX + k + 1, arrowY + 4 - k);
         }
      }

   }

   /**
    * Buttons are 18 pixels unless the bar is shorter than 36, in which case each takes half. The
    * thumb is scaled by visibleAmount over range = max - min + visible, is at least 8 pixels, and
    * is skipped when range is at most 1 or the track is under 2. Example: width 200 gives
    * trackLength 163; with 0 to 100 and visible 20, range is 120, thumbTravel is 163*20/120 = 27,
    * and value 50 gives thumbOffset 50*163/120 = 67.
    */
   public void paintOverlay(Graphics graphics) {
      int width = this.size.width;
      int height = this.size.height;
      this.buttonSize = 18;
      if(this.orientation == 1) {
         if(width < 36) {
            this.buttonSize = width / 2;
         }

         this.trackLength = width - this.buttonSize * 2 - 1;
         this.drawPart(graphics, 1, 0, 0, this.buttonSize - 1, height - 1);
         this.drawPart(graphics, 2, width - this.buttonSize, 0, this.buttonSize - 1, height - 1);
         graphics.setColor(new Color(240, 239, 236));
         graphics.fillRect(this.buttonSize, 0, this.trackLength + 1, height);
      } else {
         if(height < 36) {
            this.buttonSize = height / 2;
         }

         this.trackLength = height - this.buttonSize * 2 - 1;
         this.drawPart(graphics, 4, 0, 0, width - 1, this.buttonSize - 1);
         this.drawPart(graphics, 8, 0, height - this.buttonSize, width - 1, this.buttonSize - 1);
         graphics.setColor(new Color(240, 239, 236));
         graphics.fillRect(0, this.buttonSize, width, this.trackLength + 1);
      }

      int range = this.maxValue - this.minValue + this.visibleAmount;
      this.thumbLength = 0;
      this.thumbOffset = 0;
      if(range <= 1) {
         return;
      }

      if(this.trackLength > 1) {
         this.thumbTravel = this.trackLength * this.visibleAmount / range;
         this.thumbLength = this.thumbTravel;
         if(this.thumbLength < 8) {
            this.thumbLength = 8;
         }

         this.thumbOffset = (this.value - this.minValue) * (this.trackLength - this.thumbLength + this.thumbTravel) / range;
         if(this.thumbOffset > this.trackLength - this.thumbLength) {
            this.thumbOffset = this.trackLength - this.thumbLength;
         }

         if(this.orientation == 1) {
            this.drawPart(graphics, 256, this.buttonSize + this.thumbOffset, 0, this.thumbLength + 1, height - 1);
         } else {
            this.drawPart(graphics, 256, 0, this.buttonSize + this.thumbOffset, width - 1, this.thumbLength + 1);
         }
      }

   }

   /**
    * Returns the part under the point: arrow buttons 1, 2, 4, 8, track areas 16, 32, 64, 128,
    * the thumb 256, or 0 when outside.
    */
   private int hitTest2(int mouseX, int mouseY) {
      if(this.orientation == 1) {
         if(mouseX >= 0 && mouseX <= this.size.width) {
            if(mouseY >= 0 && mouseY <= this.size.height) {
               // Arrow checks come first and include the edge pixel. Between the arrows, positions
               // before the thumb are 16 or 64, the thumb span including both ends is 256, and
               // positions beyond it are 32 or 128.
               if(mouseX <= this.buttonSize) {
                  return 1;
               } else if(mouseX >= this.size.width - this.buttonSize) {
                  return 2;
               } else if(mouseX < this.buttonSize + this.thumbOffset) {
                  return 16;
               } else {
                  return mouseX <= this.buttonSize + this.thumbOffset + this.thumbLength?256:32;
               }
            } else {
               return 0;
            }
         } else {
            return 0;
         }
      } else if(mouseY >= 0 && mouseY <= this.size.height) {
         if(mouseX >= 0 && mouseX <= this.size.width) {
            if(mouseY <= this.buttonSize) {
               return 4;
            } else if(mouseY >= this.size.height - this.buttonSize) {
               return 8;
            } else if(mouseY < this.buttonSize + this.thumbOffset) {
               return 64;
            } else {
               return mouseY <= this.buttonSize + this.thumbOffset + this.thumbLength?256:128;
            }
         } else {
            return 0;
         }
      } else {
         return 0;
      }
   }

   /**
    * Moves the thumb, and with it the value, while the thumb is held.
    */
   public void onMousePressed(Event event) {
      if(this.pressedPart == 256) {
         int offset;
         if(this.orientation == 1) {
            offset = this.dragStartOffset + event.x - this.dragOrigin.x;
         } else {
            offset = this.dragStartOffset + event.y - this.dragOrigin.y;
         }

         if(offset < 0) {
            offset = 0;
         }

         if(offset > this.trackLength - this.thumbLength) {
            offset = this.trackLength - this.thumbLength;
         }

         // A thumb that fills the whole track leaves the value unchanged.
         if(this.trackLength == this.thumbLength) {
            return;
         }

         // The offset maps back with the same scale paintOverlay uses; a thumb longer than the
         // track yields 0, which setValue raises to minValue. Example from the 200-pixel case:
         // offset 67 gives 67*120/163 = 49.
         int newValue = 0;
         if(this.trackLength > this.thumbLength) {
            newValue = this.minValue + offset * (this.maxValue - this.minValue + this.visibleAmount) / (this.trackLength - this.thumbLength + this.thumbTravel);
         }

         this.setValue(newValue);
      }
   }

   /**
    * Polls every 50 ms; once an arrow or track part has been held for more than 10 polls, about
    * half a second, each further poll queues one autoRepeat step.
    */
   public void run() {
      while(true) {
         if((this.pressedPart & 255) != 0) {
            ++this.holdTicks;
            if(this.holdTicks > 10) {
               // the value and the repaint change on the event thread
               java.awt.EventQueue.invokeLater(this::autoRepeat);
            }
         }

         try {
            Thread.sleep(50L);
         } catch (Exception e) {
         }
      }
   }

   /**
    * Arrows 1 and 4 step down by unitIncrement and 2 and 8 step up by it; track areas 16 and 64
    * step down by pageIncrement and 32 and 128 step up; the thumb and 0 change nothing.
    */
   private void autoRepeat() {
      if(this.pressedPart != 1 && this.pressedPart != 4) {
         if(this.pressedPart != 2 && this.pressedPart != 8) {
            if(this.pressedPart != 16 && this.pressedPart != 64) {
               if(this.pressedPart == 32 || this.pressedPart == 128) {
                  this.setValue(this.value + this.pageIncrement);
               }
            } else {
               this.setValue(this.value - this.pageIncrement);
            }
         } else {
            this.setValue(this.value + this.unitIncrement);
         }
      } else {
         this.setValue(this.value - this.unitIncrement);
      }

   }

   /**
    * Records the part that was hit; arrows and track scroll at once, the thumb starts a drag.
    */
   public void onMouseReleased(Event event) {
      this.pressedPart = this.hitTest2(event.x, event.y);
      this.holdTicks = 0;
      if((this.pressedPart & 255) != 0) {
         this.autoRepeat();
      } else if(this.pressedPart == 256) {
         this.dragOrigin.x = event.x;
         this.dragOrigin.y = event.y;
         // Drag moves are measured from this origin and thumb position, so each move sets the
         // offset absolutely instead of accumulating.
         this.dragStartOffset = this.thumbOffset;
      }

      this.invalidateButtons();
   }

   /**
    * Only arrow parts get a partial repaint here; track steps and thumb drags repaint through
    * setValue.
    */
   private void invalidateButtons() {
      if(this.pressedPart == 1) {
         this.repaint(0, 0, this.buttonSize, this.size.height);
      }

      if(this.pressedPart == 2) {
         this.repaint(this.size.width - this.buttonSize, 0, this.buttonSize, this.size.height);
      }

      if(this.pressedPart == 4) {
         this.repaint(0, 0, this.size.width, this.buttonSize);
      }

      if(this.pressedPart == 8) {
         this.repaint(0, this.size.height - this.buttonSize, this.size.width, this.buttonSize);
      }

   }

   /**
    * Redraws the pressed arrow and clears the pressed part.
    */
   public void onMouseDragged(Event event) {
      // Invalidates before clearing, so the arrow that was held is the one redrawn raised.
      this.invalidateButtons();
      this.pressedPart = 0;
   }
}
