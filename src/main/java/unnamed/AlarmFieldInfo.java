package unnamed;

/**
 * The fields of an alarm's variable that the alarm window shows: tag name, alarm text, limit,
 * alarm group and priority. No defaults are set.
 */
public class AlarmFieldInfo {
    public String name;
    public String alarmText;
    public double limit;
    public short alarmGroup;
    public short priority;
}
