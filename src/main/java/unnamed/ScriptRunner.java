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
	 * @param steps the steps
	 * @param value the item to fill
	 */
  public void loadOperand( ScriptStep[] steps, ScriptValue value )
  {
    if( steps == null )
      return;
    if( steps[0].operand == 2 )
      value.number = getStore().getVarDouble(steps[0].args[2], steps[0].args[0], steps[0].args[1]);
    else
      value.number = getStore().getVarFloat(steps[0].args[2], steps[0].args[0], steps[0].args[1]);
  }

	/**
	 * Reads the variable named by the first step into the item field matching its type
	 * (double, boolean as index, string, or int).
	 * @param steps the steps
	 * @param value the item to fill
	 */
  public void loadOperandTyped(	ScriptStep[] steps,
                               ScriptValue value )
  {
    if( steps == null )
      return;
    if( steps[0].operand == 2 )
      value.number = getStore().getVarDouble(steps[0].args[2], steps[0].args[0], steps[0].args[1]);
    else if( steps[0].operand == 4 )
    {
      if( getStore().getVarBool(steps[0].args[2], steps[0].args[0], steps[0].args[1]) == true )
        value.bool = 1;
      else
        value.bool = 0;
    }
    else if( steps[0].operand == 1 )
      value.text = getStore().getVarString(steps[0].args[2], steps[0].args[0], steps[0].args[1]);
    else
      value.number = getStore().getVarInt(steps[0].args[2], steps[0].args[0], steps[0].args[1]);
  }

	/**
	 * Writes the item back into the variable named by the first step, using the setter
	 * matching the variable's type; out-of-range numbers are skipped.
	 * @param steps the steps
	 * @param value the item to write
	 */
  public void storeOperand( ScriptStep[] steps,
                            ScriptValue value )
  {
    if( steps == null )
      return;
    if(steps[0].operand == 2)
    {
      double m = 0;
      if(value.number < 0)
        m = -value.number;
      else
        m = value.number;

      if ((m == 0) || ((m > 1e-38F)   &&
                       (m < 1E38F)))
      getStore().setVarDouble(steps[0].args[2], steps[0].args[0], steps[0].args[1], (float)value.number);
    }

    else if( steps[0].operand == 4 ) {
      boolean val = false;

      if(value.bool != 0)
        val = true;
      getStore().setVarBool(steps[0].args[2],
                            steps[0].args[0],
                            steps[0].args[1],
                            val);

    }
    else if( steps[0].operand == 1 )
      getStore().setVarString(steps[0].args[2], steps[0].args[0], steps[0].args[1], value.text);
    else if( steps[0].operand == 8 )
    {

      if(value.number >= -2147483647 && value.number <= 2147483647)
        getStore().setVarFloat(steps[0].args[2], steps[0].args[0], steps[0].args[1], (float) value.number, (int) value.number);
    }
  }

	/**
	 * Evaluates an expression in a fresh evaluation state; a missing expression yields the number 0.
	 * @param steps the steps
	 * @return the result item
	 */
  public ScriptValue evaluate( ScriptStep[] steps )
  {
    ScriptValue	value;
    EvalState	state;
    RecordValue	 recordValue;

    value = new ScriptValue();
    if( steps != null )
    {
      state = new EvalState( this.store );
      parseLogical( state, value, steps );
      recordValue = null;
    }
    else
    {
      value.type = 2;
      value.number = 0;
    }
    return value;
  }


	/**
	 * Reads a sheet cell by row and column when the current step is a sheet reference (opcode 33),
	 * as text for string items and as a number otherwise.
	 * @param state the evaluation state
	 * @param value the item to fill
	 * @param steps the steps
	 * @param row the one-based row index
	 * @param col the column index
	 */
  public void loadIndexedValue(	EvalState state,
                                ScriptValue value,
                                ScriptStep[] steps,
                                int row,
                               int col)
  {
    int	num;

    num = steps[state.position].opcode;
    if( num == 33 )
    {
      if(value.type == 1)
        value.text = this.store.getSheetTextById(steps[state.position].operand,
                                                     (short)(row-1),(short)col);
      else
        value.number = this.store.getSheetNumberById(steps[state.position].operand,
                                                        (short)(row-1),(short)col);
    }
  }

	/**
	 * Reads a sheet value by name when the current step is a sheet reference (opcode 33);
	 * otherwise evaluates the expression at the current position.
	 * @param state the evaluation state
	 * @param value the item to fill
	 * @param steps the steps
	 */
  public void readVariable(	EvalState state,
                            ScriptValue value,
                            ScriptStep[] steps )
  {
    int	num;
    String		tptr;
    RecordValue	recordValue;

    recordValue = null;
    num = steps[state.position].opcode;
    if( num == 33 )
    {
      tptr = this.store.getSheetValueById(steps[state.position].operand, steps[state.position].text);
      if(value.type == 1)
      {
        if( tptr == null )
          value.text = "";
        else
          value.text = tptr;
      }
      else
      {
        if( tptr == null )
          value.number = 0;
        else
        {
          value.number = 0;
          try { value.number = Float.parseFloat(tptr); }
          catch( Exception e )
          {}
        }
      }
      state.position++;
    }
    else
      parseLogical( state, value, steps );
  }

	/**
	 * Lowest-precedence stage of the expression parser: logical AND (code 7) and OR (code 8).
	 * @param state the evaluation state
	 * @param value the item receiving the result
	 * @param steps the steps
	 */
  public void parseLogical( EvalState state, ScriptValue value, ScriptStep[] steps )
  {
    int	num;
    ScriptValue	right;

    parseBitwise( state, value, steps );

    if( steps[state.position].opcode == 2 )
    {
      num = steps[state.position].flag & 255;
      right = new ScriptValue();
      while( (num == 7) || (num == 8) )
      {
        state.position++;
        parseBitwise( state, right, steps );
        if( num == 7 )
        {
          if( ((long)value.number == 0) || ((long)right.number == 0) )
            value.number = 0;
          else
            value.number = 1;
        }
        else
        {
          if( ((long)value.number == 0) && ((long)right.number == 0) )
            value.number = 0;
          else
            value.number = 1;
        }
        if( steps[state.position].opcode != 2 )
          break;
        num = steps[state.position].flag & 255;
      }
      right = null;
    }
  }

	/**
	 * Bitwise stage: AND (code 9), OR (code 10) and XOR (code 11) on the values cast to long.
	 * @param state the evaluation state
	 * @param value the item receiving the result
	 * @param steps the steps
	 */
  private void parseBitwise( EvalState state,
                             ScriptValue value, ScriptStep[] steps )
  {
    int	num;
    ScriptValue	right;

    parseComparison( state, value, steps );
    if( steps[state.position].opcode == 2 )
    {
      num = steps[state.position].flag & 255;
      right = new ScriptValue();
      while( (num == 9) || (num == 11)   || (num == 10) )
      {
        state.position++;
        parseComparison( state, right, steps );

        if( num == 9 )
          value.number = (float)((long)value.number & (long)right.number);
        else if( num == 10 )
          value.number = (float)((long)value.number | (long)right.number);
        else
          value.number = (float)((long)value.number ^ (long)right.number);
        if( steps[state.position].opcode != 2 )
          break;
        num = steps[state.position].flag & 255;
      }
      right = null;
    }
  }

	/**
	 * Comparison stage: codes 1 to 5 are {@code < <= > >= ==}, any other listed code is {@code !=}.
	 * Numbers are rounded through a six-decimal text form before comparing; strings compare by text.
	 * The result is 1 or 0.
	 * @param state the evaluation state
	 * @param value the item receiving the result
	 * @param steps the steps
	 */
  private void parseComparison( EvalState state, ScriptValue value, ScriptStep[] steps )
  {
    int	num;
    ScriptValue	right;
    double d1, d2;

    parseAdditive( state, value, steps );
    if( steps[state.position].opcode == 2 )
    {
      d1 = 0.0;
      d2 = 0.0;
      num = steps[state.position].flag & 255;
      if( compareChars.indexOf(num) != -1 )
      {
        state.position++;
        right = new ScriptValue();
        parseAdditive( state, right, steps );
        if( right.type != 1 )
        {
          d1 = Double.valueOf(formatNumber(value.number, 0, 6, 0)).doubleValue();
          d2 = Double.valueOf(formatNumber(right.number, 0, 6, 0)).doubleValue();
        }


        switch( num )
        {
          case 1:
            if( d1 < d2 )
              value.number = 1;
            else
              value.number = 0;
            break;
          case 2:
            if( d1 <= d2 )
              value.number = 1;
            else
              value.number = 0;
            break;
          case 3:
            if( d1 > d2 )
              value.number = 1;
            else
              value.number = 0;
            break;
          case 4:
            if( d1 >= d2 )
              value.number = 1;
            else
              value.number = 0;
            break;
          case 5:
            if( value.type == 1 )
            {
              if( value.text.compareTo(right.text) == 0 )
                value.number = 1;
              else
                value.number = 0;
            }
            else
            {
              if( d1 == d2 )
                value.number = 1;
              else
                value.number = 0;
            }
            break;
          default:
            if( value.type == 1 )
            {
              value.number = value.text.compareTo(right.text);
            }
            else
            {
              if( d1 != d2 )
                value.number = 1;
              else
                value.number = 0;
            }
        }
        value.type = 4;
        right = null;
      }
    }
  }

	/**
	 * Additive stage: {@code +} and {@code -}; {@code +} concatenates when the left item is a string.
	 * @param state the evaluation state
	 * @param value the item receiving the result
	 * @param steps the steps
	 */
  private void parseAdditive( EvalState state,
                              ScriptValue value, ScriptStep[] steps )
  {
    int	num;
    ScriptValue	right;

    parseMultiplicative( state, value, steps );
    if( steps[state.position].opcode == 2 )
    {
      num = steps[state.position].flag & 255;
      while( (num == 43) || (num == 45) )
      {
        state.position++;
        right = new ScriptValue();
        parseMultiplicative( state, right, steps );
        if( num == 43 )
        {
          if( value.type == 1 )
            value.text = String.valueOf(String.valueOf(value.text)) + String.valueOf(String.valueOf(right.text));
          else
            value.number += right.number;
        }
        else
          value.number -= right.number;
        if( steps[state.position].opcode != 2 )
          break;
        num = steps[state.position].flag & 255;
      }
      right = null;
    }
  }

	/**
	 * Multiplicative stage: {@code *}, {@code /} and {@code %}; division by zero leaves the left value unchanged.
	 * @param state the evaluation state
	 * @param value the item receiving the result
	 * @param steps the steps
	 */
  private void parseMultiplicative( EvalState	state, ScriptValue value, ScriptStep[] steps )
  {
    int	num;
    ScriptValue	right;

    parseUnary( state, value, steps );
    if( steps[state.position].opcode == 2 )
    {
      num = steps[state.position].flag & 255;
      right = new ScriptValue();
      while( (num == 42) || (num == 47)   || (num == 37) )
      {
        state.position++;
        parseUnary( state, right,steps );
        if( num == 42 )
          value.number *= right.number;
        else if( right.number != 0 ) {
          if(num == 47)
            value.number /= right.number;
          else
            value.number = (long) value.number % (long) right.number;
        }
        if( steps[state.position].opcode != 2 )
          break;
        num = steps[state.position].flag & 255;
      }
      right = null;
    }
  }


	/**
	 * Unary and primary stage: reads a parenthesized expression, variable, literal, function call,
	 * subroutine call, record or sheet value, then applies a leading {@code -}, {@code !} or {@code ~}.
	 * @param state the evaluation state
	 * @param value the item receiving the result
	 * @param steps the steps
	 */
  private void parseUnary( EvalState state, ScriptValue value, ScriptStep[] steps )
  {
    int	num;
    int	z;
    RecordValue	targetRecord;

    num = 0;
    z = state.position;
    if( steps[z].opcode == 2 )
    {
      num = steps[z].flag & 255;
      if( (num == 45) || (num == 33)   || (num == 126) )
        z++;
    }
    if(((steps[z].opcode == 2) && (steps[z].flag == 40)))
    {
      z++;

      state.position = z;
      parseLogical( state, value, steps );
      z = state.position;
    }
    else
    {
      switch( steps[z].opcode )
      {
        case 7:
        case 3:
          value.type = steps[z].operand;
          if( steps[z].operand == 2 )
          {
            value.number = getStore().getVarDouble(steps[z].args[2],
                                                      steps[z].args[0],
                                                      steps[z].args[1]);
          }
          else if( steps[z].operand == 4 )
          {

            if( getStore().getVarBool(steps[z].args[2], steps[z].args[0], steps[z].args[1]) == true )
              value.number = 1;
            else
              value.number = 0;
          }
          else if( steps[z].operand == 8 )
          {
            value.number = getStore().getVarInt( steps[z].args[2], steps[z].args[0], steps[z].args[1]);
          }
          else
          {
            value.text = this.store.getVarString(steps[z].args[2], steps[z].args[0], steps[z].args[1]);
          }
          break;
        case 6:
          z++;
          z++;
          int v = steps[z-2].args[0];

          state.position = z;
          ScriptValue rv = lookupFunction(state, v, steps);
          z = state.position;
          if(rv != null) {
            value.type = rv.type;
            value.number = rv.number;
            value.bool = rv.bool;
            value.text  = rv.text;
          }

          break;
        case 27:
          ScriptValue[] tba = state.buffers;
          state.position = z;
          scanArguments( state, true, steps );


          z = state.position;

          num = (short)this.program.functionCount;
          short sp0 = (short)steps[z].args[0];
          if( (sp0 >= 0) && (sp0 < num) )
          {
            ScriptStep[] functionSteps = this.program.functions[ sp0 ].element.getSteps();
            value.type = functionSteps[1].operand;
            state.position = z;
            runSubroutine( state, functionSteps );
            z = state.position;
          }
          if( value.type == 1 ) {
            if(state.pending.text == null)
              value.text = "";
            else {
              value.text = state.pending.text;
              state.pending.text = null;
            }
          }
          else
            value.number = state.pending.number;

          state.position = z;
          scanArguments( state, true, steps );
          z = state.position;
          // move to the call's closing parenthesis, past any nested ones
          for( int depth = 0; !(depth == 1 && isToken(steps[z], ')')); z++ )
          {
            if( isToken(steps[z], '(') )
              depth++;
            else if( isToken(steps[z], ')') )
              depth--;
          }
          releaseArguments( state );
          state.buffers = tba;
          break;


        case 5:
          value.type = 1;
          value.text = steps[z].text;
          break;


        case 4:
          value.type = 2;
          value.number = steps[z].number;
          break;
        case 11:
          value.type = 2;
          value.number = (float)steps[z].args[0];
          break;
        case 22:
          value.type = 4;
          state.position = z;
          readTargetValue( state, value, steps );
          z = state.position;
          break;
        case 20:
          value.type = 8;
          state.position = z;
          readTargetValue( state, value, steps );
          z = state.position;
          break;
        case 21:
          value.type = 2;
          state.position = z;
          readTargetValue( state, value, steps );
          z = state.position;
          break;
        case 23:
          value.type = 1;
          state.position = z;
          readTargetValue( state, value, steps );
          z = state.position;
          break;
        case 33:
          if(steps[z].text != null) {
            String tptr = this.store.getSheetValueById(steps[z].operand, steps[z].text);
            if(tptr != null) {
              value.type = 2;
              value.number = 0;
              try { value.number = Float.parseFloat(tptr); }
              catch(Exception e) {}
            }
            else
              value.type = 2;
          }
          else
            value.type = 8;
          break;
        case 34:
          state.position = z;
          return;
        case 26:
          value.type = 16;
          targetRecord = null;
          if( value.value == null )
            targetRecord = new RecordValue();
          else
            targetRecord = (RecordValue)value.value;
          fillRecord( state, targetRecord, steps );
          value.value = targetRecord;
          break;
        case 25:
          value.type = 16;
          targetRecord = null;
          if( value.value == null )
            targetRecord = new RecordValue();
          else
            targetRecord = (RecordValue)value.value;
          fillRecord( state, targetRecord, steps );
          value.value = targetRecord;
          break;
        default:
          state.position = z;
          return;
      }
    }
    z++;
    if( (num != 33)   && (num != 126)   &&
      (num != 45) )
    {
      state.position = z;
      return;
    }
    switch( num )
    {
      case 126:
        value.number = ((long) value.number) ^ (0L - 1L);
        break;
      case 45:
        value.number = -value.number;
        break;
      case 33:
        if(value.number == 0)
          value.number = 1;
        else
          value.number = 0;
        break;
    }

state.position = z;
  }

	/**
	 * Fills a record from the current step: for opcode 25 from the variables listed in the
	 * program's record entry, for opcode 26 by copying a matching record already held by the state.
	 * @param state the evaluation state
	 * @param recordValue the record to fill
	 * @param steps the steps
	 */
  private void fillRecord( EvalState state,
                           RecordValue recordValue,
                           ScriptStep[] steps )
  {
    int	rec;
    int	x;
    int	index;
    int	z;
    int	j;
    int	num;
    TableRecord	struct;
    RecordValue	sourceRecord;


    z = state.position;
    recordValue.rowCount = steps[z].args[0];
    if( steps[z].opcode == 25 )
    {
      rec = (int)steps[z].args[0];
      rec--;
      struct = this.program.structs[rec];
      num = struct.length;
      index = struct.index;
      recordValue.columnCount = num;
      if( recordValue.items == null )
      {
        recordValue.items = new ScriptValue[recordValue.columnCount];
        for( x = 0; x < recordValue.columnCount; x++ )
          recordValue.items[x] = new ScriptValue();
      }

      for( z = 0; z < num; z++ )
      {
        String ep = this.store.getVarName(struct.values[ z ]);
        switch( store.findVarType(ep) )
        {
          case 2:
            index = this.store.getVarInt((short)0, struct.values[z], (short)1);
            recordValue.items[z].bool = index;
            recordValue.items[z].type = 1073741824;
            break;
          case 3:
            double mydd = this.store.getVarDouble((short)0, struct.values[z], (short)1);
            recordValue.items[z].number = mydd;
            recordValue.items[z].type = 805306368;
            break;
          case 4:
            boolean bb = this.store.getVarBool((short)0, struct.values[z], (short)1);
            recordValue.items[z].enabled = bb;
            recordValue.items[z].type = 536870912;
            break;
          case 5:
            String sp = this.store.getVarString((short)0, struct.values[z], (short)1);
            recordValue.items[z].text = sp;
            recordValue.items[z].type = 268435456;
            break;
          default:
        }
      }
    }


    else if( steps[z].opcode == 26 )
    {
      num = state.waiting.size();
      for( x = 0; x < num; x++ )
      {
        sourceRecord = (RecordValue)state.waiting.get(x);
        if( sourceRecord.rowCount == steps[z].args[0] )
        {
          recordValue.columnCount = sourceRecord.columnCount;
          if( recordValue.items == null )
          {
            recordValue.items = new ScriptValue[recordValue.columnCount];
            for( j = 0; j < recordValue.columnCount; j++ )
              recordValue.items[j] = new ScriptValue();
          }
          for( j = 0; j < sourceRecord.columnCount; j++ )
          {
            recordValue.items[j].type = sourceRecord.items[j].type;
            switch( sourceRecord.items[j].type )
            {
              case 1073741824:
                index = sourceRecord.items[j].bool;
                recordValue.items[j].bool = index;
                break;
              case 805306368:
                recordValue.items[j].number = sourceRecord.items[j].number;
                break;
              case 536870912:
                    recordValue.items[j].enabled = sourceRecord.items[j].enabled;
                    break;
              case 268435456:
                recordValue.items[j].text = new String(sourceRecord.items[j].text);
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
	 * @param state the evaluation state
	 * @param recordValue the record to store
	 * @param steps the steps
	 */
  private void storeRecord( EvalState state,
                            RecordValue recordValue,
                            ScriptStep[] steps )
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
    TableRecord		struct;
    RecordValue		sourceRecord;

    sourceRecord = null;
    z = state.position;
    if( steps[z].opcode == 26 )
    {
      num = state.waiting.size();
      for( x = 0; x < num; x++ )
      {
        sourceRecord = (RecordValue)state.waiting.get(x);
        if( sourceRecord.rowCount == steps[z].args[0] )
        {
          break;
        }
      }
      if( x == num )
      {
        sourceRecord = new RecordValue();
        sourceRecord.rowCount = steps[z].args[0];
        SectionList ep2 = this.program.templates[steps[z].args[3]-1];
        sourceRecord.columnCount = ep2.count;
        sourceRecord.items = new ScriptValue[sourceRecord.columnCount];
        for( x = 0; x < sourceRecord.columnCount; x++ )
          sourceRecord.items[x] = new ScriptValue();
        for( j = 0, x = 0; x < sourceRecord.columnCount; x++ )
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
                  sourceRecord.items[j].type = ep.sections[k].ref;
                  sourceRecord.items[j].number = 0;
                  j++;
                  if(j >= sourceRecord.columnCount)
                    break;
                }
              }
            }
            else {
              sourceRecord.items[j].type = ep2.sections[x].ref;
              sourceRecord.items[j].number = 0;
              j++;
            }
          }
          if( j >= sourceRecord.columnCount )
            break;
        }

        state.waiting.add(sourceRecord);

      }
    }

    switch( steps[z].opcode )
    {
      case 25:
        struct = this.program.structs[(int)steps[z].args[0] - 1];
        num = struct.length;
        index = struct.index;
	      for( x = 0; x < num; x++ )
	      {
	        String ep = this.store.getVarName(struct.values[ x ]);
	      switch( store.findVarType(ep) )
	      {
          case 2:
	          index = recordValue.items[x].bool;
	          this.store.setVarFloat((short)0, struct.values[x], (short)1, index, index);
	          break;
          case 3:
	          mydd = (float)recordValue.items[x].number;
	          this.store.setVarDouble((short)0, struct.values[x], (short)1, mydd);
	          break;
          case 4:
            bb = recordValue.items[x].enabled;
            this.store.setVarBool((short)0, struct.values[x], (short)1, bb);
            break;
          case 5:
	          sp = recordValue.items[x].text;
	          this.store.setVarString((short)0, struct.values[x], (short)1, sp);
	          break;
         default:
        }
	    }
	    break;
      case 26:
        if( sourceRecord != null )
        {
          for( x = 0; x < sourceRecord.columnCount; x++ )
          {
            switch( sourceRecord.items[x].type )
            {
              case 1073741824:
                sourceRecord.items[x].bool = recordValue.items[x].bool;
                break;
              case 805306368:
                sourceRecord.items[x].number = recordValue.items[x].number;
                break ;
              case 536870912:
                sourceRecord.items[x].enabled = recordValue.items[x].enabled;
                break ;
              case 268435456:
                if(recordValue.items[x].text != null)
                  sourceRecord.items[x].text = new String(recordValue.items[x].text);
                break;
            }
          }
        }
        break;
    }
    state.position = z;
  }


	/**
	 * Handles a record declaration: creates the record in the state if it is missing and, when followed
	 * by {@code =}, initializes it from a variable record (opcode 25) or another held record (opcode 26).
	 * @param state the evaluation state
	 * @param steps the steps
	 */
  private void parseRecordInit( EvalState state,
                                ScriptStep[] steps )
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
    TableRecord		struct;
    RecordValue		sourceRecord;
    RecordValue		targetRecord;

    z = state.position;
    index = (int)steps[z].args[0];
    num = state.waiting.size();
    targetRecord = null;
    for( x = 0; x < num; x++ )
    {
      sourceRecord = (RecordValue)state.waiting.get(x);
      if( sourceRecord.rowCount == steps[z].args[0] )
      {
        targetRecord = sourceRecord;
        break;
      }
    }
    if( targetRecord == null )
    {
      targetRecord = new RecordValue();
      targetRecord.rowCount = steps[z].args[0];
      SectionList ep2 = this.program.templates[steps[z].args[3]-1];
      targetRecord.columnCount = ep2.count;
      targetRecord.items = new ScriptValue[targetRecord.columnCount];
      for( x = 0; x < targetRecord.columnCount; x++ )
        targetRecord.items[x] = new ScriptValue();
      for( j = 0, x = 0; x < targetRecord.columnCount; x++ )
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
                targetRecord.items[j].type = ep.sections[k].ref;
                targetRecord.items[j].number = 0;
                j++;
                if(j >= targetRecord.columnCount)
                  break;
              }
            }
          }
          else {
            targetRecord.items[j].type = ep2.sections[x].ref;
            targetRecord.items[j].number = 0;
            j++;
          }
        }
        if( j >= targetRecord.columnCount )
          break;
      }

      state.waiting.add(targetRecord);
    }

    z++;
    if(steps[z].flag == '=' && steps[z].opcode == 2)
    {
      z++;
      switch( steps[z].opcode )
      {
        case 25:
          struct = this.program.structs[(int)steps[z].args[0] - 1];
          num = struct.length;
          index = struct.index;

          for( x = 0; x < num; x++ )
          {
            String ep = this.store.getVarName(struct.values[ x ]);
            switch( store.findVarType(ep) )
            {
              case 2:
                index = this.store.getVarInt((short)0, struct.values[x], (short)1);
                targetRecord.items[x].bool = index;
                break;
              case 3:
                mydd = (float)this.store.getVarDouble((short)0, struct.values[x], (short)1);
                targetRecord.items[x].number = mydd;
                break;
              case 4:
                bb = this.store.getVarBool((short)0, struct.values[x], (short)1);
                targetRecord.items[x].enabled = bb;
                break;
              case 5:
                sp = this.store.getVarString((short)0, struct.values[x], (short)1);
                targetRecord.items[x].text = sp;
                break;
              default:
            }
          }
          break;
        case 26:
          sourceRecord = null;
          num = state.waiting.size();
          for( x = 0; x < num; x++ )
          {
            sourceRecord = (RecordValue)state.waiting.get(x);
            if( sourceRecord.rowCount == steps[z].args[0] )
            {
              break;
            }
            sourceRecord = null;
          }
          if( sourceRecord != null )
          {
            for( x = 0; x < targetRecord.columnCount; x++ )
            {
              switch( targetRecord.items[x].type )
              {
                case 1073741824:
                  index = sourceRecord.items[x].bool;
                  targetRecord.items[x].bool = index;
                  break;
                case 805306368:
                  mydd = sourceRecord.items[x].number;
                  targetRecord.items[x].number = mydd;
                  break ;
                case 536870912:
                  bb = sourceRecord.items[x].enabled;
                  targetRecord.items[x].enabled = bb;
                  break ;
                case 268435456:
                  sp = sourceRecord.items[x].text;
                  targetRecord.items[x].text = sp;
                  break;
              }
            }
          }
          break;
      }
      z++;
    }
    state.position = z++;
  }


	/**
	 * Assigns to the variable record {@code rn}: from another variable record (opcode 25)
	 * or from a record held by the state (opcode 26).
	 * @param state the evaluation state
	 * @param rn the one-based index of the target record entry
	 * @param steps the steps
	 */
  private void assignRecord( EvalState state,
                             short rn,
                             ScriptStep[] steps )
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
    TableRecord		struct;
    TableRecord		itp2;
    RecordValue		sourceRecord;

    z = state.position;
    rn2 = (short)steps[z].args[0];
    struct = this.program.structs[rn - 1];
    itp2 = this.program.structs[rn2 - 1];
    num = struct.length;
    index = struct.index;

    switch( steps[z].opcode )
    {
      case 25:
        num = itp2.length;
        num2 = struct.length;

        for( j = 0; j < num2; j++ )
        {
          String ep = this.store.getVarName(struct.values[ j ]);
          switch( store.findVarType(ep) )
          {
            case 2:
              index = this.store.getVarInt((short)0, itp2.values[j], (short)1);
              this.store.setVarFloat((short)0, struct.values[j], (short)1, index, index);
              break;
            case 3:
              mydd = this.store.getVarDouble((short)0, itp2.values[j], (short)1);
              this.store.setVarDouble((short)0, struct.values[j], (short)1, mydd);
              break;
            case 4:
              bb = this.store.getVarBool((short)0, itp2.values[j], (short)1);
              this.store.setVarBool((short)0, struct.values[j], (short)1, bb);
              break;
            case 5:
              sp = this.store.getVarString((short)0, itp2.values[j], (short)1);
              this.store.setVarString((short)0, struct.values[j], (short)1, sp);
              break;
            default:
          }
        }
        break;
      case 26:
        sourceRecord = null;
        num2 = state.waiting.size();
        for( x = 0; x < num2; x++ )
        {
          sourceRecord = (RecordValue)state.waiting.get(x);
          if( sourceRecord.rowCount == steps[z].args[0] )
          {
            break;
          }
          sourceRecord = null;
        }
        if( sourceRecord != null )
        {
          for( j = 0; j < num; j++ )
          {
            String ep = this.store.getVarName(struct.values[ j ]);
            switch( store.findVarType(ep) )
            {

              case 2:
                index = sourceRecord.items[j].bool;
                this.store.setVarFloat((short)0, struct.values[j], (short)1, index, index);
                break;
              case 3:
                mydd = sourceRecord.items[j].number;
                this.store.setVarDouble((short)0, struct.values[j], (short)1, (float)mydd);
                break;
              case 4:
                bb = sourceRecord.items[j].enabled;
                this.store.setVarBool((short)0, struct.values[j], (short)1, bb);
                break;
              case 5:
                if(sourceRecord.items[j].text != null) {
                  sp = sourceRecord.items[j].text;
                  this.store.setVarString((short)0, struct.values[j], (short)1, sp);
                }
                else
                  this.store.setVarString((short)0, struct.values[j], (short)1, "");
                break;
              default:
            }
          }
        }
        break;
    }
    state.position = z;
    state.position++;
  }


	/**
	 * Writes an item into the target at the current step: a record (opcodes 25, 26) or a parameter slot
	 * (opcodes 20 to 23), also updating the matching field of held records when the target names one.
	 * @param state the evaluation state
	 * @param value the item to write
	 * @param steps the steps
	 */
  private void writeBackTarget( EvalState state,
                                ScriptValue value,
                                ScriptStep[] steps )
  {
    int	z;
    short	rn;
    short	rn2;
    int		cno;
    int		num;
    int		x;
    RecordValue	sourceRecord;

    sourceRecord = null;
    if( ((steps[state.position].opcode != 26)   &&
         (steps[state.position].opcode != 25)))
    {
      if((steps[state.position].opcode == 22) || (steps[state.position].opcode == 20)
          || (steps[state.position].opcode == 21)  || (steps[state.position].opcode == 23))
      {
        rn = steps[state.position].args[0];
        rn2 = steps[state.position].args[1];
        int rn3 = (int) steps[state.position].args[3];
        cno = (int) steps[state.position].args[2] - 1;
        short col = steps[state.position].args[1];

        if(rn >= 0 && rn < state.size)
        {
          if(steps[state.position].operand == 1)
          {
            if( value.text != null ) {
              state.slots[ rn ].step.text =
                new String(value.text);
            }
          }
          else
            state.slots[ rn ].step.number = value.number;
        }

        if(rn2 != 0) {
          num = state.waiting.size();
          for( x = 0; x < num; x++ )
          {
            sourceRecord = (RecordValue)state.waiting.get(x);
            if( sourceRecord.rowCount == rn3 )
            {
              switch (sourceRecord.items[cno].type) {
                case 268435456:
                  if (state.slots[rn].step.text != null)
                    sourceRecord.items[cno].text = new String(state.slots[rn].step.text);
                  break;
                case 1073741824:
                  sourceRecord.items[cno].bool = (int) state.slots[rn].step.number;
                  break;
                case 805306368:
                  sourceRecord.items[cno].number = state.slots[rn].step.number;
                  break;
                case 536870912:
                  if (state.slots[rn].step.number == 0) {
                    sourceRecord.items[cno].enabled = false;
                  } else
                    sourceRecord.items[cno].enabled = true;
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
      z = state.position;
      storeRecord( state, (RecordValue)value.value, steps );
      state.position = z;


    }

  }

	/**
	 * Reads the target at the current step into an item: from the matching field of held records when
	 * the target names one, otherwise from the parameter slot; an invalid slot clears the item's text.
	 * @param state the evaluation state
	 * @param value the item to fill
	 * @param steps the steps
	 */
  private void readTargetValue( EvalState state,
                                ScriptValue value,
                                ScriptStep[] steps )
  {
    short	rn;
    short	rn2;
    short	rn3;
    int		cno;
    int		num;
    int		x;
    RecordValue	sourceRecord;

    rn = steps[state.position].args[0];
    if(rn >= 0 && rn < state.size)
    {
      rn2 = steps[state.position].args[1];
      rn3 = steps[state.position].args[3];
      cno = steps[state.position].args[2] - 1;
      short col = steps[state.position].args[1];
      if(rn2 != 0)
      {
        num = state.waiting.size();
        for( x = 0; x < num; x++ )
        {
          sourceRecord = (RecordValue)state.waiting.get(x);
          if( sourceRecord.rowCount == rn3 )
          {
            switch( sourceRecord.items[cno].type )
            {
              case 268435456:
                if( value.text != null )
                  value.text = null;
                if( sourceRecord.items[cno].text != null )
                  value.text = new String(sourceRecord.items[cno].text);
                break;
              case 536870912:
                if( sourceRecord.items[cno].enabled )
                  value.number = 1;
                else
                  value.number = 0;
                break;
              case 805306368:
                value.number = sourceRecord.items[cno].number;
                break;
              case 1073741824:
                value.number = sourceRecord.items[cno].bool;
                break;
            }
          }
        }
        return;
      }
      if( steps[state.position].operand == 1 )
      {
        value.text = null;
        if( state.slots[ rn ].step.text != null )
          value.text = new String(state.slots[ rn ].step.text);
      }
      else if( (value.type != 2) && (value.type != 4) )
      {
        if( value.type == 8 )
          value.number = state.slots[ rn ].step.number;
      }
      else
        value.number = state.slots[ rn ].step.number;
    }
    else
      value.text = null;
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
	 * @param state the evaluation state
	 * @param flag whether to keep the advanced position
	 * @param steps the steps
	 */
  private void bindArguments(	EvalState state,
                             boolean flag,
                             ScriptStep[] steps )
  {
    int	z;
    int	save;

    z = 0;
    save = state.position;
    if( state.buffers == null )
    {
      state.position++;
      return;
    }
    while( 1 == 1 )
    {
      if( ((steps[state.position].flag == ')')   &&
            (steps[state.position].opcode == 2)))
        break;
      if( (steps[state.position].opcode == 1) )
        break;
      if( state.buffers[z].type == -1 )
        break;
      switch( steps[state.position].opcode )
      {
        case 3:
        case 7:
            int mysave = state.position;
            ParameterSlot[] savedSlots = state.slots;
            int savedSize = state.size;
            if(steps[state.position].operand == 2) {
          double m = 0;
          if(state.buffers[z].number < 0)
            m = -state.buffers[z].number;
          else
            m = state.buffers[z].number;
          if((m > 1e-38F   &&
                (m < 1E38F)  || (m == 0)))
          {
            this.store.setVarDouble(steps[state.position].args[2],
                                    steps[state.position].args[0],
                                    steps[state.position].args[1],
                                    (float) state.buffers[z].number);
            state.position = mysave;
            state.size = savedSize;
            state.slots = savedSlots;
          }
        }
            else if(steps[state.position].operand == 4) {
          this.store.setVarBool  (steps[state.position].args[2],
                                  steps[state.position].args[0],
                                  steps[state.position].args[1],
                                  (int) state.buffers[z].number == 0 ? false : true);
          state.position = mysave;
          state.size = savedSize;
          state.slots = savedSlots;

        }
            else if(steps[state.position].operand == 8)
            {
              if(state.buffers[z].number >= -2147483647 && state.buffers[z].number <= 2147483647)
              {
                int ll = (int)Math.round(state.buffers[z].number);
                this.store.setVarFloat(steps[state.position].args[2], steps[state.position].args[0], steps[state.position].args[1], ll, ll);
                state.position = mysave;
                state.size = savedSize;
                state.slots = savedSlots;
              }
            }
            else {
          this.store.setVarString(steps[state.position].args[2],
                                  steps[state.position].args[0],
                                  steps[state.position].args[1],
                                  state.buffers[z].text);
          state.position = mysave;
          state.size = savedSize;
          state.slots = savedSlots;
        }
            z++;

            break;
        case 23:
        case 22:
        case 21:
        case 20:
        case 26:
        case 25:
            writeBackTarget(state, state.buffers[z], steps);
            z++;
            break;
        case 4:
        case 5:
          z++;
          break;
        default:
      }
      state.position++;
    }
    if( !flag )
      state.position = save;
  }

	/**
	 * Counts the comma-separated arguments after the call's opening parenthesis and evaluates each into
	 * an argument buffer. With {@code flag} new buffers are allocated, ending in a terminator with count -1.
	 * The position is restored afterwards.
	 * @param state the evaluation state
	 * @param flag whether to allocate new buffers
	 * @param steps the steps
	 */
  private void scanArguments(	EvalState state,
                             boolean flag,
                             ScriptStep[] steps )
  {
    int	z;
    int	num;
    int	numParms;
    int	save;

    save = state.position;
    numParms = z = 0;
    state.position++;
    state.position++;

    while( 1 == 1 )
    {
      if( ((steps[state.position + z].flag == ')')   &&
            (steps[state.position + z].opcode == 2)))
        break;
      if( (steps[state.position + z].flag == ',')   &&
          (steps[state.position + z].opcode == 2))
        numParms++;
      if( (steps[state.position + z].opcode == 1) )
        break;
      z++;
    }


    if( z != 0 )
      numParms++;


    if( numParms == 0 )
    {
      state.position = save;
      return;
    }

    if( flag )
    {
      state.buffers = new ScriptValue[numParms+1];
      for( z = 0; z < numParms+1; z++ )
        state.buffers[z] = new ScriptValue();
    }
    num = 0;
    for( z = 0; z < numParms && state.buffers[num].type != -1; z++ )
    {
      parseLogical( state, state.buffers[z], steps );
      state.position++;
      if( !flag )
        state.position++;
    }
    if( flag )
      state.buffers[numParms].type = -1;
    state.position = save;
  }


	/**
	 * Handles a declaration: evaluates and writes an initializer after {@code =}, skips a plain {@code ;},
	 * and otherwise binds arguments.
	 * @param state the evaluation state
	 * @param classify the type tag of the declared value
	 * @param steps the steps
	 */
  private void parseDeclaration(	EvalState state,
                                 int classify,
                                ScriptStep[] steps )
  {
    ScriptValue	target;
    int	pos, z;

    state.position++;
    pos = state.position;
    target = new ScriptValue();
    target.type = classify;
    if( (steps[state.position + 1].flag == '=')   &&
        (steps[state.position + 1].opcode == 2))
    {
      z = state.position;
      state.position++;
      state.position++;
      parseLogical( state, target, steps );
      pos = state.position;
      state.position = z;
      writeBackTarget( state, target, steps );
      state.position = pos;
    }
    else if( (steps[state.position + 1].flag == ';')   &&
             (steps[state.position + 1].opcode == 2))
    { }
    else if( (steps[state.position + 1].flag == ',')   &&
             (steps[state.position + 1].opcode == 2))
    {
      z = state.position;
      while( z >= 0 )
      {
        if( (steps[z].opcode == 27) )
        {
          bindArguments( state, false, steps );
          state.position++;
          target.text = null;
          return;
        }
        z--;
      }
      state.position++;
      target.text = null;
      return;
    }
    else
      bindArguments( state, false, steps );
    state.position++;


    target.text = null;
  }

	/**
	 * Clears the values of the argument buffers up to the terminator and drops the buffers.
	 * @param state the evaluation state
	 */
  private void releaseArguments( EvalState state )
  {
    int	z;

    if( state.buffers != null )
    {
      z = 0;
      while( state.buffers[z].type != -1 )
      {
        state.buffers[z].value = null ;
        z++;
      }
      state.buffers = null;
    }
  }


	/**
	 * Removes all records held by the state.
	 * @param state the evaluation state
	 */
  private void clearRecords( EvalState state )
  {
    int	z;
    int	num;
    RecordValue	sourceRecord;

    if( !state.waiting.isEmpty() )
    {
      sourceRecord = null;
      num = state.waiting.size();
      for( z = 0; z < num; z++ )
      {
        sourceRecord = (RecordValue)state.waiting.get(z);
      }
      state.waiting.clear();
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
	 * @param state the evaluation state
	 * @param steps the steps
	 */
  public void executeWhile( EvalState state,
                             ScriptStep[] steps )
  {
    int	save;
    ScriptValue	value;

    state.position++;
    state.position++;
    save = state.position;
    value = new ScriptValue();
    while( 1 == 1 )
    {
      parseLogical( state, value, steps );
      state.position++;
      if( value.number == 0 )
        break;
      state.position++;
      executeBlock( state, steps );
      // a return inside the body ends the loop at the end marker
      if( steps[state.position].opcode == 1 )
        return;
      state.position = save;
    }
    skipBlock( state, steps );
    value = null;
  }

	/**
	 * If statement: runs the body when the condition is non-zero; otherwise skips it and runs an
	 * {@code else} body if one follows.
	 * @param state the evaluation state
	 * @param steps the steps
	 */
  public void executeIf( EvalState state,
                         ScriptStep[] steps )
  {
    ScriptValue	value;

    value = new ScriptValue();
    state.position++;
    state.position++;
    parseLogical( state, value, steps );
    state.position++;
    if( value.number != 0 )
    {
      if( (steps[state.position].flag == '{')   &&
            (steps[state.position].opcode == 2))
        state.position++;
      executeBlock( state, steps );
      if( (steps[state.position].flag == '}')   &&
            (steps[state.position].opcode == 2))
        state.position++;
    }
    else
    {
      skipBlock( state, steps );
      if( steps[state.position].opcode == 9 )
      {
        if( (steps[state.position].flag == '{')   &&
              (steps[state.position].opcode == 2))
          state.position++;
        state.position++;
        executeBlock( state, steps );
      }
    }
    value = null;
  }

	/**
	 * Runs the statements from the current position with mode 0.
	 * @param state the evaluation state
	 * @param steps the steps
	 */
  private void executeBlock( EvalState state,
                             ScriptStep[] steps )
  {
    executeStatements( state, steps, (short)0 );
  }

	/**
	 * Runs a script in a fresh evaluation state with the given parameter slots, then clears its records.
	 * @param steps the steps
	 * @param aslot the parameter slots
	 * @param nparms the number of parameter slots
	 */
  public void runProgram( ScriptStep[] steps, ParameterSlot[] aslot, int nparms )
  {
    EvalState	state;

    if( steps != null )
    {
      state = new EvalState( this.store );

      state.pending.text = null;
      state.size = nparms;
      state.slots = aslot;
      executeBlock( state, steps );

    clearRecords( state );
    state = null;
    }
  }

	/**
	 * Statement loop: runs steps from the current position until the end marker, the end of the steps,
	 * a closing brace of a function body, or an unknown opcode.
	 * @param state the evaluation state
	 * @param steps the steps
	 * @param updated a variable index that assignments skip; 0 in normal runs
	 */
  private void executeStatements( EvalState state,
                                  ScriptStep[] steps,
                                  short updated )
  {
    int	rn;
    int	rn2;
    int	z, num;
    int	save;
    int	tPointSave;
    ParameterSlot[]	tstackSave;
    int	tsizeSave;
    ScriptValue	value;
    ScriptValue	right;
    RecordValue	targetRecord;


    z = state.position;
    value = new ScriptValue();
    targetRecord = null;
    while( 1 == 1 )
    {
      if( (steps[z].opcode == 1) )
        break;
      switch( steps[z].opcode )
      {
        case 12:
        case 13:
        case 14:


          state.position = z;
          parseDeclaration( state, 2, steps );
          z = state.position;
          break;
        case 15:
          state.position = z;
          parseDeclaration( state, 1, steps );
          z = state.position;
          break;
        case 25:
          rn = steps[z].args[0];
          z++;
          z++;
          state.position = z;
          assignRecord( state, (short) rn, steps );
          z = state.position;
          break;
        case 26:
          state.position = z;
          parseRecordInit( state, steps );
          z = state.position;
          break;
        case 20:
        case 21:

        case 22:

          right = new ScriptValue();
          rn = z;
          z++;
          z++;
          right.type = 2;
          state.position = z;
          parseLogical( state, right, steps );
          rn2 = state.position;
          state.position = rn;
          writeBackTarget( state, right, steps );
          z = rn2;
          right = null;

          break;
        case 19:
          z++;
          state.position = z;
          parseLogical( state, state.pending, steps );
          z = state.position;
          while( (steps[z].opcode != 1) )
            z++;
          break;
        case 27:
          ScriptValue[] tba = state.buffers;
          state.buffers = null;
          state.position = z;
          scanArguments( state, true, steps );
          z = state.position;
          num = this.program.functionCount;
          short sp0 = (short)steps[z].args[0];
          if( (sp0 >= 0) && (sp0 < num) )
          {

            ScriptStep[] functionSteps = this.program.functions[ sp0 ].element.getSteps();


            state.position = z;
            runSubroutine( state, functionSteps );
            z = state.position;
          }
          state.position = z;
          bindArguments( state, true, steps );
          z = state.position;
          releaseArguments( state );
          state.buffers = tba;
          break;
        case 3:
        case 7:

          save = z;

          z++;
          z++;
          value = new ScriptValue();
          if( (steps[save].args[1] >= 25) && (steps[save].args[1] <= 28)  && (steps[z].opcode == 3) )
          {
            value.number = steps[z].args[0];
            value.type = 2 ;
          }
          else if( (steps[save].args[1] >= 38) && (steps[save].args[1] <= 41)   && (steps[z].opcode == 3) )
          {
            value.number = steps[z].args[0];
            value.type = 2 ;
          }
          else
          {
            state.position = z;
            parseLogical( state, value, steps );
            z = state.position;
          }
          if( updated != steps[save].args[0] )
          {

            tPointSave = z;
            tstackSave = state.slots;
            tsizeSave = state.size;
            if( steps[save].operand == 2 )
            {

              double m = 0;
              if(value.number < 0)
                m = -value.number;
              else
                m = value.number;
              if((m > 1e-38F   &&
                (m < 1E38F) || (m == 0)))
              this.store.setVarDouble(steps[save].args[2],
                                      steps[save].args[0],
                                      steps[save].args[1],
                                      (float)value.number );
            }
            else if( steps[save].operand == 4 )
            {

              this.store.setVarBool(steps[save].args[2], steps[save].args[0], steps[save].args[1],
                                    (int) value.number == 0 ? false : true);
            }

            else if( steps[save].operand == 8 )
            {

              num = (int)(value.number + 0.5F);
              if( value.number < 0 )
              {
                int round = (int)(value.number - 0.5F);
              }
              if(value.number >= -2147483647 && value.number <= 2147483647)
                this.store.setVarFloat(steps[save].args[2], steps[save].args[0], steps[save].args[1], (float)value.number, (int)Math.round(value.number));
            }
            else if(value.text != null && steps[save].operand == 1)
                this.store.setVarString( steps[save].args[2], steps[save].args[0],
                                         steps[save].args[1], value.text );
            z = tPointSave;
            state.size = tsizeSave;
            state.slots = tstackSave;
          }

          z++;
          break;
        case 6:
          z++;
          z++;
          int rn0 = steps[z-2].args[0];

          state.position = z;
          right = lookupFunction(state, rn0, steps);
          z = state.position;
          if(right != null) {
            value.type = right.type;
            value.number = right.number;
            value.bool = right.bool;
            value.text = right.text;
          }
          z++;
          z++;
          state.position = z;
          right = null;
          break;
        case 23:

          right = new ScriptValue();
          rn = z;
          z++;
          z++;
          right.type = 1;
          state.position = z;
          parseLogical( state, right, steps );
          rn2 = state.position;
          state.position = rn;
          writeBackTarget( state, right, steps );
          z = rn2;
          right.text = null;
          break;
        case 10:
          state.position = z;
          executeWhile( state, steps );
          z = state.position;
          break;
        case 18:
          z++;
          break;
        case 9:
          z++;
          state.position = z;
          skipBlock( state, steps );
          z = state.position;
          break;
        case 8:
          state.position = z;
          executeIf( state, steps );
          z = state.position;
          break;
        case 16:
          z++;
          break;
        case 2:
          if( (steps[z].flag == '}')   &&
                (steps[z].opcode == 2))
          {
            // find the matching '{'; a body opened right after ')' ends the run here
            int x = z;
            int count = 0;
            int left = 0;
            while( --x >= 0 )
            {
              if( isToken(steps[x], '}')   ||
                  isToken( steps[x], '{' ) )
              {
                if( isToken( steps[x], '}' ) )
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
              if( !isToken(steps[x-1], ')'   ) )
              {
                z++;
                break;
              }
              else
              {
                state.position = z;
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
          state.position = z;
          return;
      }
      if( steps.length <= z )
        break;
      if( steps[z].opcode == 1 )
        break;
    }
    state.position = z;
value = null;
  }


	/**
	 * Skips a braced block up to its matching {@code }}, or a single statement up to its {@code ;}.
	 * @param state the evaluation state
	 * @param steps the steps
	 */
  public void skipBlock(EvalState state, ScriptStep[] steps)
  {
    int left = 1;
    if( (steps[state.position].flag == '{') && (steps[state.position].opcode == 2) )
    {
      state.position++;
      while( 1 == 1 )
      {
        if( steps[state.position].opcode == 2) {
          if (steps[state.position].flag == '{')
            left++;
          else if (steps[state.position].flag == '}')
            left--;
        }
        state.position++;
        if( (steps[state.position].opcode == 1)   || (left == 0) )
          break;
      }
    }
    else {
      while (1 == 1) {
        if ((steps[state.position].opcode == 2)   &&
           (steps[state.position].flag == ';')) {
          left--;
        }
            state.position++;
        if ((steps[state.position].opcode == 1)  || (left == 0))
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









 private void runSubroutine( EvalState state, ScriptStep[] steps )
  {
    runSubroutineWith( state, steps, (short) 1 );
  }

	/**
	 * Runs a subroutine: saves the caller's position, parameter slots and held records, switches to the
	 * subroutine's parameter slots, runs its body and restores the caller's state.
	 * @param state the evaluation state
	 * @param steps the subroutine's steps
	 * @param updated when non-zero, arguments are bound before and read back after the run
	 */
  private void runSubroutineWith( EvalState state, ScriptStep[] steps, short updated )
  {
    int		i;
    int		save;
    int		num;
    ParameterSlot[]		tstackSave;
    int		tsizeSave;
    RecordValue[]		dspp_LOCAL;
    int		dspp_LOCALCount;


    save = state.position;
    tstackSave = state.slots;
    tsizeSave = state.size;
    dspp_LOCAL = new RecordValue[state.waiting.size()];
    for( i = dspp_LOCALCount = 0; i < state.waiting.size(); i++ )
    {
      dspp_LOCAL[dspp_LOCALCount++] = (RecordValue) state.waiting.get( i );
    }
    state.waiting.clear();
    if( steps != null )
    {
      state.position = 2;
      if( steps[1].opcode == 27 )
      {
        num = this.program.functionCount;
        short sp0 = (short)steps[1].args[0];
        if( (sp0 >= 0) && (sp0 < num) )
        {
          ScriptElement element = this.program.functions[ sp0 ].element;
          state.slots = element.getBlocks();
          state.size = element.getBlockCount();
        }
      }
      if( updated != 0 )
        bindArguments( state, true, steps );
      else
      {
        while( 1 == 1 )
        {
          if( (steps[state.position].opcode == 1) )
            break;
          if( ((steps[state.position].flag == ')')   &&
               (steps[state.position].opcode == 2)))
            break;
          state.position++;
        }
      }
      executeStatements( state, steps, (short) 0 );
      state.position = 2;
      if( updated != 0 )
        scanArguments( state, false, steps );

    }
    clearRecords( state );
    num = dspp_LOCAL.length;
    for( i = 0; i < num; i++ )
      state.waiting.add( dspp_LOCAL[i] );
    dspp_LOCAL = null;
    state.position = save;
    state.size = tsizeSave;
    state.slots = tstackSave;
  }

	/**
	 * Calls the function with the given id through the evaluation state.
	 * @param state the evaluation state
	 * @param fn the function id
	 * @param steps the steps
	 * @return the function result, possibly {@code null}
	 */
  public ScriptValue lookupFunction( EvalState state, int fn, ScriptStep[] steps )
  {
    ScriptValue retVal;
    retVal = state.callFunction( fn, steps ) ;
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
  private PictureDesktop findSymbolTable()
  {
    return (PictureDesktop)store.getHost().getSlot(19);
  }

	/**
	 * Finds the chart with the given object id in any frame's editor, or {@code null} when none matches.
	 */
  public TrendChart findEntry( short id  )
  {
    PictureDesktop gSymProvider = findSymbolTable();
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
