package unnamed;

import java.awt.Point;

/**
 * Linear scale position controller.
 * This object calculates a position offset along a linear scale from the
 *  evaluated value.
**/
public class LinearPositionScaler extends ScriptElement  {
    public float minValue = 0.0f;
    public float maxValue = 0.0f;
    public short lowOffset = 0;
    public short highOffset = 0;
    public short previousPosition = 0;
    public short position = 0;

    /**
     * Gets the scale position (offset) before the last update.
     * @return Previous offset.
    **/
    public int getPreviousPosition()  {
        return this.previousPosition;
    }

    /**
     * Gets the scale's current position (offset).
     * @return Offset value.
    **/
    public int getPosition()  {
        return this.position;
    }

    /**
     * Reads the object's data.
     * @param input Data reader.
     * @throws java.lang.Exception
    **/
    @Override
    public void execute(final DataReader input) throws Exception  {
        super.execute(input);
        this.minValue= input.readFloat();
        this.maxValue= input.readFloat();
        this.lowOffset = input.readShort();
        this.highOffset = input.readShort();
        this.previousPosition = input.readShort();
        this.position = input.readShort();
    }

    /**
     * Converts a horizontal pixel offset to a value on the scale.
     * @param position Current offset.
     * @return The matching scale value difference.
    **/
    public float toRatio(final Point position)  {
        // Converts a pixel delta into a value delta over the full span lowOffset + highOffset.
        // Example: range 0 to 100, offsets 20 and 80, x = 10 gives 10.
        return position.x * ((float)(this.maxValue - this.minValue)) /
                (this.lowOffset + this.highOffset);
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
        // Save the current position.
        this.previousPosition = this.position;

        // Calculate the scale's actual position.
        if (this.minValue > this.maxValue)  {
            if (value <= this.maxValue)  {
                this.position = this.highOffset;
            }
            else if (value >= this.minValue)  {
                // Unary minus promotes to int, so the result is cast back to short.
                this.position = (short)-this.lowOffset;
            }
            else  {
                // Position runs from -lowOffset at minValue to highOffset at maxValue. Example:
                // range 0 to 100, offsets 20 and 80, value 25 gives 0.25 * 100 - 20 = 5.
                this.position = (short)(((value - this.minValue) /
                        (this.maxValue - this.minValue)) *
                        (this.lowOffset + this.highOffset) - this.lowOffset);
            }
        }
        else  {
            if (value >= this.maxValue)  {
                this.position = this.highOffset;
            }
            else if (value <= this.minValue)  {
                this.position = (short)-this.lowOffset;
            }
            else  {
                this.position = (short)(((value - this.minValue) /
                        (this.maxValue - this.minValue)) *
                        (this.lowOffset + this.highOffset) - this.lowOffset);
            }
        }
    }

    /**
     * Clamps a value to the scale's range.
     * @param value Value to clamp.
     * @return The corrected value.
    **/
    public float clampValue(float value)  {
        // Clamps for either ordering. When minValue equals maxValue, the else branch returns that
        // single value.
        if (this.maxValue > this.minValue)  {
            if (value > this.maxValue)  {
                value = this.maxValue;
            }
            if (value < this.minValue)  {
                value = this.minValue;
            }
        }
        else  {
            if (value > this.minValue)  {
                value = this.minValue;
            }
            if (value < this.maxValue)  {
                value = this.maxValue;
            }
        }
        return value;
    }
}
