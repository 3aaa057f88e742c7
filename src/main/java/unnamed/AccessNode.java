/*
 * Permission record: a label, a level starting at 1, a parent link and 64 flags, with the first
 * flag set.
 */
package unnamed;

public class AccessNode
{  public short[] flags;
   public String label;
   public short level;
   public AccessNode parent;
   
   public AccessNode()
   {  this.label = MessageTable.getMessage(MessageTable.NONE);
   	  this.level = 1;	   
   	  this.flags = new short[64];	   
   	  this.flags[0] = 1;	   
   }
}
