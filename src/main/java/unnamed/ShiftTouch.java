package unnamed;

/**
 * Drag touch link (CShiftTouch): dragging the element moves the value of its shift links. It has
 * no data of its own beyond TouchLink's.
 */
public class ShiftTouch extends TouchLink
{
}
