/*
 * Drives the cheat overlay through whole TestHost frames. enter sends one key outside the code and
 * then a key sequence, key(n) presses digit n, and overlayShown reads one painted pixel. The tests
 * check that the code opens the overlay only in play and in title state 3, and what digits 0 to 6
 * then do. Cheat flags are static and outlast a rebuilt stage, so each test ends with key(0).
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The cheat code *, #, #, *, #, * and its overlay's keys, through GameScene.updateGame.
 */
public class CheatTest {

    /**
     * Key bit values, one frame each; CODE is the six-key sequence.
     */
    static final int STAR = 65536;
    static final int POUND = 262144;
    static final int[] CODE = {STAR, POUND, POUND, STAR, POUND, STAR};

    /**
     * The first frame drops any partly matched code left over from earlier frames.
     */
    static void enter(int[] keys) {
        // clear: any key but the next one of the code starts it over
        TestHost.frame(524288);
        for (int i = 0; i < keys.length; i++) {
            TestHost.frame(keys[i]);
        }
    }

    /**
     * Pixel (125, 97) lies inside the box near its far corner; the mask drops alpha, so only the
     * colour decides.
     */
    static boolean overlayShown() {
        // the overlay is a black 130 x 100 box at the top-left
        int[] pixel = new int[1];
        TestHost.paint().getRGB(pixel, 0, 1, 125, 97, 1, 1);
        return (pixel[0] & 0xffffff) == 0;
    }

    /**
     * 0 gives 131072; for n from 1 the bit is 128 shifted by n - 1, so key 1 is 128, key 2 is 256
     * and key 6 is 4096.
     */
    static void key(int n) {
        TestHost.frame(n == 0 ? 131072 : 128 << (n - 1));
    }

    @Test
    public void codeOpensTheOverlayInPlayAndInTheMainMenuOnly() {
        PlayTest.play(PlayTest.map());
        // CODE sits inside this sequence from its third key, yet the overlay stays shut: the
        // mismatched third key resets the match and does not count as a first key.
        enter(new int[] {STAR, POUND, STAR, POUND, POUND, STAR, POUND, STAR});
        assertFalse(overlayShown());
        enter(CODE);
        assertTrue(overlayShown());
        key(0);
        assertFalse(overlayShown());
        // In title state 4 the code does not open the overlay, so key 1 leaves the unlocked stage
        // at 0.
        GameScene.switchScene(2);
        TitleScreen.state = 4;
        StageInfo.unlockedStage = 0;
        enter(CODE);
        key(1);
        assertEquals(0, StageInfo.unlockedStage);
        TitleScreen.state = 3;
        enter(CODE);
        assertTrue(overlayShown());
        key(1);
        assertEquals(StageInfo.stageCount - 1, StageInfo.unlockedStage);
        key(0);
    }

    @Test
    public void freeMoveIgnoresGravityAndTiles() {
        Actor p = PlayTest.play(PlayTest.map());
        enter(CODE);
        // Key 2 turns free move on. After the next three frames p is 512 lower, the frame with 16
        // moves it 512 left, and five idle frames leave it in place, so gravity is off.
        key(2);
        int x = p.x;
        int y = p.y;
        TestHost.frame(Keys.down);
        TestHost.frame(Keys.down);
        TestHost.frame(4);
        assertEquals(y + 512, p.y);
        TestHost.frame(16);
        assertEquals(x - 512, p.x);
        TestHost.frames(5);
        assertEquals(y + 512, p.y);
        // Key 2 again restores normal play, and p falls back onto the floor.
        key(2);
        TestHost.frames(10);
        assertEquals(PlayTest.FLOOR, p.y);
        key(0);
    }

    @Test
    public void invincibilityStompsOnEveryContactAndStopsAtTheMapBottom() {
        PlayTest.play(PlayTest.map());
        enter(CODE);
        key(3);
        String[] rows = PlayTest.map();
        // Rows 14 and 15 become empty, so the rebuilt stage has no floor. The same player stays at
        // the map bottom, y 16 * 1024, instead of being replaced.
        rows[14] = rows[15] = rows[0];
        Actor p = PlayTest.play(rows, "MoleEnemy 10752 16384 0 0 0 0 0");
        TestHost.frames(30);
        assertEquals(16 * 1024, p.y);
        assertSame(p, GameObject.player);
        p.setPosition(10752, 16 * 1024);
        TestHost.frames(20);
        assertTrue(((Enemy) PlayTest.object(0)).dead);
        key(0);
        assertFalse(GameScene.cheatInvincible);
    }

    @Test
    public void passingTheStageClearsItAndCollisionRectsToggle() {
        PlayTest.play(PlayTest.map());
        Records.bestTimes[0] = 0;
        enter(CODE);
        key(5);
        assertTrue(DebugOptions.showCollisionRects);
        key(5);
        assertFalse(DebugOptions.showCollisionRects);
        // Key 6 leaves the overlay hidden, so the following key 4 does nothing; once the overlay
        // is reopened, key 4 ends the stage and the next frame stores a time.
        key(6);
        assertFalse(overlayShown());
        key(4);
        assertEquals(0, PlayScene.state);
        enter(CODE);
        key(4);
        assertEquals(4, PlayScene.state);
        TestHost.frame(0);
        assertTrue(Records.bestTimes[0] > 0);
        key(0);
    }
}
