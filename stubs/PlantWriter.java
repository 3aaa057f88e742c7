// STAND-IN for the design tool that writes a plant: it writes the sample plant that
// stubs/PlantServer serves, in the byte layouts that the applet's readers read (ResourceLoader,
// VariableDb, Screen and the element classes; the layouts the first commit does not fix are
// documented at the top of VariableDb, ScriptElement, AlarmData and HistoryData).
package stubs;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

public class PlantWriter
{
    /** Little-endian output in the applet's conventions. */
    public static class Out
    {
        public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        public Out b(int v)
        {
            bytes.write(v);
            return this;
        }

        public Out s(int v)
        {
            return b(v & 0xFF).b((v >> 8) & 0xFF);
        }

        public Out i(int v)
        {
            return s(v).s(v >> 16);
        }

        public Out l(long v)
        {
            return i((int) v).i((int) (v >>> 32));
        }

        public Out f(float v)
        {
            return i(Float.floatToIntBits(v));
        }

        public Out d(double v)
        {
            return l(Double.doubleToLongBits(v));
        }

        public Out raw(byte[] b)
        {
            bytes.write(b, 0, b.length);
            return this;
        }

        /** A string as DataReader.readString reads it. */
        public Out str(String text)
        {
            byte[] b = text.getBytes(StandardCharsets.ISO_8859_1);
            if (b.length < 255) b(b.length);
            else if (b.length < 65535) b(255).s(b.length);
            else b(255).s(65535).i(b.length);
            return raw(b);
        }

        /** A string with a short length, as the socket messages and VariableRecord carry it. */
        public Out sstr(String text)
        {
            byte[] b = text.getBytes(StandardCharsets.ISO_8859_1);
            return s(b.length).raw(b);
        }

        /** A NUL-padded fixed field. */
        public Out fixed(String text, int size)
        {
            byte[] b = new byte[size];
            byte[] t = text.getBytes(StandardCharsets.ISO_8859_1);
            System.arraycopy(t, 0, b, 0, Math.min(t.length, size - 1));
            return raw(b);
        }

        public Out color(Color c)
        {
            return i(c.getRed() | (c.getGreen() << 8) | (c.getBlue() << 16));
        }

        public byte[] toBytes()
        {
            return bytes.toByteArray();
        }
    }

    public final File root;

    public PlantWriter(File root)
    {
        this.root = root;
    }

    /** Usage: PlantWriter PLANT_FOLDER */
    public static void main(String[] args) throws Exception
    {
        new PlantWriter(new File(args[0])).writeAll();
    }

    public void writeAll() throws IOException
    {
        writeGroup("plant", "anonymous 1\npreload 01main.pic\n");
        writeGroup("secure", "logon\nuser operator op123 5\nuser viewer view 0\n");
        // a plant's pictures are of one version: the 6.00 picture has a group of its own
        writeGroup("old", "anonymous 1\npreload 07oldalarms.pic\n");
        writeSound(new File(root, "sounds/web_alarm.wav"));
    }

    public void writeGroup(String group, String settings) throws IOException
    {
        File dir = new File(root, group);
        dir.mkdirs();
        Files.write(new File(dir, "group.txt").toPath(), settings.getBytes(StandardCharsets.ISO_8859_1));
        Files.write(new File(dir, "rdb.nkd").toPath(), database());
        Files.write(new File(dir, "struct.nks").toPath(), structs());
        Files.write(new File(dir, "template.nkt").toPath(), templates());
        Files.write(new File(dir, "customscript.nkc").toPath(), functions());
        Files.write(new File(dir, "values.txt").toPath(), VALUES.getBytes(StandardCharsets.ISO_8859_1));
        String[] images = {"logo.gif", "back.gif", "picIcon.gif", "logo2.gif", "AlarmACK.gif", "AlarmPause.gif",
            "AlarmEvent.gif", "AlarmType.gif", "AlarmGroup.gif", "AlarmPriority.gif", "AlarmStation.gif",
            "login.gif", "logout.gif", "recnt.gif", "discnt.gif", "select.gif", "pic.gif", "info.gif", "ie.gif",
            "about.gif"};
        for (String name : images)
        {
            boolean large = name.equals("logo.gif") || name.equals("logo2.gif") || name.equals("back.gif");
            writeBlankGif(new File(dir, "images/" + name), large ? 200 : 16, large ? 100 : 16);
        }
        writeBlankGif(new File(dir, "valve.gif"), 32, 32);
        SamplePictures pictures = new SamplePictures();
        if (group.equals("old"))
        {
            Files.write(new File(dir, "07oldalarms.pic").toPath(), pictures.oldAlarms());
            return;
        }
        Files.write(new File(dir, "01main.pic").toPath(), pictures.main());
        Files.write(new File(dir, "02shapes.pic").toPath(), pictures.shapes());
        Files.write(new File(dir, "03trends.pic").toPath(), pictures.trends());
        Files.write(new File(dir, "04alarms.pic").toPath(), pictures.alarms());
        Files.write(new File(dir, "05report.pic").toPath(), pictures.report());
        Files.write(new File(dir, "06overview.pic").toPath(), pictures.overview());
    }

    /** The plant's starting values for the server: table, variable, field, value. */
    static final String VALUES = "0 1 1 35\n0 1 19 100\n0 1 20 0\n0 1 29 1\n0 1 30 1\n0 2 1 0\n0 3 1 0\n"
        + "0 4 1 Hello\n0 5 1 20\n0 5 19 100\n0 5 20 0\n0 11 1 0\n0 12 1 0\n0 14 1 0\n1 1 1 12\n1 1 19 50\n"
        + "1 1 20 0\n1 2 1 7\n";

    /** The 48-byte header of the table files: type, version, count at offset 28. */
    static Out tableHeader(String type, int count)
    {
        return new Out().fixed(type, 8).fixed("6.51", 8).raw(new byte[12]).i(count).raw(new byte[16]);
    }

    // ---- rdb.nkd: the variables

    /** One variable record as VariableDb.parseDatabase reads it. */
    static void variable(Out o, int table, int id, int type, String name, int format)
    {
        o.s(table).s(id).s(type).fixed(name, 32).s(0).s(format);
    }

    /** A real (RealRecord.readExtended); limits: lolo, low, high, hihi, major, minor deviation. */
    static void real(Out o, int table, int id, String name, int priority, float[] limits)
    {
        variable(o, table, id, 0x2, name, limits == null ? 0 : 1);
        o.f(0).f(0).f(0).f(0).f(0).sstr(name).s(priority).s(0).s(0);
        if (limits != null)
        {
            o.s(0);
            for (int i = 0; i < 5; i++) o.f(limits[i]);
            o.s(0).s(0).s(0).s(0).f(limits[5]).s(0);
            o.sstr("LoLo " + name).sstr("Low " + name).sstr("High " + name).sstr("HiHi " + name)
                .sstr("").sstr("");
        }
        o.s(0).s(0);
    }

    /** A discrete (DiscreteRecord.readExtended), with the alarm group and texts when alarmed. */
    static void discrete(Out o, int table, int id, String name, int priority, int group)
    {
        variable(o, table, id, 0x1, name, group == 0 ? 0 : 1);
        o.s(0).sstr(name).s(priority).s(0).s(0);
        if (group != 0)
        {
            o.s(priority).s(group).sstr("On").sstr("Off").s(0).sstr("Off to on").sstr("On to off").sstr("")
                .sstr("");
        }
        o.s(0).s(0);
    }

    /** An integer (IntegerRecord.readFromLegacy). */
    static void integer(Out o, int table, int id, String name)
    {
        variable(o, table, id, 0x100, name, 0);
        o.i(0).i(0).i(0).sstr(name).s(0).s(0).s(0).s(0).s(0);
    }

    static void text(Out o, int table, int id, String name)
    {
        variable(o, table, id, 0x4, name, 0);
        o.sstr(name).sstr("").s(0).s(0);
    }

    static void alarmGroup(Out o, int id, String name, int level)
    {
        variable(o, 0, id, 0x20, name, 0);
        o.s(level).s(0).s(0);
    }

    /** A history trend's dial variable (TrendDialRecord.read): span, value axis and pens. */
    static void dial(Out o, int id, String name, int span, float min, float range, int[] pens)
    {
        variable(o, 0, id, 0x40, name, 0);
        o.s(0).i(0).i(span).f(min).f(range);
        for (int i = 0; i < 4; i++) o.s(pens[i]);
        o.f(0).f(1).s(0).s(0).f(1);
        for (int i = 4; i < 8; i++) o.s(pens[i]);
        for (int i = 0; i < 8; i++) o.s(pens[i] != 0 ? -1 : 0);
        o.s(0).b(1).b(0).b(0).b(0).b(0).b(0);
    }

    public byte[] database()
    {
        Out vars = new Out();
        int count = 0;
        real(vars, 0, 1, "Level", 1, new float[] {10, 20, 80, 90, 5, 2});
        count++;
        discrete(vars, 0, 2, "Pump", 2, 2);
        count++;
        integer(vars, 0, 3, "Count");
        count++;
        text(vars, 0, 4, "Message");
        count++;
        real(vars, 0, 5, "Temp", 1, null);
        count++;
        alarmGroup(vars, 6, "Alarms", 0);
        count++;
        alarmGroup(vars, 8, "Events", 0);
        count++;
        alarmGroup(vars, 13, "Old alarms", 0);
        count++;
        dial(vars, 7, "Trend", 600, 0, 100, new int[] {1, 5, 0, 0, 0, 0, 0, 0});
        count++;
        text(vars, 0, 9, "User");
        count++;
        integer(vars, 0, 10, "UserLevel");
        count++;
        discrete(vars, 0, 14, "NewAlarm", 0, 0);
        count++;
        real(vars, 0, 11, "SavedTemp", 1, null);
        count++;
        integer(vars, 0, 12, "SavedCount");
        count++;
        real(vars, 1, 1, "Flow", 1, new float[] {0, 5, 45, 50, 0, 0});
        count++;
        integer(vars, 1, 2, "Pulses");
        count++;

        Out o = new Out().fixed("RDB", 8).fixed("6.51", 8).raw(new byte[16]).s(count);
        // the alarm group tree: node index, name, two shorts, child count, children
        o.s(0).str("All areas").s(0).s(0).s(2);
        o.s(1).str("Tanks").s(0).s(0).s(0);
        o.s(2).str("Pumps").s(0).s(0).s(0);
        o.str("SERVER1").s(1).str("IO2").s(0);
        o.raw(vars.toBytes());
        o.s(0);
        return o.toBytes();
    }

    // ---- struct.nks, template.nkt, customscript.nkc

    /** Records of variables: 92 bytes each; the ids of the member variables fill the first 40 spare bytes. */
    public byte[] structs()
    {
        Out o = tableHeader("STRUCT", 2);
        struct(o, 1, "Setpoints", new short[] {5, 3});
        struct(o, 2, "Saved", new short[] {11, 12});
        return o.toBytes();
    }

    static void struct(Out o, int index, String name, short[] members)
    {
        o.s(0).i(index).fixed(name, 32);
        for (int i = 0; i < 20; i++) o.s(i < members.length ? members[i] : 0);
        o.s(0).s(0).s(0).i(members.length).i(0);
    }

    /** Record templates of local record variables: fields with their type codes. */
    public byte[] templates()
    {
        Out o = tableHeader("TEMPLATE", 1);
        o.i(5).raw("Point".getBytes()).i(0).s(0).i(2);
        o.fixed("x", 32).i(0x30000000).i(0);
        o.fixed("y", 32).i(0x30000000).i(0);
        return o.toBytes();
    }

    /**
     * User functions: a name, then the function as an archived script object (a CLinks link):
     * a token, the function itself (opcode 27, operand the result type), its parameters in
     * parentheses, then its body. Twice(x) returns x * 2.
     */
    public byte[] functions()
    {
        Out o = tableHeader("SCRIPT", 1);
        o.str("Twice");
        PictureOut p = new PictureOut();
        p.tag("CLinks");
        PictureOut.Step self = new PictureOut.Step(27, 2, 0);
        PictureOut.Step x = new PictureOut.Step(21, 2, 0);
        PictureOut.Step ret = new PictureOut.Step(19, 0, 0);
        p.script(1, new PictureOut.Step(16, 0, 0), self, PictureOut.op('('), x, PictureOut.op(')'), PictureOut.op('{'), ret,
            x, PictureOut.op('*'), PictureOut.num(2), PictureOut.op(';'), PictureOut.op('}'), PictureOut.end());
        o.raw(p.o.toBytes());
        return o.toBytes();
    }

    // ---- images and sound

    static void writeBlankGif(File file, int width, int height) throws IOException
    {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ImageIO.write(image, "gif", file);
    }

    /** A short 880 Hz tone as 8 kHz 8-bit mono PCM. */
    static void writeSound(File file) throws IOException
    {
        file.getParentFile().mkdirs();
        int samples = 2000;
        Out o = new Out().raw("RIFF".getBytes()).i(36 + samples).raw("WAVEfmt ".getBytes()).i(16).s(1).s(1)
            .i(8000).i(8000).s(1).s(8).raw("data".getBytes()).i(samples);
        for (int i = 0; i < samples; i++) o.b(128 + (int) (60 * Math.sin(2 * Math.PI * 880 * i / 8000)));
        Files.write(file.toPath(), o.toBytes());
    }
}
