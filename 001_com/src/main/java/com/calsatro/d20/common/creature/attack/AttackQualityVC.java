/*
 * Shows a set of attack quality names as a horizontal row of tokens followed by a "Create" button.
 * Create opens a popup list for adding a quality. Clicking a token's label opens the same list to
 * replace that token, and each token's small X button removes it. Every edit changes the caller's
 * LinkedHashSet directly, then rebuilds the row and notifies change listeners. The names offered
 * in the popup come from a static list that each constructor overwrites.
 */
package com.calsatro.d20.common.creature.attack;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.D20PopupGump;
import com.calsatro.d20.common.lf.D20PopupGumpChild;
import com.calsatro.d20.common.lf.mvc.D20AbstractMVC;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.event.ButtonMimicAdapter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

public class AttackQualityVC extends D20AbstractMVC{
	private static final long serialVersionUID = 736132777938539416L;

	private static final Logger lg = Logger.getLogger(AttackQualityVC.class);

	/**
	 * This is the caller's own set, changed in place. Its insertion order sets the token order,
	 * and adding a name already present leaves the set unchanged.
	 */
	private final LinkedHashSet<String> _qualities;

	private JComponent _areaQualities;
	
	private final D20PopupGump _parentGump;

	/**
	 * This field is static, so the list passed to the most recently constructed view is the one
	 * every popup shows.
	 */
	private static List<String> QUALITIES;

	public AttackQualityVC(final LinkedHashSet<String> qualities, final List<String> availableQualities, final D20PopupGump parentGump) {
		_qualities = qualities;
		_parentGump = parentGump;
		QUALITIES = availableQualities;
	}
	
	@Override
	protected JComponent buildContent_Initial() {
		// The box must exist before refreshQualities runs, because that method fills this field.
		_areaQualities = Box.createHorizontalBox();
		refreshQualities();
		return _areaQualities;
	}
	
	private void refreshQualities() {
		// The row is rebuilt from scratch each time, so removed names disappear. A String element
		// is shown as is, and a CreatureAttackQuality element is shown by its declareName().
		_areaQualities.removeAll();
		
		String q = "";
		for( final Object quality : _qualities ){
			if (quality instanceof String)
				q = (String)quality;
			else
				q = ((CreatureAttackQuality) quality).declareName();
			_areaQualities.add( new QualityToken(q) );
			_areaQualities.add( Box.createHorizontalStrut(2) );
		}
		// The Create button is always the last component in the row.
		_areaQualities.add( LAF.Button.common(new NewQualityAction()) );
	}
	
	/**
	 * Unlike refreshQualities alone, this also notifies listeners, so it is used after user edits,
	 * while the initial build stays silent.
	 */
	private void refresh() {
		refreshQualities();
		notifyChangeListeners();
	}

	private class NewQualityAction extends AbstractAction {
		private NewQualityAction() {
			super("Create");
			this.putValue(Action.SHORT_DESCRIPTION, "Creates a new quality for this line of damage");
		}

		@Override
		public void actionPerformed(final ActionEvent ae) {
			// The popup is anchored to the Create button that fired the event.
			_parentGump.showChild(new NewQualityGump_New(), (JComponent) ae.getSource());
		}
	}

	private class QualityToken extends JComponent implements ActionListener {
		private final String _quality;

		private QualityToken(final String quality) {
			_quality = quality;

			this.setLayout(new BorderLayout());
			this.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
			this.add(this.buildContent_Label(quality));
			this.add(LAF.Button.miniXInWrapper(new RemoveQualityAction()), BorderLayout.EAST);
		}

		protected JComponent buildContent_Label(final String quality) {
			final JLabel label = D20LF.L.labelCommon(quality);
			label.setCursor(new Cursor(Cursor.HAND_CURSOR));
			// The adapter is given this token as its ActionListener, whose actionPerformed opens
			// the replacement popup for this token's name.
			new ButtonMimicAdapter(label, this);
			return label;
		}

		@Override
		protected void paintComponent(final Graphics g) {
			final Dimension size = this.getSize();
			// A translucent black fill (alpha 50 of 255) with an outline marks the token's bounds
			// behind the label and X button.
			g.setColor(new Color(0, 0, 0, 50));
			g.fillRect(0, 0, size.width, size.height);
			g.drawRect(0, 0, size.width, size.height);
		}

		@Override
		public void actionPerformed(final ActionEvent ae) {
			_parentGump.showChild(new NewQualityGump_Change(_quality), (JComponent) ae.getSource());
		}

		private class RemoveQualityAction extends AbstractAction {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				// Removes the name shown on this token, then rebuilds the row and notifies
				// listeners.
				_qualities.remove(_quality);
				refresh();
			}
		}
	}

	private abstract class NewQualityGump extends D20PopupGumpChild{

		private NewQualityGump() {
			super(AttackQualityVC.this._parentGump);
		}

		private JList<String> _listQualities;

		@Override
		protected JComponent buildContent() {

			// A copy is sorted, so the shared QUALITIES list keeps its own order.
			List<String> qualities = new ArrayList<String>();
			qualities.addAll(QUALITIES);
			
			Collections.sort(qualities);
			
			// With nothing to choose from, the popup marks itself for removal and returns an empty
			// panel instead of a list.
			if( qualities.isEmpty() ){
				markForDeath();
				return new JPanel();
			}

			_listQualities = D20LF.Spcl.list(qualities.toArray(new String[0]));
			_listQualities.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_listQualities.getSelectionModel().addListSelectionListener(new Gopher());

			return _listQualities;
		}

		@Override
		protected JComponent buildContent_Console() {
			return null;
		}

		private class Gopher extends D20PopupGump.SelectionGopher {
			private Gopher() {
				super();
			}

			@Override
			protected boolean isSelectionValid() {
				// Only a selected entry counts as valid, which commit also checks before changing
				// the set.
				return NewQualityGump.this.accessSelected() != null;
			}

		}

		protected String accessSelected() {
			return _listQualities.getSelectedValue();
		}
	}

	private class NewQualityGump_New extends NewQualityGump {
		private NewQualityGump_New() {
			super();
		}

		@Override
		protected void commit(final D20PopupGump parentGump) {
			final String quality = accessSelected();
			if (quality != null) {
				// If the name is already in the set, the set is unchanged, but the row is still
				// rebuilt and listeners are still notified.
				AttackQualityVC.this._qualities.add(quality);
				AttackQualityVC.this.refresh();
			}
			else
				LoggingManager.severe(NewQualityGump.class, "Ignoring attempt to add quality when none are selected");
		}
	}

	private class NewQualityGump_Change extends NewQualityGump {
		private final String _qualityToReplace;

		private NewQualityGump_Change(final String qualityToReplace) {
			super();
			_qualityToReplace = qualityToReplace;
		}

		@Override
		protected void commit(final D20PopupGump parentGump) {
			final String quality = accessSelected();
			if (quality != null) {
				// The old name is removed before the new one is added, so the new name goes to the
				// end of the row; for example, changing Fire in {Fire, Cold, Acid} to Silver gives
				// {Cold, Acid, Silver}. Picking the same name also moves it to the end.
				AttackQualityVC.this._qualities.remove(_qualityToReplace);
				AttackQualityVC.this._qualities.add(quality);
				AttackQualityVC.this.refresh();
			}
			else
				LoggingManager.severe(AttackQualityVC.class, "Ignoring attempt to add quality when none are selected");
		}
	}
}
