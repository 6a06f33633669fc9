/*
 * Drives TitleScreen one frame at a time, with keys in and checks on static state, SystemRecord
 * settings, scroll fields and painted pixels. open puts the screen into a chosen state and gives
 * it a fresh off-screen image. menu goes from there to the main menu, and key runs one press,
 * update and paint. Tests start from the menu, choose an entry by setting selectedIndex and
 * firing, and then walk the splash, sound prompt, menu wrap, options, help, about, exit and online
 * screens. Every key goes through the shared static Keys, so only one screen is driven at a time.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import org.junit.Test;

/**
 * The title scene's screens driven through TitleScreen: keys in, one update and one paint a frame,
 * state and settings out. Main menu entries (both services offered): 0 story, 1 time attack,
 * 2 options, 3 and 4 the online services, 5 records, 6 help, 7 about, 8 exit.
 */
public class TitleScreenTest {

    /**
     * All the helpers share these. open replaces both, so each test paints into a new image.
     */
    private static Image screen;
    private static GameGraphics g;

    /**
     * TestHost.start runs first so the MIDlet is up before the image is sized from MainCanvas. The
     * state is set before the constructor and onEnterScene, so the screen enters in that state.
     */
    private static TitleScreen open(int state) {
        TestHost.start();
        screen = Image.createImage(MainCanvas.screenWidth, MainCanvas.screenHeight);
        g = new GameGraphics(screen.getGraphics());
        TitleScreen.state = state;
        TitleScreen t = new TitleScreen();
        t.onEnterScene();
        return t;
    }

    private static TitleScreen menu() {
        // State 2 plus one fire gives state 3, the main menu, as the first test shows.
        TitleScreen t = open(2);
        key(t, Keys.fire);
        return t;
    }

    /**
     * Press, poll, then release makes the bits count as new for exactly one update, the same order
     * as TestHost.frame. One paint follows.
     */
    private static void key(TitleScreen t, int keys) {
        Keys.press(keys);
        Keys.poll();
        Keys.release(keys);
        t.updateLogic();
        t.paint(g);
    }

    private static void paint(TitleScreen t, int frames) {
        for (int i = 0; i < frames; ++i) {
            t.paint(g);
        }
    }

    /**
     * Sets the selection directly and fires, so no navigation keys are needed.
     */
    private static void choose(TitleScreen t, int entry) {
        t.selectedIndex = entry;
        key(t, Keys.fire);
    }

    @Test
    public void splashSoundPromptTitleAndMenu() throws Exception {
        TitleScreen t = open(0);
        key(t, 0);
        // A pause of 3.1 seconds lets the splash give way, so the next frame reaches state 1.
        Thread.sleep(3100);
        key(t, 0);
        assertEquals(1, TitleScreen.state);
        SystemRecord.volume = 0;
        // Key 1 accepts the prompt and sets the volume from 0 to 5; key 2 below declines it.
        key(t, 1);
        assertEquals(5, SystemRecord.volume);
        key(t, 0);
        assertEquals(2, TitleScreen.state);
        key(t, Keys.fire);
        assertEquals(3, TitleScreen.state);
        // Nine items match the nine entries listed above, with both services offered.
        assertEquals(9, t.items.length);
        // a declined prompt turns volume and effects off
        TitleScreen.state = 1;
        SystemRecord.sfxFlag = 1;
        key(t, 2);
        key(t, 0);
        assertEquals(0, SystemRecord.volume);
        assertEquals(0, SystemRecord.sfxFlag);
        assertEquals(2, TitleScreen.state);
    }

    @Test
    public void mainMenuWrapsAroundBothWays() {
        TitleScreen t = menu();
        // Up from 0 wraps to 8. The down pressed straight after it leaves 8 in place, and it is
        // taken only after twelve paint-only frames, when it wraps to 0.
        key(t, Keys.up);
        assertEquals(8, t.selectedIndex);
        key(t, Keys.down);
        assertEquals(8, t.selectedIndex);
        paint(t, 12);
        key(t, Keys.down);
        assertEquals(0, t.selectedIndex);
        // the window shows the entries either side of the selection: entry 3's badge only from 2 on
        paint(t, 12);
        assertFalse(newBadgeShown());
        t.selectedIndex = 2;
        paint(t, 1);
        assertTrue(newBadgeShown());
    }

    /**
     * Scans every pixel and returns true at the first exact match of the badge colour, with alpha
     * ignored.
     */
    private static boolean newBadgeShown() {
        int[] pixels = new int[MainCanvas.screenWidth * MainCanvas.screenHeight];
        screen.getRGB(pixels, 0, MainCanvas.screenWidth, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        for (int i = 0; i < pixels.length; ++i) {
            if ((pixels[i] & 0xffffff) == 0xe02020) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void optionsClampVolumeMuteAtZeroAndSave() {
        SystemRecord.volume = 10;
        SystemRecord.sfxFlag = 1;
        SystemRecord.musicFlag = 1;
        SoundManager.getInstance().setVolume(10);
        TitleScreen t = menu();
        choose(t, 2);
        // Entry 2 opens options (state 11). The first fire turns music off, so the clip stops and
        // playBgm(0) starts nothing.
        assertEquals(11, TitleScreen.state);
        SoundManager.getInstance().playBgm(4);
        key(t, Keys.fire);
        assertEquals(0, SystemRecord.musicFlag);
        // Music Off stops the tune and starts none later; On plays the menu tune again
        assertNull(AudioPlayer.musicClip);
        SoundManager.getInstance().playBgm(0);
        assertNull(AudioPlayer.musicClip);
        key(t, Keys.fire);
        assertEquals("/mid/bgm_04_zoneselect.mid", AudioPlayer.musicClip.path);
        key(t, Keys.fire);
        key(t, Keys.down);
        paint(t, 10);
        // Right at volume 10 stays at 10. Each of the eleven lefts below is followed by an idle
        // frame, taking the volume to 0 and clearing sfxFlag on the way.
        key(t, Keys.right);
        assertEquals(10, SystemRecord.volume);
        for (int i = 0; i < 11; ++i) {
            key(t, Keys.left);
            key(t, 0);
        }
        assertEquals(0, SystemRecord.volume);
        assertEquals(0, SystemRecord.sfxFlag);
        key(t, Keys.down);
        // Firing on effects while the volume is 0 leaves sfxFlag at 0. A right from 0 then gives
        // volume 1.
        key(t, Keys.fire);
        assertEquals(0, SystemRecord.sfxFlag);
        key(t, Keys.up);
        paint(t, 10);
        key(t, Keys.right);
        assertEquals(1, SystemRecord.volume);
        // reset data: back leaves its dialog, yes resets and raises the hint
        key(t, Keys.down);
        key(t, Keys.down);
        key(t, Keys.down);
        // Three downs reach reset data (state 19). Key 2 backs out to 11; fire, left and fire
        // confirm, return to 11 and raise the hint box above its hidden y.
        key(t, Keys.fire);
        assertEquals(19, TitleScreen.state);
        key(t, 2);
        assertEquals(11, TitleScreen.state);
        key(t, Keys.fire);
        key(t, Keys.left);
        key(t, Keys.fire);
        assertEquals(11, TitleScreen.state);
        paint(t, 10);
        assertTrue(GameScene.hintBoxY < GameScene.hintHiddenY);
        key(t, 2);
        assertEquals(3, TitleScreen.state);
        // Changing the fields and then loading shows that the saved volume 1 and music 0 were
        // stored.
        SystemRecord.volume = 7;
        SystemRecord.musicFlag = 1;
        SystemRecord.load();
        assertEquals(1, SystemRecord.volume);
        assertEquals(0, SystemRecord.musicFlag);
    }

    @Test
    public void helpPagesWrapAndScroll() {
        TitleScreen t = menu();
        choose(t, 6);
        assertEquals(12, TitleScreen.state);
        // Left on the first help page (state 12) wraps to the last page, right comes back, and two
        // downs allow scrolling up.
        String first = GameScene.wrappedLines[0];
        key(t, Keys.left);
        assertTrue(GameScene.helpPages[GameScene.helpPages.length - 1].startsWith(GameScene.wrappedLines[0]));
        key(t, Keys.right);
        assertEquals(first, GameScene.wrappedLines[0]);
        assertFalse(DrawUtil.canScrollUp);
        key(t, Keys.down);
        key(t, Keys.down);
        assertTrue(DrawUtil.canScrollUp);
        key(t, 2);
        assertEquals(3, TitleScreen.state);
    }

    @Test
    public void aboutShowsVersionThenStaffAndRolls() {
        TitleScreen t = menu();
        choose(t, 7);
        assertEquals(13, TitleScreen.state);
        String[] lines = GameScene.wrappedLines;
        // The version appears after the start of the first line, and staffLines[29] ends the text.
        // One down scrolls by 6.
        assertTrue(lines[0].indexOf(AppController.version) > 0);
        assertEquals(Credits.staffLines[29], lines[lines.length - 1]);
        int y = DrawUtil.scrollY;
        key(t, Keys.down);
        assertEquals(y + 6, DrawUtil.scrollY);
        key(t, 2);
        assertEquals(3, TitleScreen.state);
    }

    @Test
    public void exitAsksFirstAndBackKeepsTheMenu() {
        TitleScreen t = menu();
        // The exit dialog (state 14) opens with selection 1. Key 2 returns to the menu; left then
        // fire goes on to state 15.
        choose(t, 8);
        assertEquals(14, TitleScreen.state);
        assertEquals(1, t.selectedIndex);
        key(t, 2);
        assertEquals(3, TitleScreen.state);
        choose(t, 8);
        key(t, Keys.left);
        key(t, Keys.fire);
        assertEquals(15, TitleScreen.state);
    }

    @Test
    public void onlineServicesOpenAndCloseOnTheRightSoftKey() {
        // Entries 3 and 4 open states 8 and 9. Platform stays busy through an idle frame and a
        // fire, and only key 2 closes it and returns to the menu.
        for (int entry = 3; entry <= 4; ++entry) {
            TitleScreen t = menu();
            choose(t, entry);
            assertEquals(entry + 5, TitleScreen.state);
            key(t, 0);
            assertTrue(Platform.isBusy());
            key(t, Keys.fire);
            assertEquals(entry + 5, TitleScreen.state);
            key(t, 2);
            assertEquals(3, TitleScreen.state);
            assertFalse(Platform.isBusy());
        }
    }
}
