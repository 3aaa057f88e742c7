/*
 * Checks the live data path through a host of its own in each test. The first test covers a server
 * value shown at start, a value pushed later by the server (moving both the level label and the
 * tank fill) and a client write that reaches the server. The second test covers the disconnect and
 * connect commands, a refusal when the server allows no clients, and a message from the server
 * that ends the connection. Each test closes its host, and the first writes the level tag back to
 * 35 afterwards.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

import stubs.PlantServer;

/** Values come live from the server, go back to it, and the link follows the server. */
public class LiveValuesTest
{
    static LabelElement levelText(PictureWindow main)
    {
        // Element 2 of the "Main" picture is the level label that shows the value of key (0, 1,
        // 1).
        return (LabelElement) main.document.elements[2];
    }

    @Test
    public void valuesReachThePictureAndWritesGoBackToEveryClient() throws Exception
    {
        TestHost host = new TestHost("plant");
        TestHost.server.write(PlantServer.key(0, 1, 1), Double.valueOf(35));
        MainPanel main = PictureTest.started(host);
        PictureTable table = (PictureTable) host.applet.context.getSlot(9);
        PictureWindow picture = (PictureWindow) table.pictures[PictureTest.index(table, "Main")].window;
        TestHost.waitFor("connected", () -> main.userToolBar.state == 1);
        assertEquals("Ready", main.statusLabel.getText());
        // The label shows the value as Java prints a double, so 35 written as a Double reads
        // "35.0".
        TestHost.waitFor("initial value", () -> levelText(picture).text.equals("35.0"));

        // another client writes: the server sends it to everyone, the label and the tank follow
        TestHost.server.write(PlantServer.key(0, 1, 1), Double.valueOf(80));
        TestHost.waitFor("pushed value", () -> levelText(picture).text.equals("80.0"));
        ColoredBarGauge fill = (ColoredBarGauge) picture.document.elements[0].children[0];
        // The fill length is proportional to the value: 80 / 100 × 240 = 192 pixels.
        assertEquals(192, fill.length, "80% of the 240-pixel tank");

        // this client writes: the value goes to the server and comes back
        VariableDb db = (VariableDb) host.applet.context.getSlot(44);
        // Writing through the variable database is what sends the value to the server; the wait
        // checks it arrived under key (0, 5, 1).
        db.setVarDouble((short) 0, (short) 5, (short) 1, 42.5);
        TestHost.waitFor("written value", () -> Double.valueOf(42.5).equals(TestHost.server.values.get(PlantServer.key(0, 5, 1))));
        host.close();
        TestHost.server.write(PlantServer.key(0, 1, 1), Double.valueOf(35));
    }

    @Test
    public void disconnectConnectAndTheServersRefusals() throws Exception
    {
        TestHost host = new TestHost("plant");
        MainPanel main = PictureTest.started(host);
        TestHost.waitFor("connected", () -> main.userToolBar.state == 1);
        // Actions are looked up by command name and run through performAction, as a menu click
        // would run them.
        main.performAction((CommandAction) main.actions.get("discnt"), null);
        TestHost.waitFor("disconnected", () -> main.userToolBar.state == 0);
        assertTrue(((CommandAction) main.actions.get("connect")).isEnabled());
        main.performAction((CommandAction) main.actions.get("connect"), null);
        TestHost.waitFor("reconnected", () -> main.userToolBar.state == 1);

        // With maxClients at 0 the server refuses the next connection, and the client must show a
        // dialog and fall back to state 0. The limit goes back to 8 so the reconnect below
        // succeeds.
        TestHost.server.maxClients = 0;
        main.performAction((CommandAction) main.actions.get("discnt"), null);
        main.performAction((CommandAction) main.actions.get("connect"), null);
        TestHost.waitFor("too many clients", () -> TestHost.showing(JDialog.class) != null);
        TestHost.click(TestHost.showing(JDialog.class), "OK");
        TestHost.waitFor("refused", () -> main.userToolBar.state == 0);
        TestHost.server.maxClients = 8;

        main.performAction((CommandAction) main.actions.get("connect"), null);
        TestHost.waitFor("reconnected", () -> main.userToolBar.state == 1 && TestHost.server.clientList().size() == 1);
        // The server sends the single int 514 to the only connected client. The client must then
        // show a dialog, drop to state 0 and disable the disconnect command.
        TestHost.server.clientList().get(0).send(new stubs.PlantWriter.Out().i(514));
        TestHost.waitFor("server closed", () -> TestHost.showing(JDialog.class) != null);
        TestHost.click(TestHost.showing(JDialog.class), "OK");
        assertEquals(0, main.userToolBar.state);
        assertFalse(((CommandAction) main.actions.get("discnt")).isEnabled());
        host.close();
    }
}
