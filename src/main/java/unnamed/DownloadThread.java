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
		// Clears the thread name; any crawler exception ends the thread silently, leaving the
		// buttons unchanged.
		setName("");
		try {
			// Reads the URL field from this background thread when the thread starts.
			new MirrorCrawler(owner.urlField.getText(), depth, target, owner).mirror();
		} catch (Exception e) {
			;
		}
	}

}
