/*
 * Base of the commands: each carries an action string and runs through execute.
 */
package com.privaria.project.gamehall.WaveBlazer.command;

public abstract class SuperCommand {
	public String action;

	public abstract void execute(int deviceId,String packageName);

}
