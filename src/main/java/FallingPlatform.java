/**
 * Runs a platform that falls under gravity once its countdown ends. The countdown of 20 only ticks
 * while the platform is active. After `reset`, the platform goes back to its start height and is
 * neither drawn nor collidable. It stays that way until its bounds no longer overlap the sensor
 * area, so it never reappears in view.
 */
final class FallingPlatform extends PlatformGimmick {

    private int delayTimer;
    private int startY;
    /**
     * While true, draw and collision are skipped and update only checks the sensor.
     */
    private boolean isReset;
    private int fallSpeed;

    protected FallingPlatform(int x, int y, int col, int row, int parameterType, int reserved1, int reserved2) {
        super(x, y, col, row, parameterType, reserved1, reserved2);
        this.delayTimer = 20;
        this.startY = this.y;
        this.isReset = false;
        this.fallSpeed = 0;
    }

    public final void update() {
        if (this.isReset) {
            // stay hidden until the platform's start position leaves the sensor area
            this.setBounds(this.x, this.y);
            if (!GameObject.sensor.overlaps(this.bounds)) {
                this.isReset = false;
            }

        } else {
            if (this.delayTimer > 0 && this.active) {
                --this.delayTimer;
            }

            if (this.delayTimer == 0) {
                // Speed grows by gravity every frame once the delay ends, so the fall accelerates
                // without a cap.
                this.fallSpeed += GameObject.gravity;
            }

            if (GameObject.player.standsOn(this)) {
                // Re-evaluated every frame so a rider is carried only while standing on the
                // platform.
                this.ridingFlag = 256;
            } else {
                this.ridingFlag = 0;
            }

            // Collision is resolved before y is advanced, using this frame's fall speed.
            this.moveAndCollide(this.x, this.y, this.x, this.y + this.fallSpeed);
            this.y += this.fallSpeed;
        }
    }

    public final void reset() {
        this.y = this.startY;
        this.active = false;
        this.delayTimer = 20;
        this.fallSpeed = 0;
        this.isReset = true;
    }

    public final void onCollide(Actor character, int side) {
        if (!this.isReset) {
            super.onCollide(character, side);
        }

    }

    public final void draw(GameGraphics graphics) {
        if (!this.isReset) {
            super.draw(graphics);
        }

    }
}
