/*
 * Shows a non-modal window that stacks two creature views: the game's copy of a creature (the
 * inherited creatureView) above a copy received from a player (receivedView). Apply, close and
 * print act only on the received copy, because the overridden hooks forward to receivedView and
 * never call super. The window's screen position is remembered per received creature UIN in a
 * static map, saved on close and reapplied when the next dialog is built for that UIN.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.common.lf.ActionLinkButton;
import com.calsatro.d20.common.print.PrintHandler;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.creature.DMCreatureView;
import com.calsatro.d20.dm.creature.DMMergeCreatureView;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class CreatureMergeViewWindow extends CreatureViewWindow<DM> {

	/**
	 * UIN to last window location, kept apart from the map in CreatureViewWindow, so merge windows
	 * and plain views remember positions independently; entries are never removed.
	 */
	private static Map<Long, Point> _memory = new HashMap<Long, Point>();
	private DM _app;
	private AbstractCreatureView receivedView;

	public CreatureMergeViewWindow(DM dm, CreatureInPlay original, CreatureInPlay received) {

		// The super constructor already calls init on this original view, so only the received
		// view is initialised below.
		super(dm, new DMCreatureView(dm, original, "Game"));

		setModal(false);
		_app = dm;
		receivedView = new DMMergeCreatureView(dm, received, "Player");
		// Both views are initialised against this same window.
		receivedView.init(this);
	}

	@Override
	public void buildContent() {
		// PAGE_AXIS stacks the panels top to bottom in the order they are added, so the original
		// comes first.
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		JComponent original = this.creatureView.buildContent();
		JComponent review = this.receivedView.buildContent();
		// One white line border is shared, but each panel gets its own TitledBorder instance so
		// the two titles can differ.
		Border line = BorderFactory.createLineBorder(Color.WHITE);
		TitledBorder title = BorderFactory.createTitledBorder(line, "Original creature");
		title.setTitleColor(Color.WHITE);
		original.setBorder(title);
		title = BorderFactory.createTitledBorder(line, "Received from player");
		title.setTitleColor(Color.WHITE);
		review.setBorder(title);
		add(original);
		add(review);
	}

	@Override
	public String getTitle() {
		// The window title comes from the received view, not the original.
		return receivedView.getTitle();
	}

	@Override
	protected Component buildContentOKCancel() {

		JComponent area = PanelFactory.newClearPanel();

		area.add(super.buildContentOKCancel(), BorderLayout.CENTER);

		area.add(new ActionLinkButton(new PrintCreatureAction()), BorderLayout.EAST);

		return area;
	}

	@Override
	protected JButton buildButtonOK() {
		JButton button = new JButton("Apply");
		button.setToolTipText("Saves any changes to the Creature");

		return button;
	}

	@Override
	protected JButton buildButtonCancel() {
		JButton button = LAF.Button.alternate(null);
		button.setText("Dismiss");
		button.setToolTipText("Discards any changes to the Creature");

		return button;
	}

	@Override
	protected void recognizeWindowClosed(WindowEvent we) {
		// The location is saved only while the panel still sits in a window, and is keyed by the
		// received creature's UIN.
		Window window = SwingUtilities.getWindowAncestor(this);
		if (null != window)
			_memory.put(receivedView.accessCreatureWorkingCopy().getUIN(), window.getLocation());
		receivedView.recognizeWindowClosed();
	}

	@Override
	protected void recognizePressedOK() throws Exception {
		// Only the received view is told about Apply; the original view is left untouched.
		receivedView.recognizePressedOK();
	}

	@Override
	protected JDialog buildDialogHelper(Component owner) {
		JDialog dialog = super.buildDialogHelper(owner);

		// Null until a window for this UIN has closed once, in which case the default placement is
		// kept.
		Point at = _memory.get(receivedView.accessCreatureWorkingCopy().getUIN());
		if (null != at)
			dialog.setLocation(at);

		return dialog;
	}

	private class PrintCreatureAction extends AbstractAction {

		public PrintCreatureAction() {
			super("Print");
			putValue("ShortDescription", "Print this Creature to an HTML opened in your default browser according to the selected template.");
		}

		public void actionPerformed(ActionEvent ae) {
			_app.triggerHint("print_creature", CreatureMergeViewWindow.this);

			// Every registered content panel first commits its edits into the received working
			// copy, so the printout includes changes not yet applied.
			Iterator<AbstractCreatureContent> i = receivedView.accessRegisteredContent();
			while (i.hasNext()) {
				AbstractCreatureContent content = i.next();
				content.commit(receivedView.accessCreatureWorkingCopy());
			}

			PrintHandler.print(CreatureMergeViewWindow.this, _app, receivedView.accessCreatureWorkingCopy().getTemplate());
		}

	}

	@Override
	protected void prepareEnhancedWindowContent(Component content) {
		super.prepareEnhancedWindowContent(content);

		// Overwrites the cancel button set up by super with one whose action only calls
		// disposeWindow.
		setButton_Cancel(new JButton(new CancelAction()));
	}

	private class CancelAction extends AbstractAction {

		private CancelAction() {
			super("HiddenCancel");
		}

		public void actionPerformed(ActionEvent ae) {
			disposeWindow();
		}

	}

	/**
	 * Empty, so refresh calls routed here by CreatureViewManager leave both views unchanged.
	 */
	@Override
	public void refresh(GenericCreatureModel creature) {

	}
}
