/**
 * The host callbacks the canvas forwards to the controller: onStart once at start, onFrame once a
 * frame, paint from Canvas.paint, onPause when the canvas is hidden or the app paused, onResume
 * when the canvas is shown again or the app started again after a pause.
 */
public interface AppLifecycle {

    void onStart();

    void onFrame();

    void paint(GameGraphics graphics);

    void onPause();

    void onResume();
}
