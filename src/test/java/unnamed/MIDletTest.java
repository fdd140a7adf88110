/*
 * Checks in the emulator that the MIDlet starts on the first shipped station, that About opens and
 * closes, and that the Settings form saves and applies its values on OK but not on Cancel. One
 * MIDlet, started once, is shared by all the tests. The station shown at start is captured before
 * any test changes it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.waitForScreen;
import static unnamed.Emulator.waitForStation;

import org.junit.BeforeClass;
import org.junit.Test;

import solbelix.mini.SolbeLixMIDlet;

/** The MIDlet's start, its Settings form and its About screen, in the emulator. */
public class MIDletTest {
    private static SolbeLixMIDlet midlet;
    /**
     * Captured in start() so the first test still sees the start-up station if the other test has
     * already switched stations.
     */
    private static Station shownAtStart;

    @BeforeClass
    public static void start() throws Exception {
        midlet = Emulator.start();
        shownAtStart = midlet.getTideCanvas().station;
    }

    @Test
    public void startShowsStationZeroOfTheShippedData() throws Exception {
        TideCanvas canvas = midlet.getTideCanvas();
        assertEquals("Example Harbour", shownAtStart.name);
        long now = System.currentTimeMillis();
        // A whole day before now holds at least three highs and lows.
        assertTrue(shownAtStart.extremes(now - 86400000L, now).length >= 3);

        waitForScreen(midlet, canvas);
        midlet.commandAction(midlet.getAboutCommand(), canvas);
        waitForScreen(midlet, midlet.getAboutForm());
        // The About text holds the keys help.
        assertTrue(midlet.getAboutText().getText().contains("KEYS:"));
        midlet.commandAction(midlet.getOkCommand(), midlet.getAboutForm());
        waitForScreen(midlet, canvas);
    }

    @Test
    public void settingsOkSavesAndAppliesThemCancelSavesNothing() throws Exception {
        midlet.commandAction(midlet.getConfigCommand(), midlet.getTideCanvas());
        waitForScreen(midlet, midlet.getConfigForm());
        midlet.getChoiceGroupUnits().setSelectedIndex(1, true);
        // Cancel after changing units must leave the saved units at 0.
        midlet.commandAction(midlet.getCancelCommand(), midlet.getConfigForm());
        waitForScreen(midlet, midlet.getTideCanvas());
        Settings saved = new Settings();
        saved.load();
        assertEquals(0, saved.units);

        midlet.commandAction(midlet.getConfigCommand(), midlet.getTideCanvas());
        // Reopening the form refills it from the settings, so the cancelled change is gone.
        assertEquals(0, midlet.getChoiceGroupUnits().getSelectedIndex());
        midlet.getChoiceGroupConfigLanguage().setSelectedIndex(1, true);
        midlet.getChoiceGroupUnits().setSelectedIndex(1, true);
        midlet.getChoiceGroupClockType().setSelectedIndex(0, true);
        midlet.getChoiceGroupStations().setSelectedIndex(1, true);
        // The flags are, in order, calendar, curve and full screen, as the saved values below
        // confirm.
        midlet.getChoiceGroupUI().setSelectedFlags(new boolean[] {false, true, true});
        midlet.getChoiceGroupConfigDayLightSaving().setSelectedIndex(2, true);
        midlet.commandAction(midlet.getOkCommand(), midlet.getConfigForm());
        waitForScreen(midlet, midlet.getTideCanvas());
        // Station index 1 of the shipped data is "Sample Bay"; the wait ends once the canvas shows
        // it.
        waitForStation(midlet, "Sample Bay");
        // Language 1 takes effect at once: the Cancel label is now "Annuler".
        assertEquals("Annuler", Messages.get("CMD_CANCEL"));
        saved = new Settings();
        saved.load();
        assertEquals(1, saved.language);
        assertEquals(1, saved.units);
        assertEquals(0, saved.clock);
        // No file was picked, so the harmonic file stays the shipped index.
        assertEquals("/Harmonic.idx", saved.harmonicFile);
        assertEquals(1, saved.station);
        assertFalse(saved.showCalendar);
        assertTrue(saved.showCurve);
        assertTrue(saved.fullScreen);
        assertEquals(2, saved.daylightSaving);

        // Reopened, the form is filled from the settings, the clock included.
        midlet.getChoiceGroupClockType().setSelectedIndex(1, true);
        midlet.commandAction(midlet.getConfigCommand(), midlet.getTideCanvas());
        assertEquals(0, midlet.getChoiceGroupClockType().getSelectedIndex());
        // Cancel returns to the canvas without saving.
        midlet.commandAction(midlet.getCancelCommand(), midlet.getConfigForm());
    }
}
