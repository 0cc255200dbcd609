/*
 * Runs one background update pass: it calls applyUpdate, then checks again only when the last
 * check is older than the interval. Before checking it sleeps in two-minute steps, at least once,
 * until the surf set is enabled. It opens the install dialog when checkUpdate reports an update,
 * then records the check.
 */
package unnamed;

public class UpdateThread
extends Thread
{
    public SurfSet surfSet;

    public UpdateThread( SurfSet surfSet )
    {
        super( "" );
        this.surfSet = surfSet;
    }

    public final void run()
    {
        UpdateChecker updatechecker = new UpdateChecker();
        updatechecker.applyUpdate();
        long now = System.currentTimeMillis();
        // A time in the future is reset to 0, which makes the check due at once.
        if( updatechecker.updateTime > now )
            updatechecker.updateTime = 0L;
        // 7 days (604,800,000 ms), or 30 days when autoUpdateMode is non-zero.
        long interval = ((Config.INSTANCE.autoUpdateMode != 0
                    ? 30L
                    : 7L) * 24L * 60L * 60000L);
        if( updatechecker.updateTime + interval < now ) {
            UpdateChecker2 updatechecker2 = new UpdateChecker2( surfSet );
            do {
                try {
                    Thread.sleep( 120000L );
                }
                catch( Exception exception1) { }
            } while( !surfSet.enabled );
            try {
                if( updatechecker2.checkUpdate( updatechecker.count ) )
                {
                    ((StartPanel)MainFrame2.instance.openDialog( 19 )).runInstall();
                }
                updatechecker.count++;
                updatechecker.updateTime = now;
                updatechecker.extractUpdate();
            }
            catch( Exception exception) {
                // On failure the count and updateTime are left unchanged.
                return;
            }
        }
    }

    public final String toString()
    {
        return null;
    }
}
