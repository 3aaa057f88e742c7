package unnamed;

/**
 * The touch link of an element (CLiTouch) and the base of the typed touch links: a prompt, the
 * 64 right bits a user needs (any one of them) and the access level a user needs.
 *
 * Stream layout after the script: string name, 8 bytes of right bits, short level.
 */
public class TouchLink extends ScriptElement
{
    public String name = "";
    public byte[] extraBytes = new byte[8];
    public short id;

    public void execute(DataReader in) throws Exception
    {
        super.execute(in);
        name = in.readString();
        in.readFully(extraBytes);
        id = in.readShort();
    }
}
