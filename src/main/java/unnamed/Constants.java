package unnamed;

/*
 * This class defines constants.
 */
public final class Constants
{
    /**
     * Returns the int 1, not a boolean.
     */
    public static final int getTRUE()
    {
        return 1;
    }
};
