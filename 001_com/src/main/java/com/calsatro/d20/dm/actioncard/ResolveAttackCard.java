/*
 * Presents the DM with a card for resolving one declared attack. The constructor rolls an attack
 * d20 and a confirmation d20. The Survey inner class combines those rolls with the attacker's
 * to-hit and the selected defense value to decide hit, threat and critical, and updateDice redraws
 * both dice rows from that result. Clicking a die lets the DM override its roll, and the defense
 * popup switches which target value applies; both paths write the shared roll or defense index and
 * rerun updateDice. One of four command buttons then closes the card, either passing a resolved
 * attack to a damage card or logging a miss.
 */
package com.calsatro.d20.dm.actioncard;

import com.calsatro.common.threading.SafeRunnable;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.actioncard.ActionCard;
import com.calsatro.d20.common.actioncard.CardRow_Actor;
import com.calsatro.d20.common.actioncard.CardRow_AttackOptions;
import com.calsatro.d20.common.actioncard.CardRow_RowVsRow;
import com.calsatro.d20.common.creature.attack.AttackOptionsMemory;
import com.calsatro.d20.common.creature.attack.DeclaredCreatureAttack;
import com.calsatro.d20.common.creature.attack.ResolvedCreatureAttack;
import com.calsatro.d20.common.dice.Dice;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.ActorReference;
import com.calsatro.d20.common.game.CreatureReference;
import com.calsatro.d20.common.game.effect.EffectModifiers;
import com.calsatro.d20.common.game.effect.EffectScoreModifier;
import com.calsatro.d20.common.gamelog.GameLogEntry;
import com.calsatro.d20.common.gamelog.GameLogEntryToken;
import com.calsatro.d20.common.gamelog.GameLogEntryToken_Dice;
import com.calsatro.d20.common.gamelog.GameLogTokenFactory;
import com.calsatro.d20.common.map.animation.MapAnimationFactory;
import com.calsatro.d20.common.rules.ArmorClassModifiers;
import com.calsatro.d20.common.target.Target_Abstract;
import com.calsatro.d20.common.target.Target_CreatureInPlay;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.options.CustomDefenseMVC;
import com.calsatro.d20.dm.options.D20PreferencesModel_DM;
import com.calsatro.d20.laf.TimerWithCancelLogic;
import com.calsatro.lf.HTMLTooltip;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.event.EliteMouseAdapter;
import com.sengent.jadvanced.layout.AbsoluteLayout;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

public class ResolveAttackCard extends ActionCard{
	private static final int FONT = 32;
	
	private final DM _dm;
	private final CardRow_RowVsRow _rowActors;
	private final CardRow_AttackDice _rowRoll1, _rowRoll2;
	private final CardRow_VsDefense _rowVsDefense;
	private final CardRow_AttackOptions _rowOptions;
	private final DeclaredCreatureAttack _attack;
	
	private int _hitRoll, _critRoll;
	/**
	 * These are static, so every card shares them: each constructor overwrites them from the rules
	 * lookup, and the last card built decides the headings for all.
	 */
	private static String TEXT_ATTACK_ROLL = "ATTACK ROLL";
	private static String TEXT_CONFIRM_ROLL = "CONFIRMATION";
	/**
	 * Constructor for this class<br>
	 * Creates the layout visually for this card
	 * @param dm
	 * @param attack
	 */
	public ResolveAttackCard(DM dm, DeclaredCreatureAttack attack){
		_dm = dm;
		// Any failure in the rules lookup, including a value that is not a String and fails the
		// cast, falls back to the built-in headings.
		try{
			TEXT_ATTACK_ROLL = (String)Rules.getInstance().getFieldValue("Rules.Actions.TEXT_ATTACK_ROLL");
			TEXT_CONFIRM_ROLL = (String)Rules.getInstance().getFieldValue("Rules.Actions.TEXT_CONFIRM_ROLL");
		} catch (Exception e){
			TEXT_ATTACK_ROLL = "ATTACK ROLL";
			TEXT_CONFIRM_ROLL = "CONFIRMATION";
		}
		
		_rowActors = new CardRow_RowVsRow(_dm);
		_rowRoll1 = new CardRow_AttackDice(new RollOneListener());
		_rowRoll2 = new CardRow_AttackDice(new RollTwoListener());
		_rowVsDefense = new CardRow_VsDefense();
		_rowOptions = new CardRow_AttackOptions();
		_attack = attack;
		// Both dice are rolled once here; afterwards they change only through the click override
		// on a dice row.
		_hitRoll = Dice.d20();
		_critRoll = Dice.d20();
		// assignDefender must run before updateDice, because Survey reads the target value from
		// _rowVsDefense, whose value array is filled only by assignDefender.
		assignAttackActors(_dm, attack, _rowActors);
		_rowVsDefense.assignDefender(attack);
		_rowOptions.assignModel(_dm, _attack.getOptions());
		updateDice();
		_dm.triggerHint("attack_roll_override");
	}
	
	@Override
	protected void onPostBuildContent() {
		// Auto-resolution happens only for attacks marked as a player's, and only when the
		// preferences trust players; otherwise the DM presses a button by hand.
		if (!_attack.isMarkedPlayer() || !_dm.accessPreferences().arePlayersTrusted())
			return;
		
		SafeRunnable callback = new SafeRunnable("ResolveAttack") {
			@Override
			protected void safeRun() {
				// The card may have been resolved or replaced during the delay; returning then
				// avoids pressing buttons of a card that is no longer in use.
				if (isObsolete())
					return;
				
				// A fresh Survey picks up any overrides made during the delay. The checks run from
				// strongest result down, so a confirmed crit presses Crit even though it is also a
				// threat and a hit. The button fields come from buildCommands, which must have run
				// before the timer fires.
				Survey survey = new Survey();
				if (survey._crit)_bCrit.doClick();
				else if (survey._threat)_bThreat.doClick();
				else if (survey._hit)_bHit.doClick();
				else _bMiss.doClick();
			}
		};
		// The preference delay is in seconds and is scaled to milliseconds: a delay of 3 runs the
		// callback after 3000 ms unless it is cancelled through the view's blocker.
		new TimerWithCancelLogic(accessView().blocker(), "Resolving Attack", callback, _dm.accessPreferences().peekTrustedPlayerDelay()*1000);
	}
	
	/**
	 * Private class called when the attack roll is overridden
	 * <h5>(See {@link ResolveAttackCard.RollOverrideListener})</h5>
	 *
	 */
	private class RollOneListener implements RollOverrideListener{
		public void updateRoll(int newRoll) {
			_hitRoll=newRoll;
			updateDice();
		}
	}
	/**
	 * Private class called when the confirmation roll is overridden
	 * <h5>(See {@link ResolveAttackCard.RollOverrideListener})</h5>
	 *
	 */
	private class RollTwoListener implements RollOverrideListener{
		public void updateRoll(int newRoll) {
			_critRoll=newRoll;
			updateDice();
		}
	}
	private static JLabel label(){
		return D20LF.L.labelCommon("", FONT);
	}
	/**
	 * Static so it can be called without a card: the attacker always becomes the left actor, and
	 * the right actor is the targeted creature or, for any other kind of target, a placeholder
	 * named the ground.
	 */
	public static void assignAttackActors(DM dm, DeclaredCreatureAttack attack, CardRow_RowVsRow row) {
		Target_Abstract target = attack.getTarget();
		ActorReference actorA = new CreatureReference(attack.getAttacker(), dm);
		ActorReference actorB;
		if(target instanceof Target_CreatureInPlay){
			actorB = new CreatureReference(((Target_CreatureInPlay)attack.getTarget()).accessTarget(), dm);
		} else {
			actorB = new CardRow_Actor.Amorphous("the ground");
		}
		row.assignActors(actorA, actorB, attack.formatName());
	}
	/**
	 * Outcome snapshot built from the current rolls and defense value. It is rebuilt on each use
	 * rather than cached, so it always reflects the latest override or defense choice.
	 */
	private class Survey{
		private final int _toHit, _targetAC;
		private final boolean _flub, _hit, _threat, _crit;
		Survey(){
			_toHit = _attack.resolveToHit(_dm);
			_targetAC = _rowVsDefense.resolveTargetAC();
			
			_flub = _hitRoll==1;
			
			
			// A natural 20 hits whatever the AC, and a natural 1 never hits. Otherwise roll plus
			// to-hit must reach the AC: with to-hit 5 and AC 15, a roll of 10 hits and a roll of 9
			// misses.
			if(_hitRoll == 20) // hit regardless of AC
                _hit = true;
			else 
                _hit = !_flub && (_hitRoll+_toHit >= _targetAC);
			
			// A threat needs a hit whose natural roll reaches the weapon's minimum threat; with a
			// minimum of 19, a hitting roll of 19 or 20 threatens.
			_threat = _hit && _hitRoll >= _attack.getAttack().getCritMinThreat();
			// Confirmation uses the same to-hit and AC, and a natural 1 always fails, but a
			// natural 20 gets no automatic success here. Example: with to-hit 5 and AC 15, a
			// confirmation roll of 10 totals 15 and confirms, while 9 totals 14 and does not.
			_crit = _critRoll != 1 && _threat && _critRoll+_toHit >= _targetAC;
		}
	}
	private void updateDice(){
		Survey survey = new Survey();
		
		Color color;
		// A gray outline marks a natural 1 and a red one marks a threat that failed to confirm;
		// otherwise no outline is drawn.
		if(survey._flub)color = Color.GRAY;
		else if(survey._threat && !survey._crit)color = Color.RED;
		else color = null;
		
		
		// Each row is highlighted by its own outcome: the attack row by the hit flag and the
		// confirmation row by the crit flag.
		_rowRoll1.assignDice(_hitRoll, survey._toHit, survey._hit, color, true);
		_rowRoll2.assignDice(_critRoll, survey._toHit, survey._crit, null, false);
	}
	private static JLabel buildAttackHeader(String txt){
		JLabel label = D20LF.L.labelCommon(txt, 14);
		label.setForeground(Color.GRAY);
		return label;
	}
	
	@Override
	protected JComponent buildCenter() {
		JComponent areaCenter = LAF.Area.Floating.vertical();
		areaCenter.add(buildAttackHeader(TEXT_ATTACK_ROLL));
		areaCenter.add(_rowRoll1);
		areaCenter.add(buildAttackHeader(TEXT_CONFIRM_ROLL));
		areaCenter.add(_rowRoll2);
		areaCenter.add(_rowVsDefense);
		
		JPanel area = LAF.Area.clear();
		area.add(_rowActors, BorderLayout.NORTH);
		area.add(areaCenter, BorderLayout.CENTER);
		area.add(_rowOptions, BorderLayout.SOUTH);
		
		return area;
	}

	@Override
	protected void commit() {
		// Resolution goes through the command buttons instead, so the generic commit path must not
		// be reached.
		throw new UnsupportedOperationException("this card doesn't commit in this way");
	}

	@Override
	public String defineTitle() {
		return "Resolve Attack";
	}
	/**
	 * Shows one die as the roll, the sign, the size of the modifier, an equals sign and the total;
	 * a roll of 14 with modifier -3 reads 14 - 3 = 11.
	 */
	private static class CardRow_AttackDice extends JComponent{
		private int _roll, _mod;
		private final JLabel[] _text;
		private Color _outlined;
		private static final Color HIT_TEXT=Color.RED;
		private final Color MISS_TEXT=Color.GRAY;
		private final RollOverrideListener _listener;
		
		private CardRow_AttackDice(RollOverrideListener listener){
			_listener = listener;
			
			_text = new JLabel[]{
					new D20RollLabel(),
					label(),
					label(),
					label(),
					label(),
					label()
			};
			_text[3].setText("=");
			// Only the die label reacts to clicks; the arithmetic labels are display only.
			_text[0].setCursor(new Cursor(Cursor.HAND_CURSOR));
			_text[0].addMouseListener(new Clicker());
			_outlined = null;
			
			setLayout(new AbsoluteLayout());
			for(JLabel label : _text)add(label);
		}
		
		private void assignDice(int roll, int mod, boolean relevant, Color outlined, boolean attack){
			_roll = roll;
			_mod = mod;
			_outlined = outlined;
			
			_text[0].setText(Integer.toString(_roll));
			((D20RollLabel)_text[0]).setHit(relevant);
			// Sign and size are split so that a negative modifier shows as a minus and a positive
			// number, not as a plus and a negative number.
			_text[1].setText(mod >= 0 ? "+" : "-");
			_text[2].setText(Integer.toString(Math.abs(_mod)));
			_text[4].setText(Integer.toString(_roll+_mod));
			// The loop starts at 1 and skips the die label, which shows the outcome by its icon
			// rather than by text color.
			for(int i = 1; i<_text.length;i++)
				_text[i].setForeground(relevant ? HIT_TEXT : MISS_TEXT);
			
			validate();
			repaint();
		}
		@Override
		public void doLayout(){
			
			Dimension size = getSize();
			// Each label is centered at (i+1)/6 of the row width, so on a 600 pixel row the
			// centers fall at 100, 200 and so on, and each label takes the full row height.
			for(int i = _text.length; i-->0;){
				JLabel label = _text[i];
				
				Dimension prefSize = label.getPreferredSize();
				int cX = (int)(size.width*((i+1)/6f));
				
				label.setBounds(cX-prefSize.width/2, 0, prefSize.width, size.height);
			}
		}
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			
			if(null != _outlined){
				D20LF.AA(g);
				final Dimension size = this.getSize();
				g.setColor(_outlined);
				int arc = size.height;
				// The outline is inset so it spans about 85 percent of the height: for a 40 pixel
				// row, 40*0.85 is 34 and the gap is 3 on each side, and an arc equal to the height
				// rounds the ends fully.
				int gap = (size.height-(int)(size.height*0.85))/2;
				g.drawRoundRect(gap, gap, size.width-gap*2, size.height-gap*2, arc, arc);
			}
		}
		
		private class Clicker extends EliteMouseAdapter{
			@Override
			protected void leftClicked(MouseEvent me) {
				// Only single clicks open the prompt, which starts from the current roll. Anything
				// that is not a whole number from 1 to 20, or a cancelled prompt, leaves the roll
				// unchanged.
				if(me.getClickCount()==1){
					JLabel label = (JLabel)me.getSource();
					try {
						String override = D20LF.Dlg.showPromptForText(label, "Override Roll", label.getText(), 3);
						int roll = Integer.parseInt(override);
						if(1<= roll && roll<=20)
							_listener.updateRoll(roll);
					} catch (NumberFormatException e){
						//bad format
					} catch (UserCancelledException e){
						//Do nothing
					}
				}
			}
		}
	}
	/**
	 * Draws the hit or miss die image behind the number; the flag that chooses the image is set by
	 * assignDice.
	 */
	private static class D20RollLabel extends JLabel{
		private boolean _isHit;
		
		
		private D20RollLabel() {
			super("???", SwingConstants.CENTER);
			setForeground(Color.WHITE);
			setFont(D20LF.F.common(32.0F));
			_isHit = false;
		}
		@Override
		public Dimension getPreferredSize() {
			// A fixed 48 by 48 size keeps the die the same size whatever digits it shows.
			return new Dimension(48, 48);
		}
		private void setHit(boolean b) {
			_isHit = b;
		}
		
		@Override
		protected void paintComponent(Graphics g) {
			Dimension size = this.getSize();
			
			ImageIcon icon = _isHit ? LAF.Icons.HIT_DICE : LAF.Icons.MISS_DICE;
			int w = icon.getIconWidth();
			int h = icon.getIconHeight();
			g.drawImage(icon.getImage(), (size.width-w)/2, (size.height-h)/2,  this);
			// The image is drawn first, so the label's own painting puts the number on top of it.
			super.paintComponent(g);
		}
	}
	
	/**
	 * The left side names the chosen defense and the right side shows its value. _choices and
	 * _targetACs are parallel arrays and _defense indexes both, so code that rebuilds one must
	 * rebuild the other to the same length.
	 */
	private class CardRow_VsDefense extends JComponent{
		private int[] _targetACs;
		private String[] _choices;
		private byte _defense;
		private final VsArea _areaVs;
		private final JLabel _labelTargetAC;
		
		private CardRow_VsDefense(){
			_areaVs = new VsArea();
			_labelTargetAC = label();
			
			setLayout(new AbsoluteLayout());
			add(_areaVs);
			add(_labelTargetAC);
		}
		private class VsArea extends JComponent{
			private final JLabel _labelVs;
			private final Component _buttonPad;
			private final JComponent _button;
			
			private VsArea(){
				_labelVs = D20LF.L.labelCommon("", JLabel.LEFT, FONT);
				_button = PanelFactory.newFloatingPanelV(LAF.Button.pulldown(new PopupVsAction()));
				// The west strut matches the button's width so the label stays centered between
				// them; showButton hides both together to keep that balance.
				_buttonPad = Box.createHorizontalStrut(_button.getPreferredSize().width);
				
				setLayout(new BorderLayout());
				add(_labelVs, BorderLayout.CENTER);
				add(_button, BorderLayout.EAST);
				add(_buttonPad, BorderLayout.WEST);
			}
			private void showButton(boolean b){
				_button.setVisible(b);
				_buttonPad.setVisible(b);
			}
			
			private class PopupVsAction extends AbstractAction{
				@Override
				public void actionPerformed(ActionEvent ae) {
					JPopupMenu popup = D20LF.Mn.popup();
					
					// The menu is rebuilt each time it opens, with one item per current choice,
					// and each item carries its own index.
					for(byte d = 0; d < _choices.length; d++)
						popup.add(D20LF.Mn.menuItem(new ChangeVsAction(d)));
					
					// Opens the menu just below the label's text: half the label height plus half
					// the text height, measured from the top.
					popup.show(_labelVs, 0, _labelVs.getSize().height/2 + _labelVs.getPreferredSize().height/2);
					
				}
				private class ChangeVsAction extends AbstractAction{
					private final byte _vsDefense;
					
					private ChangeVsAction(byte defense){
						super(_choices[defense]);
						_vsDefense = defense;
					}
					@Override
					public void actionPerformed(ActionEvent ae) {
						// Stores the chosen index in the attack itself, so later steps such as the
						// defense name in the miss log use it. It then refreshes the value label
						// and the dice, since a different AC can flip hit and crit.
						_defense = _vsDefense;
						_attack.getAttack().setDefense(_defense);
						updateVs(_choices[_defense]);
						updateTargetAC();
						updateDice();
						CardRow_VsDefense.this.validate();
						_areaVs.repaint();
					}
				}
			}
			private void updateVs(String type){
				_labelVs.setText(type);
			}
		}
		private void assignDefender(DeclaredCreatureAttack attack){
			Target_Abstract target = attack.getTarget();
			if(target instanceof Target_CreatureInPlay){
				// Only creature targets get a choice list and the popup button.
				_choices = AttackOptionsMemory.buildDefenseChoices(_dm);
				
				Target_CreatureInPlay targetCreature = (Target_CreatureInPlay)target;
				// The attack's stored defense index picks the initial choice and is also used to
				// index the arrays rebuilt below.
				_defense = attack.getAttack().getDefense();
				_areaVs.updateVs(_choices[_defense]);
				
				CreatureInPlay creature = (CreatureInPlay) targetCreature.accessTarget();
				ArmorClassModifiers ACMods = new ArmorClassModifiers(creature.getTemplate(), EffectModifiers.getFinalACModifiers(creature));
				
				_targetACs = new int[_choices.length];
				D20PreferencesModel_DM prefs = (D20PreferencesModel_DM)_dm.accessPreferences();
				CustomDefenseMVC useCustomDefense = (CustomDefenseMVC)prefs.accessObject(CustomDefenseMVC.PREF_KEY);
				// With custom defenses on, the Custom entry is dropped and the custom defense
				// names after it move up into its place. The values become the AC variants found,
				// then one value per custom score. Example: choices AC, Flat, Touch, Custom, X
				// with one custom score become AC, Flat, Touch, X. The copy needs exactly as many
				// names after Custom as the creature has custom scores.
				if(useCustomDefense.isEnabled()){
					String[] choices = new String[_choices.length-1];
					
					int[] customs = resolveCustomDefenses(creature);
					
					ArrayList<Integer> resize = new ArrayList<Integer>();
					if(Arrays.asList(_choices).contains("AC")){
						resize.add(ACMods.resolveNormal_Modified());
						choices[0] = "AC";
					}
					if(Arrays.asList(_choices).contains("Flat")){
						resize.add(ACMods.resolveFlat_Modified());
						choices[1] = "Flat";
					}
					if(Arrays.asList(_choices).contains("Touch")){
						resize.add(ACMods.resolveTouch_Modified());
						choices[2] = "Touch";
					}
					for(int i : customs){
						resize.add(i);
					}
					int idx = Arrays.asList(_choices).indexOf("Custom");
					System.arraycopy(_choices, idx+1, choices, idx, customs.length);
					// Unboxes the collected values into a plain int array in insertion order.
					int[] ret = new int[resize.size()];
					Iterator<Integer> iterator = resize.iterator();
					for(int i = 0; i<ret.length; i++){
						ret[i] = iterator.next();
					}
					
					_targetACs = Arrays.copyOf(ret, ret.length);
					_choices = choices;
				} else {
					// Without custom defenses the values follow the fixed order normal, flat,
					// touch, which matches the choices by index.
					String[] defAC = new String[]{"AC", "Flat", "Touch"};
					int[] acMods = new int[]{ACMods.resolveNormal_Modified(), ACMods.resolveFlat_Modified(), ACMods.resolveTouch_Modified()};
					for(int i = 0; i<_choices.length; i++) {
						if (i < _targetACs.length)
							_targetACs[i] = acMods[i];
					}
				}


				_areaVs.showButton(true);
			} else {
				// Non-creature targets have one value: the rules' base AC, or 10 if the lookup
				// fails. _defense is never set on this path and stays at its default 0, so it
				// indexes that single entry.
				int base = 10;
				try {
					base = (Integer)Rules.getInstance().getFieldValue("Rules.AC.BASE_AC");
				} catch(Exception e){
					base = 10;
				}
				_targetACs = new int[]{base};
				_areaVs.showButton(false);
				_areaVs.updateVs("the ground");
			}
			updateTargetAC();
			repaint();
		}
		private void updateTargetAC() {
			_labelTargetAC.setText(Integer.toString(resolveTargetAC()));
		}
		/**
		 * Adds each effect modifier to the matching base score by position. With no effects the
		 * modifiers stay 0, so a score of 14 yields 14, or 12 with a -2 effect.
		 */
		private int[] resolveCustomDefenses(CreatureInPlay creature) {
			short[] scores = creature.getTemplate().getCustomDefense();
			int[] modifiers = new int[scores.length];
			if(creature.hasEffects()) {
				EffectScoreModifier[] ACMods = EffectModifiers.getFinalACModifiers(creature).getCustomModifier();
				for(int i=0;i<ACMods.length;i++){
					modifiers[i] = ACMods[i].getModifier();
				}
			}
			
			for(int i=0;i<modifiers.length;i++){
				modifiers[i] += scores[i];
			}
			return modifiers;
		}
		@Override
		public void doLayout(){
			Dimension size = getSize();
			int prefW;
			//Left
			int maxW = (int)(size.width * 0.666666667f);
			prefW = _areaVs.getPreferredSize().width;
			int w = Math.min(prefW, maxW);
			int gap = (maxW - w)/2;
			_areaVs.setBounds(new Rectangle(gap, 0, w, size.height));
			//Right
			prefW = _labelTargetAC.getPreferredSize().width;
			int cX = (int)(size.width * 0.8333333f);
			_labelTargetAC.setBounds(cX-prefW/2, 0, prefW, size.height);
		}
		
		/**
		 * Valid only after assignDefender has filled the values; it indexes them by the current
		 * defense choice.
		 */
		private int resolveTargetAC(){
			return _targetACs[_defense];
		}
	}
	@Override
	protected JComponent[] buildCommands(){
		// Names line up with actions by index and pick each button's image. The button fields are
		// kept so that the auto-resolve timer can press them.
		final Action[] actions = new Action[]{new MissAction(), new HitAction(), new ThreatAction(), new CritAction()};
		final String[] names = new String[]{"Miss", "Hit", "Threat", "Crit"};
		final JButton[] buttons = new JButton[actions.length];
		for(int i = buttons.length; i-->0;)
			buttons[i] = LAF.Button.png("attack"+names[i], actions[i]);
		_bMiss = buttons[0];
		_bHit = buttons[1];
		_bThreat = buttons[2];
		_bCrit = buttons[3];
		return buttons;
	}
	private JButton _bMiss, _bHit, _bThreat, _bCrit;
	
	/**
	 * Shared closing step for all four buttons; subclasses only decide the resolution, and null
	 * means a miss.
	 */
	private abstract class ResolutionAction extends AbstractAction{
		private ResolutionAction(String name){super(name);}
		
		public final void actionPerformed(ActionEvent ae) {
			ResolvedCreatureAttack _resolution = resolution();
			try{
				// exhausted consumable ammo: consume a trigger, or rest the pool if none was consumed
				if(_attack.getAmmoPool() != null && _attack.getAmmoPool().isConsumable() && _attack.getAmmoPool().isExhausted()){
					boolean consumed = _attack.getAttacker().getTemplate().getFeatureTriggersManager().consumeTrigger(_attack.getAmmoPool().getSourceLink());
					if(consumed == false){  
						_attack.getAmmoPool().rest();
					}
				}
				if(null !=_resolution){
					// The chosen attack options are saved to the attack in both branches, so they
					// carry into later steps.
					_attack.setOptions(_rowOptions.accessView().buildMemory());
					
					MapAnimationFactory.playAttack(_dm, _attack, true);
					
					// Crits and other successful resolutions play different sounds, and each plays
					// for the DM and the players.
					if(_resolution.isCrit())
						_dm.playSoundOnGMandPCs((byte) 42);
					else
						_dm.playSoundOnGMandPCs((byte) 40);
					
					// The damage card continues the resolution with the rolls and the threat and
					// crit flags.
					ResolveDamageCard card = new ResolveDamageCard(_dm, _resolution);
					_dm.demandCard(card);
				} else {
					_attack.setOptions(_rowOptions.accessView().buildMemory());
					_dm.playSoundOnGMandPCs((byte) 43);
					
					MapAnimationFactory.playAttack(_dm, _attack, false);
					
					updateGameLog_Miss();
				}
			} catch (Exception e){
				// Failures are logged rather than passed on to the caller.
				LoggingManager.severe(ResolutionAction.class, "Failed to resolve attack", e);
			}
			// This runs after the try, so the card closes whether resolution succeeded, missed or
			// failed.
			discardCard();
		}
		protected abstract ResolvedCreatureAttack resolution();
		/**
		 * Builds the miss entry as a sequence of tokens: attacker, vs. and the defense name, the
		 * die or dice, for a and the total or totals, misses and the target, then with and the
		 * attack name.
		 */
		private void updateGameLog_Miss() {
			boolean isFlank = _attack.getOptions().isFlank();
			boolean useAD = false;
			useAD = ((D20PreferencesModel_DM)_dm.accessPreferences()).accessBoolean("useAD");

			ArrayList<GameLogEntryToken> tokens = new ArrayList<GameLogEntryToken>();
			AbstractCreatureInPlay attacker = _attack.getAttacker();
			tokens.add(GameLogTokenFactory.buildCtr(attacker));
			tokens.add(GameLogTokenFactory.buildText(" vs. "+_attack.resolveDefense(_dm)));
			tokens.add(GameLogTokenFactory.buildText(" rolls "));
			// Rolls are public when the attack belongs to a player or when the DM shows rolls.
			boolean isPublic = _attack.isMarkedPlayer() || _dm.showRolls();
			tokens.add(GameLogTokenFactory.DiceRolls.d20(_hitRoll, attacker, isPublic));
			if(isFlank && useAD)
				tokens.add(GameLogTokenFactory.DiceRolls.d20(_critRoll, attacker, isPublic));
			tokens.add(GameLogTokenFactory.buildText(" for a "));
			
			// Each total adds the same to-hit to its die. With flanking and the useAD preference
			// both set, both dice and both totals are logged; the first total's flag is true when
			// it does not exceed the second, and the second gets the opposite. With to-hit 4 and
			// dice 7 and 12, the totals 11 and 16 get true and false. Otherwise only the first
			// total is logged, flagged true.
			int[] rolls = new int[]{_attack.resolveToHit(_dm)+_hitRoll, _attack.resolveToHit(_dm)+_critRoll};
			boolean high = true;
			if(isFlank && useAD)
				high = rolls[0] <= rolls[1];
			tokens.add(new GameLogEntryToken_Dice(rolls[0], isPublic, high));
			if(isFlank && useAD){
				tokens.add(GameLogTokenFactory.buildText(" and "));
				tokens.add(new GameLogEntryToken_Dice(rolls[1], isPublic, !high));
			}
			
			tokens.add(GameLogTokenFactory.buildText("; misses "));
			Target_Abstract target = _attack.getTarget();
			if(target instanceof Target_CreatureInPlay)
				tokens.add(GameLogTokenFactory.buildCtr(((Target_CreatureInPlay)target).accessTarget()));
			else
				tokens.add(GameLogTokenFactory.buildText(target.declareName()));
			
			tokens.add(GameLogTokenFactory.buildText(" with "));
			tokens.add(GameLogTokenFactory.buildText(_attack.formatName()+". "));
			
			_dm.addToGameLog(new GameLogEntry(tokens, "Attacks"));
		}
	}
	/**
	 * Returns no resolution, which sends ResolutionAction down the miss path.
	 */
	private class MissAction extends ResolutionAction{
		private MissAction(){
			super("Miss");
			HTMLTooltip ttip = new HTMLTooltip();
			ttip.append("Press if attack roll is a ").bold("MISS").append('.');
			this.putValue(Action.SHORT_DESCRIPTION, ttip.conclude());
		}
		@Override
		protected ResolvedCreatureAttack resolution() {
			return null;
		}
	}
	/**
	 * Subclass of {@link ResolutionAction} that builds a resolution of {@link ResolveAttackCard#_attack}.<br>
	 * This is determined by {@link ResolveAttackCard#_hitRoll} and {@link ResolveAttackCard#_critRoll}.
	 * Confirm and threat booleans are both false
	 * @see ResolutionAction
	 */
	public class HitAction extends ResolutionAction{
		public HitAction(){
			super("Hit");
			HTMLTooltip ttip = new HTMLTooltip();
			ttip.append("Press if attack roll is a normal ").bold("HIT").append('.');
			this.putValue(Action.SHORT_DESCRIPTION, ttip.conclude());
		}
		@Override
		protected ResolvedCreatureAttack resolution() {
			return new ResolvedCreatureAttack(_attack, _hitRoll, _critRoll, false, false);
		}
	}
	/**
	 * Subclass of {@link ResolutionAction} that builds a resolution of {@link ResolveAttackCard#_attack}.<br>
	 * This is determined by {@link ResolveAttackCard#_hitRoll} and {@link ResolveAttackCard#_critRoll}.
	 * Confirm boolean is always false, and threat boolean is set to true
	 * @see ResolutionAction
	 */
	public class ThreatAction extends ResolutionAction{
		public ThreatAction(){
			super("Threat");
			HTMLTooltip ttip = new HTMLTooltip();
			ttip.append("Press if attack roll is a ").bold("THREAT").append(" but does not confirm a critical hit.");
			this.putValue(Action.SHORT_DESCRIPTION, ttip.conclude());
		}
		@Override
		protected ResolvedCreatureAttack resolution() {
			return new ResolvedCreatureAttack(_attack, _hitRoll, _critRoll, false, true);
		}
	}
	/**
	 * Subclass of {@link ResolutionAction} that builds a resolution of {@link ResolveAttackCard#_attack}.<br>
	 * This is determined by {@link ResolveAttackCard#_hitRoll} and {@link ResolveAttackCard#_critRoll}.
	 * Confirm boolean is true, and threat boolean is false
	 * @see ResolutionAction
	 */
	public class CritAction extends ResolutionAction{
		public CritAction(){
			super("Crit");
			HTMLTooltip ttip = new HTMLTooltip();
			ttip.append("Press if attack roll confirms a ").bold("CRITICAL").append(" hit");
			this.putValue(Action.SHORT_DESCRIPTION, ttip.conclude());
		}
		@Override
		protected ResolvedCreatureAttack resolution() {
			return new ResolvedCreatureAttack(_attack, _hitRoll, _critRoll, true, false);
		}
	}
	/**
	 * Receives a die value from a dice row's click override, already limited to 1 through 20, so
	 * the card can store it in the matching roll field and redraw.
	 */
	private interface RollOverrideListener{
		void updateRoll(int roll);
	}
}
