/*
 * Builds small stages as text and plays them frame by frame. map gives 16 rows of 40 columns: '.'
 * is empty, '#' is solid, rows 14 and 15 are floor, and '@' marks the player's start. play loads
 * level 0 through scene 1, then replaces its stage with these rows and optional object lines, each
 * a class name followed by numbers beginning with x and y. A tile is 1024 units wide. The tests
 * then send key masks per frame and check positions, velocities and flags.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Play through PlayScene on small stages: 40 x 16 tiles, a floor from row 14 (its top at y 14336),
 * the player starting at column 2.
 */
public class PlayTest {

    /**
     * 14 * 1024, the top of row 14. A standing player's y equals it, so y is the player's feet.
     */
    static final int FLOOR = 14336;

    static String[] map() {
        String[] rows = new String[16];
        for (int row = 0; row < 16; row++) {
            rows[row] = (row < 14 ? "........................................" : "########################################");
        }
        // '@' at column 2 of row 13, just above the floor, is the player's start.
        rows[13] = "..@" + rows[0].substring(3);
        return rows;
    }

    /**
     * Fills the inclusive rectangle of columns col0..col1 and rows row0..row1; each row string is
     * rebuilt from a char array.
     */
    static void solid(String[] rows, int col0, int col1, int row0, int row1) {
        for (int row = row0; row <= row1; row++) {
            char[] cells = rows[row].toCharArray();
            for (int col = col0; col <= col1; col++) {
                cells[col] = '#';
            }
            rows[row] = new String(cells);
        }
    }

    /**
     * Enters scene 1 on level 0 and replaces its stage; returns the player.
     */
    static Actor play(String[] rows, String... objects) {
        TestHost.start();
        Session.mode = 0;
        GameData.selectLevel(0);
        GameScene.switchScene(1);
        // PlayScene.build reads, in this order, the tile rows, one empty line, then one line per
        // object.
        String[] lines = new String[rows.length + 1 + objects.length];
        System.arraycopy(rows, 0, lines, 0, rows.length);
        lines[rows.length] = "";
        System.arraycopy(objects, 0, lines, rows.length + 1, objects.length);
        PlayScene.build(lines);
        return GameObject.player;
    }

    static GameObject object(int i) {
        return (GameObject) PlayScene.objects.elementAt(i);
    }

    static void hold(int keys, int frames) {
        for (int i = 0; i < frames; i++) {
            TestHost.frame(keys);
        }
    }

    @Test
    public void playerRunsJumpsAndLandsWithTheCameraFollowing() {
        Actor p = play(map());
        int x0 = p.x;
        hold(Keys.right, 30);
        assertTrue(p.x > x0 + 8000);
        assertEquals(FLOOR, p.y);
        // The camera keeps the player screenWidth * 32 units right of its left edge.
        assertEquals(p.x - (MainCanvas.screenWidth << 5), GameObject.cameraX);
        TestHost.frame(Keys.fire);
        assertTrue(p.y < FLOOR - 512);
        TestHost.frames(40);
        assertEquals(FLOOR, p.y);
        assertTrue(p.grounded);
        assertNotNull(TestHost.paint());
    }

    @Test
    public void tilesStopThePlayerOnEverySide() {
        String[] rows = map();
        // A two-tile wall in column 6 (rows 12 and 13) and a ceiling over columns 0 to 5 in row
        // 10.
        solid(rows, 6, 6, 12, 13);
        solid(rows, 0, 5, 10, 10);
        Actor p = play(rows);
        hold(Keys.right, 30);
        // x is the player's centre: it stops HALF_WIDTH short of the wall face at 6 * 1024 = 6144.
        assertEquals(6144 - Actor.HALF_WIDTH, p.x);
        TestHost.frame(Keys.fire);
        TestHost.frame(0);
        // The jump ends with the head against the ceiling's underside at 11 * 1024 = 11264, so the
        // feet are HEIGHT below it.
        assertEquals(11264 + Actor.HEIGHT, p.y);
        hold(Keys.left, 40);
        assertEquals(Actor.HALF_WIDTH, p.x);
        assertEquals(FLOOR, p.y);
    }

    @Test
    public void fallingPlatformFallsAfter20FramesCarryingItsRiderAndHidesAfterReset() {
        // The platform stays put for 20 frames of standing, then its first fall step is one frame
        // of gravity, and the rider moves with it.
        Actor p = play(map(), "FallingPlatform 10240 12288 0 6 0 0 0");
        GameObject platform = object(0);
        p.setPosition(11264, 12288);
        TestHost.frame(0);
        assertTrue(p.standsOn(platform));
        TestHost.frames(19);
        assertEquals(12288, platform.y);
        TestHost.frame(0);
        assertEquals(12288 + GameObject.gravity, platform.y);
        assertEquals(platform.y, p.y);
        assertTrue(p.carried);
        // the rider stops on the floor, the platform falls out of the sensor and is reset
        TestHost.frames(40);
        assertEquals(FLOOR, p.y);
        // After the reset the platform is back at its start but not solid: a player put there
        // falls to the floor.
        assertEquals(12288, platform.y);
        p.setPosition(11264, 12288);
        TestHost.frames(20);
        assertEquals(FLOOR, p.y);
        // once its start has been out of the sensor it is back
        p.setPosition(26000, FLOOR);
        TestHost.frames(3);
        p.setPosition(11264, 8192);
        TestHost.frames(15);
        assertEquals(12288, p.y);
    }

    @Test
    public void moleHidesThenPopsOutBouncingThePlayerUntilStomped() {
        Actor p = play(map(), "MoleEnemy 10752 14336 0 0 0 0 0");
        Enemy mole = (Enemy) object(0);
        p.setPosition(10752, FLOOR);
        // For 16 frames the mole leaves the player alone; the 17th bounces it up at -768. A fall
        // onto it at speed 300 then kills it.
        TestHost.frames(16);
        assertEquals(0, p.velX);
        TestHost.frame(0);
        assertEquals(-768, p.velY);
        p.setPosition(10752, FLOOR - 1700);
        p.velY = 300;
        TestHost.frame(0);
        assertTrue(mole.dead);
    }

    @Test
    public void railCarriesThePlayerRightUntilUpLaunchesOrDownDrops() {
        Actor p = play(map(), "NejiGimmick 6144 11264 0 36 0 0 0");
        p.setPosition(7000, FLOOR);
        TestHost.frame(0);
        // Fire attaches the player 2048 below the rail's y. Each frame carries it 300 units: 7000
        // to 7300, 450 with right to 7750, 150 with left to 7900.
        TestHost.frame(Keys.fire);
        assertTrue(p.carried);
        assertEquals(11264 + 2048, p.y);
        TestHost.frame(0);
        assertEquals(7300, p.x);
        TestHost.frame(Keys.right);
        assertEquals(7750, p.x);
        TestHost.frame(Keys.left);
        assertEquals(7900, p.x);
        // Up launches at -1700, and down drops at 1700; each check also includes one frame of
        // gravity.
        TestHost.frame(Keys.up);
        assertFalse(p.carried);
        assertEquals(-1700 + GameObject.gravity, p.velY);
        for (int i = 0; i < 60 && !p.carried; i++) {
            TestHost.frame(0);
        }
        assertTrue(p.carried);
        TestHost.frame(Keys.down);
        assertFalse(p.carried);
        assertEquals(1700 + GameObject.gravity, p.velY);
    }

    @Test
    public void springLaunchesAtFourThirdsOfTheLandingSpeedWithin1082And2948() {
        Actor p = play(map(), "TrampolineSpring 10240 14336 0 0 0 0 0");
        p.setPosition(10240, 13000);
        // velY is set below the landing speed by one frame of gravity. Landing at 1500 gives
        // -2000, four thirds of it; landing at 300 would give -400 but is raised to -1082, and
        // 3000 would give -4000 but is capped at -2948.
        p.velY = 1500 - GameObject.gravity;
        TestHost.frame(0);
        assertEquals(-2000, p.velY);
        p.setPosition(10240, 13500);
        p.velY = 300 - GameObject.gravity;
        TestHost.frame(0);
        assertEquals(-1082, p.velY);
        p.velY = 3000;
        object(0).onCollide(p, 1);
        assertEquals(-2948, p.velY);
    }

    @Test
    public void armGrabsFromRestLiftsToTheTopReleasesOnUpAndSinksBack() {
        Actor p = play(map(), "UpArmGimmick 10752 13312 0 0 0 0 0");
        GameObject arm = object(0);
        for (int i = 0; i < 40 && !p.carried; i++) {
            TestHost.frame(Keys.right);
        }
        // The arm holds the player 128 below its y, and 31 frames lift it 7680 units, 7.5 tiles.
        assertEquals(13312 + 128, p.y);
        TestHost.frames(31);
        assertEquals(13312 - 7680 + 128, p.y);
        TestHost.frame(Keys.up);
        assertFalse(p.carried);
        assertTrue(p.velY < 0);
        // With the player away, the arm waits at the top for ten frames and is back at its start
        // within 40 more.
        p.setPosition(30000, FLOOR);
        TestHost.frames(10);
        assertEquals(13312 - 7680, arm.y);
        TestHost.frames(40);
        assertEquals(13312, arm.y);
    }

    @Test
    public void warpReleasesACarriedPlayerAtItsBottomEdge() {
        Actor p = play(map(), "WarpTrigger 10240 8192 0 0 0 0 0");
        p.attach(object(0));
        p.setPosition(10000, 9000);
        // One frame moves the player to the warp's x and 2560 below its y, detaches it, sets
        // warped and clears its vertical speed.
        TestHost.frame(0);
        assertEquals(10240, p.x);
        assertEquals(8192 + 2560, p.y);
        assertFalse(p.carried);
        assertTrue(p.warped);
        assertEquals(0, p.velY);
    }

    @Test
    public void pipeIsSolidUntilThePlayerIsReadyThenMovesItThrough() {
        String[] rows = map();
        // A wall over columns 14 to 18 that the pipe must carry the player through; the pipe sits
        // at 11776, column 11.5.
        solid(rows, 14, 18, 0, 13);
        Actor p = play(rows, "PipeEnterEffect 11776 13568 0 1 0 0 0");
        hold(Keys.right, 40);
        // The pipe blocks the player until down is pressed; then right centres the player on it.
        assertEquals(11776 - Actor.HALF_WIDTH, p.x);
        TestHost.frame(Keys.down);
        TestHost.frame(Keys.right);
        assertEquals(0, p.state);
        assertEquals(11776, p.x);
        assertEquals(FLOOR, p.y);
        TestHost.frames(80);
        assertEquals(1, p.state);
        // After 80 frames state is 1 and the player is past column 19, on the far side of the
        // wall, still on the floor.
        assertTrue(p.x > 19 * 1024);
        assertEquals(FLOOR, p.y);
    }

    @Test
    public void reachingTheEndKeepsTheTimeUnlocksAndLeadsOn() {
        Actor p = play(map());
        Records.bestTimes[0] = 0;
        StageInfo.unlockedStage = 0;
        // The centre of the last column, 39 * 1024 + 512.
        p.setPosition(39 * 1024 + 512, FLOOR);
        TestHost.frame(0);
        assertEquals(4, PlayScene.state);
        // The frame after the stage ends stores the time and unlocks stage 1; 60 frames later
        // level 1 starts in state 0.
        TestHost.frame(0);
        assertEquals(50, Records.bestTimes[0]);
        assertEquals(1, StageInfo.unlockedStage);
        TestHost.frames(60);
        assertEquals(1, GameData.currentLevel);
        assertEquals(0, PlayScene.state);
        // time attack goes back to the stage select; story mode after the last stage to the records
        Session.mode = 1;
        PlayScene.state = 4;
        TestHost.frames(62);
        assertEquals(3, GameScene.getSceneId());
        Session.mode = 0;
        GameData.selectLevel(7);
        GameScene.switchScene(1);
        PlayScene.state = 4;
        TestHost.frames(62);
        assertEquals(4, GameScene.getSceneId());
    }

    @Test
    public void fallingBelowTheMapRestartsAndTheRightSoftKeyLeaves() {
        Actor p = play(map());
        // 3000 units below the map bottom: the stage restarts with a new player object, and the
        // frame with key value 2 then leaves for scene 2.
        p.setPosition(p.x, 16 * 1024 + 3000);
        TestHost.frame(0);
        assertNotSame(p, GameObject.player);
        assertEquals(0, PlayScene.state);
        TestHost.frame(2);
        assertEquals(2, GameScene.getSceneId());
    }
}
