/*
 * Shows a creature's special abilities in a list view held inside a diving context panel, and lets
 * the user add, edit, delete or use them. Add and Edit dive into an editor context that takes the
 * list's place. Pressing OK there commits the ability into the creature template's ability set,
 * and returning to the default content refreshes the list. The shared _isEditing flag is set when
 * an editor opens and cleared on return, and verifyAbleToCommit refuses while it is set. The final
 * commit copies the abilities the view resolves into the given template.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.console.creature.DecisionSubBody_EditEffect;
import com.calsatro.d20.common.console.creature.DecisionVC_UseSpecialAbility;
import com.calsatro.d20.common.console.creature.EditEffectProvider;
import com.calsatro.d20.common.console.creature.EditSpecialAbilityView;
import com.calsatro.d20.common.console.creature.SpecialAbilitiesView;
import com.calsatro.d20.common.creature.SpecialAbility;
import com.calsatro.d20.common.decision.DecisionVC;
import com.calsatro.d20.common.decision.DiveInContext;
import com.calsatro.d20.common.decision.DivingContextPanelMVC;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.effect.EffectModifiers;
import com.calsatro.d20.common.game.spell.SpellEffectTemplate;
import com.calsatro.d20.common.lf.BodyReplacer;
import com.calsatro.d20.common.lf.CanReplaceBody;
import com.calsatro.d20.laf.BlockerView;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.control.exception.SilentException;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.control.exception.VerificationException;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class Content_SpecialAbilities
		extends 
			AbstractCreatureContent
		{
	
	private static final long serialVersionUID = 2790867354101359704L;
	
	/**
	 * The application passed to the controller and to the editor's provider.
	 */
	private final AbstractApp _app;
	/**
	 * Wraps the whole context panel; it is handed to the editor view and is the only child added
	 * to this panel.
	 */
	private final BlockerView _blockable;
	private final ContextView _area;
	private final SpecialAbilitiesView _view;
	/**
	 * Identifier of the creature acting when an ability is used; it is passed through to the
	 * use-ability decision.
	 */
	private final long _actorUIN; 
	
	/**
	 * True from the moment an editor context opens until the panel returns to its default content.
	 */
	private boolean _isEditing;
	
	
	public Content_SpecialAbilities(final AbstractApp app, final AbstractCreatureInPlay template, final long actorUIN, boolean editable) {
		super(template, editable);
		
		_app = app;
		_actorUIN = actorUIN;
		_view = new SpecialAbilitiesView(app);
		// The controller must be assigned and _view created before refresh runs, because refresh
		// fills _view from the template.
		_view.assignControl(new MCP());
		
		refresh();
		
		_area = new ContextView();
		// Read-only panels hide the console, so the Add button is never shown.
		if( !editable ){
			_area.hideConsole();
		}
		_blockable = D20LF.Spcl.blocker(_area.buildView());
		
		setLayout(new BorderLayout());
		add(_blockable, BorderLayout.CENTER);
		
		_isEditing = false;
	}
	
	
	private class ContextView
			extends
				DivingContextPanelMVC {
		
		@Override
		protected JComponent buildDefaultContent() {
			return _view;
			
		}
		
		@Override
		protected JComponent[] buildConsoleComponents() {
			return new JComponent[]{AbstractCreatureContent.reduceButton(LAF.Button.common(new AddAction()))};
			
		}
		
		@Override
		protected void updateDefaultContent() {
			refresh();
			_isEditing = false;
			
		}
		
		
	}
	
	
	private class AddAction
			extends
				AbstractAction {
		
		private AddAction() {
			super("Add");
			
		}
		
		
		public void actionPerformed(final ActionEvent ae) {
			_isEditing = true;
			// Sets the flag before diving so verifyAbleToCommit already blocks while the editor is
			// being built.
			_area.diveIntoContext(new AddContext());
			
		}
		
		
	}
	
	
	/**
	 * Editor context shared by adding and editing: it builds an edit view for one ability, lets
	 * that view swap its body for a sub-editor, and on OK writes the view into the ability before
	 * the subclass stores it.
	 */
	private abstract class ModifyContext
			extends 
				DiveInContext
			implements 
				CanReplaceBody{
		
		
		private final SpecialAbility _ability;
		
		private EditSpecialAbilityView _miniView;
		/**
		 * Outer holder whose single child is either the default editor body or a substituted body.
		 */
		private JComponent _area;
		/**
		 * Default body: the edit view above the standard console, with a lowered bevel border.
		 */
		private JComponent _areaDefault;
		
		
		protected ModifyContext(final SpecialAbility ability) {
			_ability = ability;
			
		}
		
		
		@Override
		protected JComponent buildContent() {
			// The final true argument and the no-op listener are passed as they stand; this
			// context is given as the CanReplaceBody target.
			_miniView = new EditSpecialAbilityView(_blockable, _ability, new ContextProvider(), new NullHammer(), this, true);
			
			_areaDefault = PanelFactory.newClearPanel();
			_areaDefault.add(PanelFactory.newHuggingPanelS(_miniView), BorderLayout.CENTER);
			_areaDefault.add(buildStandardConsole(), BorderLayout.SOUTH);
			_areaDefault.setBorder(BorderFactory.createLoweredBevelBorder());
			
			assignFocusMonger(_miniView.declareInitialFocus());
			
			
			// The extra wrapper lets assignArea swap children without rebuilding the content
			// returned to the diving panel.
			_area = PanelFactory.newClearPanel();
			_area.add(_areaDefault);
			
			return _area;
			
		}
		
		
		protected abstract void commit(final SpecialAbility ability) throws UserVisibleException;
		
		
		@Override
		protected void recognizePressedOK() throws UserVisibleException {
			try{
				// The view first writes its fields into _ability, then the subclass stores that
				// ability in the template; if the view throws, nothing reaches the template.
				_miniView.commit();
				
				commit(_ability);
			}catch(final UserCancelledException uce){
				// A cancel during commit leaves through a SilentException that wraps the original.
				throw new SilentException("canceled", uce);
			}
		}
		
		
		private void assignArea(final JComponent content) {
			// validate and repaint are needed after swapping children so the new body is laid out
			// and drawn at once.
			_area.removeAll();
			_area.add(content);
			_area.validate();
			_area.repaint();
			
		}
		
		
		@Override
		public void substituteBody(final BodyReplacer content) {
			assignArea(content.provideContent());
			
			((DecisionSubBody_EditEffect)content).demand();
			
		}
		
		
		@Override
		public void restoreBody() {
			assignArea(_areaDefault);
			
		}
		
		
		/**
		 * Gives the effect editor access to the ability's spell effect and its modifiers.
		 */
		private class ContextProvider
				implements
					EditEffectProvider {
			
			public AbstractApp accessApp() {
				return Content_SpecialAbilities.this._app;
			}
			
			
			public EffectModifiers copyEffectModifiers() {
				// Returns a serialization deep clone, so edits to the copy reach the ability only
				// through assignEffectModifiers.
				return (EffectModifiers)ObjectLibrary.deepCloneUsingSerialization(_ability.getEffect().getEffectModifiers());
			}
			
			
			public EffectModifiers accessEffectModifiers() {
				return _ability.getEffect().getEffectModifiers();
			}
			
			
			public void assignEffectModifiers(final EffectModifiers modifiers) {
				_ability.getEffect().setEffectModifiers(modifiers);
			}
			
			
			public SpellEffectTemplate accessEffect() {
				return _ability.getEffect();
			}
			
			
			public void resetEffect() {
				// Replaces the whole effect with a default one, dropping its current modifiers.
				_ability.setEffect(SpellEffectTemplate.buildDefault());
				
			}
			
			
			/**
			 * Content and demand are not supported by this provider and always throw.
			 */
			public JComponent provideContent() {
				throw new UnsupportedOperationException("whoops");
			}
			
			
			public void demand() {
				throw new UnsupportedOperationException("whoops");
			}
			
			
			@Override
			public DecisionVC provideDecision() {
				return null;
			}
		}
		
		
		/**
		 * Listener passed to the edit view that ignores every event.
		 */
		private class NullHammer
				implements
					ActionListener {
			
			
			public void actionPerformed(final ActionEvent ae) {
				// No Op
			}
		}
	}
	
	
	private class EditContext
			extends
				ModifyContext {
		
		/**
		 * Captured at construction, before any editing, so modifyAbility can find the stored entry
		 * even when the name is changed in the editor.
		 */
		private final String _originalName;
		
		
		private EditContext(final SpecialAbility ability) {
			super(ability);
			_originalName = ability.getName();
		}
		
		
		@Override
		protected void commit(final SpecialAbility ability) throws UserVisibleException {
			accessCreature().getTemplate().getSpecialAbilities().modifyAbility(_originalName, ability);
			
		}
		
		
	}
	
	
	private class AddContext
			extends
				ModifyContext {
		
		
		private AddContext() {
			// Starts from a new blank ability that is added to the template only on OK.
			super(new SpecialAbility());
		}
		
		
		@Override
		protected void commit(final SpecialAbility ability) throws UserVisibleException {
			accessCreature().getTemplate().getSpecialAbilities().addAbility(ability);
			
		}
		
		
	}
	
	
	private class MCP
			implements 
				SpecialAbilitiesView.SpecialAbilitiesController {
		
		
		public void deleteSpecialAbility(final AbstractApp app, final SpecialAbility ability) {
			// Deletes by name, then reloads the list from the template.
			accessCreature().getTemplate().getSpecialAbilities().deleteAbility(ability.getName());
			
			refresh();
			
		}
		
		
		public void useSpecialAbility(final AbstractApp app, final SpecialAbility ability) {
			// Using an ability does not change the template; it only hands a decision for
			// _actorUIN to the application.
			app.demandDecision(DecisionVC_UseSpecialAbility.buildSpecialAbility(app, _actorUIN, ability));
			
		}
		
		
		public void editSpecialAbility(final AbstractApp app, final SpecialAbility ability) {
			_isEditing = true;
			
			// Editing a serialization deep clone keeps the template's ability unchanged if the
			// edit is cancelled.
			SpecialAbility copy = (SpecialAbility)ObjectLibrary.deepCloneUsingSerialization(ability);
			
			_area.diveIntoContext(new EditContext(copy));
			
		}
		
		
		/**
		 * Follows the editable flag given to the constructor.
		 */
		public boolean isSpecialAbilityEditable() {
			return isEditable();
		}
		
	}
	
	
	public void refresh() {
		_view.mimicCreature(accessCreature().getTemplate().getSpecialAbilities());
	}
	
	
	public void verifyAbleToCommit() throws UserVisibleException {
		// Blocks an outer commit while an editor is open, since its changes would not yet be in
		// the template.
		if(_isEditing)
			throw new VerificationException("You are currently editing a Special Ability.  Please commit or cancel the edit and try again.");
		
	}
	
	
	public void commit(final AbstractCreatureInPlay template) {
		// Saves the abilities as the view resolves them, not as they are read from this panel's
		// own creature.
		template.getTemplate().setSpecialAbilities(_view.resolveAbilities());
	}

}
