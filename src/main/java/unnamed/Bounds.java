package unnamed;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Rectangle with int edges. Edges are kept as given; only normalize orders them. getCenterX and
 * getCenterY return the width and the height, which is how every caller uses them.
 */
public class Bounds
{
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Bounds()
    {
    }

    public Bounds(int left, int top, int right, int bottom)
    {
        setBounds(left, top, right, bottom);
    }

    public Bounds(Bounds b)
    {
        copyFrom(b);
    }

    public Bounds(Rectangle r)
    {
        setBounds(r.x, r.y, r.x + r.width, r.y + r.height);
    }

    public void setBounds(int left, int top, int right, int bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void copyFrom(Bounds b)
    {
        setBounds(b.left, b.top, b.right, b.bottom);
    }

    public Bounds copy()
    {
        return new Bounds(this);
    }

    public int width()
    {
        return right - left;
    }

    public int height()
    {
        return bottom - top;
    }

    public int getWidth()
    {
        return width();
    }

    public int getHeight()
    {
        return height();
    }

    public int getCenterX()
    {
        return width();
    }

    public int getCenterY()
    {
        return height();
    }

    public Point getCenter()
    {
        return new Point((left + right) / 2, (top + bottom) / 2);
    }

    public int getLeft()
    {
        return left;
    }

    public int getTop()
    {
        return top;
    }

    public int getRight()
    {
        return right;
    }

    public int getBottom()
    {
        return bottom;
    }

    public void setLeft(int left)
    {
        this.left = left;
    }

    public void setTop(int top)
    {
        this.top = top;
    }

    public void setRight(int right)
    {
        this.right = right;
    }

    public void setBottom(int bottom)
    {
        this.bottom = bottom;
    }

    public boolean isEmpty()
    {
        return right <= left || bottom <= top;
    }

    public boolean contains(int x, int y)
    {
        return x >= left && x < right && y >= top && y < bottom;
    }

    /** Edges are exclusive, and an empty box intersects nothing. */
    public boolean intersects(Bounds b)
    {
        return !isEmpty() && !b.isEmpty() && left < b.right && b.left < right && top < b.bottom && b.top < bottom;
    }

    /** Makes this the smallest box holding both a and b. */
    public void union(Bounds a, Bounds b)
    {
        setBounds(Math.min(a.left, b.left), Math.min(a.top, b.top), Math.max(a.right, b.right), Math.max(a.bottom, b.bottom));
    }

    public void normalize()
    {
        if (left > right)
        {
            int t = left;
            left = right;
            right = t;
        }
        if (top > bottom)
        {
            int t = top;
            top = bottom;
            bottom = t;
        }
    }

    /** Grows each edge outward by its own amount. */
    public void inflate(int l, int t, int r, int b)
    {
        setBounds(left - l, top - t, right + r, bottom + b);
    }

    /** Moves each edge inward by its own amount. */
    public void inset(int l, int t, int r, int b)
    {
        inflate(-l, -t, -r, -b);
    }

    public void offset(int dx, int dy)
    {
        setBounds(left + dx, top + dy, right + dx, bottom + dy);
    }

    /** Cell painting: moves the edges inward, as inset does. */
    public void adjustTopLeft(int l, int t, int r, int b)
    {
        inset(l, t, r, b);
    }

    /** Cell painting: moves the edges outward, as inflate does. */
    public void adjustBottomRight(int l, int t, int r, int b)
    {
        inflate(l, t, r, b);
    }

    /** Cell painting: keeps dx inside the left and right edges and dy inside the top and bottom. */
    public void adjustBottomRight(int dx, int dy)
    {
        inset(dx, dy, dx, dy);
    }

    public Rectangle toRectangle()
    {
        return new Rectangle(left, top, width(), height());
    }
}
