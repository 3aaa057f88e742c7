package unnamed;

import java.awt.Color;

// color storage
public class ColorScheme2
{
    public Color color1;
    public Color color2;
    public Color color3;
    public Color color4;
    public Color color5;
    public Color color6;
    public Color color7;
    public Color color8;
    public Color color9;
    public Color color10;
    public Color color11;
    public Color color12;
    public Color color13;

    /**
     * The view is ignored, and all thirteen colors stay null until they are assigned.
     */
    public ColorScheme2(HistoryTable view)
    {
    }
};
