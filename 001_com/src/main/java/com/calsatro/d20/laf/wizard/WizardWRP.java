package com.calsatro.d20.laf.wizard;

import java.awt.BorderLayout;

import com.calsatro.d20.common.lf.D20OKCancelReadyPanel;
import com.calsatro.lf.win.MGWinUtil;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;

/**
 * A dialog that walks through WizardPages: OK moves to the next page, and finishes on the last.
 */
@SuppressWarnings("serial")
public abstract class WizardWRP extends D20OKCancelReadyPanel {

	private WizardPage _page;
	/**
	 * True after OK moved on to a next page; the dialog then stays open.
	 */
	private boolean _movedOn;

	protected abstract WizardPage buildFirstPage();

	/** Puts the first page in; call before showDialog. */
	protected final void establishContent() {
		setLayout(new BorderLayout());
		showPage(buildFirstPage());
	}

	protected final WizardPage accessCurrentPage() {
		return _page;
	}

	private void showPage(WizardPage page) {
		// The old page comes out first, so only one page sits in CENTER.
		if (null != _page)
			remove(_page);
		_page = page;
		add(page, BorderLayout.CENTER);
		// Forces layout, so the new page shows at once.
		MGWinUtil.forceValidate(this);
	}

	@Override
	protected final void recognizePressedOK() throws Exception {
		WizardPage next = _page.buildNextPage();
		_movedOn = null != next;
		if (_movedOn)
			showPage(next);
		else {
			// If this throws, the wizard is not committed.
			_page.recognizeFinish();
			LoggingManager.info(WizardWRP.class, commitMsg());
			commitWizard();
		}
	}

	/** Told while the wizard commits what its pages gathered. */
	protected String commitMsg() {
		return "Finishing...";
	}

	/** Commits what the pages gathered, once the last page has finished. */
	public void commitWizard() throws UserVisibleException, UserCancelledException {
	}

	@Override
	protected final boolean isFinishedOnOK() {
		// Read after recognizePressedOK has set _movedOn.
		return !_movedOn;
	}
}
