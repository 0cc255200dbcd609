// Stand-in for the Windows tray library's com.jeans.trayicon.TrayIconCallback, which no repository
// serves: only the member the program calls.
package com.jeans.trayicon;

public interface TrayIconCallback
{
    int callback(int msg);
}
