package unnamed;

/**
 * Hide link (CLiHide).
 * This object determines a boolean state from the evaluated value. When the
 *  view's 0x20 flag is set, the state is also copied to the view.
**/
public class HideLink extends ScriptElement  {
    public byte invert = 0;
    public byte state = 0;
    public byte previousState = 0;

    /**
     * Gets the current state value.
     * @return Current state value.
    **/
    public byte getState()  {
        return this.state;
    }

    /**
     * Checks if the state has changed since the last evaluation.
     * @return true if the current state has changed.
    **/
    public boolean hasStateChanged()  {
        return (this.state != this.previousState);
    }

    /**
     * Reads the object's data.
     * @param input Data reader.
     * @throws java.lang.Exception
    **/
    @Override
    public void execute(final DataReader input) throws Exception  {
        super.execute(input);
        this.invert = input.readByte();
        this.state = input.readByte();
        this.previousState = input.readByte();
    }

    /**
     * Updates the object from the evaluated value.
     * @param window Window drawing bounds.
    **/
    @Override
    public void update(final Bounds window)  {
        // Save previous state
        this.previousState = this.state;
        ScriptValue info;

        // A failed or null evaluation returns with state still equal to previousState, so
        // hasStateChanged() reports false.
        try {
            info = this.evaluate(getSteps());
        }
        catch (Exception ex)  {
            return;
        }
        if (info == null)  {
            return;
        }
        double value = info.number;

        // Calculate the toggle's new state.
        if (this.invert == (byte)(value > 0.0 ? 1 : 0))  {
            this.state = 1;
            // The view is touched only when flag 0x20 is set. Otherwise view.active keeps its
            // value.
            if ((this.view.flags & 0x20) != 0)  {
                this.view.enabled = true;
            }
        }
        else  {
            this.state = 0;
            if ((this.view.flags & 0x20) != 0)  {
                this.view.enabled = false;
            }
        }
    }
}
