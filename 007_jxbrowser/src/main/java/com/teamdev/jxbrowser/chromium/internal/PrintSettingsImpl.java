/*
 * Stores print options in plain fields behind the PrintSettings accessors. The setters for printer
 * name, copies and page margins validate their argument and throw IllegalArgumentException, while
 * the two boolean flags accept any value.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.PageMargins;
import com.teamdev.jxbrowser.chromium.PrintSettings;

public class PrintSettingsImpl extends PrintSettings {

  public static final int PAGE_MARGINS_CUSTOM = 3;

  private String printerName;

  /**
   * Starts at 0 until setCopies runs, even though setCopies accepts only values of 1 or more.
   */
  private int copies;

  private boolean printBackgrounds;

  private boolean landscape;

  /**
   * Null until setPageMargins is called, and the printer name behaves the same way until
   * setPrinterName runs.
   */
  private PageMargins pageMargins;

  @Override
  public String getPrinterName() {
    return printerName;
  }

  @Override
  public int getCopies() {
    return copies;
  }

  @Override
  public boolean isPrintBackgrounds() {
    return printBackgrounds;
  }

  @Override
  public boolean isLandscape() {
    return landscape;
  }

  @Override
  public void setPrinterName(String printerName) {
    if (printerName == null) {
      throw new IllegalArgumentException("The 'printerName' parameter cannot be null.");
    }

    this.printerName = printerName;
  }

  @Override
  public void setCopies(int copies) {
    // For example, 0 or -3 throws, while 1 is the smallest accepted count.
    if (copies <= 0) {
      throw new IllegalArgumentException("The 'copies' parameter must be > 0");
    }

    this.copies = copies;
  }

  @Override
  public void setPrintBackgrounds(boolean printBackgrounds) {
    this.printBackgrounds = printBackgrounds;
  }

  @Override
  public void setLandscape(boolean landscape) {
    this.landscape = landscape;
  }

  @Override
  public void setPageMargins(PageMargins pageMargins) {
    if (pageMargins == null) {
      throw new IllegalArgumentException("The 'pageMargins' parameter cannot be null.");
    }

    this.pageMargins = pageMargins;
  }

  public PageMargins getPageMargins() {
    return pageMargins;
  }
}
