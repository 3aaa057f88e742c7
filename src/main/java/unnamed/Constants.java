package unnamed;

/*
 * This class defines constants.
 */
public final class Constants
{
    /**
     * The charset of the server's text: 0 GBK, 1 the platform's, 2 Big5, 3 Shift-JIS.
     */
    public static final int getCharsetCode()
    {
        return 1;
    }
};
