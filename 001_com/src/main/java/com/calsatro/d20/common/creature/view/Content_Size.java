package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.lf.D20PanelFactory;
import com.sengent.common.logging.LoggingManager;

import java.awt.BorderLayout;

import javax.swing.JComboBox;

/**
 * The creature's size (an index into Rules.Size.NAMES). A change is told to the sections that
 * depend on it (e.g. the AC, through the size modifier).
 */
public class Content_Size extends AbstractCreatureContent {
	private static final long serialVersionUID = -5931766117512549437L;

	private final JComboBox<String> _combo;

	public Content_Size(AbstractCreatureInPlay creature, boolean editable) {
		super(creature, editable);
		// With no size names in the rules, the combo is empty and refresh and commit leave the
		// size alone.
		String[] names = new String[0];
		try {
			names = (String[]) Rules.getInstance().getFieldValue("Rules.Size.NAMES");
		} catch (Exception e) {
			LoggingManager.warn(Content_Size.class, "No size names in the rules", e);
		}
		_combo = new JComboBox<>(names);
		_combo.setEnabled(editable);
		// Called before the listener is added, so setting the first selection neither commits nor
		// notifies.
		refresh();
		_combo.addActionListener(ae -> {
			// the sections that read the size (AC) read it from the working copy
			commit(accessCreature());
			notifyCreatureContentChangedListener();
		});
		setLayout(new BorderLayout());
		add(D20PanelFactory.labeledAbove(_combo, "Size"), BorderLayout.CENTER);
	}

	@Override
	public void refresh() {
		int size = accessCreature().getTemplate().getSize();
		// Out-of-range sizes leave the selection as it is, and the current index is never
		// reselected.
		if (size >= 0 && size < _combo.getItemCount() && size != _combo.getSelectedIndex())
			_combo.setSelectedIndex(size);
	}

	@Override
	public void commit(AbstractCreatureInPlay entity) {
		// An index of -1 (nothing selected) writes nothing.
		if (_combo.getSelectedIndex() >= 0)
			entity.getTemplate().setSize((byte) _combo.getSelectedIndex());
	}
}
