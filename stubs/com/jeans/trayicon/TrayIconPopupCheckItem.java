// Stand-in for the Windows tray library's com.jeans.trayicon.TrayIconPopupCheckItem, which no
// repository serves: only the members the program calls, on a java.awt.CheckboxMenuItem. A click
// reaches the action listeners, as on the library's items.
package com.jeans.trayicon;

import java.awt.CheckboxMenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class TrayIconPopupCheckItem extends TrayIconPopupSimpleItem implements ItemListener
{
    public TrayIconPopupCheckItem(String text)
    {
        super(new CheckboxMenuItem(text));
        ((CheckboxMenuItem)item).addItemListener(this);
    }

    public void setCheck(boolean check)
    {
        ((CheckboxMenuItem)item).setState(check);
    }

    public void itemStateChanged(ItemEvent e)
    {
        ActionEvent event = new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand());
        for (ActionListener listener : item.getActionListeners())
        {
            listener.actionPerformed(event);
        }
    }
}
