// SKELETON: play helper
public final class Hitbox {
    public int left, top, right, bottom;
    public void set(int x, int y, int w, int h) { left = x; top = y; right = x + w; bottom = y + h; }
    public boolean overlaps(Hitbox o) { return left < o.right && o.left < right && top < o.bottom && o.top < bottom; }
}
