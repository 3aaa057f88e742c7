package unnamed;

import java.util.Calendar;

/**
 * A local date and time, counted as the server's tools count it: the year from 1900, the month
 * from 0, the day of the month from 1, and the time zone offset in minutes west of UTC.
 */
public class DateTime
{
    public Calendar calendar = Calendar.getInstance();

    public DateTime(long millis)
    {
        calendar.setTimeInMillis(millis);
    }

    public DateTime(int year, int month, int day, int hours, int minutes, int seconds)
    {
        calendar.clear();
        calendar.set(year + 1900, month, day, hours, minutes, seconds);
    }

    public long getMillis()
    {
        return calendar.getTimeInMillis();
    }

    public int getYear()
    {
        return calendar.get(Calendar.YEAR) - 1900;
    }

    public int getMonth()
    {
        return calendar.get(Calendar.MONTH);
    }

    public int getDay()
    {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getHours()
    {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinutes()
    {
        return calendar.get(Calendar.MINUTE);
    }

    public int getSeconds()
    {
        return calendar.get(Calendar.SECOND);
    }

    public int getTimezoneOffset()
    {
        return -(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 60000;
    }
}
