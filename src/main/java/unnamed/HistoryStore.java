package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Singleton for the list of requested URLs.
 */
public class HistoryStore {

	/** Single public instance. */
	public static final HistoryStore INSTANCE = new HistoryStore();
	
	public final static Config config = Config.INSTANCE;
	
	public final static MainFrame2 log = MainFrame2.instance;
	
	/** Simple singleton. */
	private HistoryStore() {
	}
	
	/**
	 * Creates the history directory if not existing and starts the enabled history files.
	 */
	public final void ensureDirs() {
		File dir = new File(config.installDir, "config/history/");
		try {
			dir.mkdirs();
		} catch (Exception e) {
			if (config.protocolError) {
				log.appendToThirdLog(new StringBuffer(100).append(UiResources.getString(679)).append(dir).append(' ').append(e).append('\n').toString());
			}
		}
		// Each enabled history file gets a date line on every start, so entries are grouped by
		// session.
		logIfEnabled("online");
		logIfEnabled("fileNotFound");
	}
	
	/**
	 * Appends the date and time to the specified history file if recording is enabled for it.
	 * 
	 * @param fileName Short name of the file.
	 */
	public final void logIfEnabled(String fileName) {
		if ("online".equals(fileName) && config.historyOnline || "fileNotFound".equals(fileName) && config.historyFileNotFound){
			writeHeader(fileName);
		}
	}

	/**
	 * Appends the date and time to the specified history file.
	 * 
	 * @param fileName Short name of the file.
	 */
	private final void writeHeader(String fileName){
		try {
			File dir = new File(config.installDir, "config/history/");
			dir.mkdirs();
			Writer out = openAppender(new File(dir, fileName));
			// The leading 'd' marks a date line, which readHistoryHtml renders as a heading.
			StringBuffer buf = new StringBuffer(50).append('d');
			config.appendTimestamp(buf);
			buf.append("\r\n");
			out.write(buf.toString());
			out.close();
		} catch (Exception e) {
			if (config.protocolError) {
				log.appendToThirdLog(new StringBuffer(100).append(UiResources.getString(678)).append(fileName).append(' ').append(e).append('\n').toString());
			}
		}
	}
	
	/**
	 * Appends the URL of the request to the online history.
	 * 
	 * @param reporter Processed request.
	 * @param path Text appended after the URL.
	 */
	public final synchronized void recordOnline(Reporter reporter, String path) {
		// The record is a 'u' line with the URL followed by a 't' line, so readHistoryHtml can
		// join them; an empty path still writes the bare 't' marker.
		StringBuffer buf = new StringBuffer(200).append('u').append(reporter.request.getUrl()).append("\nt");
		if (path.length()>0){
			buf.append(path);
		}
		buf.append('\n');
		appendEntry("online", buf.toString(), reporter);
		
	}
	
	/**
	 * Appends the URL of the request to the file-not-found history.
	 * 
	 * @param reporter Processed request.
	 * @param message Error message, if any.
	 */
	public final synchronized void recordNotFound(Reporter reporter, String message) {
		if (config.historyFileNotFound) {
			// Each entry always writes 'u', 'f', 'b' and 's' lines in that order, so the page
			// builder can open the table at 'f' and close it at 's'.
			StringBuffer buf = new StringBuffer(500).append('u').append(reporter.request.getUrl()).append('\n');
			if (message!=null) {
				buf.append('f').append(message).append('\n');
			} else {
				buf.append("f\n");
			}
			HttpMessageHeaders headers = reporter.headers;
			if (headers!=null) {
				buf.append('b');
				headers.appendAsHtml(buf);
				buf.append('\n');
				headers = reporter.response;
				if (headers!=null) {
					buf.append('s');
					headers.appendAsHtml(buf);
					buf.append('\n');
				} else {
					buf.append("sno response\n");
				}
			} else {
				// Without a request the 'b' and 's' lines are still written, keeping the table
				// that 'f' opened closed.
				buf.append("bServer not found\ns\n");
			}
			appendEntry("fileNotFound", buf.toString(), reporter);
		}
	}
	
	private final void appendEntry(String fileName, String text, Reporter reporter){
		try {
			StringBuffer buf = new StringBuffer(30).append("config/history/").append(fileName);
			Writer out = openAppender(new File(config.installDir, buf.toString()));
			out.write(text);
			out.close();
		} catch (Exception e) {
			if (config.protocolError) {
				// Write failures go to the request's reporter, not to the third log as in
				// writeHeader.
				reporter.report("", new StringBuffer(50).append(UiResources.getString(677)).append(fileName).toString());
			}
		}
	}

	private final Writer openAppender(File file) throws Exception {
		return new OutputStreamWriter(new FileOutputStream(file,true), "UTF-8");
	}

	/**
	 * Builds the HTML page of an online or file-not-found history.
	 * 
	 * @param type Page type; with 2 the URL and the following text share one line.
	 * @return HTML page.
	 */
	public final String readHistoryHtml(int type) {
		StringBuffer buf = new StringBuffer(10000);
		String fileName = HtmlPages.buildHistoryPage(buf, type);
		try {
			String line;
			String text;
			File historyFile = new File(config.installDir, new StringBuffer(30).append("config/history/").append(fileName).toString());
			if (historyFile.isFile()){
				BufferedReader bin = new BufferedReader(new InputStreamReader(new FileInputStream(historyFile),"UTF-8"));
				while ((line = bin.readLine())!=null) {
					// The first character of each trimmed line selects its kind; the rest is
					// escaped before it goes into the page. Lines with an unknown marker are
					// dropped.
					if ((line = line.trim()).length() > 0) {
						char c = line.charAt(0);
						text = line.substring(1);
						text = escapeHtml(text);
						switch (c){
						case 'd':
							buf.append("<nobr><h1>").append(text).append("</h1></nobr>");
							break;
						case 'u':
							buf.append("<nobr><a href='").append(text).append("'>").append(text).append("</a>");
							// For type 2 the following 't' line closes the nobr, so URL and text
							// share one line.
							if (type!=2) buf.append("</nobr><br />");
							break;
						case 't':
							buf.append(" - ").append(text).append("</nobr><br />");
							break;
						case 'f':
							buf.append("<table border='0' cellpadding='0' cellspacing='0'><tr><td valign='top'>Error:</td><td nowrap>").append(text).append("</td></tr>");
							break;
						case 'b':
							buf.append("<tr><td valign='top'>Browser:</td><td nowrap>").append(text).append("</td></tr>");
							break;
						case 's':
							buf.append("<tr><td valign='top'>Server:</td><td nowrap>").append(text).append("</td></tr></table>");
							break;
						}
					}
				}
				bin.close();
			}
		} catch (Exception ignore) {
		}
		buf.append("</div><br />");
		HtmlPages.appendFooter(buf);
		return buf.toString();
	}

	private static String escapeHtml(String s) {
		// The extra 16 leaves some room for entities before the buffer has to grow.
		StringBuffer out = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			// Single quotes are escaped too, because links are written inside single-quoted href
			// attributes.
			case '\'': out.append("&#39;"); break;
			default: out.append(ch);
			}
		}
		return out.toString();
	}
	
	/************************************ Offline History ************************************/
	
	/**
	 * Appends a "GET" request to the history file.
	 * 
	 * @param requestLine Request line.
	 */
	public final synchronized void recordRequest(String requestLine) {
		appendRecord("GET ", requestLine, null, null);
	}
	
	/**
	 * Appends a "GET" or "POST" request to the history file.
	 * 
	 * @param request HTTP request.
	 */
	public final synchronized void recordRequest(HttpRequest request) {
		int method = request.getMethod();
		// 1 = GET, 2 = POST
		if (method == 1 || method == 2) {
			Resource url = request.getUrl();
			appendRecord(method == 1 ? "GET " : "POST ", url.getUrl(), request.getHeaderValue("referer"), url.getContent());
		}
	}
	
	/**
	 * Appends a "GET" or "POST" request to the history file.
	 * 
	 * @param methodString "GET" or "POST".
	 * @param requestLine Request line.
	 * @param referer Referer header or null.
	 * @param body Message body.
	 */
	private final void appendRecord(String methodString, String requestLine, String referer, byte[] body) {
		// A record is the request line, optional referer and content-length header lines, a blank
		// line, then the raw body bytes, so readRequest can parse it like an HTTP message.
		StringBuffer buffer = new StringBuffer(200).append(methodString).append(requestLine).append('\n');
		if (referer != null) {
			buffer.append("referer:").append(referer).append('\n');
		}
		int length;
		// An empty body is treated as no body, so no content-length line is written.
		if (body==null || (length=body.length) <= 0) {
			body = null;
		} else {
			buffer.append("content-length:").append(length).append('\n');
		}
		buffer.append('\n');
		String string = buffer.toString();
		byte[] header;
		try {
			header = string.getBytes("US-ASCII");
		} catch (Exception e) {
			header = string.getBytes();
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(config.installDir, "config/history/offline.db"), true);
			out.write(header);
			if (body!=null){
				out.write(body);
			}
			out.flush();
			out.close();
		} catch (Exception e) {
			// Ignore write errors.
		}
	}
	
	/**
	 * Builds the HTML page of the offline history.
	 * 
	 * @return HTML page.
	 * 
	 * @throws Exception on I/O errors.
	 */
	public final String readOfflineHtml() throws Exception {
		StringBuffer html = new StringBuffer(10000);
		HtmlPages.buildHistoryPage(html, 1);
		File file = new File(config.installDir, "config/history/offline.db");
		if (file.isFile()) {
			LineReader2 lineReader = new LineReader2(file);
			try {
				HttpRequest request;
				// The loop only ends when readRequest throws at end of file; the catch is the
				// normal exit and closes the reader.
				while (true) {
					// The position before each record is put in the link so readOfflineRequest can
					// seek straight back to it.
					long position = lineReader.getPosition();
					request = readRequest(lineReader);
					Resource url = request.getUrl();
					StringBuffer link = new StringBuffer(100);
					url.appendPath(link);
					link.append("ls?history=").append(position);
					html.append("<a href='").append(escapeHtml(link.toString())).append("'>").append(escapeHtml(String.valueOf(url))).append("</a><br />");
					String referer;
					if ((referer = request.getHeaderValue("referer")) != null) {
						html.append("referer: ").append(escapeHtml(referer)).append("<br />");
					}
					byte[] body;
					if ((body = url.getContent()) != null) {
						html.append("POST: ").append(escapeHtml(new String(body))).append("<br />");
					}
				}
			} catch (Exception e) {
				if (lineReader != null) {
					lineReader.close();
				}
			}
		}
		html.append("</div><br /><br />");
		HtmlPages.appendFooter(html);
		return html.toString();
	}
	
	/**
	 * Reads an HTTP request from the history file.
	 * 
	 * @param position File pointer.
	 * @return HTTP request or null.
	 */
	public final HttpRequest readOfflineRequest(int position) {
		try {
			File file = new File(config.installDir, "config/history/offline.db");
			// The file must reach more than 18 bytes past the position, so nearly empty tails are
			// skipped.
			if (file.isFile() && file.length()>position+18) {
				LineReader2 lineReader = new LineReader2(file, position);
				HttpRequest request = readRequest(lineReader);
				lineReader.close();
				return request;
			}
		} catch (Exception e) {
			// Ignore, requests won't be shown.
		}
		return null;
	}
	
	private final HttpRequest readRequest(LineReader2 reader) throws Exception {
		String line;
		try {
			line = reader.readLine();
		} catch (Exception e) {
			throw e;
		}
		if (line == null) {
			// End of file with no line is signalled by an exception, which callers use to stop.
			throw new Exception((String)null);
		}
		HttpRequest request = new HttpRequest();
		request.parseRequest(line);
		// method 0 is not supported
		if (request.isMethod(0)) {
			throw new Exception((String)null);
		}
		// Header lines are read up to the blank separator line, where readLine returns null.
		while ((line = reader.readLine()) != null) {
			request.parseHeaderLine(line);
		}
		int length = request.getContentLength();
		if (length> 0) {
			byte[] body = new byte[length];
			reader.readFully(body, length);
			request.setBody(body, false);
		}
		return request;
	}
	
	/**
	 * Empties the specified storage.
	 * 
	 * @param storageType "offline", "online" or "fileNotFound".
	 * @return Link to the clear page.
	 */
	public final String clearHistory(String storageType) {
		if ("offline".equals(storageType)) {
			new File(config.installDir, "config/history/offline.db").delete();
		} else if ("online".equals(storageType) || "fileNotFound".equals(storageType)) {
			new File(config.installDir, new StringBuffer(30).append("config/history/").append(storageType).toString()).delete();
			// After clearing, the enabled file starts again with a fresh date line.
			logIfEnabled(storageType);
		}
		return new StringBuffer(50).append("http://www.vendor.example/WebAssistant/history/").append(storageType).append(".html").toString();
	}
}
