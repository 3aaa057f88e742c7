package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * The plant's variable database (slot 44): the variables of rdb.nkd, their current values by
 * (table, variable, field), the report sheets of the open pictures, and the messages that keep
 * the values in step with the server. Table 0 is the local IO station, table i the station
 * nodeNames[i-1].
 *
 * rdb.nkd after ResourceLoader's header and alarm group tree, as parseDatabase reads it (shared
 * with the design-tool stand-in, stubs/PlantWriter): string localName (this server's name);
 * short n + n strings nodeNames; short m + m x (string server name, its alarm group tree as
 * StringTable reads it); then count variables, each ItemRecord.readHeader (short table,
 * short id, short type code, 32-byte name, short reserved), short format (non-zero: alarm
 * settings follow) and the record of its type: 1/8 discrete DiscreteRecord, 2/16 real RealRecord,
 * 0x100/0x200 integer IntegerRecord, 4 text TextRecord.readExtra, 0x20 alarm
 * group AlarmGroupRecord, 0x40 trend dial TrendDialRecord. Files of version 6.50 on use the longer
 * readers, which carry all alarm texts.
 *
 * Messages (client to server): 258 sync request (string database version), answered by 525
 * (string server name); 259 initial values (int 1 when alarm windows are open), answered by 518;
 * 262 start of alarm data; 265 value write (short table, short id, short field, then the value
 * tagged as in 515: byte 1 double, 2 int, 3 int length + text, 4 int bool), answered by a 515
 * with the stored value to every client.
 */
public class VariableDb
{
    public AppContext host;
    public String version = "";
    public int formatVersion;
    public String localName = "local";
    public String[] nodeNames;
    public String[] nameList;
    public ItemRecord[] globalVars = new ItemRecord[0];
    public HashMap items = new HashMap();
    public HashMap values = new HashMap();
    public ArrayList sheets = new ArrayList();
    public LinkedHashSet changes = new LinkedHashSet();

    public VariableDb(AppContext host)
    {
        this.host = host;
    }

    public AppContext getHost()
    {
        return host;
    }

    public void parseDatabase(DataReader in, short count) throws Exception
    {
        formatVersion = Math.round(Float.parseFloat(version.trim()) * 100);
        boolean longRecords = version.compareTo("6.50") >= 0;
        localName = in.readString();
        nodeNames = new String[in.readShort()];
        for (int i = 0; i < nodeNames.length; i++)
        {
            nodeNames[i] = in.readString();
        }
        int servers = in.readShort();
        if (servers > 0)
        {
            nameList = new String[servers];
            StringTable[] trees = new StringTable[servers];
            for (int i = 0; i < servers; i++)
            {
                nameList[i] = in.readString();
                trees[i] = new StringTable(new String[512]);
                trees[i].loadNode(in);
            }
            ((ResourceLoader) host.getSlot(42)).nameTables = trees;
        }
        globalVars = new ItemRecord[count];
        for (int i = 0; i < count; i++)
        {
            ItemRecord item = new ItemRecord();
            item.readHeader(in);
            short format = in.readShort();
            switch (item.type)
            {
                case 0x1:
                case 0x8:
                    DiscreteRecord discrete = new DiscreteRecord();
                    discrete.format = format;
                    if (longRecords) discrete.readExtended(in); else discrete.read(in);
                    item.media = discrete;
                    break;
                case 0x2:
                case 0x10:
                    RealRecord real = new RealRecord();
                    real.format = format;
                    if (longRecords) real.readExtended(in); else real.read(in);
                    item.media = real;
                    break;
                case 0x100:
                case 0x200:
                    IntegerRecord integer = new IntegerRecord();
                    integer.format = format;
                    if (longRecords) integer.readFromLegacy(in); else integer.readFrom(in);
                    item.media = integer;
                    break;
                case 0x4:
                    TextRecord text = new TextRecord();
                    text.readExtra(in);
                    item.media = text;
                    break;
                case 0x20:
                    AlarmGroupRecord group = new AlarmGroupRecord();
                    group.read(in);
                    item.index = group.index;
                    item.media = group;
                    break;
                case 0x40:
                    TrendDialRecord dial = new TrendDialRecord();
                    dial.read(in);
                    item.media = dial;
                    break;
                default:
                    throw new ViewException("Unknown variable type " + item.type);
            }
            item.media.setOwner(item);
            globalVars[i] = item;
            items.put(new Integer(DiagramElement.packShorts(item.id, item.table)), item);
        }
    }

    // ---- lookups

    public ItemRecord findItem(short table, short id)
    {
        return (ItemRecord) items.get(new Integer(DiagramElement.packShorts(id, table)));
    }

    public int indexOfVar(short id)
    {
        for (int i = 0; i < globalVars.length; i++)
        {
            if (globalVars[i].id == id) return i;
        }
        return -1;
    }

    public TrendDialRecord getDialVar(short id)
    {
        ItemRecord item = findItem((short) 0, id);
        return item != null && item.media instanceof TrendDialRecord ? (TrendDialRecord) item.media : null;
    }

    public String getVarName(short id)
    {
        ItemRecord item = findItem((short) 0, id);
        return item == null ? "" : item.name;
    }

    /** The script type of a local variable: 2 int, 3 real, 4 bool, 5 text, 0 unknown. */
    public int findVarType(String name)
    {
        ItemRecord item = findItem((short) 0, findVarIdInTable((short) 0, name));
        if (item == null) return 0;
        switch (item.type)
        {
            case 0x1: case 0x8: return 4;
            case 0x2: case 0x10: return 3;
            case 0x100: case 0x200: return 2;
            case 0x4: return 5;
        }
        return 0;
    }

    public short findVarIdInTable(short table, String name)
    {
        for (int i = 0; i < globalVars.length; i++)
        {
            if (globalVars[i].table == table && globalVars[i].name.equalsIgnoreCase(name)) return globalVars[i].id;
        }
        return 0;
    }

    /** Table index of a station name: 0 for this station ("local" or its own name), -1 if unknown. */
    public short findNameIndex(String name)
    {
        if (name == null || name.equals("local") || name.equals(localName)) return 0;
        for (int i = 0; nodeNames != null && i < nodeNames.length; i++)
        {
            if (nodeNames[i].equals(name)) return (short) (i + 1);
        }
        return -1;
    }

    public String normalizeName(String name)
    {
        return name.trim();
    }

    /**
     * Fills info for an alarm of this local tag and cause: name the tag, style the cause's alarm
     * text, size the cause's limit, weight the tag's alarm group and charset its priority.
     */
    public void loadFieldInfo(short id, short cause, AlarmFieldInfo info)
    {
        ItemRecord item = findItem((short) 0, id);
        if (item == null) return;
        info.name = item.name;
        info.alarmGroup = getVarShort((short) 0, id, (short) 29);
        info.priority = getVarShort((short) 0, id, (short) 30);
        if (item.media instanceof DiscreteRecord)
        {
            AlarmSettings a = ((DiscreteRecord) item.media).extra;
            if (a != null)
            {
                info.alarmText = cause == 7 ? a.openText : a.closeText;
                info.alarmGroup = a.alarmGroupId;
                info.priority = a.priority;
            }
        }
        else if (item.media instanceof RealRecord && ((RealRecord) item.media).detail != null && cause >= 0 && cause < 7)
        {
            RealAlarmLimits d = ((RealRecord) item.media).detail;
            info.alarmText = new String[] {d.text0, d.text1, d.text2, d.text3, "", "", ""}[cause];
            info.limit = new float[] {d.value0, d.value1, d.value2, d.value3, d.value4, d.value5, d.value6}[cause];
        }
        else if (item.media instanceof IntegerRecord && ((IntegerRecord) item.media).details != null && cause >= 0 && cause < 7)
        {
            IntegerAlarmLimits d = ((IntegerRecord) item.media).details;
            info.alarmText = new String[] {d.text0, d.text1, d.text2, d.text3, "", "", ""}[cause];
            info.limit = new int[] {d.value0, d.value1, d.value2, d.value3, d.value4, d.value5, d.value6}[cause];
        }
    }

    private short getVarShort(short table, short id, short field)
    {
        return (short) getVarInt(table, id, field);
    }

    // ---- values

    private static Long key(short table, short id, short field)
    {
        return new Long(((long) (table & 0xFFFF) << 32) | ((id & 0xFFFF) << 16) | (field & 0xFFFF));
    }

    private synchronized Object getValue(short table, short id, short field)
    {
        Object v = values.get(key(table, id, field));
        if (v == null && field == 42)
        {
            ItemRecord item = findItem(table, id);
            return item == null ? null : item.name;
        }
        TrendDialRecord dial = v == null && table == 0 ? getDialVar(id) : null;
        if (dial != null)
        {
            switch (field)
            {
                case 23: return new Integer(dial.startTime);
                case 24: return new Integer(dial.elapsedSeconds);
                case 33: return new Double(dial.scaleX);
                case 34: return new Double(dial.scaleY);
            }
        }
        return v;
    }

    public double getVarDouble(short table, short id, short field)
    {
        Object v = getValue(table, id, field);
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v instanceof Boolean) return ((Boolean) v).booleanValue() ? 1 : 0;
        if (v instanceof String)
        {
            try
            {
                return Double.parseDouble((String) v);
            }
            catch (NumberFormatException e)
            {
            }
        }
        return 0;
    }

    public float getVarFloat(short table, short id, short field)
    {
        return (float) getVarDouble(table, id, field);
    }

    public int getVarInt(short table, short id, short field)
    {
        return (int) Math.round(getVarDouble(table, id, field));
    }

    public boolean getVarBool(short table, short id, short field)
    {
        return getVarDouble(table, id, field) != 0;
    }

    public String getVarString(short table, short id, short field)
    {
        Object v = getValue(table, id, field);
        return v == null ? "" : v.toString();
    }

    /**
     * Stores a value. source 2 is a value from the server; 1 is the user's or a script's, which
     * goes to the server too; 0 is the client's own (user name and level).
     */
    private void store(short table, short id, short field, Object value, short source)
    {
        synchronized (this)
        {
            values.put(key(table, id, field), value);
            changes.add(new Integer(DiagramElement.packShorts(id, table)));
        }
        TrendDialRecord dial = table == 0 ? getDialVar(id) : null;
        if (dial != null && value instanceof Number)
        {
            setDialField(dial, field, (Number) value);
        }
        if (source == 1)
        {
            sendValue(table, id, field, value);
        }
    }

    private void setDialField(TrendDialRecord dial, short field, Number value)
    {
        // a new span or start asks the trend charts for their samples again (Screen.notifyBox)
        if (field == 23 || field == 24) dial.setActive(true);
        if (field == 23) dial.startTime = value.intValue();
        else if (field == 24) dial.elapsedSeconds = value.intValue();
        else if (field == 33) dial.scaleX = value.floatValue();
        else if (field == 34) dial.scaleY = value.floatValue();
        else if ((field >= 25 && field <= 28) || (field >= 38 && field <= 41))
        {
            int packed = value.intValue();
            RangeInfo slot = dial.slots[field <= 28 ? field - 25 : field - 34];
            slot.height = (short) DiagramElement.lowWord(packed);
            slot.option = (short) DiagramElement.highWord(packed);
        }
    }

    public void setVarDoubleImpl(short table, short id, short field, double value, short source)
    {
        store(table, id, field, new Double(value), source);
    }

    public void setVarDoubleImpl(short table, short id, short field, double value)
    {
        setVarDoubleImpl(table, id, field, value, (short) 0);
    }

    public void setVarFloatImpl(short table, short id, short field, float value, int intValue, short source)
    {
        store(table, id, field, new Integer(intValue), source);
    }

    public void setVarBoolImpl(short table, short id, short field, boolean value, short source)
    {
        store(table, id, field, Boolean.valueOf(value), source);
    }

    public void setVarStringImpl(short table, short id, short field, String value, short source)
    {
        store(table, id, field, value, source);
    }

    public void setVarStringImpl(short table, short id, short field, String value)
    {
        setVarStringImpl(table, id, field, value, (short) 0);
    }

    public void setVarDouble(short table, short id, short field, double value)
    {
        setVarDoubleImpl(table, id, field, value, (short) 1);
    }

    /** Stores an integer value; the float is only the caller's rounding source. */
    public void setVarFloat(short table, short id, short field, float value, int intValue)
    {
        setVarFloatImpl(table, id, field, value, intValue, (short) 1);
    }

    public void setVarBool(short table, short id, short field, boolean value)
    {
        setVarBoolImpl(table, id, field, value, (short) 1);
    }

    public void setVarString(short table, short id, short field, String value)
    {
        setVarStringImpl(table, id, field, value, (short) 1);
    }

    /** Forgets the server's values before it sends them again; the user name and level stay. */
    public synchronized void clearAllValues()
    {
        Iterator it = values.keySet().iterator();
        while (it.hasNext())
        {
            long k = ((Long) it.next()).longValue();
            int id = (int) (k >> 16) & 0xFFFF;
            if ((k >> 32) != 0 || (id != 9 && id != 10))
            {
                it.remove();
            }
        }
    }

    /**
     * Hands every variable changed since the last call to the open pictures, whose elements then
     * re-evaluate; a trend's dial variable also moves its charts.
     */
    public void flushChanges()
    {
        PictureDesktop screen = (PictureDesktop) host.getSlot(19);
        for (int round = 0; round < 8; round++)
        {
            Object[] changed;
            synchronized (this)
            {
                changed = changes.toArray();
                changes.clear();
            }
            if (changed.length == 0 || screen == null) return;
            for (int i = 0; i < changed.length; i++)
            {
                int k = ((Integer) changed[i]).intValue();
                short id = (short) DiagramElement.lowWord(k);
                short table = (short) DiagramElement.highWord(k);
                for (int f = 0; f < screen.frameCount; f++)
                {
                    PictureWindow frame = screen.frames[f];
                    if (frame == null || frame.document == null) continue;
                    try
                    {
                        frame.document.dispatch(table, id);
                        if (table == 0 && getDialVar(id) != null) frame.document.updateBoxes(id);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // ---- server messages

    private void queue(OutgoingPacket packet)
    {
        ConnectionThread link = (ConnectionThread) host.getSlot(18);
        if (link != null) link.queuePacket(packet);
    }

    private void sendValue(short table, short id, short field, Object value)
    {
        try
        {
            OutgoingPacket packet = new OutgoingPacket();
            DataWriter out = packet.getWriter();
            out.writeInt(265);
            out.writeShort(table);
            out.writeShort(id);
            out.writeShort(field);
            if (value instanceof Double)
            {
                out.writeByte((byte) 1);
                long bits = Double.doubleToLongBits(((Double) value).doubleValue());
                out.writeInt((int) bits);
                out.writeInt((int) (bits >>> 32));
            }
            else if (value instanceof Integer)
            {
                out.writeByte((byte) 2);
                out.writeInt(((Integer) value).intValue());
            }
            else if (value instanceof String)
            {
                byte[] text = ((String) value).getBytes();
                out.writeByte((byte) 3);
                out.writeInt(text.length);
                out.writeBytes(text, text.length);
            }
            else
            {
                out.writeByte((byte) 4);
                out.writeInt(((Boolean) value).booleanValue() ? 1 : 0);
            }
            queue(packet);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** The database check that starts a session, or null without a database to check. */
    public OutgoingPacket createSyncRequest()
    {
        if (globalVars.length == 0) return null;
        try
        {
            OutgoingPacket packet = new OutgoingPacket();
            byte[] text = version.getBytes();
            packet.getWriter().writeInt(258);
            packet.getWriter().writeShort((short) text.length);
            packet.getWriter().writeBytes(text, text.length);
            return packet;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** The server's answer to the sync request: its name. */
    public void loadData(DataReader in)
    {
        try
        {
            byte[] name = new byte[in.readShort()];
            in.readFully(name);
            localName = AppContext.decodeString(name);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void sendInitDb(boolean withAlarms)
    {
        try
        {
            OutgoingPacket packet = new OutgoingPacket();
            packet.getWriter().writeInt(259);
            packet.getWriter().writeInt(withAlarms ? 1 : 0);
            queue(packet);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void sendInitAlarmDb()
    {
        try
        {
            OutgoingPacket packet = new OutgoingPacket();
            packet.getWriter().writeInt(262);
            queue(packet);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // ---- report sheets

    public synchronized void addSheet(SpreadSheet sheet)
    {
        sheets.add(sheet);
    }

    public synchronized void removeSheet(SpreadSheet sheet)
    {
        sheets.remove(sheet);
    }

    public synchronized SpreadSheet findSheetByName(String name)
    {
        for (int i = 0; i < sheets.size(); i++)
        {
            SpreadSheet sheet = (SpreadSheet) sheets.get(i);
            if (sheet.fileKey.equalsIgnoreCase(name)) return sheet;
        }
        return null;
    }

    /** A sheet is known to scripts and report queries by the number stored in its file. */
    public synchronized SpreadSheet findSheetById(int id)
    {
        for (int i = 0; i < sheets.size(); i++)
        {
            SpreadSheet sheet = (SpreadSheet) sheets.get(i);
            if (sheet.version == id) return sheet;
        }
        return null;
    }

    public String getSheetTextById(int id, short row, short col)
    {
        SpreadSheet sheet = findSheetById(id);
        return sheet == null ? "" : sheet.getTextAt(row, col);
    }

    public double getSheetNumberById(int id, short row, short col)
    {
        try
        {
            return Double.parseDouble(getSheetTextById(id, row, col));
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    public String getSheetValueById(int id, String ref)
    {
        SpreadSheet sheet = findSheetById(id);
        return sheet == null ? null : sheet.getText(ref);
    }

    public void updateSheetFromPacket(ReportQuery header)
    {
        SpreadSheet sheet = findSheetById(header.id);
        if (sheet != null) sheet.paintCells(header);
    }
}
