/**
 * Base of the stage's gimmicks. The third and fourth stage values give its area: it starts cols
 * steps of 512 right of x and is width wide (the fourth value counts steps of 512).
 */
public class Gimmick extends GameObject {

    public int cols;
    public int width;

    public Gimmick(int x, int y, int col, int widthSteps, int parameterType, int reserved1, int reserved2) {
        super(x, y, col, widthSteps, parameterType, reserved1, reserved2);
        this.cols = col;
        this.width = widthSteps << 9;
    }
}
