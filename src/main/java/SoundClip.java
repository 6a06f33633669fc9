// SKELETON: to be written by the sound helper
public final class SoundClip {
    public void realize() { }
    public void prefetch() { }
    public void setVolume(int v) { }
    public void close() { }
    public void start() { }
    public void stop() { }
}
