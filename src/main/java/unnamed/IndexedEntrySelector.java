package unnamed;

/**
 * Indexed entry selector.
 * This object stores an array of entries and chooses between them according
 *  to the evaluated value. A value at or above the last entry's limit selects
 *  the last entry; if no entry range contains the value, no entry is selected.
**/
public class IndexedEntrySelector extends ScriptElement  {
    public short count;
    public short index;
    public short previousIndex;
    public BorderStyle[] entries = null;

    /**
     * Checks if the selected entry is different from the previous one.
     * @return true if the current entry has changed.
    **/
    public boolean hasIndexChanged()  {
        return this.index != this.previousIndex;
    }

    /**
     * Gets the selected entry.
     * @return Border object's properties, or null if no entry is selected.
    **/
    public BorderStyle getCurrentEntry()  {
        // 30000 is the "no entry" marker set by update(). An index read from the stream that is
        // outside the array also gives null.
        if (this.index == 30000 || this.entries == null ||
            this.index < 0 || this.index >= this.entries.length)  {
            return null;
        }
        return this.entries[this.index];
    }

    /**
     * Reads the object's data.
     * @param input Data reader.
     * @throws java.lang.Exception
    **/
    @Override
    public void execute(final DataReader input) throws Exception  {
        super.execute(input);
        // Skip an unused value.
        input.readShort();
        this.count = input.readShort();
        this.index = input.readShort();
        // A negative count is rejected before the array is allocated.
        if (this.count < 0)  {
            throw new java.io.IOException("Invalid entry count: " + this.count);
        }

        this.entries = new BorderStyle[this.count];
        for (int i = 0; i < this.count; i++)  {
            this.entries[i] = new BorderStyle();
            this.entries[i].color = input.readColor();
            this.entries[i].width = input.readShort();
            this.entries[i].style = input.readShort();
            this.entries[i].ratio = input.readFloat();
        }
    }

    /**
     * Updates the object from the evaluated value.
     * @param window Window drawing bounds.
    **/
    @Override
    public void update(final Bounds window)  {
        this.previousIndex = this.index;
        // The index is reset before evaluation. If evaluation fails or no range matches, no entry
        // is selected, and hasIndexChanged() reports a change if one was selected before.
        this.index = 30000;
        ScriptValue info;

        try {
            info = this.evaluate(getSteps());
        }
        catch (Exception ex)  {
            return;
        }
        if (info == null)  {
            return;
        }
        double value = info.number;

        if (this.entries == null || this.count <= 0 ||
            this.count > this.entries.length)  {
            return;
        }
        // Entries are expected in ascending ratio order, each covering [ratio i, ratio i+1). With
        // ratios 0, 10, 20: value 15 gives 1, value 25 gives 2, value -5 gives none.
        if (value >= this.entries[this.count - 1].ratio)  {
            this.index = (short)(this.count - 1);
        }
        else  {
            for (int i = 0; i < this.count - 1; i++)  {
                if (value >= this.entries[i].ratio &&
                    value < this.entries[i + 1].ratio)  {
                    this.index = (short)i;
                    return;
                }
            }
        }
        return;
    }
}
