// SKELETON: to be written by the progress helper
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
public final class RecordStorage {
    public static ByteArrayInputStream read(String name) { return null; }
    public static void write(String name, ByteArrayOutputStream data) { }
}
