/*
 * Drives the MIDlet's file browser over a temporary folder that serves as root "root1". The folder
 * holds a good index, its two files and a text file that is not an index. One test picks the
 * index, confirms it with OK and checks the saved path, then checks that a shipped set loaded and
 * cancelled is not kept. The other picks the bad file and expects an alert with the data
 * unchanged. All tests share one MIDlet, started once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static unnamed.Emulator.waitFor;
import static unnamed.Emulator.waitForScreen;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solbelix.mini.SolbeLixMIDlet;

/** Harmonic files picked in the file system, over a temporary folder as the root "root1". */
public class FileBrowserTest {
    /**
     * One folder for the whole class, so the MIDlet started in start() sees the same files in
     * every test.
     */
    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();
    private static SolbeLixMIDlet midlet;

    @BeforeClass
    public static void start() throws Exception {
        File folder = new File(home.getRoot(), ".microemulator/filesystem/root1/tides");
        folder.mkdirs();
        for (String name : new String[] {"Test.idx", "one.txt", "two.txt"}) {
            Files.copy(FileBrowserTest.class.getResourceAsStream("/tides/" + name), new File(folder, name).toPath());
        }
        // A plain text file in the same folder, picked by the bad-file test.
        Files.write(new File(folder, "notes.txt").toPath(), "not an index\n".getBytes());
        // Set before the emulator starts, so its file system is placed under the temporary folder.
        System.setProperty("user.home", home.getRoot().getPath());
        midlet = Emulator.start();
    }

    @Test
    public void theIndexPickedIsAdoptedByOkAndALoadCancelledIsDropped() throws Exception {
        FileBrowser browser = openBrowser();
        select(browser, "root1/");
        select(browser, "tides/");
        // Going up and back down checks that ".." returns to the parent listing.
        select(browser, "..");
        select(browser, "tides/");
        select(browser, "Test.idx");
        // The display switches later than the call, so the wait is on the list that the load fills.
        waitForStations("Hand Station", "Shifted Station");
        waitForScreen(midlet, midlet.getConfigForm());
        // OK on the Settings form adopts the loaded index; the saved settings then hold its file
        // URL.
        midlet.commandAction(midlet.getOkCommand(), midlet.getConfigForm());
        Emulator.waitForStation(midlet, "Hand Station");
        Settings saved = new Settings();
        saved.load();
        assertEquals("file:///root1/tides/Test.idx", saved.harmonicFile);

        // The shipped set loaded, then Cancel: the next OK stays on the set in use.
        openLocation(0);
        waitForStations("Example Harbour", "Demo Point");
        // Cancel drops the shipped set that was only loaded; the following Config and OK must
        // bring back "Hand Station".
        midlet.commandAction(midlet.getCancelCommand(), midlet.getConfigForm());
        midlet.commandAction(midlet.getConfigCommand(), midlet.getTideCanvas());
        midlet.commandAction(midlet.getOkCommand(), midlet.getConfigForm());
        waitFor(() -> midlet.getTideCanvas().station != null);
        assertEquals("Hand Station", midlet.getTideCanvas().station.name);
    }

    @Test
    public void aBadFilePickedShowsTheAlertAndKeepsTheData() throws Exception {
        // The station shown before the bad pick, which must still be shown after it.
        String shown = midlet.getTideCanvas().station.name;
        FileBrowser browser = openBrowser();
        select(browser, "root1/");
        select(browser, "tides/");
        select(browser, "notes.txt");
        waitFor(() -> midlet.getDisplay().getCurrent() instanceof Alert);
        Thread.sleep(500);
        Alert alert = (Alert) midlet.getDisplay().getCurrent();
        // The alert names a path made from the folder and the text inside notes.txt, not the name
        // notes.txt.
        assertTrue(alert.getString(), alert.getString().contains("file:///root1/tides/not an index"));

        // Cancel on the browser, then OK on Settings, must leave the station already in use.
        midlet.commandAction(midlet.getCancelCommand(), browser);
        midlet.commandAction(midlet.getOkCommand(), midlet.getConfigForm());
        waitFor(() -> midlet.getTideCanvas().station != null);
        assertEquals(shown, midlet.getTideCanvas().station.name);
    }

    /** Settings, select harmonics, and the location chosen: 0 the JAR, 1 the file system. */
    private static void openLocation(int type) {
        midlet.commandAction(midlet.getConfigCommand(), midlet.getTideCanvas());
        midlet.commandAction(midlet.getSelectHarmonicFileCommand(), midlet.getConfigForm());
        midlet.getChoiceGroupConfigHarmonicFileType().setSelectedIndex(type, true);
        midlet.commandAction(midlet.getOkCommand(), midlet.getFilesLocationForm());
    }

    /** Waits until the station list of the Settings form runs from first to last. */
    private static void waitForStations(String first, String last) throws InterruptedException {
        ChoiceGroup stations = midlet.getChoiceGroupStations();
        // While the list is empty or being refilled, getString throws IndexOutOfBoundsException;
        // waitFor treats that as "not yet".
        waitFor(() -> stations.getString(0).equals(first) && stations.getString(stations.size() - 1).equals(last));
    }

    /** The browser, back up to the roots. */
    private static FileBrowser openBrowser() {
        openLocation(1);
        FileBrowser browser = midlet.getFileBrowserEx();
        // Only listings below a root start with ".."; at the roots the loop stops.
        while (browser.getString(0).equals("..")) {
            select(browser, "..");
        }
        return browser;
    }

    /**
     * Picks the first entry whose text matches exactly, so folders need their trailing "/". Fires
     * SELECT_COMMAND as the list itself would, and fails the test if the entry is absent.
     */
    private static void select(FileBrowser browser, String name) {
        for (int k = 0; k < browser.size(); k++) {
            if (browser.getString(k).equals(name)) {
                browser.setSelectedIndex(k, true);
                browser.commandAction(List.SELECT_COMMAND, browser);
                return;
            }
        }
        fail(name + " is not listed");
    }
}
