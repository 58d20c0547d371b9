// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class SaveWebPageMessage extends DataMessage {
	@MessageField
	private String _htmlFilePath;
	@MessageField
	private String _folderPath;
	@MessageField
	private int _saveType;
	@MessageField
	private boolean _result;

	public SaveWebPageMessage(int uid, String htmlFilePath, String folderPath, int saveType) {
		super(MessageType.SaveWebPage, uid);
		_htmlFilePath = htmlFilePath;
		_folderPath = folderPath;
		_saveType = saveType;
	}

	public String getHtmlFilePath() {
		return _htmlFilePath;
	}

	public String getFolderPath() {
		return _folderPath;
	}

	public int getSaveType() {
		return _saveType;
	}

	public boolean getResult() {
		return _result;
	}

	public void setResult(boolean result) {
		_result = result;
	}
}
