import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import javax.microedition.lcdui.Canvas;

/**
 * Reads files out of the JAR and keeps their bytes until clear.
 */
public final class ResourceLoader {

    /**
     * The game's canvas, set when it is created.
     */
    public static Canvas canvas;
    private static Hashtable cache = new Hashtable();

    /**
     * The whole file at path, or null when the JAR has none.
     */
    public static byte[] load(String path) {
        byte[] data = (byte[]) cache.get(path);
        if (data != null) {
            return data;
        }
        InputStream in = ResourceLoader.class.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
            cache.put(path, data);
            return data;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }
    }

    public static void clear() {
        cache.clear();
    }
}
