import javax.microedition.lcdui.Graphics;

/**
 * One playing instance of an AnimationLoader's data: a sequence, the frame shown and its timer.
 * A looping sequence starts over after its last frame; a one-shot one stops there and reports
 * isFinished.
 */
public final class Animation {

    private AnimationLoader data;
    private int sequence;
    private int frame;
    private int timer;
    private boolean loop;
    private boolean finished;

    public Animation(AnimationLoader data, int sequence, boolean loop, int frame) {
        this.data = data;
        this.loop = loop;
        this.setSequence(sequence);
        this.setFrame(frame);
    }

    /**
     * Advances one frame of time; a frame whose duration is 0 is held.
     */
    public final void update() {
        int[] durations = this.data.durations[this.sequence];
        if (this.finished || durations[this.frame] == 0) {
            return;
        }
        if (++this.timer < durations[this.frame]) {
            return;
        }
        this.timer = 0;
        if (this.frame + 1 < durations.length) {
            ++this.frame;
        } else if (this.loop) {
            this.frame = 0;
        } else {
            this.finished = true;
        }
    }

    /**
     * Draws the current frame with its reference point at x, y.
     */
    public final void draw(GameGraphics g, int x, int y) {
        if (this.data.image == null) {
            return;
        }
        g.graphics.drawRegion(this.data.image.image, this.frame * this.data.frameWidth, this.sequence * this.data.frameHeight,
                this.data.frameWidth, this.data.frameHeight, 0, x - this.data.originX, y - this.data.originY, Graphics.TOP | Graphics.LEFT);
    }

    public final int getWidth() {
        return this.data.frameWidth;
    }

    public final int getHeight() {
        return this.data.frameHeight;
    }

    /**
     * Keeps the frame index where the new sequence has it.
     */
    public final void setSequence(int sequence) {
        this.sequence = sequence < this.data.durations.length ? sequence : 0;
        if (this.frame >= this.data.durations[this.sequence].length) {
            this.frame = 0;
        }
        this.timer = 0;
        this.finished = false;
    }

    public final void setFrame(int frame) {
        this.frame = frame < this.data.durations[this.sequence].length ? frame : 0;
        this.timer = 0;
        this.finished = false;
    }

    public final void reset() {
        this.setFrame(0);
    }

    public final void setLoop(boolean loop) {
        this.loop = loop;
    }

    public final boolean isFinished() {
        return this.finished;
    }
}
