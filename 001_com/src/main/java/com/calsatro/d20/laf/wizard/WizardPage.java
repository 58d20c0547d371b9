package com.calsatro.d20.laf.wizard;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * One page of a WizardWRP. OK on a page that gives a next page moves on to it; on the last page
 * (no next page) OK finishes the wizard.
 */
@SuppressWarnings("serial")
public abstract class WizardPage extends JPanel {

	private final WizardWRP _wizard;

	protected WizardPage(WizardWRP wizard) {
		super(new BorderLayout());
		// Transparent, so the wizard behind shows through.
		setOpaque(false);
		_wizard = wizard;
	}

	protected final WizardWRP accessWizard() {
		return _wizard;
	}

	/** @return the page after this one, or null when this is the last page */
	protected abstract WizardPage buildNextPage() throws Exception;

	/** Called when OK is pressed on the last page; throw to stay on it. */
	protected void recognizeFinish() throws Exception {
	}
}
