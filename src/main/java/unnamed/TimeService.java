package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Reads the time from a public daytime service on port 13 and falls back to the local clock on any
 * failure.
 */
public class TimeService
{
	/* ------------------------------------------------------------ */
	public static long getNetworkTime()
	{
		long time;
		try
		{
			// connect
            Socket ptbSocket=new Socket("ptbtime1.ptb.de",13);
			BufferedReader ptbReader=new BufferedReader(
			 new InputStreamReader(ptbSocket.getInputStream()));

			// read time string from PTB server and close connection
			String ptbLine=ptbReader.readLine();
			// The socket is closed only on success; an exception before this line leaves it to be
			// closed by the collector.
			ptbReader.close();
			ptbSocket.close();
            
			// parse time from string
			time=timeParser.parse(ptbLine).getTime();
		}
		catch (Throwable ignore)
		{
			// network error - return current time
			time=System.currentTimeMillis();
		}
		
		// return time
		return time;
	} // getNetworkTime
	
	/* ------------------------------------------------------------ */
	public static final SimpleDateFormat timeParser=new SimpleDateFormat(
	 "dd MMM yyyy HH:mm:ss zzzz",Locale.ENGLISH);
} // TimeService
