package unnamed;

public class FloatPairRecord extends TouchLink
{
    public float x;
    public float y;

    public FloatPairRecord ()
    {
    }

    public void execute (DataReader reader) throws Exception
    {
        super.execute (reader);

        x = reader.readFloat ();
        y = reader.readFloat ();
    }
}
