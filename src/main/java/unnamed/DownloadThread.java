package unnamed;

public class DownloadThread extends Thread {
	public final int depth;
	public final SurfSet target;
	public final MainFrame4 owner;

	public DownloadThread(MainFrame4 owner, int depth, SurfSet target) {
		this.owner = owner;
		this.depth = depth;
		this.target = target;
	}

	public final void run() {
		// Clears the thread name; a crawler exception is shown in the output and the buttons are
		// set back.
		setName("");
		try {
			// Reads the URL field from this background thread when the thread starts.
			new MirrorCrawler(owner.urlField.getText(), depth, target, owner).mirror();
		} catch (Exception e) {
			owner.appendText(new StringBuffer(e.toString()), 3);
			owner.stop();
		}
	}

}
