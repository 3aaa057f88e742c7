/*
 * Builds and places a toolbar for an AlarmWindow: seven image buttons in a row followed by an info
 * panel. The constructor creates the elements with fixed settings, and layoutButtons sets their
 * 20-pixel clickable bounds from a given rectangle. paintButtons attaches each button's icon on
 * its first paint and then draws all eight elements. Both placement methods step the buttons 20
 * pixels apart and put the panel 141 pixels in and 60 wide, so the two methods must change
 * together.
 */
package unnamed;

import java.awt.Image;

// child objects
public class ViewLayout
{
    /**
     * view supplies the document, the bounds and the editor, while parent is the owner handed to
     * each element's constructor.
     */
    public final AlarmWindow view;

    public AlarmWindow parent;
    public ButtonElement button1;
    public ButtonElement button2;
    public ButtonElement button3;
    public ButtonElement button4;
    public ButtonElement button5;
    public ButtonElement button6;
    public ButtonElement button7;
    public MenuElement infoPanel;

    /**
     * Every button gets mode 2, hit tolerance 10 and view.document. Their button values 1, 2, 4 up
     * to 64 each carry one distinct bit, and only button1 is not selectable. The info panel gets
     * hit tolerance 11 and no document here.
     */
    public ViewLayout(AlarmWindow view, AlarmWindow parent)
    {
        this.view = view;
        this.parent = parent;
        this.button1 = new ButtonElement(parent);
        this.button1.mode = 2;
        this.button1.button = 1;
        this.button1.hitTolerance = 10;
        this.button1.document = view.document;
        this.button1.selectable = false;

        this.button2 = new ButtonElement(parent);
        this.button2.mode = 2;
        this.button2.button = 2;
        this.button2.hitTolerance = 10;
        this.button2.selectable = true;
        ButtonElement bo = this.button2;
        this.button2.document = view.document;

        this.button3 = new ButtonElement(parent);
        this.button3.mode = 2;
        this.button3.button = 4;
        this.button3.hitTolerance = 10;
        this.button3.selectable = true;
        this.button3.document = view.document;

        this.button4 = new ButtonElement(parent);
        this.button4.mode = 2;
        this.button4.button = 8;
        this.button4.hitTolerance = 10;
        this.button4.selectable = true;
        this.button4.document = view.document;

        this.button5 = new ButtonElement(parent);
        this.button5.mode = 2;
        this.button5.button = 16;
        this.button5.hitTolerance = 10;
        this.button5.selectable = true;
        this.button5.document = view.document;

        this.button6 = new ButtonElement(parent);
        this.button6.mode = 2;
        this.button6.button = 32;
        this.button6.hitTolerance = 10;
        this.button6.selectable = true;
        this.button6.document = view.document;

        this.button7 = new ButtonElement(parent);
        this.button7.mode = 2;
        this.button7.button = 64;
        this.button7.hitTolerance = 10;
        this.button7.selectable = true;
        this.button7.document = view.document;

        this.infoPanel = new MenuElement(this.parent);
        this.infoPanel.hitTolerance = 11;
    }

    /**
     * Icon setup runs only while a button's thirdImage is null, so each icon rectangle is taken
     * from view.bounds on the first paint alone. Icons are 16 by 15, 3 pixels below the top, and
     * start 3 pixels in at 20-pixel steps. When layoutButtons gets view.bounds, each icon sits 2
     * pixels inside its button.
     */
    public void paintButtons(PaintCanvas pc)
    {
        if (this.button1.thirdImage == null)
        {
            // Creating the BitmapImage also marks the button as set up, so this block is skipped
            // on later paints and a changed slot is not picked up.
            this.button1.thirdImage = new BitmapImage();
            Bounds rect = new Bounds();
            rect.top = view.bounds.top + 3;
            rect.bottom = rect.top + 15;
            rect.left = view.bounds.left + 3;
            rect.right = rect.left + 16;
            this.button1.thirdImage.setBoundsRef(rect);
            // Document slots 55 to 61 must each hold an Image, in button order, because its width
            // and height are read right away.
            this.button1.thirdImage.image = (Image)(view.document.getSlot(55));
            // imageBounds spans the whole image. AWT getWidth and getHeight with a null observer
            // return -1 while the size is still unknown.
            this.button1.thirdImage.imageBounds = new Bounds(0, 0, this.button1.thirdImage.image.getWidth(null), this.button1.thirdImage.image.getHeight(null));
            // The button and its icon get the view's editor together, and only once.
            Screen screen = view.getEditor();
            this.button1.setEditor(screen);
            this.button1.thirdImage.setEditor(screen);
        }
        // Button2's icon sits 20 pixels right of button1's, at left + 23, from slot 56. Buttons 3
        // to 7 continue at 43 to 123 with slots 57 to 61.
        if (this.button2.thirdImage == null)
        {
            this.button2.thirdImage = new BitmapImage();
            Bounds rect = new Bounds();
            rect.top = view.bounds.top + 3;
            rect.bottom = rect.top + 15;
            rect.left = view.bounds.left + 23;
            rect.right = rect.left + 16;
            this.button2.thirdImage.setBoundsRef(rect);
            this.button2.thirdImage.image = (Image)(view.document.getSlot(56));
            this.button2.thirdImage.imageBounds = new Bounds(0, 0, this.button2.thirdImage.image.getWidth(null), this.button2.thirdImage.image.getHeight(null));
            Screen screen = view.getEditor();
            this.button2.setEditor(screen);
            this.button2.thirdImage.setEditor(screen);
        }
        if (this.button3.thirdImage == null)
        {
            this.button3.thirdImage = new BitmapImage();
            Bounds rect = new Bounds();
            rect.top = view.bounds.top + 3;
            rect.bottom = rect.top + 15;
            rect.left = view.bounds.left + 43;
            rect.right = rect.left + 16;
            this.button3.thirdImage.setBoundsRef(rect);
            this.button3.thirdImage.image = (Image)(view.document.getSlot(57));
            this.button3.thirdImage.imageBounds = new Bounds(0, 0, this.button3.thirdImage.image.getWidth(null), this.button3.thirdImage.image.getHeight(null));
            Screen screen = view.getEditor();
            this.button3.setEditor(screen);
            this.button3.thirdImage.setEditor(screen);
        }
        if (this.button4.thirdImage == null)
        {
            this.button4.thirdImage = new BitmapImage();
            Bounds rect = new Bounds();
            rect.top = view.bounds.top + 3;
            rect.bottom = rect.top + 15;
            rect.left = view.bounds.left + 63;
            rect.right = rect.left + 16;
            this.button4.thirdImage.setBoundsRef(rect);
            this.button4.thirdImage.image = (Image)(view.document.getSlot(58));
            this.button4.thirdImage.imageBounds = new Bounds(0, 0, this.button4.thirdImage.image.getWidth(null), this.button4.thirdImage.image.getHeight(null));
            Screen screen = view.getEditor();
            this.button4.setEditor(screen);
            this.button4.thirdImage.setEditor(screen);
        }
        if (this.button5.thirdImage == null)
        {
            this.button5.thirdImage = new BitmapImage();
            Bounds rect = new Bounds();
            rect.top = view.bounds.top + 3;
            rect.bottom = rect.top + 15;
            rect.left = view.bounds.left + 83;
            rect.right = rect.left + 16;
            this.button5.thirdImage.setBoundsRef(rect);
            this.button5.thirdImage.image = (Image)(view.document.getSlot(59));
            this.button5.thirdImage.imageBounds = new Bounds(0, 0, this.button5.thirdImage.image.getWidth(null), this.button5.thirdImage.image.getHeight(null));
            Screen screen = view.getEditor();
            this.button5.setEditor(screen);
            this.button5.thirdImage.setEditor(screen);
        }
        if (this.button6.thirdImage == null)
        {
            this.button6.thirdImage = new BitmapImage();
            Bounds rect = new Bounds();
            rect.top = view.bounds.top + 3;
            rect.bottom = rect.top + 15;
            rect.left = view.bounds.left + 103;
            rect.right = rect.left + 16;
            this.button6.thirdImage.setBoundsRef(rect);
            this.button6.thirdImage.image = (Image)(view.document.getSlot(60));
            this.button6.thirdImage.imageBounds = new Bounds(0, 0, this.button6.thirdImage.image.getWidth(null), this.button6.thirdImage.image.getHeight(null));
            Screen screen = view.getEditor();
            this.button6.setEditor(screen);
            this.button6.thirdImage.setEditor(screen);
        }
        if (this.button7.thirdImage == null)
        {
            this.button7.thirdImage = new BitmapImage();
            Bounds rect = new Bounds();
            rect.top = view.bounds.top + 3;
            rect.bottom = rect.top + 15;
            rect.left = view.bounds.left + 123;
            rect.right = rect.left + 16;
            this.button7.thirdImage.setBoundsRef(rect);
            this.button7.thirdImage.image = (Image)(view.document.getSlot(61));
            this.button7.thirdImage.imageBounds = new Bounds(0, 0, this.button7.thirdImage.image.getWidth(null), this.button7.thirdImage.image.getHeight(null));
            Screen screen = view.getEditor();
            this.button7.setEditor(screen);
            this.button7.thirdImage.setEditor(screen);
        }
        button1.paintSelf(pc, true);
        button2.paintSelf(pc, true);
        button3.paintSelf(pc, true);
        button4.paintSelf(pc, true);
        button5.paintSelf(pc, true);
        button6.paintSelf(pc, true);
        button7.paintSelf(pc, true);
        // Unlike the icons, the info panel's rectangle and editor are rebuilt on every paint, so
        // it follows view.bounds: 1 pixel down, 141 in, 60 by 20.
        Bounds rect = new Bounds();
        rect.top = view.bounds.top + 1;
        rect.bottom = rect.top + 20;
        rect.left = view.bounds.left + 141;
        rect.right = rect.left + 60;
        infoPanel.setBoundsRef(rect);
        Screen screen = view.getEditor();
        infoPanel.setEditor(screen);
        infoPanel.paintSelf(pc, true);
    }

    /**
     * Lays the buttons out as 20-by-20 squares, 1 pixel below the top, starting at left + 1 in
     * 20-pixel steps. The info panel follows at left + 141, which is exactly button7's right edge.
     */
    public void layoutButtons(Bounds bounds)
    {
        this.button1.bounds.top = bounds.top + 1;
        this.button1.bounds.bottom = this.button1.bounds.top + 20;
        this.button1.bounds.left = bounds.left + 1;
        this.button1.bounds.right = this.button1.bounds.left + 20;
        // lastBounds receives the same Bounds object, not a copy, so later edits to bounds show
        // through it as well.
        this.button1.lastBounds = this.button1.bounds;

        this.button2.bounds.top = bounds.top + 1;
        this.button2.bounds.bottom = this.button2.bounds.top + 20;
        this.button2.bounds.left = bounds.left + 21;
        this.button2.bounds.right = this.button2.bounds.left + 20;
        this.button2.lastBounds = this.button2.bounds;

        this.button3.bounds.top = bounds.top + 1;
        this.button3.bounds.bottom = this.button3.bounds.top + 20;
        this.button3.bounds.left = bounds.left + 41;
        this.button3.bounds.right = this.button3.bounds.left + 20;
        this.button3.lastBounds = this.button3.bounds;

        this.button4.bounds.top = bounds.top + 1;
        this.button4.bounds.bottom = this.button4.bounds.top + 20;
        this.button4.bounds.left = bounds.left + 61;
        this.button4.bounds.right = this.button4.bounds.left + 20;
        this.button4.lastBounds = this.button4.bounds;

        this.button5.bounds.top = bounds.top + 1;
        this.button5.bounds.bottom = this.button5.bounds.top + 20;
        this.button5.bounds.left = bounds.left + 81;
        this.button5.bounds.right = this.button5.bounds.left + 20;
        this.button5.lastBounds = this.button5.bounds;

        this.button6.bounds.top = bounds.top + 1;
        this.button6.bounds.bottom = this.button6.bounds.top + 20;
        this.button6.bounds.left = bounds.left + 101;
        this.button6.bounds.right = this.button6.bounds.left + 20;
        this.button6.lastBounds = this.button6.bounds;

        this.button7.bounds.top = bounds.top + 1;
        this.button7.bounds.bottom = this.button7.bounds.top + 20;
        this.button7.bounds.left = bounds.left + 121;
        this.button7.bounds.right = this.button7.bounds.left + 20;
        this.button7.lastBounds = this.button7.bounds;

        // The panel shares the buttons' top and 20-pixel height but is 60 wide.
        this.infoPanel.bounds.top = bounds.top + 1;
        this.infoPanel.bounds.bottom = this.infoPanel.bounds.top + 20;
        this.infoPanel.bounds.left = bounds.left + 141;
        this.infoPanel.bounds.right = this.infoPanel.bounds.left + 60;
        this.infoPanel.lastBounds = this.infoPanel.bounds;
    }
};
