package unnamed;

public class ThirdPaneCaretEndRunnable implements Runnable {
  public final MainFrame2 form;
  
  public ThirdPaneCaretEndRunnable(MainFrame2 form) {
    this.form = form;
  }
  
  public final void run() {
    // Called with the form whose firstLog is scrolled to its end, whatever the class name
    // suggests; run it on the event thread.
    form.firstLog.setCaretPosition(form.firstLog.getDocument().getLength());
  }
}
