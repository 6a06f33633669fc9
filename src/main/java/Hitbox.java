/**
 * A box in world units for collisions: left and top lie inside it, right and bottom just outside.
 */
public final class Hitbox {

    public int left;
    public int top;
    public int right;
    public int bottom;

    public final void set(int x, int y, int width, int height) {
        this.left = x;
        this.top = y;
        this.right = x + width;
        this.bottom = y + height;
    }

    /**
     * Boxes that only touch do not overlap.
     */
    public final boolean overlaps(Hitbox other) {
        return this.left < other.right && other.left < this.right && this.top < other.bottom && other.top < this.bottom;
    }
}
