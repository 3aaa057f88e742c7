/*
 * Lightweight component tree drawn onto a ScenePanel. Each widget keeps a position and size in its
 * parent's client coordinates, plus a bounds rectangle for its client area, derived from them by
 * removing border and title-bar insets. paint translates into the client area to draw children,
 * hitTest descends children from topmost down, and repaint maps a local rectangle to global
 * coordinates through every ancestor's client offset before asking the desktop to redraw.
 * setDesktop pushes the desktop down the tree. bounds is only current after updateLayout, which
 * paint, setSize, addChild and drag call but setBounds and setLocation do not.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.image.MemoryImageSource;
import java.util.ArrayList;

public class Widget
{
    /**
     * Top-left of the outer rectangle, in the parent's client coordinates.
     */
    public Point position;
    public Size  size;
    /**
     * Client area in the same coordinates as position, recomputed by updateLayout; toGlobal and
     * hitTest use its left and top as the child origin.
     */
    public Bounds bounds;

    /**
     * Paint order: later entries are drawn on top and hit-tested first.
     */
    public ArrayList children;
    public Widget parent;

    public String label;

    public boolean titled;
    /**
     * 0 means no border, 1 a raised two-pixel frame, 2 a one-pixel black line, and 3 a sunken
     * two-pixel frame.
     */
    public int borderStyle;

    public boolean visible;
    public Color background;

    public ScenePanel desktop;
    /**
     * Result of the last hitTestPart made through hitTest.
     */
    public int hitType;

    public static final Cursor DEFAULT_CURSOR =
            Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR);
    public Cursor cursor;

    public Widget ()
    {
        parent = null;
        borderStyle = 0;

        position = new Point ();
        size = new Size ();
        bounds = new Bounds ();

        children = new ArrayList ();

        titled = false;
        visible = true;
        background = SystemColor.control;
    }

    /**
     * Appended last, so the new child is on top. setDesktop then hands this widget's desktop to
     * every child, including the new one.
     */
    public void addChild (Widget comp)
    {
        children.add (comp);
        comp.parent = this;
        setDesktop (desktop);
        updateLayout ();
        comp.repaint ();
    }

    /**
     * Matches with equals and removes only the first match, returning null if there is none. The
     * removed widget keeps its parent link, so its repaint is still mapped through this widget.
     */
    public Widget removeChild (Widget comp)
    {
        int n = children.size ();
        for (int i = 0; i < n; i++)
            if (((Widget) children.get (i)).equals (comp))
            {
                children.remove (i);
                comp.repaint ();
                return comp;
            }

        return null;
    }

    public Cursor getCursor ()
    {
        return cursor;
    }

    /**
     * Stored locally and forwarded to the desktop only when one is set.
     */
    public void setCursor (Cursor cursor)
    {
        this.cursor = cursor;

        if (desktop == null)
            System.out.println ("desktop is null pointer.");
        else
            desktop.setCursor (cursor);
    }

    /**
     * Converts the edge form of r into x, y, width and height.
     */
    public void setBounds (Bounds r)
    {
        setBounds (r.left, r.top, r.width (), r.height ());
    }

    public void setVisible (boolean v)
    {
        visible = v;
    }

    /**
     * Recurses so the whole subtree shares one desktop.
     */
    public void setDesktop (ScenePanel desktop)
    {
        this.desktop = desktop;

        int n = children.size ();
        for (int i = 0; i < n; i++)
            ((Widget) children.get (i)).setDesktop (desktop);
    }

    public ScenePanel getDesktop ()
    {
        return desktop;
    }

    public boolean isVisible ()
    {
        return visible;
    }

    /**
     * Changes only position and size; bounds stays stale until updateLayout runs.
     */
    public void setBounds (int x, int y, int width, int height)
    {
        position.x = x;
        position.y = y;

        size.width = width;
        size.height = height;
    }

    public void setLocation (int x, int y)
    {
        position.x = x;
        position.y = y;
    }

    public void setSize (int width, int height)
    {
        size.width = width;
        size.height = height;
        updateLayout ();
        repaint ();
    }

    public void onVisibilityChanged (boolean show)
    {
    }

    public Color getBackground ()
    {
        return background;
    }

    public void setBackground (Color c)
    {
        background = c;
        repaint ();
    }

    public void setLabel (String s)
    {
        label = s;
    }

    /**
     * Turning the title on forces the raised border; turning it off leaves borderStyle as it was.
     */
    public void setTitled (boolean f)
    {
        titled = f;
        if (titled)
            borderStyle = 1;
    }

    /**
     * Outer rectangle in parent coordinates, as a new object built from position and size, not the
     * client-area field bounds.
     */
    public Bounds getBounds ()
    {
        return new Bounds (position.x, position.y, position.x + size.width,
                position.y + size.height);
    }

    public Size getSize ()
    {
        return new Size (size);
    }

    public Widget getParent ()
    {
        return parent;
    }

    /**
     * Compares the outer rectangles, so a child fully covered by a later sibling is skipped
     * entirely when painting.
     */
    private boolean isUnobscured (int index)
    {
        int n = children.size ();
        Bounds b = new Bounds ();

        Widget t = (Widget) children.get (index);
        b = t.getBounds ();
        // Only a later sibling that covers the whole of this one hides it.
        for (int i = index + 1; i < n; i++)
        {
            Bounds c = ((Widget) children.get (i)).getBounds ();
            if (c.left <= b.left && c.top <= b.top && c.right >= b.right && c.bottom >= b.bottom)
                return false;
        }

        return true;
    }

    /**
     * Global position of this widget's client-area top-left, summing the client offsets of this
     * widget and all its ancestors.
     */
    public Point getOrigin ()
    {
        return toGlobal (null, 0, 0);
    }

    /**
     * Paints this widget as the root of a tree: no translation by its own position, no border or
     * title bar, and children drawn in the current coordinate space.
     */
    public void paintTree (Graphics g)
    {
        if (size.isEmpty ()) return;
        paintBackground (g, size);
        Shape oldClip = g.getClip ();
        g.setClip (0, 0, bounds.width (), bounds.height ());
        paintOverlay (g);
        g.setClip (oldClip);
        int n = children.size ();
        for (int i = 0; i < n; i++)
        {
            Widget c = (Widget) children.get (i);
            if (c.isVisible () && isUnobscured (i))
                c.paint (g);
        }
    }

    /**
     * Draws the background over the outer size, then draws the overlay and children in client
     * coordinates, then the border and title bar in parent coordinates. With position (10,20) and
     * borderStyle 1, the origin moves to (10,20), then to (12,22) for the client area, then back.
     */
    public void paint (Graphics g)
    {
        if (size.isEmpty ()) return;
        updateLayout ();
        g.translate (position.x, position.y);
        paintBackground (g, size);
        // The net shift becomes bounds.left and bounds.top, the client-area origin in which
        // children's positions are measured.
        g.translate (bounds.left - position.x, bounds.top - position.y);
        Shape oldClip = g.getClip ();
        g.setClip (0, 0, bounds.width (), bounds.height ());
        paintOverlay (g);
        g.setClip (oldClip);
        int n = children.size ();
        for (int i = 0; i < n; i++)
        {
            Widget c = (Widget) children.get (i);
            if (c.isVisible () && isUnobscured (i))
                c.paint (g);
        }
        // Undoes both translations, so the border below uses parent coordinates again.
        g.translate (-bounds.left, -bounds.top);
        int x = position.x;
        int y = position.y;
        int w = size.width;
        int h = size.height;
        // Width and height minus one keep the right and bottom lines inside the widget's size.
        paintBorder (g, x, y, w - 1, h - 1);
        if (titled)
            paintTitleBar (g, x + 2, y + 2, w - 4, 18);
    }

    /**
     * The gradient runs horizontally, from mid gray at x to light gray at x + w. The previous
     * paint is restored before the label is drawn at baseline y + 14.
     */
    public void paintTitleBar (Graphics g, int x, int y, int w, int h)
    {
        Graphics2D g2d = (Graphics2D) g;
        GradientPaint gp =
                new GradientPaint (x, 0, new Color (128, 128, 128), x + w, 0,
                        new Color (192, 192, 192));
        Paint oldPaint = g2d.getPaint ();
        g2d.setPaint (gp);
        g2d.fill (new Rectangle (x, y, w, h));
        g2d.setPaint (oldPaint);
        g2d.setColor (new Color (212, 212, 212));

        if (label != null)
            g2d.drawString (label, x + 4, y + 14);
    }

    /**
     * Styles 1 and 3 draw two nested frames with light and dark edges swapped, giving a raised and
     * a sunken look. Style 2 draws one black rectangle, and other values draw nothing. The
     * one-pixel stroke stays set on g afterwards.
     */
    private void paintBorder (Graphics g, int x, int y, int w, int h)
    {
        ((Graphics2D) g).setStroke (new BasicStroke (1.0f));

        if (borderStyle == 1)
        {
            g.setColor (Color.lightGray);
            g.drawLine (x, y, x + w, y);
            g.drawLine (x, y, x, y + h);
            g.setColor (new Color (64, 64, 64));
            g.drawLine (x + w, y + h, x + w, y);
            g.drawLine (x + w, y + h, x, y + h);

            g.setColor (Color.white);
            g.drawLine (x + 1, y + 1, x + w - 1, y + 1);
            g.drawLine (x + 1, y + 1, x + 1, y + h - 1);
            g.setColor (new Color (128, 128, 128));
            g.drawLine (x + w - 1, y + h - 1, x + w - 1, y + 1);
            g.drawLine (x + w - 1, y + h - 1, x + 1, y + h - 1);
        }
        else if (borderStyle == 2)
        {
            g.setColor (Color.black);
            g.drawLine (x, y, x + w, y);
            g.drawLine (x + w, y, x + w, y + h);
            g.drawLine (x + w, y + h, x, y + h);
            g.drawLine (x, y + h, x, y);
        }
        else if (borderStyle == 3)
        {
            g.setColor (new Color (128, 128, 128));
            g.drawLine (x, y, x + w, y);
            g.drawLine (x, y, x, y + h);
            g.setColor (Color.white);
            g.drawLine (x + w, y + h, x + w, y);
            g.drawLine (x + w, y + h, x, y + h);

            g.setColor (new Color (64, 64, 64));
            g.drawLine (x + 1, y + 1, x + w - 1, y + 1);
            g.drawLine (x + 1, y + 1, x + 1, y + h - 1);

            g.setColor (Color.lightGray);
            g.drawLine (x + w - 1, y + h - 1, x + w - 1, y + 1);
            g.drawLine (x + w - 1, y + h - 1, x + 1, y + h - 1);
        }
    }

    /**
     * Starts bounds from the outer rectangle, then insets it by one pixel for style 2 or two for
     * styles 1 and 3. A title adds 16 more at the top, the strip hitTestPart treats as the title
     * bar.
     */
    private void updateLayout ()
    {
        if (titled)
            borderStyle = 1;

        bounds.left = position.x;
        bounds.top = position.y;
        bounds.right = position.x + size.width;
        bounds.bottom = position.y + size.height;

        if (borderStyle == 2)
            bounds.inset (1, 1, 1, 1);
        else if (borderStyle == 1 || borderStyle == 3)
            bounds.inset (2, 2, 2, 2);

        if (titled)
            bounds.inset (0, 16, 0, 0);
    }

    public void paintBackground (Graphics g, Size size)
    {
        g.setColor (background);
        g.fillRect (0, 0, size.width, size.height);
    }

    public void setBorderStyle (int style)
    {
        borderStyle = style;
    }

    /**
     * Subtracts the client offsets of this widget and each ancestor up to, but not including,
     * relative. A null relative, or one that is not an ancestor, walks to the root.
     */
    public Point toLocal (Widget relative, int x, int y)
    {
        int xOff = 0, yOff = 0;
        Widget c = this;
        while (c != null && c != relative)
        {
            xOff += c.bounds.left;
            yOff += c.bounds.top;
            c = c.getParent ();
        }

        return new Point (x - xOff, y - yOff);
    }

    /**
     * Inverse of toLocal. Input is in this widget's client coordinates: a child with bounds.left 5
     * inside a root with bounds.left 12 maps x = 3 to 20.
     */
    public Point toGlobal (Widget relative, int x, int y)
    {
        int xOff = 0, yOff = 0;
        Widget c = this;
        while (c != null && c != relative)
        {
            xOff += c.bounds.left;
            yOff += c.bounds.top;
            c = c.getParent ();
        }

        return new Point (x + xOff, y + yOff);
    }

    /**
     * Moving the child to the end of children puts it on top for painting and first for hit
     * testing. Nothing happens if comp is not a child.
     */
    public void raise (Widget comp)
    {
        Widget c = removeChild (comp);
        if (c != null)
            addChild (c);
    }

    /**
     * Drag state, meaningful only between startDrag and endDrag.
     */
    public boolean dragging = false;
    public Point dragOffset;
    public Bounds dragBounds;

    /**
     * x and y are the grab point relative to position. desktop must be set, since it is used
     * unchecked here. A widget without a parent never enters dragging.
     */
    public void startDrag (int x, int y)
    {
        if (parent == null) return;
        parent.raise (this);
        dragging = true;
        dragOffset = new Point (x, y);
        // Holds the parent's own bounds object, not a copy, so later layout changes to the parent
        // are seen.
        dragBounds = parent.bounds;
        desktop.setCursor (Widget.DEFAULT_CURSOR);
    }

    /**
     * Adds the offset to position to get the pointer in parent coordinates, clamps it to
     * dragBounds, and moves the widget so the grab point stays under the pointer. With position
     * (10,10), offset (5,5) and drag(8,3), the pointer is (18,13) and the new position is (13,8).
     */
    public void drag (int x, int y)
    {
        int ex = x + position.x, ey = y + position.y;

        if (ex < dragBounds.left)
            ex = dragBounds.left;

        if (ex > dragBounds.right)
            ex = dragBounds.right;

        if (ey < dragBounds.top)
            ey = dragBounds.top;

        if (ey > dragBounds.bottom)
            ey = dragBounds.bottom;

        Graphics dg = desktop.getGraphics ();
        dg.setXORMode (Color.white);
        dg.dispose ();
        // Repaints the old area before moving and the new area after, so no trail is left behind.
        parent.repaint (getBounds ());

        position.x = ex - dragOffset.x;
        position.y = ey - dragOffset.y;
        dragOffset.x = ex - position.x;
        dragOffset.y = ey - position.y;

        parent.repaint (getBounds ());
        updateLayout ();
    }

    public void endDrag (int x, int y)
    {
        dragging = false;
    }

    public boolean isDragging ()
    {
        return dragging;
    }

    /**
     * x and y are in the parent's client coordinates. A title-bar or frame hit returns this widget
     * and an outside hit returns null; a client-area hit goes to the children.
     */
    public Widget hitTest (int x, int y)
    {
        Point childPos;

        hitType = hitTestPart (x, y);

        if (hitType == 1 || hitType == 2)
            return this;

        if (hitType == 0)
            return null;

        // Children's positions are relative to this widget's client origin.
        childPos = new Point (x - bounds.left, y - bounds.top);

        int n = children.size ();
        // Reverse order so the topmost child wins where siblings overlap.
        for (int i = n - 1; i >= 0; i--)
        {
            Widget c = (Widget) children.get (i);
            if (c.isVisible ())
            {
                Widget hit = c.hitTest (childPos.x, childPos.y);
                if (hit != null)
                    return hit;
            }
        }

        return this;
    }

    // 0: outside, 1: title bar, 2: frame, 3: client area
    public int hitTestPart (int x, int y)
    {
        // Hidden widgets are never hit.
        if (!isVisible ()) return 0;

        // Edges are inclusive, so x equal to position.x + size.width still counts as inside.
        if (x < position.x || y < position.y || x > position.x + size.width
                || y > position.y + size.height)
            return 0;

        if (bounds.contains (x, y))
            return 3;

        // The 16-pixel strip directly above the client area, matching the title inset in
        // updateLayout.
        if (titled) {
            Bounds r = new Bounds (bounds.left, bounds.top - 16, bounds.right, bounds.top);
            if (r.contains (x, y))
                return 1;
        }

        return 2;
    }

    public void onMousePressed (Event evt)
    {
    }

    public void onMouseReleased (Event evt)
    {
    }

    public void onMouseDragged (Event evt)
    {
    }

    /**
     * Returns null until a desktop is set.
     */
    public Image createImage (int width, int height)
    {
        if (desktop == null) return null;
        return desktop.createImage (width, height);
    }

    public Image createImage (MemoryImageSource source)
    {
        if (desktop == null) return null;
        return desktop.createImage (source);
    }

    public void paintOverlay (Graphics g)
    {
    }

    /**
     * The whole client area, in this widget's client coordinates.
     */
    public void repaint ()
    {
        repaint (0, 0, bounds.width (), bounds.height ());
    }

    public void repaint (Bounds r)
    {
        repaint (r.left, r.top, r.width (), r.height ());
    }

    /**
     * x and y are in this widget's client coordinates and are mapped to global ones for the
     * desktop. Without a desktop nothing is requested.
     */
    public void repaint (int x, int y, int width, int height)
    {
        Point point = toGlobal (null, x, y);

        if (desktop != null)
        {
            desktop.repaint ();
            desktop.requestRepaint (point.x, point.y, width, height);
        }
    }
}
