/*
 * Lists a creature template's special abilities and lets the user add, edit, delete or use them,
 * with add and edit done in a form that the panel dives into. An inner controller serves the list
 * view: delete writes straight to the template, use hands off to a decision, and edit dives into a
 * form holding a serialized deep copy of the ability. Add and edit share one form base; on OK the
 * form writes into its ability, then the subclass stores that ability in the template's ability
 * list. An editing flag is set on each dive-in and cleared by updateDefaultContent, and
 * verifyAbleToCommit refuses while it is set. The final commit copies the list view's resolved
 * abilities into a given template.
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

public class Content_Personal extends AbstractCreatureContent {
	private static final long serialVersionUID = -849308501841898516L;

	private final AbstractApp _app;

	/**
	 * Wraps the context area; it is handed to each edit form as its blocker.
	 */
	private final BlockerView _blockable;

	private final ContextView _area;

	private final SpecialAbilitiesView _view;

	/**
	 * Identifies the acting creature when a use-ability decision is built.
	 */
	private final long _actorUIN;

	/**
	 * True from the moment an add or edit form is opened until updateDefaultContent runs; it gates
	 * verifyAbleToCommit.
	 */
	private boolean _isEditing;

	public Content_Personal(AbstractApp app,
			AbstractCreatureInPlay template, long actorUIN, boolean editable) {
		super(template, editable);
		this._app = app;
		this._actorUIN = actorUIN;


		this._view = new SpecialAbilitiesView(app);
		this._view.assignControl(new MCP());
		// refresh only reads _view, so the list is filled before _area exists.
		refresh();

		this._area = new ContextView();
		if (!editable)
			this._area.hideConsole();

		this._blockable = D20LF.Spcl.blocker(this._area.buildView());

		setLayout(new BorderLayout(0, 0));
		add(this._blockable, "Center");

		this._isEditing = false;
	}

	private class MCP implements SpecialAbilitiesView.SpecialAbilitiesController {
		private MCP() {
		}

		public void deleteSpecialAbility(AbstractApp app,
				SpecialAbility ability) {
			// Deletion goes straight to the template by name, and refresh then re-mirrors the list
			// so the row disappears.
			Content_Personal.this.accessCreature().getTemplate()
					.getSpecialAbilities().deleteAbility(ability.getName());
			Content_Personal.this.refresh();
		}

		public void useSpecialAbility(AbstractApp app,
				SpecialAbility ability) {
			app.demandDecision(DecisionVC_UseSpecialAbility.buildSpecialAbility(
					app, Content_Personal.this._actorUIN, ability));
		}

		public void editSpecialAbility(AbstractApp app,
				SpecialAbility ability) {
			Content_Personal.this._isEditing = true;
			
			// The form edits this copy, so cancelling leaves the listed ability untouched; only a
			// commit writes the copy back.
			SpecialAbility clone = (SpecialAbility) ObjectLibrary.deepCloneUsingSerialization(ability);
			Content_Personal.this._area.diveIntoContext(
					new EditContext(clone));
		}

		@Override
		public boolean isSpecialAbilityEditable() {
			return Content_Personal.this.isEditable();
		}
	}

	private class ContextView extends DivingContextPanelMVC {
		protected JComponent buildDefaultContent() {
			return Content_Personal.this._view;
		}

		protected JComponent[] buildConsoleComponents() {
			return new JComponent[] { AbstractCreatureContent
					.reduceButton(LAF.Button.common(new AddAction())) };
		}

		protected void updateDefaultContent() {
			Content_Personal.this.refresh();
			// The default list is back on screen here, so no form is open and whole-creature
			// commits are allowed again.
			Content_Personal.this._isEditing = false;
		}
	}

	private class AddAction extends AbstractAction {
		private AddAction() {
			super("Add");
		}

		public void actionPerformed(ActionEvent ae) {
			Content_Personal.this._isEditing = true;
			Content_Personal.this._area.diveIntoContext(
					new Content_Personal.AddContext());
		}
	}

	private abstract class ModifyContext extends DiveInContext implements
			CanReplaceBody {
		/**
		 * The ability the form writes into; for edits it is the deep copy, for adds a fresh
		 * SpecialAbility.
		 */
		private final SpecialAbility _ability;

		private EditSpecialAbilityView _miniView;

		private JComponent _area;

		private JComponent _areaDefault;

		protected ModifyContext(SpecialAbility ability) {
			this._ability = ability;
		}

		protected JComponent buildContent() {
			this._miniView = new EditSpecialAbilityView(
					Content_Personal.this._blockable, this._ability,
					new ContextProvider(), new NullHammer(), this, true);

			this._areaDefault = PanelFactory.newClearPanel();
			this._areaDefault.add(PanelFactory.newHuggingPanelS(this._miniView),
					"Center");
			this._areaDefault.add(buildStandardConsole(), "South");
			this._areaDefault.setBorder(BorderFactory
					.createLoweredBevelBorder());
			// Focus starts on whatever field the edit view declares.
			assignFocusMonger(this._miniView.declareInitialFocus());

			// _area is an outer holder so the form can be swapped for a substitute body and later
			// restored without rebuilding it.
			this._area = PanelFactory.newClearPanel();
			this._area.add(this._areaDefault);
			return this._area;
		}

		protected abstract void commit(SpecialAbility ability)
				throws UserVisibleException;

		/**
		 * Order matters: the form must push its fields into _ability before the subclass stores
		 * it; a user cancel becomes a SilentException instead of a visible error.
		 */
		protected void recognizePressedOK() throws UserVisibleException {
			try {
				this._miniView.commit();
				
				commit(this._ability);
			} catch (UserCancelledException uce) {
				throw new SilentException("canceled", uce);
			}
		}

		private void assignArea(JComponent content) {
			this._area.removeAll();
			this._area.add(content);
			this._area.validate();
			this._area.repaint();
		}

		public void substituteBody(BodyReplacer content) {
			assignArea(content.provideContent());
			((DecisionSubBody_EditEffect) content).demand();
		}

		public void restoreBody() {
			assignArea(this._areaDefault);
		}

		private class ContextProvider implements EditEffectProvider {
			private ContextProvider() {
			}

			public AbstractApp accessApp() {
				return Content_Personal.this._app;
			}

			/**
			 * Returns a serialized deep copy, so changes to it reach the ability only through
			 * assignEffectModifiers; accessEffectModifiers instead hands out the live object.
			 */
			public EffectModifiers copyEffectModifiers() {
				return (EffectModifiers) ObjectLibrary
						.deepCloneUsingSerialization(Content_Personal.ModifyContext.this._ability
								.getEffect().getEffectModifiers());
			}

			public EffectModifiers accessEffectModifiers() {
				return Content_Personal.ModifyContext.this._ability
						.getEffect().getEffectModifiers();
			}

			public void assignEffectModifiers(EffectModifiers modifier) {
				Content_Personal.ModifyContext.this._ability.getEffect()
						.setEffectModifiers(modifier);
			}

			public SpellEffectTemplate accessEffect() {
				return Content_Personal.ModifyContext.this._ability
						.getEffect();
			}

			public void resetEffect() {
				// Replaces the whole effect with SpellEffectTemplate's default, so any modifiers
				// set earlier are dropped with it.
				Content_Personal.ModifyContext.this._ability
						.setEffect(SpellEffectTemplate.buildDefault());
			}

			public JComponent provideContent() {
				throw new UnsupportedOperationException("whoops");
			}

			public void demand() {
				throw new UnsupportedOperationException("whoops");
			}

			public DecisionVC provideDecision() {
				return null;
			}
		}

		/**
		 * Action listener that does nothing, passed to the edit view in place of a real handler.
		 */
		private class NullHammer implements ActionListener {
			public void actionPerformed(ActionEvent ae) {
			}
		}
	}

	private class AddContext extends ModifyContext {
		private AddContext() {
			super(new SpecialAbility());
		}

		protected void commit(SpecialAbility ability)
				throws UserVisibleException {
			// The new ability joins the template's list only on OK; cancelling an add leaves the
			// list as it was.
			Content_Personal.this.accessCreature().getTemplate()
					.getSpecialAbilities().addAbility(ability);
		}
	}

	private class EditContext extends ModifyContext {
		private final String _originalName;

		private EditContext(SpecialAbility ability) {
			super(ability);
			// The name is captured before any edits, so modifyAbility can still find the stored
			// entry after the user renames it, e.g. "Rage" renamed to "Fury" still replaces
			// "Rage".
			this._originalName = ability.getName();
		}

		protected void commit(SpecialAbility ability)
				throws UserVisibleException {
			Content_Personal.this.accessCreature().getTemplate()
					.getSpecialAbilities()
					.modifyAbility(this._originalName, ability);
		}
	}

	public void refresh() {
		// The view mirrors the template's current ability list, so the calls above that change the
		// template show up only after this runs.
		this._view.mimicCreature(accessCreature().getTemplate()
				.getSpecialAbilities());
	}

	public void verifyAbleToCommit() throws UserVisibleException {
		// Blocks committing the creature while an add or edit form is open, so unsaved form data
		// is not silently dropped.
		if (this._isEditing) {
			throw new VerificationException("You are currently editing a "
					+ "Special Ability.  " + "Please commit or cancel the edit "
					+ "and try again.");
		}
	}

	public void commit(AbstractCreatureInPlay template) {
		// Takes the abilities from the view, not from accessCreature, and writes them into the
		// template passed in.
		template.getTemplate().setSpecialAbilities(this._view.resolveAbilities());
	}
}
