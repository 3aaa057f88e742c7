package unnamed;

/**
 * A report cell linked to an expression (CReportWinLink): the cell shows the expression's value
 * and follows it.
 *
 * Stream layout after the script: short column, short row of the cell, both from 1, in the
 * sheet's own order (column is the number of a reference such as "B7", row its letter).
 */
public class ReportLink extends ScriptElement
{
    public SpreadSheet grid;
    public CellPosition cursor = new CellPosition();
    public String shown;

    public void execute(DataReader in) throws Exception
    {
        super.execute(in);
        cursor.column = in.readShort();
        cursor.row = in.readShort();
    }

    public ScriptValue evaluate(ScriptStep[] steps) throws Exception
    {
        return grid.evaluate(steps);
    }

    /** Writes the value into the cell when it changed, or always when all is set. */
    public void refreshValue(boolean all)
    {
        try
        {
            ScriptValue info = evaluate(getSteps());
            String text = info.type == 1 ? info.text : String.valueOf(info.number);
            if (!all && text.equals(shown)) return;
            shown = text;
            if (info.type == 1)
                grid.setCellText(cursor.column, cursor.row, info.text);
            else
                grid.setNumber(cursor.column, cursor.row, info.number);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** The cell was filled from the report history; the link shows its live value again. */
    public void refreshLinked()
    {
        refreshValue(true);
    }
}
