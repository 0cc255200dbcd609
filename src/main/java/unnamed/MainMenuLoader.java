package unnamed;

/**
 * Opens the documentation page of the main window, at the section of the control the help text
 * last told of, in the configured browser program.
 */
public class MainMenuLoader implements Runnable {
  public final MainFrame2 form;
  
  public MainMenuLoader(MainFrame2 form) {
    this.form = form;
  }
  
  public final void run() {
    // The anchor is joined straight after "main.html".
    MainFrame2.settings.openUrl(MainFrame2.settings.docUrl("main.html" + form.helpAnchor));
  }
}
