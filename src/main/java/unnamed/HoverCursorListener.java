/*
 * Switches a PictureLinkPanel's cursor to a hand while the mouse is over any of its picture
 * bounds, and back to the default when it leaves them all. Moving straight from one picture to
 * another changes nothing.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class HoverCursorListener extends MouseMotionAdapter
{
    // last index the cursor is hovering on,
    // -1 indicates that the cursor is not hovering on anyone
    public int hoverIndex;

    /**
     * Its imageBounds must hold at least picList.pictureCount rectangles.
     */
    public final PictureLinkPanel owner;

    public HoverCursorListener (PictureLinkPanel panel)
    {
        this.owner = panel;
        hoverIndex = -1;
    }

    /**
     * Takes the first picture, by index, whose bounds contain the pointer. The cursor is set only
     * on the transitions between no picture and some picture, not on every move.
     */
    public void mouseMoved (MouseEvent evt)
    {
        int currentIndex = -1;

        for (int i = 0; i < owner.picList.pictureCount; i++)
        {
            if (owner.imageBounds[i]
                    .contains (evt.getX (), evt.getY ()))
            {
                currentIndex = i;
                break;
            }
        }

        // begin hovering
        if (hoverIndex == -1 && currentIndex != -1)
        {
            owner.setCursor (Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
        }
        // end hovering
        else if (hoverIndex!= -1 && currentIndex == -1)
        {
            owner.setCursor (Cursor.getDefaultCursor ());
        }

        // Remembered so the next move can detect those transitions.
        hoverIndex = currentIndex;
    }
}
