/**
 * Device-wide state read from the host.
 */
public final class GameState {

    /**
     * The two-letter language of microedition.locale, "en" when the host gives none.
     */
    public static String getLanguage() {
        String locale = System.getProperty("microedition.locale");
        if (locale == null || locale.length() < 2) {
            return "en";
        }
        return locale.substring(0, 2).toLowerCase();
    }
}
