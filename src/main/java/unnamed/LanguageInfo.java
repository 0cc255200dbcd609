package unnamed;

/**
 * The choice lists of the program options: the names written to the option file and the values
 * they stand for, index for index.
 */
public interface LanguageInfo
{
    /**
     * Codes and names match index for index: 0 is English and 1 is German.
     */
    String[] LANGUAGE_CODES={ "en","de" };
    String[] LANGUAGES={ "english","german" };
    String[] LANGUAGE_NAMES=LANGUAGES;

    boolean DEFAULT_VERBOSE=true;
    boolean TRAY_ICON_DEFAULT=DEFAULT_VERBOSE;
    boolean DEFAULT_TRAY_ICON=DEFAULT_VERBOSE;

    int[] FONT_SIZES={ 10,11,12,13,14,16,18 };
    int[] DEFAULT_FONT_SIZE=FONT_SIZES;

    int[] SEARCH_HIT_COUNTS={ 10,20,30,50,100 };
    int[] DEFAULT_SEARCH_HIT=SEARCH_HIT_COUNTS;
    int[] choices=SEARCH_HIT_COUNTS;

    /**
     * A name's position in its array is the value it stands for.
     */
    String[] ACCESS_MODES={ "local","range","all" };
    String[] AUTO_UPDATE_MODES={ "weekly","monthly" };

    String[] MIRROR_FILE_NAME_MODES={ "original","lowercase" };
    String[] MIRROR_FILE_NAMES=MIRROR_FILE_NAME_MODES;
} // LanguageInfo
