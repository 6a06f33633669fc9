// SKELETON: to be written by the progress helper
public final class StageInfo {
    public static int stageCount = 8;
    public static int unlockedStage = 0;
    public static void load() { }
    public static int stageBgm() { return 0; }
}
