package unnamed;

public class ItemTable
{  public ItemInfo[] items;
   public int columnCount;
   public int rowCount;

   public ItemTable()
   {
   }
}
