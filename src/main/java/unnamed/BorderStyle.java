/*
 * Mutable border settings: a color (black by default), width one, a style code and a ratio.
 */
package unnamed;

import java.awt.Color;

public class BorderStyle
{
	public Color color = new Color(0);

	public int width = 1;

	public short style;

	public float ratio = 0.0f;

	public BorderStyle()
	{
	}
}
