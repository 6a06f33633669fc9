import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas: runs the frame loop, turns key codes into Keys bits and holds the screen
 * metrics every scene lays itself out by. The metrics are set in the constructor, before any scene
 * class is touched.
 */
public final class MainCanvas extends Canvas implements Runnable {

    public static int screenWidth;
    public static int screenHeight;
    public static int textBoxWidth;
    public static int textCenterOffset;
    public static int fontHeight;
    public static int fontAscent;
    public static int itemSpacing;
    public static boolean smallScreen;
    public static int rowHeight;
    public static int textMargin;
    public static int textAreaHeight;
    public static int listRowSpacing;
    /**
     * Milliseconds a frame takes at least.
     */
    private static final int FRAME_TIME = 50;

    private AppLifecycle lifecycle;
    private GameGraphics graphics = new GameGraphics(null);
    private volatile boolean running;

    public MainCanvas() {
        setFullScreenMode(true);
        ResourceLoader.canvas = this;
        initMetrics(getWidth(), getHeight());
    }

    private static void initMetrics(int width, int height) {
        Font font = Font.getDefaultFont();
        screenWidth = width;
        screenHeight = height;
        fontHeight = font.getHeight();
        fontAscent = font.getBaselinePosition();
        textCenterOffset = fontHeight >> 1;
        textBoxWidth = width - 20;
        itemSpacing = fontHeight + 6;
        smallScreen = width < 176 || height < 208;
        rowHeight = fontHeight >> 1;
        textMargin = 4;
        textAreaHeight = height - 54 - 30 - 16;
        listRowSpacing = fontHeight + 8;
    }

    /**
     * Hands the callbacks to lifecycle and starts the frame loop on its own thread.
     */
    public final void start(AppLifecycle lifecycle) {
        this.lifecycle = lifecycle;
        this.running = true;
        new Thread(this).start();
    }

    public final void stop() {
        this.running = false;
    }

    public final void run() {
        while (this.running) {
            long start = System.currentTimeMillis();
            Keys.poll();
            this.lifecycle.onFrame();
            repaint();
            serviceRepaints();
            long left = FRAME_TIME - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(left > 1 ? left : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    protected final void paint(Graphics g) {
        if (this.lifecycle != null) {
            this.graphics.graphics = g;
            this.lifecycle.paint(this.graphics);
        }
    }

    protected final void hideNotify() {
        if (this.lifecycle != null) {
            this.lifecycle.onPause();
        }
    }

    protected final void showNotify() {
        if (this.lifecycle != null) {
            this.lifecycle.onResume();
        }
    }

    protected final void keyPressed(int keyCode) {
        Keys.press(keyBits(keyCode));
    }

    protected final void keyReleased(int keyCode) {
        Keys.release(keyBits(keyCode));
    }

    /**
     * The Keys bits of one key: soft keys -6/-7 and clear -8, the number keys and * #, then the
     * game action of any other key. In play, fire also sets the jump bit 0x1000000 and keys 1
     * and 3 the jump bit 0x2000000.
     */
    private int keyBits(int keyCode) {
        int bits = 0;
        switch (keyCode) {
            case -6:
                return 1;
            case -7:
                return 2;
            case -8:
                return 524288;
            case KEY_STAR:
                return 65536;
            case KEY_POUND:
                return 262144;
            case KEY_NUM0:
                return 131072;
        }
        if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9) {
            bits = 128 << (keyCode - KEY_NUM1);
        } else {
            int action = 0;
            try {
                action = getGameAction(keyCode);
            } catch (Exception e) {
            }
            switch (action) {
                case UP:
                    bits = 4;
                    break;
                case DOWN:
                    bits = 8;
                    break;
                case LEFT:
                    bits = 16;
                    break;
                case RIGHT:
                    bits = 32;
                    break;
                case FIRE:
                    bits = 64;
                    break;
            }
        }
        if (GameScene.getSceneId() == 1) {
            if ((bits & Keys.fire) != 0) {
                bits |= 0x1000000;
            }
            if ((bits & (128 | 512)) != 0) {
                bits |= 0x2000000;
            }
        }
        return bits;
    }
}
