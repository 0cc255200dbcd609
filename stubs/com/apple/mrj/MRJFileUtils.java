// Stand-in for the Mac runtime's com.apple.mrj.MRJFileUtils, which no repository serves:
// only the member MacLauncher calls, done with java.awt.Desktop.
package com.apple.mrj;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

public class MRJFileUtils
{
    public static void openURL(String url) throws IOException
    {
        try
        {
            Desktop.getDesktop().browse(new URI(url));
        }
        catch(Exception e)
        {
            throw new IOException(e.getMessage());
        }
    }
}
