/**
 * Keeps byte records in the phone's record store: one record store per name, whose record 1
 * holds the bytes.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.microedition.rms.RecordStore;

public final class RecordStorage {

    /**
     * The bytes stored under name, or null when there are none.
     */
    public static ByteArrayInputStream read(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                return new ByteArrayInputStream(store.getRecord(1));
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            // no store, or no record in it
            return null;
        }
    }

    public static void write(String name, ByteArrayOutputStream data) {
        byte[] bytes = data.toByteArray();
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                if (store.getNumRecords() == 0) {
                    store.addRecord(bytes, 0, bytes.length);
                } else {
                    store.setRecord(1, bytes, 0, bytes.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            // a failed save is ignored
        }
    }
}
