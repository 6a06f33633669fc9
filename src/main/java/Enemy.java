/**
 * Base of the stage's enemies: the animation shown, whether it is dead, and the spawn offset (the
 * third and fourth stage values) the enemy moves its start back by, in steps of 8.
 */
public class Enemy extends GameObject {

    public int offsetX;
    public int offsetY;
    public Animation anim;
    public boolean dead;

    public Enemy(int x, int y, int col, int row, int parameterType, int reserved1, int reserved2) {
        super(x, y, col, row, parameterType, reserved1, reserved2);
        this.offsetX = col;
        this.offsetY = row;
    }

    public void kill() {
        this.dead = true;
    }
}
