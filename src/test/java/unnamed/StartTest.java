/*
 * Starts the applet in a new host for each test and checks the start-up paths. An anonymous group
 * reaches the main view directly, while a logon group shows a login dialog that refuses a wrong
 * password and then admits the right one. A password with URL separator characters still logs on,
 * and a cancel or an unknown group leaves a failure text. Each test waits for a MainPanel in the
 * applet's content pane or for a dialog, and then closes its host.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The applet starts, checks its group, logs on and opens the main view. */
public class StartTest
{
    static MainPanel mainView(TestHost host)
    {
        // The main view counts as reached once a MainPanel is a direct child of the applet's
        // content pane.
        for (Component c : host.applet.getContentPane().getComponents())
        {
            if (c instanceof MainPanel) return (MainPanel) c;
        }
        return null;
    }

    @Test
    public void anonymousGroupReachesTheMainViewWithItsPictureList() throws Exception
    {
        TestHost host = new TestHost("plant");
        AppContext context = host.start();
        TestHost.waitFor("main view", () -> mainView(host) != null);
        PictureTable table = (PictureTable) context.getSlot(9);
        // Slot 8 holds the user name and slot 7 the user's level, both as text.
        assertEquals("anonymous", context.getSlot(8));
        assertEquals("1", context.getSlot(7));
        // The picture table holds as many pictures as the server lists for the group.
        assertEquals(TestHost.server.pictures("plant").length, table.pictureCount);
        host.close();
    }

    @Test
    public void logonGroupRefusesAWrongPasswordThenLetsTheUserIn() throws Exception
    {
        TestHost host = new TestHost("secure");
        AppContext context = host.start();
        logon("operator", "wrong");
        // Any showing JDialog other than the login dialog is taken as the password warning.
        TestHost.waitFor("password warning", () -> TestHost.showing(JDialog.class) != null
            && !(TestHost.showing(JDialog.class) instanceof LoginDialog));
        TestHost.click(TestHost.showing(JDialog.class), "OK");
        logon("operator", "op123");
        TestHost.waitFor("main view", () -> mainView(host) != null);
        assertEquals("operator", context.getSlot(8));
        assertEquals("5", context.getSlot(7));
        host.close();
    }

    @Test
    public void aPasswordWithUrlSeparatorsLogsOn() throws Exception
    {
        TestHost host = new TestHost("secure");
        // Adds a user whose password holds &, = and +, characters that split or change URL query
        // values; the line is appended before start, so the logon can find it.
        Files.write(new File(TestHost.plant, "secure/group.txt").toPath(), "user night r&d=1+2 1\n".getBytes(),
            StandardOpenOption.APPEND);
        AppContext context = host.start();
        logon("night", "r&d=1+2");
        TestHost.waitFor("main view", () -> mainView(host) != null);
        assertEquals("night", context.getSlot(8));
        host.close();
    }

    @Test
    public void cancelledLogonAndUnknownGroupShowTheFailureText() throws Exception
    {
        TestHost host = new TestHost("secure");
        host.start();
        TestHost.waitFor("login dialog", () -> TestHost.showing(LoginDialog.class) != null);
        TestHost.click(TestHost.showing(LoginDialog.class), "Cancel");
        dismissNotice();
        // The text is matched as the loader writes it.
        TestHost.waitFor("cancelled text", () -> host.applet.loader.messageLabel.getText().contains("cancled"));
        host.close();

        TestHost unknown = new TestHost("nosuchgroup");
        unknown.start();
        dismissNotice();
        JLabel message = unknown.applet.loader.messageLabel;
        // An unknown group still builds the loader, whose message label must be showing the
        // failure text.
        TestHost.waitFor("failure text", () -> message.getText().startsWith("Initializtion unexpected"));
        assertTrue(message.isShowing());
        unknown.close();
    }

    static void logon(String user, String password) throws Exception
    {
        // The dialog's fields are set on the event thread before OK is clicked.
        TestHost.waitFor("login dialog", () -> TestHost.showing(LoginDialog.class) != null);
        LoginDialog dialog = TestHost.showing(LoginDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            dialog.userNameField.setText(user);
            dialog.passwordField.setText(password);
        });
        TestHost.click(dialog, "OK");
    }

    /** The loader reports a stop with a notice dialog before it shows its text. */
    static void dismissNotice() throws Exception
    {
        // Takes the first showing JDialog and closes it with OK.
        TestHost.waitFor("notice", () -> TestHost.showing(JDialog.class) != null);
        TestHost.click(TestHost.showing(JDialog.class), "OK");
    }
}
