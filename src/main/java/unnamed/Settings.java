package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The settings, kept in one record of the record store "settings".
 */
public class Settings {
    private static final String STORE = "settings";

    /** Language: 0 English, 1 French. */
    public byte language = 0;
    /** Units: 0 meters, 1 feet. */
    public int units = 0;
    /** Clock: 0 12-hour, 1 24-hour. */
    public int clock = 1;
    /** Location of the harmonic index file. */
    public String harmonicFile = "/Harmonic.idx";
    /** Index of the station shown. */
    public int station = 0;
    /** Show the calendar. */
    public boolean showCalendar = true;
    /** Show the curve. */
    public boolean showCurve = true;
    /** Full screen. */
    public boolean fullScreen = false;
    /** Daylight saving: hours added to the shown times (0, 1 or 2). */
    public int daylightSaving = 0;

    /**
     * Loads the settings, keeping the defaults when none are stored.
     */
    public void load() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                language = in.readByte();
                units = in.readInt();
                clock = in.readInt();
                harmonicFile = in.readUTF();
                station = in.readInt();
                showCalendar = in.readBoolean();
                showCurve = in.readBoolean();
                fullScreen = in.readBoolean();
                daylightSaving = in.readInt();
            }
            store.closeRecordStore();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Saves the settings.
     */
    public void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(language);
            out.writeInt(units);
            out.writeInt(clock);
            out.writeUTF(harmonicFile);
            out.writeInt(station);
            out.writeBoolean(showCalendar);
            out.writeBoolean(showCurve);
            out.writeBoolean(fullScreen);
            out.writeInt(daylightSaving);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // The first record added to a store gets the id 1.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}
