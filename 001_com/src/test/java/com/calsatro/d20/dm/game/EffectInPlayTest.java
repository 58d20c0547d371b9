package com.calsatro.d20.dm.game;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.calsatro.d20.common.D20Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.CreatureTemplateFactory;
import com.calsatro.d20.common.creature.attack.DeclaredCreatureAttack;
import com.calsatro.d20.common.game.effect.EffectConstants;
import com.calsatro.d20.common.game.effect.EffectScoreModifier;
import com.calsatro.d20.common.game.skill.GenericSkill;

// Effects on a creature: their modifiers count while the effect lasts, and end with it.
class EffectInPlayTest {
	private GameModel _game;
	/**
	 * setUp builds a new game and Cleric for each test.
	 */
	private CreatureInPlay _ctr;

	@BeforeEach
	void setUp() {
		_game = new GameModel();
		_ctr = _game.addCreature(CreatureTemplateFactory.create("Cleric"), null, null, null, false);
		// The Will save the Bless test reads starts from a base of 2.
		_ctr.getTemplate().setSaveBase(D20Rules.Save.WILL, (byte) 2, true);
	}

	private void on(EffectInPlay... effects) {
		for (EffectInPlay e : effects)
			e.assignToTargets(Collections.singletonList(_ctr));
	}

	private static EffectScoreModifier mod(int value, int type) {
		EffectScoreModifier m = new EffectScoreModifier();
		m.setModifier(value);
		m.setType(type);
		return m;
	}

	@Test
	void blessCountsWhileItLastsAndIsGoneWhenCancelled() {
		CreatureTemplate template = _ctr.getTemplate();
		DeclaredCreatureAttack attack = new DeclaredCreatureAttack(template.getAttacks().get(0), 0, _ctr);
		// The baseline is read before any effect, so the checks hold whatever the template's
		// numbers are.
		int toHit = attack.resolveToHit(null);
		byte will = template.getSave(D20Rules.Save.WILL);

		EffectInPlay bless = new EffectInPlay("Bless", 10);
		bless.getEffectModifiers().getAttackModifiers().getToHitModifier().setModifier(1);
		bless.getEffectModifiers().getSavingThrowModifiers().accessWillSave().setModifier(2);
		on(bless);
		assertEquals(toHit + 1, attack.resolveToHit(null));
		assertEquals(will + 2, template.getSave(D20Rules.Save.WILL));

		bless.cancel(_game);
		assertFalse(_ctr.hasEffects());
		assertEquals(toHit, attack.resolveToHit(null));
		assertEquals(will, template.getSave(D20Rules.Save.WILL));
	}

	@Test
	void effectExpiresWhenItsRoundsRunOut() {
		EffectInPlay effect = new EffectInPlay("Haste", 2);
		on(effect);
		// One of the 2 rounds gone: the effect is still on.
		effect.decay(_game, 1);
		assertEquals(1, _ctr.getEffects().size());
		effect.decay(_game, 1);
		// Once the last effect ends, getEffects gives null, not an empty list.
		assertNull(_ctr.getEffects());
	}

	@Test
	void skillBonusesOfOneTypeDoNotStackButUntypedOnesDo() {
		GenericSkill spot = new GenericSkill("Spot", D20Rules.Ability.WIS, null);
		EffectInPlay a = new EffectInPlay("Luck A", 5), b = new EffectInPlay("Luck B", 5);
		a.getEffectModifiers().getSkillModifiers().assignModifier("Spot", mod(2, EffectConstants.TYPE_LUCK));
		b.getEffectModifiers().getSkillModifiers().assignModifier("Spot", mod(3, EffectConstants.TYPE_LUCK));
		on(a, b);
		// Luck +2 and luck +3 do not stack: only the higher, 3, counts.
		assertEquals(3, spot.getCurrentBonus(_ctr));

		EffectInPlay c = new EffectInPlay("Untyped", 5), d = new EffectInPlay("Untyped too", 5);
		c.getEffectModifiers().getSkillModifiers().assignModifier("Spot", mod(1, EffectConstants.TYPE_UNNAMED));
		d.getEffectModifiers().getSkillModifiers().assignModifier("Spot", mod(1, EffectConstants.TYPE_UNNAMED));
		on(c, d);
		// The two untyped +1s both add to the luck 3 still on: 3 + 1 + 1 = 5.
		assertEquals(5, spot.getCurrentBonus(_ctr));
	}

	@Test
	void temporaryHitPointsComeAndGoWithTheEffect() {
		CreatureTemplate template = _ctr.getTemplate();
		EffectInPlay aid = new EffectInPlay("Aid", 10);
		aid.getEffectModifiers().getHPModifiers().getTempHP().setModifier(8);
		on(aid);
		assertEquals(8, template.getHPTemp());
		template.hurt(3);
		aid.cancel(_game);
		// 8 temporary hit points, 3 of them lost to the hurt, and none left after the cancel.
		assertEquals(0, template.getHPTemp());
	}
}
