package unnamed;

public class NamedPairRecord extends TouchLink
{
    public String name2 = "";
    public String title = "";

    public void execute (DataReader reader) throws Exception
    {
        super.execute (reader);
        name2 = reader.readString ();
        title = reader.readString ();
    }

}
