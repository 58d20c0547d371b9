/*
 * Describes a dice expression of the form NdS+M, with an optional fixed per-die result and an "ad"
 * flag. Instances are parsed from strings, formatted with toString and rolled through RollResult.
 * All rolls draw from one Mersenne Twister that is seeded once in the static initializer. The
 * static roll helpers build a fresh Dice for each call.
 */
package com.calsatro.d20.common.dice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.uncommons.maths.random.DefaultSeedGenerator;
import org.uncommons.maths.random.DiscreteUniformGenerator;
import org.uncommons.maths.random.MersenneTwisterRNG;

public final class Dice implements Serializable {

	private static final long serialVersionUID = -1472603490295323285L;
	
	private int _num; // allow 0 for dice modifiers;

	private int _sides;

	private int _mod;
	
	/**
	 * When above 0, every die rolled returns this value instead of a random one; 0 means roll
	 * randomly.
	 */
	private int _result;
	
	/**
	 * Copied into each RollResult. equals, hashCode and toString do not take it into account.
	 */
	private boolean _ad = false;
	
	/**
	 * Shared by every Dice in the JVM; the roll code synchronizes on it.
	 */
	private static final Random _random;
	
	@Override
	public boolean equals( Object o )
	{
		if( ! (o instanceof Dice) )
			return false;
		
		Dice other = (Dice) o;
		// Ignores _ad. Equal dice have the same num, sides and mod, so they produce the same
		// toString and therefore the same hashCode.
		return _num==other._num && _sides==other._sides && _mod==other._mod && _result==other._result;
	}
	
	@Override
	public int hashCode()
	{
		return toString().hashCode();
	}
	
	static {        
    		
		int numBytes = 8;
        long time = System.nanoTime();
        
        byte[] timeSeed = new byte[numBytes];
        
        for (int i=0; i<numBytes; i++) {
        	timeSeed[numBytes - i - 1] = (byte) (time >>> ( i * numBytes));
        }
        
        DefaultSeedGenerator seeder = DefaultSeedGenerator.getInstance();
        
        Random rnd = new Random();
        // numBytes * 2 gives a 16-byte seed, the seed length MersenneTwisterRNG uses.
        rnd = new MersenneTwisterRNG(seeder.generateSeed(numBytes * 2));
        
    	_random = rnd;
        
	}
	
	/**
	 * Rolls every die once, in its constructor, so total() and the individual rolls stay fixed for
	 * the life of the result.
	 */
	public static class RollResult
	{
		private final Dice _dice;
		private final List<Integer> _rolls;
		private final boolean _ad;
		private RollResult( Dice dice )
		{
			_dice = dice;
			_ad = dice.isAD();
			_rolls = new ArrayList<Integer>( _dice._num );
			for( int i=0; i<_dice._num; i++ )
			{
				int roll = 0;
				// Fixed result: 3d6 with result 4 always yields [4, 4, 4].
				if(_dice._result>0){
					roll = _dice._result;
				}else if( _dice._sides > 0 ){
						synchronized (_random) {
							int sides = _dice._sides;			
							// Values run from 1 to sides, both included.
							DiscreteUniformGenerator gen = new DiscreteUniformGenerator(1, sides, _random);
							roll = gen.nextValue();
						}
				}
				
				_rolls.add( roll );	
			}
		}
		public boolean isAD(){
			return _ad;
		}
		/**
		 * Returns two independent totals, each rolled from a copy of the dice. The copy keeps only
		 * num, sides and mod, so a fixed result is not applied here.
		 */
		public Integer[] RollAD(){
			int r1=Dice.roll(_dice);
			int r2=Dice.roll(_dice);
			Integer[] rolls = {r1,r2};
			return rolls;
		}
		
		public Dice getDice(){
			// Returns a copy, so changes to it do not affect this result.
			return new Dice(_dice);
		}
		
		public int total()
		{
			// With no dice or with 0 sides, the total is just the modifier. For example, 0d6+3
			// gives 3.
			if( _dice._num==0 )
				return _dice._mod;
			if( _dice._sides==0 )
				return _dice._mod;
			
			int result = 0;
			for( Integer roll : _rolls )
				result += roll;
			
			// 2d6+3 with rolls [4, 5] totals 4 + 5 + 3 = 12.
			return result + _dice._mod;	
		}
		
		public boolean hasIndividualRolls()
		{
			// True only when more than one die was rolled.
			return _rolls.size()>1;
		}
		
		public List<Integer> getIndividualRolls()
		{
			return Collections.unmodifiableList( _rolls );
		}
	}
	
	public Dice( Dice dice )
	{
		// Copies num, sides and mod only, so _result is 0 and _ad is false in the copy.
		init( dice._num, dice._sides, dice._mod );
	}
	
	public Dice( int num, int sides )
	{
		init( num, sides, 0 );
	}
	
	public Dice( int num, int sides, int mod )
	{
		init( num, sides, mod );
	}
	
	public Dice( int num, int sides, int mod, int result)
	{
		init( num, sides, mod, result);
	}
	
	public Dice( int num, int sides, int mod, boolean ad )
	{
		// init does not touch _ad, so setting it first is kept.
		setAD(ad);
		init( num, sides, mod );
	}
	
	/**
	 * Parses NdS, NdS+M or NdS-M, case-insensitive and with surrounding spaces. "2d6+3" gives num
	 * 2, sides 6, mod 3; "d20" gives num 1; "1d8-2" gives mod -2. Any parse or range failure,
	 * including the explicit throws inside the try, comes out as DiceFormatException(dice) without
	 * the detail message.
	 */
	public Dice(String dice) throws DiceFormatException
	{
		String mutable = dice.toLowerCase().trim();
		int num=1;
		int mod=0;
		
		try{
			int index = mutable.indexOf("d");
			if(index < 0) throw new DiceFormatException(dice,"d does not appear");
			if(index > 0){
				num = Integer.parseInt(mutable.substring(0,index).trim());
			}

			mutable = mutable.substring(index+1).trim();
			int sides;
			// check for mod
			if( mutable.indexOf("+") < 0 && mutable.indexOf("-") < 0){
				sides = Integer.parseInt(mutable.substring(0, mutable.length()));
			}else{
				index = mutable.indexOf("+");
				if(index < 0) { index = mutable.indexOf("-"); mod = -1; } else { mod = 1; }
			
				sides = Integer.parseInt(mutable.substring(0,index).trim());
							
				mutable = mutable.substring(index+1).trim();
				mod *= Integer.parseInt(mutable);		
			}
			
			init( num, sides, mod );
		}catch(Exception e){
			throw new DiceFormatException(dice);
		}
	}
	
	/**
	 * Parses the same form followed by r and a fixed result. "3d6+2r4" gives num 3, sides 6, mod
	 * 2, result 4, and "2d6r5" gives sides 6, result 5. The string is rejected unless auth is
	 * true.
	 */
	public Dice(String dice, boolean auth) throws DiceFormatException
	{
		String mutable = dice.toLowerCase().trim();
		int num=1;
		int mod=0;
		int result=0;
		
		try{
			if(!auth) throw new DiceFormatException(dice,"Request not from an authorized source.");
			int index = mutable.indexOf("r");
			if(index < 0) throw new DiceFormatException(dice,"r does not appear");
			index = mutable.indexOf("d");
			if(index < 0) throw new DiceFormatException(dice,"d does not appear");
			if(index > 0){
				num = Integer.parseInt(mutable.substring(0,index).trim());
			}

			mutable = mutable.substring(index+1).trim();
			int sides;
			// check for mod
			if( mutable.indexOf("+") < 0 && mutable.indexOf("-") < 0){
				sides = Integer.parseInt(mutable.substring(0, mutable.indexOf("r")).trim());
			}else{
				index = mutable.indexOf("+");
				if(index < 0) { index = mutable.indexOf("-"); mod = -1; } else { mod = 1; }
			
				sides = Integer.parseInt(mutable.substring(0,index).trim());
							
				mutable = mutable.substring(index+1).trim();
				// Here mutable is, for example, "2r4": the modifier is the text before r, and the
				// r index is then found again in this same string.
				mod *= Integer.parseInt(mutable.substring(0, mutable.indexOf("r")).trim());		
			}
			
			index = mutable.indexOf("r");
			mutable = mutable.substring(index+1).trim();
			result = Integer.parseInt(mutable);

			
			init( num, sides, mod, result );
		}catch(Exception e){
			throw new DiceFormatException(dice);
		}
	}
	
	/**
	 * num and sides may be 0, and mod may be any value. _result is left unchanged.
	 */
	private void init( int num, int sides, int mod )
	{
		if( num<0 )
			throw new IllegalArgumentException( "Number of dice must be >= 0" );
		if( sides<0 )
			throw new IllegalArgumentException( "Dice must have at least >= 0" );

		_num = num;
		_sides = sides;
		_mod = mod;
	}
	
	private void init( int num, int sides, int mod, int result )
	{
		if( num<0 )
			throw new IllegalArgumentException( "Number of dice must be >= 0" );
		if( sides<0 )
			throw new IllegalArgumentException( "Dice must have at least >= 0" );
		// The fixed result may be 0, which means roll randomly, or positive.
		if( result<0 )
			throw new IllegalArgumentException( "Result must have at least >= 0" );

		_num = num;
		_sides = sides;
		_mod = mod;
		_result = result;
	}
	
	public final int getNum()
	{
		return _num;
	}
	
	public final void setNum(int num){
		if(num < 0) throw new IllegalArgumentException("num must be at least 0");
		_num = num;
	}
	
	public final int getSides()
	{
		return _sides;
	}
	
	public final void setSides(int sides){
		if(sides < 0) throw new IllegalArgumentException("sides must be at least 1");
		_sides = sides;
	}
	
	public final int getMod()
	{
		return _mod;
	}
	
	public final void setMod(int mod){
		_mod = mod;
	}
	
	public RollResult roll()
	{
		return new RollResult( this );
	}
	
	/**
	 * Just a direct delegate to <code>roll().total()</code>.
	 */
	public final int simpleRoll()
	{
		return roll().total();
	}
	
	/**
	 * Removes the modifier from a rolled total. With 1d20+5, a roll of 17 gives 12.
	 */
	public int calculateUnmodified(int roll) {
		return roll - _mod;
	}
	
	/**
	 * Each static roll builds a new Dice and rolls it once.
	 */
	public static int roll(int num, int sides){
		return new Dice(num,sides,0).simpleRoll();
	}
	
	public static int roll(int num, int sides,int mod){
		return new Dice(num,sides,mod).simpleRoll();
	}
	
	public static int roll( Dice dice )
	{
		return new Dice( dice ).simpleRoll();
	}
	
	/**
	 * Leaves out the count when it is 1, and leaves out a 0 modifier. 1d6 gives "d6" and 2d8-1
	 * gives "2d8-1". _result and _ad are not written, and the output parses back with
	 * Dice(String).
	 */
	public String toString(){
		StringBuffer txt = new StringBuffer();
		if(_num!=1) txt.append(_num);
		txt.append("d");
		txt.append(_sides);

		if(_mod>0){
			txt.append("+");
			txt.append(_mod);
		}else if(_mod<0){
			txt.append(_mod);
		}

		return txt.toString();
	}
	
	/**
	 * Returns a unique <code>Dice</code> instance based upon
	 * the current configuration, multiplied by the indicated
	 * multiplier.
	 */
	public Dice multiplyForCrit( int multiplier )
	{
		// Multiplies both the count and the modifier. 2d6+3 with multiplier 2 gives 4d6+6; the
		// fixed result and the ad flag are not carried over.
		return new Dice( _num*multiplier, _sides, _mod * multiplier );
	}
	
	public boolean changeNum(int delta){
		// Leaves num unchanged and returns false if the change would go below 0.
		if(_num+delta >=0 ){_num += delta; return true;}
		return false;
	}
	
	public boolean changeSides(int delta){
		// Needs at least 1 side after the change, so from 1 side a delta of -1 returns false,
		// although setSides accepts 0.
		if(_sides+delta >0){_sides += delta; return true;}
		return false;
	}
	
	public boolean changeMod(int delta){
		_mod += delta; return true;
	}
	
	/**
	 * Each of these rolls a single die with no modifier.
	 */
	public static int d4(){
		return roll(1,4,0);
	}
	
	public static int d6(){
		return roll(1,6,0);
	}
	
	public static int d8(){
		return roll(1,8,0);
	}
	
	public static int d10(){
		return roll(1,10,0);
	}
	
	public static int d12(){
		return roll(1,12,0);
	}
	
	public static int d20(){
		return roll(1,20,0);
	}
	
	public static int d100(){
		return roll(1,100,0);
	}

	/**
	 * Creates a 1d6
	 */
	@Deprecated
	public Dice(){
		_num=1;
		_sides=6;
		_mod=0;
	}

	public boolean isAD() {
		return _ad;
	}

	public void setAD(boolean _ad) {
		this._ad = _ad;
	}

	
}
