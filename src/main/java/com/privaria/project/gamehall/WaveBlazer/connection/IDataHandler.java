/*
 * Callback for receiver events: incoming data, a closed stream, or a read failure.
 */
package com.privaria.project.gamehall.WaveBlazer.connection;

public interface IDataHandler {

	enum DATATYPE { DATA, DISCONNECT, EXCEPTION }

	public boolean onData(DATATYPE type, byte[] data);
}
