/*
 * Connects the application to the desktop's About, Preferences and Quit menu items through
 * java.awt.Desktop. A single lazily created instance registers itself as quit handler once;
 * installMenuItems later attaches a main frame as owner and registers About and Preferences, and
 * removeMenuItems detaches both. Each callback forwards to the owner, and while no owner is set
 * About and Preferences do nothing and Quit exits.
 */
package unnamed;

import java.awt.Desktop;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.PreferencesHandler;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;

public class MacAppHandler implements AboutHandler, PreferencesHandler, QuitHandler {
	public static MacAppHandler instance;
	public MainFrame2 owner;

	private MacAppHandler() {
		super();
	}

	/**
	 * The quit handler is registered only on first creation, and only where the desktop supports
	 * it.
	 */
	public static MacAppHandler getInstance() {
		if (instance == null) {
			instance = new MacAppHandler();
			Desktop desktop = getDesktop(Desktop.Action.APP_QUIT_HANDLER);
			if (desktop != null) {
				desktop.setQuitHandler(instance);
			}
		}
		return instance;
	}

	/**
	 * The desktop if it supports the action (the Mac application menu), else null.
	 */
	private static Desktop getDesktop(Desktop.Action action) {
		return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(action) ? Desktop.getDesktop() : null;
	}

	/**
	 * Sets the About and Preferences handlers where the desktop has them; null gives back the
	 * system's own About box and no Preferences item.
	 */
	private static void setMenuHandlers(MacAppHandler handler) {
		Desktop desktop = getDesktop(Desktop.Action.APP_ABOUT);
		if (desktop != null) {
			desktop.setAboutHandler(handler);
		}
		desktop = getDesktop(Desktop.Action.APP_PREFERENCES);
		if (desktop != null) {
			desktop.setPreferencesHandler(handler);
		}
	}

	public final void removeMenuItems() {
		setMenuHandlers(null);
		owner = null;
	}

	public final void installMenuItems(MainFrame2 owner) {
		this.owner = owner;
		setMenuHandlers(this);
	}

	public final void handleAbout(AboutEvent e) {
		if (owner != null) {
			owner.openDialog(21);
		}
	}

	public final void handlePreferences(PreferencesEvent e) {
		if (owner != null) {
			owner.openDialog(0);
		}
	}

	public final void handleQuitRequestWith(QuitEvent e, QuitResponse response) {
		// Without an owner there is nothing to shut down, so the process exits with status 130.
		if (owner == null) {
			System.exit(130);
		}
		owner.shutdown();
	}

}
