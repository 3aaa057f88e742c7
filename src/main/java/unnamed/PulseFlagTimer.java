package unnamed;

/**
 * Pulse value timer.
 * This object keeps a flag set when the evaluated value is positive, and a
 *  phase that toggles each time the accumulated time reaches a specified
 *  duration.
**/
public class PulseFlagTimer extends ScriptElement  {
    public byte flag = 0;
    public byte previousFlag = 0;
    public byte phase = 0;
    public short elapsed = 0;
    public short duration = 0;

    /**
     * Gets the flag before the last update.
     * @return Previous flag value.
    **/
    public int getPreviousFlag()  {
        return this.previousFlag;
    }

    /**
     * Gets the state value of the current pulse counter.
     * @return State value.
    **/
    public int getStateValue()  {
        // Packs phase and flag together.
        return packCoordinates(this.phase, this.flag);
    }

    /**
     * Adds the specified time step to the pulse counter.
     * @param step Time step.
     * @return true if the period has elapsed and the phase was toggled.
    **/
    public boolean advanceTimer(final int step)  {
        // The sum is computed as an int so that the comparison happens before any narrowing to
        // short.
        int value = this.elapsed + step;

        // Once the duration is reached, the phase toggles and elapsed restarts at 0, dropping the
        // overshoot. Example: duration 100, elapsed 90, step 25 toggles and leaves 0, not 15. A
        // duration of zero or less toggles on every call.
        if (value >= this.duration)  {
            // The period has elapsed: toggle the phase and restart the counter.
            if (this.phase == 0)  {
                this.phase++;
            }
            else  {
                this.phase = 0;
            }
            this.elapsed = 0;
            return true;
        }

        // Increment the time counter while the period isn't elapsed.
        this.elapsed = (short)value;
        return false;
    }

    /**
     * Reads the object's data.
     * @param input Data reader.
     * @throws java.lang.Exception
    **/
    @Override
    public void execute(final DataReader input) throws Exception  {
        super.execute(input);
        // Skip an unused value.
        input.readShort();
        this.flag = input.readByte();
        this.previousFlag = input.readByte();
        this.phase = input.readByte();
        this.elapsed = input.readShort();
        this.duration = input.readShort();
    }

    /**
     * Updates the object from the evaluated value.
     * @param window Window drawing bounds.
    **/
    @Override
    public void update(final Bounds window)  {
        // Save the previous flag.
        this.previousFlag = this.flag;
        ScriptValue info;

        try {
            info = this.evaluate(getSteps());
        }
        catch (Exception ex)  {
            return;
        }
        if (info == null)  {
            return;
        }
        // Only positive values set the flag. A failed or null evaluation keeps the last flag.
        this.flag = (byte)((info.number > 0) ? 1 : 0);
    }
}
