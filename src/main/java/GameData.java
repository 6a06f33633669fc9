/**
 * The player's progress: the level being played, the level "continue" starts and its resume
 * point, the unlocked stage and the best times. All of it is kept as one record,
 * "PROGRESS_RECORD": unlocked stage, saved level, resume point, then one best time a stage.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class GameData {

    /**
     * The level the play scene loads.
     */
    public static int currentLevel;
    /**
     * A checkpoint within the saved level; 0 is its start.
     */
    public static int resumePoint;
    // the level "continue" starts; 0 means nothing saved
    private static int continueLevel;
    // the stage names of the records screen, while it is open
    private static String[] recordNames;

    /**
     * Loads the settings and the progress; a missing or short progress record gives a new
     * player's progress.
     */
    public static void init() {
        SystemRecord.load();
        ByteArrayInputStream stream = RecordStorage.read("PROGRESS_RECORD");
        try {
            // A null stream makes the first read throw.
            DataInputStream inputStream = new DataInputStream(stream);
            StageInfo.unlockedStage = inputStream.readByte();
            continueLevel = inputStream.readByte();
            resumePoint = inputStream.readInt();
            for (int stage = 0; stage < StageInfo.stageCount; stage++) {
                Records.bestTimes[stage] = inputStream.readInt();
            }
        } catch (Exception e) {
            clearProgress();
            Records.clear(0);
        }
        currentLevel = continueLevel;
    }

    public static void selectLevel(int level) {
        currentLevel = level;
    }

    /**
     * The level "continue" starts, 0 when nothing is saved. Continue starts play without
     * selecting a level, and every way to it asks this first, so the saved level also becomes
     * the current one here.
     */
    public static int savedLevel() {
        currentLevel = continueLevel;
        return continueLevel;
    }

    public static int bestTime(int level) {
        return Records.bestTimes[level];
    }

    /**
     * Called by the play scene when the current level is cleared in timeMillis: keeps the time if
     * it is the best, unlocks the next stage, and in story mode saves the next stage to continue
     * from (none after the last). Then saves the progress.
     */
    public static void completeStage(int timeMillis) {
        if (Records.bestTimes[currentLevel] == 0 || timeMillis < Records.bestTimes[currentLevel]) {
            Records.bestTimes[currentLevel] = timeMillis;
        }
        int next = Math.min(currentLevel + 1, StageInfo.stageCount - 1);
        if (next > StageInfo.unlockedStage) {
            StageInfo.unlockedStage = next;
        }
        if (Session.mode == 0) {
            continueLevel = next > currentLevel ? next : 0;
            resumePoint = 0;
        }
        saveProgress();
    }

    /**
     * Every stage's name and best time, one row a stage between the records screen's bands.
     */
    public static void drawRecords(GameGraphics g) {
        int spacing = (MainCanvas.screenHeight - 64) / StageInfo.stageCount;
        // the times line up on the right, as wide as the widest time
        int timeX = MainCanvas.screenWidth - 4 - DrawUtil.textWidth(0, "0'00\"00");
        for (int stage = 0; stage < StageInfo.stageCount; stage++) {
            int y = 52 + stage * spacing;
            GameScene.drawText(g, recordNames[stage], 4, y, 20);
            Records.drawTime(g, bestTime(stage), timeX, y);
        }
    }

    public static void openRecords() {
        recordNames = new String[StageInfo.stageCount];
        for (int stage = 0; stage < StageInfo.stageCount; stage++) {
            recordNames[stage] = GameScene.stringTable[levelNameId(stage)] + " " + GameScene.stringTable[14] + (stage % 2 + 1);
        }
    }

    public static void closeRecords() {
        recordNames = null;
    }

    public static void enterStageSelect() {
        // Nothing to prepare: the best times are always loaded, and savedLevel puts the current
        // level back for continue after time attack.
    }

    public static void leaveStageSelect() {
        // see enterStageSelect
    }

    /**
     * Back to a new player's progress (the best times are Records'): only stage 0 unlocked,
     * nothing saved.
     */
    public static void clearProgress() {
        StageInfo.unlockedStage = 0;
        continueLevel = 0;
        currentLevel = 0;
        resumePoint = 0;
    }

    public static void saveProgress() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream outputStream = new DataOutputStream(stream);
        try {
            outputStream.writeByte(StageInfo.unlockedStage);
            outputStream.writeByte(continueLevel);
            outputStream.writeInt(resumePoint);
            for (int stage = 0; stage < StageInfo.stageCount; stage++) {
                outputStream.writeInt(Records.bestTimes[stage]);
            }
            RecordStorage.write("PROGRESS_RECORD", stream);
        } catch (Exception e) {
            // a failed save is ignored
        }
    }

    /**
     * A story game starts at the selected level: it becomes the saved level, from its start.
     */
    public static void startGame() {
        continueLevel = currentLevel;
        resumePoint = 0;
        saveProgress();
    }

    /**
     * The string index of the level's zone name.
     */
    public static int levelNameId(int level) {
        return 30 + level / 2;
    }
}
