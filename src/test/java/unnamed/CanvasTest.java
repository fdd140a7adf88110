/*
 * Checks the tide canvas in two ways. Through the running MIDlet, the Goto form picks a station
 * and a date, and the arrow keys then move the shown time. Directly, a station loaded from the
 * test index is painted onto a Graphics stub that records each string drawn, one line per
 * drawString call. The MIDlet is started once and shared by the tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.waitForScreen;
import static unnamed.Emulator.waitForStation;

import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

import solbelix.mini.SolbeLixMIDlet;

/** The tide canvas: Goto, the keys, and the text that it paints. */
public class CanvasTest {
    private static final long DAY = 86400000L;
    private static SolbeLixMIDlet midlet;

    @BeforeClass
    public static void start() throws Exception {
        midlet = Emulator.start();
    }

    @Test
    public void gotoShowsTheStationAndDateThatTheKeysMoveFrom() throws Exception {
        TideCanvas canvas = midlet.getTideCanvas();
        midlet.commandAction(midlet.getGotoCommand(), canvas);
        waitForScreen(midlet, midlet.getGotoForm());
        midlet.getChoiceGroupGotoStations().setSelectedIndex(1, true);
        long date = 1779999960000L;
        midlet.getDateField().setDate(new Date(date));
        midlet.commandAction(midlet.getOkCommand(), midlet.getGotoForm());
        waitForStation(midlet, "Sample Bay");
        // Goto sets the selected time as well as the shown one, so DOWN later returns to this
        // date.
        assertEquals(date, canvas.shownTime.getTime());

        press(canvas, Canvas.LEFT);
        // LEFT and RIGHT each step exactly one DAY, so two RIGHTs from date - DAY land on date +
        // DAY.
        assertEquals(date - DAY, canvas.shownTime.getTime());
        press(canvas, Canvas.RIGHT);
        press(canvas, Canvas.RIGHT);
        assertEquals(date + DAY, canvas.shownTime.getTime());
        press(canvas, Canvas.UP);
        // UP jumps to the current time, and a minute of slack covers the delay between the press
        // and the check.
        assertTrue(Math.abs(System.currentTimeMillis() - canvas.shownTime.getTime()) < 60000);
        press(canvas, Canvas.DOWN);
        assertEquals(date, canvas.shownTime.getTime());
    }

    @Test
    public void timesFollowTheZoneDaylightSavingAndClockHeightsTheUnits() throws Exception {
        // Shifted Station: meridian +1:00, heights in feet, in 2026 highs of 2 ft at 11:00 and
        // 23:00 UTC and lows of 0 ft at 05:00 and 17:00 UTC.
        HarmonicData data = new HarmonicData();
        data.readIndex("/tides/", "Test.idx");
        data.loadStation(data.stations.get(2));
        TideCanvas canvas = new TideCanvas();
        canvas.setStation(data.loadedStation);
        // With the meridian at +1:00, 10:30 UTC shows as 11:30, and a 2 ft high is 2 × 0.3048 =
        // 0.6096 m, printed 0.61 m. The previous day's 23:00 UTC high opens the zone day at 00:00.
        canvas.setSelectedTime(new Date(1773138600000L)); // 2026-03-10 10:30 UTC
        canvas.setClock(1);
        assertEquals("Shifted Station\n03/10/2026 11:30  0.60 m\nHigh 00:00  0.61 m\nLow 06:00  0.00 m\n"
                     + "High 12:00  0.61 m\nLow 18:00  0.00 m\n", paint(canvas));
        // The offset becomes two hours, so the zone day starts at 22:00 UTC and the extremes at
        // 23:00 to 17:00 UTC show as 1:00 AM to 7:00 PM. Language 1 only swaps day and month here.
        canvas.setDaylightSaving(1);
        canvas.setClock(0);
        canvas.setUnits(1);
        canvas.setLanguage((byte) 1);
        assertEquals("Shifted Station\n10/03/2026 12:30 PM  1.97 ft\nHigh 1:00 AM  2.00 ft\nLow 7:00 AM  0.00 ft\n"
                     + "High 1:00 PM  2.00 ft\nLow 7:00 PM  0.00 ft\n", paint(canvas));
    }

    /**
     * getKeyCode yields a key code that keyPressed maps back through getGameAction.
     */
    private static void press(TideCanvas canvas, int gameAction) {
        canvas.keyPressed(canvas.getKeyCode(gameAction));
    }

    /** The strings that the canvas paints, one a line. */
    private static String paint(TideCanvas canvas) {
        StringBuilder text = new StringBuilder();
        // A new TideCanvas has the calendar and curve off, so paint only calls the methods
        // overridden here.
        canvas.paint(new Graphics() {
            public void setColor(int color) {
            }

            public void setFont(Font font) {
            }

            public void fillRect(int x, int y, int width, int height) {
            }

            public void drawString(String string, int x, int y, int anchor) {
                text.append(string).append('\n');
            }
        });
        return text.toString();
    }
}
