/*
 * Shows one component at a time in its centre: the original content, or a replacement given to
 * substituteBody, until restoreBody shows the original again. show swaps the component and forces
 * validation.
 */
package com.calsatro.d20.common.lf;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.calsatro.lf.win.MGWinUtil;

/**
 * A panel showing its original content, which a BodyReplacer's content can replace until
 * restoreBody().
 */
@SuppressWarnings("serial")
public class CanReplaceBodyPanel extends JPanel implements CanReplaceBody {

	private JComponent _original;
	private JComponent _shown;

	public CanReplaceBodyPanel() {
		super(new BorderLayout());
		setOpaque(false);
	}

	public CanReplaceBodyPanel(JComponent original) {
		this();
		assignOriginalContent(original);
	}

	public void assignOriginalContent(JComponent original) {
		// Worked out before the original changes: a new original is shown only if nothing or the
		// old original was showing, so an active replacement stays in place.
		boolean showingOriginal = null == _shown || _shown == _original;
		_original = original;
		if (showingOriginal)
			show(original);
	}

	public boolean isOriginalContent() {
		return _shown == _original;
	}

	@Override
	public void substituteBody(BodyReplacer content) {
		show(content.provideContent());
	}

	@Override
	public void restoreBody() {
		show(_original);
	}

	private void show(JComponent content) {
		if (null != _shown)
			remove(_shown);
		_shown = content;
		// Null content leaves the panel empty.
		if (null != content)
			add(content, BorderLayout.CENTER);
		MGWinUtil.forceValidate(this);
	}
}
