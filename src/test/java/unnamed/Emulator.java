/*
 * Starts the MIDlet in the headless emulator and gives the tests polling waits on its state. start
 * runs the emulator with an in-memory record store, the system class loader and the file-system
 * implementation. It waits first for the MIDlet to become current, then for its tide canvas to
 * hold a station. The other waits are built on waitFor.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import solbelix.mini.SolbeLixMIDlet;

/** Starts the MIDlet in the headless emulator, as the phone would, and waits on what it does. */
class Emulator {
    static SolbeLixMIDlet start() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                                    "--impl", "org.microemu.cldc.file.FileSystem", SolbeLixMIDlet.class.getName()});
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof SolbeLixMIDlet);
        SolbeLixMIDlet midlet = (SolbeLixMIDlet) MIDletBridge.getCurrentMIDlet();
        // A station on the canvas marks the end of the first data load, so the tests never see an
        // empty canvas.
        waitFor(() -> midlet.getTideCanvas().station != null);
        return midlet;
    }

    /**
     * Polls every 25 ms; the assertion fails once k reaches 200, that is after 200 sleeps or about
     * 5 seconds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int k = 0; ; k++) {
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (IndexOutOfBoundsException exc) {
                // A list that the MIDlet's thread is refilling.
            }
            assertTrue("timed out", k < 200);
            Thread.sleep(25);
        }
    }

    static void waitForScreen(SolbeLixMIDlet midlet, Displayable screen) throws InterruptedException {
        waitFor(() -> midlet.getDisplay().getCurrent() == screen);
    }

    static void waitForStation(SolbeLixMIDlet midlet, String name) throws InterruptedException {
        waitFor(() -> midlet.getTideCanvas().station != null && midlet.getTideCanvas().station.name.equals(name));
    }
}
