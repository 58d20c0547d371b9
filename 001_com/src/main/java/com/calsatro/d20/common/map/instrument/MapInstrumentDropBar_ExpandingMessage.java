package com.calsatro.d20.common.map.instrument;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;

import javax.swing.JComponent;
import javax.swing.JEditorPane;

/**
 * A collapsible drop bar with a long HTML message while shown and a short one while hidden.
 */
public class MapInstrumentDropBar_ExpandingMessage extends MapInstrumentDropBar_Expander {
	private static final long serialVersionUID = 6080800658011738719L;

	private JEditorPane _shown;
	private JEditorPane _hidden;

	public MapInstrumentDropBar_ExpandingMessage(AbstractApp app, MapInstrument_Default instrument, boolean useStandardStyling) {
		super(app, instrument, useStandardStyling);
	}

	// Both panes are built on first use: the base constructor asks for a body before this class's
	// fields are set.
	private JEditorPane peekShown() {
		if (null == _shown)
			_shown = LAF.Text.htmlDropBar(null);
		return _shown;
	}

	private JEditorPane peekHidden() {
		if (null == _hidden)
			_hidden = LAF.Text.htmlDropBar(null);
		return _hidden;
	}

	public void assignMessage(String msgShown, String msgHidden) {
		// Both texts are set, whichever pane is showing now.
		peekShown().setText(msgShown);
		peekHidden().setText(msgHidden);
		// New HTML can change the height the bar needs.
		revalidate();
		repaint();
	}

	@Override
	protected JComponent accessContent_BodyShown() {
		return peekShown();
	}

	@Override
	protected JComponent accessContent_BodyHidden() {
		return peekHidden();
	}
}
