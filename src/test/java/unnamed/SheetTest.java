/*
 * Checks the Report picture's spreadsheet: cells linked to plant values, a sheet pushed by the
 * server, report history filling a range, printing of the picture and the sheet, pages opened by
 * the server, and cell references. The fixture opens the Report picture on a connected host once
 * and keeps its first sheet item. Every test reads that sheet and some change it, so a test that
 * rewrites cells puts them back in finally. Values are driven by writing to the test server and
 * polling until the sheet or a label shows them.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayInputStream;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.PictureOut;
import stubs.PlantServer;

/** The report sheet, what the server puts into it, and printing. */
public class SheetTest
{
    /**
     * The title cell's fill, compared by RGB in the painted grid and on the printed sheet page.
     */
    static final Color TITLE = new Color(255, 255, 200);
    static TestHost host;
    static PictureWindow picture;
    static SpreadSheet sheet;

    @BeforeAll
    static void start() throws Exception
    {
        host = new TestHost("plant");
        picture = PictureTest.openConnected(host, "Report");
        sheet = picture.document.items[0];
    }

    @AfterAll
    static void stop() throws Exception
    {
        host.close();
    }

    static String label(int element)
    {
        return ((LabelElement) picture.document.elements[element]).text;
    }

    static BufferedImage grid() throws Exception
    {
        // Paints the grid on the event thread into a 540 x 240 RGB image, whose pixels are checked
        // for fills, merges and borders.
        BufferedImage image = new BufferedImage(540, 240, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> sheet.paintGrid(image.getGraphics(), new Rectangle(0, 0, 540, 240)));
        return image;
    }

    @Test
    public void aSheetPictureDrawsItsCellsAndItsLinkedCellFollowsTheValue() throws Exception
    {
        // A3 is linked to (0, 1) and shows two decimals, while labels 4 and 6 read the raw value,
        // one by name and one by row and column.
        TestHost.server.write(PlantServer.key(0, 1, 1), Double.valueOf(42.5));
        TestHost.waitFor("linked cell", () -> "42.50".equals(sheet.getText("A3")));
        TestHost.waitFor("read by name and by row and column", () -> "42.5".equals(label(4)) && "42.5".equals(label(6)));
        assertEquals("24-03-15", label(8));
        // Label 9 shows a date cell as epoch seconds at midnight in the JVM's default zone, so the
        // expected text is computed the same way.
        assertEquals(String.valueOf(java.time.LocalDate.of(2024, 3, 15).atStartOfDay(java.time.ZoneId.systemDefault())
            .toEpochSecond()), label(9));
        assertEquals("Daily report", sheet.getText("A1"));
        assertEquals("Flow", sheet.getText("C2"));
        BufferedImage image = grid();
        // y 10 is in the title row: x 10 and x 250 lie inside the merged A1:C1 span, and x 300
        // lies beyond it in D1.
        assertEquals(TITLE.getRGB(), image.getRGB(10, 10), "the title's fill");
        assertEquals(TITLE.getRGB(), image.getRGB(250, 10), "merged over A1:C1");
        assertNotEquals(TITLE.getRGB(), image.getRGB(300, 10), "D1 is not merged");
        // x 0, y 50 falls on A3's left border line.
        assertEquals(Color.black.getRGB(), image.getRGB(0, 50), "A3's left border");
    }

    @Test
    public void thePushedSheetReplacesTheCells() throws Exception
    {
        try
        {
            // Sheet Daily replaces the texts: C2 and C3 change, D2 takes the current level as
            // text, and A2 is emptied.
            TestHost.server.command("plant", "ID=push&sheet=Daily");
            TestHost.waitFor("pushed", () -> "Level".equals(sheet.getText("C2")) && "Pump".equals(sheet.getText("C3")));
            assertEquals(String.valueOf(TestHost.server.values.get(PlantServer.key(0, 1, 1))), sheet.getText("D2"));
            assertEquals("", sheet.getText("A2"), "cleared");
            assertNotEquals(34850, sheet.getGrid().getCell(1, 0).getAlignment(), "a cleared cell is no number");
            TestHost.server.write(PlantServer.key(0, 1, 1), Double.valueOf(33));
            // A3 keeps its link to the level after the push.
            TestHost.waitFor("the linked cell still follows the level", () -> "33.00".equals(sheet.getText("A3")));
            assertEquals("Pump", sheet.getText("C3"));
        }
        finally
        {
            // setCellText takes a 1-based row and then a column, so (2, 3) is C2; only the cells
            // the push changed and other tests read are restored.
            sheet.setCellText(1, 1, "Daily report");
            sheet.setCellText(2, 1, "Level");
            sheet.setCellText(2, 2, "Temp");
            sheet.setCellText(2, 3, "Flow");
        }
    }

    @Test
    public void aReportHistoryReplyFillsItsRange() throws Exception
    {
        // Level goes from 10 to 40 just over two seconds apart, so the history holds both samples.
        TestHost.server.write(PlantServer.key(0, 1, 1), Double.valueOf(10));
        Thread.sleep(2100);
        TestHost.server.write(PlantServer.key(0, 1, 1), Double.valueOf(40));
        List<Object[]> level = TestHost.server.history.get(PlantServer.key(0, 1, 1));
        // Index 0 of a history entry is the time in milliseconds; second is the second in which 40
        // was written.
        long second = (Long) level.get(level.size() - 1)[0] / 1000;
        // With the clock at second + 1, a query from second - 1 in one-second steps covers second
        // - 1 to second + 2. A5 and A6 show 10 and A7 shows 40, while A8's time is still ahead and
        // shows a dash.
        TestHost.waitFor("a second later", () -> System.currentTimeMillis() / 1000 == second + 1);
        // ReportQuery(sheet 1, mode 0, "Level", title, start, every second, "A5:A8")
        ScriptStep[] program = ScriptTest.program(PictureOut.call(15), PictureOut.op('('), PictureOut.num(1), PictureOut.op(','),
            PictureOut.num(0), PictureOut.op(','), PictureOut.text("Level"), PictureOut.op(','), PictureOut.text("Level"),
            PictureOut.op(','), PictureOut.num(second - 1), PictureOut.op(','), PictureOut.num(1), PictureOut.op(','),
            PictureOut.text("A5:A8"), PictureOut.op(')'), PictureOut.end());
        ((ScriptRunner) host.applet.context.getSlot(43)).evaluate(program);
        // the range fills from its last cell back, so A5 is written last
        TestHost.waitFor("filled", () -> "-".equals(sheet.getText("A8")) && sheet.getText("A5").matches("[0-9.]+"));
        assertEquals(10, Double.parseDouble(sheet.getText("A5")), "in effect a second before");
        assertEquals(10, Double.parseDouble(sheet.getText("A6")));
        assertEquals(40, Double.parseDouble(sheet.getText("A7")));
    }

    @Test
    public void aReportReplyCutShortIsNotTakenAsRead() throws Exception
    {
        // Ten zero bytes are fewer than a full reply, so readFrom must return false.
        assertFalse(new ReportQuery().readFrom(new DataReader(new ByteArrayInputStream(new byte[10]))));
    }

    /** A page as a printer gets it: asked for twice with one format, as Java does; null past the last. */
    static BufferedImage page(Printable printable, int index) throws Exception
    {
        // Each pass gets a fresh white 612 x 792 page, the size of a letter page at 72 points per
        // inch. Only the last pass is returned, and NO_SUCH_PAGE on either pass gives null.
        PageFormat format = new PageFormat();
        BufferedImage image = null;
        for (int pass = 0; pass < 2; pass++)
        {
            image = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, 612, 792);
            if (printable.print(g, format, index) == Printable.NO_SUCH_PAGE) return null;
        }
        return image;
    }

    @Test
    public void thePagesPrintThePictureInsideTheMarginsAndTheSheet() throws Exception
    {
        ImagePrinter printer = new ImagePrinter(picture);
        printer.layout(0, 0, 100, 100, 1);
        BufferedImage printed = page(printer, 0);
        assertNull(page(printer, 1));
        // the whole picture (700 x 460) fills the imageable area (72, 72, 468 x 648 on a letter page); the History button sits at 575-685, 10-38
        int x = 72 + 590 * 468 / 700;
        // Integer arithmetic: x = 72 + 276120 / 700 = 72 + 394 = 466 and y = 72 + 12960 / 460 = 72
        // + 28 = 100, both inside the scaled button.
        int y = 72 + 20 * 648 / 460;
        assertEquals(Color.lightGray.getRGB(), printed.getRGB(x, y), "the button");
        // 36, 36 lies inside the one-inch page margin, outside the imageable area.
        assertEquals(Color.white.getRGB(), printed.getRGB(36, 36), "nothing in the printer's margin");
        // The sheet page scales 720 sheet pixels to 468, so x 40 of the title lands at 72 + 26 =
        // 98.
        assertEquals(TITLE.getRGB(), page(new PagePrinter(sheet), 0).getRGB(72 + 40 * 468 / 720, 72 + 5), "the title's fill");
    }

    @Test
    public void theServerOpensPages() throws Exception
    {
        // A relative url resolves against the group's document base to /plant/help.html, while
        // /other.html with mode 2 goes to the server root.
        TestHost.server.command("plant", "ID=page&url=help.html");
        TestHost.waitFor("mode 0", () -> host.shown != null && host.shown.getPath().equals("/plant/help.html"));
        TestHost.server.command("plant", "ID=page&url=/other.html&mode=2");
        TestHost.waitFor("mode 2", () -> host.shown.getPath().equals("/other.html"));
    }

    @Test
    public void cellReferencesNumberFormatsAndMerges() throws Exception
    {
        // Letters give a 0-based column index that is kept in row, and the digits go into column.
        // B12 gives 1 and 12, AB gives 26 + 1 = 27, and three letters give -1.
        CellPosition ref = SpreadSheet.parseCellRef("B12");
        assertEquals(1, ref.row, "letters give the column, kept in row");
        assertEquals(12, ref.column);
        assertEquals(27, SpreadSheet.parseCellRef("AB3").row);
        assertEquals(-1, SpreadSheet.parseCellRef("ABC3").row);
        EventGrid grid = sheet.getGrid();
        // getMergedCell maps C1 at (0, 2) to the A1 cell that draws the merge.
        assertEquals(grid.getCell(0, 0), grid.getMergedCell(0, 2), "C1 is drawn from A1");
        // B1 lies inside the merge and reports its full 290-pixel width, while B2 has its own 90.
        assertEquals(new java.awt.Dimension(290, 20), grid.getCellSize(0, 1));
        assertEquals(new java.awt.Dimension(90, 20), grid.getCellSize(1, 1));
        Bounds merged = grid.getCellBounds(0, 2);
        // The merged right edge is A1's left plus 289, so the bounds cover 290 pixels inclusively.
        assertEquals(grid.getCellBounds(0, 0).left + 289, merged.right, "C1 repaints the whole merged range");
        // setNumber also takes a 1-based row and column, so (3, 1) is A3, which rounds to two
        // decimals.
        sheet.setNumber(3, 1, 1234.567);
        assertEquals("1234.57", sheet.getText("A3"), "A3's format: two decimals");
    }
}
