/*
 * A checked exception type with no message or cause of its own.
 */
package com.privaria.project.gamehall.WaveBlazer.connection;

public class InvalidLocalDataException extends Exception {
	private static final long serialVersionUID = 1079427314071679538L;

	public InvalidLocalDataException() {
		super();
	}
}
