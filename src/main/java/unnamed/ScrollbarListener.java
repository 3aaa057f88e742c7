/*
 * Passes each scrollbar value to its ScrollPane's setScrollOffset, tagged with the vertical flag
 * given at construction.
 */
package unnamed;

public class ScrollbarListener implements ScrollListener {
   public boolean vertical;
   public final ScrollPane scrollPane;

   public ScrollbarListener(ScrollPane scrollPane, boolean vertical) {
      this.scrollPane = scrollPane;
      this.vertical = vertical;
   }

   public void onScroll(int position) {
      this.scrollPane.setScrollOffset(this.vertical, position);
   }
}
