package unnamed;

/**
 * A row of a CDynamos group's table. The file's row data is read past and not kept, so a row
 * holds nothing.
 */
public class Row
{
    public Row(DynamicGroup owner)
    {
    }
}
