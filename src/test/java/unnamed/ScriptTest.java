/*
 * Drives touch input and script evaluation on the Main picture of one shared plant host, then
 * checks results at the test server and in the client's variable database. The fixture starts the
 * host once and takes the picture table, the script runner and the variable database from numbered
 * context slots. It then waits until a first server value has reached the client. Tests pick
 * elements by their index in the picture's element array, fire mouse events at them directly or on
 * a thread of their own, and poll with TestHost.waitFor until the server holds the expected value.
 * Because the host and server are shared, several tests first write known values and wait for the
 * client to see them before they act.
 */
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

/** Operator input on touch elements, and the scripts and their built-in functions. */
public class ScriptTest
{
    /**
     * Shared by every test in the class: set once in start and released in stop.
     */
    static TestHost host;
    static MainPanel main;
    static PictureWindow picture;
    static ScriptRunner runner;

    @BeforeAll
    static void start() throws Exception
    {
        host = new TestHost("plant");
        main = PictureTest.started(host);
        // Slot 9 holds the picture table; the Main picture's window is found through its index by
        // name.
        PictureTable table = (PictureTable) host.applet.context.getSlot(9);
        picture = (PictureWindow) table.pictures[PictureTest.index(table, "Main")].window;
        // Slot 43 holds the script runner and slot 44 the variable database. Waiting for (1, 2, 1)
        // to read 7 shows that the server's values have reached the client before any test runs.
        runner = (ScriptRunner) host.applet.context.getSlot(43);
        VariableDb db = (VariableDb) host.applet.context.getSlot(44);
        TestHost.waitFor("initial values", () -> db.getVarInt((short) 1, (short) 2, (short) 1) == 7);
    }

    @AfterAll
    static void stop() throws Exception
    {
        host.close();
    }

    /**
     * Reads the server's current value for a table and id, always with 1 as the key's third part.
     */
    static Object server(int table, int id)
    {
        return TestHost.server.values.get(PlantServer.key(table, id, 1));
    }

    /**
     * Tests address elements by position, so they rely on the order of the Main picture's element
     * array.
     */
    static DiagramElement element(int index)
    {
        return picture.document.elements[index];
    }

    /** Presses an element on its own thread, as the mouse does; dialogs it opens block that thread. */
    static void press(DiagramElement e)
    {
        // The thread is neither kept nor joined; tests wait for the window or the value that the
        // press produces instead.
        new Thread(() -> e.onMouseDown(2, 2)).start();
    }

    /** The showing window that holds this text, or null. */
    static Window showingWith(String text)
    {
        // Window.getWindows also lists hidden windows, hence the isShowing check.
        for (Window w : Window.getWindows())
        {
            if (w.isShowing() && holds(w, text)) return w;
        }
        return null;
    }

    static boolean holds(Component c, String text)
    {
        // Only JLabel text counts, matched as a substring, so text on buttons or in fields is not
        // found.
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
            // Depth-first; the first visible text field wins, and on a match the recursive search
            // runs a second time to return it.
            if (child instanceof Container && field((Container) child) != null) return field((Container) child);
        }
        return null;
    }

    @Test
    public void aNumberEntryRefusesValuesOutOfItsRangeAndSendsTheOthers() throws Exception
    {
        // Element 9 opens a modal number entry labelled Temperature, so it is pressed on its own
        // thread.
        press(element(9));
        TestHost.waitFor("dialog", () -> showingWith("Temperature") != null);
        Window dialog = showingWith("Temperature");
        // Text is set on the event thread, as Swing requires.
        SwingUtilities.invokeAndWait(() -> field(dialog).setText("150"));
        // clickLater, because OK opens the range warning modally and invokeAndWait would not
        // return until the warning closed.
        TestHost.clickLater(dialog, "OK");
        TestHost.waitFor("range warning", () -> showingWith("Data exceed range") != null);
        TestHost.click(showingWith("Data exceed range"), "OK");
        // The entry dialog stays open after a refused value, so the same field takes the next
        // entry.
        SwingUtilities.invokeAndWait(() -> field(dialog).setText("55"));
        TestHost.click(dialog, "OK");
        // The accepted entry arrives at the server as a Double under (0, 5).
        TestHost.waitFor("written", () -> Double.valueOf(55).equals(server(0, 5)));
    }

    @Test
    public void actionAndDragTouchesWriteTheirValues() throws Exception
    {
        // Sets the counter to 0 and the slider value to 20, then waits until the client sees the
        // reset, so the presses count from a known base.
        TestHost.server.write(PlantServer.key(0, 3, 1), Integer.valueOf(0));
        TestHost.server.write(PlantServer.key(0, 5, 1), Double.valueOf(20));
        TestHost.waitFor("reset", () -> ((VariableDb) host.applet.context.getSlot(44)).getVarInt((short) 0, (short) 3, (short) 1) == 0);
        DiagramElement count = element(11);
        // Held for 1300 ms: the press writes once and the repeats add more, so at least 3 is
        // awaited.
        count.onMouseDown(2, 2);
        Thread.sleep(1300);
        count.onMouseUp(2, 2);
        TestHost.waitFor("press and repeats", () -> ((Integer) server(0, 3)) >= 3);
        int counted = (Integer) server(0, 3);
        // No change over 700 ms shows that no repeat fires after the release.
        Thread.sleep(700);
        assertEquals(counted, server(0, 3), "release stops the repeats");

        DiagramElement slider = element(12);
        // A drag from x 5 to x 45 covers 40 pixels, and the slider is expected to write 40.
        slider.onMouseDown(5, 5);
        slider.onMouseDrag(45, 5);
        slider.onMouseUp(45, 5);
        TestHost.waitFor("dragged", () -> Double.valueOf(40).equals(server(0, 5)));
    }

    @Test
    public void aReadOnlyUserCannotTouch() throws Exception
    {
        // Slot 7 holds the user's level as text; "0" makes the user read-only, and finally puts
        // back "1" for the other tests.
        host.applet.context.setSlot(7, "0");
        try
        {
            // A refused press returns false and leaves the element unpressed.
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
        // Evaluates the steps as one expression and keeps only its numeric result.
        return runner.evaluate(program(steps)).number;
    }

    static ScriptStep[] program(Step... steps)
    {
        java.util.List<ScriptStep> list = new java.util.ArrayList<ScriptStep>();
        // Converts each test step to the runner's ScriptStep form, keeping their order.
        for (Step s : steps) list.add(PictureOut.toStep(s));
        return list.toArray(new ScriptStep[0]);
    }

    @Test
    public void expressionsCompareCallFunctionsAndReadEveryTable() throws Exception
    {
        // Comparisons yield 1 or 0: here op(3) is checked as greater-than and op(5) as equality.
        assertEquals(1, run(PictureOut.num(3), PictureOut.op(3), PictureOut.num(2), PictureOut.end()), "3 > 2");
        assertEquals(0, run(PictureOut.num(3), PictureOut.op(5), PictureOut.num(2), PictureOut.end()), "3 == 2");
        // Step code 27 calls the plant's user function, which gives 14 for 7.
        Step twice = new Step(27, 0, 0);
        assertEquals(14, run(twice, PictureOut.op('('), PictureOut.num(7), PictureOut.op(')'), PictureOut.end()), "user function");
        // The first operand comes from table 0 and the second from table 1; var(8, 1, 2) is the
        // int at (1, 2) that start waited to read 7.
        assertEquals(7, run(PictureOut.num(0), PictureOut.op('+'), PictureOut.var(8, 1, 2), PictureOut.end()),
            "an int variable of table 1 after a first step of table 0");
        // The third argument is the number of decimals; with 1 as the fourth, the result is in
        // exponent form with a signed exponent, so 0.00123 becomes 1.230E-3.
        assertEquals("1.23", runner.formatNumber(1.234, 0, 2, 0));
        assertEquals("1.500E+0", runner.formatNumber(1.5, 0, 3, 1));
        assertEquals("1.230E-3", runner.formatNumber(0.00123, 0, 3, 1));
        // Built-in 19 returns text rather than a number, so the result is read from
        // ScriptValue.text.
        ScriptValue formatted = runner.evaluate(program(PictureOut.call(19), PictureOut.op('('), PictureOut.num(2.5),
            PictureOut.op(','), PictureOut.num(1), PictureOut.op(','), PictureOut.num(2), PictureOut.op(','),
            PictureOut.num(0), PictureOut.op(')'), PictureOut.end()));
        assertEquals("2.50", formatted.text, "built-in FormatNumber");
    }

    @Test
    public void statementsRunAfterIfBlocksAndFunctionCallsAndRecordsCopy() throws Exception
    {
        // var(8, ...) writes an Integer and var(2, ...) a Double, as the server values awaited
        // below show.
        Step count = PictureOut.var(8, 0, 12);
        Step temp = PictureOut.var(2, 0, 11);
        Step twice = new Step(27, 0, 0);
        // Step 8 opens an if: with condition 1 its block sets id 12 to 5, and the next statement
        // sets id 11 to twice(4) + 1 = 9.
        runner.runProgram(program(new Step(8, 0, 0), PictureOut.op('('), PictureOut.num(1), PictureOut.op(')'),
            PictureOut.op('{'), count, PictureOut.op('='), PictureOut.num(5), PictureOut.op(';'), PictureOut.op('}'),
            temp, PictureOut.op('='), twice, PictureOut.op('('), PictureOut.num(4), PictureOut.op(')'), PictureOut.op('+'),
            PictureOut.num(1), PictureOut.op(';'), PictureOut.end()), null, 0);
        TestHost.waitFor("both statements", () -> Integer.valueOf(5).equals(server(0, 12)) && Double.valueOf(9).equals(server(0, 11)));

        // Known values 33 and 66 are written and awaited in the client first, so element 20's
        // record copy reads them and lands them in ids 12 and 11.
        TestHost.server.write(PlantServer.key(0, 3, 1), Integer.valueOf(33));
        TestHost.server.write(PlantServer.key(0, 5, 1), Double.valueOf(66));
        TestHost.waitFor("values", () -> ((VariableDb) host.applet.context.getSlot(44)).getVarInt((short) 0, (short) 3, (short) 1) == 33
            && ((VariableDb) host.applet.context.getSlot(44)).getVarInt((short) 0, (short) 5, (short) 1) == 66);
        element(20).onMouseDown(2, 2);
        TestHost.waitFor("record copied", () -> Integer.valueOf(33).equals(server(0, 12)) && Double.valueOf(66).equals(server(0, 11)));
    }

    static VariableDb db()
    {
        // Fetched from slot 44 on each call rather than cached.
        return (VariableDb) host.applet.context.getSlot(44);
    }

    @Test
    public void aReleaseThatFailsTheLevelCheckStillStopsTheRepeats() throws Exception
    {
        DiagramElement count = element(11);
        // The last child of element 11 is its action touch, whose id is the level it needs;
        // raising it to 9 makes the release fail the level check.
        ActionTouch touch = (ActionTouch) count.getLastChild();
        short level = touch.id;
        touch.id = 9;
        try
        {
            count.onMouseDown(2, 2);
            Thread.sleep(1300);
            count.onMouseUp(2, 2);
            // The 600 ms lets a write already under way arrive before the count is taken, and the
            // next 1300 ms must then bring no change.
            Thread.sleep(600);
            int counted = (Integer) server(0, 3);
            Thread.sleep(1300);
            assertEquals(counted, server(0, 3), "level 9 is above this user's, and the repeats stop all the same");
        }
        finally
        {
            // Puts back the level so later tests can still press element 11.
            touch.id = level;
        }
    }

    /** The value (0, id) at the server and in this client. */
    static void settled(int id, double value) throws Exception
    {
        // Waits until the server holds the value under (0, id) and the client's database reads the
        // same double, so the next press acts on it.
        TestHost.waitFor(id + " is " + value, () -> Double.valueOf(value).equals(server(0, id))
            && db().getVarDouble((short) 0, (short) id, (short) 1) == value);
    }

    @Test
    public void scriptsRunOnReleaseBranchLoopAndKeepLocalRecords() throws Exception
    {
        DiagramElement jog = element(26);
        // Element 26 writes true to id 2 while held and false on release.
        jog.onMouseDown(2, 2);
        TestHost.waitFor("pump on while held", () -> Boolean.TRUE.equals(server(0, 2)));
        jog.onMouseUp(2, 2);
        TestHost.waitFor("pump off on release", () -> Boolean.FALSE.equals(server(0, 2)));

        // After 85 settles, each press of element 27 runs its script: the first gives 95 and makes
        // label 25 show High, and the second takes 95 to 10.
        TestHost.server.write(PlantServer.key(0, 1, 1), Double.valueOf(85));
        settled(1, 85);
        element(27).onMouseDown(2, 2);
        settled(1, 95);
        TestHost.waitFor("compared", () -> ((LabelElement) element(25)).text.equals("High"));
        element(27).onMouseDown(2, 2);
        settled(1, 10);
        // Element 28 sets id 1 to 80.
        element(28).onMouseDown(2, 2);
        settled(1, 80);
        TestHost.server.write(PlantServer.key(0, 5, 1), Double.valueOf(20));
        settled(5, 20);
        // Element 29 exchanges ids 1 and 5 through a local record, turning 80 and 20 into 20 and
        // 80. Label 31 then shows 20 with two decimals.
        element(29).onMouseDown(2, 2);
        settled(1, 20);
        settled(5, 80);
        TestHost.waitFor("formatted", () -> ((LabelElement) element(31)).text.equals("20.00"));
    }

    @Test
    public void theLogonBuiltInShowsTheUserAndTheSoundButtonsReachTheHost() throws Exception
    {
        // Element 17 runs the logon built-in, which opens a modal password dialog, so it is
        // pressed on its own thread.
        press(element(17));
        // Slot 19 holds the desktop, whose passwordDialog is awaited until it exists and shows.
        PictureDesktop screen = (PictureDesktop) host.applet.context.getSlot(19);
        TestHost.waitFor("logon dialog", () -> screen.passwordDialog != null && screen.passwordDialog.getDialog().isShowing());
        SwingUtilities.invokeAndWait(() -> {
            screen.passwordDialog.userNameField.setText("operator");
            screen.passwordDialog.passwordField.setText("op123");
        });
        TestHost.click(screen.passwordDialog.getDialog(), "OK");
        // Labels 22 and 23 show the name and level of the user who just logged on.
        TestHost.waitFor("user shown", () -> ((LabelElement) element(22)).text.equals("operator")
            && ((LabelElement) element(23)).text.equals("5"));

        AppContext context = host.applet.context;
        // The sound buttons change the context flags during the press itself, so the asserts need
        // no wait.
        element(34).onMouseDown(2, 2);
        assertFalse(context.soundEnabled, "Sound off");
        element(35).onMouseDown(2, 2);
        assertTrue(context.soundEnabled, "Sound on");
        element(32).onMouseDown(2, 2);
        assertTrue(context.loopEnabled, "Alarm loop");
        element(33).onMouseDown(2, 2);
        assertFalse(context.soundPlaying || context.soundLooping, "Alarm stop");
    }

    @Test
    public void buttonsOpenAndCloseAPictureByName() throws Exception
    {
        PictureTable table = (PictureTable) host.applet.context.getSlot(9);
        int trends = PictureTest.index(table, "Trends");
        // Opening runs in the background; the wait also needs main.busy to be false, so the open
        // has finished.
        element(16).onMouseDown(2, 2);
        TestHost.waitFor("opened", () -> table.pictures[trends].loaded && !main.busy);
        ((PictureWindow) table.pictures[trends].window).document.elements[19].onMouseDown(2, 2);
        // Element 19 of Trends closes it by name, and loaded is already false when the press
        // returns.
        assertFalse(table.pictures[trends].loaded, "its Close button closed it by name");
    }
}
