// SKELETON: to be written by the sound helper
import java.io.InputStream;
import java.util.Vector;
public final class AudioPlayer {
    public static Vector clips = new Vector();
    public static Vector soundQueue = new Vector();
    public static int volume = 100;
    public static boolean musicEnabled = true;
    public static boolean soundEnabled = true;
    public static boolean oneShotPlaying = false;
    public static SoundClip musicClip;
    public static InputStream musicStream;
    public static byte[] musicData;
    public static void playMusic(String path, boolean loop) { }
    public static void stopMusic() { }
    public static void playSound(String path, int n) { }
    public static SoundClip loadSound(String path) { return new SoundClip(); }
}
