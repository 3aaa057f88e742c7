package unnamed;

import java.awt.Point;

/**
 * Vertical shift link (CLiVerShift): the vertical twin of LinearPositionScaler, with the same
 * stream layout, moving the element by a y offset.
 */
public class VerticalPositionScaler extends LinearPositionScaler
{
    public int getState()
    {
        return getPosition();
    }

    public int getPreviousState()
    {
        return getPreviousPosition();
    }

    /** Converts a vertical pixel offset to a value difference on the scale. */
    public float pointToValue(Point offset)
    {
        return toRatio(new Point(offset.y, 0));
    }
}
