/*
 * Serves the local assistant's built-in pages and returns false when nothing matches, so the
 * caller can handle the request another way. handle routes by subdomain, directory and file name
 * or extension to documentation files, search and statistic pages, history views, icons,
 * stylesheets, prefilled forms and an HTML validator. At class load the static block builds a
 * system description and a user-agent string, and the agent name has to be set before
 * buildUserAgent uses it. buildRegistrationInfo reads license data and systemInfo, and both
 * sendRegistration and the form prefill use it. The only instance state is the ConnectionHandler
 * that every response is written through.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class AssistantRequestHandler {

  /**
   * Static, so the static methods sendRegistration, buildRegistrationInfo and getEditionLevel can
   * read it; the this.settings accesses in instance methods resolve to this same static field.
   */
  public static final Config settings = Config.INSTANCE;
  
  /**
   * Stays null until buildSystemInfo runs; that null check makes the string get built only once.
   */
  public static String systemInfo = null;
  public static String agentName;
  /**
   * Built by buildUserAgent from the license string, agentName and systemInfo; since the method is
   * public it can be called again to rebuild the value.
   */
  public static String userAgent;
  
  static {
    // Must run before buildUserAgent, because userAgent ends with systemInfo.
    buildSystemInfo();
    try {
      // Reads the public static AGENT field by reflection; for a static field, Field.get ignores
      // its instance argument. Any failure, such as a missing class or field or a null value,
      // falls back to the default name.
      Class clazz = Class.forName("de.mm3.webassistant.Agent");
      Field field = clazz.getField("AGENT");
      agentName = field.get(new Object()).toString();
    } catch (Throwable t) {
      agentName = "Caching-Agent";
    }
    buildUserAgent();
  }
  
  public ConnectionHandler connection;
    
  /**
   * Builds "name: version: vm: vendor: javaVersion: ", trimming each part and appending every
   * separator even when a value is missing, so an absent os.version gives "Linux: : ...". Each
   * part has its own try, so a non-String property writes the placeholder word only for that part.
   */
  private static synchronized void buildSystemInfo() {
    if (systemInfo == null) {
      StringBuffer buffer = new StringBuffer(100);
      try {
        Hashtable properties;
        if ((properties = System.getProperties()) != null) {
          try {
            String value = (String)properties.get("os.name");
            // A blank os.name falls back to os.arch.
            if(value == null || value.trim().length() == 0) {
              value = (String)properties.get("os.arch");
            }

            if(value != null) {
              buffer.append(value.trim());
            }
          } catch (Throwable t) {
            buffer.append("os");
          }

          buffer.append(": ");

          try {
            String value;
            if((value = (String)properties.get("os.version")) != null) {
              buffer.append(value.trim());
            }
          } catch (Throwable t) {
            buffer.append("version");
          }

          buffer.append(": ");

          try {
            String value;
            if((value = (String)properties.get("java.vm.name")) != null) {
              buffer.append(value.trim());
            }
          } catch (Throwable t) {
            buffer.append("vm");
          }

          buffer.append(": ");

          try {
            String value;
            // A blank java.vm.vendor falls back to java.vendor.
            if((value = (String)properties.get("java.vm.vendor")) == null || value.trim().length() == 0) {
              value = (String)properties.get("java.vendor");
            }

            if(value != null) {
              buffer.append(value.trim());
            }
          } catch (Throwable t) {
            buffer.append("vendor");
          }

          buffer.append(": ");

          try {
            String value;
            if((value = (String)properties.get("java.version")) != null) {
              buffer.append(value.trim());
            }
          } catch (Throwable t) {
            buffer.append("version");
          }

          buffer.append(": ");
        }
      } catch (Throwable t) {
        // If getProperties itself throws, systemInfo keeps whatever was appended, possibly "".
        // Because that is non-null, it is never rebuilt.
        ;
      }

      systemInfo = buffer.toString();
    }

  }
  
  /**
   * If the license string is longer than 16 characters, its first 16 are replaced by agentName, so
   * a 20-character string keeps only its last 4 after the name. Shorter strings are kept whole.
   * The update date and systemInfo are appended after the fixed version marker.
   */
  public static synchronized void buildUserAgent() {
    LicenseInfo info = LicenseManager.licenseStore;
    StringBuffer buffer;
    if((buffer = new StringBuffer(150).append(info.getLicenseString())).length() > 16) {
      buffer.replace(0, 16, agentName);
    }

    userAgent = buffer.append(": 2005/500: ").append(info.getUpdateDateText()).append(": ").append(systemInfo).toString();
  }
  
  public AssistantRequestHandler(ConnectionHandler connection) {
    this.connection = connection;
  }

  /**
   * Returns true once a response has been sent and false to let the caller continue. The order of
   * checks matters: the documentation subdomain is tested first, and the bare-name redirects come
   * before the directory-prefix checks.
   */
  public final boolean handle(Resource request) throws Exception {
    
    String subdomain = request.getSubdomain();
    
    if ("documentation".equals(subdomain)) {
      // return the documentation
      return sendDocumentation(request);
    }
    
    // extract filename
    String name = request.getFileName();
    String filenameExtension = null;
    int dotIndex;
    // The "> 0" test means a name starting with its only dot keeps the dot and gets no extension.
    // For "a.b.html" the name becomes "a.b" and the extension "html". Only the extension is
    // lower-cased.
    if (name != null && (dotIndex = name.lastIndexOf('.')) > 0) {
      // file
      filenameExtension = name.substring(dotIndex + 1).toLowerCase();
      name = name.substring(0, dotIndex);
    }
    
    // handle special URLs
    if (("/WebAssistant/".equals(request.getDirectory()) && ("search".equals(name) || "history".equals(name) || "mirror".equals(name))) 
      || ("/".equals(request.getDirectory()) && "bookmark".equals(name))) {
      StringBuffer buffer = new StringBuffer(100);
      request.appendPath(buffer);
      connection.redirect(buffer.append(name).append('/').toString());
      return true;
    }
    
    // everything after search
    if (request.getDirectory().startsWith("/WebAssistant/search/")) {
      // Any file name under the search directory, including one without an extension, goes to
      // buildSearchPage.
      connection.sendTextResponse(200, buildSearchPage(request, name));
      return true;
    }
    
    // everything after history
    if (request.getDirectory().startsWith("/WebAssistant/history/")) {
      handleHistory(request, name);
      return true;
    }

    // and now all other pages
    if (name != null) {
      if ("gif".equals(filenameExtension)) {
        return sendIcon(name);
      } 
      if ("html".equals(filenameExtension)) {
        return handleForm(request, name);
      }
      if ("css".equals(filenameExtension)) {
        return sendStylesheet(name);
      }
      // The favicon is served only when the resource is present; otherwise the request falls
      // through to false.
      if ("ico".equals(filenameExtension) && "favicon".equals(name) && Resources.favicon != null) {
        connection.sendBytesResponse(200, Resources.favicon, "image/gif", null);
        return true;
      }
    }
    
    return false;
  }

  /**
   * Strips "/WebAssistant" but keeps the leading slash, so /WebAssistant/guide/a.html is looked up
   * as installDir/documentation/guide/a.html. isInside rejects paths that resolve outside the
   * documentation directory. Every path ends in a response, so this always returns true.
   */
  private final boolean sendDocumentation(Resource request) throws Exception {
    
    String path;
    String relativePath;
    if ((path = request.getPath()).startsWith("/WebAssistant/")) {
      relativePath = path.substring("/WebAssistant".length());
      File docDir = new File(this.settings.installDir, "documentation");
      File file;
      if ((file = new File(this.settings.installDir, new StringBuffer().append("documentation").append(relativePath).toString())).isFile() && isInside(docDir, file)) {
        // The response is set before writeHeaders, and the file body is exported after the
        // headers; the order of these three steps is required.
        this.connection.response = this.connection.cache.respondWithFile(file, "close");
        this.connection.writeHeaders();
        this.connection.cache.export(this.connection.outputStream);
        return true;
      }

      int slashIndex;
      // When the exact file is missing, checks for index.html in the same directory and redirects
      // to it on the documentation host.
      if ((slashIndex = relativePath.lastIndexOf('/')) != -1) {
        relativePath = new StringBuffer().append(relativePath.substring(0, slashIndex + 1)).append("index.html").toString();
        file = new File(this.settings.installDir, new StringBuffer().append("documentation").append(relativePath).toString());
        if (file.isFile() && isInside(docDir, file)) {
          this.connection.redirect(new StringBuffer().append("http://documentation.vendor.example/WebAssistant").append(relativePath).toString());
          return true;
        }
      }
    }

    this.connection.redirect(new StringBuffer().append("http://www").append(request.toString().substring("http://documentation".length())).toString());
    return true;
  }

  /**
   * Canonical paths resolve "..", "." and symbolic links. Adding the separator stops a sibling
   * such as ".../documentation2/f" from matching the base ".../documentation".
   */
  private static boolean isInside(File dir, File file) throws IOException {
    String base = dir.getCanonicalPath();
    String target = file.getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return target.equals(base) || target.startsWith(prefix);
  }

  /**
   * The surf set page is always available. In the advanced edition every other name gets a message
   * page, and otherwise "statistic" or a search is shown.
   */
  private final String buildSearchPage(Resource request, String name) throws Exception {
    if ("surfSet".equals(name)) {
      return this.buildSurfSetPage();
    } 
    if (LicenseManager.advancedEdition) {
      return HtmlPages.buildMessagePage(262, "search.html", 59, null);
    } 
    if ("statistic".equals(name)) {
      return this.buildStatisticPage();
    } 
    return this.runSearch(request);
  }

  /**
   * Lists the surf sets from last to first, one table each. countCache keeps a directory shared by
   * several sets from being listed twice. A null result from dir.list(), as for a missing
   * directory, shows a text instead of a count.
   */
  private final String buildSurfSetPage() {
    StringBuffer page = HtmlPages.startPage("Surf Set", new StringBuffer().append("<link rel='stylesheet' type='text/css' href='").append("http://vendor.example/").append("1.css' />").append("<link rel='stylesheet' type='text/css' href='").append("http://vendor.example/").append("2.css' media='print' />").append("<style><!--\n").append("td.l{text-align:left;padding:5px}\n").append("td.r{text-align:right;padding:5px}\n\n// --></style>").toString(), "surfSet.html");
    HashMap countCache = new HashMap();
    NumberFormat numberFormat = NumberFormat.getInstance();
    int index = this.settings.surfSets.getSize();

    // surf sets are listed from the last to the first
    while (true) {
      // Post-decrement: with 3 sets this reads indexes 2, 1 and 0, then closes the page when index
      // is 0.
      if (index-- <= 0) {
        page.append("</div><br /><br />");
        HtmlPages.appendFooter(page);
        return page.toString();
      }

      SurfSet surfSet = (SurfSet)this.settings.surfSets.getElementAt(index);
      page.append("<br />Surf-Set: <b>").append(surfSet.name).append("</b><br />").append("<table border=1 frame=box cellpadding=10 cellspacing=0 rules=cols><thead><tr bgcolor=#C0C0C0><th>Cache Archive</th><th>Domain</th></tr></thead>");

      for (int i = 0; i < surfSet.dirs.length; ++i) {
        File dir = surfSet.dirs[i];
        String count;
        if ((count = (String)countCache.get(dir)) == null) {
          String[] files;
          count = (files = dir.list()) != null ? numberFormat.format((long)files.length) : "Cache Archive not aviable";
          countCache.put(dir, count);
        }

        page.append("<tr");
        // Odd rows are shaded to alternate row colours.
        if (i % 2 == 1) {
          page.append(" bgcolor=#F0F8FF");
        }

        page.append("><td class=l>").append(dir).append("</td><td class=r>").append(count).append("</td></tr>");
      }

      page.append("</table><br />");
    }
  }

  /**
   * Shows one section per archive entry, keyed by archive name, using the search index files under
   * its directory. A directory without meta.txt gets only a fallback text, and meta.txt's
   * modification time is shown as the index date.
   */
  private final String buildStatisticPage() {
    StringBuffer page = HtmlPages.startPage(UiResources.getString(51), new StringBuffer().append("<link rel='stylesheet' type='text/css' href='").append("http://vendor.example/").append("1.css' />").append("<link rel='stylesheet' type='text/css' href='").append("http://vendor.example/").append("2.css' media='print' />").append("<style><!--\n").append("td.a{font-weight:bold;text-align:left;background-color:#C0C0C0;padding:5px}\n").append("td.b{text-align:right;padding:5px}\n\n").append("// --></style>").toString(), "search.html");
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yy");
    NumberFormat numberFormat = NumberFormat.getInstance();
    Iterator iterator = this.settings.archives.entrySet().iterator();

    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry)iterator.next();
      File dir = new File((File)entry.getValue(), "mm3tools/www.de/WebAssistant/search/");
      if (new File(dir, "meta.txt").isFile()) {
        try {
          // File.length gives 0 for a missing file, so absent index parts count as zero bytes.
          int wordIndexSize = (int)(new File(dir, "word.index")).length();
          int wordDbSize = (int)(new File(dir, "word.db")).length();
          int tableDbSize = (int)(new File(dir, "table.db")).length();
          int domainIndexSize = (int)(new File(dir, "domain.index")).length();
          int domainDbSize = (int)(new File(dir, "domain.db")).length();
          IndexFile urlFile = new IndexFile(new File(dir, "url.db"));
          long urlDbSize = urlFile.length();
          // the url count is stored in the last four bytes
          urlFile.seek(urlDbSize - 4L);
          int urlCount = urlFile.readInt();
          urlFile.close();
          // The link passes the entry key as the archiv parameter, and the byte total sums all six
          // file sizes.
          page.append("<a href=").append(new StringBuffer().append("http://").append("www.vendor.example").append("/WebAssistant/search/").append("search").append("?archiv=").append(entry.getKey()).toString()).append('>').append(UiResources.getString(21)).append("</a>: <b>").append(entry.getValue()).append("</b> - ").append(UiResources.getString(20)).append(dateFormat.format(new Date((new File(dir, "meta.txt")).lastModified()))).append(" - (").append(numberFormat.format((long)(wordIndexSize + wordDbSize + tableDbSize + domainIndexSize + domainDbSize) + urlDbSize)).append(" Byte)<br />");
          // The table is built only when both index files have data, which also keeps the divisor
          // in the per-entry columns above zero. An entry count is index bytes >> 2, four bytes
          // per entry. For an index of 400 bytes and a db of 1500, that is 100 entries and
          // 4*1500/400 - 5 = 10. For urls, (urlDbSize - urlCount) / urlCount is used.
          if (wordIndexSize > 0 && domainIndexSize > 0) {
            page.append("<table border=1 frame=box cellpadding=10 cellspacing=0 rules=cols><thead><tr bgcolor=#C0C0C0><th>").append(UiResources.getString(18)).append("</th><th>").append(UiResources.getString(17)).append("</th><th>").append(UiResources.getString(16)).append("</th><th>").append(UiResources.getString(15)).append("</th><th>").append(UiResources.getString(14)).append("</th></tr></thead>").append("<tr><td class=a>word</td><td class=b>").append(numberFormat.format((long)(wordIndexSize >> 2))).append("</td><td class=b>").append(numberFormat.format((long)wordIndexSize)).append("</td><td class=b>").append(numberFormat.format((long)wordDbSize)).append("</td><td class=b>").append(4 * wordDbSize / wordIndexSize - 5).append("</td></tr>").append("<tr bgcolor=#F0F8FF><td class=a>table</td><td></td><td></td><td class=b>").append(numberFormat.format((long)tableDbSize)).append("</td><td></td></tr>").append("<tr><td class=a>domain</td><td class=b>").append(numberFormat.format((long)(domainIndexSize >> 2))).append("</td><td class=b>").append(numberFormat.format((long)domainIndexSize)).append("</td><td class=b>").append(numberFormat.format((long)domainDbSize)).append("</td><td class=b>").append(4 * domainDbSize / domainIndexSize - 6).append("</td></tr>").append("<tr bgcolor=#F0F8FF><td class=a>url</td><td class=b>").append(numberFormat.format((long)urlCount)).append("</td><td> </td><td class=b>").append(numberFormat.format(urlDbSize)).append("</td><td class=b>").append((urlDbSize - (long)urlCount) / (long)urlCount).append("</td></tr></table>");
          }
        } catch (Exception ex) {
          // Any failure while reading the files shows the same fallback text as a missing
          // meta.txt.
          page.append(UiResources.getString(19)).append("<b>").append(entry.getValue()).append("</b>");
        }
      } else {
        page.append(UiResources.getString(19)).append("<b>").append(entry.getValue()).append("</b>");
      }

      page.append("<br /><br />");
    }

    page.append("</div><br /><br />");
    HtmlPages.appendFooter(page);
    return page.toString();
  }

  /**
   * Splits the query on '&' and URL-decodes each value as UTF-8 in place. A value that fails to
   * decode keeps its raw form. SearchPage2 builds the page from the resulting parameters.
   */
  private final String runSearch(Resource request) throws Exception {
    PropertyMap params = new PropertyMap(0);
    String query;
    if ((query = request.getQuery()) != null && query.length() > 0) {
      params.parseSettings(query, '&');
      Iterator iterator = params.entries();

      while (iterator.hasNext()) {
        Map.Entry entry;
        String value;
        if ((value = (String)(entry = (Map.Entry)iterator.next()).getValue()) != null) {
          try {
            entry.setValue(URLDecoder.decode(value, "UTF-8"));
          } catch (Exception ex) {
            ;
          }
        }
      }
    }

    String query2;
    String text;
    // "q2" holds additional terms that are appended to "q"
    if ((query2 = params.getString("q2")) != null) {
      if ((query2 = query2.trim()).length() > 0) {
        text = params.getString("q");
        params.put("q", text == null || (text = text.trim()).length() == 0 ? query2 : new StringBuffer(100).append(text).append(' ').append(query2).toString());
      }

      params.remove("q2");
    }

    text = (new SearchPage2()).search(params);
    // The log gets the raw, undecoded query string.
    if (this.settings.displayStatistic) {
      StringBuffer message = new StringBuffer(100).append("search");
      if (query != null) {
        message.append(": ").append(query);
      }

      this.connection.logMessage(message);
    }

    return text;
  }

  /**
   * The standard edition gets only a message page. Otherwise "online" and "fileNotFound" show
   * their history lists, and "offline" shows either the offline list or, given a url parameter,
   * records that URL and shows its page.
   */
  private final void handleHistory(Resource request, String name) throws Exception {
    if (LicenseManager.standardEdition) {
      this.connection.sendTextResponse(200, HtmlPages.buildMessagePage(79, "option.html#urlHistory", 60, null));
    } else {
      String query;
      String url;
      PropertyMap queryParams;
      if ("online".equals(name)) {
        this.connection.sendTextResponse(200, HistoryStore.INSTANCE.readHistoryHtml(2));
      } else if ("fileNotFound".equals(name)) {
        this.connection.sendTextResponse(200, HistoryStore.INSTANCE.readHistoryHtml(3));
      } else if ("offline".equals(name)) {
        if ((query = request.getQuery()) != null && query.length() > 0 && (url = (queryParams = new PropertyMap(query, '&')).getString("url")) != null && url.length() > 0) {
          HistoryStore.INSTANCE.recordRequest(url);
          this.connection.sendTextResponse(200, HtmlPages.buildUrlPage(url));
          return;
        }

        this.connection.sendTextResponse(200, HistoryStore.INSTANCE.readOfflineHtml());
      } else if (!(!"onlineClear".equals(name) && !"offlineClear".equals(name) && !"fileNotFoundClear".equals(name))) {
        this.connection.redirect(HistoryStore.INSTANCE.clearHistory(name.substring(0, name.length() - "Clear".length())));
      } else {
        // Unknown names, including a null name, are redirected to the online history.
        this.connection.redirect("http://vendor.example/WebAssistant/history/online.html");
      }
    }
  }

  private final boolean sendIcon(String name) throws Exception {
    char first;
    // Accepts names starting with '0' to '9'; handle guarantees the name is non-empty here because
    // the dot index was above 0.
    if ((first = name.charAt(0)) <= 57 && first >= 48) {
      try {
        int index;
        // Only indexes 0 to 49 are served, so "07" gives image 7. "3a" throws
        // NumberFormatException, and "60" is out of range; both return false.
        if ((index = Integer.parseInt(name)) < 0 || index >= 50) {
          return false;
        }

        this.connection.sendBytesResponse(200, Resources.gifImages[index], "image/gif", null);
        return true;
      } catch (NumberFormatException ex) {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * "1" gives the full styles, "2" the print styles that hide the navigation and show the print
   * logo, and "3" the base styles. An "ls" prefix passes the rest to buildStylesheet, so "ls12"
   * passes "12". Any other name returns false.
   */
  private final boolean sendStylesheet(String name) throws Exception {
    String css = null;
    if ("1".equals(name)) {
      StringBuffer buffer;
      HtmlPages.writeStyles(buffer = new StringBuffer(1000));
      css = buffer.toString();
    } else if ("2".equals(name)) {
      css = ".navigationScreen {display:none;}\n" + "#logoScreen     {display:none;}\n" + "#logoPrint      {display:inline;}\n" + "h1.title{font-weight:bold;padding-left:20px;}\n" + "td.title,h1.title,td.logo,a.logo{color:#000;background-color:#fff;}\n" + "a.logo{font-size:18px;}\n" + "a.title:link    {color:#000;}" + "a.title:visited {color:#000;}" + "a.title:active  {color:#000;}" + "a.title:hover   {color:#000;}" + "a.logo:link    {color:#000;}" + "a.logo:visited {color:#000;}" + "a.logo:active  {color:#000;}" + "a.logo:hover   {color:#000;}";
    } else if ("3".equals(name)) {
      css = HtmlPages.baseStylesheet();
    } else if (name.startsWith("ls")) {
      css = HtmlPages.buildStylesheet(name.substring(2));
    }

    if (css != null) {
      this.connection.sendBytesResponse(200, Charsets.encode(css), null, null);
      return true;
    } else {
      return false;
    }
  }

  private final boolean handleForm(Resource request, String name) throws Exception {

    // The contact, feedback and message pages are parsed and prefilled only when the connection's
    // settings are enabled; otherwise they fall through to false.
    if (connection.settings.enabled && ("contact".equals(name) || "feedback".equals(name) || "message".equals(name))) {
      try {
        connection.prepareRequest();
        TextBody data = connection.source.export();
        if (connection.htmlPage == null) {
          connection.htmlPage = new HtmlPage(null);
        }

        connection.htmlPage.parse(data, request, connection.settings);
        Markup[] nodes = connection.htmlPage.nodeArray;
        LicenseInfo licenseInfo = LicenseManager.licenseStore;

        // prefill the form fields with the license data
        for (int i = nodes.length; --i >= 0;) {
          Markup node;
          if ((node = nodes[i]).isType(1)) {
            HtmlTag tag;
            if ((tag = (HtmlTag)node).isType2(6)) {
              TagAttribute attrValue;
              // A missing value attribute is added so it can be filled. A value already present is
              // never overwritten.
              if ((attrValue = tag.findAttribute("value")) == null) {
                attrValue = tag.addAttribute("value", null);
              }

              if (!attrValue.hasValue()) {
                String attrName = tag.getAttributeValue("name");
                if ("company".equals(attrName)) {
                  attrValue.setValue(licenseInfo.getCompany());
                } else if ("firstName".equals(attrName)) {
                  attrValue.setValue(licenseInfo.getFirstName());
                } else if ("lastName".equals(attrName)) {
                  attrValue.setValue(licenseInfo.getLastName());
                } else if ("email".equals(attrName)) {
                  attrValue.setValue(licenseInfo.getEmail());
                } else if ("wa".equals(attrName)) {
                  attrValue.setValue(buildRegistrationInfo().toString());
                }
              }
            } else if ("option".equals(tag.getTagName().toLowerCase())) {
              String tagValue = tag.getAttributeValue("value");
              // Exactly one of the "Mr." and "Mrs." options gets selected, chosen by the license
              // salutation.
              if ((licenseInfo.isSalutationMr() && "Mr.".equals(tagValue)) || (!licenseInfo.isSalutationMr() && "Mrs.".equals(tagValue))) {
                tag.setAttribute("selected", "selected");
              }
            }
          }
        }

        // toHtml is called before data's bytes are sent.
        connection.htmlPage.toHtml();
        connection.sendBytesResponse(200, data.getData(), "text/html", null);
        return true;
      } catch (Exception ex) {
        // Any failure returns false, so the caller handles the request another way.
        return false;
      }
    }


    if ("htmlValidator".equals(name) || "validator".equals(name)) {
      // the page's own form posts the URL
      sendValidator(request.getQuery() != null || !request.hasContent() ? request.getQuery() : new String(request.getContent(), "ISO-8859-1"));
      return true;
    }

    return false;
  }

  private final void sendValidator(String url) throws Exception {
    String title;
    String body = "";
    String bodyCharset = "UTF-8";

    if (url != null) {
      if ((title = decodeFormValue(url)).startsWith("url=")) {
        title = title.substring(4);
      }

      if ((title = title.trim()).length() == 0) {
        title = null;
      }

      url = title;
    }

    if (url == null) {

      // No URL, show form to user
      title = UiResources.getString(94);
      url = "http://";

    } else {
      try {
        Resource resource = new Resource(url);
        DocumentLoader loader = new DocumentLoader(resource, this.connection.settings.dirs, null, null);
        if (loader.isLoaded()) {
          // URL points to a locally stored file
          title = "";

          // Extract the HTML document from the loaded file...
          LocalFileConnection conn = new LocalFileConnection();
          conn.respondWithFile(loader.getFile(), "close");
          try {
            HtmlPage page = new HtmlPage(null);
            TextBody data = conn.export();
            page.parse(data, resource, this.connection.settings);
            page.extractLinks();
            page.renderSummary();

            body = data.toString();
            // The page is encoded in the document's own charset so the embedded body keeps its
            // characters.
            if (data.hasCharset()) {
              bodyCharset = data.getCharset();
            }
          } catch (Exception ex) {
            body = "html is not validate";
          }

        } else {
          StringBuffer message;
          (message = new StringBuffer(200)).append(UiResources.getString(93));
          // Spaces in the link target become %20, and both the href and the visible text are
          // HTML-escaped.
          message.append("<br /><a href=").append(HtmlPages.escapeHtml(StringEncoder.replaceChar(url, ' ', "%20"))).append('>');
          message.append(HtmlPages.escapeHtml(url)).append("</a>");
          title = message.toString();
        }
      } catch (Exception ex) {
        title = UiResources.getString(94);
      }
    }

    StringBuffer page;
    (page = HtmlPages.buildValidatorPage(bodyCharset, title, url)).append(body);
    HtmlPages.appendFooter(page);

    byte[] bodyBytes = null;
    try {
      bodyBytes = page.toString().getBytes(bodyCharset);
    } catch (Exception ex) {
      bodyCharset = null;
      bodyBytes = page.toString().getBytes();
    }
    connection.sendBytesResponse(200, bodyBytes, "text/html", bodyCharset);
  }

  /**
   * Turns '+' into a space and %XX into the char with that hex value, so "url=a%3Ab+c" becomes
   * "url=a:b c". Each escape gives one char from 0 to 255, so multi-byte sequences are not
   * combined.
   */
  private final String decodeFormValue(String s) {
    int len = s.length();
    StringBuffer tmp = new StringBuffer(len);
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      switch (c) {
        case '+':
          tmp.append(' ');
          break;

        case '%':
          try {
            char[] number = new char[2];
            // The index advances before parsing, so the two characters after '%' are consumed even
            // when malformed. A trailing "%4" ends the loop.
            number[0] = s.charAt(++i);
            number[1] = s.charAt(++i);
            c = (char) Integer.parseInt(String.valueOf(number), 16);
            tmp.append(c);
          } catch (Exception ex) {
            // malformed escape sequences are skipped
          }
          break;

        default:
          tmp.append(c);
      }
    } // for all characters

    return tmp.toString();
  }

  /**
   * Posts the registration data to the registration server.
   *
   * @param proxy the surf set used for the request
   * @return 200 on success, a negative value otherwise
   */
  synchronized public static int sendRegistration(SurfSet proxy) throws Exception {

    // The form is posted with the shared userAgent and a "close" connection header; being static
    // and synchronized, only one registration runs at a time.
    HttpRequest request = new HttpRequest(
      2,
      new Resource("http://www.registration.example/register.htm"),
      0
    );
    request.addHeader("accept", "*/*");
    request.addHeader("host", "www.registration.example");
    request.addHeader("pragma", "no-cache");
    request.addHeader("accept-language", settings.getLanguageCode());
    request.addHeader("user-agent", userAgent);
    request.addConnection("close");
    request.addHeader(
      "content-type",
      "application/x-www-form-urlencoded"
    );
    StringBuffer tmp = buildRegistrationInfo();
    // The license fields are appended after the registration info, which already ends with '&'.
    LicenseManager.licenseStore.appendEncodedFields(tmp);
    request.setBody(UiResources.appendBytes(tmp.toString(), null), true);
    HttpConnection connection = new HttpConnection(0);

    int statusCode;
    if ((statusCode = connection.execute(
      request,
      proxy
    ).getStatusCode()) == 200) {

      String response;

      // HTTP 200 counts as success only when the trimmed body equals "send", ignoring case; any
      // other body gives -200.
      if ((response = connection.export().toString()) != null && response.trim().toLowerCase().equals("send") ) {
        statusCode = 200;
      } else {
        statusCode = -200;
      }

      return statusCode;
    }

    // Other statuses are negated, so 404 returns -404.
    return -statusCode;
  }

  /**
   * Builds a query-string buffer whose every field ends with '&', so callers can append more
   * fields directly. It is used both for the registration post and for the "wa" form field. Dates
   * use an English-locale pattern with the time zone offset.
   */
  private static StringBuffer buildRegistrationInfo() {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm Z", Locale.ENGLISH);
    LicenseInfo licenseInfo = LicenseManager.licenseStore;
    StringBuffer buffer = licenseInfo.newQueryBuffer()
                            .append("version=").append("2005/500")
                            .append("&java=").append(systemInfo)
                            .append("&time=").append(dateFormat.format(new Date()))
                            .append('&');

    try {
      long lastModified;
      // lastModified is 0 when the config directory is missing, so timeI is then left out.
      if((lastModified = (new File(settings.installDir, "config/")).lastModified()) > 0L) {
        buffer.append("timeI=").append(dateFormat.format(new Date(lastModified))).append('&');
      }
    } catch (Exception ex) {
      ;
    }

    buffer.append("edition=").append( getEditionLevel() == 4 ? "Professional&" : "Private&" );

    try {
      Hashtable properties;
      if ((properties = System.getProperties()) != null) {
        String country;
        // A blank user.country falls back to user.region, and the country is left out when both
        // are missing.
        if ((country = (String) properties.get("user.country")) == null || country.trim().length() == 0) {
          country = (String) properties.get("user.region");
        }
        if (country != null ) {
          buffer.append("country=").append(country.trim()).append('&');
        }
      }
    } catch (Throwable t) {
      ;
    }

    return buffer;
  }

  /**
   * Returns 4 when the config/search/ directory exists and 1 otherwise, including when the check
   * throws; buildRegistrationInfo maps 4 to "Professional".
   */
  public static int getEditionLevel() {
    try {
      if (!new File(settings.installDir, "config/search/").isDirectory()) {
        return 1;
      }
      return 4;
    } catch (Exception ex) {
      return 1;
    }

  }

}
