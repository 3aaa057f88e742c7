/*
 * A TouchLink script element that carries two more ScriptElements, first and second, plus a short
 * of flags. The three has-value checks report whether this element or one of the two has a
 * description or steps.
 */
package unnamed;

public class ActionTouch extends TouchLink
{
    public ScriptElement first;
    public ScriptElement second;

    public short flags;

    public ActionTouch ()
    {
        first = new ScriptElement ();
        second = new ScriptElement ();
    }

    public ScriptElement self ()
    {
        return this;
    }

    public boolean hasFirstValue ()
    {
        return (first.getDescription ().length () > 0)
                || first.getSteps () != null;
    }

    public boolean hasValue ()
    {
        return (getDescription ().length () > 0) || getSteps () != null;
    }

    public boolean hasSecondValue ()
    {
        return (second.getDescription ().length () > 0)
                || second.getSteps () != null;
    }

    public ScriptElement getFirst ()
    {
        return first;
    }

    public ScriptElement getSecond ()
    {
        return second;
    }

    /**
     * The stream order is the base fields, then first, then second, then flags. Both elements are
     * created in the constructor, so none of them is null here.
     */
    public void execute (DataReader reader) throws Exception
    {
        super.execute (reader);

        first.execute (reader);
        second.execute (reader);

        flags = reader.readShort ();
    }

}
