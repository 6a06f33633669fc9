// SKELETON: play helper
public final class PlayScene extends GameScene {
    public static int state;
    public static void releaseResources() { }
    public void updateLogic() { }
    public void paint(GameGraphics g) { }
    public void onExit() { }
    public void onEnterScene() { }
    public void onPause() { }
    public void onResume() { }
}
