/**
 * The best time of every stage, in milliseconds (0 = no time yet), and how a time is drawn.
 */
public final class Records {

    public static int[] bestTimes = new int[StageInfo.stageCount];

    public static void prepare() {
        // A story run keeps nothing of its own: each cleared stage goes to GameData.completeStage.
    }

    /**
     * Clears the best times from stage first to the last.
     */
    public static void clear(int first) {
        for (int stage = first; stage < bestTimes.length; stage++) {
            bestTimes[stage] = 0;
        }
    }

    /**
     * Draws the time as m'ss"cc, or --'--"-- when there is none, starting at x and centered on y.
     */
    public static void drawTime(GameGraphics g, int time, int x, int y) {
        String text = "--'--\"--";
        if (time != 0) {
            int seconds = time / 1000 % 60;
            int hundredths = time / 10 % 100;
            text = time / 60000 + (seconds < 10 ? "'0" : "'") + seconds + (hundredths < 10 ? "\"0" : "\"") + hundredths;
        }
        GameScene.drawText(g, text, x, y, 20);
    }
}
