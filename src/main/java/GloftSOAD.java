import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: the first start creates the canvas and the controller, starts the game once and
 * runs the frame loop; later starts, after pauseApp, resume the scene.
 */
public class GloftSOAD extends MIDlet {

    public static GloftSOAD instance;
    private MainCanvas canvas;
    private AppController controller;

    protected void startApp() {
        if (this.canvas == null) {
            instance = this;
            this.canvas = new MainCanvas();
            Display.getDisplay(this).setCurrent(this.canvas);
            this.controller = new AppController(this);
            this.controller.onStart();
            this.canvas.start(this.controller);
        } else {
            // The canvas is still current; setting it again would have the emulator show it and
            // then hide it, leaving the scene paused.
            this.controller.onResume();
        }
    }

    protected void pauseApp() {
        if (this.controller != null) {
            this.controller.onPause();
        }
    }

    protected void destroyApp(boolean unconditional) {
        if (this.canvas != null) {
            this.canvas.stop();
        }
    }
}
