package unnamed;

/**
 * One recorded sample: when it was taken (ms), its value, the value of a discrete or integer
 * variable (quality), and its quality and line flags (duration: 0xC0 in bits 2-7 means good, the
 * low two bits are the line type).
 */
public class HistoryPoint
{
    public long timestamp;
    public double value;
    public int quality;
    public int duration;
}
