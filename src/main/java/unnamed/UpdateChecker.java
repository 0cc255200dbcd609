/*
 * Keeps an update count and the day of the last update in a versioned update file under config/.
 * When config/ has no such record but config/update/ has one, applyUpdate loads that copy, saves
 * the current fields under config/, and then empties and removes config/update/.
 */
package unnamed;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpdateChecker extends ConfigBase
{

    public UpdateChecker()
    {
        dir = new File(Config.INSTANCE.installDir, "config/");
    }

    public final void writeEntries(StringBuffer stringbuffer, Object obj)
    {
        // Lines end in CRLF. The count is always written, and the update date only when updateTime
        // is not 0.
        stringbuffer.append("count=").append(count).append("\r\n");
        if(updateTime != 0L)
        {
            // Only the day is kept: yyyy.MM.dd drops the time of day, so a reloaded updateTime is
            // midnight of that day in the default time zone.
            stringbuffer.append("update=").append(DATE_FORMAT.format(new Date(updateTime))).append("\r\n");
        }
    }

    public final void readEntries(PropertyMap propertymap, Object obj)
    {
        // Files older than version 2 store the update as milliseconds, and newer ones as a
        // yyyy.MM.dd date. A missing or unparsable date leaves updateTime as it was.
        if(fileVersion < 2)
        {
            updateTime = propertymap.getLongOr("update", 0L);
        } else
        {
            try
            {
                updateTime = DATE_FORMAT.parse(propertymap.getString("update")).getTime();
            }
            catch(Exception exception) { }
        }
        // count uses 1 as its fallback value.
        count = propertymap.getPositiveIntOr("count", 1);
    }

    public final void applyUpdate()
    {
        // A result of -1 from loadVersioned means there is no usable record in config/, and only
        // then is config/update/ tried.
        if(super.loadVersioned(dir, "MM3-WebAssistant.update", "MM3-WebAssistant Update ", 2, null) == -1)
        {
            File file;
            if(super.loadVersioned(file = new File(dir, "update/"), "MM3-WebAssistant.update", "MM3-WebAssistant Update ", 2, null) > -1)
            {
                extractUpdate();
                // Each entry of the update folder is deleted, then the folder itself.
                File files[] = file.listFiles();
                int i = files.length;
                do
                {
                    if(--i < 0)
                    {
                        break;
                    }
                    files[i].delete();
                } while(true);
                file.delete();
            }
        }
    }

    public final void extractUpdate()
    {
        // Writes the current count and updateTime under config/; writeEntries ignores the null
        // object.
        super.saveVersioned(dir, "MM3-WebAssistant.update", "MM3-WebAssistant Update ", 2, null);
    }

    public File dir;
    public long updateTime;
    public int count;
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);

}
