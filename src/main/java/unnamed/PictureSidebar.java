/*
 * Builds a side panel with a prompt label above a scrollable PictureLinkPanel that lists the
 * pictures from application slot 9, using the background colour from slot 13 for each part. The
 * layout is built only when init() is called after construction. Any failure there is printed
 * rather than thrown, which can leave the panel partly built.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PictureSidebar extends JPanel
{
    public AppContext app;
    public MessageListener viewer;

    public PictureSidebar(AppContext app)
    {
        super();
        setBackground((Color)app.getSlot(13));
        this.app = app;
    }

    public void setViewer(MessageListener viewer)
    {
        this.viewer = viewer;
    }

    public void init()
    {
        try
        {
            jbInit();
        }
        catch(Exception ee)
        {
            ee.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        setLayout(new BorderLayout());
        Color viewBack = (Color)app.getSlot(13);
        int r = viewBack.getRed();
        int g = viewBack.getGreen();
        int b = viewBack.getBlue();
        Color foreColor = Color.blue;
        // invert the background for the text colour when blue would not be readable
        if (255 + r + g - b < 80)
            foreColor = new Color(255 - r, 255 - g, 255 - b);

        JPanel prompt = new JPanel();
        JLabel linkText = new JLabel(MessageTable.getMessage(MessageTable.PICTURE_LINK_PROMPT));
        prompt.add(linkText);
        prompt.setBackground(viewBack);
        linkText.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 10));
        linkText.setAlignmentX(0.5F);
        linkText.setForeground(foreColor);
        Box top = Box.createVerticalBox();
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        top.add(linkText, null);
        add(top, "North");
        PictureTable picList = (PictureTable)app.getSlot(9);
        JComponent panel = new PictureLinkPanel(this, picList);
        panel.setForeground(foreColor);
        panel.setBackground(viewBack);
        // 20 and 30 are the as-needed policies for the vertical and horizontal scroll bars.
        JScrollPane picListPane = new JScrollPane(panel, 20, 30);
        picListPane.setBackground(viewBack);
        add(picListPane, "Center");
    }


}
