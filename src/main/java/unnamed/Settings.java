/*
 * Holds the user's settings as public fields, with defaults set in the constructor, plus helpers
 * driven by the language index: locale, date format, documentation and product URLs, and vendor
 * and product domains. resetProxySettings turns off features according to the edition flags read
 * from LicenseManager. setLanguage also changes the JVM default locale, so it affects formatting
 * outside this object, and setLanguageAndReload then rebuilds the main frame's layout.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Settings implements LanguageInfo
{
	public Settings()
	{
        // The UiResources instance is not kept; only what its constructor does matters here.
        new UiResources();
        locale=Locale.ENGLISH;
		// Unlike setLanguage, this format takes month names from the JVM default locale, not from
		// the ENGLISH locale stored just above.
		dateFormat=new SimpleDateFormat("yyyy MMM dd");
        
        displayStatistic=false;
		displayProtocol=false;
        protocolBrowser=true;
        protocolFrett=false;
		protocolError=true;
        clientServerFrame=false;
		historyOnline=false;
        historyFileNotFound=false;
		trayAvailable=false;
		historyOffline=false;
		historyOfflineFormPost=false;
		historyOfflineFormGet=false;
		proxyHost="127.0.0.1";
		proxyPort=8080;
		listenPort=8888;
        accessMode=0;
		trayIcon=DEFAULT_VERBOSE;	
        iconified=false;
		accessIpFrom=null;
		accessIpTo=null;
        browserProgram=null;
        browserStart=false;
        startPage="http://ls";
		languageIndex=0;
        lsDomainAllCount=100;
        lsDomainHtml=true;
        lsDomainCompactCount=200;
        lsDomainFilterCount=500;
		lsDomainFilter="a";
		lsDirCount=50;
		lsDirHtml=true;
		ieSidebar=false;
		ieSidebarUrl="http://ie.search.msn.com/de/srchasst/srchasst.htm";
		javaScript=false;
		fontSize=12;
		searchHit=10;
		highlightStyle="background-color:#ffff00;font-weight:normal;";
		autoUpdate=true;
		autoUpdateMode=0;
		mirrorProtocol=true;
		mirrorFileNameMode=1;
        windowX=0;
		windowY=0;
        windowWidth=200;
        windowHeight=50;
	} // Settings

	/* ------------------------------------------------------------ */
	public final int getLanguageIndex()
	{
		return languageIndex;
	} // getLanguageIndex

	/* ------------------------------------------------------------ */
	public final void resetProxySettings()
	{
        // With the plus flag nothing changes. Pro without plus keeps the display and protocol
        // switches but resets the rest, and with neither flag everything listed below is reset.
        // Fields such as proxyPort and the window bounds are never touched.
        boolean plus=LicenseManager.plusEdition;
        boolean pro=LicenseManager.proEdition;

		if (!plus)
        {
			if (!pro)
            {
                displayStatistic=false;
    			displayProtocol=false;
                protocolBrowser=false;
                protocolFrett=false;
    	        protocolError=false;
                clientServerFrame=false;
            }
            
			historyOnline=false;
            historyFileNotFound=false;
			historyOffline=false;
			historyOfflineFormPost=false;
			historyOfflineFormGet=false;
			proxyHost="127.0.0.1";
			listenPort=8888;
            accessMode=0;
			accessIpFrom=null;
			accessIpTo=null;
            lsDomainHtml=false;
			lsDirCount=50;
			lsDirHtml=false;
			ieSidebar=false;
			ieSidebarUrl="";
			// Without either edition auto-update is forced on; pro without plus forces it off.
			// autoUpdateMode becomes 1 in both cases.
			autoUpdate=!pro;
			autoUpdateMode=1;
			mirrorProtocol=false;
			mirrorFileNameMode=0;
        }
	} // resetProxySettings

	/* ------------------------------------------------------------ */
	public final String formatDate(long millis)
	{
		// The result is year, abbreviated month name and day, with the month in the locale last
		// set by setLanguage.
		return dateFormat.format(new Date(millis));
	} // formatDate

    /* ------------------------------------------------------------ */
    public final void appendTimestamp(StringBuffer sb)
    {
        Date date=new Date();
        String dateString=dateFormat.format(date);
        // Date and time come from the same Date object, so the two parts always agree, and both go
        // to UiResources.formatInto along with the buffer.
        String timeString=timeFormat.format(date);

        UiResources.formatInto(sb,659,
         new String[] { dateString,timeString });
    } // appendTimestamp

	/* ------------------------------------------------------------ */
	public final String getFontSizeText()
	{
		return Integer.toString(fontSize);
	} // getFontSizeText
	
	/* ------------------------------------------------------------ */
	public final void setLanguage(int lang)
	{
		// Any value other than 1 selects English, so unknown codes fall back to index 0.
		if (1!=lang) 
		{
			languageIndex=0;
			locale=Locale.ENGLISH;
		}
		else
		{
			languageIndex=1;
			locale=Locale.GERMAN;
		}
		// This sets the process-wide default locale, so every later locale-dependent format
		// changes too, not just this object.
		Locale.setDefault(locale);
		// Rebuilt with an explicit locale so month names follow the chosen language.
		dateFormat=new SimpleDateFormat("yyyy MMM dd",locale);
	} // setLanguage
	
	/* ------------------------------------------------------------ */
	public final void setLanguageAndReload(int lang)
	{
		setLanguage(lang);
		// Errors from rebuilding the layout are swallowed; the language change has already taken
		// effect.
		try
		{
			if (MainFrame2.instance!=null)
			{
				MainFrame2.instance.rebuildLayout();
			}
		}
		catch (Exception ignore)
		{
		}
	} // setLanguageAndReload
	
	/* ------------------------------------------------------------ */
	public final int languageIndexOf(String language)
	{
		// The match is trimmed and case-insensitive: " DE " gives 1, while null, empty, "de-AT" or
		// any other code gives 0, the same value setLanguage treats as English.
		int lang=0;
		if (language!=null)
		{
			language=language.trim();
			if (language.length()>0)
			{
				language=language.toLowerCase();
				if ("de".equals(language))
				{
					lang=1;
				}
			}
		}
		return lang;
	} // languageIndexOf
	
	/* ------------------------------------------------------------ */
	public final String getLanguageCode()
	{
		String s;
		try
		{
			// An index outside LANGUAGE_CODES throws, and the exception is caught and turned into
			// "en".
			s=LANGUAGE_CODES[languageIndex];
		}
		catch (Exception ignore)
		{
			s="en";
		}
		return s;
	} // getLanguageCode
	
	/* ------------------------------------------------------------ */
	public final boolean isGerman()
	{
		boolean yes;
		if (languageIndex==1)
		{
			yes=true;
		}
		else
		{
			yes=false;
		}
		return yes;
	} // isGerman
	
    /* ------------------------------------------------------------ */
	public final String docUrl(String resource)
	{
        StringBuffer sb=new StringBuffer(70);
        appendDocUrl(sb,resource);
        
		return sb.toString();
	} // docUrl
    
    /* ------------------------------------------------------------ */
    public final void appendDocUrl(StringBuffer sb,String resource)
    {
        String ft;
		if (isGerman())
		{
			ft="de";
		}
		else
		{
			ft="en";
		}
        appendDocUrlFor(sb,ft,resource);
    }
    
    /* ------------------------------------------------------------ */
	public final void appendDocUrlFor(StringBuffer sb,String language,String resource)
	{
		// The URL is the documentation host, the product path, LicenseManager.edition, the
		// language and the resource, separated by '/'; resource is appended as given, without
		// escaping.
		sb.append("http://documentation.").append("vendor-de.example").append(
		 "/product/").append(LicenseManager.edition).append('/').append(
		 language).append('/').append(resource);
	} // appendDocUrlFor
	
    /* ------------------------------------------------------------ */
	public final String productUrl(String resource)
	{
        StringBuffer sb=new StringBuffer(70);
        appendProductUrl(sb,resource);
        
		return sb.toString();
	} // productUrl
    
    /* ------------------------------------------------------------ */
    public final void appendProductUrl(StringBuffer sb,String resource)
    {
        boolean de=isGerman();
		// Host suffix and language segment both follow isGerman, so German gives the de host with
		// /de/, and any other language gives the com host with /en/.
		sb.append("http://www.product-site-").append(de? "de.example/":"com.example/").append(
		 LicenseManager.edition).append(de? "/de/":"/en/").append(resource);
    } // appendProductUrl
    
	/* ------------------------------------------------------------ */
	public final void openUrl(String url)
	{
		// The configured program is passed as is, so it is null unless browserProgram has been
		// set.
		Browser.open(browserProgram,url);
	} // openUrl;
	
	/* ------------------------------------------------------------ */
	public final String getVendorDomain()
	{
		if (isGerman())
		{
			return "vendor-de.example";
		}
		else
		{
			return "vendor-com.example";
		}
	} // getVendorDomain
    
    /* ------------------------------------------------------------ */
	public final String getProductDomain()
	{
		if (isGerman())
		{
			return "product-site-de.example";
		}
		else
		{
			return "product-site-com.example";
		}
	} // getProductDomain
    
    /* ------------------------------------------------------------ */
	public final String toString()
	{
		return "";
	} // toString
	
	/* ------------------------------------------------------------ */
    public Locale locale;
	public SimpleDateFormat dateFormat;
	/**
	 * Static and fixed at 24-hour HH:mm whatever the language, and shared by all instances.
	 */
	public static final SimpleDateFormat timeFormat=new SimpleDateFormat(
	 "HH:mm");
	
	/* ------------------------------------------------------------ */
	public boolean displayStatistic,displayProtocol,protocolBrowser,protocolFrett,protocolError;
    public boolean clientServerFrame,trayAvailable,trayIcon,iconified,historyOnline;
	public boolean historyFileNotFound;
	public boolean historyOffline,historyOfflineFormPost,historyOfflineFormGet;
	public String proxyHost;
	public int proxyPort,listenPort;
    public int accessMode;
	public int[] accessIpFrom,accessIpTo;
    public String browserProgram;
    public boolean browserStart;
	public String startPage;
	/**
	 * languageIndex is 0 for English and 1 for German; setLanguage writes it, and isGerman and
	 * getLanguageCode read it.
	 */
	public int languageIndex,lsDomainAllCount;
    public boolean lsDomainHtml;
    public int lsDomainCompactCount,lsDomainFilterCount;
	public String lsDomainFilter;
	public int lsDirCount;
	public boolean lsDirHtml,ieSidebar;
	public String ieSidebarUrl;
	public boolean javaScript;
	public int fontSize,searchHit;
	public String highlightStyle;
	public boolean autoUpdate;
	public int autoUpdateMode;
	public boolean mirrorProtocol;
	public int mirrorFileNameMode,windowX,windowY;
    public int windowWidth,windowHeight;
} // Settings
