/*
 * Defines the checked exception used across this SDK to carry an integer error code together with
 * an optional message and cause. Every constructor apart from the no-argument one stores the code,
 * and getErrorCode returns it to handlers.
 */
package com.samsung.android.sdk.accessory;

public class SAException extends Exception {

	/**
	 * Stays 0 when the no-argument constructor is used, since that constructor never assigns it.
	 */
	private int mErrorCode;

	/**
     * Constructs a new <code>SAException</code> instance.
	 */
    public SAException() {}	

    /**
     * Constructs a new <code>SAException</code> instance with the specified
     * detail message.
     *
     * @param message The detail message for this exception.
     */
    public SAException(int errorCode, String message) {
        // Message goes to Exception; the code is held here because Exception has no slot for it.
        super(message);
        this.mErrorCode = errorCode;
    }	
    
    /**
     * Constructs a new <code>SAException</code> instance with the specified
     * detail message and cause.
     *
     * @param message The detail message (which is saved for later retrieval by
     *                the {@link #getMessage()} method)
     * @param cause   The cause (which is saved for later retrieval by the
     *                {@link #getCause()} method).  (A null value is permitted,
     *                and indicates that the cause is nonexistent or
     *                unknown.)
     */    
    public SAException(int errorCode, String message, Throwable cause) {
    	// Both message and cause reach Exception, so getMessage and getCause return them as given.
    	super(message, cause);
		this.mErrorCode = errorCode;    	
    }
    
    /**
     * Constructs a new <code>SAException</code> instance with the specified
     * cause and a detail message of <code>(cause==null ? null :
     * cause.toString())</code> (which typically contains the class and detail
     * message of <code>cause</code>).
     *
     * @param  cause The cause (which is saved for later retrieval by the
     *               {@link #getCause()} method).  (A null value is permitted,
     *               and indicates that the cause is nonexistent or unknown.)
     */
    public SAException(int errorCode, Throwable cause) {
    	// Passing only the cause makes Exception derive the message from cause.toString(), or null
    	// when cause is null.
    	super(cause);
    	this.mErrorCode = errorCode;
    }
    
    /**
     * Returns the error code associated with this exception.
     *
     * @return the error code associated with this exception.
     */
	public int getErrorCode() {
		// Returns the code from construction unchanged; no mapping or validation is applied.
		return mErrorCode;
	}

}
