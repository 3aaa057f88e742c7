/*
 * Reads a float minimum and then a float maximum after the inherited touch-link fields.
 */
package unnamed;

public class AnalogTouch extends TouchLink
{
    public float min;
    public float max;

    public AnalogTouch ()
    {
    }

    public void execute (DataReader reader) throws Exception
    {
        super.execute (reader);

        min = reader.readFloat ();
        max = reader.readFloat ();
    }
}
