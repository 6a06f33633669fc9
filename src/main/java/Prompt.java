import javax.microedition.lcdui.Graphics;

/**
 * The yes/no prompt of the title scene: the left soft key accepts, the right one declines. result
 * reports an answer once (1 accepted, 2 declined), then 3 (closed) once, then 0 again, so the next
 * prompt is answered afresh. The first prompt asks whether to play with sound (string 10); once it
 * has closed, the prompt takes leave of the player before the game ends (string 11).
 */
public final class Prompt {

    private static int answer;
    private static int question = 10;

    public static void draw(GameGraphics g, int width, int height) {
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        String[] lines = DrawUtil.wrapText(GameScene.stringTable[question], width - 20);
        int top = height - lines.length * UiConstants.LINE_HEIGHT >> 1;
        for (int i = 0; i < lines.length; ++i) {
            DrawUtil.drawString(g, lines[i], width >> 1, top + i * UiConstants.LINE_HEIGHT, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0);
        }
        // the soft-key labels: yes on the left, no on the right
        if (question == 10) {
            DrawUtil.drawString(g, GameScene.stringTable[148], 4, height - 4, Graphics.BOTTOM | Graphics.LEFT, 0xffffff, 0);
            DrawUtil.drawString(g, GameScene.stringTable[149], width - 4, height - 4, Graphics.BOTTOM | Graphics.RIGHT, 0xffffff, 0);
        }
    }

    public static void accept() {
        if (answer == 0) {
            answer = 1;
        }
    }

    public static void decline() {
        if (answer == 0) {
            answer = 2;
        }
    }

    public static int result() {
        int result = answer;
        if (answer == 1 || answer == 2) {
            answer = 3;
        } else if (answer == 3) {
            answer = 0;
            question = 11;
        }
        return result;
    }

    /**
     * The prompt is drawn from its static state every frame, so a pause has nothing to stop.
     */
    public static void pause() {
    }

    public static void resume() {
    }
}
