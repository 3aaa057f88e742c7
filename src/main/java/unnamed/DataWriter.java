/*
 * Writes shorts, ints, floats and raw bytes to an output stream in little-endian order, the same
 * byte order DataReader reads, wrapping I/O failures in StreamException. flush is the exception:
 * it rethrows the IOException itself.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DataWriter
{
    /**
     * All writes go through this stream; nothing is buffered here beyond what it does.
     */
    public DataOutputStream out;

    public DataWriter(OutputStream out)
    {
        this.out = new DataOutputStream (out);
    }

    public void writeByte (byte b)
            throws StreamException
    {
        try
        {
            out.writeByte (b);
        }
        catch (IOException ioe)
        {
            throw new StreamException ("Write byte error!");
        }
    }

    /**
     * Low byte first: 0x1234 writes 34 then 12. Masking the sign-extended short with 0xFF00
     * isolates the high byte.
     */
    public void writeShort (short s)
            throws StreamException
    {
        try
        {
            int b1 = s & 0x00FF;
            int b2 = (s & 0xFF00) >> 8;
            out.write (b1);
            out.write (b2);
        }
        catch (IOException ioe)
        {
            throw new StreamException ("Write short error!");
        }
    }

    /**
     * Low byte first: 0x12345678 writes 78 56 34 12.
     */
    public void writeInt (int intVal)
            throws StreamException
    {
        int b1 = intVal & 0x000000FF;
        int b2 = (intVal & 0x0000FF00) >> 8;
        int b3 = (intVal & 0x00FF0000) >> 16;
        // For negative values, the arithmetic shift leaves b4 negative. OutputStream.write keeps
        // only the low eight bits, so the right byte is still written.
        int b4 = (intVal & 0xFF000000) >> 24;

        try
        {
            out.write (b1);
            out.write (b2);
            out.write (b3);
            out.write (b4);
        }
        catch (IOException ioe)
        {
            throw new StreamException ("Write int error!");
        }

    }

    /**
     * Writes the float's raw IEEE 754 bits through writeInt, so readFloat restores the exact
     * value.
     */
    public void writeFloat (float v)
            throws StreamException
    {
        try
        {
            writeInt (Float.floatToIntBits (v));
        }
        catch (Exception ex)
        {
            throw new StreamException ("Write float error!");
        }
    }

    /**
     * Writes the first size bytes of buffer with no length prefix.
     */
    public void writeBytes (byte[] buffer, int size)
            throws StreamException
    {
        try
        {
            out.write (buffer, 0, size);
        }
        catch (IOException ioe)
        {
            throw new StreamException ("Write bytes error!");
        }
    }

    public void flush () throws Exception
    {
        try
        {
            out.flush ();
        }
        catch (IOException ioe)
        {
            throw ioe;
        }
    }


}
