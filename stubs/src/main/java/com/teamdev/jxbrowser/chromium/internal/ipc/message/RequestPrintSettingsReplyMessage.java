// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/** The print settings chosen for a print request, or its cancellation. */
public class RequestPrintSettingsReplyMessage extends DataMessage {
	@MessageField
	private int _requestId;
	@MessageField
	private String _printerName;
	@MessageField
	private int _marginType;
	@MessageField
	private int _marginHeader;
	@MessageField
	private int _marginFooter;
	@MessageField
	private int _marginLeft;
	@MessageField
	private int _marginRight;
	@MessageField
	private int _marginTop;
	@MessageField
	private int _marginBottom;
	@MessageField
	private boolean _landscape;
	@MessageField
	private boolean _printBackgrounds;
	@MessageField
	private boolean _printSelectionOnly;
	@MessageField
	private int _copies;
	@MessageField
	private int _colorModel;
	@MessageField
	private int _duplexMode;
	@MessageField
	private boolean _displayHeaderFooter;
	@MessageField
	private String _ranges;
	@MessageField
	private int _paperWidth;
	@MessageField
	private int _paperHeight;
	@MessageField
	private boolean _printToPDF;
	@MessageField
	private String _pdfFilePath;
	@MessageField
	private boolean _cancel;

	public RequestPrintSettingsReplyMessage(int uid, int requestId, String printerName, int marginType, int marginHeader, int marginFooter, int marginLeft, int marginRight, int marginTop, int marginBottom, boolean landscape, boolean printBackgrounds, boolean printSelectionOnly, int copies, int colorModel, int duplexMode, boolean displayHeaderFooter, String ranges, int paperWidth, int paperHeight, boolean printToPDF, String pdfFilePath, boolean cancel) {
		super(MessageType.RequestPrintSettingsReply, uid);
		_requestId = requestId;
		_printerName = printerName;
		_marginType = marginType;
		_marginHeader = marginHeader;
		_marginFooter = marginFooter;
		_marginLeft = marginLeft;
		_marginRight = marginRight;
		_marginTop = marginTop;
		_marginBottom = marginBottom;
		_landscape = landscape;
		_printBackgrounds = printBackgrounds;
		_printSelectionOnly = printSelectionOnly;
		_copies = copies;
		_colorModel = colorModel;
		_duplexMode = duplexMode;
		_displayHeaderFooter = displayHeaderFooter;
		_ranges = ranges;
		_paperWidth = paperWidth;
		_paperHeight = paperHeight;
		_printToPDF = printToPDF;
		_pdfFilePath = pdfFilePath;
		_cancel = cancel;
	}
}
