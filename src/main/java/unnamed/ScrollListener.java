package unnamed;

/**
 * Receives a scroll bar's new position.
 */
public interface ScrollListener {

    public void onScroll(int position);
}
