package unnamed;

import java.awt.Color;

// color storage
public class AlarmColors
{
    // in file order: the alarm window's five colours, then eight more from version 6.01 on
    public Color resumeColor;        // resume (restore) text
    public Color alarmColor;     // alarm text
    public Color acknowledgeColor;        // acknowledge text; other events in the 6.00 layout
    public Color rowColor; // row fill
    public Color captionColor; // caption text
    public Color startColor;      // start
    public Color endColor;       // end
    public Color logOnColor;       // log on
    public Color logOffColor;        // log off
    public Color operateColor;      // operate
    public Color applicationColor;      // application
    public Color captionFillColor;      // caption fill
    public Color gridColor;     // grid lines

    /**
     * The view is ignored, and all thirteen colors stay null until they are assigned.
     */
    public AlarmColors(AlarmWindow view)
    {
    }
};
