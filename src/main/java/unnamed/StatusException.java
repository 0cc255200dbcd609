package unnamed;

/**
 * Simple derivation of {@link Exception} that holds a status property.
 */
public class StatusException extends Exception {
    /**
     * The status value travels with the message to whoever catches the exception.
     */
    public int status;

    /**
     * Creates a new instance.
     */
    public StatusException(int status, String message) {
        super(message);
        this.status = status;
    }

    /**
     * Gets the status
     */
    public final int getStatus() {
        return this.status;
    }
}
