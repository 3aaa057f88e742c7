package unnamed;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ScriptRunner
{
	/** Source characters of {@code compareChars}. */
  public static char[]	compareCharsSource	=	new char[]{ 1, 2, 3, 4, 5, 6 };
	/** Operator codes accepted by the comparison stage; looked up with {@code indexOf}. */
  public static String	compareChars		=	new String(ScriptRunner.compareCharsSource);
  public VariableDb	store			=	null;
	/** The loaded program whose tables the interpreter resolves against. */
  public ResourceLoader	program;
  public FunctionEvaluator			host = null;
	/**
	 * Creates a runner working on the given variable store.
	 * @param a the variable store
	 */
  public ScriptRunner( VariableDb a )
  {
    this.store = a;
  }

	/**
	 * Sets the evaluator used to read numeric target values.
	 * @param host the evaluator
	 */
  public void setHost( FunctionEvaluator host )
  {
    this.host = host;
  }

	/**
	 * Sets the loaded program whose tables the interpreter uses.
	 * @param a the loaded program
	 */
  public void setProgram( ResourceLoader a )
  {
    this.program = a;
  }

	/**
	 * Returns the variable store.
	 * @return the linked variable store
	 */
  public VariableDb getStore()
  {
    return this.store;
  }


	/**
	 * Formats a number as text. Tag 0 gives fixed-point output; any other tag gives exponent
	 * notation, using 'e' for tag 101 and 'E' otherwise.
	 * @param val the value to format
	 * @param zdropped the number of integer digits
	 * @param prec precision
	 * @param tag the format selector
	 * @return the resulting string, never {@code null}
	 */
  public String formatNumber( double val, int zdropped, int prec, int tag )
  {
    String s = "";
    String fp2 = "";
    String fp = "";

    DecimalFormat numF2;
    // a fixed locale, so comparisons can parse the text back
    numF2 = (DecimalFormat) NumberFormat.getInstance(java.util.Locale.ROOT);
    numF2.setRoundingMode(java.math.RoundingMode.HALF_UP);
    int bSign = 0;
    if( tag == 0 )
    {


      fp = "";
      fp2 = "#";

      int v = prec & 0xf;

      for( int a = 0; a < v; a++ )
        fp = String.valueOf(fp) + "0";

      if( zdropped == 0 )
        fp2 = String.valueOf(fp2) + "0";

      for( int a = 0; a < zdropped; a++ )
        fp2 = String.valueOf(fp2) + "0";

      if( v > 0 )
        fp2 = String.valueOf(fp2) + ".";

      fp2 = String.valueOf(fp2) + String.valueOf(fp);
      numF2.applyPattern(fp2);


      return numF2.format(val);
    }
    else
    {
      double minval = 0.99999999999999;
      double m = val;


      if( m < 0 )
      {
        m = -m;
        bSign = 1;
      }

      int exp = 0;
      int sml_exp = 0;

      if( m == 0 ) {
        return "0.0";
      }

      if( m < minval )
        sml_exp = 1;

      while( m < minval )
      {
        m = m * 10;
        exp += 1;
      }

      if( prec == 0 )
        prec++;
      // plain digits with enough places for any precision
      String s_m = String.format(java.util.Locale.ROOT, "%.15f", m);
      String s_e = Integer.toString((int)m);

      int len = s_e.length();
      if(Math.abs(val) > 1)
        exp = len-1;


      s_e = Integer.toString(exp);
      int i = 0;
      int oorder = 0;
      int dotFound = 0;

      if( bSign == 1 )
        s = String.valueOf(s) + "-";
      s = String.valueOf(String.valueOf(s)) + String.valueOf(String.valueOf(s_m.charAt(0))) + String.valueOf(String.valueOf('.'));

      for( i = 0; i < prec; i++ ) {
        if(s_m.charAt(i+1) == '.')
          dotFound = 1;
        s = String.valueOf(String.valueOf(s)) + String.valueOf(String.valueOf(s_m.charAt(i+dotFound+1)));

      }

      i += oorder;
      if(tag != 101)
        tag = 69;
      else
      tag = 101;

      s = String.valueOf(String.valueOf(s)) + String.valueOf(String.valueOf((char)tag));

      if( sml_exp == 1 )
        s = String.valueOf(String.valueOf(s)) + String.valueOf(String.valueOf('-'));
      else
        s = String.valueOf(String.valueOf(s)) + String.valueOf(String.valueOf('+'));

      s = String.valueOf(String.valueOf(s)) + String.valueOf(String.valueOf(s_e));
      return s;
    }
  }

	/**
	 * Reads the variable named by the first step into the item's number, as a double
	 * for type 2 and as a float otherwise.
	 * @param ea the steps
	 * @param zitemInfo the item to fill
	 */
  public void loadOperand( ScriptStep[] ea, ItemInfo zitemInfo )
  {
    if( ea == null )
      return;
    if( ea[0].operand == 2 )
      zitemInfo.ratio = getStore().getVarDouble(ea[0].args[2], ea[0].args[0], ea[0].args[1]);
    else
      zitemInfo.ratio = getStore().getVarFloat(ea[0].args[2], ea[0].args[0], ea[0].args[1]);
  }

	/**
	 * Reads the variable named by the first step into the item field matching its type
	 * (double, boolean as index, string, or int).
	 * @param ea the steps
	 * @param zitemInfo the item to fill
	 */
  public void loadOperandTyped(	ScriptStep[] ea,
                               ItemInfo zitemInfo )
  {
    if( ea == null )
      return;
    if( ea[0].operand == 2 )
      zitemInfo.ratio = getStore().getVarDouble(ea[0].args[2], ea[0].args[0], ea[0].args[1]);
    else if( ea[0].operand == 4 )
    {
      if( getStore().getVarBool(ea[0].args[2], ea[0].args[0], ea[0].args[1]) == true )
        zitemInfo.index = 1;
      else
        zitemInfo.index = 0;
    }
    else if( ea[0].operand == 1 )
      zitemInfo.name = getStore().getVarString(ea[0].args[2], ea[0].args[0], ea[0].args[1]);
    else
      zitemInfo.ratio = getStore().getVarInt(ea[0].args[2], ea[0].args[0], ea[0].args[1]);
  }

	/**
	 * Writes the item back into the variable named by the first step, using the setter
	 * matching the variable's type; out-of-range numbers are skipped.
	 * @param ea the steps
	 * @param zitemInfo the item to write
	 */
  public void storeOperand( ScriptStep[] ea,
                            ItemInfo zitemInfo )
  {
    if( ea == null )
      return;
    if(ea[0].operand == 2)
    {
      double m = 0;
      if(zitemInfo.ratio < 0)
        m = -zitemInfo.ratio;
      else
        m = zitemInfo.ratio;

      if ((m == 0) || ((m > 1e-38F)   &&
                       (m < 1E38F)))
      getStore().setVarDouble(ea[0].args[2], ea[0].args[0], ea[0].args[1], (float)zitemInfo.ratio);
    }

    else if( ea[0].operand == 4 ) {
      boolean val = false;

      if(zitemInfo.index != 0)
        val = true;
      getStore().setVarBool(ea[0].args[2],
                            ea[0].args[0],
                            ea[0].args[1],
                            val);

    }
    else if( ea[0].operand == 1 )
      getStore().setVarString(ea[0].args[2], ea[0].args[0], ea[0].args[1], zitemInfo.name);
    else if( ea[0].operand == 8 )
    {

      if(zitemInfo.ratio >= -2147483647 && zitemInfo.ratio <= 2147483647)
        getStore().setVarFloat(ea[0].args[2], ea[0].args[0], ea[0].args[1], (float) zitemInfo.ratio, (int) zitemInfo.ratio);
    }
  }

	/**
	 * Evaluates an expression in a fresh evaluation state; a missing expression yields the number 0.
	 * @param ea the steps
	 * @return the result item
	 */
  public ItemInfo evaluate( ScriptStep[] ea )
  {
    ItemInfo	zitemInfo;
    ResourcePool	dsp;
    ItemTable	 dspp;

    zitemInfo = new ItemInfo();
    if( ea != null )
    {
      dsp = new ResourcePool( this.store );
      parseLogical( dsp, zitemInfo, ea );
      dspp = null;
    }
    else
    {
      zitemInfo.count = 2;
      zitemInfo.ratio = 0;
    }
    return zitemInfo;
  }


	/**
	 * Reads a sheet cell by row and column when the current step is a sheet reference (opcode 33),
	 * as text for string items and as a number otherwise.
	 * @param dsp the evaluation state
	 * @param zitemInfo the item to fill
	 * @param ea the steps
	 * @param row the one-based row index
	 * @param col the column index
	 */
  public void loadIndexedValue(	ResourcePool dsp,
                                ItemInfo zitemInfo,
                                ScriptStep[] ea,
                                int row,
                               int col)
  {
    int	num;

    num = ea[dsp.counter].opcode;
    if( num == 33 )
    {
      if(zitemInfo.count == 1)
        zitemInfo.name = this.store.getSheetTextById(ea[dsp.counter].operand,
                                                     (short)(row-1),(short)col);
      else
        zitemInfo.ratio = this.store.getSheetNumberById(ea[dsp.counter].operand,
                                                        (short)(row-1),(short)col);
    }
  }

	/**
	 * Reads a sheet value by name when the current step is a sheet reference (opcode 33);
	 * otherwise evaluates the expression at the current position.
	 * @param dsp the evaluation state
	 * @param zitemInfo the item to fill
	 * @param ea the steps
	 */
  public void readVariable(	ResourcePool dsp,
                            ItemInfo zitemInfo,
                            ScriptStep[] ea )
  {
    int	num;
    String		tptr;
    ItemTable	dspp;

    dspp = null;
    num = ea[dsp.counter].opcode;
    if( num == 33 )
    {
      tptr = this.store.getSheetValueById(ea[dsp.counter].operand, ea[dsp.counter].text);
      if(zitemInfo.count == 1)
      {
        if( tptr == null )
          zitemInfo.name = "";
        else
          zitemInfo.name = tptr;
      }
      else
      {
        if( tptr == null )
          zitemInfo.ratio = 0;
        else
        {
          zitemInfo.ratio = 0;
          try { zitemInfo.ratio = Float.parseFloat(tptr); }
          catch( Exception e )
          {}
        }
      }
      dsp.counter++;
    }
    else
      parseLogical( dsp, zitemInfo, ea );
  }

	/**
	 * Lowest-precedence stage of the expression parser: logical AND (code 7) and OR (code 8).
	 * @param dsp the evaluation state
	 * @param zitemInfo the item receiving the result
	 * @param ea the steps
	 */
  public void parseLogical( ResourcePool dsp, ItemInfo zitemInfo, ScriptStep[] ea )
  {
    int	num;
    ItemInfo	zzitemInfo;

    parseBitwise( dsp, zitemInfo, ea );

    if( ea[dsp.counter].opcode == 2 )
    {
      num = ea[dsp.counter].flag & 255;
      zzitemInfo = new ItemInfo();
      while( (num == 7) || (num == 8) )
      {
        dsp.counter++;
        parseBitwise( dsp, zzitemInfo, ea );
        if( num == 7 )
        {
          if( ((long)zitemInfo.ratio == 0) || ((long)zzitemInfo.ratio == 0) )
            zitemInfo.ratio = 0;
          else
            zitemInfo.ratio = 1;
        }
        else
        {
          if( ((long)zitemInfo.ratio == 0) && ((long)zzitemInfo.ratio == 0) )
            zitemInfo.ratio = 0;
          else
            zitemInfo.ratio = 1;
        }
        if( ea[dsp.counter].opcode != 2 )
          break;
        num = ea[dsp.counter].flag & 255;
      }
      zzitemInfo = null;
    }
  }

	/**
	 * Bitwise stage: AND (code 9), OR (code 10) and XOR (code 11) on the values cast to long.
	 * @param dsp the evaluation state
	 * @param zitemInfo the item receiving the result
	 * @param ea the steps
	 */
  private void parseBitwise( ResourcePool dsp,
                             ItemInfo zitemInfo, ScriptStep[] ea )
  {
    int	num;
    ItemInfo	zzitemInfo;

    parseComparison( dsp, zitemInfo, ea );
    if( ea[dsp.counter].opcode == 2 )
    {
      num = ea[dsp.counter].flag & 255;
      zzitemInfo = new ItemInfo();
      while( (num == 9) || (num == 11)   || (num == 10) )
      {
        dsp.counter++;
        parseComparison( dsp, zzitemInfo, ea );

        if( num == 9 )
          zitemInfo.ratio = (float)((long)zitemInfo.ratio & (long)zzitemInfo.ratio);
        else if( num == 10 )
          zitemInfo.ratio = (float)((long)zitemInfo.ratio | (long)zzitemInfo.ratio);
        else
          zitemInfo.ratio = (float)((long)zitemInfo.ratio ^ (long)zzitemInfo.ratio);
        if( ea[dsp.counter].opcode != 2 )
          break;
        num = ea[dsp.counter].flag & 255;
      }
      zzitemInfo = null;
    }
  }

	/**
	 * Comparison stage: codes 1 to 5 are {@code < <= > >= ==}, any other listed code is {@code !=}.
	 * Numbers are rounded through a six-decimal text form before comparing; strings compare by text.
	 * The result is 1 or 0.
	 * @param dsp the evaluation state
	 * @param zitemInfo the item receiving the result
	 * @param ea the steps
	 */
  private void parseComparison( ResourcePool dsp, ItemInfo zitemInfo, ScriptStep[] ea )
  {
    int	num;
    ItemInfo	zzitemInfo;
    double d1, d2;

    parseAdditive( dsp, zitemInfo, ea );
    if( ea[dsp.counter].opcode == 2 )
    {
      d1 = 0.0;
      d2 = 0.0;
      num = ea[dsp.counter].flag & 255;
      if( compareChars.indexOf(num) != -1 )
      {
        dsp.counter++;
        zzitemInfo = new ItemInfo();
        parseAdditive( dsp, zzitemInfo, ea );
        if( zzitemInfo.count != 1 )
        {
          d1 = Double.valueOf(formatNumber(zitemInfo.ratio, 0, 6, 0)).doubleValue();
          d2 = Double.valueOf(formatNumber(zzitemInfo.ratio, 0, 6, 0)).doubleValue();
        }


        switch( num )
        {
          case 1:
            if( d1 < d2 )
              zitemInfo.ratio = 1;
            else
              zitemInfo.ratio = 0;
            break;
          case 2:
            if( d1 <= d2 )
              zitemInfo.ratio = 1;
            else
              zitemInfo.ratio = 0;
            break;
          case 3:
            if( d1 > d2 )
              zitemInfo.ratio = 1;
            else
              zitemInfo.ratio = 0;
            break;
          case 4:
            if( d1 >= d2 )
              zitemInfo.ratio = 1;
            else
              zitemInfo.ratio = 0;
            break;
          case 5:
            if( zitemInfo.count == 1 )
            {
              if( zitemInfo.name.compareTo(zzitemInfo.name) == 0 )
                zitemInfo.ratio = 1;
              else
                zitemInfo.ratio = 0;
            }
            else
            {
              if( d1 == d2 )
                zitemInfo.ratio = 1;
              else
                zitemInfo.ratio = 0;
            }
            break;
          default:
            if( zitemInfo.count == 1 )
            {
              zitemInfo.ratio = zitemInfo.name.compareTo(zzitemInfo.name);
            }
            else
            {
              if( d1 != d2 )
                zitemInfo.ratio = 1;
              else
                zitemInfo.ratio = 0;
            }
        }
        zitemInfo.count = 4;
        zzitemInfo = null;
      }
    }
  }

	/**
	 * Additive stage: {@code +} and {@code -}; {@code +} concatenates when the left item is a string.
	 * @param dsp the evaluation state
	 * @param zitemInfo the item receiving the result
	 * @param ea the steps
	 */
  private void parseAdditive( ResourcePool dsp,
                              ItemInfo zitemInfo, ScriptStep[] ea )
  {
    int	num;
    ItemInfo	zzitemInfo;

    parseMultiplicative( dsp, zitemInfo, ea );
    if( ea[dsp.counter].opcode == 2 )
    {
      num = ea[dsp.counter].flag & 255;
      while( (num == 43) || (num == 45) )
      {
        dsp.counter++;
        zzitemInfo = new ItemInfo();
        parseMultiplicative( dsp, zzitemInfo, ea );
        if( num == 43 )
        {
          if( zitemInfo.count == 1 )
            zitemInfo.name = String.valueOf(String.valueOf(zitemInfo.name)) + String.valueOf(String.valueOf(zzitemInfo.name));
          else
            zitemInfo.ratio += zzitemInfo.ratio;
        }
        else
          zitemInfo.ratio -= zzitemInfo.ratio;
        if( ea[dsp.counter].opcode != 2 )
          break;
        num = ea[dsp.counter].flag & 255;
      }
      zzitemInfo = null;
    }
  }

	/**
	 * Multiplicative stage: {@code *}, {@code /} and {@code %}; division by zero leaves the left value unchanged.
	 * @param dsp the evaluation state
	 * @param zitemInfo the item receiving the result
	 * @param ea the steps
	 */
  private void parseMultiplicative( ResourcePool	dsp, ItemInfo zitemInfo, ScriptStep[] ea )
  {
    int	num;
    ItemInfo	zzitemInfo;

    parseUnary( dsp, zitemInfo, ea );
    if( ea[dsp.counter].opcode == 2 )
    {
      num = ea[dsp.counter].flag & 255;
      zzitemInfo = new ItemInfo();
      while( (num == 42) || (num == 47)   || (num == 37) )
      {
        dsp.counter++;
        parseUnary( dsp, zzitemInfo,ea );
        if( num == 42 )
          zitemInfo.ratio *= zzitemInfo.ratio;
        else if( zzitemInfo.ratio != 0 ) {
          if(num == 47)
            zitemInfo.ratio /= zzitemInfo.ratio;
          else
            zitemInfo.ratio = (long) zitemInfo.ratio % (long) zzitemInfo.ratio;
        }
        if( ea[dsp.counter].opcode != 2 )
          break;
        num = ea[dsp.counter].flag & 255;
      }
      zzitemInfo = null;
    }
  }


	/**
	 * Unary and primary stage: reads a parenthesized expression, variable, literal, function call,
	 * subroutine call, record or sheet value, then applies a leading {@code -}, {@code !} or {@code ~}.
	 * @param dsp the evaluation state
	 * @param zitemInfo the item receiving the result
	 * @param ea the steps
	 */
  private void parseUnary( ResourcePool dsp, ItemInfo zitemInfo, ScriptStep[] ea )
  {
    int	num;
    int	z;
    ItemTable	zdsp;

    num = 0;
    z = dsp.counter;
    if( ea[z].opcode == 2 )
    {
      num = ea[z].flag & 255;
      if( (num == 45) || (num == 33)   || (num == 126) )
        z++;
    }
    if(((ea[z].opcode == 2) && (ea[z].flag == 40)))
    {
      z++;

      dsp.counter = z;
      parseLogical( dsp, zitemInfo, ea );
      z = dsp.counter;
    }
    else
    {
      switch( ea[z].opcode )
      {
        case 7:
        case 3:
          zitemInfo.count = ea[z].operand;
          if( ea[z].operand == 2 )
          {
            zitemInfo.ratio = getStore().getVarDouble(ea[z].args[2],
                                                      ea[z].args[0],
                                                      ea[z].args[1]);
          }
          else if( ea[z].operand == 4 )
          {

            if( getStore().getVarBool(ea[z].args[2], ea[z].args[0], ea[z].args[1]) == true )
              zitemInfo.ratio = 1;
            else
              zitemInfo.ratio = 0;
          }
          else if( ea[z].operand == 8 )
          {
            zitemInfo.ratio = getStore().getVarInt( ea[z].args[2], ea[z].args[0], ea[z].args[1]);
          }
          else
          {
            zitemInfo.name = this.store.getVarString(ea[z].args[2], ea[z].args[0], ea[z].args[1]);
          }
          break;
        case 6:
          z++;
          z++;
          int v = ea[z-2].args[0];

          dsp.counter = z;
          ItemInfo rv = lookupFunction(dsp, v, ea);
          z = dsp.counter;
          if(rv != null) {
            zitemInfo.count = rv.count;
            zitemInfo.ratio = rv.ratio;
            zitemInfo.index = rv.index;
            zitemInfo.name  = rv.name;
          }

          break;
        case 27:
          ItemInfo[] tba = dsp.buffers;
          dsp.counter = z;
          scanArguments( dsp, true, ea );


          z = dsp.counter;

          num = (short)this.program.functionCount;
          short sp0 = (short)ea[z].args[0];
          if( (sp0 >= 0) && (sp0 < num) )
          {
            ScriptStep[] mproc = this.program.functions[ sp0 ].element.getSteps();
            zitemInfo.count = mproc[1].operand;
            dsp.counter = z;
            runSubroutine( dsp, mproc );
            z = dsp.counter;
          }
          if( zitemInfo.count == 1 ) {
            if(dsp.pending.name == null)
              zitemInfo.name = "";
            else {
              zitemInfo.name = dsp.pending.name;
              dsp.pending.name = null;
            }
          }
          else
            zitemInfo.ratio = dsp.pending.ratio;

          dsp.counter = z;
          scanArguments( dsp, true, ea );
          z = dsp.counter;
          // move to the call's closing parenthesis, past any nested ones
          for( int depth = 0; !(depth == 1 && isToken(ea[z], ')')); z++ )
          {
            if( isToken(ea[z], '(') )
              depth++;
            else if( isToken(ea[z], ')') )
              depth--;
          }
          releaseArguments( dsp );
          dsp.buffers = tba;
          break;


        case 5:
          zitemInfo.count = 1;
          zitemInfo.name = ea[z].text;
          break;


        case 4:
          zitemInfo.count = 2;
          zitemInfo.ratio = ea[z].number;
          break;
        case 11:
          zitemInfo.count = 2;
          zitemInfo.ratio = (float)ea[z].args[0];
          break;
        case 22:
          zitemInfo.count = 4;
          dsp.counter = z;
          readTargetValue( dsp, zitemInfo, ea );
          z = dsp.counter;
          break;
        case 20:
          zitemInfo.count = 8;
          dsp.counter = z;
          readTargetValue( dsp, zitemInfo, ea );
          z = dsp.counter;
          break;
        case 21:
          zitemInfo.count = 2;
          dsp.counter = z;
          readTargetValue( dsp, zitemInfo, ea );
          z = dsp.counter;
          break;
        case 23:
          zitemInfo.count = 1;
          dsp.counter = z;
          readTargetValue( dsp, zitemInfo, ea );
          z = dsp.counter;
          break;
        case 33:
          if(ea[z].text != null) {
            String tptr = this.store.getSheetValueById(ea[z].operand, ea[z].text);
            if(tptr != null) {
              zitemInfo.count = 2;
              zitemInfo.ratio = 0;
              try { zitemInfo.ratio = Float.parseFloat(tptr); }
              catch(Exception e) {}
            }
            else
              zitemInfo.count = 2;
          }
          else
            zitemInfo.count = 8;
          break;
        case 34:
          dsp.counter = z;
          return;
        case 26:
          zitemInfo.count = 16;
          zdsp = null;
          if( zitemInfo.value == null )
            zdsp = new ItemTable();
          else
            zdsp = (ItemTable)zitemInfo.value;
          fillRecord( dsp, zdsp, ea );
          zitemInfo.value = zdsp;
          break;
        case 25:
          zitemInfo.count = 16;
          zdsp = null;
          if( zitemInfo.value == null )
            zdsp = new ItemTable();
          else
            zdsp = (ItemTable)zitemInfo.value;
          fillRecord( dsp, zdsp, ea );
          zitemInfo.value = zdsp;
          break;
        default:
          dsp.counter = z;
          return;
      }
    }
    z++;
    if( (num != 33)   && (num != 126)   &&
      (num != 45) )
    {
      dsp.counter = z;
      return;
    }
    switch( num )
    {
      case 126:
        zitemInfo.ratio = ((long) zitemInfo.ratio) ^ (0L - 1L);
        break;
      case 45:
        zitemInfo.ratio = -zitemInfo.ratio;
        break;
      case 33:
        if(zitemInfo.ratio == 0)
          zitemInfo.ratio = 1;
        else
          zitemInfo.ratio = 0;
        break;
    }

dsp.counter = z;
  }

	/**
	 * Fills a record from the current step: for opcode 25 from the variables listed in the
	 * program's record entry, for opcode 26 by copying a matching record already held by the state.
	 * @param dsp the evaluation state
	 * @param dspp the record to fill
	 * @param ea the steps
	 */
  private void fillRecord( ResourcePool dsp,
                           ItemTable dspp,
                           ScriptStep[] ea )
  {
    int	rec;
    int	x;
    int	index;
    int	z;
    int	j;
    int	num;
    TableRecord	itp;
    ItemTable	vp;


    z = dsp.counter;
    dspp.rowCount = ea[z].args[0];
    if( ea[z].opcode == 25 )
    {
      rec = (int)ea[z].args[0];
      rec--;
      itp = this.program.structs[rec];
      num = itp.length;
      index = itp.index;
      dspp.columnCount = num;
      if( dspp.items == null )
      {
        dspp.items = new ItemInfo[dspp.columnCount];
        for( x = 0; x < dspp.columnCount; x++ )
          dspp.items[x] = new ItemInfo();
      }

      for( z = 0; z < num; z++ )
      {
        String ep = this.store.getVarName(itp.values[ z ]);
        switch( store.findVarType(ep) )
        {
          case 2:
            index = this.store.getVarInt((short)0, itp.values[z], (short)1);
            dspp.items[z].index = index;
            dspp.items[z].count = 1073741824;
            break;
          case 3:
            double mydd = this.store.getVarDouble((short)0, itp.values[z], (short)1);
            dspp.items[z].ratio = mydd;
            dspp.items[z].count = 805306368;
            break;
          case 4:
            boolean bb = this.store.getVarBool((short)0, itp.values[z], (short)1);
            dspp.items[z].enabled = bb;
            dspp.items[z].count = 536870912;
            break;
          case 5:
            String sp = this.store.getVarString((short)0, itp.values[z], (short)1);
            dspp.items[z].name = sp;
            dspp.items[z].count = 268435456;
            break;
          default:
        }
      }
    }


    else if( ea[z].opcode == 26 )
    {
      num = dsp.waiting.size();
      for( x = 0; x < num; x++ )
      {
        vp = (ItemTable)dsp.waiting.get(x);
        if( vp.rowCount == ea[z].args[0] )
        {
          dspp.columnCount = vp.columnCount;
          if( dspp.items == null )
          {
            dspp.items = new ItemInfo[dspp.columnCount];
            for( j = 0; j < dspp.columnCount; j++ )
              dspp.items[j] = new ItemInfo();
          }
          for( j = 0; j < vp.columnCount; j++ )
          {
            dspp.items[j].count = vp.items[j].count;
            switch( vp.items[j].count )
            {
              case 1073741824:
                index = vp.items[j].index;
                dspp.items[j].index = index;
                break;
              case 805306368:
                dspp.items[j].ratio = vp.items[j].ratio;
                break;
              case 536870912:
                    dspp.items[j].enabled = vp.items[j].enabled;
                    break;
              case 268435456:
                dspp.items[j].name = new String(vp.items[j].name);
                  break;

            }

          }

          return;
        }
      }
    }
  }

	/**
	 * Stores a record: for opcode 25 into the variables listed in the program's record entry,
	 * for opcode 26 into the matching record held by the state, which is created first if missing.
	 * @param dsp the evaluation state
	 * @param dspp the record to store
	 * @param ea the steps
	 */
  private void storeRecord( ResourcePool dsp,
                            ItemTable dspp,
                            ScriptStep[] ea )
  {
    int		z;
    int		x;
    int		k;
    int		index;
    int		j;
    int		num;
    double		mydd;
    String		sp;
    boolean		bb;
    TableRecord		itp;
    ItemTable		vp;

    vp = null;
    z = dsp.counter;
    if( ea[z].opcode == 26 )
    {
      num = dsp.waiting.size();
      for( x = 0; x < num; x++ )
      {
        vp = (ItemTable)dsp.waiting.get(x);
        if( vp.rowCount == ea[z].args[0] )
        {
          break;
        }
      }
      if( x == num )
      {
        vp = new ItemTable();
        vp.rowCount = ea[z].args[0];
        SectionList ep2 = this.program.templates[ea[z].args[3]-1];
        vp.columnCount = ep2.count;
        vp.items = new ItemInfo[vp.columnCount];
        for( x = 0; x < vp.columnCount; x++ )
          vp.items[x] = new ItemInfo();
        for( j = 0, x = 0; x < vp.columnCount; x++ )
        {
          index = ep2.sections[x].ref;
          if(index != -1)
          {
            if(isLocalIndex(index))
            {
              SectionList ep = this.program.templates[index-1];
              for( k = 0; k < ep.count; k++ )
              {
                index = ep.sections[k].ref;
                if(index != -1) {
                  if(isLocalIndex(index))
                    continue;
                  vp.items[j].count = ep.sections[k].ref;
                  vp.items[j].ratio = 0;
                  j++;
                  if(j >= vp.columnCount)
                    break;
                }
              }
            }
            else {
              vp.items[j].count = ep2.sections[x].ref;
              vp.items[j].ratio = 0;
              j++;
            }
          }
          if( j >= vp.columnCount )
            break;
        }

        dsp.waiting.add(vp);

      }
    }

    switch( ea[z].opcode )
    {
      case 25:
        itp = this.program.structs[(int)ea[z].args[0] - 1];
        num = itp.length;
        index = itp.index;
	      for( x = 0; x < num; x++ )
	      {
	        String ep = this.store.getVarName(itp.values[ x ]);
	      switch( store.findVarType(ep) )
	      {
          case 2:
	          index = dspp.items[x].index;
	          this.store.setVarFloat((short)0, itp.values[x], (short)1, index, index);
	          break;
          case 3:
	          mydd = (float)dspp.items[x].ratio;
	          this.store.setVarDouble((short)0, itp.values[x], (short)1, mydd);
	          break;
          case 4:
            bb = dspp.items[x].enabled;
            this.store.setVarBool((short)0, itp.values[x], (short)1, bb);
            break;
          case 5:
	          sp = dspp.items[x].name;
	          this.store.setVarString((short)0, itp.values[x], (short)1, sp);
	          break;
         default:
        }
	    }
	    break;
      case 26:
        if( vp != null )
        {
          for( x = 0; x < vp.columnCount; x++ )
          {
            switch( vp.items[x].count )
            {
              case 1073741824:
                vp.items[x].index = dspp.items[x].index;
                break;
              case 805306368:
                vp.items[x].ratio = dspp.items[x].ratio;
                break ;
              case 536870912:
                vp.items[x].enabled = dspp.items[x].enabled;
                break ;
              case 268435456:
                if(dspp.items[x].name != null)
                  vp.items[x].name = new String(dspp.items[x].name);
                break;
            }
          }
        }
        break;
    }
    dsp.counter = z;
  }


	/**
	 * Handles a record declaration: creates the record in the state if it is missing and, when followed
	 * by {@code =}, initializes it from a variable record (opcode 25) or another held record (opcode 26).
	 * @param dsp the evaluation state
	 * @param ea the steps
	 */
  private void parseRecordInit( ResourcePool dsp,
                                ScriptStep[] ea )
  {
    int	x;
    int	k;
    int	index;
    int	z;
    int	j;
    int	num;
    double		mydd;
    String		sp;
    boolean		bb;
    TableRecord		itp;
    ItemTable		vp;
    ItemTable		zdsp;

    z = dsp.counter;
    index = (int)ea[z].args[0];
    num = dsp.waiting.size();
    zdsp = null;
    for( x = 0; x < num; x++ )
    {
      vp = (ItemTable)dsp.waiting.get(x);
      if( vp.rowCount == ea[z].args[0] )
      {
        zdsp = vp;
        break;
      }
    }
    if( zdsp == null )
    {
      zdsp = new ItemTable();
      zdsp.rowCount = ea[z].args[0];
      SectionList ep2 = this.program.templates[ea[z].args[3]-1];
      zdsp.columnCount = ep2.count;
      zdsp.items = new ItemInfo[zdsp.columnCount];
      for( x = 0; x < zdsp.columnCount; x++ )
        zdsp.items[x] = new ItemInfo();
      for( j = 0, x = 0; x < zdsp.columnCount; x++ )
      {
        index = ep2.sections[x].ref;
        if(index != -1)
        {
          if(isLocalIndex(index))
          {
            SectionList ep = this.program.templates[index-1];
            for( k = 0; k < ep.count; k++ )
            {
              index = ep.sections[k].ref;
              if(index != -1) {
                if(isLocalIndex(index))
                  continue;
                zdsp.items[j].count = ep.sections[k].ref;
                zdsp.items[j].ratio = 0;
                j++;
                if(j >= zdsp.columnCount)
                  break;
              }
            }
          }
          else {
            zdsp.items[j].count = ep2.sections[x].ref;
            zdsp.items[j].ratio = 0;
            j++;
          }
        }
        if( j >= zdsp.columnCount )
          break;
      }

      dsp.waiting.add(zdsp);
    }

    z++;
    if(ea[z].flag == '=' && ea[z].opcode == 2)
    {
      z++;
      switch( ea[z].opcode )
      {
        case 25:
          itp = this.program.structs[(int)ea[z].args[0] - 1];
          num = itp.length;
          index = itp.index;

          for( x = 0; x < num; x++ )
          {
            String ep = this.store.getVarName(itp.values[ x ]);
            switch( store.findVarType(ep) )
            {
              case 2:
                index = this.store.getVarInt((short)0, itp.values[x], (short)1);
                zdsp.items[x].index = index;
                break;
              case 3:
                mydd = (float)this.store.getVarDouble((short)0, itp.values[x], (short)1);
                zdsp.items[x].ratio = mydd;
                break;
              case 4:
                bb = this.store.getVarBool((short)0, itp.values[x], (short)1);
                zdsp.items[x].enabled = bb;
                break;
              case 5:
                sp = this.store.getVarString((short)0, itp.values[x], (short)1);
                zdsp.items[x].name = sp;
                break;
              default:
            }
          }
          break;
        case 26:
          vp = null;
          num = dsp.waiting.size();
          for( x = 0; x < num; x++ )
          {
            vp = (ItemTable)dsp.waiting.get(x);
            if( vp.rowCount == ea[z].args[0] )
            {
              break;
            }
            vp = null;
          }
          if( vp != null )
          {
            for( x = 0; x < zdsp.columnCount; x++ )
            {
              switch( zdsp.items[x].count )
              {
                case 1073741824:
                  index = vp.items[x].index;
                  zdsp.items[x].index = index;
                  break;
                case 805306368:
                  mydd = vp.items[x].ratio;
                  zdsp.items[x].ratio = mydd;
                  break ;
                case 536870912:
                  bb = vp.items[x].enabled;
                  zdsp.items[x].enabled = bb;
                  break ;
                case 268435456:
                  sp = vp.items[x].name;
                  zdsp.items[x].name = sp;
                  break;
              }
            }
          }
          break;
      }
      z++;
    }
    dsp.counter = z++;
  }


	/**
	 * Assigns to the variable record {@code rn}: from another variable record (opcode 25)
	 * or from a record held by the state (opcode 26).
	 * @param dsp the evaluation state
	 * @param rn the one-based index of the target record entry
	 * @param ea the steps
	 */
  private void assignRecord( ResourcePool dsp,
                             short rn,
                             ScriptStep[] ea )
  {
    int		z;
    short		rn2;
    int		x;
    int		index;
    int		j;
    int		num;
    int		num2;
    double		mydd;
    String		sp;
    boolean		bb;
    TableRecord		itp;
    TableRecord		itp2;
    ItemTable		vp;

    z = dsp.counter;
    rn2 = (short)ea[z].args[0];
    itp = this.program.structs[rn - 1];
    itp2 = this.program.structs[rn2 - 1];
    num = itp.length;
    index = itp.index;

    switch( ea[z].opcode )
    {
      case 25:
        num = itp2.length;
        num2 = itp.length;

        for( j = 0; j < num2; j++ )
        {
          String ep = this.store.getVarName(itp.values[ j ]);
          switch( store.findVarType(ep) )
          {
            case 2:
              index = this.store.getVarInt((short)0, itp2.values[j], (short)1);
              this.store.setVarFloat((short)0, itp.values[j], (short)1, index, index);
              break;
            case 3:
              mydd = this.store.getVarDouble((short)0, itp2.values[j], (short)1);
              this.store.setVarDouble((short)0, itp.values[j], (short)1, mydd);
              break;
            case 4:
              bb = this.store.getVarBool((short)0, itp2.values[j], (short)1);
              this.store.setVarBool((short)0, itp.values[j], (short)1, bb);
              break;
            case 5:
              sp = this.store.getVarString((short)0, itp2.values[j], (short)1);
              this.store.setVarString((short)0, itp.values[j], (short)1, sp);
              break;
            default:
          }
        }
        break;
      case 26:
        vp = null;
        num2 = dsp.waiting.size();
        for( x = 0; x < num2; x++ )
        {
          vp = (ItemTable)dsp.waiting.get(x);
          if( vp.rowCount == ea[z].args[0] )
          {
            break;
          }
          vp = null;
        }
        if( vp != null )
        {
          for( j = 0; j < num; j++ )
          {
            String ep = this.store.getVarName(itp.values[ j ]);
            switch( store.findVarType(ep) )
            {

              case 2:
                index = vp.items[j].index;
                this.store.setVarFloat((short)0, itp.values[j], (short)1, index, index);
                break;
              case 3:
                mydd = vp.items[j].ratio;
                this.store.setVarDouble((short)0, itp.values[j], (short)1, (float)mydd);
                break;
              case 4:
                bb = vp.items[j].enabled;
                this.store.setVarBool((short)0, itp.values[j], (short)1, bb);
                break;
              case 5:
                if(vp.items[j].name != null) {
                  sp = vp.items[j].name;
                  this.store.setVarString((short)0, itp.values[j], (short)1, sp);
                }
                else
                  this.store.setVarString((short)0, itp.values[j], (short)1, "");
                break;
              default:
            }
          }
        }
        break;
    }
    dsp.counter = z;
    dsp.counter++;
  }


	/**
	 * Writes an item into the target at the current step: a record (opcodes 25, 26) or a parameter slot
	 * (opcodes 20 to 23), also updating the matching field of held records when the target names one.
	 * @param dsp the evaluation state
	 * @param zitemInfo the item to write
	 * @param ea the steps
	 */
  private void writeBackTarget( ResourcePool dsp,
                                ItemInfo zitemInfo,
                                ScriptStep[] ea )
  {
    int	z;
    short	rn;
    short	rn2;
    int		cno;
    int		num;
    int		x;
    ItemTable	vp;

    vp = null;
    if( ((ea[dsp.counter].opcode != 26)   &&
         (ea[dsp.counter].opcode != 25)))
    {
      if((ea[dsp.counter].opcode == 22) || (ea[dsp.counter].opcode == 20)
          || (ea[dsp.counter].opcode == 21)  || (ea[dsp.counter].opcode == 23))
      {
        rn = ea[dsp.counter].args[0];
        rn2 = ea[dsp.counter].args[1];
        int rn3 = (int) ea[dsp.counter].args[3];
        cno = (int) ea[dsp.counter].args[2] - 1;
        short col = ea[dsp.counter].args[1];

        if(rn >= 0 && rn < dsp.size)
        {
          if(ea[dsp.counter].operand == 1)
          {
            if( zitemInfo.name != null ) {
              dsp.slots[ rn ].step.text =
                new String(zitemInfo.name);
            }
          }
          else
            dsp.slots[ rn ].step.number = zitemInfo.ratio;
        }

        if(rn2 != 0) {
          num = dsp.waiting.size();
          for( x = 0; x < num; x++ )
          {
            vp = (ItemTable)dsp.waiting.get(x);
            if( vp.rowCount == rn3 )
            {
              switch (vp.items[cno].count) {
                case 268435456:
                  if (dsp.slots[rn].step.text != null)
                    vp.items[cno].name = new String(dsp.slots[rn].step.text);
                  break;
                case 1073741824:
                  vp.items[cno].index = (int) dsp.slots[rn].step.number;
                  break;
                case 805306368:
                  vp.items[cno].ratio = dsp.slots[rn].step.number;
                  break;
                case 536870912:
                  if (dsp.slots[rn].step.number == 0) {
                    vp.items[cno].enabled = false;
                  } else
                    vp.items[cno].enabled = true;
                  break;
              }
            }
          }
        }
      }

      return;
    }
    else
    {
      z = dsp.counter;
      storeRecord( dsp, (ItemTable)zitemInfo.value, ea );
      dsp.counter = z;


    }

  }

	/**
	 * Reads the target at the current step into an item: from the matching field of held records when
	 * the target names one, otherwise from the parameter slot; an invalid slot clears the item's text.
	 * @param dsp the evaluation state
	 * @param zitemInfo the item to fill
	 * @param ea the steps
	 */
  private void readTargetValue( ResourcePool dsp,
                                ItemInfo zitemInfo,
                                ScriptStep[] ea )
  {
    short	rn;
    short	rn2;
    short	rn3;
    int		cno;
    int		num;
    int		x;
    ItemTable	vp;

    rn = ea[dsp.counter].args[0];
    if(rn >= 0 && rn < dsp.size)
    {
      rn2 = ea[dsp.counter].args[1];
      rn3 = ea[dsp.counter].args[3];
      cno = ea[dsp.counter].args[2] - 1;
      short col = ea[dsp.counter].args[1];
      if(rn2 != 0)
      {
        num = dsp.waiting.size();
        for( x = 0; x < num; x++ )
        {
          vp = (ItemTable)dsp.waiting.get(x);
          if( vp.rowCount == rn3 )
          {
            switch( vp.items[cno].count )
            {
              case 268435456:
                if( zitemInfo.name != null )
                  zitemInfo.name = null;
                if( vp.items[cno].name != null )
                  zitemInfo.name = new String(vp.items[cno].name);
                break;
              case 536870912:
                if( vp.items[cno].enabled )
                  zitemInfo.ratio = 1;
                else
                  zitemInfo.ratio = 0;
                break;
              case 805306368:
                zitemInfo.ratio = vp.items[cno].ratio;
                break;
              case 1073741824:
                zitemInfo.ratio = vp.items[cno].index;
                break;
            }
          }
        }
        return;
      }
      if( ea[dsp.counter].operand == 1 )
      {
        zitemInfo.name = null;
        if( dsp.slots[ rn ].step.text != null )
          zitemInfo.name = new String(dsp.slots[ rn ].step.text);
      }
      else if( (zitemInfo.count != 2) && (zitemInfo.count != 4) )
      {
        if( zitemInfo.count == 8 )
          zitemInfo.ratio = dsp.slots[ rn ].step.number;
      }
      else
        zitemInfo.ratio = dsp.slots[ rn ].step.number;
    }
    else
      zitemInfo.name = null;
  }

	/**
	 * Returns {@code true} for reference values below 268435456, which name a nested group
	 * rather than a field type.
	 * @param v the value to test
	 * @return the boolean result of the check
	 */
  private boolean isLocalIndex( int v )
  {
    if(v < 268435456)
      return true;
    else
      return false;
  }


	/**
	 * Copies the argument buffers into the parameters listed from the current step, up to {@code )},
	 * the end of the steps or the end of the buffers. Without {@code flag} the position is restored.
	 * @param dsp the evaluation state
	 * @param flag whether to keep the advanced position
	 * @param ea the steps
	 */
  private void bindArguments(	ResourcePool dsp,
                             boolean flag,
                             ScriptStep[] ea )
  {
    int	z;
    int	save;

    z = 0;
    save = dsp.counter;
    if( dsp.buffers == null )
    {
      dsp.counter++;
      return;
    }
    while( 1 == 1 )
    {
      if( ((ea[dsp.counter].flag == ')')   &&
            (ea[dsp.counter].opcode == 2)))
        break;
      if( (ea[dsp.counter].opcode == 1) )
        break;
      if( dsp.buffers[z].count == -1 )
        break;
      switch( ea[dsp.counter].opcode )
      {
        case 3:
        case 7:
            int mysave = dsp.counter;
            ParameterSlot[] savedSlots = dsp.slots;
            int savedSize = dsp.size;
            if(ea[dsp.counter].operand == 2) {
          double m = 0;
          if(dsp.buffers[z].ratio < 0)
            m = -dsp.buffers[z].ratio;
          else
            m = dsp.buffers[z].ratio;
          if((m > 1e-38F   &&
                (m < 1E38F)  || (m == 0)))
          {
            this.store.setVarDouble(ea[dsp.counter].args[2],
                                    ea[dsp.counter].args[0],
                                    ea[dsp.counter].args[1],
                                    (float) dsp.buffers[z].ratio);
            dsp.counter = mysave;
            dsp.size = savedSize;
            dsp.slots = savedSlots;
          }
        }
            else if(ea[dsp.counter].operand == 4) {
          this.store.setVarBool  (ea[dsp.counter].args[2],
                                  ea[dsp.counter].args[0],
                                  ea[dsp.counter].args[1],
                                  (int) dsp.buffers[z].ratio == 0 ? false : true);
          dsp.counter = mysave;
          dsp.size = savedSize;
          dsp.slots = savedSlots;

        }
            else if(ea[dsp.counter].operand == 8)
            {
              if(dsp.buffers[z].ratio >= -2147483647 && dsp.buffers[z].ratio <= 2147483647)
              {
                int ll = (int)Math.round(dsp.buffers[z].ratio);
                this.store.setVarFloat(ea[dsp.counter].args[2], ea[dsp.counter].args[0], ea[dsp.counter].args[1], ll, ll);
                dsp.counter = mysave;
                dsp.size = savedSize;
                dsp.slots = savedSlots;
              }
            }
            else {
          this.store.setVarString(ea[dsp.counter].args[2],
                                  ea[dsp.counter].args[0],
                                  ea[dsp.counter].args[1],
                                  dsp.buffers[z].name);
          dsp.counter = mysave;
          dsp.size = savedSize;
          dsp.slots = savedSlots;
        }
            z++;

            break;
        case 23:
        case 22:
        case 21:
        case 20:
        case 26:
        case 25:
            writeBackTarget(dsp, dsp.buffers[z], ea);
            z++;
            break;
        case 4:
        case 5:
          z++;
          break;
        default:
      }
      dsp.counter++;
    }
    if( !flag )
      dsp.counter = save;
  }

	/**
	 * Counts the comma-separated arguments after the call's opening parenthesis and evaluates each into
	 * an argument buffer. With {@code flag} new buffers are allocated, ending in a terminator with count -1.
	 * The position is restored afterwards.
	 * @param dsp the evaluation state
	 * @param flag whether to allocate new buffers
	 * @param ea the steps
	 */
  private void scanArguments(	ResourcePool dsp,
                             boolean flag,
                             ScriptStep[] ea )
  {
    int	z;
    int	num;
    int	numParms;
    int	save;

    save = dsp.counter;
    numParms = z = 0;
    dsp.counter++;
    dsp.counter++;

    while( 1 == 1 )
    {
      if( ((ea[dsp.counter + z].flag == ')')   &&
            (ea[dsp.counter + z].opcode == 2)))
        break;
      if( (ea[dsp.counter + z].flag == ',')   &&
          (ea[dsp.counter + z].opcode == 2))
        numParms++;
      if( (ea[dsp.counter + z].opcode == 1) )
        break;
      z++;
    }


    if( z != 0 )
      numParms++;


    if( numParms == 0 )
    {
      dsp.counter = save;
      return;
    }

    if( flag )
    {
      dsp.buffers = new ItemInfo[numParms+1];
      for( z = 0; z < numParms+1; z++ )
        dsp.buffers[z] = new ItemInfo();
    }
    num = 0;
    for( z = 0; z < numParms && dsp.buffers[num].count != -1; z++ )
    {
      parseLogical( dsp, dsp.buffers[z], ea );
      dsp.counter++;
      if( !flag )
        dsp.counter++;
    }
    if( flag )
      dsp.buffers[numParms].count = -1;
    dsp.counter = save;
  }


	/**
	 * Handles a declaration: evaluates and writes an initializer after {@code =}, skips a plain {@code ;},
	 * and otherwise binds arguments.
	 * @param dsp the evaluation state
	 * @param classify the type tag of the declared value
	 * @param ea the steps
	 */
  private void parseDeclaration(	ResourcePool dsp,
                                 int classify,
                                ScriptStep[] ea )
  {
    ItemInfo	target;
    int	pos, z;

    dsp.counter++;
    pos = dsp.counter;
    target = new ItemInfo();
    target.count = classify;
    if( (ea[dsp.counter + 1].flag == '=')   &&
        (ea[dsp.counter + 1].opcode == 2))
    {
      z = dsp.counter;
      dsp.counter++;
      dsp.counter++;
      parseLogical( dsp, target, ea );
      pos = dsp.counter;
      dsp.counter = z;
      writeBackTarget( dsp, target, ea );
      dsp.counter = pos;
    }
    else if( (ea[dsp.counter + 1].flag == ';')   &&
             (ea[dsp.counter + 1].opcode == 2))
    { }
    else if( (ea[dsp.counter + 1].flag == ',')   &&
             (ea[dsp.counter + 1].opcode == 2))
    {
      z = dsp.counter;
      while( z >= 0 )
      {
        if( (ea[z].opcode == 27) )
        {
          bindArguments( dsp, false, ea );
          dsp.counter++;
          target.name = null;
          return;
        }
        z--;
      }
      dsp.counter++;
      target.name = null;
      return;
    }
    else
      bindArguments( dsp, false, ea );
    dsp.counter++;


    target.name = null;
  }

	/**
	 * Clears the values of the argument buffers up to the terminator and drops the buffers.
	 * @param dsp the evaluation state
	 */
  private void releaseArguments( ResourcePool dsp )
  {
    int	z;

    if( dsp.buffers != null )
    {
      z = 0;
      while( dsp.buffers[z].count != -1 )
      {
        dsp.buffers[z].value = null ;
        z++;
      }
      dsp.buffers = null;
    }
  }


	/**
	 * Removes all records held by the state.
	 * @param dsp the evaluation state
	 */
  private void clearRecords( ResourcePool dsp )
  {
    int	z;
    int	num;
    ItemTable	vp;

    if( !dsp.waiting.isEmpty() )
    {
      vp = null;
      num = dsp.waiting.size();
      for( z = 0; z < num; z++ )
      {
        vp = (ItemTable)dsp.waiting.get(z);
      }
      dsp.waiting.clear();
    }
  }

	/**
	 * Tests whether a step is the operator token {@code c}.
	 * @param step the step to test
	 * @param c the token character
	 * @return the boolean result of the check
	 */
  private boolean isToken(ScriptStep step, char c)
  {
    if( (step.flag == c )   &&
        (step.opcode == 2))
      return true;
    return false;
  }


	/**
	 * While loop: evaluates the condition and runs the body until the condition is zero, then skips the body.
	 * @param dsp the evaluation state
	 * @param ea the steps
	 */
  public void executeWhile( ResourcePool dsp,
                             ScriptStep[] ea )
  {
    int	save;
    ItemInfo	zitemInfo;

    dsp.counter++;
    dsp.counter++;
    save = dsp.counter;
    zitemInfo = new ItemInfo();
    while( 1 == 1 )
    {
      parseLogical( dsp, zitemInfo, ea );
      dsp.counter++;
      if( zitemInfo.ratio == 0 )
        break;
      dsp.counter++;
      executeBlock( dsp, ea );
      // a return inside the body ends the loop at the end marker
      if( ea[dsp.counter].opcode == 1 )
        return;
      dsp.counter = save;
    }
    skipBlock( dsp, ea );
    zitemInfo = null;
  }

	/**
	 * If statement: runs the body when the condition is non-zero; otherwise skips it and runs an
	 * {@code else} body if one follows.
	 * @param dsp the evaluation state
	 * @param ea the steps
	 */
  public void executeIf( ResourcePool dsp,
                         ScriptStep[] ea )
  {
    ItemInfo	zitemInfo;

    zitemInfo = new ItemInfo();
    dsp.counter++;
    dsp.counter++;
    parseLogical( dsp, zitemInfo, ea );
    dsp.counter++;
    if( zitemInfo.ratio != 0 )
    {
      if( (ea[dsp.counter].flag == '{')   &&
            (ea[dsp.counter].opcode == 2))
        dsp.counter++;
      executeBlock( dsp, ea );
      if( (ea[dsp.counter].flag == '}')   &&
            (ea[dsp.counter].opcode == 2))
        dsp.counter++;
    }
    else
    {
      skipBlock( dsp, ea );
      if( ea[dsp.counter].opcode == 9 )
      {
        if( (ea[dsp.counter].flag == '{')   &&
              (ea[dsp.counter].opcode == 2))
          dsp.counter++;
        dsp.counter++;
        executeBlock( dsp, ea );
      }
    }
    zitemInfo = null;
  }

	/**
	 * Runs the statements from the current position with mode 0.
	 * @param dsp the evaluation state
	 * @param ea the steps
	 */
  private void executeBlock( ResourcePool dsp,
                             ScriptStep[] ea )
  {
    executeStatements( dsp, ea, (short)0 );
  }

	/**
	 * Runs a script in a fresh evaluation state with the given parameter slots, then clears its records.
	 * @param ea the steps
	 * @param aslot the parameter slots
	 * @param nparms the number of parameter slots
	 */
  public void runProgram( ScriptStep[] ea, ParameterSlot[] aslot, int nparms )
  {
    ResourcePool	dsp;

    if( ea != null )
    {
      dsp = new ResourcePool( this.store );

      dsp.pending.name = null;
      dsp.size = nparms;
      dsp.slots = aslot;
      executeBlock( dsp, ea );

    clearRecords( dsp );
    dsp = null;
    }
  }

	/**
	 * Statement loop: runs steps from the current position until the end marker, the end of the steps,
	 * a closing brace of a function body, or an unknown opcode.
	 * @param dsp the evaluation state
	 * @param ea the steps
	 * @param updated a variable index that assignments skip; 0 in normal runs
	 */
  private void executeStatements( ResourcePool dsp,
                                  ScriptStep[] ea,
                                  short updated )
  {
    int	rn;
    int	rn2;
    int	z, num;
    int	save;
    int	tPointSave;
    ParameterSlot[]	tstackSave;
    int	tsizeSave;
    ItemInfo	zitemInfo;
    ItemInfo	zzitemInfo;
    ItemTable	zdsp;


    z = dsp.counter;
    zitemInfo = new ItemInfo();
    zdsp = null;
    while( 1 == 1 )
    {
      if( (ea[z].opcode == 1) )
        break;
      switch( ea[z].opcode )
      {
        case 12:
        case 13:
        case 14:


          dsp.counter = z;
          parseDeclaration( dsp, 2, ea );
          z = dsp.counter;
          break;
        case 15:
          dsp.counter = z;
          parseDeclaration( dsp, 1, ea );
          z = dsp.counter;
          break;
        case 25:
          rn = ea[z].args[0];
          z++;
          z++;
          dsp.counter = z;
          assignRecord( dsp, (short) rn, ea );
          z = dsp.counter;
          break;
        case 26:
          dsp.counter = z;
          parseRecordInit( dsp, ea );
          z = dsp.counter;
          break;
        case 20:
        case 21:

        case 22:

          zzitemInfo = new ItemInfo();
          rn = z;
          z++;
          z++;
          zzitemInfo.count = 2;
          dsp.counter = z;
          parseLogical( dsp, zzitemInfo, ea );
          rn2 = dsp.counter;
          dsp.counter = rn;
          writeBackTarget( dsp, zzitemInfo, ea );
          z = rn2;
          zzitemInfo = null;

          break;
        case 19:
          z++;
          dsp.counter = z;
          parseLogical( dsp, dsp.pending, ea );
          z = dsp.counter;
          while( (ea[z].opcode != 1) )
            z++;
          break;
        case 27:
          ItemInfo[] tba = dsp.buffers;
          dsp.buffers = null;
          dsp.counter = z;
          scanArguments( dsp, true, ea );
          z = dsp.counter;
          num = this.program.functionCount;
          short sp0 = (short)ea[z].args[0];
          if( (sp0 >= 0) && (sp0 < num) )
          {

            ScriptStep[] mproc = this.program.functions[ sp0 ].element.getSteps();


            dsp.counter = z;
            runSubroutine( dsp, mproc );
            z = dsp.counter;
          }
          dsp.counter = z;
          bindArguments( dsp, true, ea );
          z = dsp.counter;
          releaseArguments( dsp );
          dsp.buffers = tba;
          break;
        case 3:
        case 7:

          save = z;

          z++;
          z++;
          zitemInfo = new ItemInfo();
          if( (ea[save].args[1] >= 25) && (ea[save].args[1] <= 28)  && (ea[z].opcode == 3) )
          {
            zitemInfo.ratio = ea[z].args[0];
            zitemInfo.count = 2 ;
          }
          else if( (ea[save].args[1] >= 38) && (ea[save].args[1] <= 41)   && (ea[z].opcode == 3) )
          {
            zitemInfo.ratio = ea[z].args[0];
            zitemInfo.count = 2 ;
          }
          else
          {
            dsp.counter = z;
            parseLogical( dsp, zitemInfo, ea );
            z = dsp.counter;
          }
          if( updated != ea[save].args[0] )
          {

            tPointSave = z;
            tstackSave = dsp.slots;
            tsizeSave = dsp.size;
            if( ea[save].operand == 2 )
            {

              double m = 0;
              if(zitemInfo.ratio < 0)
                m = -zitemInfo.ratio;
              else
                m = zitemInfo.ratio;
              if((m > 1e-38F   &&
                (m < 1E38F) || (m == 0)))
              this.store.setVarDouble(ea[save].args[2],
                                      ea[save].args[0],
                                      ea[save].args[1],
                                      (float)zitemInfo.ratio );
            }
            else if( ea[save].operand == 4 )
            {

              this.store.setVarBool(ea[save].args[2], ea[save].args[0], ea[save].args[1],
                                    (int) zitemInfo.ratio == 0 ? false : true);
            }

            else if( ea[save].operand == 8 )
            {

              num = (int)(zitemInfo.ratio + 0.5F);
              if( zitemInfo.ratio < 0 )
              {
                int round = (int)(zitemInfo.ratio - 0.5F);
              }
              if(zitemInfo.ratio >= -2147483647 && zitemInfo.ratio <= 2147483647)
                this.store.setVarFloat(ea[save].args[2], ea[save].args[0], ea[save].args[1], (float)zitemInfo.ratio, (int)Math.round(zitemInfo.ratio));
            }
            else if(zitemInfo.name != null && ea[save].operand == 1)
                this.store.setVarString( ea[save].args[2], ea[save].args[0],
                                         ea[save].args[1], zitemInfo.name );
            z = tPointSave;
            dsp.size = tsizeSave;
            dsp.slots = tstackSave;
          }

          z++;
          break;
        case 6:
          z++;
          z++;
          int rn0 = ea[z-2].args[0];

          dsp.counter = z;
          zzitemInfo = lookupFunction(dsp, rn0, ea);
          z = dsp.counter;
          if(zzitemInfo != null) {
            zitemInfo.count = zzitemInfo.count;
            zitemInfo.ratio = zzitemInfo.ratio;
            zitemInfo.index = zzitemInfo.index;
            zitemInfo.name = zzitemInfo.name;
          }
          z++;
          z++;
          dsp.counter = z;
          zzitemInfo = null;
          break;
        case 23:

          zzitemInfo = new ItemInfo();
          rn = z;
          z++;
          z++;
          zzitemInfo.count = 1;
          dsp.counter = z;
          parseLogical( dsp, zzitemInfo, ea );
          rn2 = dsp.counter;
          dsp.counter = rn;
          writeBackTarget( dsp, zzitemInfo, ea );
          z = rn2;
          zzitemInfo.name = null;
          break;
        case 10:
          dsp.counter = z;
          executeWhile( dsp, ea );
          z = dsp.counter;
          break;
        case 18:
          z++;
          break;
        case 9:
          z++;
          dsp.counter = z;
          skipBlock( dsp, ea );
          z = dsp.counter;
          break;
        case 8:
          dsp.counter = z;
          executeIf( dsp, ea );
          z = dsp.counter;
          break;
        case 16:
          z++;
          break;
        case 2:
          if( (ea[z].flag == '}')   &&
                (ea[z].opcode == 2))
          {
            // find the matching '{'; a body opened right after ')' ends the run here
            int x = z;
            int count = 0;
            int left = 0;
            while( --x >= 0 )
            {
              if( isToken(ea[x], '}')   ||
                  isToken( ea[x], '{' ) )
              {
                if( isToken( ea[x], '}' ) )
                  left++;
                else
                {
                  left--;
                  if( left == -1 )
                  {
                    count = 1;
                    break;
                  }
                }
              }
              if( count != 0 )
                break;
              if( x < 0 )
                break;
            }
            if( count != 0 )
            {
              if( x-1 <= 0 )
              {
                z++;
                break;
              }
              if( !isToken(ea[x-1], ')'   ) )
              {
                z++;
                break;
              }
              else
              {
                dsp.counter = z;
                return;
              }
            }
          }

          z++;
          break;
        case 24:
        case 34:
          z++;
          break;
        case 29:
        case 30:
        case 31:
        case 32:
          z++;
          break;
        default:
          dsp.counter = z;
          return;
      }
      if( ea.length <= z )
        break;
      if( ea[z].opcode == 1 )
        break;
    }
    dsp.counter = z;
zitemInfo = null;
  }


	/**
	 * Skips a braced block up to its matching {@code }}, or a single statement up to its {@code ;}.
	 * @param dsp the evaluation state
	 * @param ea the steps
	 */
  public void skipBlock(ResourcePool dsp, ScriptStep[] ea)
  {
    int left = 1;
    if( (ea[dsp.counter].flag == '{') && (ea[dsp.counter].opcode == 2) )
    {
      dsp.counter++;
      while( 1 == 1 )
      {
        if( ea[dsp.counter].opcode == 2) {
          if (ea[dsp.counter].flag == '{')
            left++;
          else if (ea[dsp.counter].flag == '}')
            left--;
        }
        dsp.counter++;
        if( (ea[dsp.counter].opcode == 1)   || (left == 0) )
          break;
      }
    }
    else {
      while (1 == 1) {
        if ((ea[dsp.counter].opcode == 2)   &&
           (ea[dsp.counter].flag == ';')) {
          left--;
        }
            dsp.counter++;
        if ((ea[dsp.counter].opcode == 1)  || (left == 0))
          break;
      }
    }
  }

	/**
	 * Prefixes values below 10 with a zero.
	 * @param m the value
	 * @return the resulting string, never {@code null}
	 */
  public static String padTwoDigits( int m )
  {
    String s = "";

    if( m < 10 )
      s = "0";
    s = String.valueOf(String.valueOf(s)) + String.valueOf(String.valueOf(m));
    return s;
  }

	/**
	 * Formats a time as HH:MM:SS.
	 * @param timeVal the hours
	 * @param dateval the minutes
	 * @param zdspTemp the seconds
	 * @return the resulting string, never {@code null}
	 */
  public String formatTime( int timeVal, int dateval, int zdspTemp )
  {
    StringBuffer d = new StringBuffer();
    d.append(padTwoDigits(timeVal));
    d.append(":");
    d.append(padTwoDigits(dateval));
    d.append(":");
    d.append(padTwoDigits(zdspTemp));
    return String.valueOf(d);
  }

	/**
	 * Formats a date as YY-MM-DD from a zero-based month and a year counted from 1900.
	 * @param sMonth the zero-based month
	 * @param dateval the day
	 * @param sYear the year minus 1900
	 * @return the resulting string, never {@code null}
	 */
  public String formatDate( int sMonth,int dateval, int sYear )
  {
    StringBuffer d;
    String tstr = "";

    String zzspReturn = "";
    String zzzspReturn = "";
    if(sMonth+1 < 10)
      tstr = "0";
    if(dateval < 10)
      zzspReturn = "0";
    if(sYear-100 < 10)
      zzzspReturn = "0";
    d = new StringBuffer();
    d.append(padTwoDigits(sYear-100));
    d.append("-");
    d.append(padTwoDigits(sMonth+1));
    d.append("-");
    d.append(padTwoDigits(dateval));
    return String.valueOf(d);
  }









 private void runSubroutine( ResourcePool dsp, ScriptStep[] ea )
  {
    runSubroutineWith( dsp, ea, (short) 1 );
  }

	/**
	 * Runs a subroutine: saves the caller's position, parameter slots and held records, switches to the
	 * subroutine's parameter slots, runs its body and restores the caller's state.
	 * @param dsp the evaluation state
	 * @param ea the subroutine's steps
	 * @param updated when non-zero, arguments are bound before and read back after the run
	 */
  private void runSubroutineWith( ResourcePool dsp, ScriptStep[] ea, short updated )
  {
    int		i;
    int		save;
    int		num;
    ParameterSlot[]		tstackSave;
    int		tsizeSave;
    ItemTable[]		dspp_LOCAL;
    int		dspp_LOCALCount;


    save = dsp.counter;
    tstackSave = dsp.slots;
    tsizeSave = dsp.size;
    dspp_LOCAL = new ItemTable[dsp.waiting.size()];
    for( i = dspp_LOCALCount = 0; i < dsp.waiting.size(); i++ )
    {
      dspp_LOCAL[dspp_LOCALCount++] = (ItemTable) dsp.waiting.get( i );
    }
    dsp.waiting.clear();
    if( ea != null )
    {
      dsp.counter = 2;
      if( ea[1].opcode == 27 )
      {
        num = this.program.functionCount;
        short sp0 = (short)ea[1].args[0];
        if( (sp0 >= 0) && (sp0 < num) )
        {
          ScriptElement element = this.program.functions[ sp0 ].element;
          dsp.slots = element.getBlocks();
          dsp.size = element.getBlockCount();
        }
      }
      if( updated != 0 )
        bindArguments( dsp, true, ea );
      else
      {
        while( 1 == 1 )
        {
          if( (ea[dsp.counter].opcode == 1) )
            break;
          if( ((ea[dsp.counter].flag == ')')   &&
               (ea[dsp.counter].opcode == 2)))
            break;
          dsp.counter++;
        }
      }
      executeStatements( dsp, ea, (short) 0 );
      dsp.counter = 2;
      if( updated != 0 )
        scanArguments( dsp, false, ea );

    }
    clearRecords( dsp );
    num = dspp_LOCAL.length;
    for( i = 0; i < num; i++ )
      dsp.waiting.add( dspp_LOCAL[i] );
    dspp_LOCAL = null;
    dsp.counter = save;
    dsp.size = tsizeSave;
    dsp.slots = tstackSave;
  }

	/**
	 * Calls the function with the given id through the evaluation state.
	 * @param dsp the evaluation state
	 * @param fn the function id
	 * @param ea the steps
	 * @return the function result, possibly {@code null}
	 */
  public ItemInfo lookupFunction( ResourcePool dsp, int fn, ScriptStep[] ea )
  {
    ItemInfo retVal;
    retVal = dsp.acquire( fn, ea ) ;
    return retVal;
  }


	/**
	 * Converts an operand step (variable, target, literal or negated literal) to a plain {@code double},
	 * using the variable store or the host evaluator as appropriate.
	 */
  public double toNumber( ScriptStep item )
  {
    double 	v = 0.0;
    if( item.opcode == 3 || item.opcode == 7 )
    {
      if( item.operand == 2 )
      {
        v = getStore().getVarDouble( item.args[ 2 ],
                                     item.args[ 0 ], item.args[ 1 ] );
      }
      else if( item.operand == 8 )
      {
        v = store.getVarInt( item.args[ 2 ],
                            item.args[ 0 ], item.args[ 1 ] );
      }
      else if( store.getVarBool( item.args[ 2 ],
                                item.args[ 0 ],
                                item.args[ 1 ] ) == true )
        v = 1.0;
      else
        v = 0.0;
    }
    else if( item.opcode == 20 || item.opcode == 22
             || item.opcode == 21 )
    {

      v = host.getNumericVariable(item.args[ 0 ]);
      System.out.println( "" );
      System.out.println( v );
    }
    else if( item.opcode == 11)
    {
      v = item.args[ 0 ];
    }
    else if( item.opcode == 2 )
    {
      if( item.flag == '-' )
      {
        v = -item.number;
      }
    }
    else
    {
      v = item.number;
    }
    return v;
  }


  /**
   * Builds a date from its components and returns it in seconds; versions before "6.00"
   * also add the date's offset times 60.
   */
  public long dateToSeconds( int yrs, int mos, int dys, int hrs, int mins, int secs )
  {
    long temp = 0;
    DateTime t = new DateTime( yrs, mos, dys, hrs, mins, secs );
    temp = t.getMillis() / 1000;
if( Screen.version.compareTo("6.00") < 0 )
    temp += t.getTimezoneOffset() * 60;
    return temp;
  }

  /** Returns component 19 of the store's host, which holds the chart frames. */
  private GameScreen findSymbolTable()
  {
    return (GameScreen)store.getHost().getSlot(19);
  }

	/**
	 * Finds the chart with the given object id in any frame's editor, or {@code null} when none matches.
	 */
  public TrendChart findEntry( short id  )
  {
    GameScreen gSymProvider = findSymbolTable();
    int a, b;
    TrendChart temp;
    for( a = 0; a < gSymProvider.frameCount; a++ )
    {
      if( gSymProvider.frames[ a ] != null )
      {
        for( b = 0; b < gSymProvider.frames[ a ].getDocument().boxCount; b++ )
        {
          if( gSymProvider.frames[ a ].getDocument().boxes[ b ].objectId == id )
          {
            temp = gSymProvider.frames[ a ].getDocument().boxes[ b ];
            return temp;
          }
        }
      }
    }
    return null;
  }


	/**
	 * Returns a statistic of the chart with the given id, or 0 when the chart is missing.
	 */
  public float getNumber( short id, int code, String temp  )
  {
    float val = 0.0f;
    TrendChart box = findEntry( id );

    if( box == null )
    {
      return val;
    }
    val = box.computeStatistic( code, temp );
    return val;
  }


	/**
	 * Returns a sample value of the chart with the given id, or 0 when the chart is missing.
	 */
  public float getScaled( short id, float fval, int code, String temp )
  {
    float val = 0.0f;
    TrendChart box = findEntry( id );

    if( box == null )
    {
      return val;
    }
    val = box.getSampleValue( fval, code, temp );
    return val;
  }


	/**
	 * Sets the start time of the chart with the given id, if present.
	 */
  public void setInteger( short id, int ival )
  {
    TrendChart box = findEntry( id );
    if( box == null ) {return;}
    box.setStartTime( ival );
  }


	/**
	 * Returns a statistic over a range of the chart with the given id, or 0 when the chart is missing.
	 */
  public float getInterpolated( short id, float f1, float f2, int code, String temp  )
  {
    float val = 0.0f;
    TrendChart box = findEntry( id );

    if( box == null )
    {
      return val;
    }
    val = box.getRangeStatistic( f1, f2, code, temp );
    return val;
  }


	/**
	 * Scrolls the chart with the given id to the left, if present.
	 */
  public void setFlag( short id, int ival )
  {
    TrendChart box = findEntry( id );
    if( box == null ) {return;}
    box.scrollLeft( ival );
  }


	/**
	 * Scrolls the chart with the given id to the right, if present.
	 */
  public void setLevel( short id, int ival )
  {
    TrendChart box = findEntry( id );
    if( box == null ) {return;}
    box.scrollRight( ival );
  }


	/**
	 * Tries up to 500 times, 10 ms apart, to find the chart, then sets a track property on it;
	 * does nothing if the chart never appears.
	 */
  public void waitAndSetText( short id, int code, String s  )
  {
    int count = 500;
    TrendChart box = null;
    while( box == null )
    {
      box = findEntry( id );
      if( box != null )
      {
        box.setTrackProperty( code, s );
        break;
      }
      count--;
      if( count == 0 ){break;}
      try{ Thread.sleep( 10 ); } catch( Exception e2 ){}
    }
  }


	/**
	 * Makes the chart with the given id follow the current time, if present.
	 */
  public void resetItem( short id )
  {
    TrendChart box = findEntry( id );
    if( box == null ) {return;}
    box.followCurrentTime( );
  }


	/**
	 * Sets the view range of the chart with the given id, if present.
	 */
  public void setRange( short id, float low, float high, String zstr  )
  {
    TrendChart box = findEntry( id );

    if( box == null )
    {
      return;
    }
    box.setViewRange(low, high, zstr);
  }


	/**
	 * Scrolls the chart with the given id to the given position, if present.
	 */
  public void setText( short id, String zstr )
  {
    TrendChart box = findEntry( id );
    if( box == null ) {return;}
    box.scrollTo(zstr);
  }

};
