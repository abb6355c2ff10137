package com.lanvenix.android.siamgold.billingutil;

/**
 * Exception thrown when something went wrong with in-app billing. An IabException has an associated
 * IabResult (an error). To get the IAB result that caused this exception to be thrown, call
 * {@link #getResult()}.
 */
public class IabException extends Exception {
    final IabResult mResult;

    /**
     * Passes a null cause, so getCause() returns null for exceptions built from a result alone.
     */
    public IabException(IabResult result) {
	this(result, null);
    }

    public IabException(int response, String message) {
	this(new IabResult(response, message));
    }

    public IabException(IabResult result, Exception cause) {
	// The result must not be null; its message becomes this exception's message, so getMessage()
	// matches the IAB result's text.
	super(result.getMessage(), cause);
	mResult = result;
    }

    public IabException(int response, String message, Exception cause) {
	this(new IabResult(response, message), cause);
    }

    /** Returns the IAB result (error) that this exception signals. */
    public IabResult getResult() {
	return mResult;
    }
}
