/*
 * IOException subtype with no message, thrown and caught as its own type.
 */
package com.action.hzzq.sporter.encryption;

import java.io.IOException;

@SuppressWarnings("serial")
public class CEStreamExhausted extends IOException {
}
