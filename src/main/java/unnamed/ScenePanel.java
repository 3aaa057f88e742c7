/*
 * Displays a scene widget by painting it into an off-screen image and copying that image to the
 * screen. Scene painting is throttled: the image is redrawn only when the dirty flag is set and
 * more than refreshInterval milliseconds have passed since lastPaint; otherwise the previous image
 * is shown again. Mouse press, release and move events arrive through listener objects and are
 * passed to the scene with codes 1, 2 and 3.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public class ScenePanel extends JPanel
{
    public ClickRouter scene;
    public Size lastSize;
    public Image buffer;
    public Size bufferSize;
    public boolean dirty;
    public int refreshInterval = 1000;
    public Widget controller;
    public long lastPaint = 0;

    public ScenePanel()
    {
        setLayout(null);
        // Swing's own double buffering is turned off because the panel keeps its own image in
        // buffer.
        setDoubleBuffered(false);
        dirty        = true;
        bufferSize   = new Size();
        lastSize     = new Size();
        addMouseListener(new PressReleaseListener(this));
        addMouseMotionListener(new DragMoveListener(this));
        TimerScheduler scheduler = new TimerScheduler(this);
        scheduler.schedule(0, 100);
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public void setRefreshInterval(int interval)
    {
        this.refreshInterval = interval;
    }

    public void setScene(ClickRouter scene)
    {
        this.scene = scene;
    }

    public void setDirty(boolean dirty)
    {
        // Zeroing lastPaint lets the next paintComponent pass the interval check and redraw at
        // once.
        lastPaint = 0;
        this.dirty = dirty;
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(-1, -1);
    }

    public void setController(Widget controller)
    {
        this.controller = controller;
    }

    public Widget getController()
    {
        return controller;
    }

    /**
     * Keeps an image one pixel larger than the panel each way, so a 400 by 300 panel needs 401 by
     * 301. A new image sets dirty so it gets drawn, and a false result means createImage returned
     * no image, so painting is skipped.
     */
    private boolean ensureBuffer(Dimension size)
    {
        int width  = size.width + 1;
        int height = size.height + 1;

        if (buffer == null ||
            bufferSize.width != width ||
            bufferSize.height != height)
        {
            buffer = null;
            buffer = createImage(width, height);

            if (buffer == null)
            {
                return false;
            }

            bufferSize.width  = width;
            bufferSize.height = height;
            dirty             = true;
        }

        return true;
    }

    public void requestRepaint(int x, int y, int width, int height)
    {
        // The rectangle is ignored; if the interval has not yet passed, the change waits for a
        // later paint.
        dirty = true;

        if (System.currentTimeMillis() - lastPaint > refreshInterval)
        {
            repaint();
        }
    }

    public void paintComponent(Graphics gc)
    {
        // Only scene is painted here, and the controller field plays no part in it.
        Widget controller = this.scene;

        if (controller == null)
        {
            return;
        }

        Dimension size = getSize();
        Point location = this.getLocation();

        if (lastSize.width != size.width || lastSize.height != size.height)
        {
            lastSize.width  = size.width;
            lastSize.height = size.height;
            controller.setSize(size.width, size.height);
        }

        if (!controller.isVisible()) return;
        if (!ensureBuffer(size)) return;

        // With the default 1000 ms and a paint 400 ms ago, the old image is copied unchanged.
        if (System.currentTimeMillis() - lastPaint > refreshInterval)
        {
            if (dirty)
            {
                Graphics bufferGc = buffer.getGraphics(); //获取此图像的绘制上下文
                controller.paint(bufferGc);
                dirty = false;
            }

            lastPaint = System.currentTimeMillis();
        }

        gc.drawImage(buffer, 0, 0, null);
    }

    public void onMouseMoved(MouseEvent e)
    {
        // scene must already be set, or every mouse event fails here.
        scene.dispatchMouse(3, e);
    }

    public void onMousePressed(MouseEvent e)
    {
        scene.dispatchMouse(1, e);
    }

    public void onMouseReleased(MouseEvent e)
    {
        scene.dispatchMouse(2, e);
    }
}
