// SKELETON: to be written by the menu helper
public final class DrawUtil {
    public static int scrollY;
    public static int textHeight;
    public static boolean canScrollUp;
    public static boolean canScrollDown;
    public static int scale(int v) { return v; }
    public static int scaleSize(int v, boolean b) { return v; }
    public static int approach(int cur, int target, int a, int b) { return target; }
    public static int approach(int cur, int target, int a, int b, int c) { return target; }
    public static int moveAway(int cur, int from, int to, int a, int b) { return to; }
    public static void setPalette(int p) { }
    public static void setClip(GameGraphics g, int x, int y, int w, int h) { }
    public static int convert(int v) { return v; }
    public static String format(String s, String arg) { return s; }
    public static void beginLayout() { }
    public static void endLayout() { }
    public static void drawScrolling(GameGraphics g, String[] lines, int x, int y, int w, int h, int color, int outline, int z) { }
    public static int textWidth(int font, String s) { return GameGraphics.textWidth(font, s); }
    public static String[] wrapText(String s, int w) { return new String[] { s }; }
    /**
     * The lines of a UTF-8 text file in the JAR, one string a line; null when there is no file.
     */
    public static String[] loadStrings(String path) {
        byte[] data = ResourceLoader.load(path);
        if (data == null) {
            return null;
        }
        String text;
        try {
            text = new String(data, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            text = new String(data);
        }
        java.util.Vector lines = new java.util.Vector();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end);
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            lines.addElement(line);
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
    public static void drawImage(GameGraphics g, GameImage img, int x, int y, int anchor) { }
    public static void drawRegion(GameGraphics g, GameImage img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) { }
    public static void fillRect(GameGraphics g, int x, int y, int w, int h) { }
    public static void drawString(GameGraphics g, String s, int x, int y, int anchor, int color, int outline) { }
    public static String extractTitle(String s) { return s; }
    public static void resetScroll() { }
    public static void scrollText(boolean down, boolean up) { }
    public static void drawTextBlock(GameGraphics g, String[] lines, int x, int y, int w, int h, int a, boolean b, int color, int outline, int z) { }
}
