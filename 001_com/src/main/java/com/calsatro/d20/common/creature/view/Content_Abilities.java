/*
 * Shows a creature's ability scores as rows, each with a roll button, the current score and its
 * modifier. When the panel is editable, a popup lets the user change an ability's base score and
 * misc modifier. Roll buttons turn the current score into a modifier through the Rules method
 * registry and pass an AbilityRoll to the listener. Popup edits are recorded in a per-ability
 * AbilityChanged entry and applied to the working creature; refresh then rereads every row and
 * notifies listeners, which first commits the recorded entries back to the working creature.
 * commit can also be called with a different creature to copy pending changes to it.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.D20Sound;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.CreatureTemplateModifiers;
import com.calsatro.d20.common.dice.AbilityRoll;
import com.calsatro.d20.common.dice.AbilityRollListener;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.lf.D20PanelFactory;
import com.calsatro.d20.common.lf.D20PopupGump;
import com.calsatro.d20.common.lf.TextFieldPanel;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.control.exception.VerificationException;
import com.sengent.jadvanced.event.ButtonMimicAdapter;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

public class Content_Abilities
extends AbstractCreatureContent {
	
	private static final long serialVersionUID = 8973505466088744754L;

	private static final Logger lg = Logger.getLogger(Content_Abilities.class);
	
	/**
	 * Receives an AbilityRoll each time a roll button is pressed.
	 */
	private final AbilityRollListener _listener;
	private final ScoreAndMod[] _scores; // What is displayed to the user and if they can, changed.
	private AbilityChanged[] _changed; //Holds info on if and how a score has chnaged, so that the new info is commited when notifyListeners is raised
	
	public static final byte NEGATIVE = 0;
	public static final byte NORMAL = 1;
	public static final byte POSITIVE = 2;
	
	/**
	 * Class to hold the Info on a score that has changed
	 */
	public class AbilityChanged {
		byte _id;			//Id of the score
		boolean _changed;	//If it has changed
		byte _value;		//the new value
		byte _mod;			//What the mods were at the time of edting (incase they are edited and not committed)
		
		/**
		 * Creates an entry in the unset state, so commit skips it until the popup replaces it.
		 */
		public AbilityChanged(){
			init();
		}
		
		public AbilityChanged(byte id, boolean changed, byte value, byte mod) {
				_id = id;
				_changed = changed;
				_value = value;
				_mod = mod;
		}
		
		/**
		 * Resets the entry to the unset state: -1 for id, value and mod, and not changed. commit
		 * checks only the changed flag, so these -1 values are never written.
		 */
		public void init() {
			_id = (byte) -1;
			_changed = false;
			_value= (byte) -1;
			_mod= (byte) -1;
		}
		
		/**
		 * Gets the id of the score that has changed
		 * 
		 * @return Id of the Ability Score
		 */
		public byte getID(){return _id;}
		
		/**
		 * Checks if the value has really changed
		 * 
		 * @return if the value has really changed
		 */
		public boolean isChanged(){return _changed;}
		
		/**
		 * Gets the new value set for the ability
		 * 
		 * @return the new value set for the ability
		 */
		public byte getValue(){return _value;}
		
		/**
		 * Gets the mods that were being used at the time of setting
		 * 
		 * @return the mods that were being used at the time of setting
		 */
		public byte getMod(){return _mod;}
		
	}
	
	/**
	 * Builds one row per ability the creature template reports. The roll button sits in a 50-pixel
	 * column on the west side, and the score and modifier labels fill the rest of the row.
	 */
	public Content_Abilities(AbstractApp<?> app, final AbstractCreatureInPlay template, AbilityRollListener listener, final boolean editable){
		super(template, editable);
		
		_listener = listener;
		
		// Must run before the length is read and the labels are built, since ScoreAndMod.refresh
		// shows the template's current scores.
		template.getTemplate().refreshAbilityScores();
		int len = template.getTemplate().getAbilities().length;
		_changed = new AbilityChanged[len];		//Init the _changed array
		for(int i = 0; i < _changed.length; i++)
			_changed[i] = new AbilityChanged();
		_scores = new ScoreAndMod[len];
		
		setLayout(new GridLayout(6, 1, 0, 2));
		 
		for (byte i = 0; i < _scores.length; i++) {
			JPanel p = PanelFactory.newClearPanel();
			JButton btn = null;
			try {
				btn = LAF.Button.common(new RollAbilityAction(i));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			btn.setSize(new Dimension(50, 26));
			p.add(btn);
			PanelFactory.fixWidth(p, 50);

			JPanel area = PanelFactory.newClearPanel(new BorderLayout(3, 0));
			area.add(p, BorderLayout.WEST);
			// The row index doubles as the ability id, so _scores, _changed and the Rules lookups
			// all share the same index.
			area.add
			(_scores[i] = new ScoreAndMod(app, i, template.getTemplate(), true, editable), BorderLayout.CENTER);

			add(area);
		}
	}
	
	private class RollAbilityAction
	extends AbstractAction {
		private final byte _id;

		private RollAbilityAction(byte id)
		throws Exception {
			// The button text is the short ability name from the Rules registry and the tooltip
			// uses the full name. A failing lookup propagates out of the constructor.
			super((String)Rules.getInstance().invokeMethod("Rules.Ability.getName", id));
			_id = id;
			
			putValue("ShortDescription", "Roll an Ability check for " + (String)Rules.getInstance().invokeMethod("Rules.Ability.getFullName", id));
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			try {
				byte ability = accessCreature().getTemplate().getAbilityScore(_id);
				// -127 is the score the template reports for an ability the creature lacks, so no
				// roll is made and the user is told instead.
				if (ability == -127) {
					D20LF.Dlg.showInfo((Component) ae.getSource(), "This Creature does not have a " + (String)Rules.getInstance().invokeMethod("Rules.Ability.getFullName", _id) + '.');
					return;
				}

				// The listener gets the ability id and the modifier that Rules derives from the
				// current score, not the score itself.
				int mod = (Integer)Rules.getInstance().invokeMethod("Rules.Ability.getMod", ability);
				_listener.recognizeAbilityRoll( new AbilityRoll(_id, mod) );
			}
			catch (NumberFormatException nfe) {
				// Moves focus to this ability's row and beeps.
				_scores[_id].requestFocus();
				D20Sound.beep();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private class ScoreAndMod
	extends JComponent {
		private AbstractApp<?> _app;
		private final byte _id;
		private final JLabel _labelScore;
		private final JLabel _labelMod;

		/**
		 * Builds the score and modifier labels side by side. Clicking either label opens the
		 * EditGump for this ability, but only when the panel is editable.
		 */
		private ScoreAndMod(AbstractApp<?> app, byte id, CreatureTemplate creature, boolean highlight, boolean editable) {
			_app = app;
			_id = id;
			_labelScore = D20LF.L.labelCommon(String.valueOf(""));
			_labelScore.setBorder(BorderFactory.createCompoundBorder(D20LF.Brdr.outline(), D20LF.Brdr.padded(0, 2, 0, 2)));
			_labelScore.setFont(D20LF.F.common(20f));
			_labelScore.setBackground(Color.WHITE);
			_labelScore.setOpaque(true);
			_labelScore.setForeground(Color.BLACK);
			
			_labelMod = D20LF.L.labelCommon("");
			_labelMod.setBorder(BorderFactory.createCompoundBorder(D20LF.Brdr.outline(), D20LF.Brdr.padded(0, 2, 0, 2)));
			_labelMod.setFont(D20LF.F.common(20f));
			_labelMod.setBackground(Color.WHITE);
			_labelMod.setOpaque(true);
			
			if(editable){
				_labelScore.setCursor(new Cursor(Cursor.HAND_CURSOR));
				new ButtonMimicAdapter(_labelScore, new MouseClickAction());
				
				_labelMod.setCursor(new Cursor(Cursor.HAND_CURSOR));
				new ButtonMimicAdapter(_labelMod, new MouseClickAction());
			}
			
			refresh(creature);
			
			_labelScore.setHorizontalAlignment(SwingConstants.CENTER);
			_labelMod.setHorizontalAlignment(SwingConstants.CENTER);
			
			updateMod();
			
			setLayout(new GridLayout(1, 2, 3, 0));
			add(_labelScore);
			add(_labelMod);
		}
		
		public JLabel accessScore(){
			return _labelScore;
		}
		
		private class MouseClickAction
		implements ActionListener{public void actionPerformed(ActionEvent ae){
			String label = "";
			try {
				label = (String)Rules.getInstance().invokeMethod("Rules.Ability.getFullName", _id);
			} catch (Exception e) {
				label = "?";
			}
			
			new EditGump(_id, label).showWindow(_app, _labelScore);
		}}
		
		/**
		 * Shows the template's current score, or "-" for the -127 missing marker. The score is
		 * coloured against the base: blue when modifiers raise it (base 12, score 14), dark red
		 * when they lower it, and black when the two are equal.
		 */
		private void refresh(CreatureTemplate creature) {
			byte base = creature.getAbilityScoreBase(_id);
			byte ability = creature.getAbilityScore(_id);
			
			String text = (ability != -127) ? Byte.toString(ability) : "-";
			_labelScore.setText(text);
			
			_labelScore.setToolTipText("Click to Modify Base Ability Score");
			if (ability > base)
				_labelScore.setForeground(new Color(0, 109, 219));
			else if (ability < base)
				_labelScore.setForeground(new Color(146, 0, 0));
			else
				_labelScore.setForeground(Color.BLACK);
			PanelFactory.fixWidth(_labelScore, 3);
			
			updateMod();
		}
		
		/**
		 * Derives the modifier text from the score label rather than from the template, so it
		 * matches what is shown. Empty text or "-" gives "-", and a failed lookup shows "+0".
		 */
		private void updateMod() {
			String scoreTxt = _labelScore.getText().trim();
			if (scoreTxt.isEmpty() || "-".equals(scoreTxt))
				_labelMod.setText("-");
			else {
				int score = Integer.parseInt(scoreTxt);
				// Values outside 0..127 are treated as 10 before the lookup.
				if(score > 127 || score < 0) score = 10;

				int mod = 0;
				
				try {
					mod = (Integer)Rules.getInstance().invokeMethod("Rules.Ability.getMod", score);
				} catch (Exception e) {
					mod = 0;
				}
				
				String txt = Integer.toString(mod);

				// Non-negative modifiers get a leading '+', so 0 shows as "+0" and -1 shows as
				// "-1".
				_labelMod.setText( mod >= 0 ? '+' + txt : txt);
			}
		}
		
		/**
		 * Reads the displayed score back using the same rules as updateMod: "-" or empty text
		 * yields the -127 missing marker, and out-of-range numbers yield 10. Text that is not a
		 * number raises IllegalStateException.
		 */
		private byte getScore(){
			try {
				String text = _labelScore.getText().trim();
				if (text.isEmpty() || "-".equals(text))
					return -127;
				int score = Integer.parseInt(text);
				if(score > 127 || score < 0) return 10;
				return (byte) score;
			}
			catch (NumberFormatException nfe) {
				throw new IllegalStateException("ScoreAndMod was never verified");
			}
		}
	}

	public void verify()
	throws VerificationException {
	}

	/**
	 * Rereads every row from the working creature's template, then notifies listeners, which also
	 * commits pending entries to that same creature.
	 */
	@Override
	public void refresh() {
		CreatureTemplate creature = accessCreature().getTemplate();
		for(int i = 0; i < _scores.length; i++)
		{
			_scores[i].refresh(creature);
		}
		notifyCreatureContentChangedListener();
	}

	@Override
	public void commit(AbstractCreatureInPlay creatureModel) {
		// Only entries marked changed are written. An entry is reset once written to a creature
		// other than the working copy, so later refreshes do not write the same values again.
		for(byte i = 0; i < _changed.length; i++)
			if(_changed[i].isChanged()){
				CreatureTemplate template = creatureModel.getTemplate();
				template.setAbilityScoreBase(i, _changed[i].getValue(), true);
				template.setAbilityScoreMods(i, _changed[i].getMod());
				if (creatureModel != accessCreature())
					_changed[i].init();
			}
			
	}

	/**
	 * Commits to the working creature before informing listeners, so they see the edited scores.
	 * Because the target is the working copy, the entries stay marked as changed.
	 */
	@Override
	protected void notifyCreatureContentChangedListener()
	{
		commit( accessCreature() );
		super.notifyCreatureContentChangedListener();
	} 
	
	private byte getAbility(int idAbility)
	{
		return (byte)_scores[idAbility].getScore();
	}
	
	/**
	 * Applies a pending entry to the working creature. The stored mod is the entered value minus
	 * the template's modifier total for that ability; for example, an entered 3 with a template
	 * total of 1 stores 2.
	 */
	private void updateAbility(byte id)
	{		
		if(_changed[id].isChanged()){
			accessCreature().getTemplate().setAbilityScoreBase(id, _changed[id].getValue(), true);
			accessCreature().getTemplate().setAbilityScoreMods(id, (byte)((_changed[id].getMod()) - accessCreature().getTemplate().getCreatureTemplateModifiers().getAbilityScoreMods()[id]));
		}
	}
	
	/**
	 * Popup for editing one ability's base score and misc modifier.
	 */
	private class EditGump extends D20PopupGump{
		private TextFieldPanel _panel;
		private String _label;
		
		private String _retv;
		private String _modv;
		
		private byte _id;
		private byte _ability;
		private byte _bonus;
		
		public EditGump(){
			this((byte) 0, "?");
		}
		
		public EditGump(byte id, String label){
			super("Edit Ability [" + label + "] ");
			_label = label;
			_id = id;
			
			_retv = "Base";
			_modv = "+";
			
			// Snapshots the values when the popup opens, so commit can tell whether the user
			// changed anything.
			_ability = accessCreature().getTemplate().getAbilityScoreBase(_id);
			_bonus = accessCreature().getTemplate().getAbilityScoreMods(_id);
		}
		
		@Override
		protected JComponent buildContent() {
			// The labels double as the keys for reading the fields back in commit.
			String[] labels = new String[]{_retv, _modv};
			String[] values = new String[]{String.valueOf(_ability), String.valueOf(_bonus)};
			_panel = new TextFieldPanel(labels, values, true, true);
			
			JComponent area =
			PanelFactory.newFloatingPanelH(D20PanelFactory.labeledBeneath(_panel, "Base + Misc Mods"));
			
			return area;
		}

		@Override
		protected void commit()
		throws UserVisibleException {
			// The casts keep only the low eight bits, so an entry of 200 becomes -56.
			byte abilityr = (byte) _panel.getNum(_retv);
			byte modr = (byte) _panel.getNum(_modv);
			
			// A difference in either field marks the entry as changed. Otherwise the entry is
			// replaced with an unchanged one, which drops any earlier pending edit for this
			// ability.
			if(_ability != abilityr || _bonus != modr)
				_changed[_id] = new AbilityChanged(_id, true, abilityr, modr);
			else
				_changed[_id] = new AbilityChanged(_id, false, abilityr, modr);
			
			// When the misc modifier changed, ability modifiers targeting this ability are
			// cleared, with failures ignored. The entered value is then set directly and the score
			// is recalculated.
			if(_bonus != _panel.getNum(_modv)){
				CreatureTemplateModifiers ctm = accessCreature().getTemplate().getCreatureTemplateModifiers();
				try {
					ctm.clearModTarget("Ability", (String)Rules.getInstance().invokeMethod("Rules.Ability.getAbl", _label));
				} catch (Exception e) {
				}
				accessCreature().getTemplate().setAbilityScoreMods(_id,(byte) _panel.getNum(_modv));
				accessCreature().getTemplate().refreshAbilityScore(_id);
			}
			
			// Applied before refresh so the rows reread the new values; refresh then notifies
			// listeners, which commits the entry again.
			updateAbility(_id);
			refresh();
		}
		
	}
}
