/**
 * Runs a vertical arm that lifts the player. The arm rests with its hand at the spawn height and
 * reaches up to 7680 units above it. `onCollide` grabs the player when the grab area overlaps
 * them. `update` then drives a small state machine: rise carrying the player, release on input,
 * pause, and sink back to rest. `setBounds` must run before any collision, because it is where the
 * grab area is first created.
 */
final class UpArmGimmick extends Gimmick {

    /**
     * Top of travel, fixed at 7680 above the spawn y; the resting position is always minY + 7680.
     */
    private int minY;
    /**
     * Shared by every instance and loaded only once; if loading fails it stays null and the load
     * is tried again by the next constructor.
     */
    private static GameImage armImage;
    private int timer;
    /**
     * 0 idle, 1 rising with the player, 2 pause after release, 3 sinking back.
     */
    private byte state;
    private Hitbox grabArea;

    protected UpArmGimmick(int x, int y, int col, int row, int parameterType, int reserved1, int reserved2) {
        super(x, y, col, row, parameterType, reserved1, reserved2);
        this.minY = this.y - 7680;
        this.x += 128;

        if(armImage == null) {
            try {

                armImage = GameImage.create(ResourceLoader.load("/gimmick/up_arm.png"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public final void draw(GameGraphics graphics) {
        // the arm shaft is drawn in 2048-unit segments, then a partial one, then the hand
        int y;
        // Source strips are 32 px tall for 2048 units, so one pixel is 64 units; the loop stops
        // before the full segment that would overlap the hand at y - 896.
        for(y = this.minY; y < this.y - 896 - 2048; y += 2048) {
            GameObject.drawImageRegion(graphics, armImage, 10, 0, 4, 32, 0, this.x, y, 17);
        }

        if(y < this.y - 896) {
            // The remainder in pixels: if the shaft ends 904 units past the last full segment, 904
            // >> 6 draws a 14 px strip.
            GameObject.drawImageRegion(graphics, armImage, 10, 0, 4, this.y - 896 - y >> 6, 0, this.x, y, 17);
        }

        GameObject.drawImageRegion(graphics, armImage, 0, 32, 24, 19, 0, this.x, this.y - 896, 17);
        drawBounds(graphics);
    }

    public final void onCollide(Actor character, int side) {
        if(grabArea.overlaps(character.bounds)) {
            switch (state) {
                case 0:
                    // The grab happens only from the idle state, so touching the arm while it
                    // moves does nothing.
                    state = 1;
                    character.attach(this);
                    GameObject.player.setPosition(this.x, this.y + 128);
                    break;
            }
        }
    }

    public final void update() {
        if(this.timer > 0) {
            --this.timer;
        }

        switch (state) {
            case 1:
                // At 250 units per frame, the 7680-unit trip takes 31 updates, with the last step
                // clamped to minY.
                this.y -= 250;
                if(this.y < this.minY) {
                    this.y = this.minY;
                }

                // The player is pinned 128 below the arm every frame while carried.
                GameObject.player.setPosition(this.x, this.y + 128);

                if(Keys.pressed(Keys.up | 0x1000000)) {
                    GameObject.player.carried = false;
                    GameObject.player.release();
                    this.state = 2;
                    // The 15-frame pause counts down at the top of update before the arm starts
                    // sinking in state 3.
                    this.timer = 15;
                }

                break;
            case 2:
                if(this.timer == 0) {
                    this.state = 3;
                }
                break;
            case 3:
                this.y += 250;
                if(this.y >= this.minY + 7680) {
                    this.y = this.minY + 7680;
                    this.state = 0;
                }
        }

    }

    public final void setBounds(int x, int y) {
        // Covers the shaft from minY down to y, 1536 wide and centred on x; the height is held at
        // 1 or more when y is at or above minY.
        this.bounds.set(x - 768, this.minY, 1536, (y - this.minY <= 0?1:y - this.minY));
        if(this.grabArea == null) {
            this.grabArea = new Hitbox();
        }

        // An 896 × 320 box centred on x that starts at y and extends 320 down from it.
        this.grabArea.set(x - 448, y, 896, 320);
    }
}
