/**
 * Wraps AudioPlayer as one shared instance. It turns BGM indices into /mid/ .mid paths and SE
 * indices into /se/ files. playBgmDelayed plays the one-shot track 10 and marks a pending track.
 * updateBgm, which GameScene.updateGame calls every frame, starts that pending track once the
 * one-shot has finished, switching to track 16 while invincibleTimer runs or to the stage track
 * while musicResetTimer runs. playSe drops any effect that starts within seMinInterval of the last
 * one. setVolume and setSoundMode switch channels on and off, and releaseSounds closes every clip
 * before loading each sound effect again.
 */
public final class SoundManager {
    public static int volumeLevel = 0;
    private static SoundManager instance;
    private String[] bgmNames = new String[]{
            "bgm_12_st1_1",
            "bgm_14_st2_1",
            "bgm_16_st3_1",
            "bgm_20_st5_1",
            "bgm_04_zoneselect",
            "bgm_33_clear1",
            "bgm_37_gameover",
            "bgm_305_NewRecord",
            "bgm_306_TimeAttackGoal",
            "bgm_29_boss1",
            "bgm_307_1up",
            "bgm_12_st1_1_fast",
            "bgm_14_st2_1_fast",
            "bgm_16_st3_1_fast",
            "bgm_20_st5_1_fast",
            "bgm_29_boss1_fast",
            "m_invincible"
    };
    private String[] seNames = new String[]{
            "se_109.wav",
            "se_110.wav",
            "se_111.wav",
            "se_112.wav",
            "se_113.wav",
            "se_115.wav",
            "se_116.wav",
            "se_117.wav",
            "se_118.wav",
            "se_135.wav",
            "se_138.wav",
            "se_141.wav",
            "se_143.wav",
            "se_148.wav",
            "se_169.wav",
            "se_172.wav"
    };
    private String bgmPath = "/mid/";
    private String bgmPrefix = "";
    private boolean bgmPending = false;
    private int bgmPendingId = 0;
    public static byte currentBgmId = -1;
    /**
     * Measured in Clock.now() units. One limit covers all effect indices together.
     */
    private static int seMinInterval = 800;
    private static long lastSePlayTime = 0L;

    public SoundManager() {
    }

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
            instance.bgmPending = false;
        }
        return instance;
    }

    public final void updateBgm() {
        if (this.bgmPending && !AudioPlayer.oneShotPlaying) {
            this.bgmPending = false;
            if (Actor.invincibleTimer > 0) {
                this.bgmPendingId = 16;
            }
            // This check runs after the invincibility check, so the stage track wins when both
            // timers are running.
            if (Actor.musicResetTimer > 0) {
                this.bgmPendingId = StageInfo.stageBgm();
            }
            playBgm(this.bgmPendingId, true);
        }
    }

    // Plays the 1-up jingle once; the given BGM starts in updateBgm() afterwards
    public final void playBgmDelayed(int unused, int bgmId) {
        playBgm(10, false);
        this.bgmPending = true;
        this.bgmPendingId = bgmId;
    }

    public final void playBgm(int bgmIndex) {
        this.playBgm(bgmIndex, true);
    }

    public final void playBgm(int bgmIndex, boolean loop) {
        // Index 0, for example, plays "/mid/bgm_12_st1_1.mid". The empty prefix leaves the path as
        // folder plus name.
        AudioPlayer.playMusic(this.bgmPath + this.bgmPrefix + this.bgmNames[bgmIndex] + ".mid", loop);
        currentBgmId = (byte) bgmIndex;
    }

    public final void stopBgm() {
        AudioPlayer.stopMusic();
        this.bgmPending = false;
    }

    public final void playSe(int seIndex) {
        // An effect requested too soon is dropped, not queued.
        if (Clock.now() - lastSePlayTime < seMinInterval) {
            return;
        }

        AudioPlayer.playSound("/se/" + seNames[seIndex], 1);
        lastSePlayTime = Clock.now();
    }

    public final void playSeNow(int seIndex) {
        // Goes through the same throttle as playSe.
        this.playSe(seIndex);
    }

    private static void setBgmEnabled(boolean enabled) {
        AudioPlayer.musicEnabled = enabled;
        if (!enabled) AudioPlayer.stopMusic();
    }

    private static void setSeEnabled(boolean enabled) {
        AudioPlayer.soundEnabled = enabled;
        if (!enabled) AudioPlayer.soundQueue.removeAllElements();
    }

    public final void setVolume(int level) {
        switch (level) {
            case 0:
                setBgmEnabled(false);
                setSeEnabled(false);
                break;
            default:
                if (level >= 1 && level <= 10) {
                    // Each step is 10 percent: level 7 gives 70, which is then clamped to 0..100.
                    // Levels 1 to 10 turn music back on but leave sound effects as they were, and
                    // levels outside 0..10 change nothing.
                    int vol = level * 100 / 10;
                    setBgmEnabled(true);
                    AudioPlayer.volume = MathUtil.clamp(vol, 0, 100);
                    for (int i = 0; i < AudioPlayer.clips.size(); i++) {
                        SoundClip sound = (SoundClip) AudioPlayer.clips.elementAt(i);
                        sound.setVolume(AudioPlayer.volume);
                    }
                }
        }
    }

    public final void setSoundMode(int mode) {
        switch (mode) {
            case 0:
                // Mode 0 turns effects off, mode 1 turns them on, and any other mode changes
                // nothing.
                setSeEnabled(false);
                break;
            case 1:
                setSeEnabled(true);
        }
    }

    public final void releaseSounds() {
        // Every clip is closed and the queue and music references are cleared. Then each effect
        // file is loaded, realized and prefetched again.
        for (int i = 0; i < AudioPlayer.clips.size(); i++) {
            SoundClip sound = (SoundClip) AudioPlayer.clips.elementAt(i);
            sound.close();
        }
        AudioPlayer.soundQueue.removeAllElements();
        AudioPlayer.musicClip = null;
        AudioPlayer.musicStream = null;
        AudioPlayer.musicData = null;
        for (int i = 0; i < this.seNames.length; i++) {
            String name = "/se/" + this.seNames[i];
            SoundClip sound = AudioPlayer.loadSound(name);
            sound.realize();
            sound.prefetch();
        }
    }
}
