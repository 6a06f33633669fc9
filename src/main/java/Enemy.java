// SKELETON: play helper
public class Enemy extends GameObject {
    public int offsetX, offsetY;
    public Animation anim;
    public boolean dead;
    public Enemy(int x, int y, int col, int row, int p, int r1, int r2) { super(x, y, col, row, p, r1, r2); }
    public void kill() { dead = true; }
}
