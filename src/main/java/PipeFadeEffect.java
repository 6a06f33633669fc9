final class PipeFadeEffect extends GameObject {
    private int fadeX;
    private int fadeY;
    public static AnimationLoader fadeImage;
    private Animation fadeSprite;

    public final void setBounds(int x, int y) {
        // A 1024 square centered on the point, which is also where the player is pinned.
        this.fadeX = x;
        this.fadeY = y;
        this.bounds.set(x - 512, y - 512, 1024, 1024);
    }

    public final void draw(GameGraphics g) {
        this.drawAnimation(g, this.fadeSprite);
    }

    public final void onCollide(Actor character, int side) {
        // Every update pins the player to the fade point and resets its state.
        character.setPosition(this.fadeX, this.fadeY);
        character.resetState();
    }

    public final int getZOrder() {
        return 0;
    }
}
