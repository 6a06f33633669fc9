/**
 * Layout constants shared by the controller and every scene, fixed for the 176 x 220 screen.
 */
public interface UiConstants {

    /**
     * Height of one text line in pixels.
     */
    int LINE_HEIGHT = 20;
}
