/*
 * Routes the host's lifecycle and paint callbacks into the static game scene. Starting loads
 * resources, enters scene 0 and records the app version. Pausing drops key input before pausing
 * the game.
 */
public final class AppController implements AppLifecycle, UiConstants {

    private GloftSOAD midlet;
    /**
     * Stays an empty string when the version property is absent.
     */
    public static String version = "";

    public AppController(GloftSOAD midlet) {
        this.midlet = midlet;
    }

    public final void onStart() {
        GameScene.loadResources();
        GameScene.switchScene(0);

        String ver = midlet.getAppProperty("MIDlet-Version");
        if(ver != null) {
            version = ver;
        }
    }

    public final void onPause() {
        // Clearing keys first stops input held at pause time from carrying over.
        Keys.clear();
        GameScene.pauseGame();
    }

    public final void paint(GameGraphics graphics) {
        // The colour is set to 0 before the scene is painted.
        graphics.setColor(0);
        GameScene.paintGame(graphics);
    }

    public final void onFrame() {
        GameScene.updateGame();
    }

    public final void onResume() {
        GameScene.resumeGame();
    }
}
