// SKELETON: play helper
public class PlatformGimmick extends Gimmick {
    public boolean active;
    public int ridingFlag;
    public PlatformGimmick(int x, int y, int col, int row, int p, int r1, int r2) { super(x, y, col, row, p, r1, r2); }
}
