// SKELETON: play helper
public class Actor extends GameObject {
    public static int invincibleTimer, musicResetTimer;
    public boolean carried, warped, grounded, pipeReady, facingRight;
    public Object rider;
    public int state, velX, velY;
    public void attach(GameObject o) { carried = true; }
    public void notifyHit(int side, GameObject o) { }
    public void setState(int s) { }
    public boolean standsOn(GameObject o) { return false; }
    public int getSpeed() { return velY; }
    public void setSpeed(int s, int dir) { }
    public boolean isStomping() { return false; }
    public void bounce() { }
    public int getTargetX() { return x; }
    public int getX() { return x; }
    public void setX(int v) { x = v; }
    public int getY() { return y; }
    public void setY(int v) { y = v; }
    public void setPosition(int x, int y) { this.x = x; this.y = y; }
    public void slideTo(int x1, int y1, int x2, int y2) { }
    public void setVelocityX(int v) { velX = v; }
    public void setVelocityY(int v) { velY = v; }
    public void release() { }
    public void resetState() { }
    public void startPipeMove(int x, int y, int dir, int n) { }
    public void setControllable(boolean b) { }
    public void setDelay(int d) { }
}
