/*
 * Stores the name of the selected surf set in surfSet.dat under config/surfSet/ and reads it back.
 * saveSurfSet saves the surf set's toString, and writeEntries writes an object's toString as the
 * "name" entry. loadSurfSetName passes loadVersioned a StringBuffer, which is the object type
 * readEntries appends the name to.
 */
package unnamed;

import java.io.File;

public class SurfSetFile extends ConfigBase
{

    public SurfSetFile()
    {
        // installDir must already be set, so this is usable only after the install path has been
        // resolved.
        dir = new File(Config.INSTANCE.installDir, "config/surfSet/");
    }

    public final void writeEntries(StringBuffer stringbuffer, Object obj)
    {
        if(obj != null)
        {
            super.appendEntry(stringbuffer, "name", obj.toString());
        }
    }

    public final void readEntries(PropertyMap propertymap, Object obj)
    {
        String name;
        String trimmed;
        // A missing or blank name leaves the buffer unchanged; otherwise the trimmed name is
        // appended.
        if(obj != null && (name = propertymap.getStringOr("name", null)) != null && (trimmed = name.trim()).length() > 0)
        {
            ((StringBuffer)obj).append(trimmed);
        }
    }

    public final String loadSurfSetName()
    {
        StringBuffer stringbuffer = new StringBuffer();
        super.loadVersioned(dir, "surfSet.dat", "MM3-WebAssistant SurfSetDat ", 1, stringbuffer);
        String name;
        // An empty or whitespace-only result is returned as null.
        if((name = stringbuffer.toString().trim()).length() > 0)
        {
            return name;
        } else
        {
            return null;
        }
    }

    public final void saveSurfSet(SurfSet surfset)
    {
        super.saveVersioned(dir, "surfSet.dat", "MM3-WebAssistant SurfSetDat ", 1, surfset.toString());
    }

    public File dir;
}
