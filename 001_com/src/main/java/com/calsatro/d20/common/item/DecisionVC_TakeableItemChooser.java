/*
 * Builds, once in the constructor, a panel with the creature's banner and one line per item: the
 * item's name, a tumbler from 0 to the item's quantity that starts at the full quantity, and the
 * quantity after a slash. commit() reads the tumblers back by index, pairing the i-th tumbler with
 * the i-th item, and sends the positive counts, keyed by item UIN, to the app as the creature's
 * pick-up. Input that does not parse stops the commit with a message for the user, and choosing
 * nothing cancels it.
 */
package com.calsatro.d20.common.item;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.decision.ActorBannerView;
import com.calsatro.d20.common.decision.DecisionVC;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.PublicItemInPlay;
import com.calsatro.d20.common.lf.D20TextFieldWithTumbler;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Lets the user choose how many of each item near a creature it picks up; the nonzero counts go to
 * the app by the items' UINs.
 */
public class DecisionVC_TakeableItemChooser extends DecisionVC {
	private final AbstractApp _app;
	private final List<PublicItemInPlay> _items;
	private final AbstractCreatureInPlay _creature;
	/**
	 * One tumbler per item, in the order of _items; commit relies on that order to match counts to
	 * items.
	 */
	private final List<D20TextFieldWithTumbler> _tumblers = new ArrayList<>();
	private final JComponent _area;

	public DecisionVC_TakeableItemChooser(AbstractApp app, List<PublicItemInPlay> items, AbstractCreatureInPlay creature) {
		super("Pick up Items");
		_app = app;
		_items = items;
		_creature = creature;
		_area = build();
	}

	/**
	 * Used both for the tumbler's maximum and to cap the count in commit, so the two limits agree.
	 * Example: "3" gives 3.
	 */
	private static int quantityOf(PublicItemInPlay item) {
		try {
			return Integer.parseInt(item.accessItem().accessQuantity());
		} catch (NumberFormatException nfe) {
			// a quantity such as "1d4" counts as one
			return 1;
		}
	}

	private JComponent build() {
		JPanel lines = LAF.Area.clear();
		lines.setLayout(new BoxLayout(lines, BoxLayout.PAGE_AXIS));
		if (_items.isEmpty())
			lines.add(D20LF.L.labelDecision("There is nothing here to pick up."));

		for (PublicItemInPlay item : _items) {
			int quantity = quantityOf(item);
			JLabel label = D20LF.L.labelDecision(item.getName());
			label.setPreferredSize(new Dimension(150, 20));
			label.setHorizontalAlignment(SwingConstants.LEFT);
			JLabel num = D20LF.L.labelDecision("/" + quantity);

			D20TextFieldWithTumbler tumbler = new D20TextFieldWithTumbler(D20LF.T.fieldAnyInt("", 16), 1);
			tumbler.setMinValue(0);
			tumbler.setMaxValue(quantity);
			tumbler.setText(String.valueOf(quantity));
			tumbler.setPreferredSize(new Dimension(50, 24));
			_tumblers.add(tumbler);

			JPanel line = LAF.Area.clear();
			line.setLayout(new FlowLayout(FlowLayout.LEFT));
			line.add(label);
			line.add(tumbler);
			line.add(num);
			lines.add(line);
		}

		JComponent area = PanelFactory.newClearPanel(new BorderLayout(0, 2));
		area.setBorder(D20LF.Brdr.padded(2));
		area.add(new ActorBannerView(_app, _creature.getUIN()), BorderLayout.NORTH);
		area.add(lines, BorderLayout.CENTER);
		return area;
	}

	@Override
	public void initialize() {
	}

	@Override
	protected void recognizeTitlePressed() {
	}

	@Override
	protected JComponent buildContent_Body() {
		return _area;
	}

	@Override
	public void commit() throws UserVisibleException, UserCancelledException {
		// Insertion order keeps the items in the order they were shown.
		Map<Long, Integer> taken = new LinkedHashMap<>();
		for (int i = 0; i < _tumblers.size(); i++) {
			int count;
			try {
				count = Integer.parseInt(_tumblers.get(i).accessTextField().getText().trim());
			} catch (NumberFormatException nfe) {
				throw new UserVisibleException("Please enter a number for " + _items.get(i).getName());
			}
			// Zero or negative counts are left out. A typed count above the quantity is cut down:
			// 5 for an item of quantity "3" sends 3.
			if (count > 0)
				taken.put(_items.get(i).getUIN(), Math.min(count, quantityOf(_items.get(i))));
		}
		// With every count at zero nothing is sent, and the decision counts as cancelled.
		if (taken.isEmpty())
			throw new UserCancelledException("Nothing picked up");
		_app.declareItemForCreatureToTake(_creature, taken);
	}

	@Override
	public void cleanup() {
	}

	@Override
	public JComponent provideContent() {
		return null;
	}
}
