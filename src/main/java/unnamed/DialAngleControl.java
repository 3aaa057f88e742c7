package unnamed;

import java.awt.Point;

/**
 * Circular angle control.
 * This object specifies the dial angle and offset that can be used by
 *  gauges. The returned position is converted from a linear scale to a
 *  circular one.
**/
public class DialAngleControl extends ScriptElement  {
    public float startThreshold = 0;
    public float endThreshold = 0;
    public Point offset = new Point();
    public short startAngle = 0;
    public short sweep = 0;
    public short angle = 0;
    public short previousAngle = 0;

    /**
     * Gets the dial's current offset.
     * @return Offset point.
    **/
    public Point getOffset()  {
        return this.offset;
    }

    /**
     * Gets the dial's current angle.
     * @return A degree angle.
    **/
    public int getAngle()  {
        return this.angle;
    }

    /**
     * Gets the dial's previous angle.
     * @return A degree value.
    **/
    public int getPreviousAngle()  {
        return this.previousAngle;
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
        this.startAngle = input.readShort();
        this.sweep = input.readShort();
        this.previousAngle = input.readShort();
        this.angle = input.readShort();
        this.offset.x = input.readShort();
        this.offset.y = input.readShort();
    }

    /**
     * Updates the object from the evaluated value.
     * @param window Window drawing bounds.
    **/
    @Override
    public void update(final Bounds window)  {
        ScriptValue info;

        try {
            info = this.evaluate(getSteps());
        }
        catch (Exception ex)  {
            return;
        }
        double value = info.number;
        // The previous angle is saved before the new angle is computed, so getPreviousAngle()
        // returns the last frame's angle.
        this.previousAngle = this.angle;

        float high, low;
        // Clamps the value to the threshold interval whatever the order of the thresholds.
        if (this.endThreshold > this.startThreshold)  {
            high = this.endThreshold;
            low = this.startThreshold;
        }
        else  {
            high = this.startThreshold;
            low = this.endThreshold;
        }
        if (value > high)  {
            value = high;
        }
        else if (value < low)  {
            value = low;
        }
        // Maps startThreshold to startAngle + 90 and endThreshold to 90 - sweep. Example:
        // startAngle 0, sweep 180, thresholds 0 to 100. Value 0 gives 90, value 50 gives 0, value
        // 100 gives -90.
        value = this.startAngle + 90 -
                (this.startAngle + this.sweep) *
                (value - this.startThreshold) /
                (this.endThreshold - this.startThreshold);

        this.angle = (short)value;
        // Rotates by 270 degrees: 90 becomes 0, 0 becomes 270, -90 becomes 180. Java's % keeps the
        // sign of the dividend, so sums below zero stay negative.
        this.angle = (short)((270 + this.angle) % 360);
        return;
    }
}
