package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * One tide station: its name, where it stands in its harmonic file and, once loaded, its
 * constants, from which it computes its heights and its highs and lows.
 */
public class Station {
    private static final long MINUTE = 60000L;

    /** The station's name. */
    public String name;
    String file;
    /** The line of the file that holds the name. */
    int line;
    /** Speeds in degrees per hour, by constituent. */
    double[] speed;
    int firstYear;
    /** Equilibrium arguments in degrees, by constituent and year from firstYear. */
    double[][] equilibrium;
    /** Node factors, by constituent and year from firstYear. */
    double[][] nodeFactor;
    /** The time zone of the epochs, in hours. */
    double meridian;
    double datum;
    boolean feet;
    double[] amplitude;
    /** Epochs in degrees, by constituent. */
    double[] epoch;

    /**
     * Returns the height at a time.
     *
     * @param time milliseconds since 1970-01-01 00:00 UTC
     * @return the height in the station's units
     */
    public double height(long time) {
        return sum(time, false);
    }

    /**
     * Returns the times of the highs and lows in a span, to the minute.
     *
     * @param from the start of the span, in milliseconds UTC
     * @param to the end of the span (excluded)
     * @return the times in order, highs and lows alternating
     */
    public long[] extremes(long from, long to) {
        Vector found = new Vector();
        long step = 15 * MINUTE;
        // Starting a step early finds an extreme that falls right on 'from'.
        for (long start = from - step; start < to; start += step) {
            long low = start;
            long high = start + step;
            boolean rising = sum(low, true) > 0;
            if (rising != (sum(high, true) > 0)) {
                while (high - low > 1000) {
                    long middle = (low + high) / 2;
                    if ((sum(middle, true) > 0) == rising) {
                        low = middle;
                    } else {
                        high = middle;
                    }
                }
                long minute = (low + MINUTE / 2) / MINUTE * MINUTE;
                if (minute >= from && minute < to) {
                    found.addElement(new Long(minute));
                }
            }
        }
        long[] times = new long[found.size()];
        for (int k = 0; k < times.length; k++) {
            times[k] = ((Long) found.elementAt(k)).longValue();
        }
        return times;
    }

    /** The height at a time, or its rate of change (per hour) if rate is true. */
    private double sum(long time, boolean rate) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.setTime(new Date(time));
        int year = calendar.get(Calendar.YEAR);
        calendar.setTime(new Date(0));
        calendar.set(Calendar.YEAR, year);
        double hours = (time - calendar.getTime().getTime()) / 3600000.0 + meridian;
        int equilibriumYear = yearIndex(year, equilibrium[0].length);
        int nodeYear = yearIndex(year, nodeFactor[0].length);
        double total = rate ? 0 : datum;
        for (int c = 0; c < speed.length; c++) {
            double argument = Math.toRadians(speed[c] * hours + equilibrium[c][equilibriumYear] - epoch[c]);
            double amp = amplitude[c] * nodeFactor[c][nodeYear];
            total += rate ? -amp * Math.toRadians(speed[c]) * Math.sin(argument) : amp * Math.cos(argument);
        }
        return total;
    }

    /** The nearest year that a table of that many years holds. */
    private int yearIndex(int year, int years) {
        return Math.min(Math.max(year - firstYear, 0), years - 1);
    }
}
