/**
 * Moves a carried actor out when it enters the trigger's box. The rider is placed at the trigger's
 * origin. The player is pushed down to the box's bottom edge and no further left than its x. Then
 * the actor is released, at rest and airborne, with its warped flag set.
 */
final class WarpTrigger extends Gimmick {

    protected WarpTrigger(int x, int y, int col, int row, int parameterType, int reserved1, int reserved2) {
        super(x, y, col, row, parameterType, reserved1, reserved2);
    }

    public final void onCollide(Actor character, int side) {
        // Actors that are not carried pass through with no effect.
        if(character.carried) {
            if(character.rider instanceof Rider) {
                Rider rider = (Rider) character.rider;
                rider.x = this.x;
                rider.y = this.y;
            }

            if(GameObject.player.getX() < this.x) {
                // Only moves the player right: one already past x keeps its x.
                GameObject.player.setX(this.x);
            }

            GameObject.player.setY(this.bounds.bottom);
            character.carried = false;
            character.state = 1;
            character.velX = 0;
            character.velY = 0;
            character.warped = true;
            character.grounded = false;
        }

    }

    public final void setBounds(int x, int y) {
        // Top-left at the given x, y, 1024 wide and 2560 tall.
        this.bounds.set(x, y, 1024, 2560);
    }
}
