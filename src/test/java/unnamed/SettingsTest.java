/*
 * Exercises the settings files and start-up path rules without opening windows, all against one
 * temporary install folder set on Config.INSTANCE before the tests run. A surf set goes through
 * SurfSetStore and back; OptionConfig reads legacy, older, foreign and pre-version-5 option files
 * and rewrites them at the current version; Launcher.resolveBasePath takes the install folder from
 * path= or, failing that, from the jar it was loaded from. The last test restores installDir,
 * because every test shares that static setting.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** The settings files and start-up rules, without windows. */
public class SettingsTest {
    /**
     * Temporary install folder shared by every test in this class.
     */
    static File home;

    @BeforeClass
    public static void setUp() throws Exception {
        // installDir must be set before any store reads or writes, so that every settings file
        // lands under this folder.
        home = Files.createTempDirectory("settings").toFile();
        Config.INSTANCE.installDir = home;
        UiResources.bundle = Config.INSTANCE;
    }

    /**
     * ISO-8859-1 maps each byte to one char, so text read back compares exactly with what write
     * stored.
     */
    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
    }

    static void write(File f, String text) throws Exception {
        // Parent folders are created so that nested config paths can be written directly.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
    }

    @Test
    public void surfSetWrittenAndReadBack() {
        // Each field is given a non-default value so the round trip shows it was really stored;
        // userAgent keeps its default, and the test only requires it to survive unchanged.
        SurfSet s = new SurfSet("Work");
        s.enabled = false;
        s.htmlReloadTime = 300000L;
        s.proxyHttp = true;
        s.proxyHttpHost = "127.0.0.1";
        s.httpPort = 3128;
        s.dirs = new File[] {new File(home, "archive")};
        s.frettDepth = 2;
        s.cookieToServer = false;
        new SurfSetStore().saveSurfSet(s);
        // The store saves under the surf set's name, so the file is read back as "Work.surfSet".
        SurfSet r = new SurfSetStore().loadSurfSet("Work.surfSet");
        assertFalse(r.enabled);
        assertEquals(300000L, r.htmlReloadTime);
        assertTrue(r.proxyHttp);
        assertEquals("127.0.0.1", r.proxyHttpHost);
        assertEquals(3128, r.httpPort);
        assertEquals(new File(home, "archive"), r.dirs[0]);
        assertEquals(2, r.frettDepth);
        assertFalse(r.cookieToServer);
        assertEquals(s.userAgent, r.userAgent);
    }

    @Test
    public void optionFileVersionsReadAndRewritten() throws Exception {
        // OptionConfig looks for its files in the config folder under installDir.
        File dir = new File(home, "config");
        // a legacy file (version 4) gives only its version, not its entries, and is replaced by
        // the current option file written from the settings
        write(new File(dir, "MM3-WebAssistant.dat"), "MM3-WebAssistant Dat 4\nportPlain=9123\nisProxyHttp=yes\n");
        Settings settings = new Settings();
        OptionConfig options = new OptionConfig();
        // A version-4 legacy file yields only its version: the port stays at the default 8080, no
        // network settings are built, the file is deleted, and an option file at version 6 is
        // written from the current settings.
        assertEquals(4, options.loadOptions(settings));
        assertEquals(8080, settings.proxyPort);
        assertNull(options.netConfig);
        assertFalse(new File(dir, "MM3-WebAssistant.dat").exists());
        String current = read(new File(dir, "MM3-WebAssistant.option"));
        assertTrue(current.startsWith("MM3-WebAssistant Option 6"));
        assertTrue(current.contains("portPlain=8080"));
        // an older option file is read and rewritten at the current version
        write(new File(dir, "MM3-WebAssistant.option"), "MM3-WebAssistant Option 5\nportPlain=9124\n");
        settings = new Settings();
        // A version-5 option file has its entries read (port 9124) and is rewritten at version 6.
        assertEquals(5, new OptionConfig().loadOptions(settings));
        assertEquals(9124, settings.proxyPort);
        assertTrue(read(new File(dir, "MM3-WebAssistant.option")).startsWith("MM3-WebAssistant Option 6"));
        // a file of another kind is not read
        write(new File(dir, "MM3-WebAssistant.option"), "Something else 6\nportPlain=9125\n");
        // An unknown header gives -1 and leaves the same settings object untouched, so the port
        // stays at 9124 from the previous step.
        assertEquals(-1, new OptionConfig().loadOptions(settings));
        assertEquals(9124, settings.proxyPort);
        // an option file before version 5 gives the network settings with each cache folder whole
        write(new File(dir, "MM3-WebAssistant.option"), "MM3-WebAssistant Option 4\ncacheActive=/one;/two;\n");
        options = new OptionConfig();
        // Before version 5, cacheActive is split on ';' into whole folders, and the trailing ';'
        // adds no empty entry: "/one;/two;" gives two files.
        assertEquals(4, options.loadOptions(new Settings()));
        assertArrayEquals(new File[] {new File("/one"), new File("/two")}, options.netConfig.dirs);
        // and without a cache folder entry it is read and rewritten as well
        write(new File(dir, "MM3-WebAssistant.option"), "MM3-WebAssistant Option 4\nportPlain=9126\n");
        options = new OptionConfig();
        // Without cacheActive the network settings still exist but hold no folders; the port is
        // read and the file is rewritten.
        assertEquals(4, options.loadOptions(settings = new Settings()));
        assertEquals(9126, settings.proxyPort);
        assertNull(options.netConfig.dirs);
        assertTrue(read(new File(dir, "MM3-WebAssistant.option")).startsWith("MM3-WebAssistant Option 6"));
    }

    @Test
    public void installFolderFromPathOrJarLocation() throws Exception {
        // Launcher loaded from a jar that holds text.dat, in a folder whose name needs escaping
        File dir = new File(home, "my app");
        dir.mkdirs();
        File jar = new File(dir, "app.jar");
        // The jar holds an empty text.dat entry plus the Launcher class bytes copied from the test
        // class path.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("text.dat"));
            out.putNextEntry(new JarEntry("unnamed/Launcher.class"));
            out.write(Launcher.class.getResourceAsStream("Launcher.class").readAllBytes());
        }
        // Only Launcher is loaded child-first from the jar, so its code source is the jar; every
        // other class is delegated to the parent, so Config and the other classes stay shared. The
        // lock and the findLoadedClass check follow the usual loadClass rules and stop the class
        // being defined twice.
        ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Launcher.class.getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.equals("unnamed.Launcher")) {
                    return super.loadClass(name, resolve);
                }
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    return c != null ? c : findClass(name);
                }
            }
            // Resources are looked up only in the jar, so text.dat is found there and not on the
            // parent's path.
            public URL getResource(String name) {
                return findResource(name);
            }
        };
        Class<?> launcherClass = loader.loadClass("unnamed.Launcher");
        Object launcher = launcherClass.getConstructor().newInstance();
        launcherClass.getField("cfg").set(launcher, Config.INSTANCE);
        // resolveBasePath is not public, so it is reached through reflection after cfg has been
        // pointed at the shared Config.
        Method resolve = launcherClass.getDeclaredMethod("resolveBasePath", PropertyMap.class);
        resolve.setAccessible(true);
        // With no arguments, the install folder is taken from the jar's folder and the cache goes
        // to "cache" inside it; canonical files are compared because the escaped URL path and the
        // File path can differ in form.
        resolve.invoke(launcher, new PropertyMap(new String[0]));
        assertEquals(dir.getCanonicalFile(), Config.INSTANCE.installDir.getCanonicalFile());
        assertEquals(new File(dir, "cache").getCanonicalFile(), Config.INSTANCE.cacheDir.getCanonicalFile());
        // path= wins over the jar's location and is used up
        PropertyMap map = new PropertyMap(new String[] {"path=" + home});
        // path= takes precedence and is removed from the map once read.
        resolve.invoke(launcher, map);
        assertEquals(home.getCanonicalFile(), Config.INSTANCE.installDir.getCanonicalFile());
        assertFalse(map.containsKey("path"));
        // Restores the folder the other tests in this class rely on.
        Config.INSTANCE.installDir = home;
    }
}
