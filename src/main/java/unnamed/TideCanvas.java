package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The tide canvas: the station's name, the time shown with the height then, the day's highs
 * and lows and, if on, the month's calendar and the day's curve.
 */
public class TideCanvas extends Canvas {
    private static final long HOUR = 3600000L;
    private static final long DAY = 24 * HOUR;
    private static final double FOOT = 0.3048;
    private static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT;

    /** The text painted while no station is shown. */
    public String waitingText = "";
    /** The time shown. */
    public Date shownTime = new Date();
    /** The time selected, that DOWN comes back to. */
    private Date selected = shownTime;
    Station station;
    private byte language;
    private int units;
    private int clock;
    private int daylightSaving;
    private boolean calendar;
    private boolean curve;

    /**
     * Shows a station.
     *
     * @param station the station, loaded; null paints waitingText
     */
    public void setStation(Station station) {
        this.station = station;
        repaint();
    }

    /**
     * Selects a time and shows it.
     *
     * @param time the time
     */
    public void setSelectedTime(Date time) {
        selected = time;
        shownTime = time;
        repaint();
    }

    /**
     * Sets the units.
     *
     * @param units 0 meters, 1 feet
     */
    public void setUnits(int units) {
        this.units = units;
        repaint();
    }

    /**
     * Sets the language of dates and of the calendar.
     *
     * @param language 0 English, 1 French
     */
    public void setLanguage(byte language) {
        this.language = language;
        repaint();
    }

    /**
     * Sets the clock.
     *
     * @param clock 0 12-hour, 1 24-hour
     */
    public void setClock(int clock) {
        this.clock = clock;
        repaint();
    }

    /**
     * Sets the daylight saving.
     *
     * @param hours the hours added to the times shown
     */
    public void setDaylightSaving(int hours) {
        daylightSaving = hours;
        repaint();
    }

    /**
     * Shows the calendar or not.
     *
     * @param calendar true to show it
     */
    public void setShowCalendar(boolean calendar) {
        this.calendar = calendar;
        repaint();
    }

    /**
     * Shows the curve or not.
     *
     * @param curve true to show it
     */
    public void setShowCurve(boolean curve) {
        this.curve = curve;
        repaint();
    }

    protected void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
        case LEFT:
            shownTime = new Date(shownTime.getTime() - DAY);
            break;
        case RIGHT:
            shownTime = new Date(shownTime.getTime() + DAY);
            break;
        case UP:
            shownTime = new Date();
            break;
        case DOWN:
            shownTime = selected;
            break;
        default:
            return;
        }
        repaint();
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0);
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);
        int line = font.getHeight();
        if (station == null) {
            g.drawString(waitingText, 2, 2, TOP_LEFT);
            return;
        }
        // Times are shown in the station's zone plus the daylight-saving hours.
        long offset = (long) ((station.meridian + daylightSaving) * HOUR);
        long time = shownTime.getTime();
        long dayStart = (time + offset) / DAY * DAY - offset;
        g.drawString(station.name, 2, 2, TOP_LEFT);
        g.drawString(date(time + offset) + " " + time(time + offset) + "  " + height(station.height(time)), 2, 2 + line, TOP_LEFT);
        int y = 2 + 2 * line;
        long[] extremes = station.extremes(dayStart, dayStart + DAY);
        for (int k = 0; k < extremes.length; k++, y += line) {
            double level = station.height(extremes[k]);
            String label = (level > station.height(extremes[k] - HOUR / 3)) ? "TEXT_HIGH" : "TEXT_LOW";
            g.drawString(Messages.get(label) + " " + time(extremes[k] + offset) + "  " + height(level), 2, y, TOP_LEFT);
        }
        if (calendar) {
            y = paintCalendar(g, time + offset, y, line);
        }
        if (curve) {
            paintCurve(g, dayStart, time, y);
        }
    }

    /** Paints the month of a zone time with its day marked; returns the y below it. */
    private int paintCalendar(Graphics g, long zoneTime, int y, int line) {
        Calendar date = calendar(zoneTime);
        int today = date.get(Calendar.DAY_OF_MONTH);
        int month = date.get(Calendar.MONTH);
        int year = date.get(Calendar.YEAR);
        boolean leap = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
        int days = (month == Calendar.FEBRUARY) ? (leap ? 29 : 28) : 31 - month % 7 % 2;
        date.set(Calendar.DAY_OF_MONTH, 1);
        // Weeks start on Sunday in English and on Monday in French.
        int first = (date.get(Calendar.DAY_OF_WEEK) - 1 + (language == 1 ? 6 : 0)) % 7;
        String weekdays = Messages.get("TEXT_WEEKDAYS");
        int cell = getWidth() / 7;
        for (int k = 0; k < 7; k++) {
            g.drawString(weekdays.substring(k, k + 1), k * cell + cell / 2, y, Graphics.TOP | Graphics.HCENTER);
        }
        for (int day = 1; day <= days; day++) {
            int index = first + day - 1;
            int x = index % 7 * cell;
            int top = y + line * (1 + index / 7);
            if (day == today) {
                g.fillRect(x, top, cell, line);
                g.setColor(0xFFFFFF);
            }
            g.drawString(String.valueOf(day), x + cell / 2, top, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0);
        }
        return y + line * (2 + (first + days - 1) / 7);
    }

    /** Paints the day's curve, every quarter hour, in the space below top, with a mark at time. */
    private void paintCurve(Graphics g, long dayStart, long time, int top) {
        double[] heights = new double[97];
        double low = Double.MAX_VALUE;
        double high = -Double.MAX_VALUE;
        for (int k = 0; k < heights.length; k++) {
            heights[k] = station.height(dayStart + k * DAY / 96);
            low = Math.min(low, heights[k]);
            high = Math.max(high, heights[k]);
        }
        int width = getWidth() - 1;
        int bottom = getHeight() - 1;
        g.drawRect(0, top, width, bottom - top);
        g.setColor(0x0000FF);
        for (int k = 1; k < heights.length; k++) {
            g.drawLine((k - 1) * width / 96, curveY(heights[k - 1], low, high, top, bottom),
                       k * width / 96, curveY(heights[k], low, high, top, bottom));
        }
        g.setColor(0xFF0000);
        int x = (int) ((time - dayStart) * width / DAY);
        g.drawLine(x, top, x, bottom);
        g.setColor(0);
    }

    private static int curveY(double height, double low, double high, int top, int bottom) {
        return bottom - 2 - (int) ((height - low) / (high - low) * (bottom - top - 4));
    }

    private String date(long zoneTime) {
        Calendar date = calendar(zoneTime);
        String day = twoDigits(date.get(Calendar.DAY_OF_MONTH));
        String month = twoDigits(date.get(Calendar.MONTH) + 1);
        return ((language == 1) ? day + "/" + month : month + "/" + day) + "/" + date.get(Calendar.YEAR);
    }

    private String time(long zoneTime) {
        Calendar date = calendar(zoneTime);
        int hour = date.get(Calendar.HOUR_OF_DAY);
        String minutes = twoDigits(date.get(Calendar.MINUTE));
        if (clock == 1) {
            return twoDigits(hour) + ":" + minutes;
        }
        return ((hour + 11) % 12 + 1) + ":" + minutes + ((hour < 12) ? " AM" : " PM");
    }

    /** A height of the station in the units chosen, with two decimals and the unit. */
    private String height(double height) {
        double meters = station.feet ? height * FOOT : height;
        double shown = (units == 1) ? meters / FOOT : meters;
        long cents = (long) Math.floor(Math.abs(shown) * 100 + 0.5);
        return ((shown < 0 && cents > 0) ? "-" : "") + cents / 100 + "." + twoDigits((int) (cents % 100)) + ((units == 1) ? " ft" : " m");
    }

    private static String twoDigits(int value) {
        return ((value < 10) ? "0" : "") + value;
    }

    /** A calendar whose fields read a zone time, given as if it were UTC. */
    private static Calendar calendar(long zoneTime) {
        Calendar date = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        date.setTime(new Date(zoneTime));
        return date;
    }
}
