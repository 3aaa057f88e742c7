/*
 * Opens the "Old alarms" picture on the "old" plant and raises a pump alarm. It checks that the
 * window carries version 0x3c, that the server received its query under the window key "false 13",
 * and that the record arrives. It then paints the window into an image and searches for red, and
 * finally draws a low-level record through a canvas that records its text. The finally block
 * writes back the baseline values used by AlarmTest and closes the host.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The old alarm window, on a 6.00 plant (group old, whose pictures are all of that version). */
public class OldAlarmTest
{
    @Test
    public void aVersion600PictureAsksTheOldWayAndDrawsItsOwnRows() throws Exception
    {
        TestHost host = new TestHost("old");
        PictureWindow old = PictureTest.openConnected(host, "Old alarms");
        AlarmTest.set(0, 2, Boolean.TRUE);
        AlarmWindow h = old.document.groups[0];
        assertEquals(0x3c, h.version);
        // The stub server keeps the windows each client asked for. A key of "false 13" shows the
        // query came in the old form.
        TestHost.waitFor("old query", () -> TestHost.server.clientList().stream().anyMatch(c -> c.windows.containsKey("false 13")));
        // The newest record sits at index size - 1 and must belong to tag 2 with event type 32.
        TestHost.waitFor("pump alarm", () -> h.size > 0 && h.records[h.size - 1].tagId == 2 && h.records[h.size - 1].eventType == 32);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(760, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // Painting into an off-screen image lets the test check pixels. The scan skips the top 13
        // rows and stops as soon as it finds one red pixel.
        h.paintSelf(new PaintCanvas(image.getGraphics()), true);
        boolean red = false;
        for (int x = 10; x < 750 && !red; x++)
        {
            for (int y = 13; y < 290 && !red; y++) red = image.getRGB(x, y) == java.awt.Color.red.getRGB();
        }
        assertTrue(red, "an alarm row in the alarm colour");

        AlarmTest.set(0, 1, Double.valueOf(15));
        try
        {
            // Writing 15 to the level must produce a newest record for tag 1 with cause 16.
            TestHost.waitFor("level low", () -> h.size > 0 && h.records[h.size - 1].tagId == 1 && h.records[h.size - 1].cause == 16);
            List<String> drawn = new ArrayList<String>();
            // Only drawClippedText is overridden, so every text that drawRecord lays out is
            // collected instead of drawn. The row must contain both the value 15.0 and the limit
            // 20.0.
            h.drawRecord(new PaintCanvas(image.getGraphics()) {
                public void drawClippedText(int x, int y, boolean clip, Bounds box, String text)
                {
                    drawn.add(text);
                }
            }, 13, 13, h.records[h.size - 1]);
            assertTrue(drawn.containsAll(List.of("15.0", "20.0")), "the value and the Low limit: " + drawn);
        }
        finally
        {
            AlarmTest.set(0, 1, Double.valueOf(50));
            AlarmTest.set(0, 2, Boolean.FALSE);
            host.close();
        }
    }
}
