// SKELETON: to be written by the progress helper
public final class GameData {
    public static int resumePoint;
    public static void init() { SystemRecord.load(); }
    public static void selectLevel(int level) { }
    public static int savedLevel() { return 0; }
    public static int bestTime(int level) { return 0; }
    public static void drawRecords(GameGraphics g) { }
    public static void openRecords() { }
    public static void closeRecords() { }
    public static void enterStageSelect() { }
    public static void leaveStageSelect() { }
    public static void clearProgress() { }
    public static void saveProgress() { }
    public static void startGame() { }
    public static int levelNameId(int level) { return 0; }
}
