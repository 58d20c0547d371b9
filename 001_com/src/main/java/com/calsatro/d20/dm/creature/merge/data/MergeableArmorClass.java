/*
 * Armor class rows. Six subclasses (Natural, Armor, Shield, Deflect, Unnamed, Dodge) each map to a
 * fixed index into the byte array from template.getAC(); they read and write that element and name
 * themselves through Rules.AC.getName. The Inert subclasses (Summary, Dex, Size) show strings
 * computed from the template and refuse pokeData.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.view.Content_AC;

abstract class MergeableArmorClass extends MergeableLabeledValue<Byte> {
	/**
	 * isInert() is always true, and pokeData always throws UnsupportedOperationException, so these
	 * rows must never be written back.
	 */
	private static abstract class Inert extends MergeableLabeledValue<String> {
		protected final boolean isInert(){
			return true;
		}

		final void pokeData(CreatureTemplate template, String data) {
			throw new UnsupportedOperationException("does not poke");
		}
	}
	
	static class Summary extends Inert {
		@Override
		protected String peekLabelText() {
			return "Armor Class";
		}

		@Override
		String peekData(CreatureTemplate template) {
			byte[] ac = template.getAC();
			byte[] acFeature = template.getCreatureTemplateModifiers()
					.getACMods();
			
			byte size = template.getSize();
			String dex = "0";
			String retv = "";
			 
			short maxDex = template.getMaxDexBonus();
			short _maxDexFeatureBonus = template.getCreatureTemplateModifiers().getMaxDex();
			
			// A negative feature max-dex is clamped to -1, then combined with the template's
			// value. Examples: 3 and 2 give 5; -1 and 2 give 2; -1 and 0 give 0; 3 and -5 (clamped
			// to -1) give 3; -1 and -1 give -1. Feature 0 with maxDex 3 takes the second branch
			// and gives 3.
			if(_maxDexFeatureBonus < 0){
				_maxDexFeatureBonus = -1;
			}
			if(maxDex < 0 && _maxDexFeatureBonus > 0){				
				maxDex = _maxDexFeatureBonus;				
			}
			else if(maxDex > -1 && _maxDexFeatureBonus > -1){				
				maxDex = (short) (template.getMaxDexBonus() + _maxDexFeatureBonus);
			}
			else if(maxDex > -1 && _maxDexFeatureBonus <= 0){				
				maxDex = template.getMaxDexBonus();
			}
			else if(maxDex <= -1 && _maxDexFeatureBonus == 0){
				maxDex = 0;
			}
			else{
				maxDex = -1;
			}			
			
			
			String sizeS = "0";
			// Any exception is swallowed, leaving dex and sizeS at "0" so the total still
			// computes.
			try {
				dex = Content_AC.formatDex(template.getAbilityScore(
					(Byte)Rules.getInstance().getFieldValue("Rules.Ability.DEX")
				));
				
				// The size modifier byte is read as signed, so a stored -1 shows as -1.
				sizeS = Integer.toString(((Byte) Rules.getInstance().invokeMethod("Rules.Size.getMod", size)).intValue());
			} catch (Exception e) {}
			
			// Each component is the template value plus the feature modifier, added as int so a
			// sum above 127 is not wrapped. The argument order is indices 0, 1, 2, 3, 5, a literal
			// "0", then 4, followed by size, dex and the combined maxDex.
			retv = Content_AC.totalArmorClass(Integer.toString(ac[0]
					+ acFeature[0]), Integer.toString(ac[1] + acFeature[1]),
					Integer.toString(ac[2] + acFeature[2]), Integer
							.toString(ac[3] + acFeature[3]), Integer
							.toString(ac[5] + acFeature[5]), "0", Integer
							.toString(ac[4] + acFeature[4]), sizeS, dex,maxDex);
					
			return retv;
		}
	}
	
	static class Dex extends Inert {
		@Override
		protected String peekLabelText() {
			return indent("Dex");
		}

		@Override
		String peekData(CreatureTemplate template) {
			try {
				return Content_AC.formatDex(template.getAbilityScore(
					(Byte)Rules.getInstance().getFieldValue("Rules.Ability.DEX")
				));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns null when the Dex lookup fails, and Size below does the same.
			return null;
		}
	}
	
	static class Size extends Inert {
		@Override
		protected String peekLabelText() {
			return indent("Size");
		}

		@Override
		String peekData(CreatureTemplate template) {
			try {
				return Integer.toString(((Byte) Rules.getInstance().invokeMethod("Rules.Size.getMod", template.getSize())).intValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	static class Natural extends MergeableArmorClass {
		@Override
		protected byte id() {
			return 0;
		}
	}
	static class Armor extends MergeableArmorClass {
		@Override
		protected byte id() {
			return 1;
		}
	}
	static class Shield extends MergeableArmorClass {
		@Override
		protected byte id() {
			return 2;
		}
	}
	static class Deflect extends MergeableArmorClass {
		@Override
		protected byte id() {
			return 3;
		}
	}
	static class Unnamed extends MergeableArmorClass {
		@Override
		protected byte id() {
			return 4;
		}
	}
	static class Dodge extends MergeableArmorClass {
		@Override
		protected byte id() {
			return 5;
		}
	}
	
	/**
	 * The returned value is used directly as an array index into getAC(). The subclasses use 0
	 * through 5, and the summary reads the same six slots.
	 */
	protected abstract byte id();

	@Override
	final Byte peekData(CreatureTemplate template) {
		// Auto-unboxing in pokeData means a null Byte throws NullPointerException before the array
		// is touched.
		return template.getAC()[id()];
	}

	@Override
	final void pokeData(CreatureTemplate template, Byte data) {
		// Writes into the array returned by getAC() rather than calling a setter.
		template.getAC()[id()] = data;
	}
	
	@Override
	protected String peekLabelText(){
		try {
			return indent(
				(String) Rules.getInstance().invokeMethod("Rules.AC.getName", id())
			);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * The two-space prefix makes component rows appear indented under the "Armor Class" summary.
	 */
	private static String indent(String text){
		return "  " + text;
	}
}
