/*
 * Holds a creature template's traits in two forms: a TraitBinder, which setTraits, getTrait,
 * addTraits and the trait checks use, and a String-keyed map, which getTraits returns and equals
 * compares. Which of the two is set depends on the constructor used. The static decodeTraits
 * builds such a map from Properties and needs no instance.
 */
package com.calsatro.d20.common.creature;

import com.calsatro.d20.common.game.creatureclass.CreatureClassTemplate;
import com.calsatro.d20.common.game.trait.GenericTrait;
import com.calsatro.d20.common.game.trait.TraitBinder;
import com.calsatro.d20.common.game.trait.TraitMalformedException;
import com.sengent.common.logging.LoggingManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Each instance holds its own binder and trait map, set by its constructor.
 */
public class CreatureTemplate_Traits implements Serializable {
   private static final long serialVersionUID = -8842813512252494669L;
   
   private TraitBinder _binderTraits;
   private Map<String, GenericTrait> _traits;	
   
   /**
    * Only the binder is created here, and the map stays null, so getTraits returns null.
    */
   public CreatureTemplate_Traits() {
      _binderTraits = new TraitBinder();
   }
   
   public CreatureTemplate_Traits(TraitBinder binderTraits) {
	   _binderTraits = binderTraits;
	  _traits = binderTraits.getTraits();
   }
   
   /**
    * Does not set the binder, so getTrait, addTraits and hasTrait have no binder to use for
    * this instance.
    */
   public CreatureTemplate_Traits(Map<String, GenericTrait> traits) {
      _traits = traits;
   }
   
   /**
    * Adds the entries to the binder only; the reference getTraits returns is not reassigned here.
    */
   public void setTraits(HashMap<String, GenericTrait> traits){
	   _binderTraits.putAll(traits);
   }   
   
   public Map<String, GenericTrait> getTraits() {      
	   return _traits;
   }
   
   /**
    * Scans the binder's values and returns the first trait whose name matches, or null if none
    * does; Objects.equals also lets a null name match.
    */
   public GenericTrait getTrait(String name){
	   for(GenericTrait t:_binderTraits.getValues()){
		   if(Objects.equals(t.getName(), name)){
			   return t;
		   }
	   }
	   return null;
   } 	
   
   
   public void addTraits(GenericTrait trait, byte level){   
		_binderTraits.addTrait(trait, level);
   }  
   
   /**
    * Relies on GenericTrait.equals; the local array shadows the map field of the same name.
    */
   public boolean hasTrait(GenericTrait trait){
	   GenericTrait[] _traits = _binderTraits.getTraitsArray();
	   if (_traits == null) return false;
	   for (int i = 0; i < _traits.length; i++) {
		   if (trait.equals(_traits[i])) return true;
	   }
	   return false;
   }
   
   public boolean hasGenericTrait(String traitName){
	   // The probe has only its name set, so the result depends on how GenericTrait.equals treats
	   // the fields left unset.
	   GenericTrait trait = new GenericTrait();
	   trait.setName(traitName);
	   return hasTrait(trait);
   }
   
   @Override
   public boolean equals(Object o) {
      if( this == o ) return true;
      if( !(o instanceof CreatureTemplate_Traits) ) return false;
      
      // The binder is ignored here, so two instances with equal maps, or two with null maps, are
      // equal.
      CreatureTemplate_Traits template = (CreatureTemplate_Traits)o;      
      // Compares this object's trait map with the other object's trait map.
      if( !Objects.equals(getTraits(), template.getTraits()) ) return false;
      
      return true;
   }
   
   
	//TODO populate from external resource instead?
	public static Map<String, GenericTrait> decodeTraits(CreatureClassTemplate template, Properties props){   
		Map<String, GenericTrait> mapTraits = new HashMap<String, GenericTrait>();
		
		// The class name is the last '|' token of Features: "Fighter|Ranger" gives "Ranger". If
		// the property is absent or empty, it stays "Custom".
		String ckey = "Features";
		String cencoded = (String)props.getProperty(ckey, "");	
		StringTokenizer cToke = new StringTokenizer(cencoded, "|");
		String classname = "Custom";
		while( cToke.hasMoreTokens() )
		{
			classname = cToke.nextToken();
		}		  
		final byte maxLevel = 20;
		String key = "";
		// Reads Features0 through Features20 inclusive, and each token becomes a trait at that
		// level: Features3 = "Darkvision|Scent" adds two level-3 traits.
		for(byte lvl = (byte)0; lvl <= maxLevel; lvl++)
		{
			key = "Features" + Byte.toString(lvl);
			String encoded = (String)props.getProperty(key, "");	
			StringTokenizer sToke = new StringTokenizer(encoded, "|");
			while( sToke.hasMoreTokens() )
			{
				String traitName = sToke.nextToken();
				String k = "";
				try
			      {					
					GenericTrait t = new GenericTrait(null, lvl, classname, traitName, new byte[]{-1, -1}, "none", "", "");
					k = GenericTrait.makeKey(t);
					// A later trait with the same key replaces the earlier one.
					mapTraits.put(k, t);
			      }
			      catch( TraitMalformedException e )
			      {
			    	  // The malformed token is logged and skipped, and decoding goes on with the
			    	  // next token.
			    	  k = "";
			    	  LoggingManager.warn(TraitBinder.class, "Malformed Trait: " + traitName, e);
			      }
			}
		}
		return mapTraits;
	}
}
