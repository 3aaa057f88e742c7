/*
 * Frames a BufferedPanel with two Scrollbars and sizes both from the pane's inner size and the
 * canvas's content extent. attach must run before setSize, setPointer or the range setters, which
 * use the canvas and the bars it creates. setSize and setPointer each store their pair and rerun
 * layout, which sizes the canvas and places or hides the bars. Bar values come back through
 * ScrollbarListener to setScrollOffset.
 */
package unnamed;

public class ScrollPane extends Widget {
   public BufferedPanel canvas;
   public Scrollbar hScrollbar;
   public Scrollbar vScrollbar;
   public int innerWidth;
   public int innerHeight;
   public boolean needsHScroll = false;
   public boolean needsVScroll = false;
   /**
    * mouseX and mouseY are the content width and height that layout measures against, set through
    * setPointer.
    */
   public int mouseX;
   public int mouseY;

   public ScrollPane() {
   }

   public ScrollPane(int i) {
   }

   public boolean attach(BufferedPanel panel) {
      this.canvas = panel;
      panel.setScrollPane(this);
      this.addChild(this.canvas);
      this.setBorderStyle(3);
      this.canvas.setLocation(0, 0);
      this.hScrollbar = new Scrollbar(2);
      this.hScrollbar.setListener(new ScrollbarListener(this, false));
      this.addChild(this.hScrollbar);
      this.vScrollbar = new Scrollbar(1);
      this.vScrollbar.setListener(new ScrollbarListener(this, true));
      this.addChild(this.vScrollbar);
      return true;
   }

   /**
    * needsHScroll follows the width and takes 18 off the height; needsVScroll follows the height
    * and takes 18 off the width. A dimension within 18 of its limit also needs its bar when the
    * other one overflows. Example: inner 200 by 100 with content 190 by 150 sets both flags, so
    * the canvas becomes 182 - 4 = 178 by 82 - 4 = 78.
    */
   private void layout() {
      this.needsHScroll = false;
      this.needsVScroll = false;
      int contentWidth = this.mouseX;
      int contentHeight = this.mouseY;
      if(contentWidth > this.innerWidth) {
         this.needsHScroll = true;
      } else if(contentWidth > this.innerWidth - 18 && contentHeight > this.innerHeight) {
         this.needsHScroll = true;
      }

      if(contentHeight > this.innerHeight) {
         this.needsVScroll = true;
      } else if(contentHeight > this.innerHeight - 18 && contentWidth > this.innerWidth) {
         this.needsVScroll = true;
      }

      int availableWidth = this.innerWidth;
      int availableHeight = this.innerHeight;
      if(this.needsHScroll) {
         availableHeight -= 18;
      }

      if(this.needsVScroll) {
         availableWidth -= 18;
      }

      this.layoutVScrollbar(availableWidth, contentWidth);
      this.layoutHScrollbar(availableHeight, contentHeight);
      this.canvas.setSize(availableWidth - 4, availableHeight - 4);
      this.canvas.refreshScrollbars();
   }

   public void setPointer(int x, int y) {
      this.mouseX = x;
      this.mouseY = y;
      this.layout();
   }

   /**
    * Shown only while the content is wider than the available width, as an 18-high bar along the
    * bottom edge whose length is cut by 18 when needsVScroll is set.
    */
   private void layoutVScrollbar(int available, int content) {
      if(available < content) {
         int length = this.innerWidth - 4;
         if(this.needsVScroll) {
            length -= 18;
         }

         this.vScrollbar.setVisibleAmount(available);
         this.vScrollbar.setBounds(0, this.innerHeight - 4 - 18, length, 18);
         this.vScrollbar.setVisible(true);
      } else if(this.vScrollbar != null) {
         this.vScrollbar.setVisible(false);
      }

   }

   /**
    * The bar laid out along the width gets the buffer width as its visible amount, and the other
    * bar gets the buffer height.
    */
   public void updateScrollRanges() {
      if(this.vScrollbar != null) {
         this.vScrollbar.setVisibleAmount(this.canvas.bufferWidth);
      }

      if(this.hScrollbar != null) {
         this.hScrollbar.setVisibleAmount(this.canvas.bufferHeight);
      }

   }

   /**
    * Same as layoutVScrollbar for the height: an 18-wide bar at the right edge, shown while the
    * content is taller than the available height.
    */
   private void layoutHScrollbar(int available, int content) {
      if(available < content) {
         int length = this.innerHeight - 4;
         if(this.needsHScroll) {
            length -= 18;
         }

         this.hScrollbar.setVisibleAmount(available);
         this.hScrollbar.setBounds(this.innerWidth - 4 - 18, 0, 18, length);
         this.hScrollbar.setVisible(true);
      } else if(this.hScrollbar != null) {
         this.hScrollbar.setVisible(false);
      }

   }

   public void setSize(int width, int height) {
      super.setSize(width, height);
      this.innerWidth = width;
      this.innerHeight = height;
      this.layout();
   }

   public void setScrollRange(boolean vertical, int min, int max) {
      if(vertical) {
         this.vScrollbar.setMinValue(min);
         this.vScrollbar.setMaxValue(max);
      } else {
         this.hScrollbar.setMinValue(min);
         this.hScrollbar.setMaxValue(max);
      }

   }

   public void setBlockIncrement(boolean vertical, int increment) {
      if(vertical) {
         this.vScrollbar.setPageIncrement(increment);
      } else {
         this.hScrollbar.setPageIncrement(increment);
      }

   }

   public void setUnitIncrement(boolean vertical, int increment) {
      if(vertical) {
         this.vScrollbar.setUnitIncrement(increment);
      } else {
         this.hScrollbar.setUnitIncrement(increment);
      }

   }

   /**
    * The bar made with vertical true writes scrollX, and the other writes scrollY.
    */
   void setScrollOffset(boolean vertical, int offset) {
      if(this.canvas == null) {
         return;
      }

      if(vertical) {
         this.canvas.scrollX = offset;
      } else {
         this.canvas.scrollY = offset;
      }

      this.canvas.repaint();
   }
}
