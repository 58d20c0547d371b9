package com.ralvavia.temp_extraction.plugin.feature.service.library.feature;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.StoredFeatureBehaviorReference;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.CreatureTemplate_Classes;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.creatureclass.GenericCreatureClass;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.exception.XMLException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FeatureBehaviorLibraryService_DM extends AbstractFeatureBehaviorLibraryService {
	private List<StoredFeatureBehaviorReference> references;

	/*
	 * Constructors.
	 */
	public FeatureBehaviorLibraryService_DM(DM dm) {
		super(dm);
		// Fills references and behaviors from the DM store, so the lists are never null after
		// construction.
		reloadFromStorage();
	}

	public void syncAllWithoutUpdateEffects() {
		//for each creature, read and sync it with the library
		//then send that creature to the channels to be read
		for (AbstractCreatureInPlay cip : ((DM) app).accessGameNative().getAllCreatures()) {
			// Rebuilds each creature's local behaviors from its traits, then sends that creature
			// to the channels.
			syncCreatureWithLibrary(cip.getTemplate());
			((DM) app).accessChannels().sendCreature((CreatureInPlay) cip);
		}
	}

	public void syncCreatureWithLibrary(CreatureTemplate c) {
		List<FeatureBehavior> behaviors = new ArrayList<>();

		for (FeatureTrigger trait : c.getTraits().values()) {
			behaviors.addAll(findBehaviorsForTrigger(trait));
		}

		// The container is cleared before it is replaced, so behaviors that no trait matches are
		// dropped.
		c.getLocalBehaviorsContainer().clear();
		c.getLocalBehaviorsContainer().setBehaviors(behaviors);
	}

	/**
	 * Restore transient class references when the first class has no class template.
	 */
	private void restoreClasses(CreatureTemplate creature) {
		final CreatureTemplate_Classes classes = creature.getClasses();
		if (!classes.accessClasses().isEmpty()
				&& ((GenericCreatureClass) classes.accessClasses().get(0)).accessClassTemplate() == null) {
			creature.restoreTransientReferences(app.accessBinder_CreatureClass());
		}
	}

	/**
	 * Push update out to all connected clients for the pre-existing feature.
	 */
	public void forcePushBehaviorToCreatures(FeatureBehavior featureBehavior) {
		//replace the behavior for this feature in every creature, then send the creature
		for (AbstractCreatureInPlay cip : ((DM) app).accessGameNative().getAllCreatures()) {
			// Only a creature that already has a behavior for the feature gets it replaced;
			// removing the old one before adding the new one keeps one entry per feature.
			if (cip.getTemplate().getLocalBehaviorsContainer().isContainsBehaviorFor(featureBehavior.getFeature())) {
				cip.getTemplate().getLocalBehaviorsContainer().removeBehaviorForFeature(featureBehavior.getFeature());
				cip.getTemplate().getLocalBehaviorsContainer().add(featureBehavior);
			}
			((DM) app).accessChannels().sendCreature((CreatureInPlay) cip);
		}
	}

	public void forcePushForAllFeatures() {
		//for each behavior in the library, push it to every creature
		for (FeatureBehavior fb : behaviors) {
			forcePushBehaviorToCreatures(fb);
		}

	}

	/**
	 * Return true when a behavior matching the supplied exists in this store.
	 */
	public boolean containsSameFeature(FeatureBehavior behavior) {
		for (final FeatureBehavior exist : behaviors) {
			if (exist.getFeature().compareNameLevelType(behavior.getFeature())) return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public FeatureBehavior copyInStorage(FeatureBehavior behavior) throws UserVisibleException {
		final FeatureBehavior newCopy = (FeatureBehavior) ObjectLibrary.deepCloneUsingSerialization(behavior);

		// The copy must get a unique name before it is stored. If it cannot, nothing is stored.
		if (generateUnusedName(newCopy)) {
			// The copy always starts disabled and editable, whatever the source's flags were.
			newCopy.setEnabled(false);
			newCopy.setEditable(true);
			addToStorage(newCopy);
			syncAllWithoutUpdateEffects();
			syncLibWithCommonData();
			return newCopy;
		}
		throw new UserVisibleException("Already exists");
	}

	public FeatureBehavior createFeatureBehaviorInStorage(String type) throws UserVisibleException {
		final FeatureBehavior behavior = buildDefaultBehavior(type);
		StoredFeatureBehaviorReference ref = new StoredFeatureBehaviorReference(behavior);

		if (generateUnusedName(behavior)) {
			((DM) app).addStoredFeatureBehavior(ref);
			behaviors.add(behavior);
			references.add(ref);
			syncAllWithoutUpdateEffects();
			syncLibWithCommonData();
			return behavior;
		}
		return null;
	}

	/**
	 * Rename the supplied item to a unique name.
	 * <p>
	 * Return FALSE when no unique name can be generated.
	 */
	private boolean generateUnusedName(FeatureBehavior behavior) {
		final String expectedName = behavior.getName();
		int t = 1;
		// Suffixes tried run from " 2" to " 999", always added to the original name. On failure
		// the name is left as "<name> 999".
		while (t++ < 1000) {
			behavior.setName(expectedName + " " + t);
			if (!containsSameFeature(behavior)) return true;
		}
		return false;
	}

	/*
	 * Persistence.
	 */
	@Override
	public List<FeatureBehavior> reloadFromStorage() {
		// On the first call both lists are created. After that they are cleared in place, so
		// outside holders of the list see the reload.
		if (references == null) {
			references = new ArrayList<>();
			behaviors = new ArrayList<>();
		} else {
			behaviors.clear();
			references.clear();
		}

		try {
			for (StoredFeatureBehaviorReference ref : ((DM) app).accessStoredFeatureBehavior()) {
				references.add(ref);
				// References and behaviors are filled in the same order, so index i in one matches
				// index i in the other.
				behaviors.add((FeatureBehavior) ref.accessObject());
			}
		} catch (XMLException | UserVisibleException | IOException e) { /* keep what was loaded */ }
		return behaviors;
	}

	@Override
	public void addToStorage(FeatureBehavior t) throws UserVisibleException {
		final StoredFeatureBehaviorReference ref = new StoredFeatureBehaviorReference(t);
		((DM) app).addStoredFeatureBehavior(ref);
		behaviors.add(t);
		references.add(ref);
		syncAllWithoutUpdateEffects();
		syncLibWithCommonData();
	}

	@Override
	public void deleteFromStorage(List<FeatureBehavior> deleteMes) throws IOException, XMLException {
		final List<StoredFeatureBehaviorReference> domedOnes = new ArrayList<>();

		for (final FeatureBehavior item : deleteMes) {
			// findReference can return null when the item is not among the loaded references, and
			// that null is added to the batch.
			StoredFeatureBehaviorReference doomedOne = findReference(item);
			domedOnes.add(doomedOne);
		}

		((DM) app).accessStoredObjManager().batchDeleteAndRemove("feature", domedOnes);
		syncAllWithoutUpdateEffects();
		syncLibWithCommonData();
	}

	public void toggleEnableInStorage(List<FeatureBehavior> collection) throws IOException, XMLException {
		for (final FeatureBehavior behave : collection) {
			// The flag is flipped on the live object before the commit, so the commit persists the
			// new state.
			behave.setEnabled(!behave.isEnabled());
			StoredFeatureBehaviorReference ref = findReference(behave);
			ref.commit(true);
		}
		syncAllWithoutUpdateEffects();
		syncLibWithCommonData();
	}

	@Override
	public void updateInStorage(FeatureBehavior target) throws IOException, XMLException {
		StoredFeatureBehaviorReference ref = findReference(target);
		// An imported feature is not the library's own object: it replaces the stored feature of
		// the same name, level and type.
		for (int i = 0; null == ref && i < references.size(); i++)
			if (references.get(i).accessObject().getFeature().compareNameLevelType(target.getFeature()))
				ref = references.get(i);
		ref.assignObject(target, true, true);
		syncAllWithoutUpdateEffects();
		syncLibWithCommonData();
	}

	public StoredFeatureBehaviorReference findReference(FeatureBehavior ourBehavior) throws IOException, XMLException {
		for (StoredFeatureBehaviorReference ref : references) {
			// Matches by equals against each reference's loaded object.
			if (ref.accessObject().equals(ourBehavior)) return ref;
		}
		return null;
	}

	@Override
	public void broadcastChanges() {
		((DM) app).broadcastGame();
	}

	@Override
	public void syncLibWithCommonData() {
		app.accessGame().accessFeatureLibraryCommonData().setBehaviors(behaviors);
	}

	@Override
	public void forceSyncWithCreatures(FeatureBehavior t, Set<GenericCreatureModel> creatures) {
	}

	@Override
	public void forceSyncWithDependentLibraries(FeatureBehavior behavior) {
	}

	@Override
	public void forceSyncItemsOnMap(FeatureBehavior behavior) {
	}

	@Override
	public void forceSyncAll() {
	}

	@Override
	public FeatureBehavior createInStorage() throws UserVisibleException {
		final FeatureBehavior behavior = buildDefaultBehavior();
		// The behavior and its reference are added to the local lists and to the DM store, and
		// the lists are not reloaded.
		behaviors.add(behavior);
		StoredFeatureBehaviorReference ref = new StoredFeatureBehaviorReference(behavior);
		references.add(ref);
		((DM) app).addStoredFeatureBehavior(ref);
		syncAllWithoutUpdateEffects();
		syncLibWithCommonData();
		return behavior;
	}

}
