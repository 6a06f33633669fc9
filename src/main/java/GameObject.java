/**
 * Base of everything in a stage: a position in world units (64 to a pixel), a collision box and
 * the calls PlayScene makes every frame. The statics are what every object sees: the player, the
 * sensor area around the view, gravity, and the camera that turns world into screen coordinates.
 */
public class GameObject {

    public static Actor player;
    /**
     * The view and a margin around it; PlayScene resets an object that leaves it.
     */
    public static Hitbox sensor = new Hitbox();
    /**
     * Added to a falling speed every frame.
     */
    public static int gravity = 128;
    /**
     * World position of the screen's top-left corner.
     */
    public static int cameraX;
    public static int cameraY;
    public int x;
    public int y;
    public Hitbox bounds = new Hitbox();
    /**
     * Set by PlayScene on every frame the player overlaps the object.
     */
    public boolean touched;
    /**
     * 1 right, -1 left.
     */
    public int direction;

    public GameObject() {
    }

    /**
     * x and y place the object; the other five values are each kind's own (a gimmick's area, a
     * pipe's extents). The direction is right when the fourth value is greater than the third.
     */
    public GameObject(int x, int y, int a, int b, int c, int d, int e) {
        this.x = x;
        this.y = y;
        this.direction = b > a ? 1 : -1;
    }

    public void update() {
    }

    /**
     * Draws the object; this base draws only the collision rectangle.
     */
    public void draw(GameGraphics g) {
        this.drawBounds(g);
    }

    /**
     * Places the collision box for the position x, y.
     */
    public void setBounds(int x, int y) {
    }

    /**
     * The player overlaps the object; side is the face of the object it met: 0 bottom, 1 top,
     * 2 left, 3 right.
     */
    public void onCollide(Actor actor, int side) {
    }

    /**
     * The object left the sensor.
     */
    public void reset() {
    }

    public void unload() {
    }

    /**
     * Drawn in rising order: 0 and 1 behind the player, 2 in front.
     */
    public int getZOrder() {
        return 1;
    }

    /**
     * Moves the collision box along with the object.
     */
    public void moveAndCollide(int oldX, int oldY, int newX, int newY) {
        this.setBounds(newX, newY);
    }

    /**
     * Draws the animation at the object's position, then advances it.
     */
    public void drawAnimation(GameGraphics g, Animation anim) {
        drawSprite(g, anim, this.x, this.y);
        anim.update();
    }

    /**
     * Outlines the collision box while DebugOptions.showCollisionRects.
     */
    public void drawBounds(GameGraphics g) {
        if (DebugOptions.showCollisionRects) {
            g.setColor(0xff0000);
            g.graphics.drawRect(this.bounds.left - cameraX >> 6, this.bounds.top - cameraY >> 6,
                    this.bounds.right - this.bounds.left >> 6, this.bounds.bottom - this.bounds.top >> 6);
        }
    }

    public static void drawSprite(GameGraphics g, Animation anim, int x, int y) {
        anim.draw(g, x - cameraX >> 6, y - cameraY >> 6);
    }

    public static void drawImageRegion(GameGraphics g, GameImage image, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
        DrawUtil.drawRegion(g, image, sx, sy, w, h, transform, x - cameraX >> 6, y - cameraY >> 6, anchor);
    }
}
