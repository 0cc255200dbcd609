package unnamed;

public class SecondPaneCaretEndRunnable implements Runnable {
  public final MainFrame2 form;
  
  public SecondPaneCaretEndRunnable(MainFrame2 form) {
    this.form = form;
  }
  
  public final void run() {
    // Moves the caret of thirdLog, not a second pane, to the document end so the view scrolls to
    // the newest text.
    form.thirdLog.setCaretPosition(form.thirdLog.getDocument().getLength());
  }
}
