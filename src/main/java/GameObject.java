// SKELETON: play helper
public class GameObject {
    public static Actor player;
    public static Hitbox sensor = new Hitbox();
    public static int gravity = 64;
    public int x, y;
    public Hitbox bounds = new Hitbox();
    public boolean touched;
    public int direction;
    public GameObject() { }
    public GameObject(int x, int y, int a, int b, int c, int d, int e) { this.x = x; this.y = y; setBounds(x, y); }
    public void update() { }
    public void draw(GameGraphics g) { }
    public void setBounds(int x, int y) { }
    public void onCollide(Actor a, int side) { }
    public void reset() { }
    public void unload() { }
    public int getZOrder() { return 1; }
    public void moveAndCollide(int ox, int oy, int nx, int ny) { }
    public void drawAnimation(GameGraphics g, Animation anim) { }
    public void drawShadow(GameGraphics g) { }
    public static void drawSprite(GameGraphics g, Animation anim, int x, int y) { }
    public static void drawImageRegion(GameGraphics g, GameImage img, int sx, int sy, int w, int h, int t, int x, int y, int anchor) { }
}
