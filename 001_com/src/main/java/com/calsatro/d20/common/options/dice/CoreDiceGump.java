/*
 * Builds a dice panel: one button per die size, two combo boxes for how many dice and a modifier,
 * and a results pane below. When clicked, a button's action reads the two combo boxes and passes
 * the app a Dice of that count, side count and modifier. The combo box fields are filled only by
 * buildGumpContent, which also makes the buttons, so they exist before any button can be pressed.
 */
package com.calsatro.d20.common.options.dice;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.CommonHotKeys;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.dice.Dice;
import com.calsatro.lf.gump.AbstractTabletopGump;
import com.calsatro.lf.gump.TabletopAndGumpView;
import com.calsatro.lf.gump.TabletopGumpModel;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * The core dice: one button per die, with how many to roll and a modifier. A roll goes to the
 * app (the Judge logs it, a Player sends it to the Judge) and comes back through the game log
 * into the results below the buttons.
 */
public class CoreDiceGump extends AbstractTabletopGump
{
	/**
	 * Seven sizes; in the three-column grid below they fill rows of 3, 3 and 1.
	 */
	private static final int[] SIDES = { 4, 6, 8, 10, 12, 20, 100 };

	private final AbstractApp<?> _app;
	private JComboBox _comboNum;
	private JComboBox _comboMod;

	public CoreDiceGump(AbstractApp<?> app)
	{
		super();
		_app = app;
		assignHotKey(CommonHotKeys.Gump.CORE_DICE);
	}

	@Override
	public String accessTitle()
	{
		return "Dice";
	}

	@Override
	public boolean isPermanent()
	{
		return true;
	}

	@Override
	public Dimension defineMinimumSize()
	{
		return new Dimension(260, 160);
	}

	@Override
	public ArrayList<JMenuItem> buildContextMenu()
	{
		return null;
	}

	@Override
	protected TabletopGumpModel buildDefaultModel(TabletopAndGumpView tabletop)
	{
		return new TabletopGumpModel(new Rectangle(20, 20, 320, 260));
	}

	@Override
	protected JComponent buildGumpContent()
	{
		Integer[] nums = new Integer[20];
		for (int i = 0; i < nums.length; i++)
			nums[i] = i + 1;
		// Index i holds i - 20, so the 41 entries run from -20 to +20, with 0 at index 20.
		Integer[] mods = new Integer[41];
		for (int i = 0; i < mods.length; i++)
			mods[i] = i - 20;
		_comboNum = D20LF.Spcl.combo(nums);
		_comboMod = D20LF.Spcl.combo(mods);
		// The boxed 0 equals the list's 0, so the modifier starts at none.
		_comboMod.setSelectedItem(0);

		JComponent areaDice = PanelFactory.newClearPanel(new GridLayout(0, 3, 2, 2));
		for (int sides : SIDES)
			areaDice.add(buildDieButton(sides));

		JComponent areaOptions = D20LF.Pnl.row(D20LF.Pnl.labeled("Number ", _comboNum), D20LF.Pnl.labeled(" Modifier ", _comboMod));

		JComponent areaNorth = PanelFactory.newClearPanel(new BorderLayout(0, 2));
		areaNorth.add(areaDice, BorderLayout.CENTER);
		areaNorth.add(areaOptions, BorderLayout.SOUTH);

		JComponent area = PanelFactory.newClearPanel(new BorderLayout(0, 4));
		area.setBorder(D20LF.Brdr.padded(4));
		area.add(areaNorth, BorderLayout.NORTH);
		area.add(new CoreDiceResultsPane(_app).getScroller(), BorderLayout.CENTER);
		return area;
	}

	private JButton buildDieButton(int sides)
	{
		JButton button = LAF.Button.common(new RollAction(sides));
		Icon icon = _app.accessDiceLAF().accessIcon(sides);
		// With an icon the text is removed, and the "Roll dN" tooltip still names the die.
		if (null != icon)
		{
			button.setIcon(icon);
			button.setText(null);
		}
		return button;
	}

	private class RollAction extends AbstractAction
	{
		private final int _sides;

		private RollAction(int sides)
		{
			super("d" + sides);
			_sides = sides;
			putValue(SHORT_DESCRIPTION, "Roll d" + sides);
		}

		@Override
		public void actionPerformed(ActionEvent ae)
		{
			// Example: Number 3 and Modifier -2 on the d8 button make Dice(3, 8, -2).
			int num = (Integer) _comboNum.getSelectedItem();
			int mod = (Integer) _comboMod.getSelectedItem();
			_app.recognizeRoll(new Dice(num, _sides, mod));
		}
	}
}
