package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The settings, kept in one record of the record store "settings".
 */
public class e {
    private static final String STORE = "settings";

    /** Language: 0 English, 1 French. */
    public byte a = 0;
    /** Units: 0 meters, 1 feet. */
    public int b = 0;
    /** Clock: 0 12-hour, 1 24-hour. */
    public int c = 1;
    /** Location of the harmonic index file. */
    public String a_2 = "/Harmonic.idx";
    /** Index of the station shown. */
    public int a_3 = 0;
    /** Show the calendar. */
    public boolean b_2 = true;
    /** Show the curve. */
    public boolean c_2 = true;
    /** Full screen. */
    public boolean a_4 = false;
    /** Daylight saving: hours added to the shown times (0, 1 or 2). */
    public int d = 0;

    /**
     * Loads the settings, keeping the defaults when none are stored.
     */
    public void a() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                a = in.readByte();
                b = in.readInt();
                c = in.readInt();
                a_2 = in.readUTF();
                a_3 = in.readInt();
                b_2 = in.readBoolean();
                c_2 = in.readBoolean();
                a_4 = in.readBoolean();
                d = in.readInt();
            }
            store.closeRecordStore();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Saves the settings.
     */
    public void b() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(a);
            out.writeInt(b);
            out.writeInt(c);
            out.writeUTF(a_2);
            out.writeInt(a_3);
            out.writeBoolean(b_2);
            out.writeBoolean(c_2);
            out.writeBoolean(a_4);
            out.writeInt(d);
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
