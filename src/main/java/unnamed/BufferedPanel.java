/*
 * Double-buffered drawing surface that can sit inside a ScrollPane. paintOverlay clears an
 * offscreen image to the background color, lets the paintContent hook draw into it and copies the
 * result to the screen. setSize and the lazy path in paintOverlay share the buffer fields, and
 * notifyScroll and refreshScrollbars forward to the attached pane.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Image;

public class BufferedPanel extends Widget {
   public ScrollPane scrollPane;
   public int scrollX;
   public int scrollY;
   public Image buffer;
   public int bufferWidth;
   public int bufferHeight;

   public BufferedPanel() {
      this.scrollX = 0;
      this.scrollY = 0;
   }

   public void setScrollPane(ScrollPane scrollPane) {
      this.scrollPane = scrollPane;
   }

   /**
    * The pane treats x and y as the content width and height it lays out against.
    */
   public void notifyScroll(int x, int y) {
      if(this.scrollPane != null) {
         this.scrollPane.setPointer(x, y);
      }

   }

   public void paintOverlay(Graphics graphics) {
      if(this.buffer == null) {
         // Without a pane the buffer follows the widget's own size; with one it keeps the size
         // last given to setSize.
         if(this.scrollPane == null) {
            this.bufferWidth = this.getSize().width;
            this.bufferHeight = this.getSize().height;
         }

         this.buffer = this.createImage(this.bufferWidth + 1, this.bufferHeight + 1);
      }

      // If createImage gave null, the content is painted straight onto the screen graphics without
      // a buffer.
      if(this.buffer != null) {
         Graphics bufferGraphics = this.buffer.getGraphics();
         bufferGraphics.setColor(this.getBackground());
         bufferGraphics.fillRect(0, 0, this.bufferWidth, this.bufferHeight);
         this.paintContent(bufferGraphics);
         graphics.drawImage(this.buffer, 0, 0, null);
         bufferGraphics.dispose();
      } else {
         this.paintContent(graphics);
      }

   }

   public void setSize(int width, int height) {
      super.setSize(width, height);
      this.bufferWidth = width;
      this.bufferHeight = height;
      this.buffer = null;
      this.buffer = this.createImage(this.bufferWidth, this.bufferHeight);
   }

   public void paintContent(Graphics graphics) {
   }

   public void refreshScrollbars() {
      if(this.scrollPane != null) {
         this.scrollPane.updateScrollRanges();
      }

   }
}
