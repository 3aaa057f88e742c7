/*
 * Hosts the applet for tests by acting as its AppletStub and AppletContext. The first host built
 * also writes a sample plant to a temporary directory and starts the shared test server over it.
 * start builds the applet in a frame on the event thread and returns its context; close stops the
 * applet and disposes the frame, leaving the server running for later hosts. The static helpers
 * poll conditions with a time limit and find, click and locate Swing windows and buttons for all
 * the test classes.
 */
package unnamed;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.ac.ntkv.st.NtKvApp;

import stubs.PlantServer;
import stubs.PlantWriter;

/**
 * The host's part for tests: the stand-in server on a sample plant, and the applet in a frame with
 * an AppletStub and AppletContext that serve its document base, parameters, images and links.
 */
public class TestHost implements AppletStub, AppletContext
{
    /**
     * Static, so every host and test class shares one plant directory and one server.
     */
    public static File plant;
    public static PlantServer server;
    public final Map<String, String> parameters = new HashMap<String, String>();
    public final String group;
    public NtKvApp applet;
    public JFrame frame;
    /**
     * The last URL passed to showDocument, which tests read to check pages the server opened.
     */
    public URL shown;

    public TestHost(String group) throws Exception
    {
        this.group = group;
        // Only the first host creates the plant and the server; later hosts reuse them.
        if (server == null)
        {
            plant = Files.createTempDirectory("plant").toFile();
            new PlantWriter(plant).writeAll();
            server = new PlantServer(plant);
            // The HTTP port is read back through httpPort for the document and code bases.
            server.startHttp(0);
            server.startSocket(556, "plant");
        }
        // Served to the applet through getParameter.
        parameters.put("refresh", "50");
    }

    public AppContext start() throws Exception
    {
        // Runs on the event thread and returns only after init and start; the stub is set before
        // init so the applet can read bases and parameters there.
        SwingUtilities.invokeAndWait(() -> {
            applet = new NtKvApp();
            applet.setStub(this);
            frame = new JFrame("test");
            frame.getContentPane().add(applet);
            frame.setSize(800, 600);
            frame.setVisible(true);
            applet.setSize(780, 560);
            applet.init();
            applet.start();
        });
        return applet.context;
    }

    public void close() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            applet.stop();
            frame.dispose();
        });
    }

    public static void waitFor(String what, BooleanSupplier condition) throws Exception
    {
        // A 20-second limit, polled every 50 ms; the error names what was awaited.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    /** The first showing window of this class, or null. */
    public static <T extends Window> T showing(Class<T> type)
    {
        for (Window w : Window.getWindows())
        {
            if (type.isInstance(w) && w.isShowing()) return type.cast(w);
        }
        return null;
    }

    /**
     * Blocks until the click and the work it runs on the event thread finish, so a click that
     * opens a modal dialog needs clickLater instead.
     */
    public static void click(Container root, String text) throws Exception
    {
        AbstractButton button = find(root, text);
        SwingUtilities.invokeAndWait(() -> button.doClick());
    }

    /** Clicks without waiting, for a click that opens a modal dialog. */
    public static void clickLater(Container root, String text) throws Exception
    {
        AbstractButton button = find(root, text);
        SwingUtilities.invokeLater(() -> button.doClick());
    }

    public static AbstractButton find(Component c, String text)
    {
        // Matches the button's exact text depth-first and returns the first match.
        if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
        if (c instanceof Container)
        {
            for (Component child : ((Container) c).getComponents())
            {
                AbstractButton b = find(child, text);
                if (b != null) return b;
            }
        }
        return null;
    }

    // ---- AppletStub

    public boolean isActive()
    {
        return true;
    }

    public URL getDocumentBase()
    {
        try
        {
            // The document base is /group/index.html, so relative links resolve under the group's
            // folder.
            return new URL("http://127.0.0.1:" + server.httpPort() + "/" + group + "/index.html");
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public URL getCodeBase()
    {
        try
        {
            return new URL("http://127.0.0.1:" + server.httpPort() + "/");
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public String getParameter(String name)
    {
        return parameters.get(name);
    }

    public AppletContext getAppletContext()
    {
        return this;
    }

    public void appletResize(int width, int height)
    {
    }

    // ---- AppletContext

    public AudioClip getAudioClip(URL url)
    {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url)
    {
        return Toolkit.getDefaultToolkit().createImage(url);
    }

    public Applet getApplet(String name)
    {
        return null;
    }

    public Enumeration<Applet> getApplets()
    {
        return null;
    }

    public void showDocument(URL url)
    {
        // Both showDocument forms only record the URL, ignoring any target, so tests can read it
        // from shown.
        shown = url;
    }

    public void showDocument(URL url, String target)
    {
        shown = url;
    }

    public void showStatus(String status)
    {
    }

    public void setStream(String key, InputStream stream)
    {
    }

    public InputStream getStream(String key)
    {
        return null;
    }

    public Iterator<String> getStreamKeys()
    {
        return null;
    }
}
