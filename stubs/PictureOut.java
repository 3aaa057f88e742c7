// STAND-IN part of the design tool (see PlantWriter): writes one picture file in the layout that
// Screen.load and the element classes read, every object with a full new-class tag.
package stubs;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class PictureOut
{
    /** One script token: opcode, operand, flag, args, text, number (ScriptStep's layout). */
    public static class Step
    {
        int opcode, operand, flag;
        int[] args = new int[4];
        String text = "";
        double number;

        public Step(int opcode, int operand, int flag)
        {
            this.opcode = opcode;
            this.operand = operand;
            this.flag = flag;
        }
    }

    /** A variable as a script operand: type 1 text, 2 real, 4 bool, 8 int. */
    public static Step var(int type, int table, int id, int field)
    {
        Step s = new Step(3, type, 0);
        s.args[0] = id;
        s.args[1] = field;
        s.args[2] = table;
        return s;
    }

    public static Step var(int type, int table, int id)
    {
        return var(type, table, id, 1);
    }

    public static Step num(double value)
    {
        Step s = new Step(4, 0, 0);
        s.number = value;
        return s;
    }

    public static Step text(String value)
    {
        Step s = new Step(5, 0, 0);
        s.text = value;
        return s;
    }

    /** Punctuation or an operator: the character, or a comparison code 1-6 (< <= > >= == !=). */
    public static Step op(int code)
    {
        return new Step(2, 0, code);
    }

    /** A built-in function call: the function id; its arguments follow in parentheses. */
    public static Step call(int id)
    {
        Step s = new Step(6, 0, 0);
        s.args[0] = id;
        return s;
    }

    public static Step end()
    {
        return new Step(1, 0, 0);
    }

    /** The applet's own step for this token. */
    public static unnamed.ScriptStep toStep(Step s)
    {
        unnamed.ScriptStep step = new unnamed.ScriptStep();
        step.opcode = s.opcode;
        step.operand = s.operand;
        step.flag = s.flag;
        for (int i = 0; i < 4; i++) step.args[i] = (short) s.args[i];
        step.text = s.text;
        step.number = s.number;
        return step;
    }

    public final PlantWriter.Out o = new PlantWriter.Out();
    public final String version;
    public int count;
    /** element index by variable (table << 16 | id) */
    public final TreeMap<Integer, List<Integer>> dependants = new TreeMap<Integer, List<Integer>>();
    public final List<Integer> ticked = new ArrayList<Integer>();

    /** For objects written outside a picture. */
    public PictureOut()
    {
        version = SamplePictures.VERSION;
    }

    public PictureOut(String caption, String version, int flags, int top, int left, int bottom, int right, Color background)
    {
        this.version = version;
        o.fixed("PINet", 8).fixed(caption, 21).str(version).s(0).s(flags).s(top).s(left).s(bottom).s(right)
            .color(background);
    }

    /** The element count goes here (filled in by finish); the elements follow. */
    public PictureOut elements()
    {
        countAt = o.bytes.size();
        o.s(0);
        return this;
    }

    public int countAt;

    /** Starts an object of this class. */
    public PlantWriter.Out tag(String className)
    {
        return o.s(0xFFFF).s(0).s(className.length()).raw(className.getBytes());
    }

    /** Starts the next element; the variables it shows are looked up when they change. */
    public PlantWriter.Out element(String className, int... variables)
    {
        count++;
        for (int i = 0; i + 1 < variables.length; i += 2) dependsOn(variables[i], variables[i + 1]);
        return tag(className);
    }

    /** The last element started is also looked up when this variable changes. */
    public PictureOut dependsOn(int table, int id)
    {
        Integer key = (table << 16) | id;
        if (!dependants.containsKey(key)) dependants.put(key, new ArrayList<Integer>());
        dependants.get(key).add(count - 1);
        return this;
    }

    /** The element's timer (blink, flow, real-time trend) runs every second. */
    public PictureOut tick()
    {
        ticked.add(count - 1);
        return this;
    }

    /** The base record: bounds, pen, brush (kind 0 solid, 1 hollow, 2 hatched), flags. */
    public PictureOut base(int left, int top, int right, int bottom, Color pen, int penWidth, int brushKind,
        Color brush, int flags)
    {
        o.s(top).s(left).s(bottom).s(right);
        o.s(penWidth).s(0).color(pen);
        o.s(brushKind).color(brush).s(0);
        if (version.compareTo("6.00") >= 0) o.i(0).color(brush).color(pen);
        if (version.compareTo("6.51") >= 0) o.b(0);
        o.s(0).s(0).s(flags);
        return this;
    }

    /** A script as ScriptElement reads it. */
    public PictureOut script(Step... steps)
    {
        return script(0, steps);
    }

    /** A script with local variable slots. */
    public PictureOut script(int slots, Step... steps)
    {
        o.str("");
        o.s(steps.length);
        for (Step s : steps) step(s);
        o.s(slots);
        for (int i = 0; i < slots; i++) step(num(0));
        return this;
    }

    void step(Step s)
    {
        o.s(s.opcode).s(s.operand).s(s.flag);
        for (int a : s.args) o.s(a);
        o.str(s.text).d(s.number);
    }

    /** A child link: its class tag and script; its own fields follow. */
    public PictureOut link(String className, Step... steps)
    {
        tag(className);
        return script(steps);
    }

    /** TextFormat: colour, alignment byte, three shorts, size, four ints, eight style bytes, font name. */
    public PictureOut textFormat(Color color, int size, boolean bold)
    {
        o.color(color).b(0).s(0).s(0).s(0).i(size).i(0).i(0).i(0).i(bold ? 700 : 400);
        o.b(0).b(0).b(0).b(0).b(0).b(0).b(0).b(0).fixed("Dialog", 32);
        return this;
    }

    /** TouchLink's fields: prompt, right bits (bit 0: everybody), level. */
    public PictureOut touch(String prompt, int level)
    {
        o.str(prompt).b(1).raw(new byte[7]).s(level);
        return this;
    }

    /** The trailer: timers, the variable lookup and its element list. */
    public byte[] finish()
    {
        int elementCount = count;
        o.s(ticked.size());
        for (int t : ticked) o.s(t);
        o.s(0).s(0);
        o.s(dependants.size());
        List<Integer> index = new ArrayList<Integer>();
        for (Integer key : dependants.keySet())
        {
            List<Integer> elements = dependants.get(key);
            o.s(key >> 16).s(key & 0xFFFF).s(elements.size()).s(index.size());
            index.addAll(elements);
        }
        o.s(index.size());
        for (int e : index) o.s(e);
        o.s(0).s(0).s(0);
        byte[] file = o.toBytes();
        file[countAt] = (byte) elementCount;
        file[countAt + 1] = (byte) (elementCount >> 8);
        return file;
    }
}
