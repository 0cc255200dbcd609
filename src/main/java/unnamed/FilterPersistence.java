package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Persistiert einen Filter als Properties-Datei.<br>
 */
public class FilterPersistence extends ConfigBase {

    public final static File sessionDir = 
        new File(Config.INSTANCE.installDir, "config/filter/session/"); 


    /**
     * Lädt einen Filter von der Festplatte.
     *
     * @param name Name des Filters.
     *
     * @return ein Filter
     */
    public final List loadFilter(final String name) {
        ArrayList list = new ArrayList();
        this.loadVersioned(sessionDir,name,  "MM3-WebAssistant Filter-Session ", 1, list);
        return list;
    }


    /**
     * Speichert einen Filter auf der Festplatte.
     *
     * @param name Name des Filters
     * @param filter der zu speichernde Filter
     */
     public final void saveFilter(final String name, final List filter) {
        // The file is the name plus ".filter" in sessionDir. Header and version 1 match
        // loadFilter.
        this.saveVersioned(sessionDir,
                           new StringBuffer(20).append(name).append(".filter").toString(),
                           "MM3-WebAssistant Filter-Session ", 1, 
                           filter);
     }


    /**
     * Liest die Properties aus und bildet sie auf die Listenelemente ab.
     *
     * @param properties die Properties
     * @param object Zielobjekt
     */
    public final void readEntries(final PropertyMap properties, final Object object) {
        if (object != null) {
            List list = (List) object;

            // Filter.
            ListPropertyMap pm = (ListPropertyMap) properties;
            List os;
            PropertyMap map;
            
            if ((os = pm.getList("session")) != null) {
                Iterator it = os.iterator();
                while (it.hasNext()) {
                    map = (PropertyMap) it.next();
                    // Each "session" section becomes one UrlRule. 2 is the mode index passed to
                    // parseIndexChoice as its fallback.
                    list.add(new UrlRule(map.getString("url"), this.parseIndexChoice(map.getString("mode"), Defaults.SESSION_MODE_NAMES, 2), map.getString("session")));
                }
            }
        }
    }


    /**
     * Schreibt die Liste in Properties.
     *
     * @param out Ausgabegerät
     * @param record die zu schreibenden Daten
     */
    public final void writeEntries(final StringBuffer out, final Object record) {
        if (record != null) {
            Iterator it = ((List) record).iterator();
            UrlRule rule;
            
            while (it.hasNext()) {
                rule = (UrlRule) it.next();

                // One bracketed "session" section per rule, matching getList("session") on load.
                out.append("[session\r\n");
                this.appendEntry(out, "url", rule.buildPattern());
                this.appendChoice(out, "mode", rule.getType(), Defaults.SESSION_MODE_NAMES);
                this.appendEntry(out, "session", rule.toRuleString());
                out.append("]\r\n");
            }
        }
    }

}
