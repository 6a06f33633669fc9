// SKELETON: to be written by the menu helper
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
public final class Platform {
    public static void init(MIDlet midlet, Canvas canvas, int w, int h) { }
    public static boolean hasPrimaryService() { return true; }
    public static boolean hasSecondaryService() { return true; }
    public static void openPrimary(String title, int n) { }
    public static void openSecondary() { }
    public static boolean handleKey(int keyCode) { return true; }
    public static void paint(Graphics g) { }
    public static boolean isBusy() { return false; }
    public static void drawImage(Graphics g, Image img, int x, int y, int anchor) { }
}
