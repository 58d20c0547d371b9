/*
 * Holds a stored reference to a CreatureTemplate and keeps its own copies of the template's name,
 * module name, image ID, team, CR and encryption flag, so these can be read from the reference
 * itself. assignTemplate first strips runtime targeting state from the template's equipped
 * effects, then stores the template and copies those fields. syncWithTemplate reads the stored
 * object back through accessObject and runs assignTemplate again. The setters change only the
 * copies, which can then differ from the template until the next assign or sync.
 */
package com.calsatro.d20.dm.creature;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.storedobject.StoredObjectRef;
import com.sengent.common.exception.XMLException;

import java.io.IOException;

public class StoredCreatureTemplateReference extends StoredObjectRef<CreatureTemplate> {
	private short _imageID;
	
	private String _creatureName;
	
	private String _creatureModuleName;
	
	private String _cr;
	
	private byte _team;

	public StoredCreatureTemplateReference(CreatureTemplate template) {
		super();
		assignTemplate(template);
	}

	public void setImageID(short imageID) {
		_imageID = imageID;
	}

	public short getImageID() {
		return _imageID;
	}

	public void setCreatureName(String creatureName) {
		_creatureName = creatureName;
	}

	public String getCreatureName() {
		return _creatureName;
	}
	
	public void setCreatureModuleName(String moduleName) {
		_creatureModuleName = moduleName;
	}
	
	public String getCreatureCR() {
		return _cr;
	}
	
	public void setCreatureCR(String cr) {
		_cr = cr;
	}
	
	public String getCreatureModuleName() {
		return _creatureModuleName;
	}

	public void setTeam(byte team) {
		this._team = team;
	}

	public byte getTeam() {
		return _team;
	}

	/**
	 * This changes the passed template itself: every equipped behavior in progress loses its
	 * targets, impact data and caster, and every effect in progress loses its targets and
	 * triggered targets.
	 */
	public void assignTemplate(CreatureTemplate template) {
		if (!template.getStashForEquippedEffects().isEmpty()) {
			template.getStashForEquippedEffects().forEach(appliedFeatureBehavior -> {
				appliedFeatureBehavior.getFeatureBehaviorInProgress().assignTargets(null);
				appliedFeatureBehavior.getFeatureBehaviorInProgress().getImpactDataMap().clear();
				appliedFeatureBehavior.getFeatureBehaviorInProgress().setCaster(null);
				
				appliedFeatureBehavior.getFeatureBehaviorInProgress().getEffectInProgresses().forEach(featureEffectInProgress -> {
					featureEffectInProgress.setTargets(null);
					featureEffectInProgress.setTriggeredTargets(null);
				});
			});
		}

		assignObject(template);
		
		_creatureName = template.getName();
		_creatureModuleName = template.getModuleName();
		_imageID = template.getImageID();
		_team = template.getTeam();
		_cr = template.getCR();
		setEncrypted(template.shouldBeEncrypted());
	}

	public void syncWithTemplate() throws IOException, XMLException {
		assignTemplate(accessObject());
	}

	/**
	 * Leaves every copied field at null or zero until assignTemplate or the setters fill it.
	 */
	@Deprecated
	public StoredCreatureTemplateReference() {
		super();
	}
}
