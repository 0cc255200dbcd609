package unnamed;

public class ThirdPaneCaretEndRunnable implements Runnable {
  public final MainFrame2 form;
  
  public ThirdPaneCaretEndRunnable(MainFrame2 form) {
    this.form = form;
  }
  
  public final void run() {
    // Scrolls the form's thirdLog to its end; run it on the event thread.
    form.thirdLog.setCaretPosition(form.thirdLog.getDocument().getLength());
  }
}
