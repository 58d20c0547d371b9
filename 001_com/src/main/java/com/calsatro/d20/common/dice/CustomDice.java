/*
 * Serializable holder pairing a Dice with optional tags and a display name. The name is transient,
 * so it is null after default deserialization until assignName is called again. Tags start as
 * null.
 */
package com.calsatro.d20.common.dice;

import java.io.Serializable;

public class CustomDice implements Serializable {

	private static final long serialVersionUID = -1920646543387397890L;
	private Dice _dice;
	private String[] _tags;
	private transient String _name;
	
	public CustomDice(Dice dice,String name){
		_dice = dice;
		_tags = null;
		_name = name;
	}
	
	public void assignName(String name){
		_name = name;
	}
	
	public String accessName(){
		return _name;
	}
	
	public void setDice(Dice dice){
		_dice = dice;
	}
	
	public Dice getDice(){
		return _dice;
	}
	
	public String[] getTags(){
		return _tags;
	}
	
	public void setTags(String[]tags){
		_tags = tags;
	}
	
	public CustomDice(){
	}
}
