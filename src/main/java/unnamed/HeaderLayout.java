/*
 * Fits the alarm window's eventButtonBounds to a 15-pixel strip along the bottom of its bounds, at
 * the same width, each time syncHeaderBounds is called.
 */
package unnamed;

public class HeaderLayout
{
    public final AlarmWindow view;

    public HeaderLayout(AlarmWindow view, AlarmWindow parent)
    {
        this.view = view;
    }

    public void syncHeaderBounds()
    {
        view.eventButtonBounds.bottom = view.bounds.bottom;
        view.eventButtonBounds.top = view.bounds.bottom - 15;
        view.eventButtonBounds.left = view.bounds.left;
        view.eventButtonBounds.right = view.bounds.right;
    }
}
