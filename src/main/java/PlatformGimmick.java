/**
 * A platform (FallingPlatform's base): a box 512 tall at y over the gimmick's area, solid from
 * above. Landing on it makes it active. While the player stands on it (the subclass sets
 * ridingFlag), each move carries the player along and marks it carried.
 */
public class PlatformGimmick extends Gimmick {

    public boolean active;
    public int ridingFlag;

    public PlatformGimmick(int x, int y, int col, int row, int parameterType, int reserved1, int reserved2) {
        super(x, y, col, row, parameterType, reserved1, reserved2);
    }

    public void setBounds(int x, int y) {
        this.bounds.set(x + (this.cols << 9), y, this.width, 512);
    }

    /**
     * Solid from above only: the player lands on it and passes through it from below or a side.
     */
    public void onCollide(Actor character, int side) {
        if (side == 1) {
            character.notifyHit(side, this);
            this.active = true;
        }
    }

    public void draw(GameGraphics g) {
        g.setColor(0xc08040);
        g.fillRect(this.bounds.left - cameraX >> 6, this.bounds.top - cameraY >> 6, this.width >> 6, 8);
        this.drawBounds(g);
    }

    /**
     * The rider moves by the same step, stopping at solid tiles.
     */
    public void moveAndCollide(int oldX, int oldY, int newX, int newY) {
        this.setBounds(newX, newY);
        if (this.ridingFlag != 0) {
            player.attach(this);
            player.slideTo(player.x, player.y, player.x + newX - oldX, player.y + newY - oldY);
        } else if (player.rider == this) {
            player.carried = false;
        }
    }
}
