/*
 * Shows the damage side of an attack that has already hit. On construction it resolves and rolls
 * every damage entry of the declared attack and lays each out as a row, with the target's damage
 * reduction when the target is a creature. Confirming runs commit. It first builds the hit
 * description with updateGameLog_Hit. It then applies each damage as hurt or heal through
 * commitWhenTargetIsCreature while appending its text. Last it logs one "Attacks" entry, plays the
 * HP-change animation and broadcasts the game. When the attack is marked as a player's and players
 * are trusted, OK is clicked automatically after a delay.
 */
package com.calsatro.d20.dm.actioncard;

import com.calsatro.common.threading.SafeRunnable;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.actioncard.ActionCard;
import com.calsatro.d20.common.actioncard.CardRow_RowVsRow;
import com.calsatro.d20.common.actioncard.PagedRowsArea;
import com.calsatro.d20.common.creature.CreatureDamageReduction;
import com.calsatro.d20.common.creature.attack.CreatureAttackDamage;
import com.calsatro.d20.common.creature.attack.DeclaredCreatureAttack;
import com.calsatro.d20.common.creature.attack.ResolvedCreatureAttack;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.gamelog.GameLogColors;
import com.calsatro.d20.common.gamelog.GameLogEntry;
import com.calsatro.d20.common.gamelog.GameLogEntryToken;
import com.calsatro.d20.common.gamelog.GameLogEntryToken_Dice;
import com.calsatro.d20.common.gamelog.GameLogTokenFactory;
import com.calsatro.d20.common.map.animation.MapAnimationFactory;
import com.calsatro.d20.common.target.Target_Abstract;
import com.calsatro.d20.common.target.Target_CreatureInPlay;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.laf.TimerWithCancelLogic;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

public final class ResolveDamageCard extends ActionCard {
	/**
	 * Passed to the paged damage area as its row count.
	 */
	private static final int NUM_ROWS = 5;
	private final DM _dm;

	private final CardRow_RowVsRow _rowActors;
	private final PagedRowsArea _rowsDamage;
	private final ArrayList<CreatureAttackDamage> _damages;
	private final ResolvedCreatureAttack _attack;

	public ResolveDamageCard(DM game, ResolvedCreatureAttack attack) {
		_dm = game;

		_rowActors = new CardRow_RowVsRow(_dm);
		_rowsDamage = new PagedRowsArea(NUM_ROWS);
		_damages = new ArrayList<CreatureAttackDamage>();

		_attack = attack;
		ResolveAttackCard.assignAttackActors(_dm, _attack.getAttack(), _rowActors);
		_damages.clear();
		// Each damage is rolled once here against the resolved attack; the rows built below and
		// commit both read these same damage objects.
		_damages.addAll(attack.getAttack().resolveDamages(_dm));

		for (CreatureAttackDamage damage : _damages) {
			damage.rollRawDamage(attack);
		}

		Target_Abstract target = _attack.getAttack().getTarget();
		// DR is null for a non-creature target, and every row is given the same DR.
		CreatureDamageReduction DR = target instanceof Target_CreatureInPlay ? ((Target_CreatureInPlay) target).getTemplate().getDR() : null;

		ArrayList<JComponent> damages = new ArrayList<JComponent>(_damages.size());
		for (CreatureAttackDamage dmg : _damages) {
			CardRow_AttackDamage row = new CardRow_AttackDamage(_dm);
			row.assignDamage(dmg, DR);
			damages.add(row);
		}

		_rowsDamage.assignRows(damages);
	}

	@Override
	protected void onPostBuildContent() {
		// Trusted players' damage is committed automatically after the configured delay
		if (_attack.getAttack().isMarkedPlayer() && _dm.accessPreferences().arePlayersTrusted())
			new TimerWithCancelLogic(accessView().blocker(), "Resolving Damage", new SafeRunnable("ResolveDamage") {
				@Override
				protected void safeRun() {
					// Returns early when the card reports itself obsolete, so a late timer does
					// not click OK; the delay preference is in seconds, hence the multiplication
					// by 1000 for the timer.
					if (isObsolete())
						return;

					accessOK().doClick();
				}
			}, _dm.accessPreferences().peekTrustedPlayerDelay() * 1000);
	}

	@Override
	protected JComponent[] buildCommands() {
		return new JComponent[] { accessOK() };
	}

	@Override
	protected JComponent buildCenter() {
		JPanel area = LAF.Area.clear();

		area.add(_rowActors, BorderLayout.NORTH);
		area.add(_rowsDamage, BorderLayout.CENTER);

		return area;
	}

	@Override
	protected void commit() throws UserVisibleException {
		ArrayList<GameLogEntryToken> tokens = updateGameLog_Hit();

		boolean isFirstDamage = true;
		Target_Abstract target = _attack.getAttack().getTarget();
		int totalDamageDealt = 0;
		// Disabled damages count as 0. The first damage is always applied and logged. Later ones
		// are joined with " plus ", except a later damage with a Critical quality that came to 0,
		// which is skipped. For example 7, a critical 0 and 4 log "7 damage (...) plus 4 damage
		// (...)" and total 11.
		for (CreatureAttackDamage damage : _damages) {
			final int damageDealt = damage.isEnabled() ? damage.accessFinalDamage() : 0;
			totalDamageDealt += damageDealt;

			if (!isFirstDamage) {
				if (damage.hasQuality("Critical") || damage.hasQuality("critical")) {
					if (damageDealt != 0) {
						tokens.add(GameLogTokenFactory.buildText(" plus "));
						commitWhenTargetIsCreature(tokens, damage, target, damageDealt);
					}
				} else {
					tokens.add(GameLogTokenFactory.buildText(" plus "));
					commitWhenTargetIsCreature(tokens, damage, target, damageDealt);
				}
			} else {
				commitWhenTargetIsCreature(tokens, damage, target, damageDealt);
			}
			isFirstDamage = false;
		}

		// The animation shows the summed total, so healing rows reduce it: 7 damage and 3 healing
		// play as 4.
		if (target instanceof Target_CreatureInPlay) {
			final Target_CreatureInPlay targetCreature = (Target_CreatureInPlay) target;
			_dm.accessGameNative().notifyPopulationChanged();

			MapAnimationFactory.playHPDelta(_dm, targetCreature.getUIN(), totalDamageDealt);
		}

		// The closing period ends the sentence begun by updateGameLog_Hit, which stops at " for ".
		tokens.add(GameLogTokenFactory.buildText("."));
		_dm.addToGameLog(new GameLogEntry(tokens, "Attacks"));

		if (target instanceof Target_CreatureInPlay)
			_dm.explainCreatureCondition(((Target_CreatureInPlay) target).accessTarget());

		_dm.broadcastGame();
	}

	/**
	 * Zero or positive values hurt a creature target and are logged as damage; negative values
	 * heal it by their magnitude and are logged as healing, so -5 logs "5 healing". Non-creature
	 * targets get only the log text and sound.
	 */
	private void commitWhenTargetIsCreature(ArrayList<GameLogEntryToken> tokens, CreatureAttackDamage damage, Target_Abstract target, int damageDealt) {
		final GameLogColors textColor = GameLogColors.resolveHPDelta(damageDealt);
		if (damageDealt >= 0) {
			if (target instanceof Target_CreatureInPlay)
				((Target_CreatureInPlay) target).accessTarget().getTemplate().hurt(damageDealt);
			tokens.add(GameLogTokenFactory.buildText(Integer.toString(damageDealt), textColor));
			tokens.add(GameLogTokenFactory.buildText(" damage"));
			tokens.add(GameLogTokenFactory.buildTextSmall(" (" + damage.formatDescription() + ")"));

			// damage sound
			_dm.playSoundOnGMandPCs((byte) 61);
		} else {
			if (target instanceof Target_CreatureInPlay)
				((Target_CreatureInPlay) target).accessTarget().getTemplate().heal(-damageDealt, false);
			tokens.add(GameLogTokenFactory.buildText(Integer.toString(-damageDealt), textColor));
			tokens.add(GameLogTokenFactory.buildText(" healing"));
			tokens.add(GameLogTokenFactory.buildTextSmall(" (" + damage.formatDescription() + ")"));

			// healing sound
			_dm.playSoundOnGMandPCs((byte) 62);

		}
	}

	/**
	 * Builds the sentence up to "... hits <target> with <attack> for ", leaving commit to append
	 * the amounts; rolls are public when the attack is a player's or the DM shows rolls.
	 */
	private ArrayList<GameLogEntryToken> updateGameLog_Hit() {
		DeclaredCreatureAttack declaredAttack = _attack.getAttack();
		AbstractCreatureInPlay attacker = declaredAttack.getAttacker();

		boolean isFlank = _attack.getAttack().getOptions().isFlank();
		boolean useAD = false;
		useAD = _dm.accessPreferences().accessBoolean("useAD");

		ArrayList<GameLogEntryToken> tokens = new ArrayList<GameLogEntryToken>();

		tokens.add(GameLogTokenFactory.buildCtr(declaredAttack.getAttacker()));
		tokens.add(GameLogTokenFactory.buildText(" vs. " + declaredAttack.resolveDefense(_dm)));
		tokens.add(GameLogTokenFactory.buildText(" rolls "));

		boolean isPublic = _attack.getAttack().isMarkedPlayer() || _dm.showRolls();
		tokens.add(GameLogTokenFactory.DiceRolls.d20(_attack.getHitRoll(), attacker, isPublic));

		int total = _attack.getAttack().resolveToHit(_dm);
		// With flanking and the useAD preference, both d20s are shown with their totals, and the
		// flag on the two total tokens comes from comparing them: to-hit 5 with rolls 12 and 15
		// gives 17 flagged true and 20 flagged false.
		if (isFlank && useAD) {
			int[] rolls = new int[2];
			rolls[0] = total + _attack.getHitRoll();
			rolls[1] = total + _attack.getCritRoll();
			boolean high = rolls[0] <= rolls[1];

			tokens.add(GameLogTokenFactory.buildText(" "));
			tokens.add(GameLogTokenFactory.DiceRolls.d20(_attack.getCritRoll(), attacker, isPublic));
			tokens.add(GameLogTokenFactory.buildText(" for a "));
			tokens.add(new GameLogEntryToken_Dice(rolls[0], isPublic, high));
			tokens.add(GameLogTokenFactory.buildText(" and "));
			tokens.add(new GameLogEntryToken_Dice(rolls[1], isPublic, !high));

			if (_attack.isCrit())
				tokens.add(GameLogTokenFactory.buildText("; CRITS "));
			else
				tokens.add(GameLogTokenFactory.buildText("; hits "));
		} else {
			// Otherwise a crit adds the crit roll to the to-hit value, while a threat that did not
			// crit shows the second d20 but totals the hit roll: to-hit 5, hit roll 19 and crit
			// roll 8 on such a threat show both dice and a total of 24.
			if (_attack.isCrit()) {
				tokens.add(GameLogTokenFactory.buildText(" "));
				tokens.add(GameLogTokenFactory.DiceRolls.d20(_attack.getCritRoll(), attacker, isPublic));
				tokens.add(GameLogTokenFactory.buildText(" for a "));

				total += _attack.getCritRoll();
				tokens.add(GameLogTokenFactory.buildText(String.valueOf(total), GameLogColors.DIE_TOTAL));
				tokens.add(GameLogTokenFactory.buildText("; CRITS "));
			} else {
				if (_attack.isThreat()) {
					tokens.add(GameLogTokenFactory.buildText(" "));
					tokens.add(GameLogTokenFactory.DiceRolls.d20(_attack.getCritRoll(), attacker, isPublic));
				}
				tokens.add(GameLogTokenFactory.buildText(" for a "));

				total += _attack.getHitRoll();
				tokens.add(GameLogTokenFactory.buildText(String.valueOf(total), GameLogColors.DIE_TOTAL));
				tokens.add(GameLogTokenFactory.buildText("; hits "));
			}
		}

		// Creature targets get a creature token; others use their declared name.
		Target_Abstract target = declaredAttack.getTarget();
		if (target instanceof Target_CreatureInPlay)
			tokens.add(GameLogTokenFactory.buildCtr(((Target_CreatureInPlay) target).accessTarget()));
		else
			tokens.add(GameLogTokenFactory.buildText(target.declareName()));

		tokens.add(GameLogTokenFactory.buildText(" with "));
		tokens.add(GameLogTokenFactory.buildText(declaredAttack.formatName()));
		tokens.add(GameLogTokenFactory.buildText(" for "));

		return tokens;
	}

	@Override
	public String defineTitle() {
		return "Resolve Damage";
	}
}
