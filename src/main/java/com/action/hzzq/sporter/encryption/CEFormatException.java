/*
 * Signals malformed input as an IOException that carries a message.
 */
package com.action.hzzq.sporter.encryption;

import java.io.IOException;

@SuppressWarnings("serial")
public class CEFormatException extends IOException {
	public CEFormatException(String message) {
		super(message);
	}

}
