/**
 * Runs a spring that launches the player upward. Every collision is reported to the colliding
 * actor, but only a player hitting side 1 is launched. The launch speed comes from the player's
 * current speed, and the spring animation is started. `draw` puts the animation back on frame 0
 * once it finishes.
 */
final class TrampolineSpring extends Gimmick {

    public static AnimationLoader sfxCache;
    private Animation springAnim;

    protected TrampolineSpring(int x, int y, int col, int row, int parameterType, int reserved1, int reserved2) {
        super(x, y, col, row, parameterType, reserved1, reserved2);
        if(sfxCache == null) {
            // The animation set depends on the current language, and the first instance's choice
            // is cached for all the rest.
            sfxCache = new AnimationLoader("/animation/se_toramporin_" + GameState.getLanguage());
        }

        springAnim = sfxCache.create(0, false, 0);
    }

    public final void draw(GameGraphics graphics) {
        this.drawAnimation(graphics, springAnim);
        if(springAnim.isFinished()) {
            springAnim.setFrame(0);
        }
        drawBounds(graphics);

    }

    public final void onCollide(Actor character, int side) {
        // The player's speed is read even when another actor is colliding.
        int vel = GameObject.player.getSpeed();
        character.notifyHit(side, this);
        switch (side) {
            case 1:
                if(character == GameObject.player) {
                    // launch speed is 4/3 of the landing speed, clamped
                    // |vel| × 4 / 3, kept within 1082–2948: 1500 gives 2000, 300 gives 400 and is
                    // raised to 1082, and 3000 gives 4000 and is capped at 2948.
                    int t = (Math.abs(vel) << 2) / 3;
                    int s = t > 2948? 2948 : t;
                    if(s < 1082) {
                        s = 1082;
                    }

                    GameObject.player.setSpeed(s, 1);
                    springAnim.setFrame(1);
                    GameObject.player.setAction(14);

                }
                break;

        }

    }

    public final void setBounds(int x, int y) {
        // A 2944-wide box centred on x that extends 768 up from y.
        this.bounds.set(x - 1472, y - 768, 2944, 768);
    }

    public final void unload() {
        this.springAnim = null;
    }
}
