package unnamed;

/**
 * Text-entry touch link (CTextTouch). Kind 0 edits the current text; any other kind asks for a
 * hidden entry such as a password.
 *
 * Stream layout after TouchLink's: short kind.
 */
public class TextTouch extends TouchLink
{
    public short kind;

    public void execute(DataReader in) throws Exception
    {
        super.execute(in);
        kind = in.readShort();
    }
}
