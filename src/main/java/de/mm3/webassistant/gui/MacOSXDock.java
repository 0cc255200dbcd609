package de.mm3.webassistant.gui;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Taskbar;

import javax.swing.Action;

import unnamed.MainFrame2;
import unnamed.Resources;
import unnamed.UiResources;

/**
 * The Mac dock: the program's icon and a dock menu with the main window's actions, the same ones
 * the Windows tray menu offers. Off a Mac the Taskbar calls throw, and the callers switch the dock
 * off.
 */
public class MacOSXDock
{
    /**
     * Set by install() only after the dock icon call succeeds. If that call throws, this stays
     * null and the exception reaches the caller.
     */
    public static MacOSXDock instance;

    public static void install()
    {
        Taskbar.getTaskbar().setIconImage(Resources.appIcon);
        instance = new MacOSXDock();
    }

    public static MacOSXDock getInstance()
    {
        if (instance == null)
        {
            // Installs on first use. If the Taskbar call throws, every later call tries again.
            install();
        }
        return instance;
    }

    public final void installMenuItems(MainFrame2 window)
    {
        PopupMenu menu = new PopupMenu();
        addItem(menu, 0x0175, window.optionAction);
        addItem(menu, 0x0221, window.setAction);
        addItem(menu, 0x012A, window.surfModeAction);
        // Each call builds a new menu and hands it to the Taskbar, replacing the dock menu set
        // before.
        Taskbar.getTaskbar().setMenu(menu);
    }

    private static void addItem(PopupMenu menu, int textId, Action action)
    {
        MenuItem item = new MenuItem(UiResources.getString(textId));
        item.addActionListener(action);
        menu.add(item);
    }
}
