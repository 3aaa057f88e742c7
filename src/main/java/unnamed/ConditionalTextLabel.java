package unnamed;

/**
 * Conditional text selector.
 * This object holds two texts and selects one of them according to a flag
 *  that is set when the evaluated value is positive.
**/
public class ConditionalTextLabel extends ScriptElement  {
    public String trueText = "";
    public String falseText = "";
    public boolean flag = false;

    /**
     * Gets the text matching the current flag.
     * @return The "true" text if the flag is set, else the "false" text.
    **/
    public String getText()  {
        if (this.flag)  {
            return this.trueText;
        }
        return this.falseText;
    }

    /**
     * Reads the object's data.
     * @param input Data reader.
     * @throws java.lang.Exception
    **/
    @Override
    public void execute(final DataReader input) throws Exception  {
        super.execute(input);
        // Any nonzero value sets the flag.
        if (input.readShort() == 0)  {
            this.flag = false;
        }
        else  {
            this.flag = true;
        }
        byte[] data = null;
        int length = 0;

        // Read "true" text.
        length = (int)input.readShort();
        // The length is read as a signed short, and negative values are shifted by 65536. For
        // example, -1 becomes 65535.
        if (length < 0)  {
            length += 65536;
        }
        data = new byte[length];
        input.readFully(data);
        // Bytes are decoded with the platform default charset.
        this.trueText = new String(data);

        // Read "false" text.
        length = (int)input.readShort();
        if (length < 0)  {
            length += 65536;
        }
        data = new byte[length];
        input.readFully(data);
        this.falseText = new String(data);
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

        // Zero or negative values select the "false" text. A failed evaluation keeps the last
        // flag.
        this.flag = (value > 0);
    }
}
