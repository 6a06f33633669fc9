// SKELETON: to be written by the progress helper
public final class Records {
    public static void prepare() { }
    public static void clear(int n) { }
    public static void drawTime(GameGraphics g, int time, int x, int y) { }
}
