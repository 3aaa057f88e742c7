/*
 * Shows a diagram document read from a stream and routes mouse input to its elements. load() reads
 * the document, sizes the widget to the document margins and picks a title or border style.
 * loadDocument() starts the elements and collects the selectable ones, plus each AlarmWindow's
 * eight buttons, into elements; updateElements() and the mouse hit test both read that array, so
 * they must not run before a load. The mouse handlers share the selected field, which carries one
 * element from a release to the next drag.
 */
package unnamed;

import com.ac.ntkv.st.NtKvApp;

import java.awt.Cursor;
import java.awt.Graphics;
import java.io.InputStream;

public class PictureWindow extends Widget
{
    public Screen document;
    public AppContext app;
    public PictureDesktop pictureDesktop;
    public boolean dirty = true;
    public DiagramElement elements[];
    public DiagramElement selected;
    /**
     * -1 matches no mode, so the first setCursorMode call always sets a cursor.
     */
    public int cursorMode = -1;
    public static final Cursor HAND_CURSOR;

    public PictureWindow(AppContext appcontext)
    {
        app = appcontext;
        setPictureDesktop((PictureDesktop)appcontext.getSlot(19));
    }

   public PictureDesktop getPictureDesktop()
   {
      return pictureDesktop;
   }

    public Graphics getGraphics()
    {
        // Drawing goes through the desktop inherited from Widget; without one there is nothing to
        // draw on, and null is returned.
        return desktop != null ? desktop.getGraphics() : null;
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    public void printPicture(int x, int y, int width, int height, int layout)
    {
        new ImagePrinter(this).printWithLayout(x, y, width, height, layout);
        // the picture's report sheets are widgets of their own, printed page by page
        for (int i = 0; i < document.itemCount; i++) new PagePrinter(document.items[i]).startPrinting();
    }

    public void onEvent(Bounds bounds)
    {
        // The bounds argument is ignored; the whole document margin area is repainted.
        repaint(document.margins);
    }

    public void refreshStatus()
    {
        pictureDesktop.refresh();
    }

   public void setPictureDesktop(PictureDesktop pictureDesktop)
   {
      this.pictureDesktop = pictureDesktop;
   }

    public Screen getDocument()
    {
        return document;
    }

    public void updateDocument()
    {
        setBounds(getDocument().margins);
    }

    public void clearDocument()
    {
        if(document == null)
            return;
        for(int i = 0; i < document.elements.length; i++)
            document.elements[i].onDeselect();

        selected = null;
        document.refreshElements();
    }

    public boolean load(InputStream inputstream)
        throws Exception
    {
        loadDocument(inputstream);
        setBounds(getDocument().margins);
        // A locked document gets a titled frame with its header name. Otherwise bits 0xe0 of the
        // flags choose the border: 32 gives style 0, 128 gives style 1, and 64, 0 or a mixed value
        // such as 96 give style 2.
        if(getDocument().isLocked())
        {
            setTitled(true);
            setLabel(document.headerName);
        }
        else
        if((document.flags & 0xe0) == 32)
            setBorderStyle(0);
        else
        if((document.flags & 0xe0) == 64)
            setBorderStyle(2);
        else
        if((document.flags & 0xe0) == 128)
            setBorderStyle(1);
        else
            setBorderStyle(2);
        return true;
    }

    public void loadDocument(InputStream inputstream)
        throws Exception
    {
        // A fresh Screen replaces any earlier document, and the elements array is rebuilt below to
        // match it.
        document = new Screen(this, app);
        document.setOwner(this);
        try
        {
            DataReader datareader = new DataReader(inputstream);
            try
            {
                document.load(datareader);
                // optional "dx,dy," offset that shifts the document margins
                String s = (String)app.getSlot(52);
                // The string needs a trailing comma: "5,3," moves every margin 5 pixels left and 3
                // up, so a left margin of 100 becomes 95, while "5,3" changes nothing. A
                // non-numeric part throws, and the load is aborted after the stack trace is
                // printed.
                if(s != null && s != "")
                {
                    int comma = s.indexOf(44);
                    if(comma != -1)
                    {
                        int offsetX = Integer.parseInt(s.substring(0, comma));
                        int nextComma = s.indexOf(44, comma + 1);
                        if(nextComma != -1)
                        {
                            int offsetY = Integer.parseInt(s.substring(comma + 1, nextComma));
                            document.margins.left -= offsetX;
                            document.margins.right -= offsetX;
                            document.margins.top -= offsetY;
                            document.margins.bottom -= offsetY;
                        }
                    }
                }
            }
            catch(Exception exception1)
            {
                exception1.printStackTrace();
                throw exception1;
            }
            finally
            {
                datareader.close();
            }
            setBackground(document.background);
            int count = document.elements.length;
            int tableCount = 0;
            // Elements with hitTolerance 0 are AlarmWindow instances, each bringing eight
            // buttons. They are counted first so the scratch array is big enough: 3 elements with
            // 1 table give 13 slots, of which at most 11 are used.
            for(int i = count - 1; i > -1; i--)
                if(document.elements[i].hitTolerance == 0)
                    tableCount++;

            // room for every element plus the buttons of each table
            Object obj[] = new Object[count + tableCount * 10];
            int n = 0;
            // The loop walks backwards, so the last document element is stored first. Because
            // findElementAt also scans from the end of elements, hit testing checks earlier
            // document elements first, and a table's buttons before the table itself.
            for(int i = count - 1; i > -1; i--)
            {
                DiagramElement diagramelement = document.elements[i];
                diagramelement.setEditor(document);
                diagramelement.attach(app);
                if(diagramelement.hitTolerance == 0)
                    ((AlarmWindow)diagramelement).onEditorReady(this);
                else
                    diagramelement.onEditorReady(this);
                // Only elements with flag bit 0x20 join the hit-test list, while a table's buttons
                // are added even when the table itself is not.
                if((diagramelement.flags & 0x20) != 0)
                {
                    obj[n++] = diagramelement;
                    diagramelement.selectable = true;
                }
                if(diagramelement.hitTolerance == 0)
                {
                    AlarmWindow statechart = (AlarmWindow)diagramelement;
                    // Each button and the info panel get the application context in their document
                    // field.
                    statechart.buttonsHelper.button1.document = app;
                    statechart.buttonsHelper.button2.document = app;
                    statechart.buttonsHelper.button3.document = app;
                    statechart.buttonsHelper.button4.document = app;
                    statechart.buttonsHelper.button5.document = app;
                    statechart.buttonsHelper.button6.document = app;
                    statechart.buttonsHelper.button7.document = app;
                    statechart.buttonsHelper.infoPanel.document = app;
                    obj[n++] = statechart.buttonsHelper.button1;
                    obj[n++] = statechart.buttonsHelper.button2;
                    obj[n++] = statechart.buttonsHelper.button3;
                    obj[n++] = statechart.buttonsHelper.button4;
                    obj[n++] = statechart.buttonsHelper.button5;
                    obj[n++] = statechart.buttonsHelper.button6;
                    obj[n++] = statechart.buttonsHelper.button7;
                    obj[n++] = statechart.buttonsHelper.infoPanel;
                }
            }

            // Trims the scratch array to the n slots actually filled.
            elements = new DiagramElement[n];
            System.arraycopy(obj, 0, elements, 0, n);
            repaint();
            // The document starts only after every element has its editor and context, and
            // visibility is then applied once.
            document.start();
            updateElements();
        }
        catch(Exception exception)
        {
            throw exception;
        }
    }

    public boolean updateElements()
    {
        boolean flag = false;
        app.getAccessLevel();
        int count = elements.length;
        for(int i = 0; i < count; i++)
        {
            DiagramElement diagramelement = elements[i];
            // Null slots and tables are skipped; a table's buttons are separate entries and are
            // checked on their own.
            if(diagramelement == null || diagramelement.hitTolerance == 0)
                continue;
            // A type-10 ButtonElement in mode 2 bypasses the permission check: it is made
            // selectable unless its button is 1, in which case it is left as it is. In other modes
            // it falls through to the permission check.
            if(diagramelement.hitTolerance == 10)
            {
                ButtonElement rgroup = (ButtonElement)diagramelement;
                if(rgroup.mode == 2)
                {
                    if(rgroup.button != 1)
                    {
                        rgroup.selectable = true;
                        rgroup.notifyBoundsChanged(rgroup.bounds);
                        flag = true;
                    }
                    continue;
                }
            }
            else
            if(diagramelement.hitTolerance == 11)
            {
                // Type-11 elements are always made selectable and always count as a change, even
                // when they already were selectable.
                DiagramElement image = (MenuElement)diagramelement;
                image.selectable = true;
                image.notifyBoundsChanged(image.bounds);
                flag = true;
                continue;
            }
            TouchLink lastChild = diagramelement.getLastChild();
            // Only elements whose last child passes isResizable are permission-checked; for the
            // rest, selectability stays as loaded.
            if(!diagramelement.isResizable(lastChild))
                continue;
            TouchLink mapelement = (TouchLink)lastChild;
            // The element is visible only if both the permission bytes and the access level of its
            // last child are granted; the access-level check runs only after the permission check
            // passes.
            boolean visible = true;
            if(!app.checkPermission(mapelement.extraBytes))
                visible = false;
            if(visible && !app.hasAccessLevel(mapelement.id))
                visible = false;
            // A change in either direction notifies the element's bounds and makes the result
            // true.
            if(diagramelement.selectable != visible)
            {
                diagramelement.selectable = visible;
                diagramelement.notifyBoundsChanged(diagramelement.bounds);
                flag = true;
            }
        }

        if(flag)
        {
            onVisibilityChanged(true);
        }
        return flag;
    }

    public void paintOverlay(Graphics g)
    {
        PaintCanvas canvas = new PaintCanvas(g);
        if(document == null)
            return;
        // Paints from document.elements, not from the hit-test list, so elements that are not
        // selectable are still drawn.
        int count = document.elements.length;
        for(int i = 0; i < count; i++)
        {
            // A failure in one element is printed and the loop goes on, so the remaining elements
            // are still painted.
            try
            {
                document.elements[i].paintElement(canvas);
                if(document.elements[i].hitTolerance == 0)
                {
                    ((AlarmWindow)document.elements[i]).paintCounter(g);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

   public void setSelected(DiagramElement diagramelement)
   {
      selected = diagramelement;
   }

   public void clearSelected()
   {
      selected = null;
   }

    public void onMousePressed(Event event)
    {
        DiagramElement diagramelement = null;
        // A held selection takes priority over hit testing at the press point.
        if(selected != null)
            diagramelement = selected;
        else
            diagramelement = findElementAt(event);
        if(diagramelement != null)
        {
            // When slot 7 holds "0", the press is not forwarded and only the default cursor is
            // set.
            if(((String)app.getSlot(7)).equals("0"))
            {
                setCursorMode(0);
            } else
            {
                // Coordinates are made relative to the element's top-left corner, as in the other
                // mouse handlers.
                diagramelement.onMouseDrag(event.x - diagramelement.bounds.left, event.y - diagramelement.bounds.top);
                diagramelement.sendEvent(1);
            }
        } else
        {
            setCursorMode(0);
        }
    }

    public void onMouseReleased(Event event)
    {
        DiagramElement diagramelement = null;
        // The selection is replaced by whatever lies under the release point, or cleared when
        // nothing does.
        diagramelement = findElementAt(event);
        selected = null;
        if(diagramelement != null)
        {
            selected = diagramelement;
            diagramelement.onMouseDown(event.x - diagramelement.bounds.left, event.y - diagramelement.bounds.top);
        }
    }

    public void onMouseDragged(Event event)
    {
        // Only the first drag after a release goes to the selected element, since it is cleared
        // here; later drags hit-test again.
        if(selected != null)
        {
            selected.onMouseUp(event.x - selected.bounds.left, event.y - selected.bounds.top);
            selected = null;
        } else
        {
            DiagramElement diagramelement = findElementAt(event);
            if(diagramelement != null)
                diagramelement.onMouseUp(event.x - diagramelement.bounds.left, event.y - diagramelement.bounds.top);
        }
    }

   public void setCursorMode(int mode)
   {
      if (mode == cursorMode)
         return;
      // Mode 1 is the hand cursor; every other mode uses the default cursor of the application
      // object in slot 2.
      if (mode == 1)
      {
         setCursor(HAND_CURSOR);
      } else
      {
         setCursor(((NtKvApp)app.getSlot(2)).getDefaultCursor());
      }
      cursorMode = mode;
   }

    private DiagramElement findElementAt(Event event)
    {
        int i = event.x;
        int j = event.y;
        DiagramElement diagramelement = null;
        // An element must be selectable and enabled and hold the point in its last drawn bounds;
        // the scan stops at the first match from the end of the array.
        for(int k = elements.length - 1; k >= 0; k--)
            if(elements[k].selectable && elements[k].lastBounds.contains(i, j) && elements[k].enabled)
            {
                diagramelement = elements[k];
                break;
            }

        return diagramelement;
    }

    public void finalize()
    {
        try
        {
            super.finalize();
        }
        catch(Throwable throwable)
        {
            System.out.println("PictureWnd finalize exception");
        }
    }

    public int getLockFlag()
    {
        // Returns bit 2 of the document flags as 1 or 0, so it needs a loaded document.
        return (document.flags & 2) != 0 ? 1 : 0;
    }

    static
    {
        // Type 12 is the predefined hand cursor.
        HAND_CURSOR = Cursor.getPredefinedCursor(12);
    }
}
