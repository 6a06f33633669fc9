import java.util.Vector;

/**
 * Animation data read from a text file in the JAR. Line 1 is the image path; line 2 the frame
 * width, frame height and the reference point (x, y) inside a frame; every further line is one
 * sequence: the duration in frames of each of its frames, where 0 holds that frame until it is
 * moved on by setFrame. Frame f of sequence s is the cell at column f, row s of the image.
 * Lines starting with '#' are comments.
 */
public final class AnimationLoader {

    public GameImage image;
    public int frameWidth;
    public int frameHeight;
    public int originX;
    public int originY;
    public int[][] durations;

    /**
     * A missing file or image leaves one held frame of size 0 that draws nothing.
     */
    public AnimationLoader(String path) {
        this.durations = new int[][] { { 0 } };
        String[] lines = DrawUtil.loadStrings(path);
        if (lines == null) {
            return;
        }
        Vector rows = new Vector();
        for (int i = 0; i < lines.length; ++i) {
            String line = lines[i].trim();
            if (line.length() > 0 && line.charAt(0) != '#') {
                rows.addElement(splitWords(line, rows.size() == 0));
            }
        }
        if (rows.size() < 3) {
            return;
        }
        this.image = GameImage.create(ResourceLoader.load(((String[]) rows.elementAt(0))[0]));
        int[] size = toInts((String[]) rows.elementAt(1));
        this.frameWidth = size[0];
        this.frameHeight = size[1];
        this.originX = size[2];
        this.originY = size[3];
        this.durations = new int[rows.size() - 2][];
        for (int s = 0; s < this.durations.length; ++s) {
            this.durations[s] = toInts((String[]) rows.elementAt(s + 2));
        }
    }

    // the words of a line; the image line is one word
    private static String[] splitWords(String line, boolean whole) {
        if (whole) {
            return new String[] { line };
        }
        Vector words = new Vector();
        int start = 0;
        for (int i = 0; i <= line.length(); ++i) {
            if (i == line.length() || line.charAt(i) == ' ') {
                if (i > start) {
                    words.addElement(line.substring(start, i));
                }
                start = i + 1;
            }
        }
        String[] result = new String[words.size()];
        words.copyInto(result);
        return result;
    }

    private static int[] toInts(String[] words) {
        int[] values = new int[words.length];
        for (int i = 0; i < words.length; ++i) {
            values[i] = Integer.parseInt(words[i]);
        }
        return values;
    }

    /**
     * A playing instance on the given sequence and frame.
     */
    public final Animation create(int sequence, boolean loop, int frame) {
        return new Animation(this, sequence, loop, frame);
    }
}
