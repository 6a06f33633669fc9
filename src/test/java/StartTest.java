/*
 * Checks start-up and pausing through TestHost. The first test expects scene 0, version 1.0.0 and
 * a 176x220 screen, and checks that the first picture is black near a corner and lit at the
 * centre. The second expects pauseApp to clear a held key and stop the music, and to freeze play
 * for frames run while paused. It then expects startApp to bring back the stage tune and let the
 * next frame move play on.
 */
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
        // getRGB copies the one pixel at (2, 2) into pixel[0]; the 0xffffff mask drops alpha so
        // only the colour is compared.
        TestHost.startPicture.getRGB(pixel, 0, 1, 2, 2, 1, 1);
        assertEquals(0, pixel[0] & 0xffffff);
        // (88, 110) is half of 176 by 220, the screen's centre.
        TestHost.startPicture.getRGB(pixel, 0, 1, 88, 110, 1, 1);
        assertTrue((pixel[0] & 0xffffff) != 0);
    }

    @Test
    public void pauseDropsHeldKeysStopsTheMusicAndHoldsPlay() {
        TestHost.start();
        SoundManager.getInstance().setVolume(5);
        SoundManager.getInstance().playBgm(4);
        assertNotNull(AudioPlayer.musicClip);
        Keys.press(Keys.fire);
        Keys.poll();
        GloftSOAD.instance.pauseApp();
        assertFalse(Keys.held(Keys.fire));
        assertNull(AudioPlayer.musicClip);

        // in play, riding a falling platform: nothing moves and the time stands while paused
        Actor p = PlayTest.play(PlayTest.map(), "FallingPlatform 10240 12288 0 6 0 0 0");
        GameObject platform = PlayTest.object(0);
        // Puts the player at the platform's y of 12288, 1024 units right of its x of 10240, before
        // the 22 frames that come ahead of the snapshot.
        p.setPosition(11264, 12288);
        TestHost.frames(22);
        int y = platform.y;
        int time = PlayScene.frames;
        GloftSOAD.instance.pauseApp();
        // Frames run after the pause must change nothing: the platform, the player and
        // PlayScene.frames still equal the snapshot.
        TestHost.frames(10);
        assertEquals(y, platform.y);
        assertEquals(y, p.y);
        assertEquals(time, PlayScene.frames);
        assertNull(AudioPlayer.musicClip);
        // shown again, play goes on with the stage tune
        GloftSOAD.instance.startApp();
        assertEquals("/mid/bgm_12_st1_1.mid", AudioPlayer.musicClip.path);
        // One frame after startApp moves the platform and adds exactly one to PlayScene.frames.
        TestHost.frame(0);
        assertTrue(platform.y > y);
        assertEquals(time + 1, PlayScene.frames);
    }
}
