package unnamed;

/**
 * Drag touch link (CShiftTouch): dragging the element moves the value of its shift links. It has
 * no data of its own beyond NamedRecord's.
 */
public class BasicRecord extends NamedRecord
{
}
