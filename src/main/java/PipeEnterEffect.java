/**
 * Pipe entrance: draws the pipe sprite and moves the player through it once the player is ready.
 */
final class PipeEnterEffect extends GameObject {
    private int pipeDirection;
    private AnimationPlayer pipeAnimation;
    private static int[] pipeFrameIndex = new int[]{0, 3, 6, 5};
    private boolean pipeActive;

    protected PipeEnterEffect(int x, int y, int extentLeft, int extentRight, int extentUp, int extentDown, int durationMs) {
        super(x, y, extentLeft, extentRight, extentUp, extentDown, durationMs);
        if (ObjectAssets.pipeInAnimation == null) {
            ObjectAssets.pipeInAnimation = new Animation("/animation/pipe_in");
        }
        // The constructor only picks 2 (bounds to the right of the point) or 3 (bounds to the
        // left), giving start frames 6 and 5.
        if (direction > 0) {
            this.pipeDirection = 2;
        } else {
            this.pipeDirection = 3;
        }

        posY -= 256;
        this.pipeAnimation = ObjectAssets.pipeInAnimation.createPlayer(1, true, pipeFrameIndex[this.pipeDirection]);
    }

    public final void paint(GameGraphics g) {
        this.drawAnimation(g, this.pipeAnimation);
        this.drawBounds(g);
    }

    public final void drawClip(int left, int top) {
        // Places the bounds rectangle around the given point according to the pipe direction.
        switch (this.pipeDirection) {
            case 0:
                // 2304 wide centered on the point and 2560 tall; the next case puts that height
                // above the point instead.
                this.bounds.set(left - 1152, top, 2304, 2560);
                break;

            case 1:
                this.bounds.set(left - 1152, top - 2560, 2304, 2560);
                break;

            case 2:
                this.bounds.set(left, top - 1152, 2560, 2304);
                break;

            case 3:
                this.bounds.set(left - 2560, top - 1152, 2560, 2304);
        }

    }

    public final void update(PlayerCharacter ground, int ticks) {
        if (this.touching && Stage.mainPlayer.pipeReady) {
            this.pipeActive = true;
            if (Stage.mainPlayer.moveState != 0) {
                Stage.mainPlayer.startPipeMove(this.posX, this.posY, this.direction, 0);
            } else {
                ((PlayerBody) Stage.mainPlayer).speedX = this.direction << 6;
                Stage.mainPlayer.moveState = 0;
            }

            if (this.direction > 0) {
                Stage.mainPlayer.facingRight = true;
            }

            if (this.direction < 0) {
                Stage.mainPlayer.facingRight = false;
            }
        }

        // Until the player is ready, the pipe collides from its direction side like a solid.
        if (!Stage.mainPlayer.pipeReady) {
            ground.collideWith(this.pipeDirection, this);
        }

    }

    public final void endEffect() {
        // Runs once per entry, since pipeActive is cleared, and hands control back after a 640
        // delay.
        if (this.pipeActive && Stage.mainPlayer.pipeReady) {
            Stage.mainPlayer.resetState();
            Stage.mainPlayer.setControllable(true);
            this.pipeActive = false;
            Stage.mainPlayer.setDelay(640);
        }

    }

    public final void release() {
        this.pipeAnimation = null;

    }

    public final int getZOrder() {
        return 2;
    }
}
