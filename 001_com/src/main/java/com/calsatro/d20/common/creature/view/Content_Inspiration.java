/*
 * One check box mirrors the template's inspiration flag. refresh copies the flag from the shown
 * creature, and commit writes the box state to the given entity. The box is disabled when the
 * section is not editable.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.common.game.AbstractCreatureInPlay;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;

/**
 * Whether the creature has inspiration.
 */
public class Content_Inspiration extends AbstractCreatureContent {
	private static final long serialVersionUID = 1846302658436071093L;

	private final JCheckBox _check = new JCheckBox("Inspiration");

	public Content_Inspiration(AbstractCreatureInPlay creature, boolean editable) {
		super(creature, editable);
		// Not opaque, so the section's background shows through.
		_check.setOpaque(false);
		_check.setEnabled(editable);
		setLayout(new BorderLayout());
		add(_check, BorderLayout.CENTER);
		refresh();
	}

	@Override
	public void refresh() {
		_check.setSelected(accessCreature().getTemplate().getInspiration());
	}

	@Override
	public void commit(AbstractCreatureInPlay entity) {
		entity.getTemplate().setInspiration(_check.isSelected());
	}
}
