/*
 * Extends the touch link record with two strings, read right after the base fields and in this
 * order.
 */
package unnamed;

public class DiscreteTouch extends TouchLink
{
    public String yesText = "";
    public String noText = "";

    public void execute (DataReader reader) throws Exception
    {
        super.execute (reader);
        yesText = reader.readString ();
        noText = reader.readString ();
    }

}
