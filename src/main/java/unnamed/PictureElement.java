/*
 * Groups child elements in a singly linked list whose head is an empty sentinel node. execute
 * appends each element read, in stream order, and paintSelf paints them in that order by walking
 * from the node after the head.
 */
package unnamed;

public class PictureElement extends DiagramElement{

    public ListNode head, tail;
    public int size;

    public PictureElement() {
        head = new ListNode(this);
        head.next = null;
        tail = head;
        size = 0;
    }

    public void reserve(int n) { }

    public ListNode append(DiagramElement elem) {
        ListNode p = new ListNode(this);
        p.next = null;
        tail.next = p;
        tail = p;
        p.item = elem;
        size++;
        return p;
    }

    public ListNode getHead() { return head; }
    public ListNode getNext(ListNode p) { return p.next; }

   public void paintSelf(PaintCanvas getCanvas, boolean fullRedraw) {
        ListNode p;
        p = getHead();
        // Starting after the head keeps its null item from being painted.
        while((p=getNext(p))!=null) { p.item.paintSelf(getCanvas, fullRedraw); }
    }

    @Override public void execute(DataReader ar) throws Exception {
        super.execute(ar);
        int temp = 0;

        // Reads a count, then that many objects, appending after any already listed; a count of
        // zero adds none.
        int nCount = ar.readShort();
        reserve(size);
        while(nCount!=0) {
            DiagramElement p = (DiagramElement)ar.readObject();
            append(p);
            nCount--;
        }
        reserve(10);
    }
}
