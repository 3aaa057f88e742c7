package unnamed;

/**
 * The member values of a record in a script.
 */
public class RecordValue
{  public ScriptValue[] items;
   public int columnCount;
   public int rowCount;

   public RecordValue()
   {
   }
}
