package unnamed;

/**
 * A history trend's query for the samples of its channels in a time window, and the server's
 * answer.
 *
 * Layouts, shared with the server stand-in (stubs/PlantServer): query 264 (276 for 6.51
 * databases): short chart id, int start, int end (seconds), short n, then n x (short variable
 * id, short table). Answer 520 or 532: short chart id, int start, int end, short n, then n
 * series: short variable id, short table, byte value type (0 doubles, 1 ints), int sample count
 * c, c + 2 values (the samples, then the minimum and the maximum of the variable), c x (long
 * time in ms, int quality and line flags).
 */
public class HistoryData
{
    public short chartId;
    public int startTime;
    public int endTime;
    public short count;
    public short[] variableIds = new short[8];
    public short[] tables = new short[8];
    public Series[] series = new Series[0];

    /** The samples of one variable. */
    public static class Series
    {
        public int pointCount;
        public int valueType;
        public double[] doubleValues;
        public int[] intValues;
        public long[] timestamps;
        public int[] durations;
    }

    public void writeQuery(DataWriter out, int type) throws Exception
    {
        out.writeShort(chartId);
        out.writeInt(startTime);
        out.writeInt(endTime);
        out.writeShort(count);
        for (int i = 0; i < count; i++)
        {
            out.writeShort(variableIds[i]);
            out.writeShort(tables[i]);
        }
    }

    public void readResponse(DataReader in, int code)
    {
        try
        {
            chartId = in.readShort();
            startTime = in.readInt();
            endTime = in.readInt();
            count = in.readShort();
            variableIds = new short[count];
            tables = new short[count];
            series = new Series[count];
            for (int i = 0; i < count; i++)
            {
                Series s = new Series();
                variableIds[i] = in.readShort();
                tables[i] = in.readShort();
                s.valueType = in.readByte();
                s.pointCount = in.readInt();
                s.doubleValues = new double[s.pointCount + 2];
                s.intValues = new int[s.pointCount + 2];
                for (int j = 0; j < s.pointCount + 2; j++)
                {
                    if (s.valueType == 0)
                        s.doubleValues[j] = in.readDouble();
                    else
                        s.intValues[j] = in.readInt();
                }
                s.timestamps = new long[s.pointCount];
                s.durations = new int[s.pointCount];
                for (int j = 0; j < s.pointCount; j++)
                {
                    s.timestamps[j] = in.readLong();
                    s.durations[j] = in.readInt();
                }
                series[i] = s;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            count = 0;
        }
    }
}
