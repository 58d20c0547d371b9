/*
 * Decides a creature's condition at a given hit point total, using one ability score as the line
 * between dying and dead. The chosen ability ID starts as 2 and is replaced by the Rules CON ID
 * when that is available. It can be changed through setAbility, which checks it against the Rules
 * ID list, or through the combo box that buildContent returns.
 */
package com.calsatro.d20.common.rules;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.sengent.common.logging.LoggingManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * <p/>
 * This class is used to encapsulate a microcosm of rules that determine the
 * condition of a creature at 0 or fewer hit points, using a linear
 * relationship with a single ability.
 */
public class DeathCondition_Ability extends DeathConditionRule {
    public static final String NAME = "-Ability";
    private static final long serialVersionUID = 4336858982421641422L;
    private byte _ability = 2;

    public DeathCondition_Ability() {
    	try
    	{
    		_ability = (Byte) Rules.getInstance().getFieldValue( "Rules.Ability.CON" );
    	}
    	catch( Exception e )
    	{
    		// If the lookup fails, the ID stays 2.
    		e.printStackTrace();
    	}
    }

    public byte getAbility() {
        return _ability;
    }

    public void setAbility(byte ability) {
    	// If the ID list cannot be read it stays empty, so every ability is rejected and the
    	// Constitution fallback below applies.
    	byte[] IDS = new byte[ 0 ];
    	try
    	{
    		IDS = (byte[]) Rules.getInstance().getFieldValue( "Rules.Ability.IDS" );
    	}
    	catch( Exception e )
    	{
    		e.printStackTrace();
    	}
        for (byte valid : IDS) {
            if (valid == ability) {
                _ability = ability;
                return;
            }
        }
        LoggingManager.severe(DeathCondition_Ability.class, "Prevented illegal ability ID: " + ability);
        // A rejected ID falls back to 2, then to the Rules CON ID if that lookup works.
        _ability = 2;
        
        try
    	{
    		_ability = (Byte) Rules.getInstance().getFieldValue( "Rules.Ability.CON" );
    	}
    	catch( Exception e )
    	{
    		e.printStackTrace();
    	}
    }

    @Override
    public DeathCondition resolve(AbstractApp<?> app, int hp, CreatureTemplate ctr) {
        if (hp > 0)
            return DeathCondition.Alive;

        byte ability = ctr.getAbilityScore(_ability);
        // -127 marks a creature with no score for this ability; any hp at or below 0 then counts
        // as dead.
        if (ability == -127)
            return DeathCondition.Dead;

        if (hp == 0)
            return DeathCondition.Disabled;
        else if (hp > -ability)
            return ctr.getFeats().hasFeat_Diehard() ? DeathCondition.Disabled : DeathCondition.Dying;
        else
            return DeathCondition.Dead;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected JComponent buildContent() {
    	String[] NAMES = new String[ 0 ];
    	try
    	{
    		NAMES = (String[]) Rules.getInstance().getFieldValue( "Rules.Ability.NAMES" );
    	}
    	catch( Exception e )
    	{
    		e.printStackTrace();
    	}
        final JComboBox comboAbilities = D20LF.Spcl.combo(NAMES);

        String ability = "";
    	try
    	{
    		ability = (String) Rules.getInstance().invokeMethod( "Rules.Ability.getName", _ability );
    	}
    	catch( Exception e )
    	{
    		e.printStackTrace();
    	}
        // Preselects the current ability by its display name from Rules.
        comboAbilities.setSelectedItem(ability);
        final class SelectionAction implements ActionListener {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // Stores the selected list position as the ability ID, then notifies the
                // registered listener of the change.
                _ability = (byte) comboAbilities.getSelectedIndex();
                DeathCondition_Ability.this.notifyListener();
            }
        }
        comboAbilities.addActionListener(new SelectionAction());

        return comboAbilities;
    }

}
