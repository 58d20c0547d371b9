// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** Why a render process ended, by the native process's numbers. */
public enum TerminationStatus {
	NORMAL_TERMINATION, ABNORMAL_TERMINATION, PROCESS_WAS_KILLED, PROCESS_CRASHED, STILL_RUNNING;

	public static TerminationStatus valueOf(int value) {
		return value >= 0 && value < values().length ? values()[value] : ABNORMAL_TERMINATION;
	}
}
