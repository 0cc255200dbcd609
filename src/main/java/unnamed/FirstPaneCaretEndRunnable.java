package unnamed;

public class FirstPaneCaretEndRunnable implements Runnable {
  public final MainFrame2 form;
  
  public FirstPaneCaretEndRunnable(MainFrame2 form) {
    this.form = form;
  }
  
  public final void run() {
    // Scrolls firstLog by putting the caret after the last character.
    form.firstLog.setCaretPosition(form.firstLog.getDocument().getLength());
  }
}
