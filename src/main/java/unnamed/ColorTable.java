package unnamed;

import java.awt.Color;

/**
 * The 20-colour default palette of the design tool's platform. Colours stored as palette indexes
 * are looked up here, and rule colours are matched to their nearest palette colour.
 */
public class ColorTable
{
    public static final int[] PALETTE = {
        0x000000, 0x800000, 0x008000, 0x808000, 0x000080, 0x800080, 0x008080, 0xC0C0C0,
        0xC0DCC0, 0xA6CAF0, 0xFFFBF0, 0xA0A0A4, 0x808080, 0xFF0000, 0x00FF00, 0xFFFF00,
        0x0000FF, 0xFF00FF, 0x00FFFF, 0xFFFFFF
    };

    public static Color lookup(int index)
    {
        return new Color(PALETTE[index % PALETTE.length]);
    }

    public static Color resolveColor(Color c)
    {
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < PALETTE.length; i++)
        {
            Color p = lookup(i);
            int dr = p.getRed() - c.getRed();
            int dg = p.getGreen() - c.getGreen();
            int db = p.getBlue() - c.getBlue();
            int distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance)
            {
                best = i;
                bestDistance = distance;
            }
        }
        return lookup(best);
    }
}
