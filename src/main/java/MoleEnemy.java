/**
 * Runs a ground enemy that hides and then pops out. In state 0 it counts 16 updates, then chooses
 * a pop-out sequence by which side of it the player stands on and enters state 1. When that
 * one-shot animation finishes, it starts looping again and the count restarts. The player
 * interacts with it only while it is out: a stomp kills it and plays a sound, and any other
 * contact bounces the player.
 */
final class MoleEnemy extends Enemy {

    private static final int WIDTH = 1536;
    private static final int HEIGHT = 1600;
    /**
     * Shared by all moles; releaseCache drops it so the next constructor reloads it.
     */
    private static AnimationLoader moleAnim;
    private int state;
    private int waitCount;
    private int waitLimit;

    protected MoleEnemy(int x, int y, int col, int row, int parameterType, int reserved1, int reserved2) {
        super(x, y, col, row, parameterType, reserved1, reserved2);
        waitLimit = 16;
        // The spawn position is shifted by the offsets scaled by 8 before the first bounds are
        // set.
        this.x -= offsetX << 3;
        this.y -= offsetY << 3;
        setBounds(this.x, this.y);

        if(moleAnim == null) {
            moleAnim = new AnimationLoader("/animation/mole");
        }

        anim = moleAnim.create(0, true, 0);
        waitCount = 0;
    }

    public final void onCollide(Actor character, int side) {
        if (dead) {
            return;
        } else if (character == GameObject.player) {
            if (GameObject.player.isStomping()) {
                if (state == 1) {
                    kill();
                    SoundManager.getInstance().playSe(10);
                }
            } else if (state == 1) {
                GameObject.player.bounce();
            }
        }
    }

    public final void update() {
        if (dead) {
            anim.setFrame(0);
        } else {
            int oldX = this.x;
            int oldY = this.y;
            switch (state) {
                case 0:
                    if (waitCount < waitLimit) {
                        ++waitCount;
                    } else {
                        // pop out facing the player
                        if (x < GameObject.player.getTargetX()) {
                            anim.setFrame(1);
                            anim.setSequence(2);
                            anim.setLoop(false);
                            state = 1;
                        } else {
                            anim.setFrame(1);
                            anim.setSequence(0);
                            anim.setLoop(false);
                            state = 1;
                        }
                    }
                    // Old and new positions are the same, so this only keeps collision up to date;
                    // the mole never moves.
                    moveAndCollide(oldX, oldY, x, y);
                    break;
                case 1:
                    // The mole stays in state 1, and so stays vulnerable, until the animation
                    // reports it has finished.
                    if (anim.isFinished()) {
                        anim.setFrame(0);
                        anim.setLoop(true);
                        state = 0;
                        waitCount = 0;
                    }
                    moveAndCollide(oldX, oldY, x, y);
                    break;
            }
        }
    }

    public final void draw(GameGraphics g) {
        this.drawAnimation(g, anim);
        drawBounds(g);
    }

    public final void setBounds(int x, int y) {
        // A box centred on x with its bottom edge at y and extending HEIGHT upward.
        bounds.set(x - (WIDTH >> 1), y - HEIGHT, WIDTH, HEIGHT);
    }

    public static void releaseCache() {
        moleAnim = null;
    }
}
