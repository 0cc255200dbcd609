// Stand-in for the Windows tray library's com.jeans.trayicon.TrayIconPopup, which no repository
// serves: only the members the program calls, on a java.awt.PopupMenu (the tray's menu) or a
// java.awt.Menu (a submenu).
package com.jeans.trayicon;

import java.awt.Menu;
import java.awt.PopupMenu;

public class TrayIconPopup
{
    public final Menu menu;

    public TrayIconPopup()
    {
        menu = new PopupMenu();
    }

    public TrayIconPopup(String text)
    {
        menu = new Menu(text);
    }

    /** Takes a TrayIconPopup (as submenu), a TrayIconPopupSimpleItem or a TrayIconPopupSeparator. */
    public void addMenuItem(Object item)
    {
        if (item instanceof TrayIconPopup)
        {
            menu.add(((TrayIconPopup)item).menu);
        }
        else if (item instanceof TrayIconPopupSimpleItem)
        {
            menu.add(((TrayIconPopupSimpleItem)item).item);
        }
        else
        {
            menu.addSeparator();
        }
    }
}
