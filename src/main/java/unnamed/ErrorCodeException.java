/*
 * Checked exception carrying a numeric code and detail text beside its message.
 */
package unnamed;

public class ErrorCodeException extends Exception {
    
	public int code;
	
	public String detail;
    
    public ErrorCodeException(int code, String message, String detail) {
    	super(message);
    	this.code = code;
    	this.detail = detail;
    }
}
