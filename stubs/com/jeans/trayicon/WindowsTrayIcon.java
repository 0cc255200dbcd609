// Stand-in for the Windows tray library's com.jeans.trayicon.WindowsTrayIcon, which no repository
// serves: only the members the program calls, on java.awt.SystemTray where the machine has one
// (elsewhere the icon keeps its image, tooltip, menu and listeners but is not shown). The
// window-message probe only sees this process.
package com.jeans.trayicon;

import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class WindowsTrayIcon
{
    static String windowName;
    static TrayIconCallback callback;

    public Image image;
    public String toolTip;
    public PopupMenu popup;
    public final List<ActionListener> listeners = new ArrayList<ActionListener>();
    /** The icon in the system tray while shown. */
    public TrayIcon trayIcon;

    public WindowsTrayIcon(Image image, int width, int height)
    {
        this.image = image;
    }

    /** Answers -1 when no tray window of that name was set up in this process. */
    public static long sendWindowsMessage(String name, int msg)
    {
        if (callback == null || !name.equals(windowName))
        {
            return -1;
        }
        return callback.callback(msg);
    }

    public static void initTrayIcon(String name)
    {
        windowName = name;
    }

    public static void setWindowsMessageCallback(TrayIconCallback handler)
    {
        callback = handler;
    }

    public void addActionListener(ActionListener listener)
    {
        listeners.add(listener);
        if (trayIcon != null)
        {
            trayIcon.addActionListener(listener);
        }
    }

    public void setPopup(TrayIconPopup menu)
    {
        popup = (PopupMenu)menu.menu;
        if (trayIcon != null)
        {
            trayIcon.setPopupMenu(popup);
        }
    }

    public void setToolTipText(String text)
    {
        toolTip = text;
        if (trayIcon != null)
        {
            trayIcon.setToolTip(text);
        }
    }

    public void setImage(Image image, int width, int height)
    {
        this.image = image;
        if (trayIcon != null)
        {
            trayIcon.setImage(image);
        }
    }

    public void setVisible(boolean visible)
    {
        if (!SystemTray.isSupported())
        {
            return;
        }
        try
        {
            if (visible && trayIcon == null)
            {
                trayIcon = new TrayIcon(image, toolTip, popup);
                trayIcon.setImageAutoSize(true);
                for (ActionListener listener : listeners)
                {
                    trayIcon.addActionListener(listener);
                }
                SystemTray.getSystemTray().add(trayIcon);
            }
            else if (!visible && trayIcon != null)
            {
                SystemTray.getSystemTray().remove(trayIcon);
                trayIcon = null;
            }
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Removes this process's tray icons and forgets the tray window. */
    public static void cleanUp()
    {
        if (SystemTray.isSupported())
        {
            for (TrayIcon icon : SystemTray.getSystemTray().getTrayIcons())
            {
                SystemTray.getSystemTray().remove(icon);
            }
        }
        windowName = null;
        callback = null;
    }
}
