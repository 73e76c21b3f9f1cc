/*
 * Callback for a run Process: receives each output and error line, holds an error code and
 * serializable data, and hears of completion or failure.
 */
package com.raldelia.appHider.tools;

import java.io.Serializable;

public interface IResult {
	
	Process getProcess();

	IResult setProcess(Process process);

	int getError();

	IResult setError(int error);

	void onComplete(int process);
	
	void process(String line) throws Exception;
	
	void processError(String line) throws Exception;
	
	void onFailure(Exception ex);

	public Serializable getData();

	public IResult setData(Serializable data);
}
