// Stand-in for the Hyphenate SDK exception, which no registry here serves:
// thrown when a call cannot be started (a call is already held or no callee).
package com.hyphenate.exceptions;

public class EMServiceNotReadyException extends Exception {
	private static final long serialVersionUID = 1L;

	public EMServiceNotReadyException(String message) {
		super(message);
	}
}
