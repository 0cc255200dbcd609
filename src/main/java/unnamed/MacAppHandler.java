package unnamed;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

public class MacAppHandler extends ApplicationAdapter {
	public static MacAppHandler instance;
	public MainFrame2 owner;

	private MacAppHandler() {
		super();
	}

	/**
	 * Creates the handler once and registers it with the application; not synchronized, so first
	 * use should be on one thread.
	 */
	public static MacAppHandler getInstance() {
		if (instance == null) {
			instance = new MacAppHandler();
			Application appInstance = Application.getApplication();
			appInstance.addApplicationListener(instance);
		}
		return instance;
	}

	/**
	 * Clears the owner, after which About and Preferences events are ignored.
	 */
	public final void removeMenuItems() {
		Application appInstance = Application.getApplication();
		appInstance.removeAboutMenuItem();
		appInstance.removePreferencesMenuItem();
		owner = null;
	}

	public final void installMenuItems(MainFrame2 owner) {
		this.owner = owner;
		Application appInstance = Application.getApplication();
		appInstance.addAboutMenuItem();
		appInstance.setEnabledAboutMenu(true);
		appInstance.addPreferencesMenuItem();
		appInstance.setEnabledPreferencesMenu(true);
	}

	/**
	 * Only About marks the event handled; Preferences leaves it unhandled.
	 */
	public final void handleAbout(ApplicationEvent e) {
		if (owner != null) {
			e.setHandled(true);
			owner.openDialog(21);
		}
	}

	public final void handlePreferences(ApplicationEvent e) {
		if (owner != null) {
			owner.openDialog(0);
		}
	}

	/**
	 * Without an owner the process exits with status 130; otherwise shutdown is left to the owner.
	 */
	public final void handleQuit(ApplicationEvent e) {
		if (owner == null) {
			System.exit(130);
		}
		owner.shutdown();
	}

}
