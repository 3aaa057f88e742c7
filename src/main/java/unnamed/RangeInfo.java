package unnamed;

/**
 * One pen slot of a trend's dial variable: the id of the variable shown on that pen (height) and
 * its table (option).
 */
public class RangeInfo
{
    public short height;
    public short option;
}
