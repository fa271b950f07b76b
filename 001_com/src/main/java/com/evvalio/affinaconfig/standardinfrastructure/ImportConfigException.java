/*
 * Checked exception for import failures, created only through package-private constructors.
 */
package com.evvalio.affinaconfig.standardinfrastructure;

public class ImportConfigException extends Exception {
	ImportConfigException(String message) {
		super(message);
	}
	ImportConfigException(String message, Throwable cause) {
		super(message, cause);
	}
}
