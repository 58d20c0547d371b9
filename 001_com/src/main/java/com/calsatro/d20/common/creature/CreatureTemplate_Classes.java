/*
 * Stores a creature's classes in an insertion-ordered map keyed by class name, using null rather
 * than an empty map to mean no classes. After loading, restoreTransientReferences links each class
 * to a template from the binder, creating and registering a placeholder template when none is
 * found. BAB, hit die and level are computed by invoking named methods through Rules, with fixed
 * fallbacks of 0, "d8" and 0 when that call throws.
 */
package com.calsatro.d20.common.creature;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.game.creatureclass.CreatureClassBinder;
import com.calsatro.d20.common.game.creatureclass.CreatureClassNotInstalledException;
import com.calsatro.d20.common.game.creatureclass.CreatureClassTemplate;
import com.calsatro.d20.common.game.creatureclass.GenericCreatureClass;
import com.sengent.common.logging.LoggingManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CreatureTemplate_Classes implements Serializable {
	private static final long serialVersionUID = -8176243768465917016L;

	public static final String SORCEROR = "Sorceror";
	public static final String SORCERER = "Sorcerer";

	/**
	 * Null whenever the creature has no classes; each reader checks for null first.
	 */
	private LinkedHashMap<String, GenericCreatureClass> _mapClasses;

	/**
	 * Returns a new list on each call, so callers cannot change the map through it.
	 */
	public ArrayList<GenericCreatureClass> accessClasses() {
		if (_mapClasses != null)
			return new ArrayList<>(_mapClasses.values());
		else
			return new ArrayList<>();
	}

	/**
	 * An empty list resets the map to null. A later class whose name was already seen replaces the
	 * earlier one but keeps the earlier one's position in the order.
	 */
	public void assignClasses(List<GenericCreatureClass> classes) {
		if (classes.isEmpty()) {
			_mapClasses = null;
			return;
		}

		if (_mapClasses == null)
			_mapClasses = new LinkedHashMap<>();
		else
			_mapClasses.clear();

		for (GenericCreatureClass creatureClass : classes)
			_mapClasses.put(creatureClass.getName(), creatureClass);

		if (_mapClasses.isEmpty())
			_mapClasses = null;
	}

	public GenericCreatureClass accessClass(String name) {
		if (null != _mapClasses && !_mapClasses.isEmpty()) {
			GenericCreatureClass creatureClass = _mapClasses.get(name);
			if (creatureClass != null)
				return creatureClass;
		}

		return null;
	}

	public boolean hasClass(String className) {
		return null != _mapClasses && _mapClasses.containsKey(className);
	}

	public void restoreTransientReferences(CreatureClassBinder binderClasses) {
		// Iterates over the copy that accessClasses returns.
		for (Iterator<GenericCreatureClass> i = accessClasses().iterator(); i.hasNext(); ) {
			GenericCreatureClass creatureClass = i.next();

			try {
				String creatureClassName;
				// A class with a non-empty variant is looked up by its variant name, otherwise by
				// its own name.
				if (!creatureClass.getVariant().isEmpty()) {
					creatureClassName = creatureClass.getVariant();
				} else {
					creatureClassName = creatureClass.getName();
				}
				CreatureClassTemplate template = binderClasses.accessClass(creatureClassName);

				// Upgrade legacy templates with missing classes on the fly.
				if (null == template) {
					// The placeholder uses a d8 hit die, a factor of 1 and no saves or variants.
					// It is added to the binder so later lookups find it.
					byte[] saves = new byte[0];
					String[] variants = new String[0];
					String variantOfClass = "";
					template = new CreatureClassTemplate(creatureClassName, 1f, saves, "d8", variantOfClass, variants);
					binderClasses.addCreatureClassTemplate(template);
				}

				creatureClass.restoreTransientReferences(template);
			} catch (CreatureClassNotInstalledException ccnie) {
				// This path builds the placeholder from the class name, not from the variant.
				String creatureClassName = creatureClass.getName();

				byte[] saves = new byte[0];
				String[] variants = new String[0];
				String variantOfClass = "";
				CreatureClassTemplate template = new CreatureClassTemplate(creatureClassName, 1f, saves, "d8", variantOfClass, variants);

				binderClasses.addCreatureClassTemplate(template);
				creatureClass.restoreTransientReferences(template);
			} catch (Exception e) {
				LoggingManager.severe(CreatureTemplate_Classes.class, "Removing invalid class:" + creatureClass, e);
				i.remove();
			}
		}
	}

	private static Set<String> _missingTemplate = new HashSet<>();

	/**
	 * The app argument is ignored; both overloads delegate to Rules.
	 */
	public int resolveBAB(AbstractApp app, CreatureTemplate creature) {
		return resolveBAB(creature);
	}

	public int resolveBAB(CreatureTemplate creature) {
		int BAB = 0;
		try {
			// Any failure, including a null result that cannot be unboxed, prints the stack trace
			// and leaves 0.
			BAB = (Integer) Rules.getInstance().invokeMethod("Rules.CreatureClass.resolveBAB", creature);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return BAB;
	}

	public String resolveHitDie(AbstractApp app, CreatureTemplate creature) {
		// Stays "d8" when the Rules call throws.
		String hitDie = "d8";
		try {
			hitDie = (String) Rules.getInstance().invokeMethod("Rules.CreatureClass.resolveHitDie", creature);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hitDie;
	}

	public int resolveLevel() {
		int level = 0;
		try {
			// Passes the map itself, which is null when there are no classes.
			level = (Integer) Rules.getInstance().invokeMethod("Rules.CreatureClass.resolveLevel", _mapClasses);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return level;
	}

	/**
	 * Two instances match when both have no classes, or when both maps hold the same names with
	 * equal classes; map order is ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof CreatureTemplate_Classes) {
			CreatureTemplate_Classes other = (CreatureTemplate_Classes) o;
			if (null == _mapClasses) {
				return null == other._mapClasses;
			}

			if (null == other._mapClasses || other._mapClasses.size() != _mapClasses.size())
				return false;

			for (Map.Entry<String, GenericCreatureClass> entry : _mapClasses.entrySet()) {
				GenericCreatureClass otherClass = other._mapClasses.get(entry.getKey());

				if (null == otherClass)
					return false;

				if (!entry.getValue().equals(otherClass))
					return false;
			}

			return true;
		} else {
			return false;
		}
	}

	@Deprecated
	public void setClasses(LinkedHashMap<String, GenericCreatureClass> classes) {
		// Fixes the legacy "Sorceror" entry in the caller's map, changing both its key and its
		// class name, before adopting that map; the re-added entry moves to the end of the order.
		GenericCreatureClass legacySorcerer = classes.remove(SORCEROR);
		if (null != legacySorcerer) {
			legacySorcerer.setName(SORCERER);
			classes.put(SORCERER, legacySorcerer);
			LoggingManager.warn(CreatureTemplate_Classes.class, "Repairing legacy Sorceror typo");
		}

		_mapClasses = classes;
	}

	@Deprecated
	public LinkedHashMap<String, GenericCreatureClass> getClasses() {
		return _mapClasses;
	}
}
