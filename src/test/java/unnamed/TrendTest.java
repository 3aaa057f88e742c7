/*
 * Tests the "Trends" picture against the server stub that TestHost starts: the history chart in
 * element 1 and the real-time chart in element 2. start() writes three Level values, reads their
 * recorded times back from the server's history, and sets the chart's window to begin at the 30
 * and last 40 s. The tests share chart, first and second. Any test that moves the window puts it
 * back with window() in finally, so later tests still see the same three samples. x() and y()
 * repeat the chart's scaling so the paint test can probe pixels, and run() evaluates script tokens
 * with the applet's script runner.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Color;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.PictureOut;
import stubs.PlantServer;

/** The history trend draws what the server recorded; the real-time trend samples its variables. */
public class TrendTest
{
    static TestHost host;
    static PictureWindow picture;
    static TrendChart chart;
    /**
     * Times in ms at which the server recorded the 30 and the 60; shows() and x() depend on them.
     */
    static long first;
    static long second;

    @BeforeAll
    static void start() throws Exception
    {
        host = new TestHost("plant");
        picture = PictureTest.openConnected(host, "Trends");
        // Relies on the picture's element order: element 1 is the history chart.
        chart = (TrendChart) picture.document.elements[1];
        // Level is 45, then 30 and 60 two seconds apart; the window starts at the 30 and lasts 40 s.
        set(0, 1, Double.valueOf(45));
        // The 45 lands at least 1.5 s before the 30, so it falls before the window start (the 30's
        // whole second). It then comes back as the value in effect at the start.
        Thread.sleep(1500);
        set(0, 1, Double.valueOf(30));
        Thread.sleep(2000);
        set(0, 1, Double.valueOf(60));
        // Table 0, id 1, field 1 is Level's value; the last two entries are the 30 and the 60
        // because nothing else writes that key.
        List<Object[]> level = TestHost.server.history.get(PlantServer.key(0, 1, 1));
        first = (Long) level.get(level.size() - 2)[0];
        second = (Long) level.get(level.size() - 1)[0];
        // first / 1000 truncates to whole seconds, so the 30 lies at or just after the window
        // start.
        window((int) (first / 1000), 40);
    }

    @AfterAll
    static void stop() throws Exception
    {
        host.close();
    }

    /**
     * Writing through the server sends the value to every client and records it in the history
     * that start() reads.
     */
    static void set(int table, int id, Object value)
    {
        TestHost.server.write(PlantServer.key(table, id, 1), value);
    }

    /**
     * The server sets the trend's dial variable; the chart follows it and asks for the samples,
     * which are in once the last one, the 60, is loaded. A write of the client's that was still
     * on its way can move the window again, so it is set until it stays.
     */
    static void window(int start, int span) throws Exception
    {
        do
        {
            TestHost.server.write(PlantServer.key(0, 7, 23), Integer.valueOf(span));
            TestHost.server.write(PlantServer.key(0, 7, 24), Integer.valueOf(start));
            TestHost.waitFor("samples", () -> shows(start, span));
            // waitFor can return before a late client write arrives. The pause and the loop
            // condition repeat the writes until the window stays.
            Thread.sleep(500);
        }
        while (!shows(start, span));
    }

    static boolean shows(int start, int span)
    {
        // Three samples are the 45 in effect at the start plus the 30 and the 60; the last
        // timestamp must be the 60's.
        return chart.sampleBuffer.startTime == start && chart.sampleBuffer.endTime == start + span
            && chart.channels[0].samples != null && chart.channels[0].samples.length == 3
            && chart.channels[0].samples[2].timestamp == second;
    }

    static int x(long ms)
    {
        // Milliseconds become whole seconds before the offset from startTime. Example: width 400
        // and span 40 put a sample 10 s in at left + 100.
        return (int) (chart.innerBox.left + (double) (ms / 1000 - chart.startTime) * chart.innerBox.width() / chart.timeSpan);
    }

    static int y(double value)
    {
        // Assumes a 0 to 100 value axis. Example: 30 on a 200-pixel-high box is bottom - 60.
        return (int) (chart.innerBox.bottom - value * chart.innerBox.height() / 100);
    }

    @Test
    public void aHistoryReplyDrawsTheRecordedSamplesWhereTheAxesPutThem() throws Exception
    {
        BufferedImage image = new BufferedImage(900, 560, BufferedImage.TYPE_INT_RGB);
        // Painting runs on the event thread and finishes before the pixels are read.
        SwingUtilities.invokeAndWait(() -> picture.paintOverlay(image.getGraphics()));
        // At the midpoint a sloped line would show 45; the two checks below require 30 and not 60,
        // so the pen holds a value until the next sample.
        int between = (x(first) + x(second)) / 2;
        assertEquals(Color.blue.getRGB(), image.getRGB(between, y(30)), "30 until the second sample");
        assertNotEquals(Color.blue.getRGB(), image.getRGB(between, y(60)));
        assertEquals(Color.blue.getRGB(), image.getRGB(x(second) + 4, y(60)), "60 after it");
        // Three pixels left of the inner box must stay unpainted, so the pen is clipped there.
        assertNotEquals(Color.blue.getRGB(), image.getRGB(chart.innerBox.left - 3, y(60)), "nothing left of the inner box");
    }

    @Test
    public void aRealTimeTrendAdvancesAfterItsInterval() throws Exception
    {
        // Variable 0/2 is switched on for this test and off again in finally, whatever the
        // outcome.
        TimelineChart live = (TimelineChart) picture.document.elements[2];
        set(0, 2, Boolean.TRUE);
        set(1, 1, Double.valueOf(40));
        try
        {
            // Samples hold pixel heights, value * height / 100 in integer arithmetic. Example: 40
            // on a 200-pixel box is 80.
            TestHost.waitFor("sampled", () -> live.series[1].samples[live.tail] == 40 * live.innerBox.height() / 100
                && live.series[2].samples[live.tail] == 70 * live.innerBox.height() / 100);
            int tail = live.tail;
            short x = live.times[tail];
            assertEquals(live.innerBox.right, x, "the newest sample is at the right edge");
            // After the interval the newest slot moves on and the old sample's x shrinks, so the
            // trace has shifted left.
            TestHost.waitFor("advanced", () -> live.tail != tail && live.times[tail] < x);
        }
        finally
        {
            set(0, 2, Boolean.FALSE);
        }
    }

    static double run(PictureOut.Step... steps)
    {
        ScriptStep[] program = ScriptTest.program(steps);
        // The program is one step longer so it can end with an end token.
        program = java.util.Arrays.copyOf(program, program.length + 1);
        program[program.length - 1] = PictureOut.toStep(PictureOut.end());
        // Slot 43 holds the script runner; only the numeric result is returned.
        return ((ScriptRunner) host.applet.context.getSlot(43)).evaluate(program).number;
    }

    static double statistic(String what)
    {
        // Builds call 4 with the arguments 7, 1 and the statistic's name in parentheses, then runs
        // it.
        return run(PictureOut.call(4), PictureOut.op('('), PictureOut.num(7), PictureOut.op(','), PictureOut.num(1),
            PictureOut.op(','), PictureOut.text(what), PictureOut.op(')'));
    }

    @Test
    public void statisticsCountTheSampleInEffectAtTheStart() throws Exception
    {
        assertEquals(60, statistic("maxvalue"));
        assertEquals(30, statistic("minvalue"));
        // (45 + 30 + 60) / 3 = 45, so the average counts each sample once and the 45 at the start
        // is included.
        assertEquals(45, statistic("averagevalue"), "45 at the start, 30 and 60");
        assertEquals(0, statistic("stddevvalue"));
        // The window's middle is about 20 s after the start, long after the 60 at about 2 s, so
        // the value there is 60.
        assertEquals(60, run(PictureOut.call(5), PictureOut.op('('), PictureOut.num(7), PictureOut.op(','),
            PictureOut.num(0.5), PictureOut.op(','), PictureOut.num(1), PictureOut.op(','), PictureOut.text("value"),
            PictureOut.op(')')), "the value in the middle of the window");
        // Only the 60 falls in the second half of the window, so label 16 shows 60.0.
        TestHost.waitFor("the mean of the second half", () -> ((LabelElement) picture.document.elements[16]).text.equals("60.0"));
        assertEquals(0, run(PictureOut.call(4), PictureOut.op('('), PictureOut.num(7), PictureOut.op(','), PictureOut.num(3),
            PictureOut.op(','), PictureOut.text("maxvalue"), PictureOut.op(')')), "a pen with no samples");
    }

    @Test
    public void aWindowThatAPaintShowedBeforeItWasHandedOnIsStillAskedFor() throws Exception
    {
        int start = (int) (first / 1000);
        VariableDb db = (VariableDb) host.applet.context.getSlot(44);
        try
        {
            // The new start is set in the local database only. The paint below moves the chart
            // first, and only flushChanges hands the start on. The sample query must still go out
            // after that.
            db.setVarFloat((short) 0, chart.objectId, (short) 24, start - 10, start - 10);
            SwingUtilities.invokeAndWait(() -> picture.paintOverlay(new BufferedImage(900, 560, BufferedImage.TYPE_INT_RGB).getGraphics()));
            assertEquals(start - 10, chart.startTime, "the paint moved the chart");
            db.flushChanges();
            TestHost.waitFor("asked for", () -> chart.sampleBuffer.startTime == start - 10);
        }
        finally
        {
            window(start, 40);
        }
    }

    static void press(int element, int start, int span) throws Exception
    {
        DiagramElement button = picture.document.elements[element];
        // (2, 2) lies inside the element in its own coordinates.
        button.onMouseDown(2, 2);
        button.onMouseUp(2, 2);
        TestHost.waitFor("window " + start + " " + span, () -> chart.startTime == start && chart.timeSpan == span);
    }

    @Test
    public void theButtonsScrollAndZoomTheWindowAndAssignAPen() throws Exception
    {
        int start = (int) (first / 1000);
        try
        {
            // Each button works on the current window. Back: start-20 with span 40. Forward:
            // start. Zoom in on the middle: start+10 with span 20. Zoom out: start again with span
            // 40.
            press(3, start - 20, 40);
            press(4, start, 40);
            press(5, start + 10, 20);
            Thread.sleep(1000);
            press(6, start, 40);
            // Label 18 shows the span as hours:minutes:seconds.
            TestHost.waitFor("the window's length", () -> ((LabelElement) picture.document.elements[18]).text.equals("00:00:40"));
            press(12, start - 3600, 40);
            // Button 12 moves the window back 3600 s, and the chart writes the new start to the
            // server's field 24.
            TestHost.waitFor("at the server", () -> Integer.valueOf(start - 3600).equals(TestHost.server.values.get(PlantServer.key(0, 7, 24))));
            DiagramElement pen = picture.document.elements[9];
            pen.onMouseDown(2, 2);
            pen.onMouseUp(2, 2);
            // args[0] is the id and args[2] the table, as PictureOut.var lays them out, so pen 2
            // now reads table 1, variable 1.
            TestHost.waitFor("pen 2 shows IO2's Flow", () -> chart.channels[1].expression.getSteps()[0].args[0] == 1
                && chart.channels[1].expression.getSteps()[0].args[2] == 1);
        }
        finally
        {
            window(start, 40);
        }
    }

    @Test
    public void theSettingsDialogSetsTheWindow() throws Exception
    {
        int start = (int) (first / 1000);
        DiagramElement settings = picture.document.elements[8];
        // The press runs on its own thread, so the test can wait for the dialog and fill it in
        // whether or not the press returns while the dialog is open.
        new Thread(() -> settings.onMouseDown(2, 2)).start();
        // Slot 19 holds the picture desktop that owns the settings dialog.
        PictureDesktop screen = (PictureDesktop) host.applet.context.getSlot(19);
        TestHost.waitFor("dialog", () -> screen.settingsDialog != null && screen.settingsDialog.dialog.isShowing());
        SettingsDialog dialog = screen.settingsDialog;
        assertEquals("40", dialog.getSpanSeconds());
        // The start goes 60 s before the 30 and the span becomes 2 min 0 s, so the chart must end
        // up at start-60 with 120 s.
        DateTime date = new DateTime((start - 60) * 1000L);
        // The Swing fields are filled on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            dialog.setStartYear(String.valueOf(date.getYear() + 1900));
            dialog.setStartMonth(String.valueOf(date.getMonth() + 1));
            dialog.setStartDay(String.valueOf(date.getDay()));
            dialog.setStartHour(String.valueOf(date.getHours()));
            dialog.setStartMinute(String.valueOf(date.getMinutes()));
            dialog.setStartSecond(String.valueOf(date.getSeconds()));
            dialog.setSpanMinutes("2");
            dialog.setSpanSeconds("0");
        });
        TestHost.click(dialog.dialog, "OK");
        try
        {
            TestHost.waitFor("new window", () -> chart.startTime == start - 60 && chart.timeSpan == 120);
            // Besides moving, the chart must ask the server for samples from the new start.
            TestHost.waitFor("queried", () -> chart.sampleBuffer.startTime == start - 60);
        }
        finally
        {
            window(start, 40);
        }
    }
}
