package com.calsatro.d20.common.actioncard;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.lf.SwingSafe;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * <p>This feature view allows the user to set up extra parameters to enhance a user action. A typical action card has a 
 * title and two buttons on the bottom: COMMIT and CANCEL.  It is imperative that the commit() and cancel() methods be overridden
 * such that changes are saved appropriately if they are needed.</p>
 * 
 */
public abstract class ActionCard
{
	/**
	 * View of the card
	 */
	private ActionCardView _view;

	/*
	 * Buttons of the card
	 */
	private JButton _buttonOK = null, _buttonCancel = null;

	/**
	 * Must be called before any commit or cancel runs, because error dialogs, discardCard() and
	 * isObsolete() all use this view.
	 */
	public final void attachView(ActionCardView view) {
		_view = view;
	}

	protected final ActionCardView accessView() {
		return _view;
	}

	/**
	 * Give a class a chance to initialize content they need after the content has been built.
	 */
	protected void onPostBuildContent() {
	}

	public static JComponent buildTitledArea(String title, JComponent content) {
		final JComponent area = LAF.Area.clear();
		area.add(D20LF.L.header(title, Color.DARK_GRAY), BorderLayout.NORTH);
		area.add(content, BorderLayout.CENTER);
		return area;
	}

	public static JComponent buildTitledArea(String tag, String title, String tip, JComponent content) {
		final JComponent area = LAF.Area.clear();
		area.add(D20LF.L.imageHeader(tag, title, tip, Color.DARK_GRAY), BorderLayout.NORTH);
		area.add(content, BorderLayout.CENTER);
		return area;
	}

	public abstract String defineTitle();

	protected abstract JComponent buildCenter();

	/**
	 * Give a class a chance to indicate which of their components should be requesting focus after construction.
	 */
	protected JComponent declareComponentToRequestFocus() {
		return null;
	}

	protected abstract JComponent[] buildCommands();

	/**
	 * Custom 'commit' logic.
	 * 
	 * @throws UserVisibleException
	 * @throws UserCancelledException
	 */
	protected abstract void commit() throws UserVisibleException, UserCancelledException;

	/**
	 * The OK button is created once and cached, so clickOK() only works after this has been
	 * called; later calls return the same button.
	 */
	protected final JButton accessOK() {
		if (null == _buttonOK)
			_buttonOK = LAF.Button.ok(new CommitAction());
		return _buttonOK;
	}

	/**
	 * Each call builds a new button and keeps only the latest, so clickCancel() always clicks the
	 * most recently built Cancel button.
	 */
	protected final JButton buildCancel() {
		return _buttonCancel = LAF.Button.cancel(new CancelAction());
	}

	/**
	 * Fire off {@link CommitAction#actionPerformed(ActionEvent)} on OK Button.
	 */
	protected final void clickOK() {
		// Goes through doClick() so the same CommitAction path runs as for a real click.
		if (null != _buttonOK)
			_buttonOK.doClick();
		else
			LoggingManager.warn(ActionCard.class, "Ignored attempt to click null _buttonOK");
	}

	/**
	 * Fire off {@link CancelAction#actionPerformed(ActionEvent)} on Cancel Button.
	 */
	protected final void clickCancel() {
		if (null != _buttonCancel)
			_buttonCancel.doClick();
		else
			LoggingManager.warn(ActionCard.class, "Ignored attempt to click null _buttonCancel");
	}

	/**
	 * Clients of this ActionCard can override this to provide any logic they should execute when cancelling.
	 * @throws UserVisibleException 
	 */
	protected void cancel() throws UserVisibleException {
	}

	protected class CommitAction extends AbstractAction
	{
		private static final long serialVersionUID = -6225740914093568674L;

		public void actionPerformed(ActionEvent ae)
		{
			try
			{
				// The card is discarded only if commit() returns normally. A
				// UserCancelledException leaves the card open without any message, and any other
				// exception is shown as an error with the card still open.
				ActionCard.this.commit();
				ActionCard.this.discardCard();
			}
			catch (UserCancelledException uce)
			{
			}
			catch (final Exception e)
			{
				D20LF.Dlg.showError(_view, null, e);
			}
		}
	}// end CommitAction

	protected class CancelAction extends AbstractAction
	{
		private static final long serialVersionUID = -2596989445690079662L;

		public void actionPerformed(ActionEvent ae)
		{
			try
			{
				// If cancel() throws, the card stays open and only the exception's message is
				// shown.
				ActionCard.this.cancel();
				ActionCard.this.discardCard();
			}
			catch (final UserVisibleException uve)
			{
				D20LF.Dlg.showError(_view, uve.getMessage());
			}
		}
	}// end CancelAction

	protected final boolean isObsolete()
	{
		// Must run on the event thread. Returns true once the view is no longer inside any window.
		SwingSafe.throwIfNotEventThread();
		return null == SwingUtilities.windowForComponent(_view);
	}

	protected void discardCard()
	{
		_view.discardCard();
	}
}
