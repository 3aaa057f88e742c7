// STAND-IN part of the design tool (see PlantWriter): the sample plant's pictures. Between them
// they hold every element class the applet's ComponentFactory builds, with their links to the
// sample variables (table 0: 1 Level, 2 Pump, 3 Count, 4 Message, 5 Temp, 6, 8 and 13 alarm groups,
// 7 trend dial, 9 user, 10 user level; table 1: 1 Flow).
package stubs;

import static stubs.PictureOut.end;
import static stubs.PictureOut.num;
import static stubs.PictureOut.op;
import static stubs.PictureOut.text;
import static stubs.PictureOut.var;

import java.awt.Color;

public class SamplePictures
{
    static final String VERSION = "6.51";
    static final Color PANEL = new Color(230, 230, 230);
    static final Color DARK = new Color(40, 40, 40);

    static PictureOut.Step[] level()
    {
        return new PictureOut.Step[] {var(2, 0, 1), end()};
    }

    static PictureOut.Step[] pump()
    {
        return new PictureOut.Step[] {var(4, 0, 2), end()};
    }

    static void label(PictureOut p, int left, int top, int right, int bottom, int flags)
    {
        p.base(left, top, right, bottom, Color.black, 1, 1, PANEL, flags);
    }

    static void labelText(PictureOut p, String text)
    {
        p.textFormat(Color.black, 12, false);
        p.o.str(text);
    }

    /** A number with one decimal from the script, redrawn when variable (0, id) changes. */
    static void number(PictureOut p, int id, int left, int top, int right, PictureOut.Step... script)
    {
        p.element("CLabel", 0, id);
        label(p, left, top, right, top + 18, 0x58);
        p.link("CLiAnalogOutput", script);
        p.o.b(1).b(1).b(0).sstr("0.0");
        labelText(p, "0.0");
    }

    /** A static label. */
    static void caption(PictureOut p, int left, int top, String text)
    {
        p.element("CLabel");
        label(p, left, top, left + 120, top + 18, 0);
        labelText(p, text);
    }

    /** Main: a tank with its level, a pump and the operator's controls. */
    public byte[] main()
    {
        PictureOut p = new PictureOut("Main", VERSION, 0x40, 0, 0, 470, 960, PANEL).elements();
        // tank filled from the bottom by the level
        p.element("CRoundRect", 0, 1);
        p.base(60, 60, 160, 300, Color.black, 1, 0, Color.white, 0x80);
        p.link("CLiFill", level());
        p.o.f(0).f(100).b(0).b(100).b(3).s(0).s(0).color(Color.blue).b(0).b(0);
        p.o.s(10).s(10);
        caption(p, 60, 310, "Tank level");
        // the level as a number
        number(p, 1, 60, 330, 160, level());
        // the pump blinks and turns green while it runs
        p.element("CEllipse", 0, 2);
        p.base(220, 200, 280, 260, Color.black, 1, 0, Color.gray, 0x4200);
        p.tick();
        p.link("CLiBlink", pump());
        p.o.s(0).b(0).b(0).b(0).s(0).s(500);
        p.link("CLiBrush", pump());
        p.o.s(0).s(2).s(0).color(Color.gray).s(0).s(0).f(0).color(Color.green).s(0).s(0).f(1);
        caption(p, 220, 270, "Pump");
        p.element("CLine");
        p.base(160, 230, 220, 230, Color.black, 3, 1, PANEL, 0);
        // the outlet pipe flows while the pump runs
        p.element("CPipe", 0, 2);
        p.base(280, 120, 440, 230, Color.black, 8, 0, Color.lightGray, 0x80);
        p.tick();
        p.link("CLiPipeFlow", var(4, 0, 2), op('*'), num(260), op('-'), num(255), end());
        p.o.s(0);
        p.o.s(4).s(280).s(230).s(360).s(230).s(360).s(120).s(440).s(120);
        p.o.s(0x28B).i(8).i(2).i(12).color(Color.white).color(Color.blue).i(0);
        // start and stop the pump
        p.element("CMyButton");
        p.base(220, 320, 320, 350, Color.black, 1, 0, Color.lightGray, 0x21);
        p.link("CDiscretTouch", pump());
        p.touch("Pump", 1);
        p.o.str("Start").str("Stop");
        p.textFormat(Color.black, 12, true);
        p.o.str("Pump").s(0).i(0).i(0).i(0).str("").i(0).i(0).i(0).i(0);
        // the temperature setpoint, entered as a number between 0 and 100
        caption(p, 360, 290, "Temperature");
        p.element("CLabel", 0, 5);
        label(p, 360, 310, 460, 328, 0x20 | 0x40 | 0x18 | 2);
        p.link("CLiAnalogOutput", var(2, 0, 5), end());
        p.o.b(1).b(1).b(0).sstr("0.0");
        p.link("CAnalogTouch", var(2, 0, 5), end());
        p.touch("Temperature", 1);
        p.o.f(0).f(100);
        labelText(p, "0.0");
        // the message, edited as text
        p.element("CLabel", 0, 4);
        label(p, 360, 350, 560, 368, 0x20 | 0x40 | 0x10);
        p.link("CLiTextOutput", var(1, 0, 4), end());
        p.link("CTextTouch", var(1, 0, 4), end());
        p.touch("Message", 1);
        p.o.s(0);
        labelText(p, "message");
        // count up on press and while held
        p.element("CLabel", 0, 3);
        label(p, 360, 390, 460, 408, 0x20 | 0x40 | 0x18 | 4);
        p.link("CLiAnalogOutput", var(8, 0, 3), end());
        p.o.b(1).b(0).b(0).sstr("0");
        p.link("CActionTouch");
        p.touch("Count", 1);
        p.script(var(8, 0, 3), op('='), var(8, 0, 3), op('+'), num(1), op(';'), end());
        p.script(var(8, 0, 3), op('='), var(8, 0, 3), op('+'), num(1), op(';'), end());
        p.o.s(500);
        labelText(p, "0");
        // a slider: drag the knob to set the temperature
        p.element("CRoundRect", 0, 5);
        p.base(480, 400, 500, 430, Color.black, 1, 0, Color.red, 0x2000 | 0x20 | 5);
        p.link("CLiHorShift", var(2, 0, 5), end());
        p.o.f(0).f(100).s(0).s(200).s(0).s(0);
        p.link("CShiftTouch", var(2, 0, 5), end());
        p.touch("Temperature", 1);
        p.o.s(2).s(2);
        // a menu whose choice writes Count (item * 100 + subitem)
        p.element("CMyMenu");
        p.base(480, 60, 580, 84, Color.black, 1, 0, Color.lightGray, 0x20 | 4);
        p.link("CActionTouch", var(8, 0, 3), op('='), op('('), num(0), op(')'), op('*'), num(100), op('+'),
            num(0), op(';'), end());
        p.touch("Menu", 1);
        p.script();
        p.script();
        p.o.s(0);
        p.textFormat(Color.black, 12, false);
        p.o.str("Mode").i(2).str("Auto").i(2).str("Slow").str("Fast").str("Manual").i(0);
        // twice the level, from the plant's user function
        caption(p, 590, 100, "Twice the level");
        PictureOut.Step twice = new PictureOut.Step(27, 0, 0);
        number(p, 1, 590, 120, 700, twice, op('('), var(2, 0, 1), op(')'), end());
        // built-in functions: open a picture, log on, sound the alarm, print, keep the setpoints
        command(p, 590, 160, "Trends", call(1, text("Trends")));
        command(p, 590, 200, "Logon", call(20));
        command(p, 590, 240, "Alarm sound", call(21));
        command(p, 590, 280, "Print", call(3, text("Main"), num(0), num(0), num(100), num(100), num(1)));
        command(p, 590, 320, "Keep setpoints", new PictureOut.Step[] {struct(2), op('='), struct(1), op(';'), end()});
        // the user the socket logon set, and the user's level
        caption(p, 730, 20, "Logged on as");
        textLabel(p, 9, 730, 40, 850, var(1, 0, 9), end());
        p.element("CLabel", 0, 10);
        label(p, 860, 40, 940, 58, 0x58);
        p.link("CLiAnalogOutput", var(8, 0, 10), end());
        p.o.b(1).b(0).b(0).sstr("0");
        labelText(p, "0");
        // a comparison: the level is high from 80 on
        caption(p, 730, 70, "Level high");
        p.element("CLabel", 0, 1);
        label(p, 730, 90, 850, 108, 0x48);
        p.link("CLiDiscretOutput", var(2, 0, 1), op(4), num(80), end());
        p.o.s(0).sstr("High").sstr("Normal");
        labelText(p, "Normal");
        jogPump(p, 730, 120);
        command(p, 730, 155, "Step level", stepLevel());
        PictureOut.Step level = var(2, 0, 1);
        // while: up by 5 until the level reaches 80
        command(p, 730, 190, "Fill to 80", new PictureOut.Step[] {new PictureOut.Step(10, 0, 0), op('('), level, op(1),
            num(80), op(')'), op('{'), level, op('='), level, op('+'), num(5), op(';'), op('}'), end()});
        // a local record of the "Point" template swaps the level and the temperature
        PictureOut.Step point = new PictureOut.Step(26, 0, 0);
        point.args[0] = 1;
        point.args[3] = 1;
        PictureOut.Step temp = var(2, 0, 5);
        button(p, 730, 225, "Swap level/temp", 2, new PictureOut.Step[] {point, op(';'), field(0, 1), op('='), level,
            op(';'), field(1, 2), op('='), temp, op(';'), level, op('='), field(1, 2), op(';'), temp, op('='), field(0, 1),
            op(';'), end()});
        caption(p, 730, 260, "Level, 2 decimals");
        textLabel(p, 1, 730, 280, 850, PictureOut.call(19), op('('), level, op(','), num(1), op(','), num(2), op(','),
            num(0), op(')'), end());
        // the alarm sound: repeated, stopped, switched off and on
        command(p, 730, 310, "Alarm loop", call(22));
        command(p, 730, 345, "Alarm stop", call(23));
        command(p, 845, 310, "Sound off", call(24, num(0)));
        command(p, 845, 345, "Sound on", call(24, num(1)));
        return p.finish();
    }

    /** A statement: target = value; */
    static PictureOut.Step[] assign(PictureOut.Step target, PictureOut.Step value)
    {
        return new PictureOut.Step[] {target, op('='), value, op(';'), end()};
    }

    /** A field (1 x, 2 y) of local record 1, kept in local slot slot. */
    static PictureOut.Step field(int slot, int field)
    {
        PictureOut.Step s = new PictureOut.Step(21, 2, 0);
        s.args[0] = slot;
        s.args[1] = 1;
        s.args[2] = field;
        s.args[3] = 1;
        return s;
    }

    /** A label showing the text of the script, redrawn when variable (0, id) changes. */
    static void textLabel(PictureOut p, int id, int left, int top, int right, PictureOut.Step... script)
    {
        p.element("CLabel", 0, id);
        label(p, left, top, right, top + 18, 0x50);
        p.link("CLiTextOutput", script);
        labelText(p, "");
    }

    static PictureOut.Step struct(int index)
    {
        PictureOut.Step s = new PictureOut.Step(25, 0, 0);
        s.args[0] = (short) index;
        return s;
    }

    /** A statement calling a built-in function with these arguments. */
    static PictureOut.Step[] call(int id, PictureOut.Step... args)
    {
        java.util.List<PictureOut.Step> steps = new java.util.ArrayList<PictureOut.Step>();
        steps.add(PictureOut.call(id));
        steps.add(op('('));
        for (int i = 0; i < args.length; i++)
        {
            if (i > 0) steps.add(op(','));
            steps.add(args[i]);
        }
        steps.add(op(')'));
        steps.add(op(';'));
        steps.add(end());
        return steps.toArray(new PictureOut.Step[0]);
    }

    /** if and else: the level up by 10, back to 10 from 90 on. */
    static PictureOut.Step[] stepLevel()
    {
        PictureOut.Step level = var(2, 0, 1);
        return new PictureOut.Step[] {new PictureOut.Step(8, 0, 0), op('('), level, op(4), num(90), op(')'), op('{'), level,
            op('='), num(10), op(';'), op('}'), new PictureOut.Step(9, 0, 0), op('{'), level, op('='), level, op('+'), num(10),
            op(';'), op('}'), end()};
    }

    /** The pump runs while the button is held: on when pressed, off when released. */
    static void jogPump(PictureOut p, int left, int top)
    {
        button(p, left, top, "Jog pump", 0, assign(var(4, 0, 2), num(1)), assign(var(4, 0, 2), num(0)));
    }

    /** A button that runs a script when pressed. */
    static void command(PictureOut p, int left, int top, String caption, PictureOut.Step[] script)
    {
        button(p, left, top, caption, 0, script);
    }

    /** A button that runs a script (with local slots) when pressed, and another when released. */
    static void button(PictureOut p, int left, int top, String caption, int slots, PictureOut.Step[] press,
        PictureOut.Step... release)
    {
        p.element("CMyButton");
        p.base(left, top, left + 110, top + 28, Color.black, 1, 0, Color.lightGray, 0x24);
        p.link("CActionTouch", release);
        p.touch(caption, 1);
        p.script(slots, press);
        p.script();
        p.o.s(0);
        p.textFormat(Color.black, 12, false);
        p.o.str(caption).s(0).i(0).i(0).i(0).str("").i(0).i(0).i(0).i(0);
    }

    /** Shapes: the remaining element classes and the shape links. */
    public byte[] shapes()
    {
        PictureOut p = new PictureOut("Shapes", VERSION, 0x80, 20, 40, 480, 740, Color.white).elements();
        p.element("CPolyshape");
        p.base(20, 20, 120, 100, Color.black, 2, 0, Color.yellow, 0);
        p.o.s(3).s(20).s(100).s(70).s(20).s(120).s(100);
        p.element("CPie");
        p.base(140, 20, 240, 120, Color.black, 1, 0, Color.pink, 0);
        p.o.s(240).s(70).s(190).s(20);
        // a needle that turns with the level
        p.element("CRoundRect", 0, 1);
        p.base(300, 30, 310, 110, Color.black, 1, 0, Color.red, 0x100);
        p.link("CLiOrient", level());
        p.o.f(0).f(100).s(0).s(180).s(0).s(0).s(0).s(0);
        p.o.s(0).s(0);
        // a bar that grows with the level, and a box that moves down with it
        p.element("CRoundRect", 0, 1);
        p.base(340, 30, 440, 50, Color.black, 1, 0, Color.cyan, 0x800);
        p.link("CLiSize", level());
        p.o.s(1).f(0).f(100).b(0).b(100).s(100).s(100).s(0).s(0);
        p.o.s(0).s(0);
        p.element("CRoundRect", 0, 1);
        p.base(460, 30, 480, 50, Color.black, 1, 0, Color.magenta, 0x9000);
        p.link("CLiHide", var(4, 0, 2), end());
        p.o.b(1).b(1).b(1);
        p.link("CLiVerShift", level());
        p.o.f(0).f(100).s(0).s(60).s(0).s(0);
        p.o.s(0).s(0);
        // a pen that changes with the level, and a label whose colour does
        p.element("CEllipse", 0, 1);
        p.base(500, 30, 560, 90, Color.black, 1, 1, Color.white, 0x400);
        p.link("CLiPen", level());
        p.o.s(0).s(2).s(0).color(Color.green).s(2).s(0).f(0).color(Color.red).s(4).s(0).f(80);
        p.element("CLabel", 0, 2);
        label(p, 560, 100, 680, 118, 0x400 | 0x40 | 0x08);
        p.link("CLiTextPenColor", var(4, 0, 2), end());
        p.o.s(2).color(Color.gray).f(0).color(new Color(0, 128, 0)).f(1);
        p.link("CLiDiscretOutput", var(4, 0, 2), end());
        p.o.s(1).sstr("Running").sstr("Stopped");
        labelText(p, "Stopped");
        // groups: a unit, a dynamic group with a moving part, a picture list
        p.element("CUnits");
        p.base(20, 140, 120, 200, Color.black, 1, 1, Color.white, 0);
        p.o.s(2);
        p.tag("CRoundRect");
        p.base(20, 140, 70, 200, Color.black, 1, 0, Color.blue, 0);
        p.o.s(0).s(0);
        p.tag("CEllipse");
        p.base(70, 140, 120, 200, Color.black, 1, 0, Color.orange, 0);
        p.element("CDynamos");
        p.base(140, 140, 240, 200, Color.black, 1, 1, Color.white, 0);
        p.o.s(1);
        p.tag("CRoundRect");
        p.base(140, 140, 240, 200, DARK, 1, 0, Color.lightGray, 0);
        p.o.s(4).s(4);
        p.o.s(0).s(0).s(0);
        p.element("CPicture");
        p.base(260, 140, 360, 200, Color.black, 1, 1, Color.white, 0);
        p.o.s(2);
        p.tag("CLine");
        p.base(260, 140, 360, 200, Color.blue, 2, 1, Color.white, 0);
        p.tag("CLine");
        p.base(260, 200, 360, 140, Color.blue, 2, 1, Color.white, 0);
        // bitmaps: one stored in the picture, one the server serves
        p.element("CRealBitmap");
        p.base(380, 140, 412, 172, Color.black, 1, 1, Color.white, 0);
        p.o.i(0).s(1);
        bitmap24(p.o, 32, 32);
        p.element("CRealBitmap");
        p.base(430, 140, 462, 172, Color.black, 1, 1, Color.white, 0);
        p.o.i(1).str("valve.gif");
        // a coordinate frame
        p.element("CCoordBase");
        grid(p, 20, 230, 320, 430, 0);
        // an embedded control (not hosted), its linked properties, and plain graphics
        p.element("COCXControl");
        p.o.s(230).s(340).s(280).s(440).s(1).s(0).color(Color.black).s(0).color(Color.white).s(0).i(0)
            .color(Color.white).color(Color.black).i(0).s(0).s(0).raw(new byte[8]).i(0).fixed("{control}", 32)
            .i(0).s(0).s(0).s(1);
        p.tag("COcxLink");
        p.script(level());
        p.element("Cocx");
        p.element("CGraphic");
        p.base(460, 230, 500, 270, Color.black, 1, 0, Color.white, 0);
        // a ball that moves along a line as the level goes from 0 to 100
        p.element("CLine");
        p.base(390, 310, 630, 400, Color.gray, 1, 1, Color.white, 0);
        p.element("CEllipse", 0, 1);
        p.base(380, 300, 400, 320, Color.black, 1, 0, new Color(0, 160, 0), 0x2000);
        p.link("CLiShift", level());
        p.o.f(0).f(100).i(0).i(0).i(240).i(90).i(0).i(0).i(0).i(0);
        caption(p, 400, 410, "Level along a line");
        // a graphic with no shape of its own: only its fill shows
        p.element("CDumbGraphic", 0, 1);
        p.base(640, 140, 670, 220, Color.black, 1, 1, Color.white, 0x80);
        p.link("CLiFill", level());
        p.o.f(0).f(100).b(0).b(100).b(3).s(0).s(0).color(Color.blue).b(0).b(0);
        // a menu with a plain touch link that sets the level to 0, 50 or 100
        p.element("CMyMenu");
        p.base(500, 240, 620, 264, Color.black, 1, 0, Color.lightGray, 0x20);
        p.link("CLiTouch", level()[0], op('='), op('('), num(0), op(')'), op('*'), num(50), op('+'), num(0), op(';'),
            end());
        p.touch("Level", 1);
        p.textFormat(Color.black, 12, false);
        p.o.str("Set level").i(3).str("Empty").i(0).str("Half").i(0).str("Full").i(0);
        return p.finish();
    }

    /** A 24-bit bottom-up bitmap with padded rows: a red and blue diagonal split. */
    static void bitmap24(PlantWriter.Out o, int w, int h)
    {
        int stride = (w * 3 + 3) / 4 * 4;
        o.i(40 + stride * h);
        o.i(40).i(w).i(h).s(1).s(24).i(0).i(stride * h).i(0).i(0).i(0).i(0);
        for (int y = h - 1; y >= 0; y--)
        {
            for (int x = 0; x < w; x++)
            {
                if (x > y) o.b(255).b(0).b(0); else o.b(0).b(0).b(255);
            }
            for (int pad = w * 3; pad < stride; pad++) o.b(0);
        }
    }

    /** A coordinate frame's record (GridElement): frame, inner box, rules and axes. */
    static void grid(PictureOut p, int left, int top, int right, int bottom, int flags)
    {
        p.base(left, top, right, bottom, Color.black, 1, 0, Color.white, flags);
        p.o.color(Color.black).color(new Color(250, 250, 240));
        p.o.s(0).s(3).s(0).color(Color.darkGray);
        for (int i = 0; i < 4; i++) p.o.s(2).s(1).s(0).color(Color.gray);
        p.o.s(left + 50).s(top + 10).s(right - 10).s(bottom - 30);
        p.o.s(4).s(5).s(1).s(1);
        p.o.b(0).b(1).b(5).b(4);
    }

    /** The value and time axes of a trend (TimeScaleView) after its grid. */
    static void scale(PictureOut p, float min, float range, int span)
    {
        for (int i = 0; i < 2; i++)
        {
            p.o.s(11).s(0).s(0).s(0).s(400).b(0).b(0).b(0).b(0).b(0).b(0).b(0).b(0).fixed("Dialog", 32);
        }
        p.o.color(Color.black).color(Color.black).f(min).f(range).i(0).i(span);
        p.o.b(0x07).b(4).b(4).b(3).b(1).b(2);
    }

    /**
     * Trends: a coordinate frame, the history trend of Level and Temp with its buttons and Level's
     * maximum in the window, and a real-time trend of Level, Flow and the pump.
     */
    public byte[] trends()
    {
        PictureOut p = new PictureOut("Trends", VERSION, 0x40, 0, 0, 560, 890, PANEL).elements();
        p.element("CCoord");
        grid(p, 20, 20, 360, 250, 0);
        scale(p, 0, 100, 600);
        p.element("CHistoryTrend", 0, 7);
        grid(p, 380, 20, 740, 250, 0);
        scale(p, 0, 100, 600);
        p.o.s(0).s(7);
        for (int i = 0; i < 8; i++)
        {
            Color c = i == 0 ? Color.blue : Color.red;
            p.o.s(0).s(2).s(0).color(c);
            if (i == 0) p.script(var(2, 0, 1), end());
            else if (i == 1) p.script(var(2, 0, 5), end());
            else p.script();
            p.o.s(i < 2 ? -1 : 0);
        }
        p.element("CRealTimeTrend");
        p.tick();
        grid(p, 20, 280, 740, 540, 0);
        scale(p, 0, 100, 60);
        p.o.i(1);
        for (int i = 0; i < 4; i++)
        {
            p.o.s(0).s(2).s(0).color(i == 0 ? Color.blue : i == 1 ? Color.magenta : new Color(0, 128, 0));
            if (i == 0) p.script(var(2, 0, 1), end());
            else if (i == 1) p.script(var(2, 1, 1), end());
            else if (i == 2) p.script(var(4, 0, 2), end());
            else p.script();
        }
        PictureOut.Step chart = num(7);
        command(p, 760, 20, "Scroll left", call(8, chart, num(50)));
        command(p, 760, 55, "Scroll right", call(9, chart, num(50)));
        command(p, 760, 90, "Zoom in", call(12, chart, num(0.25), num(0.75), text("center")));
        command(p, 760, 125, "Zoom out", call(13, chart, text("center")));
        command(p, 760, 160, "Now", call(11, chart));
        command(p, 760, 195, "Settings", call(14, chart));
        command(p, 760, 230, "Pen 2: Flow", call(10, chart, num(2), text("\\\\IO2\\Flow")));
        caption(p, 760, 280, "Level max");
        // the statistics are computed again when the samples of pen 1 (Level) arrive
        number(p, 7, 760, 300, 870, PictureOut.call(4), op('('), chart, op(','), num(1), op(','), text("maxvalue"), op(')'),
            end());
        p.dependsOn(0, 1);
        PictureOut.Step start = var(8, 0, 7, 24);
        command(p, 760, 330, "1 h earlier", new PictureOut.Step[] {PictureOut.call(6), op('('), chart, op(','), start, op('-'),
            num(3600), op(')'), op(';'), end()});
        caption(p, 760, 365, "Level at middle");
        number(p, 7, 760, 385, 870, PictureOut.call(5), op('('), chart, op(','), num(0.5), op(','), num(1), op(','),
            text("value"), op(')'), end());
        p.dependsOn(0, 1);
        caption(p, 760, 410, "Mean, 2nd half");
        number(p, 7, 760, 430, 870, PictureOut.call(7), op('('), chart, op(','), num(0.5), op(','), num(1), op(','), num(1),
            op(','), text("averagevalue"), op(')'), end());
        p.dependsOn(0, 1);
        // the window's length in hours, minutes and seconds
        caption(p, 760, 455, "Window length");
        PictureOut.Step span = var(8, 0, 7, 23);
        textLabel(p, 7, 760, 475, 870, PictureOut.call(16), op('('), op('('), span, op('-'), span, op('%'), num(3600), op(')'),
            op('/'), num(3600), op(','), op('('), span, op('%'), num(3600), op('-'), span, op('%'), num(60), op(')'), op('/'),
            num(60), op(','), span, op('%'), num(60), op(')'), end());
        command(p, 760, 505, "Close", call(2, text("Trends")));
        return p.finish();
    }

    /** Alarms: a real-time alarm list and an event log of SERVER1's two IO stations. */
    public byte[] alarms()
    {
        PictureOut p = new PictureOut("Alarms", VERSION, 0x40, 0, 0, 560, 760, PANEL).elements();
        alarmWindow(p, 6, 10, 10, 750, 270, 128);
        alarmWindow(p, 8, 10, 280, 750, 550, 0);
        return p.finish();
    }

    /** An alarm window (version 6.01 on): colours, columns, filters, server and stations. */
    static void alarmWindow(PictureOut p, int group, int left, int top, int right, int bottom, int flags2)
    {
        p.element("CAlarmWin");
        p.base(left, top, right, bottom, Color.black, 1, 0, Color.white, 0);
        p.o.s(0).s(group);
        Color[] colors = {new Color(0, 128, 0), Color.red, Color.blue, Color.white, Color.black, Color.darkGray,
            Color.darkGray, Color.gray, Color.gray, new Color(128, 0, 128), new Color(128, 0, 128),
            new Color(220, 220, 220), Color.lightGray, Color.black, Color.black, Color.black, Color.black};
        for (int i = 0; i < 5; i++) p.o.color(colors[i]);
        p.o.s(0).s(999);
        for (int i = 5; i < 17; i++) p.o.color(colors[i]);
        p.o.b(0).s(flags2 | 1).i(0).s(0).s(0).b(0).s(4 | 8).s(0);
        // display positions of the fields: alarm date and time, tag, type, values, limit, priority,
        // group, event type, station
        int[] order = {0, 0, 1, 2, 3, 4, 5, 6, 7, 0, 8, 9, 10, 0, 0, 0, 11, 0, 0, 0};
        for (int o : order) p.o.s(o);
        for (int i = 0; i < 9; i++) p.o.b(1);
        for (int i = 0; i < 10; i++) p.o.b(1);
        p.o.s(2).sstr("SERVER1").sstr("SERVER2");
        p.o.sstr("All areas");
        p.o.s(2).sstr("SERVER1").sstr("IO2");
        p.o.s(0);
        p.o.b(4).i(1).i(1).i(1).i(0);
        for (int i = 0; i < 10; i++) p.o.raw(new byte[60]);
        p.o.l(0);
        int[] widths = {80, 70, 70, 70, 80, 80, 60, 50, 70, 60, 70, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        for (int w : widths) p.o.s(w);
    }

    /** Old alarms: a 6.00 picture, whose alarm window draws its own rows. */
    public byte[] oldAlarms()
    {
        PictureOut p = new PictureOut("Old alarms", "6.00", 0x40, 0, 0, 340, 760, PANEL).elements();
        // the alarms to show: the level through its limits, and the pump while held
        command(p, 10, 300, "Step level", stepLevel());
        jogPump(p, 130, 300);
        p.element("CAlarmWin");
        p.base(10, 10, 750, 290, Color.black, 1, 0, Color.white, 0);
        p.o.s(0).s(13);
        p.o.color(new Color(0, 128, 0)).color(Color.red).color(Color.blue).color(Color.white).color(Color.black);
        p.o.s(0).s(999);
        p.o.s(0).s(0).s(0).b(2).b(0).s(0).b(2).b(28).s(8).s(8).s(12).s(10).s(12);
        for (int field : new int[] {0, 1, 2, 4, 5, 7, 9, -1}) p.o.s(field);
        return p.finish();
    }

    /** Report: a sheet with formats, a merged range, a history range and linked cells. */
    public byte[] report()
    {
        PictureOut p = new PictureOut("Report", VERSION, 0x40, 0, 0, 460, 700, PANEL).elements();
        p.element("CReportWin", 0, 1);
        p.o.s(10).s(10).s(440).s(560).s(1).s(0).color(Color.black).s(0).color(Color.white).s(0).i(0)
            .color(Color.white).color(Color.black);
        p.o.i(1).fixed("Daily", 32).i(0);
        int rows = 12;
        int cols = 6;
        p.o.str("Daily").s(rows).s(cols);
        for (int i = 0; i < rows; i++) p.o.s(20);
        // column C is wide enough for the names the server's report pushes
        for (int i = 0; i < cols; i++) p.o.s(i == 2 ? 110 : 90);
        p.o.i(0);
        // formats: 1 centred bold title over the merged range 1, 2 numbers with two decimals and a border
        p.o.s(2).s(1).i(1 | 4).s(1).i(0).s(0).s(0).s(1).s(1).s(0);
        p.o.s(2).i(2).s(0).i(2).s(1).s(1).s(0).s(0).s(0);
        p.o.s(1).s(1).s(15);
        for (int i = 0; i < 8; i++) p.o.s(i < 4 ? 1 : 0).color(Color.black);
        p.o.s(0);
        p.o.s(1).s(1).b(2).b(0).s(0).b(0).b(0).b(0).b(0).s(0);
        p.o.s(1).s(1).i(3).i(1).i(1).i(1).s(0);
        p.o.s(1).s(1).s(0).color(Color.black).color(Color.black).color(new Color(255, 255, 200)).s(0);
        p.o.s(1).s(1).i(14).b(0).b(0).b(0).i(700).fixed("Dialog", 32).s(0);
        String[][] cells = {{"1", "1", "Daily report"}, {"1", "2", ""}, {"1", "3", ""}, {"2", "1", "Level"}, {"2", "2", "Temp"},
            {"2", "3", "Flow"}};
        p.o.i(cells.length + 1);
        for (String[] c : cells)
        {
            p.o.i(Integer.parseInt(c[0]) | (Integer.parseInt(c[1]) << 16)).i(c[0].equals("1") ? c[1].equals("1") ? 0x300 : 0x100 : 0)
                .s(c[0].equals("1") ? 1 : 0).sstr(c[2]);
        }
        p.o.i(3 | (1 << 16)).i(0).s(2).sstr("0");
        for (int i = 0; i < 10; i++) p.o.i(0);
        p.o.i(0);
        p.o.i(1).s(0).s(1).s(0).s(0).i(1).i(0);
        p.o.s(0).s(1);
        p.tag("CReportWinLink");
        p.script(var(2, 0, 1), end());
        p.o.s(3).s(1);
        // Level every minute from the history trend's start, into A5:A9 and B5:B9
        command(p, 575, 10, "History", call(15, num(1), num(0), text("Level"), text("Level"), var(8, 0, 7, 24), num(60),
            text("A5:B9")));
        command(p, 575, 45, "Print", call(3, text("Report"), num(0), num(0), num(100), num(100), num(1)));
        // the level's cell, read by its name and by its row (from 1) and column (from 0)
        PictureOut.Step cell = new PictureOut.Step(33, 1, 0);
        cell.text = "A3";
        caption(p, 575, 90, "Cell A3");
        number(p, 1, 575, 110, 690, cell, end());
        PictureOut.Step sheet = new PictureOut.Step(33, 1, 0);
        caption(p, 575, 140, "Row 3, column 0");
        number(p, 1, 575, 160, 690, PictureOut.call(25), op('('), sheet, op(','), num(3), op(','), num(0), op(')'), end());
        // the plant's first day: as a date, and in seconds since 1970
        caption(p, 575, 190, "In service since");
        textLabel(p, 1, 575, 210, 690, PictureOut.call(17), op('('), num(2), op(','), num(15), op(','), num(124), op(')'), end());
        p.element("CLabel", 0, 1);
        label(p, 575, 230, 690, 248, 0x58);
        p.link("CLiAnalogOutput", PictureOut.call(18), op('('), num(124), op(','), num(2), op(','), num(15), op(','), num(0),
            op(','), num(0), op(','), num(0), op(')'), end());
        p.o.b(1).b(0).b(0).sstr("0");
        labelText(p, "0");
        return p.finish();
    }

    /** Overview: a captioned window that closes the pictures it overlaps when it opens. */
    public byte[] overview()
    {
        PictureOut p = new PictureOut("Overview", VERSION, 0x08 | 0x02, 30, 60, 250, 360, Color.white).elements();
        caption(p, 20, 20, "Plant overview");
        number(p, 1, 20, 50, 140, level());
        return p.finish();
    }
}
