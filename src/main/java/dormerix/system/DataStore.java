package dormerix.system;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * One record kept in a named record store.
 */
public final class DataStore {

    /**
     * Every opened DataStore must be closed, since only close stores what was written.
     */
    private final RecordStore store;
    private ByteArrayOutputStream output;

    private DataStore(RecordStore store) {
        this.store = store;
    }

    /**
     * The named store for reading, or null when there is none.
     */
    public static DataStore open(String name) {
        return open(name, false);
    }

    /**
     * The named store, made when it is missing; null when it cannot be opened.
     */
    public static DataStore openForWrite(String name) {
        return open(name, true);
    }

    private static DataStore open(String name, boolean create) {
        try {
            // Without create, a missing store throws, so null means there is none.
            return new DataStore(RecordStore.openRecordStore(name, create));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The stored record, or null when the store holds none.
     */
    public DataInputStream openInputStream() {
        try {
            // Only the first record is used.
            int id = firstRecordId();
            if (id < 0) {
                return null;
            }
            return new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * What is written here replaces the record when the store is closed.
     */
    public DataOutputStream openOutputStream() {
        // Each call starts over, and only the last stream's bytes are stored.
        output = new ByteArrayOutputStream();
        return new DataOutputStream(output);
    }

    public void close() {
        try {
            if (output != null) {
                byte[] data = output.toByteArray();
                int id = firstRecordId();
                if (id < 0) {
                    // An empty store gets its first record. Otherwise the first record is
                    // overwritten, so the store keeps one.
                    store.addRecord(data, 0, data.length);
                } else {
                    store.setRecord(id, data, 0, data.length);
                }
                output = null;
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Record store error " + e);
        }
    }

    /**
     * Closes the store and leaves its record as it was, dropping what was written.
     */
    public void discard() {
        // Dropping the buffer first means close only closes.
        output = null;
        close();
    }

    private int firstRecordId() throws Exception {
        // There is no filter or order. With a single record, which one comes first does not
        // matter.
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        int id = records.hasNextElement() ? records.nextRecordId() : -1;
        records.destroy();
        return id;
    }
}
