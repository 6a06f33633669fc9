/**
 * The stage table: 8 stages, two acts in each of 4 zones, and how far the player has unlocked.
 */
public final class StageInfo {

    public static int stageCount = 8;
    /**
     * Highest unlocked stage index; the level lists run from 0 to it. GameData loads and saves it
     * with the progress record.
     */
    public static int unlockedStage = 0;

    public static void load() {
        // The table is fixed; nothing to read. The unlocked stage comes from GameData.init.
    }

    /**
     * The SoundManager bgm index of the current level's zone: zone z plays tune z.
     */
    public static int stageBgm() {
        return GameData.currentLevel / 2;
    }
}
