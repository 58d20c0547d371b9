// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

public class PACScriptErrorParams {
	private final int _lineNumber;
	private final String _errorText;

	public PACScriptErrorParams(int lineNumber, String errorText) {
		_lineNumber = lineNumber;
		_errorText = errorText;
	}

	@Override
	public String toString() {
		return "PAC script error at line " + _lineNumber + ": " + _errorText;
	}
}
