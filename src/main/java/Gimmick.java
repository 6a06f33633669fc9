// SKELETON: play helper
public class Gimmick extends GameObject {
    public int cols, width;
    public Gimmick(int x, int y, int col, int row, int p, int r1, int r2) { super(x, y, col, row, p, r1, r2); }
}
