package unnamed;

/**
 * The constructor ignores its sheet; codes stays null until assigned.
 */
public class LayerData
{
  public int[] codes;
  public ShortSize style = new ShortSize();

  public LayerData(SpreadSheet sheet)
  {
  }
}
