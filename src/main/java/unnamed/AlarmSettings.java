/*
 * Plain holder of alarm settings in public fields: texts start empty, numbers start at zero and
 * flags start false.
 */
package unnamed;

// alarm settings

public class AlarmSettings
{
    public short priority;
    public short alarmGroupId;
    public String openText = "";
    public String closeText = "";
    public boolean enabled;
    public short qualityStamp;
    public String openToCloseText = "";
    public String closeToOpenText = "";
    public String extension1 = "";
    public String extension2 = "";
    public boolean visible;

    /**
     * Reads nothing from its argument, so those defaults stay.
     */
    public AlarmSettings(DiscreteRecord shape)
    {
    }
};
