/*
 * Provides the indexer window and the indexing steps that IndexThread drives. The constructor
 * builds a form from the configured archive folders, buttons that hand work to listeners, and a
 * log panel. During a run, indexFolder walks folders recursively and fetches each file through the
 * local connection, turning HTML or plain text into text. indexPage then records each kept word
 * against the page's url.db offset in the shared word table, and writeWordTables saves that table
 * as three linked files. The counters and the open url.db are public fields that IndexThread
 * resets and reads.
 */
package unnamed;

import com.jgoodies.forms.layout.*;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.net.HttpURLConnection;
import java.text.Collator;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class IndexerFrame extends JFrame {
	public static final Config config = Config.INSTANCE;
	public HtmlEntities entityDecoder = new HtmlEntities(0);	
	public static final NumberFormat numberFormat = NumberFormat.getInstance();

	/**
	 * Set to SECONDARY strength in the constructor, so folder listings sort without regard to case
	 * while accents still count.
	 */
	public Collator collator = Collator.getInstance();
	public HtmlPageParser decoder;
	public LocalFileConnection fetcher = new LocalFileConnection();

	/**
	 * Maps each word key to the WordEntry of document ids containing it; as a TreeMap it lets
	 * writeWordTables emit words in sorted order.
	 */
	public Map wordTable = new TreeMap();
	/**
	 * Open during a run; its write position serves as the id of the next page, so the ids in word
	 * lists are url.db offsets.
	 */
	public IndexFile urlDb;
	public Tokenizer tokenizer = new Tokenizer(0);

	/**
	 * Kept so the close listener can flush and close it on exit; null when no log file was
	 * requested or it could not be opened.
	 */
	public BufferedWriter logWriter = null;
	
	public JComboBox dirCombo;
	public JComboBox wordLengthCombo;
	public JButton detailsButton;
	public JButton summaryButton;
	public JButton startButton;
	public JButton helpButton;
	public JProgressBar progressBar;

	public ListIndex searchIndex;
	
	public File selectedDir;
	public File indexDir;
	public int pageCount;
	/**
	 * Pages added for the current domain; IndexThread resets it per domain and adds it to
	 * pageCount.
	 */
	public int pagesAdded;
	public long bytesTotal;
	public long bytesSkipped;
	public int skippedCount;
	
	public IndexerFrame(PropertyMap params) {
		super("MM3-Indexer");
		setIconImage(Resources.appIcon);
		addWindowListener(new MainWindowCloseListener(this));
		
		collator.setStrength(Collator.SECONDARY);
		decoder = new IndexerDecoder();

		// One combo entry per configured archive folder, in the map's iteration order.
		File[] folders = new File[config.archives.size()];
		int i = 0;
		for (Iterator it = config.archives.values().iterator(); it.hasNext();)
			folders[i++] = (File)it.next();
		dirCombo = new JComboBox(folders);
		wordLengthCombo = new JComboBox(new String[] {"1", "2", "3", "4"});
		// Index 1 shows "2", so level 2 is the default once applyLevel adds one.
		wordLengthCombo.setSelectedIndex(1);
		
		detailsButton = new JButton(UiResources.getString(39));
		detailsButton.addActionListener(new ShowDetailListener(this));
		summaryButton = new JButton(UiResources.getString(38));
		summaryButton.addActionListener(new ShowSummaryListener(this));
		startButton = new JButton(UiResources.getString(30));
		startButton.addActionListener(new StartIndexListener(this));
		helpButton = new JButton(UiResources.getString(558));
		helpButton.setToolTipText(UiResources.getString(557));
		helpButton.addActionListener(new OpenIndexListener(this));
		
		progressBar = new JProgressBar();
		progressBar.setString("");
		progressBar.setStringPainted(true);
		getRootPane().setDefaultButton(startButton);

		FormLayout layout = new FormLayout(
			"3dlu, r:p, 3dlu, p:grow, 3dlu, p:grow, 3dlu",
			"3dlu, p, 3dlu, p, 3dlu, p, 8dlu, p, 8dlu");
		// Columns 4 and 6 share a width, and the four control rows share a height.
		layout.setColumnGroups(new int[][] {{4, 6}});
		layout.setRowGroups(new int[][] {{2, 4, 6, 8}});
		Container panel = new JPanel(layout);
		CellConstraintsFactory cc = new CellConstraintsFactory();
		panel.add(new JLabel(UiResources.getString(43)), cc.xy(2, 2));
		panel.add(dirCombo, cc.xyw(4, 2, 3));
		panel.add(new JLabel(UiResources.getString(42)), cc.xy(2, 4));
		panel.add(wordLengthCombo, cc.xyw(4, 4, 3));
		panel.add(new JLabel(UiResources.getString(40)), cc.xy(2, 6));
		panel.add(detailsButton, cc.xy(4, 6));
		panel.add(summaryButton, cc.xy(6, 6));
		panel.add(startButton, cc.xy(4, 8, "l,c"));
		panel.add(helpButton, cc.xy(6, 8, "r,c"));

		Container content = getContentPane();
		content.setLayout(new BorderLayout());
		content.add(panel, BorderLayout.NORTH);
		content.add(new JScrollPane(LogWriter.createPanel(false)), BorderLayout.CENTER);
		content.add(progressBar, BorderLayout.SOUTH);

		pack();
		
		int fw = getSize().width;
		// Keeps the window at least 500 pixels wide and fixes its height at 600.
		if (fw<500)	fw=500;
		setSize(fw, 600);
		setLocationRelativeTo(null);
		setVisible(true);
		LogWriter.logSuccess("MM3-Indexer 2006");
		LogWriter.logPlain("\n");
		
		// An optional "log" parameter names a file that becomes LogWriter's shared writer; if
		// opening fails, logWriter stays null.
		String logFile = params.getStringOr("log", null);
		if (logFile!=null) {
			try {
				LogWriter.writer = logWriter = new BufferedWriter(new FileWriter(logFile));
				LogWriter.logLine(new StringBuffer(20).append("\n\nLogFile: ").append(logFile).toString());
			}
			catch (Exception e) {
				logWriter = null;			
			}
		}

		searchIndex = new ListIndex(new File(config.installDir, "config/search/"));
		LogWriter.logLine(UiResources.getString(29));
		LogWriter.scrollToTop();
	}
	
	/**
	 * Decodes %XX escapes, then HTML entities. Each pass rebuilds the string from escapes with two
	 * hex digits: a '%' followed by a non-hex digit is kept as it is, and an escape decoding to 10
	 * or 13 adds no character. A pass that produced '%' forces another, so "a%2541" becomes "a%41"
	 * and then "aA".
	 */
	private final String decodeUrl(String href) {
	    int n, p = href.indexOf('%', 0);
	    if (p!=-1) {
	    	boolean after;
	    	// repeat while a decoded '%' may start a further escape
	    	do {
		        StringBuffer sb = new StringBuffer(n = href.length());
		        int hexSum, mark = 0;
		        
				char ch;				
				p = 0;
				after = false;
		        // p+3<=n ensures both hex digits exist before charAt reads them; a trailing "%4"
		        // ends the pass.
		        while ((p = href.indexOf('%', p))!=-1 && p+3<=n) {
		            if ((ch = href.charAt(++p))<='9' && ch>='0') hexSum = (ch-'0')<<4;
		            else if (ch>='a' && ch<='f')   hexSum = (ch-'a'+10)<<4;
		            else if (ch>='A' && ch<='F')   hexSum = (ch-'A'+10)<<4;
		            else continue;
		            ch = href.charAt(++p);
		            if (ch<='9' && ch>='0')          hexSum += ch-'0';
		            else if (ch>='a' && ch<='f')   hexSum += ch-'a'+10;
		            else if (ch>='A' && ch<='F')   hexSum += ch-'A'+10;
		            else continue;
		            
		            if (hexSum==37) after = true;
		            
		            if (hexSum!=10 && hexSum!=13)
		                sb.append(href.substring(mark, p-2)).append((char)hexSum);
		            
		            mark = ++p;
		        }
		        // mark stays 0 when nothing was decoded, leaving href unchanged.
		        if (mark!=0) href = sb.append(href.substring(mark)).toString();
	    	} while (after);
	    }
	    
		return entityDecoder.unescape(href);
	}

	/**
	 * Indexes a folder's files first and recurses into its subfolders afterwards, so a folder's
	 * pages take url.db offsets before its subfolders' pages do. hostDir plus topDir forms each
	 * URL; topDir starts as "/" and gains "name/" at each level. After the first loop, the names
	 * left non-null in items are exactly the subfolders to visit.
	 */
	private final void indexFolder(boolean domainMirror, String hostDir, String topDir, File folder) {
		String[] items = folder.list();
		Arrays.sort(items, collator);
		int itemCount = items.length;
		File[] folders = new File[itemCount];
		
		for (int i =0; i<itemCount; i++) {
			String name = items[i];
			File dirTop = new File(folder, name);
			if (dirTop.isDirectory()) {
				// With domainMirror set, folders named search, history or mirror are dropped.
				if (domainMirror &&	("search".equals(name) || "history".equals(name) || "mirror".equals(name))) items[i] = null;
				else folders[i] = dirTop;
			} else {
				boolean pageAdded = false;
				// Script and style files are never fetched and count as skipped.
				if (!name.endsWith(".js") && !name.endsWith(".css")) {
					try {
						HttpResponse resp = fetcher.respondWithFile(dirTop, "close");
						
						String url = null;
						String ext = null;
						
						// If the fetch produced a request, URL and extension come from it, and
						// only when isMethod(1) holds; otherwise they are built from the path, and
						// the special index file name maps to its folder's URL.
						HttpRequest req = fetcher.getRequest();
						if (req!=null) {
							if (req.isMethod(1)) {
								Resource info = req.getUrl();
 								url = info.getUrl();
								ext = info.getExtension();
							}
						} else {
							if ("index.MM3.html".equals(name)) {
								url = decodeUrl(new StringBuffer(100).append(hostDir).append(topDir).toString());
								ext = "html";
							} else {
			 					url = decodeUrl(new StringBuffer(100).append(hostDir).append(topDir).append(name).toString());
			 					ext = fileExtension(name);
							}
						}
						
						int type;
						// Only a 200 response classed as HTML (0) or plain text (1) is read; type
						// is assigned before the second comparison reads it.
						if (resp!=null && resp.getStatusCode()==HttpURLConnection.HTTP_OK &&
							((type = mimeKind(resp.getContentType(), ext))==0 || type==1)) {
							TextBody result = fetcher.export();
							// bytesTotal counts every body read, even when indexPage then rejects
							// the page.
							bytesTotal += result.getLength();
							String text = null;
							
							switch (type) {
								case 0:
									if (decoder.parseResource(result))
										text = decoder.getText();
									break;
								
								case 1:
									text = result.toString();
									break;
							}			
							
							if (text!=null) {
								// The url.db position is taken before the URL is written, so a
								// page's id is the offset of its own URL record.
								if (indexPage(text, (int)urlDb.getPosition())) {
									urlDb.writeString(url);
									pageAdded = true;
									pagesAdded++;
								}
							}
						}
					}
					catch (Exception e) {}
					// Any failure while fetching or parsing leaves the file unindexed and counted
					// as skipped; the fetcher is cleared either way before the next file.
					fetcher.clear();
				}
				// Files are nulled so the second loop sees only subfolders.
				items[i] = null;
				
				if (!pageAdded) {
					skippedCount++;
					// Skipped bytes use the file's size on disk, not a response length.
					bytesSkipped += dirTop.length();
				}
			}
		}
		
		for (int i =0; i<itemCount; i++) {
			String name = items[i];
			if (name!=null) {
				name = new StringBuffer(100).append(topDir).append(name).append('/').toString();
				// The flag passes only to the exact "/WebAssistant/" child of a flagged top
				// folder, so the three-name filter works at those two levels and no deeper.
				indexFolder(domainMirror && "/WebAssistant/".equals(name), hostDir, name, folders[i]);
			}
		}
	}
	
	// 0 = html, 1 = plain text, 2 = pdf, -1 = other
	private final int mimeKind(String cType, String cExt) {
		// A recognised content type decides alone, and an unrecognised one returns -1 without
		// checking the extension, which is used only when there is no type. text/plain also needs
		// a "txt" extension. Without a type, "shtml" contains "htm" and gives 0.
		if (cType!=null) {
			if ("text/html".equals(cType)) return 0;
			if ("text/plain".equals(cType) && "txt".equals(cExt))
				return 1;
			if ("application/pdf".equals(cType)) return 2;
		} else if (cExt!=null) {
			if (cExt.indexOf("htm")!=-1) return 0;
			if ("txt".equals(cExt)) return 1;
			if ("pdf".equals(cExt)) return 2;
		}
		return -1;
	}

	/**
	 * Returns the lowercased text after the last dot, ignoring any query after '?':
	 * "page.PHP?id=1" gives "php", "a.HTML" gives "html", and no dot gives null.
	 */
	private final String fileExtension(String name) {
		int p, q;
		if ((p=name.indexOf('?'))!=-1) {
			if ((q=name.lastIndexOf('.', p))!=-1)
				name = name.substring(q+1, p).toLowerCase();
			else
				name = null;
		} else if ((p=name.lastIndexOf('.'))!=-1)
			name = name.substring(p+1).toLowerCase();
		else
			name = null;
		
		return name;
	}

	public final boolean clearIndexFiles() {
		String[] killList = new String[] {
			"meta.txt", "word.index", "word.db", "table.db",
			"domain.index", "domain.db", "url.db"
		};
		
		boolean deleteError = false;
		// delete also returns false for a missing file, so an error counts only when a regular
		// file is still there; the result is false if any of the seven remains.
		for (int i =killList.length; --i>=0;) {
			File file = new File(indexDir, killList[i]);
			if (!file.delete() && file.isFile()) deleteError = true;
		}
		
		return !deleteError;
	}
		
	public final void setControlsEnabled(boolean enabled) {
		// Queued on the Swing event thread because IndexThread calls this from its own thread.
		SwingUtilities.invokeLater(new ControlsEnabler(this, enabled));
	}

	private final boolean indexPage(String text, int docIndex) {
		int textLength = text.length();
		// Sizes the set for about one distinct word per 12 characters, with a minimum of 16.
		int estimated = textLength/12;
		if (estimated<16) estimated = 16;
		Set wordSet = new HashSet(estimated);
		tokenizer.setText(text);
		
		ListEntry word;
		while ((word = tokenizer.next())!=null) {
			// Only words for which searchIndex.isBlocked returns true are recorded.
			if (searchIndex.isBlocked(word)) {
				String key = word.key;
				// The per-page set makes each word add this docIndex once, however often it
				// appears.
				if (wordSet.add(key)) {
					WordEntry entry = (WordEntry)wordTable.get(key);
					if (entry==null) {
						entry = new WordEntry();
						wordTable.put(key, entry);
					}
					entry.addDocument(docIndex);
				}
			}
		}
		
		// pages holding only script words like document.write/close count as empty
		estimated = wordSet.size();
		// With {"document","write"} the count drops to 0 and the page is rejected;
		// {"document","foo"} leaves 1 and the page is kept.
		if (estimated<=3) {
			if (wordSet.contains("document")) --estimated;
			if (wordSet.contains("write")) --estimated;
			if (wordSet.contains("close")) --estimated;
			if (estimated==0) return false;
		}
		return !wordSet.isEmpty();
	}

	/**
	 * Writes the word table as three linked files: each word.index entry holds the offset of the
	 * word's record in word.db, which holds the word and the offset of its document list in
	 * table.db. Returns how many words occur in more than a tenth of the pages; with 250 pages the
	 * border is 25, so a word in 26 pages counts.
	 */
	public final int writeWordTables() throws Exception {
		int indexBorder = pageCount / 10;
		int largeCount =0;
		IndexFile index = createIndexFile(indexDir, "word.index");
		IndexFile words = createIndexFile(indexDir, "word.db");
		IndexFile data = createIndexFile(indexDir, "table.db");

		for (Iterator it = wordTable.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry)it.next();
			String word = (String)entry.getKey();

			index.writeLong(words.getPosition());
			words.writeString(word);
			words.writeLong(data.getPosition());

			WordEntry docList = (WordEntry)entry.getValue();
			int count = docList.size();
			data.writeEntry(docList.getDocuments(), count);

 			if (count>indexBorder) ++largeCount;
		}
		
		index.close();
		words.close();
		data.close();
		
		return largeCount;
	}

	/**
	 * Right-aligns the locale-formatted number in 7 characters, so a 5-character result gets two
	 * leading spaces; longer results are not cut.
	 */
	public final String formatCount(int count) {
		String s = numberFormat.format(count);
		int fill = 7-s.length();
		if (fill>0) return new StringBuffer(20).append("       ".substring(0, fill)).append(s).toString();
		return s;
	}

	/**
	 * Prefixes a tab and a space, pads the number to 15 characters and appends " Byte", so the
	 * summary's byte columns line up in the monospaced log.
	 */
	public final String formatBytes(long count) {
		String s = numberFormat.format(count);
		int fill = 15-s.length();
		StringBuffer sb = new StringBuffer(50).append("\t ");
		if (fill>0) sb.append("               ".substring(0, fill));
		return sb.append(s).append(" Byte").toString();
	}

	private final IndexFile createIndexFile(File dir, String name) throws Exception {
		File file = new File(dir, name);
		// Removes any existing file of that name before the IndexFile is made on it.
		file.delete();
		return new IndexFile(file);
	}
	
	public final void startIndexing() {
		// Controls go off before the thread starts; IndexThread switches them back on when it
		// ends.
		setControlsEnabled(false);
		new IndexThread(this).start();
	}
	
	public final void applyLevel() {
		// Combo index 0 to 3 becomes level 1 to 4.
		searchIndex.reload(wordLengthCombo.getSelectedIndex()+1, null);
	}

	/**
	 * A static bridge that gives IndexThread access to the private createIndexFile; indexFolderFor
	 * does the same for indexFolder.
	 */
	public static IndexFile createIndexFileFor(IndexerFrame frame, File dir, String name) throws Exception {
		return frame.createIndexFile(dir, name);
	}

	public static void indexFolderFor(IndexerFrame frame, boolean domainMirror, String hostDir, String topDir, File folder) {
		frame.indexFolder(domainMirror, hostDir, topDir, folder);
	}
}
