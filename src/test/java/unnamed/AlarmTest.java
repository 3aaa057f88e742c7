/*
 * Exercises the alarm picture's two alarm windows against the stub plant server: a real-time list
 * that keeps one row per alarming tag and a log that keeps every record. start() boots one host
 * shared by all tests and waits for the connection. It then writes the baseline values, under
 * which no tag alarms, and opens the "Alarms" picture. Each test raises alarms by writing values
 * through set() and must write the baseline back, because quiet() runs before every test and waits
 * until the real-time list is empty and its counter is zero. Rows are read by refreshing the
 * window's buffer on the Swing thread and then reading cell text column by column.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.PlantServer;

/** The alarm windows show the server's alarm records, and their toolbar filters them. */
public class AlarmTest
{
    /**
     * Created once in start() and closed once in stop(), so every test works against the same
     * applet, connection and open picture.
     */
    static TestHost host;
    static MainPanel main;
    static PictureTable table;
    static AlarmWindow alarms;
    static AlarmWindow log;

    @BeforeAll
    static void start() throws Exception
    {
        host = new TestHost("plant");
        main = PictureTest.started(host);
        // The cast requires context slot 9 to hold the PictureTable; the same slot is read this
        // way in the other test classes.
        table = (PictureTable) host.applet.context.getSlot(9);
        // The baseline writes below come only after the toolbar reaches state 1, the state these
        // tests wait for as "connected".
        TestHost.waitFor("connected", () -> main.userToolBar.state == 1);
        set(0, 1, Double.valueOf(50));
        set(0, 2, Boolean.FALSE);
        set(1, 1, Double.valueOf(20));
        // groups[0] is used as the real-time list (it has a record counter that returns to zero)
        // and groups[1] as the log, which keeps resumed records.
        PictureWindow picture = PictureTest.open(main, table, "Alarms");
        alarms = picture.document.groups[0];
        log = picture.document.groups[1];
    }

    @org.junit.jupiter.api.BeforeEach
    void quiet() throws Exception
    {
        // This waits rather than asserts, because the previous test's restoring writes reach the
        // client asynchronously; if a test leaves a tag alarming, every later test times out here.
        TestHost.waitFor("no alarms", () -> tags(alarms).isEmpty() && alarms.recordCount == 0);
    }

    @AfterAll
    static void stop() throws Exception
    {
        host.close();
    }

    static void set(int t, int id, Object value)
    {
        // Writes on the shared stub server under PlantServer.key(t, id, 1), the same key form the
        // tests check when the client writes back, so the value is pushed to the connected client
        // as if another station had changed it.
        TestHost.server.write(PlantServer.key(t, id, 1), value);
    }

    /** The tag names of a window's rows, top to bottom, as its grid paints them. */
    static List<String> rows(AlarmWindow h, int column)
    {
        try
        {
            // updateBuffer runs on the Swing thread and is awaited, so the cell text read below
            // matches what the grid would paint now rather than a stale buffer.
            SwingUtilities.invokeAndWait(() -> h.dataModel.updateBuffer());
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        List<String> rows = new ArrayList<String>();
        // Reading starts at row 1 and stops at the first null or empty cell, so at most 11 rows
        // come back and a gap ends the list early.
        for (int r = 1; r < 12; r++)
        {
            String text = h.dataModel.getCellText(r, column);
            if (text == null || text.length() == 0) break;
            rows.add(text);
        }
        return rows;
    }

    static List<String> tags(AlarmWindow h)
    {
        // Column 2 holds the tag name; other tests read column 3 for the alarm type, 4 for the
        // value and 9 for the log's event.
        return rows(h, 2);
    }

    @Test
    public void theRealTimeListKeepsOneRowPerTagWhileTheLogKeepsEveryRecordNewestFirst() throws Exception
    {
        set(0, 1, Double.valueOf(95));
        TestHost.waitFor("new row", () -> tags(alarms).contains("Level"));
        TestHost.waitFor("the counter", () -> alarms.recordCount == 1);
        VariableDb db = (VariableDb) host.applet.context.getSlot(44);
        // Variable (0, 14, 1) in the variable database must turn true once a new alarm has
        // arrived.
        TestHost.waitFor("the new-alarm variable", () -> db.getVarBool((short) 0, (short) 14, (short) 1));
        set(0, 1, Double.valueOf(85));
        TestHost.waitFor("replaced", () -> rows(alarms, 3).contains("High Level"));
        // Exactly one "Level" row proves that the High alarm replaced the HiHi row in place
        // instead of adding a second row.
        assertEquals(1, tags(alarms).stream().filter("Level"::equals).count());
        assertFalse(rows(alarms, 3).contains("HiHi Level"));
        set(0, 1, Double.valueOf(50));
        TestHost.waitFor("restored", () -> !tags(alarms).contains("Level"));
        List<String> level = new ArrayList<String>();
        // Columns 9, 3 and 4 are read in the same row order, so index i in the three lists
        // describes one record; only types ending in "Level" are kept, so records of other tags in
        // between don't count. The wait ends when at least four such records exist and the newest
        // is a Resume.
        TestHost.waitFor("logged", () -> {
            List<String> events = rows(log, 9);
            List<String> types = rows(log, 3);
            List<String> values = rows(log, 4);
            level.clear();
            for (int i = 0; i < events.size(); i++)
            {
                if (types.get(i).endsWith("Level")) level.add(events.get(i) + " " + types.get(i) + " " + values.get(i));
            }
            return level.size() >= 4 && level.get(0).startsWith("Resume");
        });
        // Trace: writing 95 logs Alarm HiHi 95.0; writing 85 logs Resume HiHi 95.0 and Alarm High
        // 85.0; writing 50 logs Resume High 85.0. Newest first, this gives the expected list, and
        // each resume keeps its alarm's value rather than the current 50.
        assertEquals(List.of("Resume High Level 85.0", "Alarm High Level 85.0", "Resume HiHi Level 95.0", "Alarm HiHi Level 95.0"),
            level.subList(0, 4), "a resume shows the value its alarm was raised with");
    }

    @Test
    public void choosingTheOtherServerAsksForItsAlarms() throws Exception
    {
        set(0, 1, Double.valueOf(95));
        TestHost.waitFor("SERVER1's alarm", () -> tags(alarms).contains("Level"));
        try
        {
            // Selection "1,0" picks the second server. The wait also requires that some stub
            // client has a window whose second field is "SERVER2", which proves the client asked
            // that server for its alarms and did not just clear the list.
            alarms.buttonsHelper.infoPanel.applySelection("1,0");
            TestHost.waitFor("SERVER2 has none", () -> tags(alarms).isEmpty() && alarms.recordCount == 0
                && TestHost.server.clientList().stream().anyMatch(c -> c.windows.values().stream().anyMatch(w -> "SERVER2".equals(w[1]))));
        }
        finally
        {
            // Done in finally so the following tests see SERVER1 again even when the wait above
            // times out.
            alarms.buttonsHelper.infoPanel.applySelection("0,0");
        }
        TestHost.waitFor("SERVER1's again", () -> tags(alarms).contains("Level"));
        set(0, 1, Double.valueOf(50));
        TestHost.waitFor("restored", () -> !tags(alarms).contains("Level"));
    }

    /** Presses a toolbar button (its dialog blocks), changes the dialog and confirms it. */
    static <T extends JDialog> T openDialog(ButtonElement button, Class<T> type) throws Exception
    {
        // onMouseDown does not return while the dialog it opens is showing, so it runs on its own
        // thread and the caller polls until a dialog of the requested class appears.
        new Thread(() -> button.onMouseDown(2, 2)).start();
        TestHost.waitFor("dialog", () -> TestHost.showing(type) != null);
        return TestHost.showing(type);
    }

    @Test
    public void theToolbarsFilterDialogsChangeWhatIsShown() throws Exception
    {
        try
        {
            filters();
        }
        finally
        {
            // These resets undo whatever filters() changed, even when it failed midway: all cause
            // and event filter bytes set to 1, stations SERVER1 and IO2, level 0 and maximum
            // priority 999, the values the other tests rely on.
            java.util.Arrays.fill(alarms.causeFilter, (byte) 1);
            java.util.Arrays.fill(log.eventFilter, (byte) 1);
            alarms.auxNames = new String[] {"SERVER1", "IO2"};
            alarms.level = 0;
            alarms.maxPriority = 999;
        }
    }

    static void filters() throws Exception
    {
        set(0, 1, Double.valueOf(95));
        set(0, 2, Boolean.TRUE);
        set(1, 1, Double.valueOf(48));
        TestHost.waitFor("three alarms", () -> tags(alarms).containsAll(List.of("Level", "Pump", "Flow")));

        AlarmTypeDialog causes = openDialog(alarms.buttonsHelper.button3, AlarmTypeDialog.class);
        // Unchecking HiHi hides Level, which alarms at 95. The filter byte at index 3 is set back
        // to 1 afterwards, so the station step below can expect Level to show again.
        SwingUtilities.invokeAndWait(() -> causes.hiHiBox.setSelected(false));
        TestHost.click(causes, "OK");
        assertFalse(tags(alarms).contains("Level"), "cause HiHi hidden");
        assertTrue(tags(alarms).contains("Pump"));
        alarms.causeFilter[3] = 1;

        ItemSelectDialog stations = openDialog(alarms.buttonsHelper.button7, ItemSelectDialog.class);
        // Unchecking the second station hides Flow, which is written with t = 1, while Level
        // stays.
        SwingUtilities.invokeAndWait(() -> stations.items[1].setSelected(false));
        TestHost.click(stations, "OK");
        assertFalse(tags(alarms).contains("Flow"), "station IO2 hidden");
        assertTrue(tags(alarms).contains("Level"));

        TreeDialog groups = openDialog(alarms.buttonsHelper.button6, TreeDialog.class);
        // Selecting tree row 2 restricts the list to the Pumps group. Only Pump remains, because
        // Level is outside the group and Flow is still hidden by the station filter.
        SwingUtilities.invokeAndWait(() -> groups.tree.setSelectionRow(2));
        TestHost.click(groups, "OK");
        assertEquals(List.of("Pump"), tags(alarms), "group Pumps only");

        PriorityDialog priority = openDialog(alarms.buttonsHelper.button5, PriorityDialog.class);
        // A maximum priority of 1 hides the pump's priority-2 alarm, and the client must also
        // write the limit 1 to key (0, 6, 30) on the server.
        SwingUtilities.invokeAndWait(() -> priority.priorityField.setText("1"));
        TestHost.click(priority, "OK");
        assertEquals(List.of(), tags(alarms), "the pump's priority 2 is above 1");
        TestHost.waitFor("priority written", () -> Double.valueOf(1).equals(TestHost.server.values.get(PlantServer.key(0, 6, 30))));

        AlarmEventDialog events = openDialog(log.buttonsHelper.button4, AlarmEventDialog.class);
        // The event filter belongs to the log's toolbar, and unchecking Resume hides every resume
        // record while alarm records stay.
        SwingUtilities.invokeAndWait(() -> events.resumeBox.setSelected(false));
        TestHost.click(events, "OK");
        assertFalse(rows(log, 9).contains("Resume"), "resume records hidden");
        assertTrue(rows(log, 9).contains("Alarm"));

        set(0, 1, Double.valueOf(50));
        set(0, 2, Boolean.FALSE);
        set(1, 1, Double.valueOf(20));
    }
}
