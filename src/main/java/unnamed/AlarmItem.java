package unnamed;

/**
 * The alarm records the server sends for one alarm window (groupId): the window's group level
 * (type) and the records, oldest first.
 */
public class AlarmItem
{
    public short groupId;
    public short type;
    public int nodeCount;
    public StyleRecord[] nodes = new StyleRecord[0];
}
