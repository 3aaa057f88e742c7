package unnamed;

/**
 * The alarm records the server sends for one alarm window (groupId): the window's group level
 * and the records, oldest first.
 */
public class AlarmItem
{
    public short groupId;
    public short level;
    public int recordCount;
    public AlarmRecord[] records = new AlarmRecord[0];
}
