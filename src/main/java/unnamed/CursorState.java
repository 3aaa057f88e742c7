/*
 * Groups a cursor point with X and Y bounds, all created fresh.
 */
package unnamed;

import java.awt.Point;

public class CursorState
{
	public Point cursor;
	public Bounds rangeX;
	public Bounds rangeY;
	
	public CursorState()
	{
		cursor = new Point();
		rangeX = new Bounds();
		rangeY = new Bounds();
	}
}
