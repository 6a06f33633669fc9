import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The drawing surface handed to every paint: wraps the lcdui Graphics of the current frame.
 */
public final class GameGraphics {

    public Graphics graphics;

    public GameGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    public final void setColor(int rgb) {
        this.graphics.setColor(rgb);
    }

    public final void setColor(int r, int g, int b) {
        this.graphics.setColor(r, g, b);
    }

    public final void fillRect(int x, int y, int w, int h) {
        this.graphics.fillRect(x, y, w, h);
    }

    public final void drawString(String s, int x, int y, int anchor) {
        this.graphics.drawString(s, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    public final void setClip(int x, int y, int w, int h) {
        this.graphics.setClip(x, y, w, h);
    }

    // a missing picture is skipped
    public final void drawPicture(GameImage picture, int x, int y, int anchor) {
        if (picture != null && picture.image != null) {
            this.graphics.drawImage(picture.image, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
        }
    }

    /**
     * Width in pixels of s in the game's one font; the font number is kept for the callers.
     */
    public static int textWidth(int font, String s) {
        return Font.getDefaultFont().stringWidth(s);
    }
}
