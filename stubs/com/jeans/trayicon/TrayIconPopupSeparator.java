// Stand-in for the Windows tray library's com.jeans.trayicon.TrayIconPopupSeparator, which no
// repository serves: a separator line in a TrayIconPopup.
package com.jeans.trayicon;

public class TrayIconPopupSeparator
{
}
