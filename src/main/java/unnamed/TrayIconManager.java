/*
 * Windows tray icon with a popup menu that mirrors main window actions. createTrayIcon sets up the
 * icon, the menu items and the images only when a message to a fixed window name returns -1;
 * otherwise every field stays null. buildPopupMenu assembles the menu by edition, and refreshMenu
 * syncs checks, enabling, tooltip and image with mainWindow.activeSettings and config. Both use
 * fields filled by createTrayIcon, so they need it to have completed. dispose removes the icon.
 */
package unnamed;

import com.jeans.trayicon.TrayIconPopup;
import com.jeans.trayicon.TrayIconPopupCheckItem;
import com.jeans.trayicon.TrayIconPopupSeparator;
import com.jeans.trayicon.TrayIconPopupSimpleItem;
import com.jeans.trayicon.WindowsTrayIcon;

import java.awt.Image;
import java.awt.Toolkit;

/**
 * Tray icon manager.
 */
public class TrayIconManager
{

  public static final Config config = Config.INSTANCE;
  /** The MainWindow instance. */
  public MainFrame2 mainWindow;
  
  // ----------------------------
  // Windows tray icon components
  // ----------------------------
  public WindowsTrayIcon trayIcon;
  public TrayIconPopupSimpleItem showItem;
  public TrayIconPopupSimpleItem preferencesItem;
  public TrayIconPopup serversMenu;
  public TrayIconPopupCheckItem [] serverItems;
  public TrayIconPopupSimpleItem toggleItem;
  public TrayIconPopup  firstMenu;
  public TrayIconPopup  secondMenu;
  public TrayIconPopupCheckItem [] firstMenuItems;
  public TrayIconPopupCheckItem [] secondMenuItems;
  public TrayIconPopupCheckItem surfModeItem;
  public Image normalIcon;
  public Image offIcon;
  
  /**
   * Creates a new tray icon manager.
   * 
   * @param window the main window
   */
  public TrayIconManager (MainFrame2 window)
  {
    super();
    
    this.mainWindow = window;
  }
  
  /**
   * Sets up the system tray icon if required.
   */
  public final void createTrayIcon ()
  {
    // A return of -1 is taken to mean no such window exists; any other value skips all tray setup.
    long r = WindowsTrayIcon.sendWindowsMessage("MM3-WebAssistant", 1234);
    
    if (r == -1) /* no window found -> set up icon */
    {
      WindowsTrayIcon.initTrayIcon("MM3-WebAssistant");
      
      try
      {
        // normalIcon is shown while settings are enabled and offIcon otherwise (see refreshMenu).
        normalIcon = Toolkit.getDefaultToolkit().createImage(Resources.icons[26]);
        offIcon = Toolkit.getDefaultToolkit().createImage(Resources.icons[27]);
        trayIcon  = new WindowsTrayIcon(normalIcon, 16, 16);
        
        // TrayClickHandler answers every message with the same fixed value.
        WindowsTrayIcon.setWindowsMessageCallback(new TrayClickHandler(this));
        
        showItem = new TrayIconPopupSimpleItem(UiResources.getString(0x025D));
        showItem.addActionListener(mainWindow.mirrorAction);
        
        preferencesItem = new TrayIconPopupSimpleItem(UiResources.getString(0x0175));
        preferencesItem.addActionListener(mainWindow.optionAction);
        
        // The text depends on the edition; in the plus edition the item is placed inside the
        // servers submenu.
        toggleItem = new TrayIconPopupSimpleItem(UiResources.getString(LicenseManager.plusEdition ? 0x012D : 0x0221));
        toggleItem.addActionListener(mainWindow.setAction);
        
        firstMenu = new TrayIconPopup(UiResources.getString(0x012C));
        secondMenu = new TrayIconPopup(UiResources.getString(0x012B));
        // Both arrays match intervalChoices in length. A null choice leaves its slots null and
        // adds a separator instead, so later loops must skip null choices, as refreshMenu does.
        firstMenuItems  = new TrayIconPopupCheckItem [MainFrame2.intervalChoices.length];
        secondMenuItems = new TrayIconPopupCheckItem [firstMenuItems.length];
        
        for (int i = 0; i < firstMenuItems.length; i ++)
        {
          LongOption item = MainFrame2.intervalChoices[i];
          
          if (item != null)
          {
            firstMenuItems[i] = new TrayIconPopupCheckItem(item.toString());
            firstMenuItems[i].addActionListener(new ComboSelectAction(item.getKey(), mainWindow.firstSurfCombo));
            firstMenu.addMenuItem(firstMenuItems[i]);
            
            secondMenuItems[i] = new TrayIconPopupCheckItem(item.toString());
            secondMenuItems[i].addActionListener(new ComboSelectAction(item.getKey(), mainWindow.secondSurfCombo));
            secondMenu.addMenuItem(secondMenuItems[i]);
          }
          else // separator requested
          {
            firstMenu.addMenuItem(new TrayIconPopupSeparator());
            secondMenu.addMenuItem(new TrayIconPopupSeparator());
          }
        }
        
        surfModeItem = new TrayIconPopupCheckItem(UiResources.getString(0x012A));
        surfModeItem.addActionListener(mainWindow.surfModeAction);
        
        trayIcon.addActionListener(new WindowToggleListener());
      
        buildPopupMenu();
        trayIcon.setVisible(true);
      }
      catch (Exception ex)
      {
        // ignored
      }
    }
  }
  
  /**
   * Builds the popup menu for the tray icon.
   */
  public final void buildPopupMenu ()
  {
    // Builds a new popup on each call and installs it with setPopup. The servers submenu is
    // rebuilt too, so it reflects the current surf sets. The order is show (plus), preferences,
    // servers with toggle (plus) or toggle alone, the two interval menus (pro), then surf mode.
    TrayIconPopup menu = new TrayIconPopup();
    
    if (LicenseManager.plusEdition)
    {
      menu.addMenuItem(showItem);
    }
    
    menu.addMenuItem(preferencesItem);

    if (LicenseManager.plusEdition)
    {
      serversMenu = new TrayIconPopup(UiResources.getString(0x0221));
      SurfSetListModel model = config.surfSets;
      serverItems   = new TrayIconPopupCheckItem [model.getSize()];
      
      for (int i = 0; i < serverItems.length; i ++)
      {
        SurfSet set = (SurfSet)model.getElementAt(i);
        serverItems[i] = new TrayIconPopupCheckItem(set.name);
        serverItems[i].addActionListener(new DispatchAction(set));
        serversMenu.addMenuItem(serverItems[i]);
      }
      
      serversMenu.addMenuItem(new TrayIconPopupSeparator());
      serversMenu.addMenuItem(toggleItem);
      
      menu.addMenuItem(serversMenu);
    }
    else
    {
      menu.addMenuItem(toggleItem);
    }
    
    if (LicenseManager.proEdition)
    {
      menu.addMenuItem(firstMenu);
      menu.addMenuItem(secondMenu);
    }
    
    menu.addMenuItem(surfModeItem);
    
    // Runs before setPopup, so the new menu starts with correct check and enabled states; it
    // relies on serverItems, which the plus branch has just filled.
    refreshMenu();
    trayIcon.setPopup(menu);
  }
  
  /**
   * Updates the popup menu. Required after a state change.
   */
  public final void refreshMenu ()
  {
    preferencesItem.setEnabled(mainWindow.optionAction.isEnabled());
    
    if (LicenseManager.plusEdition)
    {
      // Exactly the item at the selected index is checked; an index outside the array leaves all
      // of them unchecked.
      int index = config.surfSets.getSelectedIndex();
      
      for (int i = serverItems.length; i --> 0; )
      {
        serverItems[i].setCheck(i == index);
      }
    }
    
    toggleItem.setEnabled(mainWindow.setAction.isEnabled());
    
    // enabled drives the enabling of the interval items, the inverted surf-mode check, the tooltip
    // outside the plus edition, and the icon image.
    boolean enabled = mainWindow.activeSettings.enabled;
    
    if (LicenseManager.proEdition) // check for interval items
    {
      long first = mainWindow.activeSettings.htmlReloadTime;
      long second = mainWindow.activeSettings.gifReloadTime;
      
      for (int i = 0; i < MainFrame2.intervalChoices.length; i ++)
      {
        LongOption option = MainFrame2.intervalChoices[i];
        
        if (option != null)
        {
          long value = option.getKey();
          
          // An item is checked when its key equals the current reload time. If htmlReloadTime
          // equals the key of choice 2, only firstMenuItems[2] is checked, and choices with equal
          // keys would all be checked.
          boolean check = (first == value);
          firstMenuItems[i].setCheck(check);
          
          check = (second == value);
          secondMenuItems[i].setCheck(check);
          
          firstMenuItems[i].setEnabled(enabled);
          secondMenuItems[i].setEnabled(enabled);
        }
      }
    }

    // The surf-mode item is checked while surf mode is off (activeSettings.enabled false).
    surfModeItem.setCheck(!enabled);
    trayIcon.setToolTipText(LicenseManager.plusEdition ? 
        UiResources.getString(0x021F) + ": " + config.versionText : UiResources.getString(enabled ? 0x0285 : 0x0284));
    
    try
    {
      // If setImage throws, the exception is ignored and the icon keeps its previous image.
      trayIcon.setImage(enabled ? normalIcon : offIcon, 16, 16);
    }
    catch (Exception ex)
    {
      // ignored
    }
  }
  
  /**
   * Disposes the tray icon.
   */
  public final void dispose ()
  {
    WindowsTrayIcon.cleanUp();  /* kills tray icon */
  }
}
