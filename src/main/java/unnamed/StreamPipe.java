/*
 * Copies bytes from one stream to another on its own thread until end of input or any error,
 * flushing after each chunk, then closes both streams. Errors are swallowed, so the thread simply
 * ends; the caller only starts it.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamPipe extends Thread
{
    /* ----------------------------------------------------------------- */
    public StreamPipe(InputStream in,OutputStream out)
    {
        super("");
        this.in=in;
        this.out=out;
    } // StreamPipe

    /* ----------------------------------------------------------------- */
    public final void run()
    {
        try
        {
            byte buffer[]=new byte[PIPE_BUFFER_SIZE];
            int count;

            while (true)
            {
                // Reads up to 32768 bytes at a time; -1 ends the loop, and a zero-byte read is
                // written and the loop continues.
                if ((count=in.read(buffer,0,PIPE_BUFFER_SIZE))!=-1)
                {
                    out.write(buffer,0,count);
                    // Flushing each chunk passes data on at once instead of waiting for a full
                    // buffer.
                    out.flush();
                }
                else
                {
                    break;
                }
            }
        }
        catch (Exception ignore)
        {
        }
        finally
        {
            // cleanup
            try
            {
                // The nested finally makes sure out is closed even when closing in throws.
                if (in!=null)
                {
                    in.close();
                }
            }
            catch (Exception ignore) { }
            finally
            {
                try
                {
                    if (out!=null)
                    {
                        out.close();
                    }
                }
                catch (Exception ignore) { }
            }
        }
    } // run

    /* ----------------------------------------------------------------- */
    public InputStream in;
    public OutputStream out;

    /* ----------------------------------------------------------------- */
    private static final int PIPE_BUFFER_SIZE=32768;
} // StreamPipe
