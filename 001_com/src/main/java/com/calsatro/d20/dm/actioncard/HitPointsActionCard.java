/*
 * Base for the damage and healing cards; subclasses give a title and say through isDamage which
 * way the amount goes. The card shows the target creatures' names above one non-negative number
 * field, and pressing Enter there acts like OK. On commit the amount is parsed and applied to each
 * creature's template. It is written to the game log as one entry naming the dealer, the amount
 * and every target, and animated on the map. A sound, a population update, a condition explanation
 * for each creature and a game broadcast follow.
 */
package com.calsatro.d20.dm.actioncard;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.actioncard.ActionCard;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.gamelog.GameLogColors;
import com.calsatro.d20.common.gamelog.GameLogEntry;
import com.calsatro.d20.common.gamelog.GameLogEntryToken;
import com.calsatro.d20.common.gamelog.GameLogTokenFactory;
import com.calsatro.d20.common.map.animation.MapAnimationFactory;
import com.calsatro.d20.dm.DM;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Changes the hit points of creatures by an amount the Judge types: damage or healing, dealt by a
 * creature ("mini") or by the Judge.
 */
abstract class HitPointsActionCard extends ActionCard {

	private final DM _dm;
	private final List<AbstractCreatureInPlay> _creatures;
	/**
	 * Set through assignMini before commit; left null, the log entry is attributed to the Judge's
	 * username.
	 */
	private AbstractCreatureInPlay _mini;
	private JTextField _textAmount;

	HitPointsActionCard(DM dm, List<AbstractCreatureInPlay> creatures) {
		_dm = dm;
		_creatures = creatures;
	}

	protected abstract boolean isDamage();

	/**
	 * The creature dealing the change; null for the Judge.
	 */
	public final void assignMini(AbstractCreatureInPlay mini) {
		_mini = mini;
	}

	@Override
	protected JComponent buildCenter() {
		StringBuilder names = new StringBuilder();
		// Puts the separator before every name except the first, giving "A, B, C".
		for (AbstractCreatureInPlay ctr : _creatures)
			names.append(names.length() > 0 ? ", " : "").append(ctr.getName());

		_textAmount = D20LF.T.fieldNonNegInt("0", 16);
		_textAmount.addActionListener(ae -> clickOK());

		JComponent area = LAF.Area.clear(0, 4);
		area.add(D20LF.L.labelCommon_Left(names.toString()), BorderLayout.NORTH);
		area.add(D20LF.Pnl.labeled(isDamage() ? "Damage" : "Healing", _textAmount), BorderLayout.CENTER);
		return area;
	}

	@Override
	protected JComponent declareComponentToRequestFocus() {
		return _textAmount;
	}

	@Override
	protected JComponent[] buildCommands() {
		return new JComponent[] { accessOK(), buildCancel() };
	}

	@Override
	protected void commit() throws UserVisibleException {
		int amount;
		try {
			// An empty field or a number beyond int range fails to parse and is reported as a
			// user-visible error before any creature is changed.
			amount = Integer.parseInt(_textAmount.getText().trim());
		} catch (NumberFormatException nfe) {
			throw new UserVisibleException("The amount must be a whole number");
		}

		ArrayList<GameLogEntryToken> tokens = new ArrayList<GameLogEntryToken>();
		if (null != _mini)
			tokens.add(GameLogTokenFactory.buildCtr(_mini));
		else
			tokens.add(GameLogTokenFactory.buildText(_dm.accessUsername()));
		tokens.add(GameLogTokenFactory.buildText(isDamage() ? " deals " : " heals "));
		tokens.add(GameLogTokenFactory.buildText(Integer.toString(amount),
				GameLogColors.resolveHPDelta(isDamage() ? amount : -amount)));
		tokens.add(GameLogTokenFactory.buildText(isDamage() ? " damage to " : " hit points to "));

		boolean first = true;
		for (AbstractCreatureInPlay ctr : _creatures) {
			if (isDamage())
				ctr.getTemplate().hurt(amount);
			else
				ctr.getTemplate().heal(amount, false);

			// The first flag inserts ", " between target tokens, so three targets log as "A, B,
			// C".
			if (!first)
				tokens.add(GameLogTokenFactory.buildText(", "));
			tokens.add(GameLogTokenFactory.buildCtr(ctr));
			first = false;

			// Each creature gets its own animation, with the same sign as the log color: positive
			// for damage, negative for healing.
			MapAnimationFactory.playHPDelta(_dm, ctr.getUIN(), isDamage() ? amount : -amount);
		}
		tokens.add(GameLogTokenFactory.buildText("."));
		_dm.addToGameLog(new GameLogEntry(tokens, "Game Events"));

		// A different sound is played for damage and for healing, on the Judge's machine and the
		// Players'.
		_dm.playSoundOnGMandPCs(isDamage() ? (byte) 61 : (byte) 62);
		_dm.accessGameNative().notifyPopulationChanged();
		// Conditions are explained only after every creature has changed and the population has
		// been notified.
		for (AbstractCreatureInPlay ctr : _creatures)
			_dm.explainCreatureCondition(ctr);
		_dm.broadcastGame();
	}
}
