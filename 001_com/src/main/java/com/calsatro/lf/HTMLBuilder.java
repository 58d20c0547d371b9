package com.calsatro.lf;

/**
 * Builds a small HTML text for Swing (labels, tooltips, drop bars). conclude() closes it.
 */
public class HTMLBuilder {

	private static final String START = "<html>";

	/**
	 * The buffer always starts with the opening tag; isEmpty() and body() both measure past
	 * START's length.
	 */
	private final StringBuilder _sb = new StringBuilder(START);

	public HTMLBuilder append(String text) {
		_sb.append(text);
		return this;
	}

	public HTMLBuilder append(char c) {
		_sb.append(c);
		return this;
	}

	public HTMLBuilder append(Object o) {
		_sb.append(o);
		return this;
	}

	public HTMLBuilder br() {
		_sb.append("<br>");
		return this;
	}

	public HTMLBuilder bold(Object text) {
		_sb.append("<b>").append(text).append("</b>");
		return this;
	}

	public HTMLBuilder italic(Object text) {
		_sb.append("<i>").append(text).append("</i>");
		return this;
	}

	public HTMLBuilder ulOn() {
		_sb.append("<ul>");
		return this;
	}

	public HTMLBuilder ulOff() {
		_sb.append("</ul>");
		return this;
	}

	public HTMLBuilder li() {
		_sb.append("<li>");
		return this;
	}

	public HTMLBuilder onDL() {
		_sb.append("<dl>");
		return this;
	}

	public HTMLBuilder offDL() {
		_sb.append("</dl>");
		return this;
	}

	public HTMLBuilder dd() {
		_sb.append("<dd>");
		return this;
	}

	/** Adds the text in a block of fixed width, so long text wraps. */
	public HTMLBuilder fixWidth(String text) {
		// The fixed width of 300 is what makes long text wrap instead of running on one line.
		_sb.append("<div width=\"300\">").append(text).append("</div>");
		return this;
	}

	/** Adds n non-breaking spaces. */
	public HTMLBuilder blank(int n) {
		// Zero or a negative n adds nothing.
		for (int i = 0; i < n; i++)
			_sb.append("&nbsp;");
		return this;
	}

	public HTMLBuilder space() {
		_sb.append(' ');
		return this;
	}

	public HTMLBuilder dt() {
		_sb.append("<dt>");
		return this;
	}

	/** Adds the text with its line breaks as HTML breaks. */
	public HTMLBuilder newLineToBR(String text) {
		// Null adds nothing. CRLF is folded to LF first, so a Windows line break leaves no stray
		// carriage return before its <br>.
		if (null != text)
			_sb.append(text.replace("\r\n", "\n").replace("\n", "<br>"));
		return this;
	}

	/** Adds the number with its sign, e.g. +2 or -1. */
	public HTMLBuilder withPlus(int n) {
		// Zero counts as positive, so 0 is shown as +0.
		_sb.append(n < 0 ? Integer.toString(n) : "+" + n);
		return this;
	}

	/** @return true when nothing has been added yet */
	public boolean isEmpty() {
		return _sb.length() == START.length();
	}

	/** @return what was added, without the html tags around it, for a page that has its own */
	public String body() {
		return _sb.substring(START.length());
	}

	/** @return the finished HTML */
	public String conclude() {
		// Leaves the builder unchanged, so this can be called again and more can be appended
		// afterwards.
		return _sb.toString() + "</html>";
	}

	@Override
	public String toString() {
		// String concatenation with the builder therefore yields the closed HTML every time.
		return conclude();
	}
}
