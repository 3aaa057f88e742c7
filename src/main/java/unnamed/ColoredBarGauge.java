package unnamed;

import java.awt.Color;

/**
 * Colored bar gauge.
 * This object calculates a bar length as a percentage of the window's width
 *  or height, interpolated linearly between two thresholds of the evaluated
 *  value.
**/
public class ColoredBarGauge extends ScriptElement  {
    public float startThreshold = 0;
    public float endThreshold = 0;
    public byte lowPercent = 0;
    public byte highPercent = 0;
    public byte mode = 0;
    public short previousLength = 0;
    public short length = 0;
    public Color color = Color.black;
    public byte borderWidth = 0;
    public byte borderStyle = 0;

    /**
     * Gets the bar's packed length.
     * @return Length value.
    **/
    public int getLength()  {
        return packCoordinates(this.length, this.mode);
    }

    /**
     * Gets the bar's packed length before the last update.
     * @return Length value.
    **/
    public int getPreviousLength()  {
        return packCoordinates(this.previousLength, this.mode);
    }

    /**
     * Reads the object's data.
     * @param input Data reader.
     * @throws java.lang.Exception
    **/
    @Override
    public void execute(final DataReader input) throws Exception  {
        super.execute(input);
        this.startThreshold = input.readFloat();
        this.endThreshold = input.readFloat();
        this.lowPercent = input.readByte();
        this.highPercent = input.readByte();
        this.mode = input.readByte();
        this.previousLength = input.readShort();
        this.length = input.readShort();
        this.color = input.readColor();
        // Rebuilding the color from RGB alone drops any alpha, so the bar color is fully opaque.
        this.color = new Color(this.color.getRed(),
                this.color.getGreen(), this.color.getBlue());
        this.borderWidth = input.readByte();
        this.borderStyle = input.readByte();
    }

    /**
     * Updates the object from the evaluated value.
     * @param window Window drawing bounds.
    **/
    @Override
    public void update(final Bounds window)  {
        ScriptValue info;

        try  {
            info = this.evaluate(getSteps());
        }
        catch (Exception ex)  {
            return;
        }
        if (info == null)  {
            return;
        }
        double value = info.number;

        // gaugeSize starts at 0, so equal thresholds give a zero length.
        long sizeMode, gaugeSize = 0, low, high;
        // Save the bar's current length.
        this.previousLength = this.length;

        // Evaluate the bar orientation.
        switch (this.mode)  {
            // Modes 1 and 2 measure the window width, modes 3 and 4 its height. Any other mode
            // gives length 0 after previousLength was already saved.
            case 1: case 2: // Horizontal Bar: adjust length value
                sizeMode = Math.abs(window.left - window.right);
                break;
            case 3: case 4: // Vertical Bar: adjust length value
                sizeMode = Math.abs(window.top - window.bottom);
                break;
            default: // Other modes give a zero length.
                this.length = 0;
                return;
        }

        // The percentages are signed bytes, so the usable range is -128 to 127.
        high = this.highPercent;
        low = this.lowPercent;

        // Adjust the resulting length.
        if (this.endThreshold > this.startThreshold)  {
            if (value >= this.endThreshold)  {
                // Long integer division truncates: a size of 199 at 50 percent gives 99.
                gaugeSize = sizeMode * high / 100;
            }
            else if (value <= this.startThreshold)  {
                gaugeSize = sizeMode * low / 100;
            }
            else  {
                // Example: size 200, low 10, high 90, thresholds 0 to 1, value 0.5 gives 20 +
                // (int)(0.5 * 200 * 80 / 100) = 100.
                gaugeSize = sizeMode * low / 100 + (int)(
                        (value - this.startThreshold) * sizeMode *
                        (high - low) / ((this.endThreshold - this.startThreshold) * 100));
            }
        }
        else if (this.endThreshold < this.startThreshold)  {
            // Descending thresholds: at or above start gives the low percent, at or below end the
            // high percent. The shared formula holds because both differences are negative.
            if (value >= this.startThreshold)  {
                gaugeSize = sizeMode * low / 100;
            }
            else if (value <= this.endThreshold)  {
                gaugeSize = sizeMode * high / 100;
            }
            else  {
                gaugeSize = sizeMode * low / 100 + (int)(
                        (value - this.startThreshold) * sizeMode *
                        (high - low) / ((this.endThreshold - this.startThreshold) * 100));
            }
        }
        this.length = (short)gaugeSize;
    }
}
