package unnamed;

/**
 * The start class: reads the command line (key=value pairs) and hands it to the Launcher.
 */
public class Main
{
    public static void main(String[] args)
    {
        // All arguments from index 0 go into the property map.
        new Launcher().start2(new PropertyMap(args, 0));
    }
}
