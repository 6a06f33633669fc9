import java.util.Vector;

/**
 * Scene 1: a stage in play. The stage file /stage/n (n = GameData.currentLevel) is plain text:
 * first the map, one line a row of 16-pixel tiles ('#' solid, '@' where the player starts, any
 * other character empty); then an empty line; then one object a line: its class name and the
 * seven values its constructor takes, one space apart (x and y in world units, 1024 to a tile).
 * Every frame the objects within a screen of the view update, then the player; then each object
 * inside the sensor that overlaps the player is touched and told which side the player met, and
 * one that has left the sensor is reset. Reaching the last column passes the stage (state 4);
 * falling below the map starts it again.
 */
public final class PlayScene extends GameScene {

    /**
     * 0 playing, 4 stage passed.
     */
    public static int state;
    static Vector objects = new Vector();
    private static String[] map;
    // whether each object was inside the sensor last frame
    private static boolean[] inside;
    // frames played; the stage time is 50 ms a frame
    static int frames;
    private static int clearTimer;
    private static final int SENSOR_MARGIN = 2048;
    // where objects update: the sensor and a screen around it
    private static Hitbox updateArea = new Hitbox();
    // set while the canvas is hidden or the app paused: no frame of play runs
    private boolean paused;

    public static void releaseResources() {
        MoleEnemy.releaseCache();
        NejiGimmick.nejiCache = null;
        TrampolineSpring.sfxCache = null;
        ObjectAssets.pipeInAnimation = null;
        Actor.animation = null;
    }

    private static void load() {
        build(DrawUtil.loadStrings("/stage/" + GameData.currentLevel));
        SoundManager.getInstance().playBgm(StageInfo.stageBgm());
    }

    /**
     * Builds the stage from the lines of a stage file and starts it.
     */
    static void build(String[] lines) {
        unloadObjects();
        int rows = 0;
        while (lines[rows].length() > 0) {
            if (lines[rows].indexOf('@') >= 0) {
                GameObject.player = new Actor((lines[rows].indexOf('@') << 10) + 512, rows + 1 << 10);
            }
            ++rows;
        }
        map = new String[rows];
        System.arraycopy(lines, 0, map, 0, rows);
        objects = new Vector();
        for (int i = rows + 1; i < lines.length; ++i) {
            String line = lines[i];
            if (line.length() == 0) {
                continue;
            }
            int[] v = new int[7];
            int start = line.indexOf(' ') + 1;
            for (int k = 0; k < 7; ++k) {
                int end = line.indexOf(' ', start);
                end = end < 0 ? line.length() : end;
                v[k] = Integer.parseInt(line.substring(start, end));
                start = end + 1;
            }
            GameObject o = create(line.substring(0, line.indexOf(' ')), v);
            o.setBounds(o.x, o.y);
            objects.addElement(o);
        }
        inside = new boolean[objects.size()];
        state = 0;
        frames = 0;
        clearTimer = 0;
        moveCamera();
    }

    private static GameObject create(String name, int[] v) {
        if (name.equals("FallingPlatform")) {
            return new FallingPlatform(v[0], v[1], v[2], v[3], v[4], v[5], v[6]);
        } else if (name.equals("MoleEnemy")) {
            return new MoleEnemy(v[0], v[1], v[2], v[3], v[4], v[5], v[6]);
        } else if (name.equals("NejiGimmick")) {
            return new NejiGimmick(v[0], v[1], v[2], v[3], v[4], v[5], v[6]);
        } else if (name.equals("TrampolineSpring")) {
            return new TrampolineSpring(v[0], v[1], v[2], v[3], v[4], v[5], v[6]);
        } else if (name.equals("UpArmGimmick")) {
            return new UpArmGimmick(v[0], v[1], v[2], v[3], v[4], v[5], v[6]);
        } else if (name.equals("WarpTrigger")) {
            return new WarpTrigger(v[0], v[1], v[2], v[3], v[4], v[5], v[6]);
        }
        return new PipeEnterEffect(v[0], v[1], v[2], v[3], v[4], v[5], v[6]);
    }

    private static void unloadObjects() {
        for (int i = 0; i < objects.size(); ++i) {
            ((GameObject) objects.elementAt(i)).unload();
        }
        objects = new Vector();
    }

    /**
     * Left of the map is solid; below it is solid only while the cheat makes the player invincible.
     */
    static boolean isSolid(int col, int row) {
        if (row >= map.length) {
            return cheatInvincible;
        }
        return col < 0 || row >= 0 && col < map[row].length() && map[row].charAt(col) == '#';
    }

    // Centres the player across the screen and puts its feet at two thirds of its height; the
    // camera stays inside the map but for the top.
    private static void moveCamera() {
        int width = MainCanvas.screenWidth << 6;
        int height = MainCanvas.screenHeight << 6;
        int x = MathUtil.clamp(GameObject.player.x - (width >> 1), 0, (map[0].length() << 10) - width);
        int y = Math.min(GameObject.player.y - height * 2 / 3, (map.length << 10) - height);
        GameObject.cameraX = x;
        GameObject.cameraY = y;
        GameObject.sensor.set(x - SENSOR_MARGIN, y - SENSOR_MARGIN, width + 2 * SENSOR_MARGIN, height + 2 * SENSOR_MARGIN);
        updateArea.set(x - SENSOR_MARGIN - width, y - SENSOR_MARGIN - height, 3 * width + 2 * SENSOR_MARGIN, 3 * height + 2 * SENSOR_MARGIN);
    }

    public void updateLogic() {
        if (paused) {
            return;
        }
        if (Keys.pressed(2)) {
            switchScene(2);
            return;
        }
        if (state == 4) {
            updateClear();
            return;
        }
        ++frames;
        for (int i = 0; i < objects.size(); ++i) {
            GameObject o = (GameObject) objects.elementAt(i);
            if (updateArea.overlaps(o.bounds)) {
                o.update();
                o.setBounds(o.x, o.y);
            }
        }
        Actor player = GameObject.player;
        int oldY = player.y;
        player.update();
        for (int i = 0; i < objects.size(); ++i) {
            GameObject o = (GameObject) objects.elementAt(i);
            boolean in = GameObject.sensor.overlaps(o.bounds);
            if (!in && inside[i]) {
                o.reset();
                o.setBounds(o.x, o.y);
            }
            inside[i] = in;
            player.setBounds(player.x, player.y);
            if (in && o.bounds.overlaps(player.bounds)) {
                o.touched = true;
                o.onCollide(player, side(o, oldY));
            }
        }
        player.setBounds(player.x, player.y);
        if (player.x >= map[0].length() - 1 << 10) {
            state = 4;
        } else if (player.y > (map.length << 10) + Actor.HEIGHT) {
            load();
            return;
        }
        moveCamera();
    }

    // The face of o the player met, from where its feet were before it moved.
    private static int side(GameObject o, int oldY) {
        if (oldY <= o.bounds.top) {
            return 1;
        } else if (oldY - Actor.HEIGHT >= o.bounds.bottom) {
            return 0;
        }
        return GameObject.player.x < (o.bounds.left + o.bounds.right) >> 1 ? 2 : 3;
    }

    // The stage is passed: its time is recorded and the clear tune plays; three seconds later
    // story mode goes on to the next stage (the records after the last), time attack back to the
    // stage select.
    private static void updateClear() {
        if (clearTimer++ == 0) {
            GameData.completeStage(frames * 50);
            SoundManager.getInstance().playBgm(Session.mode == 0 ? 5 : 8, false);
        } else if (clearTimer > 60) {
            if (Session.mode != 0) {
                switchScene(3);
            } else if (GameData.currentLevel + 1 < StageInfo.stageCount) {
                GameData.selectLevel(GameData.currentLevel + 1);
                load();
            } else {
                switchScene(4);
            }
        }
    }

    public void paint(GameGraphics g) {
        int width = MainCanvas.screenWidth;
        int height = MainCanvas.screenHeight;
        g.setColor(0x5c94fc);
        g.fillRect(0, 0, width, height);
        int last = map[0].length() - 1;
        int left = GameObject.cameraX;
        int top = GameObject.cameraY;
        for (int row = Math.max(top >> 10, 0); row < map.length && row << 10 < top + (height << 6); ++row) {
            for (int col = left >> 10; col <= last && col << 10 < left + (width << 6); ++col) {
                // solid tiles, and the last column that ends the stage
                if (col == last || isSolid(col, row)) {
                    g.setColor(col == last ? 0xffd800 : 0x8b5a2b);
                    g.fillRect((col << 10) - left >> 6, (row << 10) - top >> 6, 16, 16);
                }
            }
        }
        for (int z = 0; z < 3; ++z) {
            for (int i = 0; i < objects.size(); ++i) {
                GameObject o = (GameObject) objects.elementAt(i);
                if (o.getZOrder() == z) {
                    o.draw(g);
                }
            }
            if (z == 1) {
                GameObject.player.draw(g);
            }
        }
        Records.drawTime(g, frames * 50, 4, 10);
        if (state == 4) {
            drawText(g, "STAGE CLEAR", width >> 1, height >> 1, 17);
        }
    }

    public void onExit() {
        unloadObjects();
    }

    public void onEnterScene() {
        load();
    }

    public void onPause() {
        paused = true;
    }

    // The pause stopped the music; the stage tune comes back, the clear tune does not.
    public void onResume() {
        paused = false;
        if (state == 0) {
            SoundManager.getInstance().playBgm(StageInfo.stageBgm());
        }
    }
}
