package unnamed;

/**
 * Range bar gauge.
 * This object computes an offset from the evaluated value. The offset is a
 *  percentage of the window's width or height, interpolated linearly between
 *  two thresholds. In mode 5, a width from the window's half width and an
 *  offset from its half height are both computed.
**/
public class SizeLink extends ScriptElement  {
    public short mode;
    public float startThreshold;
    public float endThreshold;
    public byte lowPercent;
    public byte highPercent;
    public short width;
    public short previousWidth;
    public short previousOffset;
    public short offset;

    /**
     * Gets an object's mode.
     * @return Mode value.
    **/
    public int getMode()  {
        return this.mode;
    }

    /**
     * Gets the packed offset before the last update.
     * @return Packed offset.
    **/
    public int getPreviousOffsetValue()  {
        // Outside mode 5, the offset is packed with the mode. In mode 5, it is packed with the
        // width.
        if (this.mode != 5)  {
            return packCoordinates(this.previousOffset, this.mode);
        }
        return packCoordinates(this.previousOffset, this.previousWidth);
    }

    /**
     * Gets the current packed offset.
     * @return Packed offset.
    **/
    public int getOffsetValue()  {
        if (this.mode != 5)  {
            return packCoordinates(this.offset, this.mode);
        }
        return packCoordinates(this.offset, this.width);
    }

    /**
     * Reads the object's data.
     * @param input Data reader.
     * @throws java.lang.Exception
    **/
    @Override
    public void execute(final DataReader input) throws Exception  {
        super.execute(input);
        this.mode = input.readShort();
        this.startThreshold = input.readFloat();
        this.endThreshold = input.readFloat();
        this.lowPercent = input.readByte();
        this.highPercent = input.readByte();
        this.width = input.readShort();
        // The stream holds the current value before the previous one, the opposite of the field
        // declaration order.
        this.previousWidth = input.readShort();
        this.offset = input.readShort();
        this.previousOffset = input.readShort();
    }

    /**
     * Updates this object's position.
     * @param window Window drawing bounds.
    **/
    @Override
    public void update(final Bounds window)  {
        // range and size start at 0, so modes other than 1 to 5 always give a zero offset.
        long range = 0, size = 0, low, high;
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
        // The previous values are saved only after a successful evaluation, so a failure leaves
        // both pairs as they were.
        this.previousWidth = this.width;
        this.previousOffset = this.offset;

        switch (this.mode)  { // Check the display mode.
            case 1: // Mode 1: Horizontal Bar.
            case 2: // Mode 2: Horizontal Bar.
                range = Math.abs(window.right - window.left);
                break;
            case 3: // Mode 3: Vertical Bar.
            case 4: // Mode 4: Vertical Bar.
                range = Math.abs(window.bottom - window.top);
                break;
            case 5: // Mode 5: both directions.
                // Mode 5 uses half of each dimension. A 300 by 200 window gives size 150 and range
                // 100.
                size = Math.abs(window.right - window.left) / 2;
                range = Math.abs(window.bottom - window.top) / 2;
                break;
            default:
                break;
        }
        // The percentages are signed bytes, so the usable range is -128 to 127.
        high = this.highPercent;
        low = this.lowPercent;

        // Calculate the offset according to the threshold values.
        if (this.endThreshold > this.startThreshold)  {
            if (value <= this.startThreshold)  {
                if (this.mode == 5)  {
                    this.width = (short)(size * low / 100);
                    this.offset = (short)(range * low / 100);
                }
                else  {
                    this.offset = (short)(range * low / 100);
                }
            }
            else if (value >= this.endThreshold)  {
                if (this.mode == 5)  {
                    this.width = (short)(size * high / 100);
                    this.offset = (short)(range * high / 100);
                }
                else  {
                    // Outside mode 5, the width is not part of the packed value returned by
                    // getOffsetValue().
                    this.width = 0;
                    this.offset = (short)(range * high / 100);
                }
            }
            else  {
                if (this.mode == 5)  {
                    // Example: size 150, range 100, low 0, high 100, thresholds 0 to 10, value 5
                    // gives width (int)(5 * 150 * 100 / 1000) = 75 and offset 50.
                    this.width = (short)(size * low / 100 + (int)((value - this.startThreshold) *
                            size * (high - low) / ((this.endThreshold - this.startThreshold) * 100)));
                    this.offset = (short)(range * low / 100 + (int)((value - this.startThreshold) *
                            range * (high - low) / ((this.endThreshold - this.startThreshold) * 100)));
                }
                else  {
                    this.width = 0;
                    this.offset = (short)(range * low / 100 + (int)((value - this.startThreshold) *
                            range * (high - low) / ((this.endThreshold - this.startThreshold) * 100)));
                }
            }
        }
        else if (this.endThreshold < this.startThreshold)  {
            // Descending thresholds: at or above start gives the low percent, at or below end the
            // high percent. The shared formula holds because both differences are negative.
            if (value >= this.startThreshold)  {
                if (this.mode == 5)  {
                    this.width = (short)(size * low / 100);
                    this.offset = (short)(range * low / 100);
                }
                else  {
                    this.offset = (short)(range * low / 100);
                }
            }
            else if (value <= this.endThreshold)  {
                if (this.mode == 5)  {
                    this.width = (short)(size * high / 100);
                    this.offset = (short)(range * high / 100);
                }
                else  {
                    this.width = 0;
                    this.offset = (short)(range * high / 100);
                }
            }
            else  {
                if (this.mode == 5)  {
                    this.width = (short)(size * low / 100 + (int)((value - this.startThreshold) *
                            size * (high - low) / ((this.endThreshold - this.startThreshold) * 100)));
                    this.offset = (short)(range * low / 100 + (int)((value - this.startThreshold) *
                            range * (high - low) / ((this.endThreshold - this.startThreshold) * 100)));
                }
                else  {
                    this.width = 0;
                    this.offset = (short)(range * low / 100 + (int)((value - this.startThreshold) *
                            range * (high - low) / ((this.endThreshold - this.startThreshold) * 100)));
                }
            }
        }
    }
}
