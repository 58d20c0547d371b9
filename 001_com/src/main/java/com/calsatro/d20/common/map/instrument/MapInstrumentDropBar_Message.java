package com.calsatro.d20.common.map.instrument;

import com.calsatro.d20.LAF;

import javax.swing.JComponent;
import javax.swing.JEditorPane;

/**
 * A drop bar that shows one HTML message.
 */
public class MapInstrumentDropBar_Message extends MapInstrumentDropBar_Abstract {
	private static final long serialVersionUID = 2227367542596466839L;

	private JEditorPane _message;

	public MapInstrumentDropBar_Message(MapInstrument_Default instrument, boolean useStandardStyling) {
		super(instrument, useStandardStyling);
	}

	/**
	 * Built once and reused, so later calls to assignMessage change the pane the base class
	 * already holds as its body.
	 */
	private JEditorPane peekMessage() {
		// Built on first use: the base constructor asks for the body before this class's fields are set.
		if (null == _message)
			_message = LAF.Text.htmlDropBar(null);
		return _message;
	}

	@Override
	protected JComponent buildContent_Body() {
		return peekMessage();
	}

	/**
	 * Lays the bar out again and repaints it, so text of a different length or size shows at once.
	 */
	public void assignMessage(String message) {
		peekMessage().setText(message);
		revalidate();
		repaint();
	}
}
