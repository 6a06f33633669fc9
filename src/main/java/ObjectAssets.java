/**
 * Animation data shared by every object of one kind.
 */
public final class ObjectAssets {

    public static AnimationLoader pipeInAnimation;
}
