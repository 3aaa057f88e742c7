/*
 * Reads a number display's settings from the stream, then on each update evaluates its script
 * steps and keeps the result, formatted, as its text.
 */
package unnamed;

public class AnalogOutput extends ScriptElement
{
    public byte decimals;
    public byte width;
    public byte mode;

    public String text = "";

    public AnalogOutput ()
    {
    }

    public String getText ()
    {
        return text;
    }

    public void execute (DataReader reader) throws Exception
    {
        super.execute (reader);

        decimals = reader.readByte ();
        width = reader.readByte ();
        mode = reader.readByte ();

        // The text is stored as a short byte count, then that many bytes, decoded with the
        // platform's default charset.
        byte[] temp = new byte[reader.readShort ()];
        reader.readFully (temp);
        text = new String (temp);
    }

    public String format (double value, int decimals, int width, int mode)
    {
        return getDrawing ().formatNumber (value, decimals, width, mode);
    }

    public void update (Bounds bounds)
    {
        ScriptValue v;

        try
        {
            v = evaluate (getSteps ());
        }
        catch (Exception e)
        {
            // A failed evaluation keeps the previous text.
            return;
        }

        text = format (v.number, decimals, width, mode);
    }

}
