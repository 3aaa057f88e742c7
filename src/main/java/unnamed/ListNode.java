/*
 * Singly linked node holding one element; the parent argument is ignored.
 */
package unnamed;

public class ListNode {
    public ListNode next;
    public DiagramElement item;
    public ListNode(PictureElement parent) { next = null; item = null; }
}
