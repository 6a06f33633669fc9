/**
 * One sound file and the media Player made from it: a MIDI tune (".mid") or a WAV effect. The
 * player is made by realize and dropped by close and at the end of the sound (the emulator closes
 * a player there), so start makes a new one when it has none. A failing media call (no audio
 * device, unsupported type) leaves the clip without a player: it plays nothing.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundClip implements PlayerListener {

    public String path;
    /**
     * Times to play; -1 loops until stopped.
     */
    public int loopCount = 1;
    /**
     * Volume in percent, given to every player the clip makes.
     */
    public int volume = AudioPlayer.volume;
    private InputStream stream;
    private Player player;

    public SoundClip(String path, InputStream stream) {
        this.path = path;
        this.stream = stream;
    }

    public void realize() {
        try {
            if (this.player == null) {
                if (this.stream == null) {
                    this.stream = new ByteArrayInputStream(ResourceLoader.load(this.path));
                }
                boolean midi = this.path.endsWith(".mid");
                this.player = Manager.createPlayer(this.stream, midi ? "audio/midi" : "audio/x-wav");
                // The emulator hands back a closed MIDI player when the machine has no synthesizer;
                // it would never end. (Its WAV player always reports closed, so only MIDI is judged.)
                if (midi && this.player.getState() == Player.CLOSED) {
                    this.close();
                    return;
                }
                this.player.addPlayerListener(this);
            }
            this.player.realize();
            this.setVolume(this.volume);
        } catch (Exception e) {
            this.close();
        }
    }

    public void prefetch() {
        try {
            if (this.player != null) {
                this.player.prefetch();
            }
        } catch (Exception e) {
            this.close();
        }
    }

    public void setVolume(int volume) {
        this.volume = volume;
        try {
            if (this.player != null) {
                // the emulator's WAV player has no volume control
                VolumeControl control = (VolumeControl) this.player.getControl("VolumeControl");
                if (control != null) {
                    control.setLevel(volume);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts the sound, making the player first if there is none; false when nothing plays.
     */
    public boolean start() {
        if (this.player == null) {
            this.realize();
            this.prefetch();
        }
        if (this.player == null) {
            return false;
        }
        try {
            // 1 is every player's default, and the emulator's WAV player starts at setLoopCount
            if (this.loopCount != 1) {
                this.player.setLoopCount(this.loopCount);
            }
            this.player.start();
            return true;
        } catch (Exception e) {
            this.close();
            return false;
        }
    }

    public void stop() {
        try {
            if (this.player != null) {
                this.player.stop();
            }
        } catch (Exception e) {
        }
        AudioPlayer.soundQueue.removeElement(this);
    }

    /**
     * Frees the player and its data; realize makes them again from the file.
     */
    public void close() {
        if (this.player != null) {
            this.player.close();
            this.player = null;
        }
        this.stream = null;
    }

    public void playerUpdate(Player player, String event, Object data) {
        if (PlayerListener.END_OF_MEDIA.equals(event)) {
            this.close();
            AudioPlayer.soundQueue.removeElement(this);
            if (this == AudioPlayer.musicClip) {
                AudioPlayer.oneShotPlaying = false;
            }
        }
    }
}
