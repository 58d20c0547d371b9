package com.calsatro.d20.common.actioncard;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.attack.AttackOptionsMemory;
import com.calsatro.d20.common.creature.view.attack.declare.AttackOptionsMemoryView;

import java.awt.BorderLayout;

import javax.swing.JComponent;

/**
 * The row of a card holding the attack options (flank, power attack, sneak attack, ...).
 */
public class CardRow_AttackOptions extends JComponent
{
	private AttackOptionsMemoryView _view;

	public CardRow_AttackOptions()
	{
		setLayout(new BorderLayout());
	}

	public void assignModel(AbstractApp app, AttackOptionsMemory memory)
	{
		// Each assignment replaces the previous view with a new one built on the given memory.
		removeAll();
		_view = new AttackOptionsMemoryView(app, memory);
		add(_view, BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	/**
	 * The options view of the last model assigned.
	 */
	public AttackOptionsMemoryView accessView()
	{
		// Null until assignModel is first called.
		return _view;
	}
}
