package unnamed;

public class UpdateThread
extends Thread
{
    public SurfSet surfSet;

    public UpdateThread( SurfSet surfSet1 )
    {
        super( "" );
        surfSet = surfSet1;
    }

    public final void run()
    {
        UpdateChecker updatechecker = new UpdateChecker();
        updatechecker.applyUpdate();
        long l = System.currentTimeMillis();
        if( updatechecker.updateTime > l )
            updatechecker.updateTime = 0L;
        long l1 = ((Config.INSTANCE.startupMode != 0
                    ? 30L
                    : 7L) * 24L * 60L * 60000L);
        if( updatechecker.updateTime + l1 < l ) {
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
                updatechecker.updateTime = l;
                updatechecker.extractUpdate();
            }
            catch( Exception exception) {
                return;
            }
        }
    }

    public final String toString()
    {
        return null;
    }
}
