/*
 * Holds one fixed array of display names for data fields, read by position.
 */
package unnamed;

/**
 * Index 0 is an empty string, so the real names start at 1. Two runs of plain digit strings, "0"
 * to "7" and "8" to "16", sit between the named entries.
 */
public class FieldNames
{
    /**
     * Interface names.
     */
    public static final String getInterfaceNames[] =
    {
        "", "Value", "ACK", "Alarm", "HiHi-Limit", "HiHi-Status", "High-Limit", "High-Status", "Low-Limit", "Low-Status",
        "LoLo-Limit", "LoLo-Status", "Major Deviation", "Major Deviation Status", "Minor Deviation",
        "Minor Deviation Status", "Target Value of Deviaton", "Rate of Change", "Change Rate Status",
        "Maximum", "Minimum",
        "0","1","2","3","4","5","6","7","Alarm Group ID","Priority","Extend1","Extend2","8","9","10","11","12","13","14","15","16",
        "TagName","TagComment","Minimum Raw Value","Maximum Raw Value","Quality Stamp","Quality Stamp Name",
        "Year", "Month", "Day", "Hour", "Minute", "Second", "Millisecond", "Date String", "Time String","Time Zone",
        "No Serial Number"
    };

};
