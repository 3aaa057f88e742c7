/*
 * Mutable highlight settings: a color, black by default, and a ratio.
 */
package unnamed;

import java.awt.Color;

public class Highlight
{
	public Color color = Color.black;

	public float ratio = 0.0f;

	public Highlight()
	{
	}
}
