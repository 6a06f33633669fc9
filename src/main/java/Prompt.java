// SKELETON: to be written by the menu helper
public final class Prompt {
    public static void draw(GameGraphics g, int w, int h) { }
    public static void accept() { }
    public static void decline() { }
    public static int result() { return 0; }
    public static void pause() { }
    public static void resume() { }
}
