package unnamed;

/**
 * One token of a compiled script: opcode, operand (value type), flag (operator code), four short
 * arguments (variable id, field, table, template), a string and a number literal.
 *
 * Stream layout, shared with the design-tool stand-in (stubs/PlantWriter): short opcode, short
 * operand, short flag, 4 x short args, string text (DataReader.readString), double number.
 */
public class ScriptStep
{
    public int opcode;
    public int operand;
    public int flag;
    public short[] args = new short[4];
    public String text;
    public double number;

    public void read(DataReader in) throws Exception
    {
        opcode = in.readShort();
        operand = in.readShort();
        flag = in.readShort();
        for (int i = 0; i < args.length; i++)
        {
            args[i] = in.readShort();
        }
        text = in.readString();
        number = in.readDouble();
    }
}
