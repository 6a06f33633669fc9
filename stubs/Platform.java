/*
 * Stand-in for the online promotion service the menu opens; not the real service. It offers both
 * services; while one is open it draws a plain page until the right soft key (code 26) closes it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class Platform {

    private static int width;
    private static int height;
    private static String title;

    public static void init(MIDlet midlet, Canvas canvas, int w, int h) {
        width = w;
        height = h;
    }

    public static boolean hasPrimaryService() {
        return true;
    }

    public static boolean hasSecondaryService() {
        return true;
    }

    public static void openPrimary(String pageTitle, int page) {
        title = pageTitle;
    }

    public static void openSecondary() {
        title = "Online";
    }

    /**
     * True when the key closed the page.
     */
    public static boolean handleKey(int keyCode) {
        if (keyCode == 26) {
            title = null;
            return true;
        }
        return false;
    }

    public static void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, width, height);
        g.setColor(0);
        g.drawString(title, width >> 1, 20, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Not available offline.", width >> 1, height >> 1, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Back", width - 4, height - 4, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public static boolean isBusy() {
        return title != null;
    }

    public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        g.drawImage(img, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }
}
