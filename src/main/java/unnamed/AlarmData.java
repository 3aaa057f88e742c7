package unnamed;

/**
 * The alarm query a picture's alarm windows send, and the alarm lists the server answers with.
 *
 * Layouts, shared with the server stand-in (stubs/PlantServer): query 263: short n, then n x
 * (short group id, short group level); query 273: the same with a name after each pair (short
 * length + bytes, the alarm server asked). Lists 519, 524, 529 and 530: short n, then n x (short
 * group id, short group level, int record count, records). A record: short tag id, short event
 * type, short cause (or field), int alarm time, int event time (seconds), double value, double
 * old value or limit, short alarm group; then operator and text as short length + bytes; from
 * version 65 (6.50 servers) also the alarm server and the IO station.
 */
public class AlarmData
{
    /**
     * The causes of 6.00 records are bits; by cause index (VariableDb.loadFieldInfo's) they are:
     * LoLo, Low, High, HiHi, major and minor deviation, rate of change, discrete.
     */
    public static final java.util.List OLD_CAUSES = java.util.Arrays.asList(new Integer[] {8, 16, 4, 2, 64, 32, 128, 1});

    public AppContext host;
    public int version;
    public int alarmCount;
    public short[] groupIds;
    public short[] groupLevels;
    public String[] serverNames;
    public AlarmItem[] alarms = new AlarmItem[0];

    public AlarmData()
    {
    }

    public AlarmData(AppContext host)
    {
        this.host = host;
    }

    public void writeAlarmStates(DataWriter out) throws Exception
    {
        out.writeShort((short) alarmCount);
        for (int i = 0; i < alarmCount; i++)
        {
            out.writeShort(groupIds[i]);
            out.writeShort(groupLevels[i]);
            if (serverNames != null)
            {
                byte[] name = serverNames[i].getBytes();
                out.writeShort((short) name.length);
                out.writeBytes(name, name.length);
            }
        }
    }

    public void writeAlarmNames(DataWriter out) throws Exception
    {
        writeAlarmStates(out);
    }

    public void readAlarmList(DataReader in)
    {
        try
        {
            alarmCount = in.readShort();
            alarms = new AlarmItem[alarmCount];
            for (int i = 0; i < alarmCount; i++)
            {
                AlarmItem item = new AlarmItem();
                item.groupId = in.readShort();
                item.level = in.readShort();
                item.recordCount = in.readInt();
                item.records = new AlarmRecord[item.recordCount];
                for (int j = 0; j < item.recordCount; j++)
                {
                    item.records[j] = readRecord(in);
                }
                alarms[i] = item;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            alarmCount = 0;
        }
    }

    private AlarmRecord readRecord(DataReader in) throws Exception
    {
        AlarmRecord r = new AlarmRecord();
        r.tagId = in.readShort();
        r.eventType = in.readShort();
        r.cause = in.readShort();
        r.alarmTime = in.readInt();
        r.eventTime = in.readInt();
        r.value = in.readDouble();
        r.limit = in.readDouble();
        r.alarmGroup = in.readShort();
        r.operator = readText(in);
        r.text = readText(in);
        if (version == 65)
        {
            r.server = readText(in);
            r.station = readText(in);
        }
        return r;
    }

    private static String readText(DataReader in) throws Exception
    {
        byte[] b = new byte[in.readShort()];
        in.readFully(b);
        return AppContext.decodeString(b);
    }
}
