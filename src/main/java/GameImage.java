import javax.microedition.lcdui.Image;

/**
 * A picture decoded from PNG bytes.
 */
public final class GameImage {

    public Image image;

    /**
     * Null when the bytes are missing or do not decode.
     */
    public static GameImage create(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            GameImage picture = new GameImage();
            picture.image = Image.createImage(data, 0, data.length);
            return picture;
        } catch (Exception e) {
            return null;
        }
    }

    public final int getWidth() {
        return this.image.getWidth();
    }

    public final int getHeight() {
        return this.image.getHeight();
    }
}
