// Stand-in for the Windows tray library's com.jeans.trayicon.WindowsTrayIcon, which no repository
// serves: only the members the program calls, on java.awt.SystemTray where the machine has one
// (elsewhere the icon is built but not shown). The window-message probe only sees this process.
package com.jeans.trayicon;

import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionListener;

public class WindowsTrayIcon
{
    static String windowName;
    static TrayIconCallback callback;

    public final TrayIcon trayIcon;

    public WindowsTrayIcon(Image image, int width, int height)
    {
        trayIcon = new TrayIcon(image);
        trayIcon.setImageAutoSize(true);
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
        trayIcon.addActionListener(listener);
    }

    public void setPopup(TrayIconPopup popup)
    {
        trayIcon.setPopupMenu((PopupMenu)popup.menu);
    }

    public void setToolTipText(String text)
    {
        trayIcon.setToolTip(text);
    }

    public void setImage(Image image, int width, int height)
    {
        trayIcon.setImage(image);
    }

    public void setVisible(boolean visible)
    {
        if (!SystemTray.isSupported())
        {
            return;
        }
        try
        {
            if (visible)
            {
                SystemTray.getSystemTray().add(trayIcon);
            }
            else
            {
                SystemTray.getSystemTray().remove(trayIcon);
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
