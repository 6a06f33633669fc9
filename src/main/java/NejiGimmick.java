/**
 * Runs a rail that carries the player along beneath it. A first contact after being touched
 * attaches the player 2048 below the rail and sets the triggered flag. While triggered, each
 * update slides the player right, with speed changed by left or right input and capped at the
 * rail's right edge. Up or jump input launches the player upward, and down input drops them;
 * either one clears the flag.
 */
final class NejiGimmick extends Gimmick {

    private boolean triggered = false;
    public static AnimationLoader nejiCache;
    private Animation nejiAnim;

    protected NejiGimmick(int x, int y, int col, int row, int parameterType, int reserved1, int reserved2) {
        super(x, y, col, row, parameterType, reserved1, reserved2);
        if (nejiCache == null) {
            nejiCache = new AnimationLoader("/animation/neji_patch");
        }

        nejiAnim = nejiCache.create(0, true, 0);
        nejiAnim.setLoop(true);
    }

    public final void setBounds(int x, int y) {
        // Uses the instance's own x and y rather than the arguments, starting cols × 512 to the
        // right of x.
        this.bounds.set(this.x + (this.cols << 9), this.y, this.width, 512);
    }

    public final void draw(GameGraphics graphics) {
        // Rounds the left edge down to a multiple of 6144 (13000 gives 12288), then tiles three
        // copies at 12288, 18432 and 24576.
        int startX = this.bounds.left / 6144 * 6144;
        nejiAnim.reset();

        for(int i = 0; i < 3; ++i) {
            GameObject.drawSprite(graphics, nejiAnim, startX + i * 6144, this.y);
        }
        drawBounds(graphics);
    }

    public final void onCollide(Actor character, int side) {
        // Both flags are needed, so a rider cannot be grabbed again until update clears triggered
        // and a new touch sets touched.
        if (this.touched && !this.triggered) {
            character.attach(this);
            character.setAction(25);
            character.setY(this.y + 2048);
            this.triggered = true;
        }

    }

    public final void update() {
        if (this.triggered) {
            // 300 units per frame by default, 150 while left is held, and 450 while right is held.
            int speed = 300;
            if (Keys.held(Keys.left)) {
                speed = 150;
            } else if (Keys.held(Keys.right)) {
                speed = 450;
            }

            int right = GameObject.player.getX() + speed;
            // At x 10000 with speed 300 and right edge 10200, the 10300 result is cut back to
            // 10200, so the player stops at the end and stays attached.
            right = right > this.bounds.right? this.bounds.right: right;
            GameObject.player.slideTo(GameObject.player.getX(), GameObject.player.getY(), right, GameObject.player.getY());
            GameObject.player.setX(right);
            GameObject.player.setY(this.y + 2048);

            if(Keys.pressed(Keys.up | 0x1000000 | 0x2000000)) {
                // jump off upwards
                GameObject.player.carried = false;
                GameObject.player.setVelocityX(0);
                GameObject.player.state = 1;
                GameObject.player.setVelocityY(-1700);
                GameObject.player.setY(this.y);
                GameObject.player.setAction(4);
                this.triggered = false;

            } else if (Keys.pressed(Keys.down)) {
                // drop down
                GameObject.player.carried = false;
                GameObject.player.setVelocityX(0);
                GameObject.player.state = 1;
                GameObject.player.setVelocityY(1700);
                GameObject.player.setAction(4);
                this.triggered = false;
            }

            // Cleared every triggered frame, so grabbing again needs a fresh touch.
            this.touched = false;
        }

    }

    public final void unload() {
        nejiAnim = null;
    }
}
