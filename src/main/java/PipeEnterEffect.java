/**
 * Acts as a pipe entrance: when the player touches it while the player's pipeReady is set, it
 * moves the player into the pipe. The constructor loads the shared pipe_in animation only once,
 * picks pipe direction 2 for a positive direction and 3 otherwise, and raises y by 256. setBounds
 * places a 2560-by-2304 box that sticks out of the touch point toward that direction. onCollide
 * either starts the player's pipe move or sets the player's speed, and turns the player to face
 * the pipe's direction. Without pipeReady, the touching character is told of a hit instead. reset
 * gives control back after a 640 delay, but only when this entrance had been used.
 */
final class PipeEnterEffect extends GameObject {
    private int pipeDirection;
    private Animation pipeAnimation;
    private static int[] pipeFrameIndex = new int[]{0, 3, 6, 5};
    private boolean pipeActive;

    protected PipeEnterEffect(int x, int y, int extentLeft, int extentRight, int extentUp, int extentDown, int durationMs) {
        super(x, y, extentLeft, extentRight, extentUp, extentDown, durationMs);
        if (ObjectAssets.pipeInAnimation == null) {
            ObjectAssets.pipeInAnimation = new AnimationLoader("/animation/pipe_in");
        }
        if (direction > 0) {
            this.pipeDirection = 2;
        } else {
            this.pipeDirection = 3;
        }

        this.y -= 256;
        this.pipeAnimation = ObjectAssets.pipeInAnimation.create(1, true, pipeFrameIndex[this.pipeDirection]);
    }

    public final void draw(GameGraphics g) {
        this.drawAnimation(g, this.pipeAnimation);
        this.drawBounds(g);
    }

    public final void setBounds(int x, int y) {
        // Places the bounds rectangle around the given point according to the pipe direction.
        switch (this.pipeDirection) {
            case 0:
                this.bounds.set(x - 1152, y, 2304, 2560);
                break;

            case 1:
                this.bounds.set(x - 1152, y - 2560, 2304, 2560);
                break;

            case 2:
                // Direction 2 puts the box to the right of x, 2560 wide, and centered on y with
                // 1152 above and below. Direction 3 mirrors it to the left.
                this.bounds.set(x, y - 1152, 2560, 2304);
                break;

            case 3:
                this.bounds.set(x - 2560, y - 1152, 2560, 2304);
        }

    }

    public final void onCollide(Actor character, int side) {
        if (this.touched && GameObject.player.pipeReady) {
            this.pipeActive = true;
            if (GameObject.player.state != 0) {
                GameObject.player.startPipeMove(this.x, this.y, this.direction, 0);
            } else {
                // The shift multiplies by 64, so direction 1 gives velX 64 and -1 gives -64.
                GameObject.player.velX = this.direction << 6;
                GameObject.player.state = 0;
            }

            if (this.direction > 0) {
                GameObject.player.facingRight = true;
            }

            if (this.direction < 0) {
                GameObject.player.facingRight = false;
            }
        }

        // This runs separately from the check above, so a character touching without pipeReady is
        // treated as hitting the pipe from pipeDirection.
        if (!GameObject.player.pipeReady) {
            character.notifyHit(this.pipeDirection, this);
        }

    }

    public final void reset() {
        // pipeActive ensures only the entrance that was used restores the player.
        if (this.pipeActive && GameObject.player.pipeReady) {
            GameObject.player.resetState();
            GameObject.player.setControllable(true);
            this.pipeActive = false;
            GameObject.player.setDelay(640);
        }

    }

    public final void unload() {
        this.pipeAnimation = null;

    }

    public final int getZOrder() {
        return 2;
    }
}
