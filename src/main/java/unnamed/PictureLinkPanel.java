/*
 * Draws the entries of a PictureTable as a centred vertical list, each row an icon from
 * application slot 12 followed by the entry's name, and shows a tooltip naming the entry under the
 * mouse. Painting lays out the rows and stores each row's rectangle in imageBounds. The tooltip
 * lookup and the attached click and hover listeners share these rectangles, so hit tests only
 * match after a first paint. Painting also resizes preferredSize to fit the list and revalidates,
 * which lets an enclosing scroll pane size itself to the content.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class PictureLinkPanel extends JComponent
{
    public Dimension preferredSize;
    public PictureTable picList;
    public Rectangle imageBounds[];
    public final PictureSidebar owner;

    public PictureLinkPanel(PictureSidebar sidebar, PictureTable picList2)
    {
        owner = sidebar;
        preferredSize = new Dimension(1, 1);
        picList = picList2;
        // Style 1 is bold; the face name comes from the message table.
        setFont(new Font(MessageTable.getMessage(MessageTable.FONT_NAME), 1, 24));
        // One bounds rectangle per entry, sized from picList.pictureCount here, so the entry count must
        // not grow after construction.
        imageBounds = new Rectangle[picList.pictureCount];
        for (int i = 0; i < picList.pictureCount; i++)
            imageBounds[i] = new Rectangle();

        addMouseListener(new ClickSelectListener(this));
        addMouseMotionListener(new HoverCursorListener(this));
        // Setting any tooltip text registers the component with Swing's tooltip manager, so
        // getToolTipText(MouseEvent) below is asked on each hover.
        setToolTipText("");
    }

    public String getToolTipText(MouseEvent mouseEvent)
    {
        int iToolTip = -1;
        String toolTipText = null;
        // The first row whose rectangle holds the point wins. Before the first paint all
        // rectangles are empty and contain nothing, so the result is null and no tooltip shows.
        for (int i = 0; i < picList.pictureCount; i++)
            if(imageBounds[i].contains(mouseEvent.getX(), mouseEvent.getY()))
            {
                iToolTip = i;
                toolTipText = "Click to open picture:\"" + picList.pictures[i].name + "\"";
                break;
            }

        return toolTipText;
    }

    public Dimension getPreferredSize()
    {
        return preferredSize;
    }

    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        int width = getSize().width;
        int height = getSize().height;
        g.setColor(getBackground());
        g.fillRect(0, 0, width, height);
        g.setColor(getForeground());
        Icon linkImage = new ImageIcon((Image)owner.app.getSlot(12));
        int fontHeight = g.getFontMetrics().getHeight();
        // Each row is as tall as the larger of font and icon: a 28-pixel font with a 32-pixel icon
        // gives 32, and the text is pushed down (32 - 28) / 2 = 2 pixels to centre it.
        int lineHeight = fontHeight <= linkImage.getIconHeight() ? linkImage.getIconHeight() : fontHeight;
        int maxImageTextWidth = 0;
        int imageWidth = linkImage.getIconWidth();
        for (int i = 0; i < picList.pictureCount; i++)
        {
            int imageTextWidth = imageWidth + g.getFontMetrics().stringWidth(picList.pictures[i].name);
            if (imageTextWidth > maxImageTextWidth)
                maxImageTextWidth = imageTextWidth;
        }

        // Centres the widest row: a 300-pixel panel with a 200-pixel widest row starts rows at x =
        // 50, while a panel narrower than that row clamps to 1.
        int leftBorder = (width - maxImageTextWidth) / 2;
        if (leftBorder < 1)
            leftBorder = 1;
        int x = leftBorder;
        int y = 10;
        int baseline = g.getFontMetrics().getAscent();
        for (int i = 0; i < picList.pictureCount; i++)
        {
            imageBounds[i].x = x;
            imageBounds[i].y = y;
            linkImage.paintIcon(this, g, x, y);
            imageBounds[i].width = imageWidth + g.getFontMetrics().stringWidth(picList.pictures[i].name);
            imageBounds[i].height = lineHeight;
            g.drawString(picList.pictures[i].name, x + imageWidth, y + baseline + (lineHeight - fontHeight) / 2);
            y += lineHeight + 10;
        }

        // preferredSize changes only here, so the scroll pane learns the real size after a paint,
        // from the revalidate. The height includes the 10-pixel gap after the last row.
        if (preferredSize.width != maxImageTextWidth || preferredSize.height != y)
        {
            preferredSize.width = maxImageTextWidth;
            preferredSize.height = y;
            revalidate();
        }
    }

}
