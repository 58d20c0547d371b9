/*
 * Keeps an in-memory list of feature behaviors and builds default behaviors, usages and effects
 * from the game's feature library common data. Subclasses fill and replace the shared list, and
 * every lookup here scans it. Matching is by the feature's name, level and type, or by trigger
 * name for plain features. Export refuses encrypted behaviors, then writes through the inherited
 * XML exporter under a file name built from the behavior's name and group.
 */
package com.ralvavia.temp_extraction.plugin.feature.service.library.feature;

import com.ralvavia.temp_extraction.plugin.feature.model.Feature;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.ValueOrExpression;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectUseSave;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.ralvavia.temp_extraction.plugin.feature.model.usage.FeatureUsage;
import com.ralvavia.temp_extraction.plugin.feature.service.library.CommonRulesLibrary;
import com.ralvavia.temp_extraction.plugin.feature.service.xml.CommonXMLExporter;
import com.sengent.common.ObjectLibrary;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.Rules;
import com.sengent.common.control.exception.UserVisibleException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class AbstractFeatureBehaviorLibraryService extends CommonRulesLibrary<FeatureBehavior> {
	private static final String DEFAULT_NAME = "Feature";

	/**
	 * Lookups scan this list in order, so where a single behavior is returned the first match
	 * wins.
	 */
	protected List<FeatureBehavior> behaviors = new ArrayList<>();

	private CommonXMLExporter<FeatureBehavior> saver;

	/*
	 * Constructors.
	 */
	public AbstractFeatureBehaviorLibraryService(AbstractApp app) {
		super(app);
	}

	/*
	 * Access.
	 */
	public List<FeatureBehavior> getFeatureBehaviorList() {
		return behaviors;
	}

	/**
	 * Get all of the feature behaviors, filtered by the specified type.
	 */
	public List<FeatureBehavior> getFeatureBehaviorList(String type) {
		// A null type returns the live list itself, not a filtered copy, so changes made to it
		// reach the library.
		if (type == null) return getFeatureBehaviorList();

		final List<FeatureBehavior> res = new ArrayList<>();
		for (final FeatureBehavior behavior : getFeatureBehaviorList()) {
			if (behavior.getFeature().getFeatureType().equals(type)) {
				res.add(behavior);
			}
		}

		return res;
	}

	public List<FeatureBehavior> getClonedFeatureBehaviors() {
		return clone(behaviors);
	}

	/**
	 * Deep copy by serialization; the cast needs the list to be an ArrayList and every behavior to
	 * be serializable.
	 */
	private List<FeatureBehavior> clone(List<FeatureBehavior> behaviors) {
		return (List<FeatureBehavior>) ObjectLibrary.deepCloneUsingSerialization(
				(ArrayList<FeatureBehavior>) behaviors);
	}

	public List<FeatureBehavior> findBehaviorsForFeature(Feature feature) {
		final List<FeatureBehavior> list = new ArrayList<>();
		for (final FeatureBehavior behavior : behaviors) {
			if (behavior.getFeature().compareNameLevelType(feature)) list.add(behavior);
		}
		return list;
	}

	public List<FeatureBehavior> findBehaviorsForTrigger(FeatureTrigger trigger) {
		final List<FeatureBehavior> list = new ArrayList<>();
		for (final FeatureBehavior behavior : behaviors) {
			// Only behaviors whose feature type is DEFAULT_NAME ("Feature") and whose feature name
			// equals the trigger's name match.
			if (behavior.getFeature().getFeatureName().equals(trigger.getName())
					&& behavior.getFeature().getFeatureType().equals(DEFAULT_NAME))
				list.add(behavior);
		}
		return list;
	}

	/**
	 * Find behavior corresponding to the specified feature.
	 */
	public FeatureBehavior findBehaviorForFeature(Feature feature) {
		for (final FeatureBehavior behavior : behaviors) {
			if (behavior.getFeature().compareNameLevelType(feature)) return behavior;
		}
		return null;
	}

	/**
	 * Return true when the first behavior matching the feature is enabled.
	 */
	public boolean checkBehaviorEnabled(Feature feature) {
		final List<FeatureBehavior> behaviors = findBehaviorsForFeature(feature);
		// Returns on the first pass, so only the first matching behavior decides; no match gives
		// false.
		for (final FeatureBehavior behavior : behaviors) {
			return behavior.isEnabled();
		}
		return false;
	}

	/**
	 * Access a fresh default instance.
	 */
	public FeatureBehavior buildDefaultBehavior(String type) {
		final FeatureBehavior featureBehavior = new FeatureBehavior();

		// If the class lookup or instantiation throws, the exception is dropped and setFeature is
		// skipped.
		try {
			featureBehavior.setFeature(buildFeatureByType(type));
		} catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) { }

		// A new behavior starts in the current user's group: editable, unencrypted, disabled,
		// named after the type, with one default effect.
		featureBehavior.setGroup(app.accessUsername());
		featureBehavior.setFeatureUsage(buildDefaultUsage());
		featureBehavior.setEditable(true);
		featureBehavior.setEncrypted(false);
		featureBehavior.setEnabled(false);
		featureBehavior.setName(type);

		featureBehavior.getFeatureEffects().add(buildDefaultEffect());
		return featureBehavior;
	}

	/**
	 * Access a fresh default instance.
	 */
	public FeatureBehavior buildDefaultBehavior() {
		return buildDefaultBehavior(DEFAULT_NAME);
	}

	public FeatureUsage buildDefaultUsage() {
		final FeatureUsage usage = new FeatureUsage();
		// Takes the first usage name, so the common data must hold at least one.
		usage.setType((String) app.accessGame().accessFeatureLibraryCommonData().getUsageNames().get(0));
		usage.getPrimarySave().getSaveDC().setValueOrExpression(-1);
		usage.getSecondarySave().getSaveDC().setValueOrExpression(-1);

		try {
			// The instant duration is read from the rules by field name; if that lookup throws,
			// the literal "instant" is used.
			usage.setDurationMode((String) Rules.getInstance().getFieldValue("Rules.Duration.INSTANT"));
		} catch (final Exception e) {
			e.printStackTrace();
			usage.setDurationMode("instant");
		}

		usage.setMapTemplate(null);
		return usage;
	}

	public FeatureEffect buildDefaultEffect() {
		final FeatureEffect effect = new FeatureEffect();
		effect.setAction("Effect");
		effect.setActionType("None");
		effect.setStatuses(new HashSet<String>());
		effect.getStatuses().add("None");
		effect.setUseSave(FeatureEffectUseSave.None);
		effect.setTrigger(FeatureEffectTrigger.None);
		effect.setApplyImmediately(true);
		effect.setHealing(false);
		effect.setActionValue(new ValueOrExpression(0));
		return effect;
	}

	public Feature buildFeatureByType(String type) throws IllegalAccessException, InstantiationException, ClassNotFoundException {
		// Maps the type to a class name in the common data, then instantiates it reflectively,
		// which needs an accessible no-argument constructor.
		Class feature = Class.forName((String) app.accessGame().accessFeatureLibraryCommonData().getFeatureClasses().get(type));
		return (Feature) feature.newInstance();
	}

	@Override
	public void exportToDirectory(FeatureBehavior t, File location) throws UserVisibleException {
		String regex = "[^a-zA-Z0-9.-]";
		// Characters outside letters, digits, dot and hyphen become underscores; e.g. name "Fire
		// Bolt!" and group "dm 1" give "Fire_Bolt_-dm_1.xml".
		String fn = t.getName().replaceAll(regex, "_") + "-" + t.getGroup().replaceAll(regex, "_");
		File file = new File(location.getAbsoluteFile() + File.separator + fn + ".xml");
		exportToXML(t, file);
	}

	@Override
	public void exportToXML(FeatureBehavior t, File location) throws UserVisibleException {
		// Runs before any file is written; exportToDirectory also passes through this check.
		if (t.isEncrypted()) {
			throw new UserVisibleException("Locked Feature may not be exported. \nPlease deselect any features that are locked and try again.");
		}
		super.exportToXML(t, location);
	}
}
