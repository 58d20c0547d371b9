// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnRequestPrintSettingsMessage extends DataMessage {
	@MessageField
	private int _requestId;
	@MessageField
	private String _deviceName;
	@MessageField
	private int _copies;
	@MessageField
	private boolean _landscape;
	@MessageField
	private boolean _printBackgrounds;
	@MessageField
	private boolean _printSelectionOnly;
	@MessageField
	private int _marginType;
	@MessageField
	private int _customMarginHeader;
	@MessageField
	private int _customMarginFooter;
	@MessageField
	private int _customMarginLeft;
	@MessageField
	private int _customMarginRight;
	@MessageField
	private int _customMarginTop;
	@MessageField
	private int _customMarginBottom;
	@MessageField
	private int _colorModel;
	@MessageField
	private int _duplexMode;
	@MessageField
	private boolean _displayHeaderFooter;
	@MessageField
	private String _ranges;

	public OnRequestPrintSettingsMessage(int uid, int requestId, String deviceName, int copies, boolean landscape, boolean printBackgrounds, boolean printSelectionOnly, int marginType, int customMarginHeader, int customMarginFooter, int customMarginLeft, int customMarginRight, int customMarginTop, int customMarginBottom, int colorModel, int duplexMode, boolean displayHeaderFooter, String ranges) {
		super(MessageType.OnRequestPrintSettings, uid);
		_requestId = requestId;
		_deviceName = deviceName;
		_copies = copies;
		_landscape = landscape;
		_printBackgrounds = printBackgrounds;
		_printSelectionOnly = printSelectionOnly;
		_marginType = marginType;
		_customMarginHeader = customMarginHeader;
		_customMarginFooter = customMarginFooter;
		_customMarginLeft = customMarginLeft;
		_customMarginRight = customMarginRight;
		_customMarginTop = customMarginTop;
		_customMarginBottom = customMarginBottom;
		_colorModel = colorModel;
		_duplexMode = duplexMode;
		_displayHeaderFooter = displayHeaderFooter;
		_ranges = ranges;
	}

	public int getRequestId() {
		return _requestId;
	}

	public String getDeviceName() {
		return _deviceName;
	}

	public int getCopies() {
		return _copies;
	}

	public boolean isLandscape() {
		return _landscape;
	}

	public boolean isPrintBackgrounds() {
		return _printBackgrounds;
	}

	public boolean isPrintSelectionOnly() {
		return _printSelectionOnly;
	}

	public int getMarginType() {
		return _marginType;
	}

	public int getCustomMarginHeader() {
		return _customMarginHeader;
	}

	public int getCustomMarginFooter() {
		return _customMarginFooter;
	}

	public int getCustomMarginLeft() {
		return _customMarginLeft;
	}

	public int getCustomMarginRight() {
		return _customMarginRight;
	}

	public int getCustomMarginTop() {
		return _customMarginTop;
	}

	public int getCustomMarginBottom() {
		return _customMarginBottom;
	}

	public int getColorModel() {
		return _colorModel;
	}

	public int getDuplexMode() {
		return _duplexMode;
	}

	public boolean isDisplayHeaderFooter() {
		return _displayHeaderFooter;
	}

	public String getRanges() {
		return _ranges;
	}
}
