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
    private static final long HOUR = 3600000L;

    private static long utc(int year, int month, int day) {
        Calendar date = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        date.clear();
        date.set(year, month - 1, day);
        return date.getTimeInMillis();
    }

    @Test
    public void stationsOfBothFilesGiveTheTidesWorkedOutByHand() throws IOException {
        i data = new i();
        data.a("/tides/", "Test.idx");
        assertEquals(3, data.a.a());
        assertEquals("Hand Station", data.a.a_2(0).b);
        assertEquals("Other Station", data.a.a_2(1).b);
        assertEquals("Shifted Station", data.a.a_2(2).b);

        data.a(data.a.a_2(0));
        t hand = data.a_2;
        long day = utc(2025, 6, 1);
        assertArrayEquals(new long[] {day, day + 6 * HOUR, day + 12 * HOUR, day + 18 * HOUR},
                          hand.extremes(day, day + 24 * HOUR));
        assertEquals(1.0, hand.height(day), 1e-9);
        assertEquals(-1.0, hand.height(day + 6 * HOUR), 1e-9);

        // Meridian +1:00 brings the highs an hour earlier in UTC; the 2026 node factor halves them.
        data.a(data.a.a_2(2));
        t shifted = data.a_2;
        day = utc(2026, 3, 10);
        assertArrayEquals(new long[] {day + 5 * HOUR, day + 11 * HOUR, day + 17 * HOUR, day + 23 * HOUR},
                          shifted.extremes(day, day + 24 * HOUR));
        assertEquals(2.0, shifted.height(day + 11 * HOUR), 1e-9);
        assertEquals(0.0, shifted.height(day + 17 * HOUR), 1e-9);
    }

    @Test
    public void aMissingOrMalformedFileIsNamed() {
        assertFailsOn("missing.idx", "/tides/missing.idx");
        // Bad.idx names Test.idx, which is an index and not a harmonic file.
        assertFailsOn("Bad.idx", "/tides/Test.idx");
    }

    private static void assertFailsOn(String index, String file) {
        try {
            new i().a("/tides/", index);
            fail();
        } catch (IOException exc) {
            assertTrue(exc.getMessage(), exc.getMessage().startsWith(file + ": "));
        }
    }
}
