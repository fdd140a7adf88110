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
    private static t shownAtStart;

    @BeforeClass
    public static void start() throws Exception {
        midlet = Emulator.start();
        shownAtStart = midlet.getTideCanvas().station;
    }

    @Test
    public void startShowsStationZeroOfTheShippedData() throws Exception {
        n canvas = midlet.getTideCanvas();
        assertEquals("Example Harbour", shownAtStart.b);
        long now = System.currentTimeMillis();
        assertTrue(shownAtStart.extremes(now - 86400000L, now).length >= 3);

        waitForScreen(midlet, canvas);
        midlet.commandAction(midlet.getAboutCommand(), canvas);
        waitForScreen(midlet, midlet.getAboutForm());
        assertTrue(midlet.getStringItem().getText().contains("KEYS:"));
        midlet.commandAction(midlet.getOkCommand(), midlet.getAboutForm());
        waitForScreen(midlet, canvas);
    }

    @Test
    public void settingsOkSavesAndAppliesThemCancelSavesNothing() throws Exception {
        midlet.commandAction(midlet.getConfigCommand(), midlet.getTideCanvas());
        waitForScreen(midlet, midlet.getConfigForm());
        midlet.getChoiceGroupUnits().setSelectedIndex(1, true);
        midlet.commandAction(midlet.getCancelCommand(), midlet.getConfigForm());
        waitForScreen(midlet, midlet.getTideCanvas());
        e saved = new e();
        saved.a();
        assertEquals(0, saved.b);

        midlet.commandAction(midlet.getConfigCommand(), midlet.getTideCanvas());
        assertEquals(0, midlet.getChoiceGroupUnits().getSelectedIndex());
        midlet.getChoiceGroupConfigLanguage().setSelectedIndex(1, true);
        midlet.getChoiceGroupUnits().setSelectedIndex(1, true);
        midlet.getChoiceGroupClockType().setSelectedIndex(0, true);
        midlet.getChoiceGroupStations().setSelectedIndex(1, true);
        midlet.getChoiceGroupUI().setSelectedFlags(new boolean[] {false, true, true});
        midlet.getChoiceGroupConfigDayLightSaving().setSelectedIndex(2, true);
        midlet.commandAction(midlet.getOkCommand(), midlet.getConfigForm());
        waitForScreen(midlet, midlet.getTideCanvas());
        waitForStation(midlet, "Sample Bay");
        assertEquals("Annuler", a.a_2("CMD_CANCEL"));
        saved = new e();
        saved.a();
        assertEquals(1, saved.a);
        assertEquals(1, saved.b);
        assertEquals(0, saved.c);
        assertEquals("/Harmonic.idx", saved.a_2);
        assertEquals(1, saved.a_3);
        assertFalse(saved.b_2);
        assertTrue(saved.c_2);
        assertTrue(saved.a_4);
        assertEquals(2, saved.d);

        // Reopened, the form is filled from the settings, the clock included.
        midlet.getChoiceGroupClockType().setSelectedIndex(1, true);
        midlet.commandAction(midlet.getConfigCommand(), midlet.getTideCanvas());
        assertEquals(0, midlet.getChoiceGroupClockType().getSelectedIndex());
        midlet.commandAction(midlet.getCancelCommand(), midlet.getConfigForm());
    }
}
