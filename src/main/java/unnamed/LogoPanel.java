/*
 * Loads a logo and a background image from a folder named by the owner's context, then paints a
 * band 100 pixels high: the background stretched across the panel with the logo centred on it, or
 * the logo alone at the left.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;

// logo display panel for LoaderPanel
public class LogoPanel extends JComponent
{
    public String logoFileName = "logo.gif";
    public String backFileName = "back.gif";
    public Image logoImage;
    public Image backImage;

    public LogoPanel(LoaderPanel ownerPanel)
    {
        // Slot 41 of the owner's context must hold the folder path as a String, and each file name
        // is appended to it after a slash.
        String location = (String)(ownerPanel.context.getSlot(41));
        this.logoImage = ownerPanel.context.loadImage(location + "/" + this.logoFileName, true);
        this.backImage = ownerPanel.context.loadImage(location + "/" + this.backFileName, true);
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(-1, -1);
    }

    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Dimension dimension = this.getSize();
        int logoWidth = logoImage.getWidth(null);
        int backWidth = backImage.getWidth(null);
        int panelWidth = dimension.width;
        // The background is drawn only when its width is known, since AWT gives -1 while an image
        // loads, and when the panel is wider than the logo. A 300-wide panel with a 200-wide logo
        // puts the logo at x 50.
        if (backWidth > 0 && panelWidth > logoWidth)
        {
            g.drawImage(backImage, 0, 0, panelWidth, 100, null);
            g.drawImage(logoImage,(panelWidth - logoWidth) / 2, 0, logoWidth, 100, null);
        }
        else
        {
            g.drawImage(logoImage, 0, 0, logoWidth, 100, null);
        }
    }
}
