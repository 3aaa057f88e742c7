/*
 * Line appearance defaults: black, width 1, style 0, scale 1.
 */
package unnamed;

import java.awt.Color;

public class DefaultStyle
{
	public Color color;
	public int width;
	public short style;
	public float scale;

	public DefaultStyle()
	{
		color = Color.black;
		width = 1;
		style = 0;
		scale = 1F;
	}
}
