/*
 * Tests the main view's picture handling and provides the helpers the other test classes use to
 * start the applet and open pictures. started() runs the host until the main view has a picture
 * board with a connection. open() sends the same "picOpen-" message the menu uses and waits until
 * the picture is loaded and no download is busy. The tests cover opening, raising and closing
 * pictures, a locked picture, a busy download, a failed download, element painting, reads that
 * arrive in pieces, and touch and hover handling.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The main view opens, raises, closes and draws the group's pictures. */
public class PictureTest
{
    static int index(PictureTable table, String name)
    {
        // A linear search by name. A missing picture throws an AssertionError carrying that name,
        // so a typo fails the test at once.
        for (int i = 0; i < table.pictureCount; i++)
        {
            if (table.pictures[i].name.equals(name)) return i;
        }
        throw new AssertionError(name);
    }

    static PictureWindow open(MainPanel main, PictureTable table, String name) throws Exception
    {
        int i = index(table, name);
        main.handleMessage("picOpen-" + i, 0);
        // Both conditions are needed: loaded becomes true for the picture, and busy must be false
        // so the returned window has finished its download.
        TestHost.waitFor(name, () -> table.pictures[i].loaded && !main.busy);
        return (PictureWindow) table.pictures[i].window;
    }

    /** The applet started and connected, with this picture open. */
    static PictureWindow openConnected(TestHost host, String name) throws Exception
    {
        MainPanel main = started(host);
        TestHost.waitFor("connected", () -> main.userToolBar.state == 1);
        return open(main, (PictureTable) host.applet.context.getSlot(9), name);
    }

    static MainPanel started(TestHost host) throws Exception
    {
        host.start();
        // All three must be non-null, because the callers use the picture board and its connection
        // right after this returns.
        TestHost.waitFor("main view", () -> StartTest.mainView(host) != null
            && StartTest.mainView(host).pictureBoard != null && StartTest.mainView(host).pictureBoard.connection != null);
        return StartTest.mainView(host);
    }

    @Test
    public void picturesOpenRaiseAndCloseAndALockedOneClosesWhatItCovers() throws Exception
    {
        TestHost host = new TestHost("plant");
        MainPanel main = started(host);
        PictureTable table = (PictureTable) host.applet.context.getSlot(9);
        assertTrue(table.pictures[index(table, "Main")].loaded, "the preloaded picture is open");

        PictureWindow shapes = open(main, table, "Shapes");
        assertEquals("Shapes", shapes.document.name);
        BufferedImage desktop = new BufferedImage(1000, 700, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> main.pictureBoard.paint(desktop.getGraphics()));
        // Pixel (850, 450) lies right of the Shapes window, so it must still show the gray of the
        // Main picture underneath.
        assertEquals(new Color(230, 230, 230).getRGB(), desktop.getRGB(850, 450), "Main still shows right of Shapes");
        open(main, table, "Trends");
        assertSame(shapes, open(main, table, "Shapes"), "reopening raises the same window");
        // Raising moves the window to the end of the board's children list, which is where the
        // test expects the topmost picture.
        assertSame(shapes, main.pictureBoard.children.get(main.pictureBoard.children.size() - 1));
        assertEquals(1, shapes.borderStyle, "flag 0x80 gives the 3D border");

        assertTrue(main.closePictureByName("Shapes"));
        assertFalse(table.pictures[index(table, "Shapes")].loaded);
        assertFalse(main.pictureBoard.children.contains(shapes));
        // Closing drops the window, so opening again downloads the picture and creates a new
        // window object.
        assertNotSame(shapes, open(main, table, "Shapes"), "the next open downloads it again");

        PictureWindow overview = open(main, table, "Overview");
        assertTrue(overview.titled);
        // Opening the locked Overview closes Main and Trends, which it covers.
        assertFalse(table.pictures[index(table, "Main")].loaded, "the locked picture closed the one it covers");
        assertFalse(table.pictures[index(table, "Trends")].loaded);
        assertTrue(main.pictureBoard.children.contains(overview));
        host.close();
    }

    @Test
    public void openingWhileADownloadRunsLeavesTheInterfaceFree() throws Exception
    {
        TestHost host = new TestHost("plant");
        MainPanel main = started(host);
        PictureTable table = (PictureTable) host.applet.context.getSlot(9);
        int trends = index(table, "Trends");
        // Setting busy to true makes the board act as if a download were running. handleMessage,
        // called on the Swing thread, must return within 5 seconds without loading, and the
        // picture must open once busy is cleared.
        main.busy = true;
        try
        {
            assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> SwingUtilities.invokeAndWait(() -> main.handleMessage("picOpen-" + trends, 0)));
            assertFalse(table.pictures[trends].loaded, "it waits for the download in progress");
        }
        finally
        {
            main.busy = false;
        }
        TestHost.waitFor("then it opens", () -> table.pictures[trends].loaded && !main.busy);
        host.close();
    }

    static void choose(Object menuItem) throws Exception
    {
        // The click runs on the Swing thread, and the test waits until its listeners have
        // finished.
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) menuItem).doClick());
    }

    @Test
    public void theWindowMenuShowsAndClosesAPictureAndSwitchesTheView() throws Exception
    {
        TestHost host = new TestHost("plant");
        MainPanel main = started(host);
        // "select" shows the picture list and "picwnd" the desktop; each check also requires the
        // other one to have no parent.
        choose(((CommandAction) main.actions.get("select")).menuItem);
        assertSame(main, main.pictureList.getParent(), "the picture list");
        assertNull(main.pictureBoard.getDesktop().getParent());
        choose(((CommandAction) main.actions.get("picwnd")).menuItem);
        assertSame(main, main.pictureBoard.getDesktop().getParent(), "the picture desktop");
        assertNull(main.pictureList.getParent());

        PictureTable table = (PictureTable) host.applet.context.getSlot(9);
        int report = index(table, "Report");
        choose(((CommandAction) main.actions.get("picOpen-" + report)).menuItem);
        TestHost.waitFor("shown", () -> table.pictures[report].loaded && !main.busy);
        // Opening a picture adds its closeItem to the picture menu, and choosing that item closes
        // the picture.
        assertTrue(List.of(main.pictureMenu.getMenuComponents()).contains(table.pictures[report].closeItem), "in Close picture");
        choose(table.pictures[report].closeItem);
        assertFalse(table.pictures[report].loaded);
        assertFalse(main.pictureBoard.children.contains(table.pictures[report].window));
        host.close();
    }

    @Test
    public void aFailedDownloadShowsTheError() throws Exception
    {
        TestHost host = new TestHost("plant");
        MainPanel main = started(host);
        PictureTable table = (PictureTable) host.applet.context.getSlot(9);
        int i = index(table, "Report");
        File file = new File(new File(TestHost.plant, "plant"), table.pictures[i].url);
        File moved = new File(file.getPath() + ".away");
        // The picture file is renamed away so the download fails, and it is renamed back in
        // finally so later tests find it.
        assertTrue(file.renameTo(moved));
        try
        {
            main.handleMessage("picOpen-" + i, 0);
            TestHost.waitFor("error", () -> TestHost.showing(JDialog.class) != null);
            TestHost.click(TestHost.showing(JDialog.class), "OK");
            TestHost.waitFor("done", () -> !main.busy);
            assertFalse(table.pictures[i].loaded);
        }
        finally
        {
            moved.renameTo(file);
        }
        host.close();
    }

    static BufferedImage paint(PictureWindow picture)
    {
        BufferedImage image = new BufferedImage(720, 480, BufferedImage.TYPE_INT_RGB);
        // The fill uses the graphics' initial colour, which the pixel checks expect to be white
        // wherever no element draws.
        image.getGraphics().fillRect(0, 0, 720, 480);
        picture.paintOverlay(image.getGraphics());
        return image;
    }

    @Test
    public void bytesThatArriveInPiecesAreReadWhole() throws Exception
    {
        // The stream returns at most one byte per read, so readFully must keep reading until all 9
        // bytes have arrived.
        DataReader reader = new DataReader(new ByteArrayInputStream("CMyButton".getBytes()) {
            public synchronized int read(byte[] b, int off, int len)
            {
                return super.read(b, off, Math.min(len, 1));
            }
        });
        byte[] name = new byte[9];
        reader.readFully(name);
        assertEquals("CMyButton", new String(name));
    }

    @Test
    public void aMenuWithAPlainTouchSetsTheLevelThatMovesAShiftAndFillsAShapelessBar() throws Exception
    {
        TestHost host = new TestHost("plant");
        PictureWindow shapes = openConnected(host, "Shapes");
        MenuElement menu = null;
        for (DiagramElement e : shapes.document.elements) if (e instanceof MenuElement) menu = (MenuElement) e;
        int ball = new Color(0, 160, 0).getRGB();
        // Selection "2,0" is Full and "1,0" is Half. The ball and the bar are checked at fixed
        // pixels, and Half must also write 50 to key (0, 1, 1) on the server.
        menu.applySelection("2,0");
        TestHost.waitFor("Full: the ball at the line's end, the bar full", () -> paint(shapes).getRGB(630, 400) == ball
            && paint(shapes).getRGB(655, 145) == Color.blue.getRGB());
        menu.applySelection("1,0");
        TestHost.waitFor("Half: the ball half way, the bar half full", () -> paint(shapes).getRGB(510, 355) == ball
            && paint(shapes).getRGB(655, 145) == Color.white.getRGB() && paint(shapes).getRGB(655, 215) == Color.blue.getRGB());
        TestHost.waitFor("written", () -> Double.valueOf(50).equals(TestHost.server.values.get(stubs.PlantServer.key(0, 1, 1))));
        host.close();
    }

    @Test
    public void aPlainShapeTakesAPressAndAMenuHoversOnlyOverItself() throws Exception
    {
        TestHost host = new TestHost("plant");
        PictureWindow shapes = openConnected(host, "Shapes");
        // The polygon has no touch handling, so onMouseDown returns false.
        assertFalse(shapes.document.elements[0].onMouseDown(2, 2), "the polygon has no touch");
        MenuElement menu = null;
        for (DiagramElement e : shapes.document.elements) if (e instanceof MenuElement) menu = (MenuElement) e;
        MenuElement setLevel = menu;
        int width = menu.bounds.getWidth();
        int height = menu.bounds.getHeight();
        // Drag coordinates are relative to the menu. A point 5 pixels beyond its width and height
        // must not hover it, while a point 2 pixels inside must.
        SwingUtilities.invokeAndWait(() -> setLevel.onMouseDrag(width + 5, height + 5));
        assertFalse(setLevel.hovered, "below and right of the menu");
        SwingUtilities.invokeAndWait(() -> setLevel.onMouseDrag(width - 2, height - 2));
        assertTrue(setLevel.hovered, "in its lower right corner");
        host.close();
    }

    @Test
    public void patternedFillsAndRotatedPathsKeepTheRoundedCorners()
    {
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        StyleSnapshot brush = new StyleSnapshot();
        brush.flags = 1;
        brush.fillColor = Color.red;
        brush.borderColor = Color.red;
        ShapeTexturePainter painter = new ShapeTexturePainter((Graphics2D) image.getGraphics(), brush);
        painter.fillShape(new RoundRectangle2D.Double(0, 0, 40, 40, 20, 20));
        // Pixel (1, 1) lies outside the arc of 20 at the rounded corner, so it keeps the image's
        // black; (20, 20) is inside and red.
        assertEquals(Color.black.getRGB(), image.getRGB(1, 1), "a rounded corner");
        assertEquals(Color.red.getRGB(), image.getRGB(20, 20));

        RoundRectElement rounded = new RoundRectElement(new Bounds(0, 0, 100, 60));
        rounded.arcWidth = 20;
        rounded.arcHeight = 20;
        PolygonObject path = new PolygonObject();
        // The path is built at angle 0 around the centre (50, 30). Every point must fall within
        // the 100 × 60 box plus one pixel, and x + y > 5 shows that no point sits at the sharp
        // corner (0, 0).
        rounded.buildRotatedPath(path, 0, new Point(50, 30), true);
        assertTrue(path.pointCount > 8);
        for (int i = 0; i < path.pointCount; i++)
        {
            assertTrue(new Rectangle(-1, -1, 103, 63).contains(path.points[i]), path.points[i] + " inside the rectangle");
            assertTrue(path.points[i].x + path.points[i].y > 5, path.points[i] + " cuts the corner");
        }
    }

    @Test
    public void everyElementClassDrawsWhereItsRecordPutsIt() throws Exception
    {
        TestHost host = new TestHost("plant");
        MainPanel main = started(host);
        PictureTable table = (PictureTable) host.applet.context.getSlot(9);
        PictureWindow shapes = open(main, table, "Shapes");
        BufferedImage image = paint(shapes);
        // Each check reads a pixel inside one element class's drawn area, so an element drawn at
        // the wrong place or in the wrong colour fails with its label.
        assertEquals(Color.yellow.getRGB(), image.getRGB(70, 80), "polygon");
        assertEquals(Color.pink.getRGB(), image.getRGB(210, 50), "pie");
        assertEquals(Color.white.getRGB(), image.getRGB(230, 110), "outside the pie");
        assertEquals(Color.blue.getRGB(), image.getRGB(40, 170), "group member");
        assertEquals(Color.orange.getRGB(), image.getRGB(95, 170), "group member");
        assertEquals(Color.red.getRGB(), image.getRGB(385, 165), "stored bitmap, lower left");
        assertEquals(Color.blue.getRGB(), image.getRGB(408, 145), "stored bitmap, upper right");
        assertEquals(new Color(250, 250, 240).getRGB(), image.getRGB(140, 262), "coordinate frame");
        assertEquals(Color.blue.getRGB(), image.getRGB(310, 171), "picture list lines cross");
        host.close();
    }
}
