package unnamed;

public class ItemInfo
{  public int index;
   public int count=0;
   public String name;
   public boolean enabled;
   public double ratio;
   public Object value;

   public ItemInfo()
   {
   }
}
