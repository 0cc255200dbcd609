package unnamed;

public class SecondPaneCaretEndRunnable implements Runnable {
  public final MainFrame2 form;
  
  public SecondPaneCaretEndRunnable(MainFrame2 form) {
    this.form = form;
  }
  
  public final void run() {
    // Moves the caret of secondLog to the document end so the view scrolls to the newest text.
    form.secondLog.setCaretPosition(form.secondLog.getDocument().getLength());
  }
}
