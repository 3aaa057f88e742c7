package unnamed;

/**
 * Forwards a bar position to its pane, together with which of the two bars it belongs to.
 */
public class ScrollbarListener implements ProgressListener {
   public boolean vertical;
   public final ScrollPane scrollPane;

   public ScrollbarListener(ScrollPane scrollPane, boolean vertical) {
      this.scrollPane = scrollPane;
      this.vertical = vertical;
   }

   public void onProgress(int position) {
      ScrollPane.applyScroll(this.scrollPane, this.vertical, position);
   }
}
