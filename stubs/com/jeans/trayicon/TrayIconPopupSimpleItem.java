// Stand-in for the Windows tray library's com.jeans.trayicon.TrayIconPopupSimpleItem, which no
// repository serves: only the members the program calls, on a java.awt.MenuItem.
package com.jeans.trayicon;

import java.awt.MenuItem;
import java.awt.event.ActionListener;

public class TrayIconPopupSimpleItem
{
    public final MenuItem item;

    public TrayIconPopupSimpleItem(String text)
    {
        this(new MenuItem(text));
    }

    protected TrayIconPopupSimpleItem(MenuItem item)
    {
        this.item = item;
    }

    public void addActionListener(ActionListener listener)
    {
        item.addActionListener(listener);
    }

    public void setEnabled(boolean enabled)
    {
        item.setEnabled(enabled);
    }
}
