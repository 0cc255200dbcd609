/*
 * Builds a full-text search index for the selected archive folder on a background thread. It
 * resets the frame's shared counters and word table, deletes earlier index files, then passes each
 * domain folder to the frame's folder indexer, which appends page URLs to url.db and fills the
 * word table. After each domain it writes a domain record. At the end it writes the word files, a
 * meta file when pages were found, and a summary to the log. Every way out of run re-enables the
 * controls that startIndexing disabled before starting the thread.
 */
package unnamed;

import java.io.File;
import java.util.Arrays;

public class IndexThread extends Thread {
	public final IndexerFrame frame;

	public IndexThread(IndexerFrame frame) {
		this.frame = frame;
	}

	public final void run() {
		try {
			// The word table is shared with indexPage; clearing it first keeps words from an
			// earlier run out of the new files.
			frame.wordTable.clear();

			frame.selectedDir = (File)frame.dirCombo.getSelectedItem();
			// Reloads the word list for the level chosen in the combo before any page is
			// tokenised.
			frame.applyLevel();
	
			if (frame.selectedDir!=null && frame.selectedDir.isDirectory()) {
				frame.indexDir = new File(frame.selectedDir, "mm3tools/www.de/WebAssistant/search/");
				frame.indexDir.mkdirs();
				// An index file that cannot be deleted stops the run before any file is created;
				// controls are re-enabled here because this return skips the end of run.
				if (!frame.clearIndexFiles()) {
					LogWriter.trimDocument();
					LogWriter.logError(new StringBuffer(50).append(UiResources.getString(28)).append(frame.indexDir).toString());
					frame.setControlsEnabled(true);
					return;				
				}
	
				frame.urlDb = IndexerFrame.createIndexFileFor(frame, frame.indexDir, "url.db");
				IndexFile domainIndex = IndexerFrame.createIndexFileFor(frame, frame.indexDir, "domain.index");			
				IndexFile domainDb = IndexerFrame.createIndexFileFor(frame, frame.indexDir, "domain.db");

				LogWriter.trimDocument();
				LogWriter.logInfo(new StringBuffer(50).append(UiResources.getString(27)).append(frame.selectedDir).toString());
				
				// Names are lowercased and sorted so domains are processed, and their records
				// written, in alphabetical order.
				String[] items = frame.selectedDir.list();
				int itemCount = items.length;
				for (int i = 0; i<itemCount; i++) items[i] = items[i].toLowerCase();
				Arrays.sort(items);
	
				frame.bytesTotal = frame.bytesSkipped =0;
				frame.pageCount = frame.skippedCount =0;
				
				PathJoiner joiner = new PathJoiner();
				
				frame.progressBar.setMinimum(0);
				frame.progressBar.setMaximum(itemCount);
				frame.progressBar.setString("");
				
				ProgressUpdater updater = new ProgressUpdater(frame.progressBar);
				updater.start();
	
				for (int i =0; i<itemCount; i++) {
					String domainName = items[i];
					File domainDir = new File(frame.selectedDir, domainName);
					
					if (domainDir.isDirectory()) {
						// The leading number counts down: with 5 entries the first logs 5 and the
						// last logs 1.
						LogWriter.logLine(new StringBuffer(50).append(itemCount-i).append("   ").append(domainName).toString());
						boolean isLocalHost = "mm3tools".equals(domainName);
			
						frame.pagesAdded = 0;
						// The url.db offset before this domain's pages, stored in its domain
						// record as the start of its run of URLs.
						long indexStartPos = frame.urlDb.getPosition();
			
						String[] tops = domainDir.list();
						int topCount = tops.length;
						// Top folders are visited from last to first.
						while (--topCount>=0) {
							File dirTop = new File(domainDir, tops[topCount]);
								
							if (dirTop.isDirectory()) {
								String dirName = joiner.join(domainName, tops[topCount].toLowerCase());
								// Only inside the local-host domain folder can one joined name set
								// this flag, which lets indexFolder drop certain subfolders there.
								boolean skipSystem = isLocalHost && "http://www.mm3tools.de".equals(dirName);
								
								IndexerFrame.indexFolderFor(frame, skipSystem, dirName, "/", dirTop);
							}
						}
						
						// Domains with no added page get no record. Each record links the files:
						// domain.index holds the record's offset in domain.db, which holds the
						// name, the page count and the start offset in url.db.
						if (frame.pagesAdded>0) {
			 				domainIndex.writeLong(domainDb.getPosition());
			 				domainDb.writeString(domainName);
			 				domainDb.writeInt(frame.pagesAdded);
			 				domainDb.writeLong(indexStartPos);
			 				frame.pageCount += frame.pagesAdded;
						}
						frame.progressBar.setValue(i);
					}
				}
				// The total page count follows the last URL record.
				frame.urlDb.writeLong(frame.pageCount);
				frame.urlDb.close();
			
				domainDb.close();
				domainIndex.close();
				
				frame.writeWordTables();
				
				if (frame.pageCount>0) {
					// Meta is saved only when at least one page was indexed, and it records the
					// current word level.
					new MetaConfig().saveMeta(frame.indexDir, new Integer(ListIndex.level));
				}
				
				// The size is read before the table is cleared, which frees its memory once the
				// word files are written.
				int wordCount = frame.wordTable.size();
				frame.wordTable.clear();
				LogWriter.setMonospaced(true);
				LogWriter.logPlain(new StringBuffer(400).append("\n\n")
					.append(UiResources.getString(26)).append(frame.formatCount(frame.pageCount)).append(frame.formatBytes(frame.bytesTotal)).append('\n')
					.append(UiResources.getString(25)).append(frame.formatCount(frame.skippedCount)).append(frame.formatBytes(frame.bytesSkipped)).append('\n')
					.append(UiResources.getString(24)).append(frame.formatCount(wordCount)).append('\n')				
				.toString());			
				LogWriter.setMonospaced(false);
				
				updater.stopProgress();
				frame.progressBar.setString("");
			} else {
				LogWriter.logError(new StringBuffer(100).append(UiResources.getString(22)).append(frame.selectedDir).toString());		
			}
		}
		catch (OutOfMemoryError e) {
			// Memory exhaustion gets its own message instead of the generic error report.
			LogWriter.logError(UiResources.getString(23));
		}
		catch (Throwable e) {
			UiResources.printError("Error", e);
			LogWriter.logErrorWithCause("Error", e);
		}
	
		// Reached after success and after any caught error, so the bar resets and the controls
		// come back on.
		frame.progressBar.setValue(0);
		
		frame.setControlsEnabled(true);
	}
}
