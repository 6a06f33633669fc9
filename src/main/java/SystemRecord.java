/*
 * Keeps four settings in static fields and stores them as a four-byte record. The bytes go in a
 * fixed order: volume, music flag, effects flag, difficulty. `load` reads them back in that same
 * order. If the record is absent or short, it writes the current values, so the defaults are saved
 * on first run.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SystemRecord {

    /**
     * Each value is stored in one signed byte, so only −128..127 survives a save and load.
     */
    public static int difficulty = 1;
    public static int volume = 5;
    public static int musicFlag = 1;
    public static int sfxFlag = 0;

    public static void load() {
        ByteArrayInputStream stream = RecordStorage.read("SYSTEM_RECORD");

        try {
            // A null stream from storage makes the first read throw, which sends control to the
            // catch and the defaults are saved.
            DataInputStream inputStream = new DataInputStream(stream);
            volume = inputStream.readByte();
            musicFlag = inputStream.readByte();
            sfxFlag = inputStream.readByte();
            // If a read fails partway, the fields already read keep their loaded values, and those
            // are what get saved.
            difficulty = inputStream.readByte();
        } catch (Exception e) {
            // missing or broken record: write the defaults
            SystemRecord.save();
        } finally {
            if(stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    public static void save() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream outputStream = new DataOutputStream(stream);

        try {
            outputStream.writeByte(volume);
            outputStream.writeByte(musicFlag);
            outputStream.writeByte(sfxFlag);
            // write(int) also emits only the low byte, so the record is always exactly four bytes.
            outputStream.write(difficulty);
            RecordStorage.write("SYSTEM_RECORD", stream);
        } catch (Exception e) {
            // a failed save is ignored
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }


    public static boolean isMusicMuted() {
        // A flag of 0 means muted; any other value counts as on.
        return musicFlag == 0;
    }

    public static boolean isSfxMuted() {
        return sfxFlag == 0;
    }
}
