import javax.microedition.lcdui.Image;

/**
 * Starts the MIDlet once per test JVM in the headless emulator, stops its frame loop and lets a
 * test run frames itself: keys in, GameScene.updateGame, and a paint into an off-screen image.
 */
public final class TestHost {

    private static boolean started;
    // the scene and the picture right after the start, before any test changes them
    public static int startScene;
    public static Image startPicture;

    public static synchronized void start() {
        if (!started) {
            org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "--propertiesjad", new java.io.File("target/platformer.jad").getAbsolutePath(), "GloftSOAD"});
            GloftSOAD.instance.destroyApp(true);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
            startScene = GameScene.getSceneId();
            startPicture = paint();
            started = true;
        }
    }

    /**
     * One frame with the given key bits newly pressed (0 for none).
     */
    public static void frame(int keys) {
        Keys.press(keys);
        Keys.poll();
        Keys.release(keys);
        GameScene.updateGame();
    }

    public static void frames(int count) {
        for (int i = 0; i < count; ++i) {
            frame(0);
        }
    }

    /**
     * Paints the current scene as the canvas does and returns the picture.
     */
    public static Image paint() {
        Image image = Image.createImage(MainCanvas.screenWidth, MainCanvas.screenHeight);
        new AppController(GloftSOAD.instance).paint(new GameGraphics(image.getGraphics()));
        return image;
    }
}
