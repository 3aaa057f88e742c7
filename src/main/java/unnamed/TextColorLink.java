package unnamed;

/**
 * Text colour link (CLiTextPenColor): like IndexedEntrySelector, the value picks the last entry
 * whose ratio it reaches, and the label is drawn in that entry's colour.
 *
 * Stream layout after the script: short count, then count x (colour, float ratio) in ascending
 * ratio order.
 */
public class TextColorLink extends ScriptElement
{
    public Highlight[] entries = new Highlight[0];
    public int index = -1;
    public int previousIndex = -1;

    public void execute(DataReader in) throws Exception
    {
        super.execute(in);
        entries = new Highlight[in.readShort()];
        for (int i = 0; i < entries.length; i++)
        {
            entries[i] = new Highlight();
            entries[i].color = in.readColor();
            entries[i].ratio = in.readFloat();
        }
    }

    public boolean hasLevelChanged()
    {
        return index != previousIndex;
    }

    /** The selected entry, or null while the value is below every entry. */
    public Highlight getThreshold()
    {
        return index >= 0 ? entries[index] : null;
    }

    public void update(Bounds bounds)
    {
        previousIndex = index;
        try
        {
            double value = evaluate(getSteps()).number;
            index = -1;
            for (int i = 0; i < entries.length && value >= entries[i].ratio; i++)
            {
                index = i;
            }
        }
        catch (Exception e)
        {
        }
    }
}
