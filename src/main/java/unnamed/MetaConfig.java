/*
 * Stores one number, minWordLength, in a versioned file: writing takes an Integer, while reading
 * puts the value into a PropertyMap, defaulting to 2.
 */
package unnamed;

import java.io.File;

/**
 * Reads and saves the MetaDB options.
 */
public class MetaConfig extends ConfigBase {

   public final void saveMeta(File file, Integer meta) {
      super.saveVersioned(file, "meta.txt", "MM3-WebAssistant MetaDB ", 1, meta);
   }

   public final void readEntries(PropertyMap src, Object dst) {
      if (dst != null) {
         PropertyMap options = (PropertyMap) dst;
         options.putInt("minWordLength", src.getPositiveIntOr("minWordLength", 2));
      }
   }

   public final void writeEntries(StringBuffer dst, Object src) {
      if (src != null) {
         super.appendLong(dst, "minWordLength", ((Integer) src).intValue());
      }
   }
}
