package com.calsatro.common.control.event;

/**
 * Told of the progress of a long task; percentages run from 0 to 100.
 */
public interface ProgressListener
{
	void updateMessage(String message);

	/**
	 * Half done is 50, not 0.5.
	 */
	void updateProgress(float percentComplete);

	void updateProgress(float percentComplete, String message);
}
