/*
 * Draws value labels beside a grid element's inner box and time labels below it, on top of what
 * GridElement paints. execute loads fonts, colours, the value range, the time window and the
 * format flags from a DataReader. paintSelf then asks getAxisOffset for one offset per axis and
 * hands them to drawValueScale and drawTimeScale. borderStyle sets the number of value labels and
 * fillStyle the number of time labels, while valueDivisions and timeDivisions only turn each scale
 * on or off.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;

/****************************************************************************
 * Class TimeScaleView draws the value scale and time scale labels of a grid element.
 */
public class TimeScaleView extends GridElement
{
    /**
     * Index 0 holds the value-scale font and index 1 the time-scale font, and scaleColors uses
     * the same order.
     */
    public FontSettings scaleFonts[] = new FontSettings[2];
    public Color scaleColors[];

    public byte timeFormat;
    public byte valueFormat;
    public byte showSeconds;
    public byte showMilliseconds;
    public byte showDate;

    public float minValue;
    public float valueRange;
    public byte valueDivisions;
    public byte timeDivisions;
    /**
     * The format code given to formatTime. When its 0x80 bit is set, drawTimeScale masks the field
     * down to 0xC0 in place.
     */
    public byte timeFlags;
    /**
     * timeSpan and startTime are in seconds, and drawTimeScale turns them into milliseconds.
     */
    public int timeSpan;
    public int startTime;
    public int labelOffset;
    public int labelSpacing;
    public byte labelStyle;

    /**
     * Colours start black and every count and flag starts at zero, so both draw methods return at
     * once until execute loads real values.
     */
    public TimeScaleView()
    {
        scaleFonts[0] = new FontSettings();
        scaleFonts[1] = new FontSettings();

        scaleColors = new Color[2];
        {
            scaleColors[0] = new Color(0, 0, 0);
            scaleColors[1] = new Color(0, 0, 0);
        }

        timeFormat = 0;
        valueFormat = 0;

        showSeconds = 0;

        minValue = 0f;
        valueRange = 0f;

        valueDivisions = 0;
        timeDivisions = 0;

        timeFlags = 0;

        timeSpan = 0;

        startTime = 0;

        labelOffset = 0;
        labelSpacing = 0;

        showMilliseconds = 0;
        showDate = 0;

        labelStyle = 0;

    }

    // size of the axis area
    public int getAxisHeight()
    {
        // Zero when gridMode is 0, so no axis area is reserved. Otherwise it is half the measured
        // size plus 4, so a measure of 20 gives 14. With arrowMode set, half of startRule.offset.x
        // is used instead when it is larger.
        int imageHeight = 0;
        if (gridMode != 0)
        {
            if (arrowMode != 0)
            {
                // The arrow term wins when it is larger: offset.x 30 and pen width 4 give max(16,
                // 3) + 3 = 19.
                imageHeight = Math.max(startRule.offset.x / 2 + 1, getPen().getWidth() / 2 + 1) + 3;
            }
            else
            {
                imageHeight = getPen().getWidth() / 2 + 1 + 3;
            }
        }
        return imageHeight;
    }

    // option false: x position of the value labels, option true: y position of the time labels
    public int getAxisOffset(boolean option)
    {
        // false gives the x that value labels are right-aligned to, and true gives the y that time
        // labels hang below. Both are measured outward from innerBox.
        int offset = 0;
        int vaxis_size = getAxisHeight();
        int haxis_size = Math.max(startRule.offset.x, getPen().getWidth());

        Point pos = new Point();
        pos.x = getLeft();
        pos.y = getBottom();

        if (!option)
        {
            // vertical axis
            if (gridMode == 1 && pos.x - vaxis_size < -haxis_size / 2)
            {
                // Taken in gridMode 1 when left minus the axis height is below -haxis_size/2. Left
                // 0, axis height 14 and haxis_size 20 give -14 < -10, so the labels end at
                // innerBox.left - 15.
                offset = innerBox.left - vaxis_size - 1;
            }
            else
            {
                offset = innerBox.left - haxis_size - 1;
            }
        }
        else
        {
            // horizontal axis
            int maxGraphWidth = pos.y - vaxis_size;
            int maxTextWidth = -haxis_size;
            int lineHeight = -Math.abs(scaleFonts[1].size) / 2;

            // Each branch subtracts the smallest of its candidates from innerBox.bottom. With
            // getBottom 100, axis height 14, haxis_size 20 and an 11-point time font, the
            // candidates are 86, -20 and -5. borderStyle 0 or 1 compares only the first two, which
            // gives innerBox.bottom + 20.
            if (borderStyle == 0 || borderStyle == 1)
            {
                if (maxGraphWidth < maxTextWidth)
                {
                    offset = innerBox.bottom - maxGraphWidth;
                }
                else
                {
                    offset = innerBox.bottom - maxTextWidth;
                }
            }
            else
            {
                // gridMode 1 weighs all three candidates, and other modes drop the bottom-based
                // one.
                if (gridMode == 1)
                {
                    if (maxGraphWidth < maxTextWidth)
                    {
                        if (maxGraphWidth < lineHeight)
                        {
                            offset = innerBox.bottom - maxGraphWidth;
                        }
                        else
                        {
                            offset = innerBox.bottom - lineHeight;
                        }
                    }
                    else
                    {
                        if (lineHeight < maxTextWidth)
                        {
                            offset = innerBox.bottom - lineHeight;
                        }
                        else
                        {
                            offset = innerBox.bottom - maxTextWidth;
                        }
                    }
                }
                else
                {
                    if (lineHeight < maxTextWidth)
                    {
                        offset = innerBox.bottom - lineHeight;
                    }
                    else
                    {
                        offset = innerBox.bottom - maxTextWidth;
                    }
                }
            }
        }

        return offset;
    }

    /**
     * Returns "" for code 0. Bit 0x80 selects a millisecond form: the remainder of timeValue by
     * 1000, prefixed with the whole seconds and a colon when 0x40 is also set. So 12345 with 0xC0
     * gives "12:345", and neither part is padded.
     */
    public String formatTime(long timeValue, byte formatCode)
    {
        String timeString = "";
        if (formatCode == 0)
        {
            return timeString;
        }

        if ((formatCode & 0x80) != 0)
        {
            timeString = timeString + (Long.toString(timeValue % 1000));
            if ((formatCode & 0x40) != 0)
            {
                timeString = Long.toString(timeValue / 1000) + ":" + timeString;
            }
            return timeString;
        }

        // Otherwise 0x20, 0x10 and 8 pick year, month and day, and 4, 2 and 1 pick hour, minute
        // and second, while 0x40 has no effect here. The counts decide the separators: "/" between
        // date fields, one space before the time part and ":" between time fields. So 0x3F gives
        // "yy/MM/dd HH:mm:ss" and 0x06 gives "HH:mm".
        int dateFieldCount = 0;
        if ((formatCode & 0x20) != 0)
        {
            dateFieldCount += 1;
        }
        if ((formatCode & 0x10) != 0)
        {
            dateFieldCount += 1;
        }
        if ((formatCode & 8) != 0)
        {
            dateFieldCount += 1;
        }

        int timeFieldCount = 0;
        if ((formatCode & 4) != 0)
        {
            timeFieldCount += 1;
        }
        if ((formatCode & 2) != 0)
        {
            timeFieldCount += 1;
        }
        if ((formatCode & 1) != 0)
        {
            timeFieldCount += 1;
        }

        DateTime dateTime = new DateTime(timeValue);

        if ((formatCode & 0x20) != 0)
        {
            // Only the last two digits of the year are shown, padded to two places.
            int year = dateTime.getYear() % 100;
            if (year < 10)
            {
                timeString += '0';
            }
            timeString += year;
            dateFieldCount -= 1;
            if (dateFieldCount > 0)
            {
                timeString += "/";
            }
            else if (timeFieldCount > 0)
            {
                timeString += " ";
            }
        }

        if ((formatCode & 0x10) != 0)
        {
            int month = dateTime.getMonth() + 1;
            if (month < 10)
            {
                timeString += '0';
            }
            timeString += month;
            dateFieldCount -= 1;
            if (dateFieldCount > 0)
            {
                timeString += "/";
            }
            else if (timeFieldCount > 0)
            {
                timeString += " ";
            }
        }

        if ((formatCode & 8) != 0)
        {
            int day = dateTime.getDay();
            if (day < 10)
            {
                timeString += '0';
            }
            timeString += day;
            if (timeFieldCount > 0)
            {
                timeString += " ";
            }
        }

        if ((formatCode & 4) != 0)
        {
            int hour = dateTime.getHours();
            if (hour < 10)
            {
                timeString += "0";
            }
            timeString += hour;
            timeFieldCount -= 1;
            if (timeFieldCount > 0)
            {
                timeString += ":";
            }
        }

        if ((formatCode & 2) != 0)
        {
            int minute = dateTime.getMinutes();
            if (minute < 10)
            {
                timeString += "0";
            }
            timeString += minute;
            timeFieldCount -= 1;
            if (timeFieldCount > 0)
            {
                timeString += ":";
            }
        }

        if ((formatCode & 1) != 0)
        {
            int second = dateTime.getSeconds();
            if (second < 10)
            {
                timeString += "0";
            }
            timeString += second;
        }

        return timeString;
    }

    /**
     * Centres text on centerX with its first baseline at baseY + textHeight. A positive splitIdx
     * breaks the text there, drops that character and puts the rest one textHeight lower, while -1
     * or 0 keeps a single line. Callers pass the last space, so a "yy/MM/dd HH:mm" label shows the
     * date above the time.
     */
    public void drawCenteredText(
            PaintCanvas pc,
            int centerX,
            int baseY,
            int textHeight,
            String text,
            int splitIdx)
    {
        if (splitIdx <= 0)
        {
            String subText = text;
            pc.drawText(subText, centerX - pc.measureText(subText).x / 2, baseY + textHeight);
        }
        else
        {
            String subText = text.substring(0, splitIdx);
            pc.drawText(subText, centerX - pc.measureText(subText).x / 2, baseY + textHeight);
            subText = text.substring(splitIdx + 1);
            pc.drawText(subText, centerX - pc.measureText(subText).x / 2, baseY + textHeight * 2);
        }
    }

    /**
     * Draws nothing when borderStyle or valueDivisions is 0. Otherwise borderStyle 1 gives
     * minimum, midpoint and maximum, 2 gives only the ends, and n above 2 gives the ends plus n -
     * 2 evenly spaced labels. Each label is right-aligned to scaleOffset and centred on its y by
     * adding half the height of "WWW".
     */
    public void drawValueScale(PaintCanvas pc, boolean renderForKE, int scaleOffset)
    {
        int scaleWidth = 0;
        int drawCount = 0;
        int left = getLeft();
        int top = getTop();
        if (borderStyle == 0 || valueDivisions == 0) return;

        pc.setFont(scaleFonts[0].createFont());
        pc.setTextColor(scaleColors[0]);

        String label = null;
        int labelHeight = pc.measureText("WWW").y;
        int offset = 0;

        if (borderStyle == 1)
        {
            float avgValue = (minValue + minValue + valueRange) / 2;
            label = formatNumber(avgValue, timeFormat, valueFormat, showSeconds);
            pc.drawText(label, scaleOffset - pc.measureText(label).x,
                    (innerBox.bottom + innerBox.top) / 2 + labelHeight / 2);
        }

        label = formatNumber(minValue, timeFormat, valueFormat, showSeconds);
        pc.drawText(label, scaleOffset - pc.measureText(label).x,
                innerBox.bottom + labelHeight / 2);

        int divisions = borderStyle;
        if (divisions - 2 > 0)
        {
            for (int i = 1; i < divisions - 1; ++i)
            {
                // The long cast keeps height × i × 100 from overflowing, and adding 50 before
                // dividing by 100 rounds to the nearest pixel. A 101-pixel box with borderStyle 3
                // places the middle label (5050 + 50) / 100 = 51 pixels above the bottom.
                offset = (int)(((long)(innerBox.bottom - innerBox.top) * i * 100 / (divisions - 1) + 50) / 100);
                float valueLabel = minValue + valueRange * i / (divisions - 1);
                label = formatNumber(valueLabel, timeFormat, valueFormat, showSeconds);
                pc.drawText(label, scaleOffset - pc.measureText(label).x,
                        innerBox.bottom - offset + labelHeight / 2);
            }
        }

        label = formatNumber(minValue + valueRange, timeFormat, valueFormat, showSeconds);
        pc.drawText(label, scaleOffset - pc.measureText(label).x,
                innerBox.top + labelHeight / 2);
    }

    /**
     * Draws nothing when timeDivisions, fillStyle or timeFlags is 0. fillStyle 1 gives one label
     * for the middle of the window at the box centre. Higher values put labels at both box edges
     * plus fillStyle - 2 between them.
     */
    public void drawTimeScale(PaintCanvas pc, boolean isKE32, int scaleOffset)
    {
        int left = getLeft();
        int top = getTop();
        Bounds bounds = new Bounds(left, top, left + innerBox.getWidth(), top + innerBox.getHeight());

        if (timeDivisions == 0 || fillStyle == 0 || timeFlags == 0) return;

        long startTime = this.startTime;
        long endTime = (startTime + timeSpan);
        // The scaling is done on long locals, so seconds times 1000 cannot overflow an int.
        startTime *= 1000;
        endTime *= 1000;
        String label = null;
        Font font2 = scaleFonts[1].createFont();
        Font oldFont = pc.getFont();
        pc.setFont(font2);
        pc.setTextColor(scaleColors[1]);
        pc.setAntialiasing(false);

        int labelHeight = pc.measureText("W").x;
        FontMetrics metrics = pc.getFontMetrics(font2);
        // The font ascent is passed as the line step, so the first time line's baseline sits one
        // ascent below scaleOffset and a split second line one more ascent down.
        int baseY = metrics.getAscent();
        int height = 0;

        if ((timeFlags & 0x80) != 0)
        {
            // Keeps only the millisecond bits. This writes the field, so later paints see the
            // reduced code too.
            timeFlags &= 0xc0;
        }

        label = formatTime(startTime, timeFlags);
        height = label.lastIndexOf(32);

        int divisions = fillStyle;
        if (divisions == 1)
        {
            label = formatTime((startTime + endTime) / 2, timeFlags);
            height = label.lastIndexOf(32);
            drawCenteredText(pc, (innerBox.left + innerBox.right) / 2, scaleOffset, baseY, label, height);
            return;
        }
        label = formatTime(startTime, timeFlags);
        height = label.lastIndexOf(32);
        drawCenteredText(pc, innerBox.left, scaleOffset, baseY, label, height);

        label = formatTime(endTime, timeFlags);
        height = label.lastIndexOf(32);
        drawCenteredText(pc, innerBox.right, scaleOffset, baseY, label, height);

        divisions = fillStyle;
        if (divisions - 2 > 0)
        {
            // computeTimeLabels gets fillStyle - 1 intervals and returns the fillStyle - 2 inner
            // labels. With fillStyle 4 and a 300-pixel box, they land at x offsets 100 and 200,
            // for one and two thirds of the window.
            String[] labels = computeTimeLabels(startTime, endTime, divisions - 1, timeFlags);
            for (int i = 1; i < divisions - 1; ++i)
            {
                label = labels[i - 1];
                height = label.lastIndexOf(32);
                drawCenteredText(pc, innerBox.left + (innerBox.right - innerBox.left) * i / (divisions - 1), scaleOffset, baseY,
                        labels[i - 1], height);
            }
        }
    }

    /**
     * Returns divisions - 1 labels for the points at (i + 1)/divisions of the span, so 0 to 90000
     * with divisions 3 gives 30000 and 60000. divisions 1 gives an empty array, and 0 throws
     * NegativeArraySizeException.
     */
    public String[] computeTimeLabels(long startTime, long endTime, int divisions, byte formatCode)
    {
        String[] timeLabels = new String[divisions - 1];
        long timeStep = 0;
        for (int i = 0; i < divisions - 1; ++i)
        {
            long labelTime = startTime + (endTime - startTime) * (i + 1) / divisions;
            timeLabels[i] = formatTime(labelTime, formatCode);
        }
        return timeLabels;
    }

    /**
     * Base painting comes first so the labels land on top. The value scale gets the x offset and
     * the time scale the y offset, and false is passed in place of renderForKE.
     */
    public void paintSelf(PaintCanvas pc, boolean renderForKE)
    {
        super.paintSelf(pc, renderForKE);
        boolean useAltY = false;
        int xOffset = getAxisOffset(useAltY);
        drawValueScale(pc, false, xOffset);
        useAltY = true;
        int yOffset = getAxisOffset(useAltY);
        drawTimeScale(pc, false, yOffset);
    }

    /**
     * After the base fields it reads, in this fixed order: value font, time font, two colours, two
     * floats, two ints, five bytes and a flag byte. Changing the order would shift every later
     * read. A default font becomes "System" at size 11, and a negative size is made positive.
     */
    public void execute(DataReader reader) throws Exception
    {
        super.execute(reader);
        scaleFonts[0].read(reader);
        if (scaleFonts[0].useDefaultFont)
        {
            scaleFonts[0].fontName = "System";
            scaleFonts[0].size = 11;
        }
        else if (scaleFonts[0].size < 0)
        {
            scaleFonts[0].size = Math.abs(scaleFonts[0].size);
        }

        scaleFonts[1].read(reader);
        if (scaleFonts[1].useDefaultFont)
        {
            scaleFonts[1].fontName = "System";
            scaleFonts[1].size = 11;
        }
        else if (scaleFonts[1].size < 0)
        {
            scaleFonts[1].size = Math.abs(scaleFonts[1].size);
        }

        int scrollMode = 0;
        scaleColors[0] = reader.readColor();
        scaleColors[1] = reader.readColor();

        minValue = reader.readFloat();
        valueRange = reader.readFloat();

        startTime = reader.readInt();
        timeSpan = reader.readInt();

        timeFlags = reader.readByte();
        timeDivisions = reader.readByte();
        valueDivisions = reader.readByte();

        timeFormat = reader.readByte();
        valueFormat = reader.readByte();

        // Bit 0x01 sets showSeconds and bit 0x02 sets showMilliseconds, and the other bits are
        // ignored.
        byte flagByte = reader.readByte();
        if (0x01 == (flagByte & 0x01))
        {
            showSeconds = 1;
        }
        else
        {
            showSeconds = 0;
        }
        if (0x02 == (flagByte & 0x02))
        {
            showMilliseconds = 1;
        }
        else
        {
            showMilliseconds = 0;
        }
    }
};
