/*
 * Turns a click on a PictureLinkPanel thumbnail into an open message for the owner's viewer.
 * mousePressed stores the hit cell in pressedAtCell, and mouseReleased runs the same hit test. The
 * message is sent only when release and press land on the same cell and a viewer exists. Pressing
 * and releasing on cell 2 sends "picOpen-2" with 0.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ClickSelectListener extends MouseAdapter {

	public final PictureLinkPanel panel;
	public int pressedAtCell;

	public ClickSelectListener(PictureLinkPanel panel)
	{
	  this.panel = panel;
	  pressedAtCell = -1;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		// The first thumbnail containing the point wins. A press outside all of them clears
		// pressedAtCell.
		pressedAtCell = -1;
		for (int cell = 0; cell < panel.picList.pictureCount; ++cell)
		{
			if (!panel.imageBounds[cell].contains(e.getX(), e.getY()))
				continue;
			pressedAtCell = cell;
			break;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		if (pressedAtCell == -1)
			return;

		int releasedAtCell = -1;
		// imageBounds must hold at least pictureCount entries.
		for (int cell = 0; cell < panel.picList.pictureCount; ++cell)
		{
			if (!panel.imageBounds[cell].contains(e.getX(), e.getY()))
				continue;
			releasedAtCell = cell;
			break;
		}
		if (releasedAtCell == pressedAtCell)
		{
			if (panel.owner.viewer != null) {
				String groupName = "picOpen-" + pressedAtCell;
				panel.owner.viewer.handleMessage(groupName, 0);
			}
		}
	}
}
