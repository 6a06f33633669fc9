/**
 * The player. It runs with left/right, jumps on fire/up, falls under gravity and stands on solid
 * tiles; x, y is the middle of its feet. Gimmicks move it through the calls below: a rail or an
 * arm carries it (it hangs and moves only as they place it), a platform carries the player
 * standing on it, a pipe moves it through (state 0). GameScene.cheatFreeMove moves it freely with
 * the arrows, without gravity or tiles; cheatInvincible makes every contact a stomp.
 */
public final class Actor extends GameObject {

    /**
     * Read by SoundManager when a jingle ends; nothing in play starts them yet.
     */
    public static int invincibleTimer;
    public static int musicResetTimer;
    static final int HALF_WIDTH = 384;
    static final int HEIGHT = 2048;
    private static final int JUMP_KEYS = Keys.fire | Keys.up | 0x1000000 | 0x2000000;
    private static final int JUMP_SPEED = 1100;
    private static final int RUN_SPEED = 384;
    private static final int ACCELERATION = 48;
    static AnimationLoader animation;
    /**
     * True while something moves the actor: rider, the object it hangs from or stands on.
     */
    public boolean carried;
    public Object rider;
    /**
     * 1 free, 0 moving through a pipe.
     */
    public int state;
    public int velX;
    public int velY;
    public boolean warped;
    public boolean grounded;
    /**
     * Set by pressing down on the ground, cleared on leaving it: a pipe lets the player in.
     */
    public boolean pipeReady;
    public boolean facingRight = true;
    // the object stood on, set with grounded by a landing on it
    private GameObject ground;
    private boolean controllable = true;
    // frames the keys are ignored
    private int delay;
    private int pipeDirection;
    // 0 stand, 1 run, 4 jump, 14 spring, 25 hang: picks the animation sequence
    private int action;
    private Animation anim;

    public Actor(int x, int y) {
        this.x = x;
        this.y = y;
        this.state = 1;
        if (animation == null) {
            animation = new AnimationLoader("/animation/player");
        }
        this.anim = animation.create(0, true, 0);
        this.setBounds(x, y);
    }

    public final void update() {
        if (this.carried && this.rider != this.ground) {
            // hanging from a rail or an arm, which place the actor themselves
            return;
        }
        if (this.state == 0) {
            // through a pipe, over tiles, speeding up until the pipe hands control back
            this.velX = MathUtil.clamp(this.velX + (this.pipeDirection << 6), -768, 768);
            this.x += this.velX;
            this.setBounds(this.x, this.y);
            return;
        }
        int dirX = (Keys.held(Keys.right) ? 1 : 0) - (Keys.held(Keys.left) ? 1 : 0);
        if (GameScene.cheatFreeMove) {
            this.x += dirX << 9;
            this.y += (Keys.held(Keys.down) ? 512 : 0) - (Keys.held(Keys.up) ? 512 : 0);
            this.velX = 0;
            this.velY = 0;
            this.setBounds(this.x, this.y);
            return;
        }
        boolean control = this.controllable && this.delay == 0;
        if (this.delay > 0) {
            --this.delay;
        }
        if (control && dirX != 0) {
            this.velX = MathUtil.clamp(this.velX + dirX * ACCELERATION, -RUN_SPEED, RUN_SPEED);
            this.facingRight = dirX > 0;
        } else if (this.grounded) {
            this.velX = MathUtil.clamp(0, this.velX - ACCELERATION, this.velX + ACCELERATION);
        }
        if (this.grounded) {
            // standing: the landing speed kept for the frame of the landing is spent
            this.velY = 0;
            this.pipeReady |= control && Keys.pressed(Keys.down);
            if (control && Keys.pressed(JUMP_KEYS)) {
                this.velY = -JUMP_SPEED;
                this.grounded = false;
            }
        }
        this.pipeReady &= this.grounded;
        this.velY = Math.min(this.velY + gravity, 2048);
        this.grounded = false;
        this.ground = null;
        this.move(this.velX, this.velY);
        this.setAction(this.grounded ? (this.velX == 0 ? 0 : 1) : this.action == 14 ? 14 : 4);
    }

    // Moves by dx, dy in steps of at most half a tile; a solid tile stops the move on its axis.
    private void move(int dx, int dy) {
        while (dx != 0 || dy != 0) {
            int step = MathUtil.clamp(dx, -512, 512);
            dx -= step;
            this.x += step;
            if (step != 0 && this.hitsTile()) {
                // to the edge of the tile entered
                this.x = step > 0 ? (this.x + HALF_WIDTH - 1 >> 10 << 10) - HALF_WIDTH
                        : ((this.x - HALF_WIDTH >> 10) + 1 << 10) + HALF_WIDTH;
                dx = 0;
                this.velX = 0;
            }
            step = MathUtil.clamp(dy, -512, 512);
            dy -= step;
            this.y += step;
            if (step != 0 && this.hitsTile()) {
                if (step > 0) {
                    // a landing keeps velY, the landing speed, until the next update
                    this.y = this.y - 1 >> 10 << 10;
                    this.grounded = true;
                } else {
                    this.y = ((this.y - HEIGHT >> 10) + 1 << 10) + HEIGHT;
                    this.velY = 0;
                }
                dy = 0;
            }
        }
        this.setBounds(this.x, this.y);
    }

    private boolean hitsTile() {
        for (int row = this.y - HEIGHT >> 10; row <= this.y - 1 >> 10; ++row) {
            for (int col = this.x - HALF_WIDTH >> 10; col <= this.x + HALF_WIDTH - 1 >> 10; ++col) {
                if (PlayScene.isSolid(col, row)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void draw(GameGraphics g) {
        this.drawAnimation(g, this.anim);
        this.drawBounds(g);
    }

    public final void setBounds(int x, int y) {
        this.bounds.set(x - HALF_WIDTH, y - HEIGHT, HALF_WIDTH << 1, HEIGHT);
    }

    /**
     * From now on o moves the actor.
     */
    public final void attach(GameObject o) {
        this.carried = true;
        this.rider = o;
    }

    /**
     * o is solid: the actor is pushed out of the face side of it (0 bottom, 1 top, 2 left,
     * 3 right) and stops moving into it. On the top it stands on o.
     */
    public final void notifyHit(int side, GameObject o) {
        switch (side) {
            case 0:
                this.y = o.bounds.bottom + HEIGHT;
                this.velY = Math.max(this.velY, 0);
                break;
            case 1:
                this.y = o.bounds.top;
                this.velY = Math.min(this.velY, 0);
                this.grounded = true;
                this.ground = o;
                break;
            case 2:
                this.x = o.bounds.left - HALF_WIDTH;
                this.velX = Math.min(this.velX, 0);
                break;
            default:
                this.x = o.bounds.right + HALF_WIDTH;
                this.velX = Math.max(this.velX, 0);
        }
        this.setBounds(this.x, this.y);
    }

    /**
     * The pose, one of the action numbers above.
     */
    public final void setAction(int action) {
        if (action != this.action) {
            this.action = action;
            this.anim.setSequence(action == 25 ? 4 : action == 14 ? 3 : action == 4 ? 2 : action);
        }
    }

    public final boolean standsOn(GameObject o) {
        return this.grounded && this.ground == o;
    }

    public final int getSpeed() {
        return this.velY;
    }

    /**
     * Launches the actor at speed, upward for direction 1.
     */
    public final void setSpeed(int speed, int direction) {
        this.velY = -speed * direction;
        this.grounded = false;
        this.ground = null;
    }

    public final boolean isStomping() {
        return GameScene.cheatInvincible || !this.grounded && this.velY > 0;
    }

    /**
     * Knocked up and back from what it ran into.
     */
    public final void bounce() {
        this.velX = this.facingRight ? -512 : 512;
        this.velY = -768;
        this.grounded = false;
    }

    public final int getTargetX() {
        return this.x;
    }

    public final int getX() {
        return this.x;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final int getY() {
        return this.y;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Puts the actor at x1, y1 and moves it toward x2, y2 as far as the tiles let it.
     */
    public final void slideTo(int x1, int y1, int x2, int y2) {
        this.x = x1;
        this.y = y1;
        this.move(x2 - x1, y2 - y1);
    }

    public final void setVelocityX(int velX) {
        this.velX = velX;
    }

    public final void setVelocityY(int velY) {
        this.velY = velY;
    }

    /**
     * Let go by an arm: free again, with a jump.
     */
    public final void release() {
        this.state = 1;
        this.velX = 0;
        this.velY = -JUMP_SPEED;
    }

    /**
     * Out of a pipe: free again, not ready for another.
     */
    public final void resetState() {
        this.state = 1;
        this.pipeReady = false;
    }

    /**
     * Into a pipe at x, y: centred on it, moving in direction from speed on, without control.
     */
    public final void startPipeMove(int x, int y, int direction, int speed) {
        this.state = 0;
        this.pipeDirection = direction;
        this.velX = direction * speed;
        this.velY = 0;
        this.x = x;
        this.y = y + (HEIGHT >> 1);
        this.controllable = false;
    }

    public final void setControllable(boolean controllable) {
        this.controllable = controllable;
    }

    /**
     * The keys are ignored for the next milliseconds.
     */
    public final void setDelay(int milliseconds) {
        this.delay = milliseconds / 50;
    }
}
