/*
 * Drives SoundManager on a machine with no audio device and reads the resulting AudioPlayer state.
 * loaded counts clips by path prefix; assertTune checks the music clip's path and loop count.
 * Sleeps of 850 ms let the effect throttle lapse between calls. The last test round-trips the
 * settings record. Volume and sound mode are restored at the end, since the state is static.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.microedition.media.PlayerListener;

import org.junit.Test;

/**
 * SoundManager's requests as AudioPlayer takes them (the test machine has no audio device), and
 * the settings record.
 */
public class SoundTest {

    private static int loaded(String prefix) {
        int n = 0;
        for (int i = 0; i < AudioPlayer.clips.size(); i++) {
            n += ((SoundClip) AudioPlayer.clips.elementAt(i)).path.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    private static void assertTune(String name, int loopCount) {
        assertEquals("/mid/" + name + ".mid", AudioPlayer.musicClip.path);
        assertEquals(loopCount, AudioPlayer.musicClip.loopCount);
    }

    @Test
    public void tunesLoopAndTheQueuedTuneFollowsTheJingle() {
        TestHost.start();
        SoundManager sound = SoundManager.getInstance();
        sound.setVolume(5);
        // Static timers from earlier tests would change which tune is chosen.
        Actor.invincibleTimer = 0;
        Actor.musicResetTimer = 0;
        sound.playBgm(4);
        assertTune("bgm_04_zoneselect", -1);

        // The one-shot jingle goes first with loop count 1, and tune 0 waits in a queue.
        sound.playBgmDelayed(0, 2);
        assertTune("bgm_307_1up", 1);
        // no device: the jingle failed to start and does not hold the queued tune back
        assertFalse(AudioPlayer.oneShotPlaying);
        // Forcing the flag true shows that the queued tune waits while a jingle plays;
        // END_OF_MEDIA through playerUpdate clears it, and the next updateBgm starts the looping
        // tune.
        AudioPlayer.oneShotPlaying = true;
        sound.updateBgm();
        assertTune("bgm_307_1up", 1);
        AudioPlayer.musicClip.playerUpdate(null, PlayerListener.END_OF_MEDIA, null);
        sound.updateBgm();
        assertTune("bgm_16_st3_1", -1);

        // While invincibleTimer is above 0, the queued tune is replaced by the invincibility tune.
        Actor.invincibleTimer = 10;
        sound.playBgmDelayed(0, 2);
        sound.updateBgm();
        Actor.invincibleTimer = 0;
        assertTune("m_invincible", -1);
    }

    @Test
    public void effectsAreThrottled() throws InterruptedException {
        TestHost.start();
        SoundManager sound = SoundManager.getInstance();
        sound.setVolume(5);
        sound.setSoundMode(1);
        AudioPlayer.clips.removeAllElements();
        Thread.sleep(850);
        // Effect 7 loads se_117, but effect 15 right after it is held back; 850 ms later it loads.
        sound.playSe(7);
        sound.playSe(15);
        assertEquals(1, loaded("/se/se_117"));
        assertEquals(0, loaded("/se/se_172"));
        Thread.sleep(850);
        sound.playSe(15);
        assertEquals(1, loaded("/se/se_172"));
    }

    @Test
    public void volumeReachesEveryClipAndZeroMutesBoth() throws InterruptedException {
        TestHost.start();
        SoundManager sound = SoundManager.getInstance();
        AudioPlayer.clips.removeAllElements();
        sound.setVolume(5);
        sound.releaseSounds();
        sound.playBgm(4);
        // After releaseSounds, playBgm loads 16 effect clips. Volume 7 reaches every clip as 70
        // percent.
        assertEquals(16, loaded("/se/"));
        sound.setVolume(7);
        for (int i = 0; i < AudioPlayer.clips.size(); i++) {
            assertEquals(70, ((SoundClip) AudioPlayer.clips.elementAt(i)).volume);
        }

        // Volume 0 drops the music clip and makes later tune and effect requests load nothing.
        sound.setVolume(0);
        assertNull(AudioPlayer.musicClip);
        sound.playBgm(4);
        AudioPlayer.clips.removeAllElements();
        Thread.sleep(850);
        sound.playSe(7);
        assertNull(AudioPlayer.musicClip);
        assertEquals(0, AudioPlayer.clips.size());
        sound.setVolume(5);
        sound.setSoundMode(1);
    }

    @Test
    public void settingsRoundTripAndAShortRecordIsCompleted() {
        TestHost.start();
        SystemRecord.volume = 8;
        SystemRecord.musicFlag = 0;
        SystemRecord.sfxFlag = 1;
        SystemRecord.difficulty = 0;
        SystemRecord.save();
        SystemRecord.volume = SystemRecord.musicFlag = SystemRecord.sfxFlag = SystemRecord.difficulty = 9;
        SystemRecord.load();
        assertEquals("8010", "" + SystemRecord.volume + SystemRecord.musicFlag + SystemRecord.sfxFlag + SystemRecord.difficulty);

        ByteArrayOutputStream two = new ByteArrayOutputStream();
        two.write(3);
        two.write(1);
        // A two-byte record: load keeps 3 and 1, then writes it back as four bytes, ending in 1
        // and 0.
        RecordStorage.write("SYSTEM_RECORD", two);
        SystemRecord.load();
        ByteArrayInputStream saved = RecordStorage.read("SYSTEM_RECORD");
        assertEquals(4, saved.available());
        assertEquals(3, saved.read());
        assertEquals(1, saved.read());
        assertEquals(1, saved.read());
        assertEquals(0, saved.read());
        // Saves a settings record for the tests that follow.
        SystemRecord.volume = 5;
        SystemRecord.musicFlag = 1;
        SystemRecord.sfxFlag = 0;
        SystemRecord.difficulty = 1;
        SystemRecord.save();
    }
}
