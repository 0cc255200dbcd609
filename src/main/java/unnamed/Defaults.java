/*
 * Each choice list pairs the names written to the files with their values by index. Several
 * constants are only second names for the same array object, so changing an element through one
 * name changes it for all.
 */
package unnamed;

/**
 * The choice lists of the surf-set settings: the names written to the files and the values they
 * stand for, index for index.
 */
public interface Defaults
{
    String DEFAULT_USER_AGENT="Mozilla/4.0";

    /**
     * The values are in milliseconds and match RELOAD_TIME_NAMES index for index: 60000 is "1min"
     * and 3600000 is "1h".
     */
    long[] RELOAD_TIME_VALUES={ 0L,60000L,300000L,600000L,1800000L,3600000L,6*3600000L,
     12*3600000L+3600000L/12,24*3600000L,7*24*3600000L,2419200000L,290304000000L };
    long[] RELOAD_TIMES=RELOAD_TIME_VALUES;
    String[] RELOAD_TIME_NAMES={ "0","1min","5min","10min","30min","1h","6h","12h","1d","1w",
     "4w","never" };
    String[] RELOAD_LABELS=RELOAD_TIME_NAMES;

    String[] LINK_MARK_NAMES={ "default","manual" };
    String[] LINK_MARK_LABELS=LINK_MARK_NAMES;
    String[] LOCAL_LINK_MARKS=LINK_MARK_NAMES;

    String[] CHANGE_TEXT_MARK_NAMES={ "default","manual" };
    String[] CHANGE_TEXT_LABELS=CHANGE_TEXT_MARK_NAMES;
    String[] CHANGE_TEXT_MARKS=CHANGE_TEXT_MARK_NAMES;

    int[] FRETT_DEPTHS={ 0,1,2,3,4,5 };
    int[] modeItems=FRETT_DEPTHS;
    String[] FRETT_DEPTH_NAMES={ "0","1","2","3","4","5" };

    /**
     * The index is the mode number that CrawlerBase.filterLinks reads from frettFollow: 0 host, 1
     * domain, 2 path, 3 all.
     */
    String[] FRETT_FOLLOW_NAMES={ "host","domain","path","all" };
    String[] FRETT_FOLLOW_LABELS=FRETT_FOLLOW_NAMES;
    String[] FRETT_FOLLOW_MODES=FRETT_FOLLOW_NAMES;

    String[] USER_AGENT_MODE_NAMES={ "add","manual" };
    String[] USER_AGENT_MODES=USER_AGENT_MODE_NAMES;

    String[] FTP_PASSWORD_NAMES={ "default","email","manual" };
    String[] FTP_PASSWORD_MODES=FTP_PASSWORD_NAMES;

    String[] SESSION_MODE_NAMES={ "query","form","all","path","file","cookie" };
} // Defaults
