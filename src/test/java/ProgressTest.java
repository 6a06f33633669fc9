/*
 * Runs the title and stage-select menus and GameData's saved progress. settle paints before each
 * of 30 frames so menu slide-ins finish before keys are read, and menu re-enters the title through
 * scene 4. The first test unlocks stages and checks the level lists and continue; the second
 * saves, clears memory, reloads with GameData.init, then resets and damages the record.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ProgressTest {

    // frames with paints between them, as the canvas runs them (the paints end the menus' slide-ins)
    private static void settle() {
        for (int i = 0; i < 30; ++i) {
            TestHost.paint();
            TestHost.frame(0);
        }
    }

    private static void menu() {
        GameScene.switchScene(4);
        GameScene.switchScene(2);
        settle();
    }

    @Test
    public void clearedStageUnlocksNextInBothListsAndContinueResumesIt() {
        TestHost.start();
        Records.clear(0);
        GameData.clearProgress();
        // An empty saved record, so "start" finds nothing to continue.
        GameData.saveProgress();
        menu();
        TestHost.frame(Keys.fire);
        assertEquals("start with nothing saved opens the level list", 16, TitleScreen.state);
        settle();
        // With only stage 0 unlocked, down wraps back to it.
        TestHost.frame(Keys.down);
        TestHost.frame(Keys.fire);
        assertEquals(1, GameScene.getSceneId());
        assertEquals(0, GameData.currentLevel);
        assertEquals(0, Session.mode);
        GameData.completeStage(83450);

        GameScene.switchScene(3);
        settle();
        // The list now holds stages 0 and 1, so up from stage 0 wraps to stage 1.
        TestHost.frame(Keys.up);
        TestHost.frame(Keys.fire);
        assertEquals(1, GameScene.getSceneId());
        assertEquals("stage 1 unlocked: up wraps to it", 1, GameData.currentLevel);
        assertEquals(1, Session.mode);
        assertEquals(83450, GameData.bestTime(0));
        GameData.completeStage(50000);

        GameScene.switchScene(3);
        settle();
        // With stages 0 to 2 unlocked, up reaches stage 2 and down wraps from it to 0.
        TestHost.frame(Keys.up);
        TestHost.frame(Keys.down);
        TestHost.frame(Keys.fire);
        assertEquals("stage 2 unlocked, down wraps from it", 0, GameData.currentLevel);

        // after time attack, "start" offers continue, which plays the saved stage in story mode
        menu();
        TestHost.frame(Keys.fire);
        // Saved progress makes "start" open continue (state 5), which resumes stage 1 in story
        // mode.
        assertEquals(5, TitleScreen.state);
        settle();
        TestHost.frame(Keys.fire);
        assertEquals(1, GameScene.getSceneId());
        assertEquals(1, GameData.currentLevel);
        assertEquals(0, Session.mode);
    }

    @Test
    public void progressSurvivesRestartResetClearsItAndBadRecordGivesNewPlayer() throws Exception {
        TestHost.start();
        Records.clear(0);
        GameData.clearProgress();
        Session.mode = 0;
        GameData.selectLevel(2);
        // Two clears of stage 2 in a row; the second, slower one must not replace 65000.
        GameData.completeStage(65000);
        GameData.completeStage(70000);
        GameData.resumePoint = 2;
        GameData.saveProgress();
        SystemRecord.volume = 3;
        SystemRecord.save();

        // a restart: everything in memory is lost, then loaded again
        GameData.clearProgress();
        Records.clear(0);
        SystemRecord.volume = 5;
        GameData.init();
        assertEquals(3, StageInfo.unlockedStage);
        // Clearing stage 2 left level 3 current and saved, and unlocked stage 3.
        assertEquals(3, GameData.currentLevel);
        assertEquals(3, GameData.savedLevel());
        assertEquals(2, GameData.resumePoint);
        assertEquals("the better time is kept", 65000, GameData.bestTime(2));
        assertEquals(3, SystemRecord.volume);

        // the last stage: nothing after it to unlock or continue
        GameData.selectLevel(7);
        GameData.completeStage(90000);
        assertEquals(7, StageInfo.unlockedStage);
        assertEquals(0, GameData.savedLevel());

        // reset data in options, then a restart
        menu();
        // Option state 19 with fire resets saved data; the reload then finds none.
        TitleScreen.state = 19;
        TestHost.frame(Keys.fire);
        GameData.init();
        assertEquals(0, StageInfo.unlockedStage);
        assertEquals(0, GameData.savedLevel());
        assertEquals(0, GameData.bestTime(2));
        assertEquals(0, GameData.bestTime(7));

        // a short record, then a missing one
        StageInfo.unlockedStage = 4;
        Records.bestTimes[1] = 500;
        ByteArrayOutputStream shortRecord = new ByteArrayOutputStream();
        // Three bytes, shorter than the record GameData expects, so init treats it as a new
        // player.
        shortRecord.write(new byte[] {4, 3, 0});
        RecordStorage.write("PROGRESS_RECORD", shortRecord);
        GameData.init();
        assertEquals(0, StageInfo.unlockedStage);
        assertEquals(0, GameData.savedLevel());
        assertEquals(0, GameData.bestTime(1));
        StageInfo.unlockedStage = 4;
        RecordStore.deleteRecordStore("PROGRESS_RECORD");
        GameData.init();
        assertEquals(0, StageInfo.unlockedStage);
    }
}
