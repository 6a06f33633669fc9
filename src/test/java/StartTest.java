import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void startReachesSceneZeroAndPaints() {
        TestHost.start();
        assertEquals(0, TestHost.startScene);
        assertEquals("1.0.0", AppController.version);
        assertEquals(176, MainCanvas.screenWidth);
        assertEquals(220, MainCanvas.screenHeight);
        // the splash: black around the company logo in the middle
        int[] pixel = new int[1];
        TestHost.startPicture.getRGB(pixel, 0, 1, 2, 2, 1, 1);
        assertEquals(0, pixel[0] & 0xffffff);
        TestHost.startPicture.getRGB(pixel, 0, 1, 88, 110, 1, 1);
        assertTrue((pixel[0] & 0xffffff) != 0);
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
