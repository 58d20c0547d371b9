/*
 * Builds a table of named renderers that each write one part of a creature template into an
 * HTMLBuilder, such as name, hit points, classes, skills, feats, items, attacks, armor class and
 * per-id ability scores and saves. The constructor makes one instance of each inner strategy, adds
 * ability and save strategies per id from the rules' ability id array, and stores them all in a
 * map under each strategy's defineKey(). Strategies read only the template given to parse, plus
 * the enclosing app for units, skills, BAB and attack formatting. Ability, save and size names
 * come from reflective Rules lookups that print a stack trace and yield an empty string on
 * failure.
 */
package com.calsatro.d20.common.print;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.attack.DeclaredCreatureAttack;
import com.calsatro.d20.common.game.PublicCreatureInPlay;
import com.calsatro.d20.common.game.PublicEffectInPlay;
import com.calsatro.d20.common.game.creatureclass.GenericCreatureClass;
import com.calsatro.d20.common.game.effect.EffectModifierAC;
import com.calsatro.d20.common.game.feat.GenericFeat;
import com.calsatro.d20.common.game.skill.GenericSkill;
import com.calsatro.d20.common.game.skill.SkillBinder;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.common.rules.ArmorClassModifiers;
import com.calsatro.lf.HTMLBuilder;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.logging.LoggingManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PrinterContent {
	
	public static final String ER = "${ER}";
	
	/**
	 * Lookup from each strategy's defineKey() to the strategy; filled once in the constructor.
	 */
	private final Map<String, CreaturePrintStrategy> _strategy;
	/**
	 * Enclosing app used by the inner strategies for unit formatting, the skill binder, BAB and
	 * attack formatting.
	 */
	private final AbstractApp _app;
	
	
	public PrinterContent(AbstractApp abstractApp) {
		_app = abstractApp;
		
		List<CreaturePrintStrategy> strategies = new ArrayList<CreaturePrintStrategy>();
		
		strategies.add(new PrintHP());
		strategies.add(new PrintName());
		strategies.add(new PrintCreatureLevel());
		strategies.add(new PrintDescription());
		strategies.add(new PrintMaxHP());
		strategies.add(new PrintNotes());
		strategies.add(new PrintCreatureClass());
		strategies.add(new PrintAttacks());
		strategies.add(new PrintCreatureSize());
		strategies.add(new PrintMovement());
		strategies.add(new PrintBAB());
		strategies.add(new PrintSkills());
		strategies.add(new PrintFeats());
		strategies.add(new PrintItems());
		strategies.add(new PrintACNormal());
		strategies.add(new PrintACTouch());
		strategies.add(new PrintACFlat());
		strategies.add(new PrintACDetail());
		strategies.add(new PrintER());
		
		// Starts as an empty array so that if the reflective lookup throws, both id loops below
		// run zero times and no ability or save strategies are added.
		byte[] IDS = new byte[0];
		try {
			IDS = (byte[]) Rules.getInstance().getFieldValue("Rules.Ability.IDS");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Counts down from length-1 to 0; with six ids this adds abilities 5, 4, 3, 2, 1, 0.
		byte id = (byte) IDS.length;
		while (id-- > 0) strategies.add(new PrintAbility(id));
		
		// The save strategies are counted from the ability id array as well, but only ids whose
		// save name resolves get a save strategy.
		id = (byte) IDS.length;
		while (id-- > 0) {
			PrintSave save = new PrintSave(id);
			if (save.key().length() > 0) strategies.add(save);
		}
		
		// Filled after all strategies exist; if two strategies report the same key, the one added
		// later replaces the earlier one.
		_strategy = new HashMap<String, CreaturePrintStrategy>();
		
		for (CreaturePrintStrategy strategy : strategies)
			_strategy.put(strategy.defineKey(), strategy);
	}

	public Map<String, CreaturePrintStrategy> getStrategies() {
		// Returns the live map itself, so changes made by a caller affect this instance.
		return _strategy;
	}

	
	private class PrintName extends CreaturePrintStrategyAbstract {

		@Override
		protected String key() { return "NAME"; }

		@Override
		protected void parse(HTMLBuilder val, CreatureTemplate template) {
			val.append(template.getName());
		}
		
	}
	
	private class PrintHP extends CreaturePrintStrategyAbstract {

		@Override
		protected void parse(HTMLBuilder val, CreatureTemplate template) {
			val.append(template.getHP());
		}
		
		@Override
		protected String key() { return "HP"; }
		
	}
	
	private class PrintDescription extends CreaturePrintStrategyAbstract {

		@Override
		protected String key() { return "DESCRIPTION"; }

		@Override
		protected void parse(HTMLBuilder val, CreatureTemplate template) {
			val.newLineToBR(template.getDescription());
		}
		
	}
	
	private class PrintMaxHP extends CreaturePrintStrategyAbstract {

		@Override
		protected String key() { return "MAXHP"; }

		@Override
		protected void parse(HTMLBuilder val, CreatureTemplate template) {
			val.append(template.getHPMax());
		}
		
	}
	
	private class PrintNotes extends CreaturePrintStrategyAbstract {

		@Override
		protected String key() { return "NOTES"; }

		@Override
		protected void parse(HTMLBuilder val, CreatureTemplate template) {
			val.newLineToBR(template.getNotes());
		}
		
	}
	
	private class PrintAbility extends CreaturePrintStrategyAbstract {
		
		private final byte _id;
		
		private PrintAbility(byte id) { this._id = id; }
		
		/**
		 * The key is the rule-defined ability name for this id, looked up on every call.
		 */
		@Override
		protected final String key() { 
			String retv="";
			try { retv = (String) Rules.getInstance().invokeMethod("Rules.Ability.getName", this._id); } catch(Exception shouldnothappen) { shouldnothappen.printStackTrace(); };
			return retv;
		}
		
		@Override
		protected final void parse(HTMLBuilder val, CreatureTemplate template) {
			byte ability = template.getAbilityScore(this._id);
			// -127 marks a missing ability score
			if (ability != -127)
				val.append((short) ability);
			else
				val.append("-");
		}
	}

	/**
	 * Renders the save for one id with withPlus; its key is the rule-defined save name, and the
	 * constructor drops any save whose name comes back empty.
	 */
	private class PrintSave extends CreaturePrintStrategyAbstract {
		
		private final byte _id;
		
		private PrintSave(byte id) {this._id=id;}
		
		@Override
		protected void parse(HTMLBuilder val, CreatureTemplate template) {
			val.withPlus(template.getSave(this._id));
		}

		@Override
		protected String key() { 
			String retv="";
			try { retv = (String) Rules.getInstance().invokeMethod("Rules.Save.getName", this._id); } catch(Exception shouldnothappen) { shouldnothappen.printStackTrace(); };
			return retv;
		}
		
	}
	
	private class PrintCreatureSize extends CreaturePrintStrategyAbstract {

		@Override
		protected String key() { return "SIZE"; }

		@Override
		protected void parse(HTMLBuilder val, CreatureTemplate template) {
			String size="";
			// Maps the template's size code to its rule-defined name; on failure an empty string
			// is appended.
			try { size = (String) Rules.getInstance().invokeMethod("Rules.Size.getName", template.getSize());
			} catch(Exception shouldnot){shouldnot.printStackTrace();};
			
			val.append(size);
		}
		
	}
	
	
	private class PrintMovement extends CreaturePrintStrategyAbstract {

		@Override
		protected String key() { return "MOVEMENT"; }

		@Override
		protected void parse(HTMLBuilder val, CreatureTemplate template) {
			// Speed comes from the legacy speed entry and is converted to display text by the
			// app's unit formatting.
			val.append(PrinterContent.this._app.formatUnits(
					template.accessSpeeds().accessLegacySpeed() ));
		}
		
	}
	
	private class PrintBAB extends CreaturePrintStrategyAbstract {

		@Override
		protected String key() { return "BAB"; }

		@Override
		protected void parse(HTMLBuilder val, CreatureTemplate template) {
			// BAB is resolved by the creature's class list with the app and template, not read as
			// a stored value.
			val.append(
					template.getClasses().resolveBAB(PrinterContent.this._app, template) );
		}
		
	}
	
	private class PrintItems extends CreaturePrintStrategyAbstract {

		@Override
		protected String key() { return "ITEMS"; }

		@Override
		protected void parse(HTMLBuilder val, CreatureTemplate template) {
			// Item names are joined with ", " placed only between items, so items A, B, C print as
			// "A, B, C" and no items print nothing.
			Iterator<ItemTemplate> i = template.getItems().accessItems().iterator();
			
			while(i.hasNext()) {
				ItemTemplate item = i.next();
				
				val.append(item.getName());
				if (i.hasNext()) val.append(", ");
				
			}
		}
		
	}
	
	private class PrintFeats extends CreaturePrintStrategyAbstract {

		@Override
		protected String key() { return "FEATS"; }

		@Override
		protected void parse(HTMLBuilder val, CreatureTemplate template) {
			// A null or empty feat array writes nothing; otherwise feats are sorted by name and
			// joined with ", ".
			GenericFeat[] featsKnown = template.getFeats().getFeats();
			if( null != featsKnown && featsKnown.length > 0) {
				Arrays.sort(featsKnown, new GenericFeat.ByNameComparator());
				
				for (int i = 0; i < featsKnown.length; i++) {
					if (0 != i) val.append(", ");
					val.append(featsKnown[i].toString());
				}
			}
		}
		
	}
	
	private class PrintSkills extends CreaturePrintStrategyAbstract {

		@Override
		protected String key() { return "SKILLS"; }

		@Override
		protected void parse(HTMLBuilder val, CreatureTemplate template) {
			// Skills are checked against the app's skill binder; names it does not know are logged
			// and skipped rather than printed.
			SkillBinder binder = PrinterContent.this._app.accessBinder_Skill();
			
			GenericSkill[] rankedSkills = template.getSkills().getSkills();
			if (rankedSkills != null) {
				int numSkills = rankedSkills.length;
				
				for (int i = 0; i<numSkills; i++) {
					String skillName = rankedSkills[i].getName();
					if (binder.hasSkill(skillName)) {
						// The separator depends on whether the builder already holds any text, not
						// on the loop index, so a skipped first skill leaves no leading comma.
						if (!val.isEmpty()) val.append(", ");
						val.append(skillName).space();
						val.withPlus(rankedSkills[i].getCurrentBonus(template));
					} else
						LoggingManager.warn(PrintSkills.class, "Dropping unrecognized skill: "+skillName);
				}
			}
		}
		
	}
	
	private class PrintCreatureClass extends CreaturePrintStrategyAbstract {

		@Override
		protected String key() { return "CLASS"; }

		@Override
		protected void parse(HTMLBuilder val, CreatureTemplate template) {
			// Class names are joined with '/', in the same iteration order PrintCreatureLevel
			// uses, so positions in the two outputs line up.
			Iterator<GenericCreatureClass> i = template.getClasses().accessClasses().iterator();
			
			while(i.hasNext()) {
				val.append(i.next().getName());		
				if (i.hasNext()) val.append('/'); 
			}
		}
		
	}
	
	private class PrintCreatureLevel extends CreaturePrintStrategyAbstract {

		@Override
		protected String key() { return "LEVEL"; }

		@Override
		protected void parse(HTMLBuilder val, CreatureTemplate template) {
			Iterator<GenericCreatureClass> i = template.getClasses().accessClasses().iterator();
			
			while(i.hasNext()) {
				// Levels are joined with '/' in class order; two classes at levels 3 and 2 print
				// "3/2".
				val.append((short)i.next().getLevel());
				
				if (i.hasNext()) val.append('/');
			}
			
		}
		
	}
	
	private class PrintAttacks extends CreaturePrintStrategyAbstract {

		@SuppressWarnings ("unchecked")
		public void parse(HTMLBuilder val, CreatureTemplate template) {

			// Wraps the template in a play-state creature with empty lists so attacks can be
			// resolved through the same path used in play.
			PublicCreatureInPlay ctr = new PublicCreatureInPlay(0, template, new ArrayList<PublicEffectInPlay>(), new ArrayList(), true);

			val.ulOn();
			// Each attack becomes one list item: to-hit in bold, then the name, then damage in
			// italics.
			for (DeclaredCreatureAttack attack : ctr.resolveAllAttacks(_app)) {
				val.li().bold(attack.formatToHit(_app));
				val.space().append(attack.formatName()).space().italic( attack.formatDamage(_app));
			}
			val.ulOff();
		}

		@Override
		protected String key() {
			return "ATTACKS";
		}

	}

	
	
	/**
	 * Returns mod as text, prefixed with '*' when it differs from raw; mod 15 with raw 13 gives
	 * "*15", and mod 13 with raw 13 gives "13".
	 */
	private static String getAC(String smallKey, int mod, int raw) {
		String result="";
		
		result = Integer.toString(raw);
		result += Integer.toString(mod - raw);
		
		StringBuilder ac = new StringBuilder();
		ac.append(PrinterContent.withStar(mod, mod != raw));
		
		return ac.toString();
	}
	
	/**
	 * Shared armor class renderer; subclasses choose which modified/raw pair to read.
	 */
	private abstract class PrintACAbstract extends CreaturePrintStrategyAbstract {

		protected abstract int modified( ArmorClassModifiers ACMods );
		protected abstract int raw( ArmorClassModifiers ACMods );

		@Override
		protected final void parse(HTMLBuilder val, CreatureTemplate template) {
			// A fresh modifier set is built from the template on every parse, so the output
			// reflects the template at call time.
			ArmorClassModifiers ACMods = new ArmorClassModifiers(template, new EffectModifierAC());
			
			int modified = modified( ACMods );
			int raw = raw( ACMods );
			
			// A '*' marks a value changed by modifiers; raw 14 and modified 16 print "*16".
			if (modified != raw) val.append('*');
			val.append( modified );
		}
		
	}
	
	private class PrintACNormal extends PrintACAbstract {
		
		@Override
		protected String key() { return "AC_NORMAL"; }

		protected int modified( ArmorClassModifiers ACMods ) {
			return ACMods.resolveNormal_Modified();
		}
		
		protected int raw( ArmorClassModifiers ACMods ) {
			return ACMods.resolveNormal_Raw();
		}
	}
	
	private class PrintACTouch extends PrintACAbstract {
		
		@Override
		protected String key() { return "AC_TOUCH"; }

		protected int modified( ArmorClassModifiers ACMods ) {
			return ACMods.resolveTouch_Modified();
		}
		
		protected int raw( ArmorClassModifiers ACMods ) {
			return ACMods.resolveTouch_Raw();
		}
	}
	
	private class PrintACFlat extends PrintACAbstract {
		
		@Override
		protected String key() { return "AC_FLAT"; }

		protected int modified( ArmorClassModifiers ACMods ) {
			return ACMods.resolveFlat_Modified();
		}
		
		protected int raw( ArmorClassModifiers ACMods ) {
			return ACMods.resolveFlat_Raw();
		}
	}
	
	/**
	 * Lists the nonzero armor class modifiers by type, or "no modifiers" when none apply.
	 */
	private class PrintACDetail extends CreaturePrintStrategyAbstract {

		@Override
		protected String key() { return "AC_DETAILS"; }

		@Override
		protected void parse(HTMLBuilder val, CreatureTemplate template) {
			ArmorClassModifiers ACMods = new ArmorClassModifiers(template, new EffectModifierAC());
			
			val.append(getACMods( ACMods ));
		}

		private String getACMods( ArmorClassModifiers ACMods ) {
			
			ArrayList<String> mods = new ArrayList<String>();
			
			// Call to drive summary count
			ACMods.resolveNormal_Modified(); 
			
			// The order of these calls fixes the order of the parts in the printed list.
			addIfNonZero(ACMods.accessSize(), mods, "size");
			addIfNonZero(ACMods.accessDex(), mods, "Dex");
			addIfNonZero(ACMods.accessDeflection(), mods, "deflection");
			addIfNonZero(ACMods.accessArmor(), mods, "armor");
			addIfNonZero(ACMods.accessShield(), mods, "shield");
			addIfNonZero(ACMods.accessNatural(), mods, "natural");
			addIfNonZero(ACMods.accessEnhancement(), mods, "enhancement");
			addIfNonZero(ACMods.accessLuck(), mods, "luck");
			addIfNonZero(ACMods.accessNoname(), mods, "unnamed");

			String detail;
			if (!mods.isEmpty())
				detail = ObjectLibrary.formatList(mods, ", ");
			else
				detail="no modifiers";

			return detail;
		}

		/**
		 * Appends text such as "+2 Dex" for 2 or "-1 size" for -1; a zero value adds nothing,
		 * which is how the empty-list case arises.
		 */
		private void addIfNonZero(int mod, ArrayList<String> mods, String name) {
			if (mod != 0) {
				StringBuffer txt = new StringBuffer();
				if (mod > 0) txt.append('+');
				txt.append(mod);
				txt.append(' ');
				txt.append(name);
				mods.add(new String(txt));
			}
		}
		
	}
	
	/**
	 * Turns a number into text with an optional leading '*'; 12 with star set gives "*12".
	 */
	private static String withStar(int num, boolean star) {
		String numWithStar = Integer.toString(num);

		if ( star )
			numWithStar = "*" + numWithStar;

		return numWithStar;
	}
	
	private class PrintER extends CreaturePrintStrategyAbstract {

		@Override
		protected String key() { return "ER"; }

		@Override
		protected void parse(HTMLBuilder val, CreatureTemplate template) {
			// Output is whatever the template's ER object formats.
			val.append(
					template.getER().formatER() );
		}
		
	}
	
}
