/*
 * Decodes a little-endian binary stream into primitives, length-prefixed byte arrays and strings,
 * AWT colors, points, fonts and Bounds, turning each IOException into a StreamException.
 * readObject reads a class reference, resolves it through objectTable, has ComponentFactory build
 * the component, then passes this reader to the component's execute so the component reads its own
 * fields from the same stream. objectTable and next survive across readObject calls, so class
 * indexes defined earlier in the stream stay valid for later objects. setOwner must be called
 * before reading BitmapImage or ButtonElement components, because they are attached to owner.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DataReader
{
    /**
     * Wraps rawStream; every typed read goes through it.
     */
    public DataInputStream input;
    /**
     * Kept unwrapped so available() can query it directly.
     */
    public InputStream rawStream;

    /**
     * Maps stream index to class name; created lazily by initTable with slot 0 holding null, so a
     * reference to index 0 resolves to no object.
     */
    public GrowableArray objectTable = null;
    /**
     * Next free index in objectTable; each new class record and each created object takes one
     * slot.
     */
    public int next = 0;

    public int version = 650;
    /**
     * Context passed to attach on BitmapImage and ButtonElement before they read themselves.
     */
    public AppContext owner;

    public DataReader (InputStream in)
    {
        input = new DataInputStream (in);
        rawStream = in;
    }

    public void setOwner (AppContext ctx)
    {
        this.owner = ctx;
    }

    public int available () throws StreamException
    {
        try
        {
            return rawStream.available ();
        }
        catch (IOException ioe)
        {
            throw new StreamException ("avaliable error!");
        }
    }

    public byte readByte () throws StreamException
    {
        try
        {
            return (input.readByte ());
        }
        catch (IOException ioe)
        {
            throw new StreamException ("Read byte error!");
        }
    }

    /**
     * Low byte first: bytes 0x34 then 0x12 give 0x1234. Bytes past 0x7F in the high position yield
     * a negative short after the cast.
     */
    public short readShort () throws StreamException
    {
        try
        {
            int c1, c2;
            c1 = input.read ();
            c2 = input.read ();

            return (short) ((c1 + (c2 << 8)));

        }
        catch (IOException e)
        {
            throw new StreamException ("Read short error!");
        }

    }

    /**
     * Four bytes, least significant first: 78 56 34 12 gives 0x12345678.
     */
    public int readInt () throws StreamException
    {
        try
        {
            int c1, c2, c3, c4;
            c1 = input.read ();
            c2 = input.read ();
            c3 = input.read ();
            c4 = input.read ();
            
            return ((c1 << 0) + (c2<<8) + (c3 << 16) + (c4 << 24));
        }
        catch (IOException e)
        {
            throw new StreamException ("Read int error!");
        }
    }

    /**
     * Two little-endian 32-bit halves, low half first. The halves are summed in long arithmetic,
     * so a high bit in the low half cannot sign-extend into the high half.
     */
    public long readLong () throws StreamException
    {
        try
        {
            long[] cs = new long[4];
           long l0 = 0,l1 = 0;

            for (int i = 0; i < 4; i++)
            {
                cs[i] = input.read ();
                l0 += cs[i] << (8 * i);
            }
            
            for (int i = 0; i < 4; i++)
            {
                cs[i] = input.read ();
                l1 += cs[i] << (8 * i);
            }

            return (l1<<32) + l0;
        }
        catch (IOException e)
        {
            throw new StreamException ("Read long error!");
        }
    }

    /**
     * Assembles the raw IEEE 754 bits in the same little-endian order as readInt, then
     * reinterprets them as a float.
     */
    public float readFloat() throws StreamException
    {
        try
        {
            return (Float.intBitsToFloat((input.read () << 0) + (input.read () << 8)
                    + (input.read () << 16) + (input.read () << 24)));
          
        }
        catch (IOException e)
        {
            throw new StreamException ("Read float error!");
        }
    }

    /**
     * Reuses readLong for the 64 bits; any failure, including a StreamException from readLong, is
     * rewrapped.
     */
    public double readDouble () throws StreamException
    {
        try
        {
            return(Double.longBitsToDouble(readLong()));
        }
        catch (Exception e)
        {
            throw new StreamException ("Read double error!");
        }
    }

    /**
     * Length prefix is one byte, escalating on 0xFF to a 16-bit short and, on 0xFFFF, to a 32-bit
     * int. For example, 0xC8 gives 200, while FF 00 80 gives 32768.
     */
    public byte[] readBytes () throws StreamException
    {
        try
        {
            int size = 0;

            byte b = readByte();
            short s;
            
            // 0xFF read as a signed byte is -1, the escape to a short length.
            if ( b == -1 )
            {
                s = readShort();
                if ( s == -1 )
                {
                    int i = readInt();
                    if ( i < 0 )
                        size = i + 0;
                    else
                        size = i;
                }
                else
                {
                    if ( s < 0 )
                        size = s + 65536;
                    else
                        size = s;
                }
            }
            else
            {
                // Signed bytes are mapped back to 0..255: 0xC8 is -56, plus 256 gives 200.
                if ( b < 0 )
                    size = b + 256;
                else
                    size = b;
            }
            

            // Only the int form can produce a negative length; it is rejected here.
            if ( size < 0 )
                throw new StreamException ("Read bytes error!");

            // Capacity is capped at 8192, and data is copied in chunks of at most 8192 bytes. A
            // huge declared length therefore grows the buffer only as bytes actually arrive, and
            // an early end of stream throws.
            ByteArrayOutputStream build = new ByteArrayOutputStream (Math.min (size, 8192));
            byte[] chunk = new byte[8192];
            int remaining = size;
            while ( remaining > 0 )
            {
                int r = input.read (chunk, 0, Math.min (chunk.length, remaining));
                if ( r < 0 )
                    throw new StreamException ("Read bytes error!");
                build.write (chunk, 0, r);
                remaining -= r;
            }
            
            return build.toByteArray ();
        }
        catch (Exception e)
        {
            throw new StreamException ("Read double error!");
        }
    }

    /**
     * Same length-prefixed layout as readBytes; the bytes are turned into text by
     * AppContext.decodeString.
     */
    public String readString () throws StreamException
    {
        return AppContext.decodeString (readBytes ());
    }

    public void readFully (byte[] b) throws StreamException
    {
        try
        {
            input.readFully (b);
        }
        catch (IOException ioe)
        {
            throw new StreamException ("Read byte error!");
        }
    }

    public int read (byte[] b, int off, int len) throws StreamException
    {
        try
        {
            return input.read (b, off, len);
        }
        catch (IOException ioe)
        {
            throw new StreamException ("Read byte error!");
        }
    }

    /**
     * Reads a little-endian int. If bit 24 is clear, the low byte is red, the next is green and
     * the third is blue: 0x00336699 gives red 0x99, green 0x66, blue 0x33. If bit 24 is set, the
     * low byte is a ColorTable index, except for exactly 0xFF000000.
     */
    public Color readColor () throws StreamException
    {
        Color c = null;
        int rgb = readInt ();

        if ((rgb & 0x01000000) != 0)
        {
            // Color(int) ignores the top byte, so this case yields black, since the low 24 bits
            // are zero.
            if (rgb == 0xFF000000)
            {
                c = new Color (rgb);
            }
            else
            {
                c = ColorTable.lookup (rgb & 0xFF);
            }
        }
        else
        {
            c = new Color (rgb & 0x000000FF, (rgb & 0x0000FF00) >> 8,
                    (rgb & 0x00FF0000) >> 16);
        }

        return c;
    }

    /**
     * Same encoding as readColor, but a palette color is rebuilt from its red, green and blue
     * only, so the result is always fully opaque.
     */
    public Color readOpaqueColor () throws StreamException
    {
        Color c = null;
        int rgb = readInt ();

        if ((rgb & 0x01000000) != 0)
        {
            if (rgb == 0xFF000000)
            {
                c = new Color (rgb);
            }
            else
            {
                Color temp = ColorTable.lookup (rgb & 0xFF);
                // Color(int, int, int) has alpha 255, dropping any transparency the table entry
                // has.
                c = new Color (temp.getRed (), temp.getGreen (), temp.getBlue ());
            }
        }
        else
        {
            c = new Color (rgb & 0x000000FF, (rgb & 0x0000FF00) >> 8,
                    (rgb & 0x00FF0000) >> 16);
        }

        return c;
    }

    public Point readPoint () throws StreamException
    {
        Point p = new Point ();
        p.x = readInt ();
        p.y = readInt ();

        return p;
    }

    /**
     * Four little-endian shorts in the order top, left, bottom, right.
     */
    public Bounds readBounds () throws StreamException
    {
        Bounds bnd = new Bounds ();

        bnd.top = readShort ();
        bnd.left = readShort ();
        bnd.bottom = readShort ();
        bnd.right = readShort ();

        return bnd;

    }

    /**
     * Consumes five ints, eight bytes and a 32-byte name field, 60 bytes in all. The font is built
     * from the name alone, with style 0 and size 12.
     */
    public Font readFont () throws StreamException
    {
        long x1, y1, x2, y2, r, g, b;
        byte fs, wgt, jst;
        String fName;

        x1 = readInt();
        y1 = readInt ();
        x2 = readInt ();
        y2 = readInt ();
        r = readInt ();
        fs = readByte ();
        wgt = readByte ();
        readByte ();
        readByte ();
        readByte ();
        jst = readByte ();
        g = readByte ();
        b = readByte ();

        byte[] n = new byte[32];
        byte[] n2;
        int i, len;
        len = 0;
        // len ends as the index of the last non-zero byte, so trailing zero padding is cut while
        // interior zeros stay. An all-zero field keeps one zero byte.
        for (i = 0; i < 32; i++)
        {
            n[i] = readByte ();
            if (n[i] != 0 )
                len = i;
        }

        n2 = new byte[len+1];

        for (i =  0; i < len+1; i++)
        {
            n2[i] = n[i];
        }

        // Decoded with the platform default charset.
        fName = new String (n2);

        Font f = new Font (fName, 0, 12);

        return f;
    }

    public void skip (long n) throws StreamException
    {
        try
        {
            input.skip (n);
        }
        catch (IOException ioe)
        {
            throw new StreamException ("skip error!");
        }
    }

    public void close () throws StreamException
    {
        try
        {
            input.close ();
        }
        catch (IOException ioe)
        {
            throw new StreamException ("close error!");
        }
    }

    /**
     * A short code selects the class. -2 means a full int index follows. Non-negative values are
     * indexes into objectTable. -1 introduces a new class name. Any other negative code refers to
     * the index held in its low 15 bits: 0x8003 gives n = 0x80000003, then index 3.
     */
    public Object readObject () throws Exception
    {
        Streamable object;
        String className = null;

        int n = 0;
        try
        {
            // Called with null, so it only creates the table on first use.
            initTable (null);

            int code, value;

            // For a negative short, the mask and shift move bit 15 to bit 31 and keep the low 15
            // bits, so n's sign bit marks an extended reference.
            code = readShort ();
            if ( code == -2 )
                n = readInt ();
            else
                n = ((code & 0xFFFF8000) << 16)|(code & 0x00007FFF);

            if ((n & 0x80000000) == 0)
            {
                className = (String) objectTable.get (n);
            }
            else if (code == 0xFFFFFFFF)
            {
                // New class record: a short that is not used further, then a short length and that
                // many name bytes, stored at the next index.
                value = readShort ();

                byte[] b = new byte[readShort ()];
                readFully (b);
                className = new String (b);

                objectTable.insert (next++, className);
            }
            else
            {
                className = (String) objectTable.get (n & 0x7FFFFFFF);
            }

            // Index 0, or any slot holding null, yields no object without calling the factory.
            if (className == null)
                return null;

            object = ComponentFactory.createComponent (className);

            if (object != null )
            {
                // The created object takes its own index, holding its class name.
                objectTable.insert (next++, className);

                if ( object instanceof BitmapImage )
                    ((BitmapImage)object).attach(owner);
                else if ( object instanceof ButtonElement )
                    ((ButtonElement)object).attach(owner);
                // Components read their own fields from this reader, so the stream position after
                // execute is wherever that component stops.
                object.execute (this);
                

                // After a CAlarmWin, eight more indexes are filled with CMyButton, each only after
                // the factory confirms it can create one. If it cannot, reading stops with null.
                if ( className.equals ("CAlarmWin") )
                {
                    className = "CMyButton";
                    int i;
                    for ( i = 0; i < 8; i++ )
                    {
                        if (ComponentFactory.createComponent (className) != null )
                        {
                            objectTable.insert (next++, className);
                        }
                        else
                        {
                            System.out.println ("class not found:" + className);
                            return null;
                        }
                    }
                    
                }
                
                
                return object;
            }
            else
            {
                System.out.println ("class not found:" + className);
                return null;
            }
        }
        catch (Exception e)
        {
            // Logs the class being read and rethrows the same exception unchanged.
            System.out.println ("readobject error:" + className);
            throw e;
        }
    }

    /**
     * Creates the table once with slot 0 set to null and next at 1. A non-null argument is
     * appended at next.
     */
    private void initTable (Object o)
    {
        if (objectTable == null)
        {
            // create a object list
            objectTable = new GrowableArray (4);
            objectTable.resize (1, 4);
            objectTable.set (0, null);
            next = 1;
        }

        // put the "o" into the object list
        if (o != null)
        {
            objectTable.insert (this.next++, o);

        }
    }
}
