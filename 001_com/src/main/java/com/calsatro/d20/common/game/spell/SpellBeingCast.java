/*
 * Holds one spell cast: the spell, the class name whose spellcasting it draws on, optional
 * metadata, the caster's UIN and a decision ID. The caster is reached through a transient provider
 * built from the UIN. After construction or deserialization, call assignCaster and then
 * assignCreatureProvider_Caster before accessCaster or accessSpellcasting, which dereference that
 * provider.
 */
package com.calsatro.d20.common.game.spell;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.capability.CreatureCapability_SpellCaster;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.Provider_AbstractCreatureInPlay;
import com.calsatro.d20.common.game.Provider_CreatureByUIN;
import com.calsatro.d20.common.game.creatureclass.GenericCreatureClass;
import com.calsatro.d20.common.init.GenericInitModel;
import com.sengent.common.exception.ObjectNotFoundException;

import java.io.Serializable;

public final class SpellBeingCast implements Serializable {

	private static final long serialVersionUID = -7294791059539195782L;

	private final String _creatureClassName;
	private final GenericSpell _spell;
	private final Object _metadata;

	private long _casterUIN;
	/**
	 * Transient, so it is not serialized; assignCreatureProvider_Caster rebuilds it from
	 * _casterUIN.
	 */
	private transient Provider_AbstractCreatureInPlay _providerCasterCreature;

	private long _decisionID;

	public SpellBeingCast(String creatureClassName, GenericSpell spell) {
		this(creatureClassName, spell, null);
	}

	public SpellBeingCast(String creatureClassName, GenericSpell spell, Object metadata) {
		_creatureClassName = creatureClassName;
		_spell = spell;
		_metadata = metadata;
	}

	public void assignDecisionID(long id) {
		_decisionID = id;
	}

	public long accessDecisionID() {
		return _decisionID;
	}

	/**
	 * Zero means "no decision ID"; removeDecisionID resets the field to that value.
	 */
	public boolean hasDecisionID() {
		return _decisionID != 0;
	}

	public void removeDecisionID() {
		_decisionID = 0;
	}

	public void assignCaster(long casterUIN) {
		_casterUIN = casterUIN;
	}

	public long accessCasterUIN() {
		return _casterUIN;
	}

	public void assignCreatureProvider_Caster() {
		_providerCasterCreature = new Provider_CreatureByUIN(_casterUIN);
	}

	public AbstractCreatureInPlay accessCaster(GenericInitModel game) {
		return _providerCasterCreature.provideCreature(game);
	}

	public String accessCreatureClass() {
		return _creatureClassName;
	}

	public GenericSpell accessSpell() {
		return _spell;
	}

	public Object accessMetadata() {
		return _metadata;
	}

	public String resolveCastingMessage() {
		StringBuffer buf = new StringBuffer(" casts ");
		buf.append(_spell.accessName());
		return buf.toString();
	}

	/**
	 * Picks the caster's spellcasting source by class name. "Freeform" and "Item" select the
	 * template's special casting blocks. Any other non-null name is looked up among the caster's
	 * classes, and that lookup may throw ObjectNotFoundException. A null name falls back to
	 * freeform casting.
	 */
	public CreatureCapability_SpellCaster accessSpellcasting(GenericInitModel game) throws ObjectNotFoundException {
		CreatureTemplate template = accessCaster(game).getTemplate();
		if ("Freeform".equals(_creatureClassName))
			return template.getFreeformCasting();

		if( "Item".equals(_creatureClassName))
			return template.getItemCasting();
		
		if (null != _creatureClassName) {
			GenericCreatureClass creatureClass = template.getClasses().accessClass(_creatureClassName);
			return creatureClass.getSpellcasting();
		}

		return template.getFreeformCasting();
	}

	@Override
	public String toString() {
		return "Casting " + _spell.toString();
	}
}
