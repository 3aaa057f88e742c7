/*
 * Skips an int and two shorts, then keeps the next eight bytes.
 */
package unnamed;

public class RawBlock
{
	public byte data[];

public RawBlock()
{
	data = new byte[8];
}

public void read(DataReader in) throws Exception
{
	in.readInt();
	in.readShort();
	in.readShort();
	in.readFully(data);
}
}
