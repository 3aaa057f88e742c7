package unnamed;

/**
 * A value in a script: its type (1 text, 2 number, 4 bool, 8 int) and the field that holds it.
 */
public class ScriptValue
{  public int bool;
   public int type=0;
   public String text;
   public boolean enabled;
   public double number;
   public Object value;

   public ScriptValue()
   {
   }
}
