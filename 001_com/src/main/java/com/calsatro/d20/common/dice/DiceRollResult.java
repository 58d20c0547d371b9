/*
 * Rolls each die of a Dice once at construction and keeps the individual values together with the
 * sides and modifier. From these it computes the total, checks for all-max or all-min rolls, and
 * formats the result. Each die comes from a separate one-die roll of the same sides, so a fixed
 * result on the source Dice is not used.
 */
package com.calsatro.d20.common.dice;

public class DiceRollResult {
	
	private int [] _diceResults;
	private int _sides;
	private int _modifier;
	
	public DiceRollResult(Dice dice){
		_sides = dice.getSides();
		_modifier = dice.getMod();
		_diceResults = new int[dice.getNum()];
		Dice singleDie = new Dice(1,_sides);
		for(int i=0;i<_diceResults.length;i++){
			_diceResults[i] = singleDie.simpleRoll();
		}
	}
	
	public int resolveResult(){
		int result=0;
		for(int i=0;i<_diceResults.length;i++){
			result += _diceResults[i];
		}
		result += _modifier;
		return result;
	}
	
	/**
	 * With 0 dice the loop never runs, so both isMax and isMin return true.
	 */
	public boolean isMax(){
		for(int i=0;i<_diceResults.length;i++){
			if(_diceResults[i]!=_sides){
				return false;
			}
		}
		return true;
	}
	
	public boolean isMin(){
		for(int i=0;i<_diceResults.length;i++){
			if(_diceResults[i]!=1){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Rolls [3, 5] with modifier -2 format as "3, 5 - 2 = 6".
	 */
	public String toString(){
		StringBuffer buf = new StringBuffer();
		for(int i=0;i<_diceResults.length;i++){
			if(i!=0){
				buf.append(", ");
			}
			buf.append(_diceResults[i]);
		}
		if(_modifier > 0){
			buf.append(" + ").append(_modifier);
		}else if(_modifier < 0){
			buf.append(" - ").append(-_modifier);
		}
		buf.append(" = ").append(resolveResult());
		return new String(buf);
	}
	
	/**
	 * Only the individual rolls, comma-separated, with no modifier or total.
	 */
	public String raw(){
		StringBuffer buf = new StringBuffer();
		for(int i=0;i<_diceResults.length;i++){
			if(i!=0){
				buf.append(", ");
			}
			buf.append(_diceResults[i]);
		}
		return new String(buf);
	}
	
	public String rawModifier(){
		StringBuffer buf = new StringBuffer();
		buf.append(_modifier);
		return new String(buf);
	}
	
}
