/**
 * Something an actor can carry; only its position is used.
 */
public class Rider {

    public int x;
    public int y;
}
