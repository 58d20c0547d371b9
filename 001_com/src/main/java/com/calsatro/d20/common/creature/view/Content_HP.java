/*
 * Edits a creature's current and maximum hit points through two integer fields joined in a ratio
 * field, plus a Roll button that recomputes the maximum from the creature's classes through the
 * rules engine. The current field shows HP minus temporary HP, both when built and on refresh.
 * Values are read back by parsing the field text, checked by verify, and written to the template
 * by commit.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.CreatureTemplate_Classes;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.creatureclass.GenericCreatureClass;
import com.calsatro.d20.common.lf.D20PanelFactory;
import com.calsatro.d20.common.lf.RatioTextField;
import com.sengent.common.control.exception.VerificationException;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Content_HP extends AbstractCreatureContent {

	private static final long serialVersionUID = -2222649265263452947L;
	private final JTextField _textHP;
	private final JTextField _textHPMax;
	private final RatioTextField _ratioField;

	public Content_HP(AbstractCreatureInPlay template, boolean editable) {
		super(template, editable);
		
		int ff;

		short actualHP;


		ff = 16;
		_textHP = D20LF.T.fieldAnyInt("0", ff);
		_textHP.setColumns(3);
		_textHP.setHorizontalAlignment(SwingConstants.CENTER);

		_textHPMax = D20LF.T.fieldAnyInt("0", ff);
		_textHPMax.setColumns(3);
		_textHPMax.setHorizontalAlignment(SwingConstants.CENTER);

		// The shown current value leaves out temporary HP: with HP 15 and temporary HP 3 the field
		// reads 12. The cast back to short is needed because the subtraction yields an int.
		actualHP = (short) (template.getTemplate().getHP() - template.getTemplate().getHPTemp());
		_textHP.setText(Short.toString(actualHP));
		_textHPMax.setText(Short.toString(template.getTemplate().getHPMax()));


		Box areaHPEdits = Box.createHorizontalBox();
		_ratioField = new RatioTextField(_textHP, _textHPMax);
		areaHPEdits.add(D20PanelFactory.labeledAbove(_ratioField, "HP"), BorderLayout.CENTER);

		// Read-only views still build both fields but block typing in them.
		if(!editable)
		{
			_textHP.setEditable(false);
			_textHPMax.setEditable(false);
		}
		
		JButton btn = LAF.Button.common(new RollHP(template.getTemplate()));
		String text = "Roll";
		btn.setText(text);
		btn.setToolTipText("Roll Hitpoints for current Hit Dice.");

		JPanel p = PanelFactory.newClearPairPanel(areaHPEdits, btn);
		
		setLayout(new BorderLayout());
		add(p);
	}
	
	/**
	 * Rolls a new maximum by summing one roll per class, stores it straight into the template, and
	 * then redraws the fields from the template.
	 */
	private class RollHP extends AbstractAction {
		private short _hp;
		private CreatureTemplate _template;
		private RollHP(CreatureTemplate template){
			_hp = getHPMax();
			_template = template;
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			CreatureTemplate_Classes t = _template.getClasses();
			ArrayList<GenericCreatureClass> classes = t.accessClasses();
			short hptemp = 0;	
			for(int i = 0; i < classes.size(); i++)
			{
				String dieType = classes.get(i).getHD();
				byte level = classes.get(i).getLevel();
				try {
					// Only the first class in the list passes true as the last argument and every
					// later class passes false; each result comes back as a Short and is added to
					// the running sum.
					if(i == 0)
						hptemp += ((Short)Rules.getInstance().invokeMethod("Rules.HP.rollHP", _template, 
							dieType, level, true)).shortValue();
					else
						hptemp += ((Short)Rules.getInstance().invokeMethod("Rules.HP.rollHP", _template, 
							dieType, level, false)).shortValue();
				} catch (Exception e){
					// A class whose roll throws adds nothing to the sum; the trace is printed and
					// the loop moves on to the next class.
					e.printStackTrace();
				}
			}
			// The sum replaces the maximum on the template at once, not only in the field; with no
			// classes the maximum becomes 0.
			_template.setHPMax(hptemp);
			
			refresh();
		}
	}

	public short getHP()
	{
		String txt = _textHP.getText();
		// An empty field reads as 1, so a blank entry passes verify; non-numeric or out-of-range
		// text makes Short.parseShort throw NumberFormatException.
		if(txt.length()==0)
			return 1;
		return Short.parseShort(txt);
	}


	public short getHPMax()
	{
		String txt = _textHPMax.getText();
		if(txt.length()==0)
			return 1;
		return Short.parseShort(txt);
	}
	
	public void verify() throws VerificationException {
		// getHP is called only so its parse runs and throws on bad text; only the maximum is
		// range-checked, and it must be at least 1.
		getHP();
		
		int hpMax = getHPMax();
		if(hpMax<1)
			throw new VerificationException("Creature must have at least 1 maximum HP");
	}

	@Override
	public void refresh() {
		CreatureTemplate template = accessCreature().getTemplate();
		// Like the constructor, this shows the HP without temporary HP.
		_textHP.setText(Short.toString((short) (template.getHP() - template.getHPTemp())));
		_textHPMax.setText(Short.toString(template.getHPMax()));
	}

	@Override
	public void commit(AbstractCreatureInPlay template) {
		// The current HP written back is the field's number as shown, the same value displayed
		// without temporary HP.
		template.getTemplate().setHP(getHP());
		template.getTemplate().setHPMax(getHPMax());
	}
}
