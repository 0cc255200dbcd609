/*
 * Builds HTML pages and CSS stylesheets as strings for a local web interface, from fixed markup,
 * localized strings fetched by number from UiResources, and values read from the shared Config
 * settings. Most page builders follow one sequence. startPage writes the doctype and no-cache meta
 * tags, and appendTitleAndHeadline then closes the head, opens the body, writes the headline table
 * and opens the content div. The builder appends its body, closes the content div, and
 * appendFooter closes body and html. appendResourceInfo, appendFileInfo and appendNavRows add
 * shared sections that describe a requested resource and offer navigation links. Request-derived
 * text such as hosts, paths and URLs is mostly passed through escapeHtml or appendEscaped before
 * it is written.
 */
package unnamed;

import java.util.StringTokenizer;

/**
Templates for HTML pages.
 */
public class HtmlPages
{
	public static final Config settings=Config.INSTANCE;

	/**
	 * fontSize is inserted verbatim into the body font-size declaration, so it may carry a
	 * line-height, as "0.8em/1.5em" from writeStyles does, or a pixel value as buildStylesheet
	 * passes.
	 */
	static public final void writeBaseStyle(StringBuffer buffer, String fontSize)
	{
		buffer.append("body{margin:0px; padding:0px; font-size:").append(fontSize).append("; font-family:Verdana,'Bitstream Vera Sans',Helvetica,'URW Helvetica',Lucidasans,'Gothic L','Nimbus sans L',Helmet,sans-serif;}\n"
											+ "p   {margin:0px; padding:0px;}\n"
											+ "img {border:0px;}\n");
	}

	/**
	 * Appends rules only, with no style element around them, so the caller decides the wrapping:
	 * buildHistoryPage puts them inside a style tag, while baseStylesheet returns them as plain
	 * stylesheet text. The headline, content and footbar ids match the markup written by
	 * appendTitleAndHeadline and appendFooter.
	 */
	static public final void writeStyles(StringBuffer buffer)
	{
		writeBaseStyle(buffer, "0.8em/1.5em");
		// general
		buffer.append("table{margin:0px; padding:0px; text-align:left; vertical-align:top;}\n"
				+ "tr   {margin:0px; padding:0px; text-align:left; vertical-align:top;}\n"
				+ "td   {margin:0px; padding:0px; text-align:left; vertical-align:top;}\n"
				+ "td.backgroundRed   {margin:0px; padding:0px; text-align:left; vertical-align:top;}\n"
				+ "a:link    {color:#900;}\n"
				+ "a:visited {color:#720;}\n"
				+ "a:hover   {color:#000;}\n"
				+ "a:active  {color:#900;}\n"
				+ "\n"
				+ "#headline   {margin:0px; padding:0px; white-space:nowrap; color:#fff; background:#900;}\n"
				+ "#headline td{margin:0px; padding:0px; white-space:nowrap; vertical-align:middle; width:100%;}\n"
				+ "#headline h1{margin:0px; padding:0.8em 0px 0.8em 1em; font-size:1.4em; vertical-align:middle; color:#fff;}\n"
				+ "#headline h2{margin:0px; padding:0.5em 0px 0.5em 1em; font-size:1em; color:#aaa;}\n"
				+ "#headline a {margin:0px; padding:0px; text-decoration:none; color:#fff;}\n"
				+ "#logoScreen {display:inline;}\n"
				+ "#logoPrint  {display:none;}\n"
				+ "\n"
				+ "#content {margin:0px; padding:2em 2em 0px 3em; background:#fff;}\n"
				+ "#content h1 {margin:0px; padding:1em 0px 0.5em 0px; font-size:1.4em; font-weight:bold;}\n"
				+ "#content h2 {margin:0px; padding:1em 0px 0.5em 0px; font-size:1.2em; font-weight:bold;}\n"
				+ "#content h3 {margin:0px; padding:1em 0px 0.5em 0px; font-size:1em;   font-weight:bold;}\n"
				+ "#content div.div1  {margin:0px; padding:0px 0px 0px 30px;}\n"
				+ "#content div.div2  {margin:0px; padding:0px 0px 0px 30px;}\n"
				+ "#content div.div3  {margin:0px; padding:0px 0px 0px 30px;}\n"
				+ "#content p         {margin:0px; padding:0px 0px 1em 0px;}\n"
				+ "#content ol        {margin:0px; padding:0px 0px 1em 1.9em;}\n"
				+ "#content ul        {margin:0px; padding:0px 0px 1em 1.3em; list-style-type:square;}\n"
				+ "#content ul.circle {margin:0px; padding:0px 0px 1em 1.3em; list-style-type:circle;}\n"
				+ "#content li        {margin:0px; padding:0px 0px 0.2em 0px;}\n"
				+ "#content dt {margin:0px; padding:0px;}\n"
				+ "#content dd {margin:0px; padding:0px 0px 1em 2em;}\n"
				+ "#content dd ul ul.circle {margin:0px; padding:0px 0px 0px 1em;}\n"
				+ "#content div.img     {margin:0px; padding:2em 0px 3em 0px; text-align:center;}\n"
				+ "#content div.imgZoom {margin:0px; padding:2em 0px 3em 0px; text-align:center;}\n"
				+ ".top td       {margin:0px; padding:0px 2em 0px 0px;}\n"
				+ ".top div.div2 {margin:0px; padding:0px;}\n"
				+ ".top div.div3 {margin:0px; padding:0px;}\n"
				+ ".top ul       {margin:0px; padding:0px; list-style-type:square; font:0.9em/1.6em;}\n"
				+ ".top li       {margin:0px; padding:0px;}\n"
				+ "#content address {margin:0px; padding:0px 0px 1em 0px; font-style:normal}\n"
				+ "#content td.right {text-align:right; vertical-align:top; white-space:nowrap;}\n"
				+ "#content ul a {color:#00f;text-decoration:none;}\n"
				+ "#content ul a:visited {color:#7f007f;}\n"
				+ "#content ul a:hover {color:#000;}\n"
				+ "\n"
				+ "#footbar      {margin:0px; padding:0px;}\n"
				+ "#footbar table{margin:0px; padding:0px; width:100%;}\n"
				+ "#footbar tr   {margin:0px; padding:0px; white-space:nowrap;}\n"
				+ "#footbar td   {margin:0px; padding:0px; white-space:nowrap;}\n"
				+ "#footbar td.empty {margin:0px; padding:0px 0px 10em 0px;}\n"
				+ "#footbar td.backImg {padding:3em 0px 0px 1em; vertical-align:baseline;}\n"
				+ "#footbar td.back    {padding:3em 0px 0px 0px; vertical-align:baseline; text-align:left;  white-space:nowrap;}\n"
				+ "#footbar td.next    {padding:3em 0px 0px 0px; vertical-align:baseline; text-align:right; white-space:nowrap;}\n"
				+ "#footbar td.nextImg {padding:3em 3em 0px 0px; vertical-align:baseline;}\n"
				+ "#footbar td.l {text-align:left;   vertical-align:baseline; white-space:nowrap;}\n"
				+ "#footbar td.c {text-align:center; vertical-align:baseline; white-space:nowrap; width:100%;}\n"
				+ "#footbar td.r {text-align:right;  vertical-align:baseline; white-space:nowrap;}\n"
				+ "#footbar a {background-color:#fff; text-decoration:none;}\n"
				);
	}

	/**
	 * The extra rules come after writeStyles output, so for selectors of equal specificity they
	 * win by cascade order; for example a:visited ends up #900 here, not the #720 set earlier.
	 */
	static public final String baseStylesheet()
	{
		// 1000 is only the starting capacity; the buffer grows as the longer style text is
		// appended.
		StringBuffer buffer=new StringBuffer(1000);
		writeStyles(buffer);
		buffer.append("div.body {color:#000;background-color:#fff;margin-top:50px;margin-left:50px;margin-right:80px;}")
		  .append("a {text-decoration:none;}a:link    {color:#900;}a:visited {color:#900;}a:active  {color:#900;}a:hover   {color:#000;text-decoration:underline;}");
		return buffer.toString();
	}

	/**
	 * Appends table rows only; each caller writes the opening table tag before and the closing tag
	 * after. The first row links to "ls" alone when the loader has no usable host or path, or to
	 * "ls" plus a filtered listing of the path otherwise. A reload/back row follows only when
	 * displayProtocol is set, and a documentation row only when linkTarget is non-null.
	 */
	static private final void appendNavRows(StringBuffer buffer, DocumentLoader loader, String linkTarget)
	{
		buffer.append("<tr><td class='right'>");
		String host=loader.getHost();
		String path=null;
		// Short-circuit evaluation means getPathWithQuery is called only when the host is
		// non-blank; trim().length()<=0 treats whitespace-only values like empty ones.
		if(host==null || host.trim().length()<=0 || (path=loader.getPathWithQuery())==null || path.trim().length()<=0)
		{
			buffer.append(UiResources.getString(73)).append(":</td><td><a href='ls'>").append(UiResources.getString(72));
		}
		else
		{
			// The path is expected to contain "%3f"; path1 is everything before its first
			// occurrence, e.g. "/a/b%3fq" gives "/a/b". Without it indexOf returns -1 and
			// substring throws StringIndexOutOfBoundsException.
			String path1=path.substring(0, path.indexOf("%3f"));
			buffer.append(UiResources.getString(71)).append(":</td><td nowrap><a href='ls'>").append(UiResources.getString(70)).append("</a></td><td nowrap><a href='ls?").append(escapeHtml(path1)).append("*'>").append(UiResources.getString(69)).append(": ").append(escapeHtml(path1));
		}
		// Closes the anchor opened in whichever branch ran, plus its cell and row.
		buffer.append("</a></td></tr>");
		if (settings.displayProtocol)
		{
			 buffer.append("<tr><td class='right'>").append(UiResources.getString(67)).append(": </td><td><a href='javascript:location.reload()' onmouseover= \"status='Reload';return true;\">").append(UiResources.getString(66)).append("</a></td><td><a href='javascript:history.back()'>").append(UiResources.getString(65)).append("</a></td></tr>");
		}
		// buildNotFoundPage passes null here, which drops the documentation row.
		if (linkTarget != null)
		{
			buffer.append("<tr><td class='right'>").append(UiResources.getString(89)).append(":</td><td><a href='");
			settings.appendDocUrl(buffer, linkTarget);
			buffer.append("'>").append(UiResources.getString(88)).append("</a></td></tr>");
		}
	}


	/**
	 * Returns the still-open buffer instead of a String: it holds the head, the headline table and
	 * an opened content div. The caller must append the body, close the content div and call
	 * appendFooter. page is resolved by settings.docUrl into the headline link, and title doubles
	 * as the headline text.
	 */
	static public final StringBuffer startPage(String title, String head, String page)
	{
		StringBuffer buffer = new StringBuffer(1000);
		// The expires and no-cache meta tags make the browser refetch these generated pages; the
		// head is left open here and closed by appendTitleAndHeadline.
		buffer.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n"
				+ "<html><head>")
			.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><link href='http://vendor.example/favicon.ico' rel='shortcut icon' />")
			.append("<meta http-equiv='expires' content='0' />"
				+ "<meta http-equiv='cache-control' content='no-cache' />"
				+ "<meta http-equiv='pragma' content='no-cache' />");

		appendPageHeader(buffer, title, head, settings.docUrl(page), title);
		return buffer;
	}



	/**
	 * Wraps headline in an anchor to href that opens in the '_new' window, then delegates. title,
	 * head and headline are written unescaped.
	 */
	static public final void appendPageHeader(StringBuffer buffer, String title, String head, String href, String headline)
	{
		appendTitleAndHeadline(buffer,title,head,new StringBuffer(200).append("<a href='").append(href).append("' target='_new'>").append(headline).append("</a>").toString());
	}

	/**
	 * Closes the head opened by the caller and opens the body. It writes the headline row with id
	 * 'headline', which the writeStyles rules target, and then the logo link, whose host suffix is
	 * chosen by settings.isGerman(). Both logo images are written; the #logoScreen and #logoPrint
	 * rules decide which one shows. The content div opened at the end must be closed by the
	 * caller.
	 */
	static private final void appendTitleAndHeadline(StringBuffer buffer, String title, String head, String headline)
	{
		buffer.append("<title>").append(title).append("</title>").append(head).append("</head><body>"
				+ "<table width='100%' border='0' cellpadding='0' cellspacing='0'><tr id='headline'><td><h1>")
			.append(headline).append("</h1></td>"
				+ "<td><a href='http://www.product.")
					.append(settings.isGerman()?"de.example":"com.example")
					.append("' target='_new'><img alt='Vendor' id='logoPrint' src='http://vendor.example/25.gif' /><img alt='Vendor' id='logoScreen' src='http://vendor.example/24.gif' /> WebAssistant</a>&nbsp;&nbsp;</td></tr></table><div id='content'>");
	}

	/**
	 * Page title is "404 " plus headline. The body holds the resource section, a file section only
	 * when loader.getPath() is non-null, and a message chosen by useServer. It ends with an action
	 * table: a history row in the plus edition only, the navigation rows, and a go-online row only
	 * when useServer is false.
	 */
	static public final String buildNotFoundPage(String headline, DocumentLoader loader, boolean useServer, boolean includeHistoryLink)
	{
		StringBuffer buffer = startPage(new StringBuffer(100).append("404 ").append(headline).toString(), "<link rel='stylesheet' type='text/css' href='http://vendor.example/1.css' /><link rel='stylesheet' type='text/css' href='http://vendor.example/2.css' media='print' />", "mainMenu.html");
		appendResourceInfo(buffer, loader.getResource());
		String fullPath=loader.getPath();
		if(fullPath!=null)
		{
			appendFileInfo(buffer, loader.getResource(), fullPath);
		}
		buffer
		  .append("</table></div><br /><p>").append(useServer ? UiResources.getString(81) : UiResources.getFormatted(82, LicenseManager.edition)).append("</p>"
				+ "<br /><h2>")
		  .append(UiResources.getString(80)).append("</h2><div class='div2'>");

		Resource resource=loader.getResource();
		String storedFile=resource.getStoredFile();
		// Replacing null with "" matters because escapeHtml(null) returns null and
		// StringBuffer.append(String) would then write the text "null" into the go-online link.
		if(storedFile==null) storedFile="";

		buffer.append("<table cellspacing='10px'><tr><td class='right'>");
		// The history row exists only in the plus edition, so the table may start with the
		// navigation rows instead.
		if (LicenseManager.plusEdition)
		{
			buffer.append(UiResources.getString(79)).append(":</td><td><a href='http://vendor.example/WebAssistant/history/offline.html'>").append(UiResources.getString(74)).append("</a></td>");
			// The third cell carries a link with the resource URL only when the resource has no
			// content; otherwise it holds plain text.
			if (includeHistoryLink)
			{
				// ' in the url is escaped as %27
				if (resource.getContent() == null)
					buffer.append("<td>")
									.append("<a href='http://vendor.example/WebAssistant/history/offline.html?url=").append(escapeHtml(StringEncoder.replaceChar(resource.getUrl(), '\'', "%27"))).append("'>")
									.append(UiResources.getString(78)).append("</a></td>");
				else
				{
					buffer.append("<td>").append(UiResources.getString(76)).append("</td>");
				}
			}
			// Closes the row in both branches, so it has two cells, or three when
			// includeHistoryLink is set.
			buffer.append("</tr>");

		}
		// No linkTarget, so the documentation row is omitted.
		appendNavRows(buffer, loader, null);
		// The go-online link passes the stored file name, escaped, as the file parameter of the
		// "ls" request.
		if (!useServer)
			buffer.append("<tr><td class='right'>").append(UiResources.getString(64)).append(":</td><td colspan='2'><a href='ls?goOnline&file=").append(escapeHtml(storedFile)).append("'>").append(UiResources.getString(63)).append("</a></td></tr>");
		// Closes the action table, the div2 section and the content div opened by startPage;
		// appendFooter then ends the document.
		buffer.append("</table></div><br /></div>");
		appendFooter(buffer);
		return buffer.toString();
	}

	/**
	 * Writes a Resource heading, opens a div2 and a list, and adds one item with a table of host,
	 * path breadcrumb, file name, query and post data, skipping each null part. The list and div
	 * are left open for appendFileInfo or the caller's own closing tags.
	 */
	static private void appendResourceInfo(StringBuffer buffer, Resource resource)
	{
		String host   = resource.getHost();
		String file   = resource.getFileName();
		String query  = resource.getQuery();
		String postData=null;
		// Content is read only when hasContent() is true and is decoded with the platform default
		// charset; any Throwable is swallowed, leaving postData null so the Post row is skipped.
		if(resource.hasContent())
		{
			try
			{
				postData=new String(resource.getContent());
			}
			catch (Throwable t) {	}
		}
		// The domain link uses the escaped host string as its href as well as its label.
		buffer.append("<h2>Resource</h2><div class='div2'><ul><li>URL<table><tr><td class='right'>Domain:</td><td><a href='"). append(escapeHtml(host)).append("'>").append(escapeHtml(host)).append("</a></td></tr><tr><td class='right'>").append(UiResources.getString(84)).append("</td><td>/");
		// buffer2 accumulates the path prefix for the breadcrumb: for "/a/b/" the tokens "a" and
		// "b" become links to "/a/" and "/a/b/", each followed by "/". StringTokenizer skips empty
		// tokens, so "//" adds no empty link.
		StringBuffer buffer2 = new StringBuffer();
		buffer2.append('/');
		StringTokenizer tokenizer = new StringTokenizer(resource.getPath(), "/");
		String token;
		while(tokenizer.hasMoreTokens())
		{
			token=tokenizer.nextToken();
			buffer2.append(token).append('/');
			buffer.append("<a href='").append(escapeHtml(buffer2.toString())).append("'>").append(escapeHtml(token)).append("</a>/");
		}
		if (file != null)
		{
			// The file link is relative ("./" plus the escaped name); its label goes through
			// toDisplayText and then appendEscaped, which only rewrites '<'.
			buffer.append("<tr><td class='right'>").append(UiResources.getString(83)).append("</td><td><a href='./").append(escapeHtml(file)).append("'>");
			appendEscaped(buffer, StringEncoder.toDisplayText(file));
			buffer.append("</a></td></tr>");
		}
		if (query != null)
		{
			buffer.append("<tr><td class='right'>Get:</td><td>?");
			appendEscaped(buffer, StringEncoder.toDisplayText(query));
			buffer.append("</td></tr>");
		}
		if (postData != null)
		{
			buffer.append("<tr><td class='right'>Post:</td><td>");
			appendEscaped(buffer, StringEncoder.toDisplayText(postData));
			buffer.append("</td></tr>");
		}
		buffer.append("</table><br /></li>");
	}

	/**
	 * Splits resourceName into host and path at its second '/', removes the get and post parts
	 * marked by "%3f" and "%3f_", and separates the directory from the file name. It then writes a
	 * File item with breadcrumb links to each directory's listing and closes the list opened by
	 * appendResourceInfo. resourceName needs at least two '/' characters, or substring(0, -1)
	 * throws. For "h/site/dir/a.html%3fq=1", the host is "h/site" and the path is
	 * "/dir/a.html%3fq=1".
	 */
	static private void appendFileInfo(StringBuffer buffer, Resource resource, String resourceName)
	{
		// the host part ends at the second '/'
		int slashPos=resourceName.indexOf('/');
		slashPos=resourceName.indexOf('/', slashPos+1);

		String host=resourceName.substring(0, slashPos);
		String path=resourceName.substring(slashPos);
		String fileName=null;
		String pathGet=null;
		String pathPost=null;

		// "%3f" starts the get part, "%3f_" the post part
		int idx1=path.indexOf("%3f");
		// An index found for "%3f_" also matches "%3f" at the same position, so idx1 can never be
		// past idx2.
		int idx2=path.indexOf("%3f_");
		if (idx1!=-1 || idx2!=-1)
		{
			// Equal indexes mean the first "%3f" is really the start of "%3f_", so there is no
			// separate get part; "/p%3f_x%3fy" becomes a post part of "%3f_x%3fy" and a path of
			// "/p".
			if(idx1==idx2) idx1=-1;
			// Get part only: "/p%3fa" gives a pathGet of "%3fa" and a path of "/p".
			if (idx1!=-1 && idx2==-1)
			{
				pathGet=path.substring(idx1);
				path=path.substring(0,idx1);
			}
			else if (idx1==-1 && idx2!=-1)
			{
				pathPost=path.substring(idx2);
				path=path.substring(0,idx2);
			}
			else if(idx1<idx2)
			{
				// Get before post: for "/p%3fa%3f_b", idx1 is 2 and idx2 is 6, giving a pathGet of
				// "%3fa", a pathPost of "%3f_b" and a path of "/p".
				pathGet=path.substring(idx1,idx2);
				pathPost=path.substring(idx2);
				path=path.substring(0,idx1);
			}
			else
			{
				pathPost=path.substring(idx2,idx1);
				pathGet=path.substring(idx1);
				path=path.substring(0,idx2);
			}
		}

		// The path always starts with '/', because it was cut at a slash and a marker cannot sit
		// at index 0. So "/a.html" gives the file "a.html" and the path "/". "/dir/" has no file
		// name. "/dir/a.html" gives the file "a.html" and the path "/dir/". A bare "/" takes the
		// first branch and yields an empty, non-null file name.
		idx1=path.lastIndexOf('/');
		if (idx1==0)
		{
			fileName=path.substring(idx1+1);
			path="/";
		}
		else if (idx1==path.length()-1)
		{
			fileName=null;
		}
		else
		{
			fileName=path.substring(idx1+1);
			path=path.substring(0,idx1+1);
		}

		// The domain link goes to the resource host's "/ls" listing, but its label is the host cut
		// from resourceName.
		buffer.append("<li>File<table><tr><td class='right'>Domain:</td><td><a href='").append(escapeHtml(resource.getHost())).append("/ls'>").append(escapeHtml(host)).append("</a></td></tr><tr><td class='right'>").append(UiResources.getString(84)).append("</td><td>/");
		StringBuffer buffer2 = new StringBuffer();
		buffer2.append('/');


		// Same breadcrumb scheme as appendResourceInfo, except that each href ends in "ls", so
		// "/dir/" links to "/dir/ls".
		StringTokenizer tokenizer = new StringTokenizer(path, "/");
		while (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken();
			buffer2.append(token).append('/');
			buffer.append("<a href='").append(escapeHtml(buffer2.toString()))
			  .append("ls'>").append(escapeHtml(token)).append("</a>/");
		}
		buffer.append("</td></tr>");
		// Get and post texts keep their "%3f" or "%3f_" prefix and are escaped with escapeHtml,
		// not turned into display text.
		if(fileName!=null) buffer.append("<tr><td class='right'>").append(UiResources.getString(83)).append("</td><td>").append(escapeHtml(fileName)).append("</td></tr>");
		if (pathGet != null)
			buffer.append("<tr><td class='right'>Get:</td><td>").append(escapeHtml(pathGet)).append("</td></tr>");
		if (pathPost != null)
			buffer.append("<tr><td class='right'>Post:</td><td>").append(escapeHtml(pathPost)).append("</td></tr>");
		// Closes the list opened by appendResourceInfo; the caller still closes the div2.
		buffer.append("</table></li></ul>");
	}

	/**
	 * Writes its own head instead of calling startPage so that, when displayProtocol is set, a
	 * refresh meta tag can go in before the title, sending the browser back two history entries at
	 * once. The page shows a message and the escaped URL.
	 */
	static public final String buildUrlPage(String url)
	{
		StringBuffer buffer = new StringBuffer(1000);
		buffer.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n"
				+ "<html><head>")
			.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><link href='http://vendor.example/favicon.ico' rel='shortcut icon' />")
			.append("<meta http-equiv='expires' content='0' />"
				+ "<meta http-equiv='cache-control' content='no-cache' />"
				+ "<meta http-equiv='pragma' content='no-cache' />");
		if (settings.displayProtocol)
		{
			buffer.append("<meta http-equiv='refresh' content='0; URL=javascript:window.history.go(-2)'>");
		}
		String title = UiResources.getString(62);
		appendPageHeader(buffer, title, "<link rel='stylesheet' type='text/css' href='http://vendor.example/1.css' /><link rel='stylesheet' type='text/css' href='http://vendor.example/2.css' media='print' />", settings.docUrl("option.html#urlHistory"), title);
		buffer.append(UiResources.getString(61)).append("<br />URL: ").append(escapeHtml(url)).append("<br /><br /></div>");
		appendFooter(buffer);
		return buffer.toString();
	}

	/**
	 * Closes a content div opened by some earlier output and appends the footer, for callers that
	 * wrote the page start themselves.
	 */
	static public final String buildEmptyFooter()
	{
		StringBuffer buffer = new StringBuffer(500);
		buffer.append("</div><br /><br />");
		appendFooter(buffer);
		return buffer.toString();
	}

	/**
	 * Shows the resource section and the escaped name, then navigation rows whose documentation
	 * row points at the surfSet https section.
	 */
	static public final String buildSurfSetPage(DocumentLoader loader, String name)
	{
		StringBuffer buffer=startPage(UiResources.getString(649),"<link rel='stylesheet' type='text/css' href='http://vendor.example/1.css' /><link rel='stylesheet' type='text/css' href='http://vendor.example/2.css' media='print' />", "surfSet.html#https");
		appendResourceInfo(buffer, loader.getResource());
		// The closing tags end the list and div2 left open by appendResourceInfo.
		buffer.append(new StringBuffer().append("</ul></div>").append(UiResources.getString(648)).toString()).append("<br />").
			append(UiResources.getString(647)).append(": ").append(escapeHtml(name)).append(" <br /><br />");

		buffer.append("<table cellspacing='10px'>");

		appendNavRows(buffer, loader, "surfSet.html#https");
		buffer.append("</table></div><br /></div>");
		appendFooter(buffer);
		return buffer.toString();
	}

	/**
	 * info is written unescaped inside the bold tags, so it reaches the page as markup.
	 */
	static public final String buildErrorPage(String info)
	{
		StringBuffer buffer=startPage(UiResources.getString(90),"<link rel='stylesheet' type='text/css' href='http://vendor.example/1.css' /><link rel='stylesheet' type='text/css' href='http://vendor.example/2.css' media='print' />", "mainMenu.html");
		buffer.append("<h3>").append(UiResources.getString(676)).append("</h3>").
			append(UiResources.getString(675)).append("<br /><br />").
			append("<b>").append(info).append("</b>").
			append("</div><br /><br />");
		appendFooter(buffer);
		return buffer.toString();
	}

	static public final String buildAboutPage(String info)
	{
		StringBuffer buffer = new StringBuffer(1000);
		buffer.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n"
				+ "<html><head>")
			.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><link href='http://vendor.example/favicon.ico' rel='shortcut icon' />")
			.append("<meta http-equiv='expires' content='0' />"
				+ "<meta http-equiv='cache-control' content='no-cache' />"
				+ "<meta http-equiv='pragma' content='no-cache' />")
			.append("<title>"+UiResources.getString(97)+"</title>")
			.append("</head><body><h1>"+UiResources.getString(97)+"</h1>"+
				"<p>"+UiResources.getString(96)+"</p><i>").append(info).append("</i><br /><br />")
		.append(UiResources.getString(89)).append(": <a href='");
		settings.appendDocUrl(buffer, "option.html#access");
		buffer.append("'>").append(UiResources.getString(88)).append("</a><br /><br />")
			.append("<br /><br /><a href='").append("http://www.").append(settings.getProductDomain()).append("'>&copy; Vendor, ");
		// appendCopyrightYear writes straight into the buffer, so the link text is split around
		// this call.
		settings.appendCopyrightYear(buffer);
		buffer.append("</a><br />")
			.append("<a href='").append("mailto:support@").append(settings.getVendorDomain()).append(UiResources.getString(658)).append("'>support@").append(settings.getVendorDomain()).append("</a>")
			.append("</body></html>");
		return buffer.toString();
	}

	/**
	 * After the resource section, adds an item with the host, path and file-name patterns built by
	 * loader.urlPattern, written unescaped, then closes the list and div2 before the navigation
	 * rows.
	 */
	static public final String buildFilterPage(DocumentLoader loader)
	{
		StringBuffer buffer=startPage(UiResources.getString(455),"<link rel='stylesheet' type='text/css' href='http://vendor.example/1.css' /><link rel='stylesheet' type='text/css' href='http://vendor.example/2.css' media='print' />", "surfSet.html#filter");
		appendResourceInfo(buffer, loader.getResource());
		UrlPattern urlPattern=loader.urlPattern;
		buffer.append("<li>").append(UiResources.getString(87))
			.append("<table><tr><td class='right'>Domain:</td><td>").append(urlPattern.buildHostPattern()).append("</td></tr>")
			.append("<tr><td class='right'>").append(UiResources.getString(84)).append("</td><td>").append(urlPattern.buildPathPattern()).append("</td></tr>")
		  .append("<tr><td class='right'>").append(UiResources.getString(83)).append("</td><td>").append(urlPattern.buildFileNamePattern()).append("</td></tr>")
			.append("</table></li></ul></div><br />");

		buffer.append("<table cellspacing='10px'>");

		appendNavRows(buffer, loader, "surfSet.html#filter");

		buffer.append("</table></div><br /></div>");
		appendFooter(buffer);
		return buffer.toString();
	}

	/**
	 * Returns an open buffer: no footer is appended and the content div stays open, so the caller
	 * must finish the page. charset goes into the content-type meta tag, and resultHtmlCode is
	 * inserted as raw markup. The URL field value is passed through escapeHtml, so a quote in it
	 * cannot end the single-quoted value attribute.
	 */
	static public final StringBuffer buildValidatorPage(String charset, String resultHtmlCode, String urlToValidate)
	{
		StringBuffer buffer = new StringBuffer(10000);
		buffer.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n"
				+ "<html><head><meta http-equiv='content-type' content='text/html; charset=").append(charset)
			.append("' /><link href='http://vendor.example/favicon.ico' rel='shortcut icon' />");
		String title = UiResources.getString(95);
		appendTitleAndHeadline(buffer, title, "<link rel='stylesheet' type='text/css' href='http://vendor.example/1.css' /><link rel='stylesheet' type='text/css' href='http://vendor.example/2.css' media='print' />", title );
		buffer.append(resultHtmlCode).append("<br /> <br /><form action='htmlValidator.html' method='post' accept-charset='ISO-8859-1'> URL: <input type='text' name='url' size='50' value='").append(escapeHtml(urlToValidate)).append("' /> <input type='submit' value='OK' /></form>");
		return buffer;
	}

	/**
	 * Returns a fragment that opens an html tag without closing it. Each row ends in "</tr><tr>",
	 * so the next row is already opened. The size row appears only when size is positive, e.g.
	 * 2048 gives "2048 Bytes"; zero or a negative size drops it. A blank spacer row precedes the
	 * resource type.
	 */
	static final public String buildInfoPage(int id, String additionalInfo, int size, String resourceType)
	{
		StringBuffer buffer = new StringBuffer(1000);
		buffer.append("<html>")
			.append(UiResources.getString(id))
			.append("<br><table border='0' cellpadding='0' cellspacing='0'><tr><td nowrap>").append(UiResources.getString(237)).append("</td><td>").append(additionalInfo).append("</td></tr><tr>");
		if (size > 0)
		{
			buffer
				.append("<td nowrap>").append(UiResources.getString(236)).append("</td><td>")
				.append(size).append(" Bytes</td></tr><tr>");
		}
		buffer.append("<td>&nbsp;</td><td>&nbsp;</td></tr><tr><td nowrap>").append(UiResources.getString(235)).append("</td><td>").append(resourceType).append("</td></tr></table>");
		return buffer.toString();
	}

	static final public void appendFooter(StringBuffer buffer)
	{
		buffer.append("<div id='footbar'><table cellpadding='0' cellspacing='0'><tr>"
				+ "<td width='10px'></td>"
				+ "<td class='l'><a href='http://www.")
			.append(settings.getProductDomain()).append("'>&copy; Vendor, ");
		settings.appendCopyrightYear(buffer);
		buffer.append("</a></td>"
			+ "<td class='r'><a href='mailto:support@").append(settings.getVendorDomain()).append(UiResources.getString(658))
			.append("'><img src='http://vendor.example/28.gif' alt='mail' /> support@").append(settings.getVendorDomain()).append("</a></td>"
				+ "<td width='10px'></td></tr></table></div>"
				+ "</body></html>");
	}

	// returns text with the HTML special characters written as entities
	static String escapeHtml(String text)
	{
		// Null returns null; a caller appending that result gets the text "null".
		if(text==null) return null;
		// The 16 extra chars give headroom for a few entity expansions before the buffer must
		// grow.
		StringBuffer out=new StringBuffer(text.length()+16);
		for(int i=0;i<text.length();i++)
		{
			char c=text.charAt(i);
			switch(c)
			{
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '&': out.append("&amp;"); break;
				case '"': out.append("&quot;"); break;
				// Apostrophes need escaping because most attributes built in this class are quoted
				// with single quotes.
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	// appends text with every '<' written as &lt;
	static private void appendEscaped(StringBuffer buffer, String text)
	{
		// text must be non-null. For "a<b<c" the loop appends "a&lt;" and then "b&lt;", leaving
		// idx at 4, after which the tail "c" is added.
		int idx=0;int idx1=0;
		while((idx1=text.indexOf('<', idx))!=-1)
		{
			buffer.append(text.substring(idx,idx1)).append("&lt;");
			idx=idx1+1;
		}
		// idx still 0 means no '<' was found, so the whole text is appended in one go.
		if(idx==0)
		{
			buffer.append(text);
		}
		else if(idx<text.length())
		{
			buffer.append(text.substring(idx));
		}
	}

	/**
	 * uplink is the documentation page for the headline link; UiResources.formatInto writes the
	 * message numbered code, formatted with url, straight into the paragraph.
	 */
	static public String buildMessagePage(int header, String uplink, int code, String url)
	{
		StringBuffer buffer = startPage(UiResources.getString(header), "<link rel='stylesheet' type='text/css' href='http://vendor.example/1.css' /><link rel='stylesheet' type='text/css' href='http://vendor.example/2.css' media='print' />", uplink)
			.append("<p>");
		UiResources.formatInto(buffer, code, url);
		buffer.append("</p></div>");
		appendFooter(buffer);
	  return buffer.toString();
	}

	/**
	 * Builds the stylesheet for pages using the short ids n, s, h and d plus the content and
	 * footbar sections. The body font size comes from settings as pixels, e.g. a font size of 12
	 * gives "12px".
	 */
	static public final String buildStylesheet(String filePath)
	{
		// a filePath containing 's' selects the small margins
		boolean small=filePath.indexOf('s')!=-1;
		StringBuffer buffer = new StringBuffer(2500);
		writeBaseStyle(buffer, new StringBuffer().append(settings.getFontSizeText()).append("px").toString());
		// Only the #content margins depend on small: 5/5/0/0 pixels when small, otherwise
		// 5/15/15/30.
		buffer
			.append(
				"form{margin:0px; padding:0px;}\n"
				+ "a{text-decoration:none;}\n"
				+ "table{margin:0px; padding:0px; vertical-align:middle; white-space:nowrap; font-size:1em;}\n"
				+ "tr   {margin:0px; padding:0px; vertical-align:middle; white-space:nowrap;}\n"
				+ "td   {margin:0px; padding:0px; vertical-align:middle; white-space:nowrap;}\n"
				+ "#n {color:#FFF;background-color:#900;}\n"
				+ "#n a{text-decoration:none;}\n"
				+ "#n a:link    {color:#FFF;}\n"
				+ "#n a:visited {color:#FFF;}\n"
				+ "#n a:active  {color:#FFF;}\n"
				+ "#n a:hover   {color:#000;}\n"
				+ "#n img{align:center;  }\n"
				+ "#s {background-color:#e0e0e0}\n"
				+ "#h {background-color:#ededed}\n"
				+ "#h a{text-decoration:none;}\n"
				+ "#h a:link    {color:#00f;}\n"
				+ "#h a:visited {color:#00f;}\n"
				+ "#h a:active  {color:#00f;}\n"
				+ "#h a:hover   {color:#000;}\n"
				+ "#d {background-color:#f8f8f8}\n"
				+ "#d a{text-decoration:none;}\n"
				+ "#d a:link    {color:#00f;}\n"
				+ "#d a:visited {color:#00f;}\n"
				+ "#d a:active  {color:#00f;}\n"
				+ "#d a:hover   {color:#000;}\n"
				+ "#content {color:#000;background-color:#fff;").append(small?"margin-top:5px; margin-left:5px;  margin-right:0px;  margin-bottom:0px;":"margin-top:5px; margin-left:15px; margin-right:15px; margin-bottom:30px;").append("}"
				+ "b {font-style:normal; font-weight:normal;color:#f00;}\n"
				+ "i {font-style:normal; font-weight:normal;color:#000;}\n"
				+ "b.kill {font-style:normal; font-weight:normal;color:#f00; text-decoration:line-through;}\n"
				+ "i.kill {font-style:normal; font-weight:normal;color:#000; text-decoration:line-through;}\n"
				+ "#content a       {color:#00f}\n"
				+ "#content a:hover {color:#000}\n"
				+ "tr.g {background:#feffd2}\n"
				+ "tr.G {background:#ffebd7}\n"
				+ "tr.w {background:#fff}\n"
				+ "#content .ls a         {margin:0px 5px 0px 0px;}\n"
				+ "#content .ls a:link    {color:#5A7394;}\n"
				+ "#content .ls a:visited {color:#5A7394;}\n"
				+ "#content .ls a:active  {color:#000;}\n"
				+ "#content .sub {text-align:right; }\n"
				+ "#content .sub a{color:#000;}\n"
				+ "#content .dt b{font-weight:normal;color:#000;}\n"
				+ "#content .file       {padding:0px 5px 0px 5px;}\n"
				+ "#content .file2      {padding:0px 0px 0px 5px;}\n"
				+ "#content .date {font-family:monospace;text-align:right;}\n"
				+ "#content div {margin-bottom:10px;}\n"
				+ "#content span{color:#008000}\n"
				+ "#content span.descrLabel{color:#f06000;}\n"
				);
		// Same footbar rules as writeStyles, plus footbar-specific link colors.
		buffer.append("\n"
			+ "#footbar      {margin:0px; padding:0px;}\n"
			+ "#footbar table{margin:0px; padding:0px; width:100%;}\n"
			+ "#footbar tr   {margin:0px; padding:0px; white-space:nowrap;}\n"
			+ "#footbar td   {margin:0px; padding:0px; white-space:nowrap;}\n"
			+ "#footbar td.empty {margin:0px; padding:0px 0px 10em 0px;}\n"
			+ "#footbar td.backImg {padding:3em 0px 0px 1em; vertical-align:baseline;}\n"
			+ "#footbar td.back    {padding:3em 0px 0px 0px; vertical-align:baseline; text-align:left;  white-space:nowrap;}\n"
			+ "#footbar td.next    {padding:3em 0px 0px 0px; vertical-align:baseline; text-align:right; white-space:nowrap;}\n"
			+ "#footbar td.nextImg {padding:3em 3em 0px 0px; vertical-align:baseline;}\n"
			+ "#footbar td.l {text-align:left;   vertical-align:baseline; white-space:nowrap;}\n"
			+ "#footbar td.c {text-align:center; vertical-align:baseline; white-space:nowrap; width:100%;}\n"
			+ "#footbar td.r {text-align:right;  vertical-align:baseline; white-space:nowrap;}\n"
			+ "#footbar a {background-color:#fff; text-decoration:none;}\n"
			+ "#footbar a:link    {color:#900;}\n"
			+ "#footbar a:visited {color:#720;}\n"
			+ "#footbar a:hover   {color:#000;}\n"
			+ "#footbar a:active  {color:#900;}\n"
			);

		return buffer.toString();
	}

	//history pages

	static public final String buildHistoryPage(StringBuffer buffer, int type)
	{
		// labelPrefix is reused in the titles of the three history icons, while buffer2 holds
		// prefix plus label for the page title and headline.
		String labelPrefix=new StringBuffer().append(UiResources.getString(79)).append(": ").toString(), name;
		StringBuffer buffer2=new StringBuffer(30).append(labelPrefix);
		switch(type)
		{
			// name first holds the display label that is appended, then is reassigned to the
			// lowercase id; type 1 gives the label "Offline", the id "offline" and the clear page
			// "offlineClear.html".
			case 3: buffer2.append(name="File Not Found"); name="fileNotFound"; break;
			case 1: buffer2.append(name="Offline"); name="offline"; break;
			default: buffer2.append(name="Online"); name="online";
		}
		buffer
		  .append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n"+
			"<html><head>")
			.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><link href='http://vendor.example/favicon.ico' rel='shortcut icon' />")
			.append("<meta http-equiv='expires' content='0' />"+
			"<meta http-equiv='cache-control' content='no-cache' />"+
			"<meta http-equiv='pragma' content='no-cache' />")
			.append("<title>").append(buffer2).append("</title><style type='text/css'><!--\n");
		// The styles go inside a style element wrapped in HTML comment markers, which close before
		// the head ends.
		writeStyles(buffer);
		buffer
			.append("table.s,td.s{font-size:15px;color:#FFF;background-color:#900;}a.s{font-size:15px;text-decoration:none;}"
		  		+"a.s:link    { color:#fff; }a.s:visited { color:#fff; }a.s:active  { color:#fff; }a.s:hover   { color:#000; }\n"+
		  		"--></style></head><body>")
		  .append("<table border=0 cellpadding='0' cellspacing='0' width='100%'><tr id=headline><td width='100%'><h2><a href=");
		// The documentation URL becomes the href value without quotes around it.
		settings.appendDocUrl(buffer, "option.html#urlHistory");
		// buffer2 serves as the headline text and, after the clear label, as the title of the
		// clear icon.
		buffer.append('>')
		  .append(buffer2)
			.append("</a></h2></td><td><a href='http://ls'><img src=http://vendor.example/http://vendor.example/18.gif alt='root' title='").append(UiResources.getString(670)).append("' /></a>&nbsp;<a href='http://vendor.example/WebAssistant/history/"+name+"Clear.html'><img src=http://vendor.example/37.gif alt='").append(UiResources.getString(77)).append("' title='").append(UiResources.getString(77)).append(' ').append(buffer2).append("' /></a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a href='http://vendor.example/WebAssistant/history/online.html'><img src=http://vendor.example/47.gif title='")
			.append(labelPrefix).append("Online' alt=Online /></a>&nbsp;<a href='http://vendor.example/WebAssistant/history/offline.html'><img src=http://vendor.example/48.gif title='").append(labelPrefix).append("Offline' alt='Offline' /></a>&nbsp;<a href='http://vendor.example/WebAssistant/history/fileNotFound.html'><img src=http://vendor.example/49.gif title='").append(labelPrefix).append("File Not Found' alt='File Not Found' /></a>&nbsp;")
			.append("</td></tr></table><div id='content'>");
		return name;
	}
}
