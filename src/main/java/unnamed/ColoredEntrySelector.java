package unnamed;

import java.awt.Color;

/**
 * Colored entry selector.
 * This object stores an array of colored entries and chooses between them according
 *  to the evaluated value. A value at or above the last entry's limit selects
 *  the last entry; a value below the first entry's limit selects no entry.
**/
public class ColoredEntrySelector extends ScriptElement  {
    public short count = 0;
    public short index = 0;
    public short previousIndex = 0;
    public DefaultStyle[] entries = null;

    /**
     * Checks if the selected entry is different from the previous one.
     * @return true if the current entry has changed.
    **/
    public boolean hasIndexChanged()  {
        return this.index != this.previousIndex;
    }

    /**
     * Gets the selected entry.
     * @return Color/width and range object's properties, or null if no entry is selected.
    **/
    public DefaultStyle getCurrentEntry()  {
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
        if (this.count < 0)  {
            throw new java.io.IOException("Invalid entry count: " + this.count);
        }

        this.entries = new DefaultStyle[this.count];
        for (int i = 0; i < this.count; i++)  {
            this.entries[i] = new DefaultStyle();
            Color color = input.readColor();
            // Rebuilding from RGB alone drops any alpha, so entry colors are fully opaque.
            this.entries[i].color = new Color(color.getRed(),
                    color.getGreen(), color.getBlue());
            this.entries[i].width = input.readShort();
            this.entries[i].style = input.readShort();
            this.entries[i].scale = input.readFloat();
        }
    }

    /**
     * Updates the object from the evaluated value.
     * @param window Window drawing bounds.
    **/
    @Override
    public void update(final Bounds window)  {
        this.previousIndex = this.index;
        // The index is reset before evaluation, so a failed evaluation leaves no entry selected,
        // and hasIndexChanged() reports a change if one was selected.
        this.index = 30000;

        this.getDrawing();
        ScriptValue info;

        try {
            info = this.evaluate(getSteps());
        }
        catch (Exception ex)  {
            return;
        }
        double value = info.number;

        // Fetch the correct entry for the specified value.
        if (this.entries == null || this.count <= 0 ||
            this.count > this.entries.length)  {
            return;
        }
        // Entries are expected in ascending scale order. A value at or above the last limit
        // selects the last entry, and a value below the first limit selects none.
        if (value >= this.entries[this.count - 1].scale)  {
            this.index = (short)(this.count - 1);
        }
        else if (value < this.entries[0].scale)  {
            this.index = 30000;
            return;
        }
        else  {
            // The loop does not stop at the first match. With ascending limits only one range
            // matches: limits 0, 10, 20 give 5 → 0 and 15 → 1. With unordered limits, the last
            // match wins.
            for (int i = 0; i < this.count - 1; i++)  {
                if (value >= this.entries[i].scale && value < this.entries[i + 1].scale)  {
                    this.index = (short)i;
                }
            }
        }
        return;
    }
}
