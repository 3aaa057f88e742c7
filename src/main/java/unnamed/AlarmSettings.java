package unnamed;

// alarm settings

public class AlarmSettings
{
    public short priority;
    public short alarmGroupId;
    public String tagName = "";
    public String tagComment = "";
    public boolean enabled;
    public short qualityStamp;
    public String units = "";
    public String format = "";
    public String alias = "";
    public String displayName = "";
    public boolean visible;

    /**
     * The shape is ignored; strings start empty, numbers at zero and flags false.
     */
    public AlarmSettings(ShapeRecord shape)
    {
    }
};
