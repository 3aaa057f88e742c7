/*
 * Starts the applet: init copies each applet parameter, with its default, into a numbered slot of
 * a new AppContext, along with the applet itself, its base URL, size and frame. It then puts a
 * LoaderPanel in the centre and starts it. When loading ends, showMainView swaps the loader for a
 * MainPanel. The context is state shared by the loader, the main panel and stop, which halts the
 * ConnectionThread held in slot 18 and stops any sound.
 */
package com.ac.ntkv.st;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.AppContext;
import unnamed.ConnectionThread;
import unnamed.LoaderPanel;
import unnamed.MainPanel;

/**
 * The applet: sets up the application context from its parameters, shows the loader while the
 * group is checked and loaded, then the main view.
 *
 * Parameters (all optional): group (default: the first folder of the document base), config,
 * menubar and toolbar ("true"/"false"), images and sounds (folders), refresh (ms), offset
 * ("dx,dy,"), and the colours background, menuforeground, menubackground, statusforeground and
 * toolbarbackground (#RRGGBB).
 */
public class NtKvApp extends JApplet
{
    public AppContext context;
    public JPanel toolBarPane = new JPanel(new BorderLayout());
    public LoaderPanel loader;

    public void init()
    {
        context = new AppContext();
        URL base = getDocumentBase();
        String path = base.getPath();
        // Takes the first path segment. For example, "/plant/view.html" gives "plant", while
        // "/view.html" has no second slash, so indexOf returns -1 and the folder is empty.
        String folder = path.length() > 1 && path.indexOf('/', 1) > 0 ? path.substring(1, path.indexOf('/', 1)) : "";
        context.setSlot(1, parameter("config", "config.ini"));
        context.setSlot(2, this);
        context.setSlot(3, base);
        context.setSlot(4, getSize());
        context.setSlot(5, parameter("group", folder));
        // Walks up the containers to the nearest Frame. When there is none, the JOptionPane root
        // frame stands in for it.
        Frame frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
        context.setSlot(6, frame != null ? frame : JOptionPane.getRootFrame());
        context.setSlot(10, parameter("menubar", "true"));
        context.setSlot(11, parameter("toolbar", "true"));
        // Color.decode throws NumberFormatException for a value it can't parse, which ends init
        // before the loader is added.
        context.setSlot(13, Color.decode(parameter("background", "#FFFFFF")));
        context.setSlot(14, Color.decode(parameter("menuforeground", "#000000")));
        context.setSlot(15, Color.decode(parameter("menubackground", "#D4D0C8")));
        context.setSlot(16, Color.decode(parameter("statusforeground", "#000000")));
        context.setSlot(17, Color.decode(parameter("toolbarbackground", "#D4D0C8")));
        context.setSlot(41, parameter("images", "images"));
        // Read without a fallback, so a missing offset stores null and an empty one stays empty.
        context.setSlot(52, getParameter("offset"));
        // Integer.valueOf throws on a non-numeric refresh value, which also ends init.
        context.setSlot(54, Integer.valueOf(parameter("refresh", "1000")));
        context.setSlot(62, parameter("sounds", "sounds"));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolBarPane, BorderLayout.NORTH);
        loader = new LoaderPanel(context);
        getContentPane().add(loader, BorderLayout.CENTER);
        loader.startLoading();
    }

    private String parameter(String name, String fallback)
    {
        String value = getParameter(name);
        return value != null && value.length() > 0 ? value : fallback;
    }

    /** Called by the loader's thread once the group is loaded. */
    public void showMainView()
    {
        // The loader's thread must not touch Swing components, so the swap is queued on the event
        // thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                MainPanel main = new MainPanel();
                main.setHost(context);
                getContentPane().remove(loader);
                getContentPane().add(main, BorderLayout.CENTER);
                main.init();
                // After the remove and add, validate lays out the content pane again so the new
                // panel gets its size.
                validate();
                repaint();
            }
        });
    }

    public void setToolBarVisible(boolean visible)
    {
        toolBarPane.setVisible(visible);
    }

    public Container getToolBarPane()
    {
        return toolBarPane;
    }

    public Cursor getDefaultCursor()
    {
        return Cursor.getDefaultCursor();
    }

    public void stop()
    {
        // context is still null if stop runs before init. Slot 18 must hold a ConnectionThread or
        // null, or the cast throws.
        ConnectionThread link = context == null ? null : (ConnectionThread) context.getSlot(18);
        if (link != null)
        {
            link.stopRunning();
        }
        if (context != null)
        {
            context.stopSound();
        }
    }

    public void destroy()
    {
        stop();
    }
}
