/*
 * Base for forms shown inside a DivingContextPanelMVC. The panel calls assignPanel before
 * buildContent and requestInitialFocus after it. Subclasses build their content, may name a
 * component to take focus, and may add the standard console, whose OK and Cancel both return the
 * panel to its default content. Helpers let a double click or a long left press on a list act as a
 * press of OK.
 */
package com.calsatro.d20.common.decision;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.sengent.common.control.exception.SilentException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A small form a DivingContextPanelMVC dives into. OK hands the form to recognizePressedOK and,
 * if that does not refuse, goes back to the panel's default content; Cancel just goes back.
 */
public abstract class DiveInContext
{
	/** How long the left button is held on a list row to pick it. */
	private static final int HOLD_MILLIS = 800;

	/**
	 * Set by assignPanel. OK and Cancel both use it, so the context must be dived into before its
	 * console is used.
	 */
	private DivingContextPanelMVC _panel;
	private JComponent _focusMonger;
	/**
	 * Null until buildStandardConsole runs; until then pressOK does nothing, so the list gestures
	 * have no effect.
	 */
	private JButton _buttonOK;

	final void assignPanel(DivingContextPanelMVC panel)
	{
		_panel = panel;
	}

	protected abstract JComponent buildContent();

	protected abstract void recognizePressedOK() throws UserVisibleException;

	protected final void assignFocusMonger(JComponent focusMonger)
	{
		_focusMonger = focusMonger;
	}

	final void requestInitialFocus()
	{
		if (null != _focusMonger)
			SwingUtilities.invokeLater(() -> _focusMonger.requestFocusInWindow());
	}

	protected final JComponent buildStandardConsole()
	{
		_buttonOK = LAF.Button.ok(new OKAction());
		JComponent area = PanelFactory.newClearPanel(new FlowLayout(FlowLayout.RIGHT, 2, 2));
		area.add(LAF.Button.cancel(new CancelAction()));
		area.add(_buttonOK);
		return area;
	}

	private void pressOK()
	{
		if (null != _buttonOK)
			_buttonOK.doClick();
	}

	protected final void pressOKWhenDoubleClicked(JList list)
	{
		list.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent me)
			{
				if (SwingUtilities.isLeftMouseButton(me) && me.getClickCount() == 2)
					pressOK();
			}
		});
	}

	protected final void pressOKWhenLeftHeld(final JList list)
	{
		final Timer timer = new Timer(HOLD_MILLIS, ae -> pressOK());
		// Fires once, 800 ms after it is started.
		timer.setRepeats(false);
		list.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent me)
			{
				if (SwingUtilities.isLeftMouseButton(me))
					timer.restart();
			}

			@Override
			public void mouseReleased(MouseEvent me)
			{
				timer.stop();
			}

			@Override
			public void mouseExited(MouseEvent me)
			{
				timer.stop();
			}
		});
	}

	private class OKAction extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent ae)
		{
			try
			{
				recognizePressedOK();
				// Reached only when recognizePressedOK returns without throwing; surface also
				// brings the default content up to date.
				_panel.surface();
			}
			catch (SilentException se)
			{
				// Refused without a word: the form stays.
			}
			catch (UserVisibleException uve)
			{
				// Shows the message over the OK button, and the form stays open so the entry can
				// be corrected.
				D20LF.Dlg.showError((JComponent) ae.getSource(), uve);
			}
		}
	}

	private class CancelAction extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent ae)
		{
			_panel.surface();
		}
	}
}
