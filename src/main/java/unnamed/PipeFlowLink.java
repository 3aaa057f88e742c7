package unnamed;

/**
 * Pipe flow link (CLiPipeFlow).
 * This object gives the evaluated value as a 16-bit signed value.
**/
public class PipeFlowLink extends ScriptElement  {
    public short value = 0;

    /**
     * Gets the current probed value.
     * @return 16-bit signed value.
    **/
    public short getValue()  {
        return this.value;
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
            // A failed or null evaluation keeps the last value.
            return;
        }
        if (info == null)  {
            return;
        }
        // The double is narrowed to int, then to short, and the fraction is dropped: 3.9 gives 3.
        // Values outside the short range wrap: 40000.0 gives -25536.
        this.value = (short)info.number;
        // Each successful update writes the value to standard output with no separator.
        System.out.print(this.value);
        return;
    }

    /**
     * Reads the object's data.
     * @param input Data reader.
     * @throws java.lang.Exception
    **/
    @Override
    public void execute(final DataReader input) throws Exception  {
        super.execute(input);
        this.value = input.readShort();
    }
}
