package unnamed;

/**
 * The proxy's traffic figures since the last reset, for the traffic panel (and the level for the
 * icon of the frett button): the connections opened, and the traffic level in kilobytes per second.
 */
public class Formatter
{
    public static final Formatter INSTANCE = new Formatter();

    /** Reporter's connection count and the time at the last reset. */
    public int base = Reporter.connections;
    public long since = System.currentTimeMillis();

    public final int countConnections() {
        // Counts the connections opened since the last reset.
        return Reporter.connections - base;
    }

    /**
     * Kilobytes passed to clients per second since the last reset: 0 for none, 1 to 10 low, 11
     * to 100 medium, above that high.
     */
    public final int getLevel() {
        // Adding 1 keeps the divisor above zero in the first second. For example, 3145728 bytes
        // after 2.5 s gives 3 s and 3072 KB / 3 = 1024.
        long seconds = (System.currentTimeMillis() - since) / 1000 + 1;
        return (int)(Reporter.bytes / 1024 / seconds);
    }

    public final void resetTick() {
        base = Reporter.connections;
        since = System.currentTimeMillis();
    }
}
