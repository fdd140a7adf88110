/*
 * Reads the test index from the classpath and checks the tides of its stations against times and
 * heights worked out by hand. It also checks that a missing file or a file of the wrong kind fails
 * with an IOException whose message starts with the path of the file at fault.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

/** Reading the index and the harmonic files, and the tides computed from them. */
public class HarmonicTest {
    /**
     * One hour in milliseconds, the unit of the times given to Station.
     */
    private static final long HOUR = 3600000L;

    /**
     * Midnight UTC of a calendar day; clear() zeroes the time fields, and month - 1 maps 1 to 12
     * onto Calendar's 0 to 11. Example: utc(2025, 6, 1) is the first of June 2025 at 00:00 GMT.
     */
    private static long utc(int year, int month, int day) {
        Calendar date = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        date.clear();
        date.set(year, month - 1, day);
        return date.getTimeInMillis();
    }

    @Test
    public void stationsOfBothFilesGiveTheTidesWorkedOutByHand() throws IOException {
        HarmonicData data = new HarmonicData();
        // The directory prefix and the index name are resolved as classpath resources.
        data.readIndex("/tides/", "Test.idx");
        assertEquals(3, data.stations.size());
        assertEquals("Hand Station", data.stations.get(0).name);
        assertEquals("Other Station", data.stations.get(1).name);
        assertEquals("Shifted Station", data.stations.get(2).name);

        data.loadStation(data.stations.get(0));
        Station hand = data.loadedStation;
        long day = utc(2025, 6, 1);
        // Extremes come every 6 hours, from midnight on: a high of 1.0 at 0 h and a low of -1.0 at
        // 6 h.
        assertArrayEquals(new long[] {day, day + 6 * HOUR, day + 12 * HOUR, day + 18 * HOUR},
                          hand.extremes(day, day + 24 * HOUR));
        assertEquals(1.0, hand.height(day), 1e-9);
        assertEquals(-1.0, hand.height(day + 6 * HOUR), 1e-9);

        // Meridian +1:00 brings the highs an hour earlier in UTC; the 2026 node factor halves them.
        data.loadStation(data.stations.get(2));
        Station shifted = data.loadedStation;
        day = utc(2026, 3, 10);
        assertArrayEquals(new long[] {day + 5 * HOUR, day + 11 * HOUR, day + 17 * HOUR, day + 23 * HOUR},
                          shifted.extremes(day, day + 24 * HOUR));
        // Shifted highs reach 2.0 and lows 0.0 on that day.
        assertEquals(2.0, shifted.height(day + 11 * HOUR), 1e-9);
        assertEquals(0.0, shifted.height(day + 17 * HOUR), 1e-9);
    }

    @Test
    public void aMissingOrMalformedFileIsNamed() {
        assertFailsOn("missing.idx", "/tides/missing.idx");
        // Bad.idx names Test.idx, which is an index and not a harmonic file.
        assertFailsOn("Bad.idx", "/tides/Test.idx");
    }

    /**
     * fail() throws AssertionError, which the catch does not take, so a read that succeeds fails
     * the test.
     */
    private static void assertFailsOn(String index, String file) {
        try {
            new HarmonicData().readIndex("/tides/", index);
            fail();
        } catch (IOException exc) {
            // The message must begin with the path of the file that failed, then ": ".
            assertTrue(exc.getMessage(), exc.getMessage().startsWith(file + ": "));
        }
    }
}
