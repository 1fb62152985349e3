// Stand-in for the Hyphenate SDK exception, which no registry here serves:
// thrown when a call operation needs a held call and none fits.
package com.hyphenate.exceptions;

public class EMNoActiveCallException extends Exception {
	private static final long serialVersionUID = 1L;

	public EMNoActiveCallException(String message) {
		super(message);
	}
}
