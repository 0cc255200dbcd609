package unnamed;

import java.io.File;

/**
 * The program's one settings object: the user preferences of Settings plus the state that
 * start-up and the windows share.
 */
public class Config extends Settings
{
    public static final Config INSTANCE=new Config();

    /* ------------------------------------------------------------ */
    public File installDir;
} // Config
