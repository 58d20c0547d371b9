/*
 * Wraps one AbstractCreatureView in a non-modal OK/Cancel panel labelled Apply and Dismiss, with a
 * Print link beside the buttons. The static factories create a DM, player or DM-merge view and
 * call buildContent before returning, so the result is ready for buildDialog. Apply, close,
 * refresh and print are forwarded to the wrapped view, and the dialog's location is remembered per
 * creature UIN in a static map, saved on close and restored when a later dialog is built for that
 * UIN.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.lf.ActionLinkButton;
import com.calsatro.d20.common.lf.D20OKCancelReadyPanel;
import com.calsatro.d20.common.print.PrintHandler;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.creature.DMCreatureView;
import com.calsatro.d20.dm.creature.DMMergeCreatureView;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.pc.PC;
import com.calsatro.d20.pc.console.creature.PlayerCreatureView;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class CreatureViewWindow<A extends AbstractApp<?>> extends D20OKCancelReadyPanel {

	/**
	 * Static and shared by every instance of this class; entries are never removed.
	 */
	private static Map<Long, Point> _memory = new HashMap<Long, Point>();
	private A _app;
	protected AbstractCreatureView creatureView;

	public CreatureViewWindow(A app, AbstractCreatureView creatureView) {

		setModal(false);
		_app = app;
		this.creatureView = creatureView;
		// The view is bound to this window here, before buildContent asks it for its component.
		creatureView.init(this);
	}

	public static CreatureViewWindow buildDMView(DM dm, CreatureInPlay creatureInPlay, String source) {
		AbstractCreatureView view = new DMCreatureView(dm, creatureInPlay, source);
		CreatureViewWindow<DM> creatureViewWindow = new CreatureViewWindow<>(dm, view);
		// Content is built here; constructing the class directly leaves the panel empty until
		// buildContent is called.
		creatureViewWindow.buildContent();
		return creatureViewWindow;
	}

	public static CreatureViewWindow buildPCView(PC pc, AbstractCreatureInPlay creature) {
		AbstractCreatureView view = new PlayerCreatureView(pc, creature);
		CreatureViewWindow<PC> creatureViewWindow = new CreatureViewWindow<>(pc, view);
		creatureViewWindow.buildContent();
		return creatureViewWindow;
	}

	public static CreatureViewWindow buildDMMergeView(DM dm, CreatureInPlay creatureInPlay, String source) {
		AbstractCreatureView view = new DMMergeCreatureView(dm, creatureInPlay, source);
		CreatureViewWindow<DM> creatureViewWindow = new CreatureViewWindow<>(dm, view);
		creatureViewWindow.buildContent();
		return creatureViewWindow;
	}

	public void buildContent() {
		setLayout(new BorderLayout());
		add(this.creatureView.buildContent(), BorderLayout.CENTER);
	}

	public String getTitle() {
		return creatureView.getTitle();
	}

	@Override
	protected Component buildContentOKCancel() {

		JComponent area = PanelFactory.newClearPanel();

		area.add(super.buildContentOKCancel(), BorderLayout.CENTER);

		area.add(new ActionLinkButton(new PrintCreatureAction()), BorderLayout.EAST);

		return area;
	}

	protected JButton buildButtonOK() {
		JButton button = new JButton("Apply");
		button.setToolTipText("Saves any changes to the Creature");

		return button;
	}

	protected JButton buildButtonCancel() {
		// Starts from a styled button with no action; text and tooltip are set afterwards.
		JButton button = LAF.Button.alternate(null);
		button.setText("Dismiss");
		button.setToolTipText("Discards any changes to the Creature");

		return button;
	}

	protected void recognizeWindowClosed(WindowEvent we) {
		// Null when the panel is not inside a window; no position is saved then, but the view is
		// still notified.
		Window window = SwingUtilities.getWindowAncestor(this);
		if (null != window)
			_memory.put(this.creatureView.accessCreatureWorkingCopy().getUIN(), window.getLocation());
		this.creatureView.recognizeWindowClosed();
	}

	@Override
	protected void recognizePressedOK() throws Exception {
		this.creatureView.recognizePressedOK();
	}

	@Override
	protected JDialog buildDialogHelper(Component owner) {
		JDialog dialog = super.buildDialogHelper(owner);

		// Looked up on every dialog build, so reopening a creature restores where its last window
		// was closed.
		Point at = _memory.get(this.creatureView.accessCreatureWorkingCopy().getUIN());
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
			_app.triggerHint("print_creature", CreatureViewWindow.this);

			// Every registered content panel commits into the working copy first, so edits not yet
			// applied appear in the printout.
			Iterator<AbstractCreatureContent> i = CreatureViewWindow.this.creatureView.accessRegisteredContent();
			while (i.hasNext()) {
				AbstractCreatureContent content = i.next();
				content.commit(CreatureViewWindow.this.creatureView.accessCreatureWorkingCopy());
			}

			PrintHandler.print(CreatureViewWindow.this, _app, CreatureViewWindow.this.creatureView.accessCreatureWorkingCopy().getTemplate());
		}

	}

	@Override
	protected void prepareEnhancedWindowContent(Component content) {
		super.prepareEnhancedWindowContent(content);

		// Overwrites the cancel button set up by super with one labelled HiddenCancel whose action
		// only calls disposeWindow.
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

	public void refresh(GenericCreatureModel creature) {
		// CreatureViewManager.refresh reaches the wrapped view through this call.
		this.creatureView.refresh(creature);
	}
}
