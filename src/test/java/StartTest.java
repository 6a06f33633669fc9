import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void startReachesSceneZeroAndPaints() {
        TestHost.start();
        assertEquals(0, GameScene.getSceneId());
        assertEquals("1.0.0", AppController.version);
        assertEquals(176, MainCanvas.screenWidth);
        assertEquals(220, MainCanvas.screenHeight);
        TestHost.frame(0);
        assertNotNull(TestHost.paint());
    }

    @Test
    public void pauseDropsHeldKeysAndStopsTheMusic() {
        TestHost.start();
        SoundManager.getInstance().setVolume(5);
        SoundManager.getInstance().playBgm(4);
        assertNotNull(AudioPlayer.musicClip);
        Keys.press(Keys.fire);
        Keys.poll();
        GloftSOAD.instance.pauseApp();
        assertFalse(Keys.held(Keys.fire));
        assertNull(AudioPlayer.musicClip);
    }
}
