/**
 * Plays the music and the effects through javax.microedition.media: one tune at a time, looping
 * or once, and effects loaded once and kept. A machine without audio plays nothing and goes on.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

public final class AudioPlayer {

    /**
     * Every loaded clip: the effects and the current tune.
     */
    public static Vector clips = new Vector();
    /**
     * The effects sounding now; each leaves at its end. A new effect stops them, as a phone plays
     * one sampled sound at a time.
     */
    public static Vector soundQueue = new Vector();
    /**
     * Volume in percent, given to every new clip.
     */
    public static int volume = 100;
    public static boolean musicEnabled = true;
    public static boolean soundEnabled = true;
    /**
     * True while a tune played once is sounding; its end clears it.
     */
    public static boolean oneShotPlaying = false;
    public static SoundClip musicClip;
    public static InputStream musicStream;
    public static byte[] musicData;

    /**
     * Stops the current tune and plays the one at path, looping or once; none plays while the
     * volume or the Music option is off.
     */
    public static void playMusic(String path, boolean loop) {
        stopMusic();
        if (!musicEnabled || SystemRecord.isMusicMuted()) {
            return;
        }
        musicData = ResourceLoader.load(path);
        musicStream = new ByteArrayInputStream(musicData);
        musicClip = new SoundClip(path, musicStream);
        musicClip.loopCount = loop ? -1 : 1;
        clips.addElement(musicClip);
        oneShotPlaying = !loop;
        if (!musicClip.start()) {
            oneShotPlaying = false;
        }
    }

    public static void stopMusic() {
        if (musicClip != null) {
            musicClip.close();
            clips.removeElement(musicClip);
            musicClip = null;
        }
        musicStream = null;
        musicData = null;
        oneShotPlaying = false;
    }

    /**
     * Plays the effect at path; every caller passes 1 as the count of plays.
     */
    public static void playSound(String path, int count) {
        if (!soundEnabled) {
            return;
        }
        SoundClip sound = loadSound(path);
        for (int i = soundQueue.size() - 1; i >= 0; i--) {
            SoundClip other = (SoundClip) soundQueue.elementAt(i);
            if (other != sound) {
                other.stop();
            }
        }
        sound.loopCount = count;
        if (sound.start() && !soundQueue.contains(sound)) {
            soundQueue.addElement(sound);
        }
    }

    /**
     * The clip of the effect at path, loaded on first use and kept in clips.
     */
    public static SoundClip loadSound(String path) {
        for (int i = 0; i < clips.size(); i++) {
            SoundClip sound = (SoundClip) clips.elementAt(i);
            if (sound.path.equals(path)) {
                return sound;
            }
        }
        SoundClip sound = new SoundClip(path, new ByteArrayInputStream(ResourceLoader.load(path)));
        clips.addElement(sound);
        return sound;
    }
}
