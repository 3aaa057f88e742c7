package unnamed;

import java.awt.Color;

// color storage
public class ColorScheme2
{
    // in file order: the alarm window's five colours, then eight more from version 6.01 on
    public Color colorOne;        // resume (restore) text
    public Color normalColor;     // alarm text
    public Color colorTwo;        // acknowledge text; other events in the 6.00 layout
    public Color backgroundColor; // row fill
    public Color foregroundColor; // caption text
    public Color colorThree;      // start
    public Color colorFour;       // end
    public Color colorFive;       // log on
    public Color colorSix;        // log off
    public Color colorSeven;      // operate
    public Color colorEight;      // application
    public Color whiteColor;      // caption fill
    public Color borderColor;     // grid lines

    /**
     * The view is ignored, and all thirteen colors stay null until they are assigned.
     */
    public ColorScheme2(HistoryTable view)
    {
    }
};
