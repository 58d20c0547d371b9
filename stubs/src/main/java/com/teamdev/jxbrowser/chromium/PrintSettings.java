// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

import java.util.ArrayList;
import java.util.List;

/** The settings of a print job, filled in from the page's request and open to PrintHandler.onPrint. */
public class PrintSettings {
	private String _printerName = "";
	private int _copies = 1;
	private boolean _printBackgrounds;
	private boolean _landscape;
	private boolean _printSelectionOnly;
	private boolean _displayHeaderFooter;
	/**
	 * The library's PrintSettings lets a print handler turn on PDF output and set the file path;
	 * this stub has no setter for either, so isPrintToPDF stays false and getPdfFilePath keeps its
	 * initial value.
	 */
	private boolean _printToPDF;
	private String _pdfFilePath = "";
	private PageMargins _pageMargins;
	private ColorModel _colorModel = ColorModel.UNKNOWN;
	private DuplexMode _duplexMode = DuplexMode.UNKNOWN_DUPLEX_MODE;
	private PaperSize _paperSize = PaperSize.DEFAULT;
	private List<PageRange> _pageRanges = new ArrayList<>();

	public String getPrinterName() {
		return _printerName;
	}

	public void setPrinterName(String printerName) {
		_printerName = printerName;
	}

	public int getCopies() {
		return _copies;
	}

	public void setCopies(int copies) {
		_copies = copies;
	}

	public boolean isPrintBackgrounds() {
		return _printBackgrounds;
	}

	public void setPrintBackgrounds(boolean printBackgrounds) {
		_printBackgrounds = printBackgrounds;
	}

	public boolean isLandscape() {
		return _landscape;
	}

	public void setLandscape(boolean landscape) {
		_landscape = landscape;
	}

	public boolean isPrintSelectionOnly() {
		return _printSelectionOnly;
	}

	public void setPrintSelectionOnly(boolean printSelectionOnly) {
		_printSelectionOnly = printSelectionOnly;
	}

	public boolean isDisplayHeaderFooter() {
		return _displayHeaderFooter;
	}

	public void setDisplayHeaderFooter(boolean displayHeaderFooter) {
		_displayHeaderFooter = displayHeaderFooter;
	}

	public boolean isPrintToPDF() {
		return _printToPDF;
	}

	public String getPdfFilePath() {
		return _pdfFilePath;
	}

	public PageMargins getPageMargins() {
		return _pageMargins;
	}

	public void setPageMargins(PageMargins pageMargins) {
		_pageMargins = pageMargins;
	}

	public ColorModel getColorModel() {
		return _colorModel;
	}

	public void setColorModel(ColorModel colorModel) {
		_colorModel = colorModel;
	}

	public DuplexMode getDuplexMode() {
		return _duplexMode;
	}

	public void setDuplexMode(DuplexMode duplexMode) {
		_duplexMode = duplexMode;
	}

	public PaperSize getPaperSize() {
		return _paperSize;
	}

	public void setPaperSize(PaperSize paperSize) {
		_paperSize = paperSize;
	}

	public List<PageRange> getPageRanges() {
		return _pageRanges;
	}

	public void setPageRanges(List<PageRange> pageRanges) {
		_pageRanges = pageRanges;
	}
}
