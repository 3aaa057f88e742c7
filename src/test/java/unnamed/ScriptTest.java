package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.PictureOut;
import stubs.PictureOut.Step;
import stubs.PlantServer;

/** Jobs 7 and 8: operator input on touch elements, and the scripts and their built-in functions. */
public class ScriptTest
{
    static TestHost host;
    static MainPanel main;
    static PictureWindow picture;
    static ScriptRunner runner;

    @BeforeAll
    static void start() throws Exception
    {
        host = new TestHost("plant");
        main = PictureTest.started(host);
        AlarmTable table = (AlarmTable) host.applet.context.getSlot(9);
        picture = (PictureWindow) table.pictures[PictureTest.index(table, "Main")].window;
        runner = (ScriptRunner) host.applet.context.getSlot(43);
        VariableDb db = (VariableDb) host.applet.context.getSlot(44);
        TestHost.waitFor("initial values", () -> db.getVarInt((short) 1, (short) 2, (short) 1) == 7);
    }

    @AfterAll
    static void stop() throws Exception
    {
        host.close();
    }

    static Object server(int table, int id)
    {
        return TestHost.server.values.get(PlantServer.key(table, id, 1));
    }

    static DiagramElement element(int index)
    {
        return picture.document.elements[index];
    }

    /** Presses an element on its own thread, as the mouse does; dialogs it opens block that thread. */
    static void press(DiagramElement e)
    {
        new Thread(() -> e.onMouseDown(2, 2)).start();
    }

    /** The showing window that holds this text, or null. */
    static Window showingWith(String text)
    {
        for (Window w : Window.getWindows())
        {
            if (w.isShowing() && holds(w, text)) return w;
        }
        return null;
    }

    static boolean holds(Component c, String text)
    {
        if (c instanceof JLabel && ((JLabel) c).getText() != null && ((JLabel) c).getText().contains(text)) return true;
        if (c instanceof Container)
        {
            for (Component child : ((Container) c).getComponents())
            {
                if (holds(child, text)) return true;
            }
        }
        return false;
    }

    static JTextField field(Container c)
    {
        for (Component child : c.getComponents())
        {
            if (child instanceof JTextField && child.isVisible()) return (JTextField) child;
            if (child instanceof Container && field((Container) child) != null) return field((Container) child);
        }
        return null;
    }

    @Test
    public void aNumberEntryRefusesValuesOutOfItsRangeAndSendsTheOthers() throws Exception
    {
        press(element(9));
        TestHost.waitFor("dialog", () -> showingWith("Temperature") != null);
        Window dialog = showingWith("Temperature");
        SwingUtilities.invokeAndWait(() -> field(dialog).setText("150"));
        TestHost.clickLater(dialog, "OK");
        TestHost.waitFor("range warning", () -> showingWith("Data exceed range") != null);
        TestHost.click(showingWith("Data exceed range"), "OK");
        SwingUtilities.invokeAndWait(() -> field(dialog).setText("55"));
        TestHost.click(dialog, "OK");
        TestHost.waitFor("written", () -> Double.valueOf(55).equals(server(0, 5)));
    }

    @Test
    public void actionAndDragTouchesWriteTheirValues() throws Exception
    {
        TestHost.server.write(PlantServer.key(0, 3, 1), Integer.valueOf(0));
        TestHost.server.write(PlantServer.key(0, 5, 1), Double.valueOf(20));
        TestHost.waitFor("reset", () -> ((VariableDb) host.applet.context.getSlot(44)).getVarInt((short) 0, (short) 3, (short) 1) == 0);
        DiagramElement count = element(11);
        count.onMouseDown(2, 2);
        Thread.sleep(1300);
        count.onMouseUp(2, 2);
        TestHost.waitFor("press and repeats", () -> ((Integer) server(0, 3)) >= 3);
        int counted = (Integer) server(0, 3);
        Thread.sleep(700);
        assertEquals(counted, server(0, 3), "release stops the repeats");

        DiagramElement slider = element(12);
        slider.onMouseDown(5, 5);
        slider.onMouseDrag(45, 5);
        slider.onMouseUp(45, 5);
        TestHost.waitFor("dragged", () -> Double.valueOf(40).equals(server(0, 5)));
    }

    @Test
    public void aReadOnlyUserCannotTouch() throws Exception
    {
        host.applet.context.setSlot(7, "0");
        try
        {
            assertFalse(element(9).onMouseDown(2, 2));
            assertFalse(element(9).pressed);
        }
        finally
        {
            host.applet.context.setSlot(7, "1");
        }
    }

    static double run(Step... steps)
    {
        return runner.evaluate(program(steps)).ratio;
    }

    static ScriptStep[] program(Step... steps)
    {
        java.util.List<ScriptStep> list = new java.util.ArrayList<ScriptStep>();
        for (Step s : steps) list.add(PictureOut.toStep(s));
        return list.toArray(new ScriptStep[0]);
    }

    @Test
    public void expressionsCompareCallFunctionsAndReadEveryTable() throws Exception
    {
        assertEquals(1, run(PictureOut.num(3), PictureOut.op(3), PictureOut.num(2), PictureOut.end()), "3 > 2");
        assertEquals(0, run(PictureOut.num(3), PictureOut.op(5), PictureOut.num(2), PictureOut.end()), "3 == 2");
        Step twice = new Step(27, 0, 0);
        assertEquals(14, run(twice, PictureOut.op('('), PictureOut.num(7), PictureOut.op(')'), PictureOut.end()), "user function");
        assertEquals(7, run(PictureOut.num(0), PictureOut.op('+'), PictureOut.var(8, 1, 2), PictureOut.end()),
            "an int variable of table 1 after a first step of table 0");
        assertEquals("1.23", runner.formatNumber(1.234, 0, 2, 0));
        assertEquals("1.500E+0", runner.formatNumber(1.5, 0, 3, 1));
        assertEquals("1.230E-3", runner.formatNumber(0.00123, 0, 3, 1));
        ItemInfo formatted = runner.evaluate(program(PictureOut.call(19), PictureOut.op('('), PictureOut.num(2.5),
            PictureOut.op(','), PictureOut.num(1), PictureOut.op(','), PictureOut.num(2), PictureOut.op(','),
            PictureOut.num(0), PictureOut.op(')'), PictureOut.end()));
        assertEquals("2.50", formatted.name, "built-in FormatNumber");
    }

    @Test
    public void statementsRunAfterIfBlocksAndFunctionCallsAndRecordsCopy() throws Exception
    {
        Step count = PictureOut.var(8, 0, 12);
        Step temp = PictureOut.var(2, 0, 11);
        Step twice = new Step(27, 0, 0);
        runner.runProgram(program(new Step(8, 0, 0), PictureOut.op('('), PictureOut.num(1), PictureOut.op(')'),
            PictureOut.op('{'), count, PictureOut.op('='), PictureOut.num(5), PictureOut.op(';'), PictureOut.op('}'),
            temp, PictureOut.op('='), twice, PictureOut.op('('), PictureOut.num(4), PictureOut.op(')'), PictureOut.op('+'),
            PictureOut.num(1), PictureOut.op(';'), PictureOut.end()), null, 0);
        TestHost.waitFor("both statements", () -> Integer.valueOf(5).equals(server(0, 12)) && Double.valueOf(9).equals(server(0, 11)));

        TestHost.server.write(PlantServer.key(0, 3, 1), Integer.valueOf(33));
        TestHost.server.write(PlantServer.key(0, 5, 1), Double.valueOf(66));
        TestHost.waitFor("values", () -> ((VariableDb) host.applet.context.getSlot(44)).getVarInt((short) 0, (short) 3, (short) 1) == 33
            && ((VariableDb) host.applet.context.getSlot(44)).getVarInt((short) 0, (short) 5, (short) 1) == 66);
        element(20).onMouseDown(2, 2);
        TestHost.waitFor("record copied", () -> Integer.valueOf(33).equals(server(0, 12)) && Double.valueOf(66).equals(server(0, 11)));
    }

    @Test
    public void aButtonOpensAPictureByName() throws Exception
    {
        AlarmTable table = (AlarmTable) host.applet.context.getSlot(9);
        int trends = PictureTest.index(table, "Trends");
        element(16).onMouseDown(2, 2);
        TestHost.waitFor("opened", () -> table.pictures[trends].loaded && !main.busy);
        assertTrue(main.closePictureByName("Trends"));
    }
}
