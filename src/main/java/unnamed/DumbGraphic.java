package unnamed;

/**
 * A graphic without a shape of its own (CDumbGraphic). Like CGraphic it reads the base record,
 * so its dynamic links still run, and it draws nothing itself.
 */
public class DumbGraphic extends DiagramElement
{
}
