package com.calsatro.d20.common.options;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.common.game.AbstractGameModel;
import com.calsatro.d20.common.game.GameModelListener;
import com.calsatro.d20.common.init.GenericInitModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * The combat commands over the tabletop: while the game is in initiative and the creature up is
 * this user's, its turn can be ended (Done), readied, delayed or turned into a charge. The Judge
 * acts on the request at once, a Player asks the Judge.
 */
public abstract class D20OptionsControlPanel
{
	/**
	 * Buttons are built and shown in this order.
	 */
	private static final String[] COMMANDS = { GenericInitModel.CMD_DONE, GenericInitModel.CMD_READY, GenericInitModel.CMD_DELAY, GenericInitModel.CMD_CHARGE };

	private final AbstractApp<?> _app;
	private JButton[] _buttons;

	protected D20OptionsControlPanel(AbstractApp<?> app)
	{
		_app = app;
	}

	protected AbstractApp<?> accessApp()
	{
		return _app;
	}

	/**
	 * Puts the commands into the main view; the main view must exist.
	 */
	public final void intializeCombatCommands()
	{
		_buttons = new JButton[COMMANDS.length];
		for (int i = 0; i < COMMANDS.length; i++)
			_buttons[i] = LAF.Button.common(new InitAction(COMMANDS[i]));
		// The main view must exist here. update then hides the buttons until this user's creature
		// is up.
		_app.accessMainView().accessCombatCommands().assignCommands(_buttons);
		update();

		// Follows the game as it changes; an app that is handed whole new games calls update.
		GenericInitModel game = _app.accessGame();
		if (game instanceof AbstractGameModel)
			((AbstractGameModel) game).addGameModelListener(new GameTracker());
	}

	private class GameTracker implements GameModelListener
	{
		@Override
		public void populationChanged(AbstractGameModel model)
		{
			// update touches Swing components, so each game event runs it through D20LF.swingSafe.
			D20LF.swingSafe(D20OptionsControlPanel.this::update, false);
		}

		@Override
		public void activesChanged(AbstractGameModel model)
		{
			D20LF.swingSafe(D20OptionsControlPanel.this::update, false);
		}

		@Override
		public void initModeChanged(AbstractGameModel model)
		{
			D20LF.swingSafe(D20OptionsControlPanel.this::update, false);
		}
	}

	/**
	 * Shows the commands only while this user's creature is up in initiative.
	 */
	public void update()
	{
		// Before intializeCombatCommands there are no buttons to show or hide.
		if (null == _buttons)
			return;
		boolean show = null != resolveActionableCreature();
		for (JButton button : _buttons)
			button.setVisible(show);
		JComponent commands = _app.accessMainView().accessCombatCommands();
		commands.revalidate();
		commands.repaint();
	}

	/**
	 * Null when there is no game, the game is not in initiative, or the creature up is not
	 * actionable by this user.
	 */
	private GenericCreatureModel resolveActionableCreature()
	{
		GenericInitModel game = _app.accessGame();
		if (null == game || !game.isInInit())
			return null;
		GenericCreatureModel current = game.accessCurrentCreature();
		if (null == current || !current.isActionable(_app.accessUsername()))
			return null;
		return current;
	}

	/**
	 * Carries out (Judge) or asks for (Player) an initiative action of the creature up.
	 */
	protected abstract void requestInitAction(String action, long creatureUIN);

	private class InitAction extends AbstractAction
	{
		private final String _action;

		private InitAction(String action)
		{
			super(action);
			_action = action;
		}

		@Override
		public void actionPerformed(ActionEvent ae)
		{
			// The creature is looked up again at click time. A click after the turn has passed
			// only refreshes the buttons.
			GenericCreatureModel creature = resolveActionableCreature();
			if (null != creature)
				requestInitAction(_action, creature.getUIN());
			update();
		}
	}
}
