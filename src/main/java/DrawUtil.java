import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * Drawing and text helpers every scene shares: outlined text in the game's one font with an
 * optional palette, word wrapping with '|' as a forced line break, the scrolling text block of the
 * help pages and the rolling text of About, and the easing steps the menus slide with. The layout
 * is drawn for the 176 x 220 screen, so the scaling functions return their value unchanged.
 */
public final class DrawUtil {

    /**
     * Scroll position of the text block (help) or the rolling text (About), in pixels.
     */
    public static int scrollY;
    /**
     * Height in pixels of the rolling text, set by endLayout.
     */
    public static int textHeight;
    public static boolean canScrollUp;
    public static boolean canScrollDown;
    /**
     * Fill colours of palettes 1 to 4: highlighted, warning, locked, special. Palette 0 keeps the
     * colour the caller gives.
     */
    private static final int[] PALETTES = { 0, 0xf89800, 0xe00000, 0xa0a0a0, 0x00c000 };
    private static int palette;
    private static int wrappedCount;

    public static int scale(int v) {
        return v;
    }

    public static int scaleSize(int v, boolean round) {
        return v;
    }

    public static int convert(int v) {
        return v;
    }

    /**
     * One easing step from cur toward target: the distance divided by div, at least min, never
     * past the target.
     */
    public static int approach(int cur, int target, int min, int div) {
        return approach(cur, target, min, Integer.MAX_VALUE, div);
    }

    /**
     * As approach, with the step also held to at most max.
     */
    public static int approach(int cur, int target, int min, int max, int div) {
        int distance = Math.abs(target - cur);
        int step = distance / div;
        step = step < min ? min : step > max ? max : step;
        if (step >= distance) {
            return target;
        }
        return target > cur ? cur + step : cur - step;
    }

    /**
     * One step from cur toward to: the distance already gone from from, divided by div, at least
     * min, so the move speeds up as it leaves; never past to.
     */
    public static int moveAway(int cur, int from, int to, int min, int div) {
        int step = Math.abs(cur - from) / div;
        if (step < min) {
            step = min;
        }
        if (step >= Math.abs(to - cur)) {
            return to;
        }
        return to > cur ? cur + step : cur - step;
    }

    /**
     * Colours the next text drawString draws with palette p (1 to 4); 0 keeps the caller's colour.
     */
    public static void setPalette(int p) {
        palette = p;
    }

    public static void setClip(GameGraphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public static void fillRect(GameGraphics g, int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    // a missing picture is skipped
    public static void drawImage(GameGraphics g, GameImage img, int x, int y, int anchor) {
        g.drawPicture(img, x, y, anchor);
    }

    public static void drawRegion(GameGraphics g, GameImage img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
        if (img != null) {
            g.graphics.drawRegion(img.image, sx, sy, w, h, transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
        }
    }

    public static int textWidth(int font, String s) {
        return GameGraphics.textWidth(font, s);
    }

    /**
     * Text in color with a one-pixel outline, or in the palette's colour when one is set (the
     * palette then lapses). A vertically centred anchor centres the font height on y.
     */
    public static void drawString(GameGraphics g, String s, int x, int y, int anchor, int color, int outline) {
        if (palette != 0) {
            color = PALETTES[palette];
            palette = 0;
        }
        if (anchor == 0) {
            anchor = Graphics.TOP | Graphics.LEFT;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
            y -= MainCanvas.fontHeight >> 1;
        }
        Graphics graphics = g.graphics;
        if (outline != color) {
            graphics.setColor(outline);
            graphics.drawString(s, x - 1, y, anchor);
            graphics.drawString(s, x + 1, y, anchor);
            graphics.drawString(s, x, y - 1, anchor);
            graphics.drawString(s, x, y + 1, anchor);
        }
        graphics.setColor(color);
        graphics.drawString(s, x, y, anchor);
    }

    /**
     * Replaces "{0}" in s with arg.
     */
    public static String format(String s, String arg) {
        int at = s.indexOf("{0}");
        return at < 0 ? s : s.substring(0, at) + arg + s.substring(at + 3);
    }

    /**
     * Lines of text no wider than width: '|' breaks the line ("||" leaves an empty line between
     * paragraphs) and words move to the next line when the line is full. Never empty.
     */
    public static String[] wrapText(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        while (true) {
            int bar = text.indexOf('|', start);
            String part = bar < 0 ? text.substring(start) : text.substring(start, bar);
            String line = "";
            int wordStart = 0;
            while (wordStart <= part.length()) {
                int wordEnd = part.indexOf(' ', wordStart);
                if (wordEnd < 0) {
                    wordEnd = part.length();
                }
                String word = part.substring(wordStart, wordEnd);
                String longer = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && textWidth(0, longer) > width) {
                    lines.addElement(line);
                    line = word;
                } else {
                    line = longer;
                }
                wordStart = wordEnd + 1;
            }
            lines.addElement(line);
            if (bar < 0) {
                break;
            }
            start = bar + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        wrappedCount = result.length;
        return result;
    }

    /**
     * A help page's title: its first line, trimmed.
     */
    public static String extractTitle(String s) {
        return s.trim();
    }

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
        Vector lines = new Vector();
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

    public static void resetScroll() {
        scrollY = 0;
    }

    /**
     * Moves the text block 4 pixels a frame while down or up is held and there is more to see.
     */
    public static void scrollText(boolean down, boolean up) {
        if (down && canScrollDown) {
            scrollY += 4;
        } else if (up && canScrollUp) {
            scrollY -= 4;
        }
    }

    /**
     * The text block of a help page: lines from first on, one LINE_HEIGHT apart, the first
     * baseline one line below y (line 0, the title, is drawn by the caller with its baseline at y),
     * shifted up by scrollY and clipped to the h pixels below y. Sets canScrollUp/Down.
     */
    public static void drawTextBlock(GameGraphics g, String[] lines, int x, int y, int w, int h, int first, boolean outlined, int color, int outline, int font) {
        int top = y + UiConstants.LINE_HEIGHT - MainCanvas.fontAscent;
        int visible = y + h - top;
        int most = (lines.length - first) * UiConstants.LINE_HEIGHT - visible;
        scrollY = scrollY > most ? most : scrollY;
        scrollY = scrollY < 0 ? 0 : scrollY;
        canScrollUp = scrollY > 0;
        canScrollDown = scrollY < most;
        g.setClip(x, top, w, visible);
        for (int i = first; i < lines.length; ++i) {
            int lineTop = top + (i - first) * UiConstants.LINE_HEIGHT - scrollY;
            if (lineTop > top - UiConstants.LINE_HEIGHT && lineTop < top + visible) {
                drawString(g, lines[i], x, lineTop, Graphics.TOP | Graphics.LEFT, color, outlined ? outline : color);
            }
        }
        g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
    }

    /**
     * Starts the rolling text of About just below its area.
     */
    public static void beginLayout() {
        scrollY = -MainCanvas.textAreaHeight;
    }

    /**
     * Takes the height of the text wrapped since beginLayout as the height of the roll.
     */
    public static void endLayout() {
        textHeight = wrappedCount * UiConstants.LINE_HEIGHT;
    }

    /**
     * The rolling text: lines centred in the area, the first one's top scrollY above y. Each call
     * rolls it up 2 pixels; once it has left the top it starts again below the area.
     */
    public static void drawScrolling(GameGraphics g, String[] lines, int x, int y, int w, int h, int color, int outline, int font) {
        g.setClip(x, y, w, h);
        for (int i = 0; i < lines.length; ++i) {
            int lineTop = y + i * UiConstants.LINE_HEIGHT - scrollY;
            if (lineTop > y - UiConstants.LINE_HEIGHT && lineTop < y + h) {
                drawString(g, lines[i], x + (w >> 1), lineTop, Graphics.TOP | Graphics.HCENTER, color, outline);
            }
        }
        g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        scrollY += 2;
        if (scrollY > textHeight) {
            scrollY = -h;
        }
    }
}
