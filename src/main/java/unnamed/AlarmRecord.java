/*
 * One alarm event of a server alarm list, filled by AlarmData.readRecord.
 */
package unnamed;

public class AlarmRecord {
    public short tagId;
    public short eventType;
    public short cause;
    public int alarmTime;
    public double value;
    public double limit;
    public String text;
    public String operator;
    /**
     * Read, with station, only from version 65 lists; null otherwise.
     */
    public String server;
    public String station;
    public int stationIndex;
    public short alarmGroup;
    public short shortB;
    public int eventTime;
}
