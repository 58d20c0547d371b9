/*
 * Builds the Judge's "GM" options tab: a scrollable panel with the campaign row, a grid of action
 * buttons, the custom defense and trigger views, and a long list of preference check boxes and
 * combos. Most check boxes come from small BasicPreferenceToggleAction subclasses, each bound to
 * one preference key and wrapped with wrapInCheck. Every inner class reaches the application
 * through the shared _dm field, which it uses to read or write preferences, save them, refresh the
 * map view or broadcast state. The fog of war toggles share the _autoReactFogOfWarAction field, so
 * buildContent_Additional must assign it before either prompt check box can change.
 */
package com.calsatro.d20.dm.options;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.command.CommandAsAction;
import com.calsatro.d20.common.lf.TabbedStackContent;
import com.calsatro.d20.common.options.BasicPreferenceToggleAction;
import com.calsatro.d20.dm.CampaignBootstrap_DM;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.command.DMSaveGameAndMapsCommand;
import com.calsatro.d20.dm.map.DMMapView;
import com.calsatro.d20.laf.BlockerControl;
import com.calsatro.lf.HTMLTooltip;
import com.calsatro.lf.MinPause;
import com.calsatro.util.BrowserLauncher;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.event.ContentChangedAdapter;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class Console_OptionsContent_Judge
		extends TabbedStackContent
{
	/**
	 * Application every inner action and listener works through; it is set once by the constructor
	 * and never replaced.
	 */
	private final DM _dm;

	public Console_OptionsContent_Judge(DM app_dm)
	{
		super();
		this._dm = app_dm;
	}

	public String getName()
	{
		return "GM";
	}

	/**
	 * Stacks the campaign row, action buttons, custom defense view and trigger view in a vertical
	 * box with 4 and 8 pixel struts between them. The box is placed NORTH and the preference list
	 * CENTER, then the whole area is wrapped in a scroll pane that never scrolls horizontally.
	 */
	public JComponent buildContent()
	{
		JComponent box = Box.createVerticalBox();
		box.add(buildContent_Campaign());
		box.add(Box.createVerticalStrut(4));
		box.add(buildContent_ActionButtons());
		box.add(Box.createVerticalStrut(8));
		box.add(buildContent_Custom());
		box.add(Box.createVerticalStrut(8));
		box.add(buildTriggersMVC());
		box.setBorder(D20LF.Brdr.padded(2));

		JComponent area = PanelFactory.newClearPanel(new BorderLayout(0, 8));
		area.add(box, BorderLayout.NORTH);
		area.add(buildContent_Additional(), BorderLayout.CENTER);

		JScrollPane sPane = LAF.Area.sPane(PanelFactory.newHuggingPanelN(area), 20, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		sPane.setBorder(null);
		return sPane;
	}

	/**
	 * Shows the campaign name in bold with the same text as tooltip, so the full name can still be
	 * read on hover, next to a two-cell grid holding the game log button and the campaign's own
	 * open-root button.
	 */
	private JComponent buildContent_Campaign()
	{
		CampaignBootstrap_DM campaign = this._dm.accessCampaignConcrete();

		String campaignName = campaign.accessCampaignName();
		JLabel labelCampaign = D20LF.L.labelCommon_Left(campaignName);
		D20LF.F.goBold(labelCampaign);
		labelCampaign.setToolTipText(campaignName);

		JComponent areaE = LAF.Area.clear(new GridLayout(1, 2, 2, 0));
		// Local action that opens the game log file, Game.html in the campaign's game folder, in
		// the system browser.
		class ShowGameLogAction extends AbstractAction
		{
			ShowGameLogAction()
			{
				putValue(SHORT_DESCRIPTION, "Ask the operating system to view the complete game log history in a browser.");
			}

			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// The folder is looked up again on each click rather than captured when the
					// row is built.
					File file = new File(Console_OptionsContent_Judge.this._dm.accessCampaignConcrete().getGameFolder(), "Game.html");
					// isFile is false both when the log was never written and when the path is a
					// directory, and either case shows the "empty" message instead of launching a
					// browser.
					if (file.isFile())
						BrowserLauncher.openURL(file);
					else
						D20LF.Dlg.showInfo(Console_OptionsContent_Judge.this._dm.accessFrame(), "Your game log history is empty.");
				}
				catch (BrowserLauncher.BrowserNotAvailbleException bnae)
				{
					// Only a missing browser is caught here; any other exception from the launch
					// propagates to the caller.
					D20LF.Dlg.showError(Console_OptionsContent_Judge.this._dm.accessFrame(), bnae);
				}
			}
		}
		areaE.add(LAF.Button.icon(LAF.Icons.loadList(), new ShowGameLogAction()));

		areaE.add(campaign.buildOpenRootButton());

		JComponent area = LAF.Area.clear();
		area.add(D20LF.Pnl.labeled("Campaign:", labelCampaign));
		area.add(areaE, BorderLayout.EAST);
		return area;
	}

	/**
	 * Opens the bulk image utility dialog, anchored on the button that fired the event, which must
	 * therefore be a JComponent.
	 */
	private class ConvertImageAction
			extends AbstractAction
	{
		private ConvertImageAction()
		{
			super("Process Images..."); //$NON-NLS-1$
			putValue(SHORT_DESCRIPTION, "Launches a utility window for processing images in a variety of ways"); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent ae)
		{
			new BulkImageWRP(Console_OptionsContent_Judge.this._dm).showDialog((JComponent) ae.getSource());
		}
	}

	/**
	 * Each Toggle class below passes the application, the check box label and its preference key
	 * to the base class, and adds only a tooltip unless it overrides performAdditional.
	 */
	private class ToggleAutoBroadcastAction
			extends BasicPreferenceToggleAction
	{
		private ToggleAutoBroadcastAction()
		{
			super(Console_OptionsContent_Judge.this._dm,
					"Broadcast game when a Player connects", //$NON-NLS-1$
					"autoBroadcast"); //$NON-NLS-1$
			putValue(
					SHORT_DESCRIPTION,
					"Whether to automatically broadcast the game state when a Player connects.  When this options if off the Judge will get a Decision prompt to broadcast the game."); //$NON-NLS-1$
		}
	}

	private class ToggleAutoMergeCreatureAction
			extends BasicPreferenceToggleAction
	{
		private ToggleAutoMergeCreatureAction()
		{
			super(Console_OptionsContent_Judge.this._dm,
					"Merge creatures automatically", //$NON-NLS-1$
					"autoMerge"); //$NON-NLS-1$
			putValue(SHORT_DESCRIPTION,
					"Automatically accept and merge creatures edited by a players  When this options if off the Judge will get a Decision prompt to merge creatures."); //$NON-NLS-1$
		}
	}

	private class ToggleAutoStopEexhaustedPool
			extends BasicPreferenceToggleAction
	{
		private ToggleAutoStopEexhaustedPool()
		{
			super(Console_OptionsContent_Judge.this._dm,
					"Automatically block usage of features with exhausted pool",
					"autoStopFeatureUsage");
			putValue(SHORT_DESCRIPTION,
					"Automatically block appearance of a decision window for features with exhausted pool counters.");
		}
	}

	private class ToggleInitAutosaveAction
			extends BasicPreferenceToggleAction
	{
		private ToggleInitAutosaveAction()
		{
			super(Console_OptionsContent_Judge.this._dm,
					"Quick Save every initiative change", //$NON-NLS-1$
					"autoSaveOnInit"); //$NON-NLS-1$
			putValue(SHORT_DESCRIPTION, "Whether to automatically Quick Save every time a Creature goes in initiative"); //$NON-NLS-1$
		}
	}

	private class ToggleConfirmDownloadedContentDeleteAction
			extends BasicPreferenceToggleAction
	{
		private ToggleConfirmDownloadedContentDeleteAction()
		{
			super(Console_OptionsContent_Judge.this._dm,
					"Prompt before deleting downloaded Content", //$NON-NLS-1$
					"confirmDlcDelete"); //$NON-NLS-1$
			putValue(SHORT_DESCRIPTION,
					"Whether to show a confirmation dialog when deleting downloaded Content"); //$NON-NLS-1$
		}
	}

	private class ToggleConfirmMapDiscardAction
			extends BasicPreferenceToggleAction
	{
		private ToggleConfirmMapDiscardAction()
		{
			super(Console_OptionsContent_Judge.this._dm,
					"Prompt before discarding a Map", //$NON-NLS-1$
					"confirmMapDiscard"); //$NON-NLS-1$
			putValue(SHORT_DESCRIPTION, "Whether to show a confirmation dialog when discarding a Map"); //$NON-NLS-1$
		}
	}

	private class ToggleConfirmPolygonDeleteAction
			extends BasicPreferenceToggleAction
	{
		private ToggleConfirmPolygonDeleteAction()
		{
			super(Console_OptionsContent_Judge.this._dm,
					"Prompt before deleting a Polygon", //$NON-NLS-1$
					"confirmPolygonDelete"); //$NON-NLS-1$
			putValue(SHORT_DESCRIPTION,
					"Whether to show a confirmation dialog when deleting a Fog of War Polygon on the open Map"); //$NON-NLS-1$
		}
	}

	private class ToggleConfirmTileDeleteAction
			extends BasicPreferenceToggleAction
	{
		private ToggleConfirmTileDeleteAction()
		{
			super(Console_OptionsContent_Judge.this._dm,
					"Prompt before deleting a Tile", //$NON-NLS-1$
					"confirmTileDelete"); //$NON-NLS-1$
			putValue(SHORT_DESCRIPTION, "Whether to show a confirmation dialog when deleting a Tile on the open Map"); //$NON-NLS-1$
		}
	}

	private class ToggleUseRetroMarketplaceAction extends BasicPreferenceToggleAction
	{
		private ToggleUseRetroMarketplaceAction()
		{
			super(Console_OptionsContent_Judge.this._dm,
					"Enable the Retro Marketplace", //$NON-NLS-1$
					"useRetroMarketplace"); //$NON-NLS-1$
			putValue(SHORT_DESCRIPTION,
					"Whether to show the original Marketplace experience");
		}
	}

	private class ToggleUseCupHolderAction extends BasicPreferenceToggleAction
	{
		private ToggleUseCupHolderAction()
		{
			super(Console_OptionsContent_Judge.this._dm,
					"Enable Cup Holder", //$NON-NLS-1$
					"useCupHolder"); //$NON-NLS-1$
			putValue(SHORT_DESCRIPTION, "whether to use the built-in cup holder"); //$NON-NLS-1$
		}

		/**
		 * Writes a boxed line to the game log naming the current user; when switched on, the text
		 * includes whatever contents are stored in the preferences at that moment.
		 */
		@Override
		protected void performAdditional(boolean isOn)
		{
			if (isOn)
				Console_OptionsContent_Judge.this._dm.addBoxedTextToGameLog(Console_OptionsContent_Judge.this._dm.accessUsername() +
						" presses a button " +
						"and a shiny new cup holder extends to contain " +
						((D20PreferencesModel_DM) Console_OptionsContent_Judge.this._dm.accessPreferences()).peekCupHolderContents() + ".");
			else
				Console_OptionsContent_Judge.this._dm.addBoxedTextToGameLog(Console_OptionsContent_Judge.this._dm.accessUsername() +
						" hides his coveted cup holder.");
		}
	}

	private class ToggleTrustedPlayersAction
			extends BasicPreferenceToggleAction
	{
		private ToggleTrustedPlayersAction()
		{
			super(Console_OptionsContent_Judge.this._dm,
					"I trust my Players not to cheat", //$NON-NLS-1$
					"trustedPlayers"); //$NON-NLS-1$
			putValue(SHORT_DESCRIPTION,
					"Whether to suppress certain Judge prompts that occur in response to Players' actions."); //$NON-NLS-1$
		}
	}

	private class ToggleAutoSaveRecoveryAction
			extends BasicPreferenceToggleAction
	{
		private ToggleAutoSaveRecoveryAction()
		{
			super(Console_OptionsContent_Judge.this._dm,
					"Enable Autosave", //$NON-NLS-1$
					"autoSave"); //$NON-NLS-1$
			putValue(SHORT_DESCRIPTION,
					"Whether to automatically save the Campaign every 5 minutes in the background."); //$NON-NLS-1$
		}

		/**
		 * Only informs the user that a restart is needed, because the autosave setting is not
		 * applied to the running session here.
		 */
		@Override
		protected void performAdditional(boolean isOn)
		{
			D20LF.Dlg.showInfo(Console_OptionsContent_Judge.this._dm.accessMainView(),
					"Please restart D20PRO for this change to take effect");
		}
	}

	/**
	 * Listener for the damage reveal combo: the chosen text is stored under "damageReveal", pushed
	 * into the map view, the view is repainted, the game and map are broadcast, and preferences
	 * are saved.
	 */
	private class DamageRevealAction
			implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)
		{
			String selection = (String) ((JComboBox) ae.getSource()).getSelectedItem();
			((D20PreferencesModel_DM) Console_OptionsContent_Judge.this._dm.accessPreferences()).assignObject(
					"damageReveal", selection);

			// The cast requires the Judge's map view to be a DMMapView; any other view type throws
			// ClassCastException before anything is broadcast or saved.
			DMMapView mapView = (DMMapView) Console_OptionsContent_Judge.this._dm.accessMapView();
			mapView.assignShowDamage(selection);
			mapView.repaint();

			Console_OptionsContent_Judge.this._dm.broadcastGameAndMap();
			Console_OptionsContent_Judge.this._dm.savePreferences();
		}
	}

	/**
	 * Base for toggles whose change affects map drawing: after the preference flips, the map view
	 * is refreshed so the new setting shows at once.
	 */
	private class AbstractRotateShowAction
			extends BasicPreferenceToggleAction
	{
		private AbstractRotateShowAction(AbstractApp app, String name, String key)
		{
			super(app, name, key);
		}

		@Override
		protected void performAdditional(boolean isOn)
		{
			Console_OptionsContent_Judge.this._dm.accessMapView().refresh();
		}
	}

	private class ShowRotatePicAction extends AbstractRotateShowAction
	{
		private ShowRotatePicAction()
		{
			super(Console_OptionsContent_Judge.this._dm,
					"Show rotated Creature picture",
					"showRotatedPic");
			putValue(SHORT_DESCRIPTION,
					"Global toggle whether to draw Creature pictures that rotate");
		}
	}

	private class ShowRotateArrowAction extends AbstractRotateShowAction
	{
		private ShowRotateArrowAction()
		{
			super(Console_OptionsContent_Judge.this._dm,
					"Show rotated Creature arrow",
					"showRotatedArrow");
			putValue(SHORT_DESCRIPTION,
					"Global toggle whether to render a directional arrow on a rotated Creature");
		}
	}

	private class InvertRotateAction extends AbstractRotateShowAction
	{
		private InvertRotateAction()
		{
			super(Console_OptionsContent_Judge.this._dm,
					"Invert rotation picture",
					"invertedRotate");
			putValue(SHORT_DESCRIPTION,
					"Global toggle whether to rotate Creature pictures by 180 degrees");
		}
	}

	/**
	 * Overrides the refresh with an enable switch: turning this on enables the auto-react check
	 * box, and turning it off disables it. It reads _autoReactFogOfWarAction, so that field must
	 * already be set.
	 */
	private class PromptFogOfWarAction extends AbstractRotateShowAction
	{
		private PromptFogOfWarAction()
		{
			super(Console_OptionsContent_Judge.this._dm,
					"FoW Regions react to Players",
					"promptFogOfWar");
			putValue(SHORT_DESCRIPTION,
					"When selected, the Judge will be prompted to show " +
							"the map as Players' Minis enter areas of the map " +
							"hidden by FoW.");
		}

		@Override
		protected void performAdditional(boolean isOn)
		{
			_autoReactFogOfWarAction.peekCheck().setEnabled(isOn);
		}
	}

	/**
	 * Same behaviour as PromptFogOfWarAction for the lights-based trigger; each toggle sets the
	 * auto-react check box's enabled state from its own new value alone.
	 */
	private class LightsPromptFogOfWarAction extends AbstractRotateShowAction
	{
		private LightsPromptFogOfWarAction()
		{
			super(Console_OptionsContent_Judge.this._dm,
					"FoW Regions react to Lights",
					"lightsPromptFogOfWar");
			putValue(SHORT_DESCRIPTION,
					"When selected, the Judge will be prompted to reveal " +
							"the map a light source enter areas of the map " +
							"hidden by FoW.");
		}

		@Override
		protected void performAdditional(boolean isOn)
		{
			_autoReactFogOfWarAction.peekCheck().setEnabled(isOn);
		}
	}

	/**
	 * Keeps the base map refresh; its check box is enabled or disabled by the two prompt toggles
	 * above.
	 */
	private class AutoReactFogOfWarAction extends AbstractRotateShowAction
	{
		private AutoReactFogOfWarAction()
		{
			super(Console_OptionsContent_Judge.this._dm,
					"Auto show reactive FoW Regions",
					"autoAcceptFogOfWar");
			putValue(SHORT_DESCRIPTION,
					"When selected, FoW regions will automatically be shown " +
							"without prompt. Either of the above options must " +
							"also be selected to enable this one.");
		}
	}

	/**
	 * Builds the labeled damage reveal combo, preselected from the stored preference, with an HTML
	 * tooltip listing every choice.
	 */
	private JComponent buildContent_DamageReveal()
	{
		JComboBox comboDamageReveal = D20LF.Spcl.combo(DamageReveal.CHOICES);
		// The listener is added after the initial selection, so setting the stored value here does
		// not save or broadcast anything.
		comboDamageReveal.setSelectedItem(this._dm.accessPreferences().accessDamageReveal());
		comboDamageReveal.addActionListener(new DamageRevealAction());

		HTMLTooltip ttip = new HTMLTooltip();
		ttip.append("Controls how Creature damage is revealed.<ul>");
		ttip.li().bold("All").append(" - all Creatures will show their damage on both the Judge and all Players");
		ttip.li().bold("Team + dead and dying").append(" - same as below but also show damage for dead and dying Creatures");
		ttip.li().bold("Player owned and team").append(" - show damage for only Creatures owned by a particular Player");
		ttip.br().append("or Creatures on the same team as a Creature owned by that Player.");
		ttip.li().bold("Player owned").append(" - show damage only for Creature owned by the particular Player.");
		ttip.li().bold("GM only").append(" - show damage only to the Judge.");
		ttip.li().bold("None").append(" - no Creatures will show damage to either the Judge or Players.");
		ttip.append("</ul>");
		comboDamageReveal.setToolTipText(ttip.toString());
		return D20LF.Pnl.labeled("Damage Reveal", comboDamageReveal);
	}

	/**
	 * Shared between the two prompt toggles and buildContent_Additional; it stays null until that
	 * method runs.
	 */
	private AutoReactFogOfWarAction _autoReactFogOfWarAction;

	/**
	 * Lays the preference rows out one per line in a single-column grid and returns them in their
	 * own scroll pane, which is nested inside the outer one from buildContent.
	 */
	private JComponent buildContent_Additional()
	{
		JComponent area = PanelFactory.newClearPanel(new GridLayout(0, 1));
		area.add(buildContent_DamageReveal());
		area.add(new ToggleAutoBroadcastAction().wrapInCheck());
		area.add(new ToggleAutoMergeCreatureAction().wrapInCheck());
		area.add(new ToggleAutoStopEexhaustedPool().wrapInCheck());
		// The two prompt actions are kept in locals because their check boxes are read after the
		// list is built.
		PromptFogOfWarAction promptFogOfWarAction = new PromptFogOfWarAction();
		area.add(promptFogOfWarAction.wrapInCheck());
		LightsPromptFogOfWarAction lightsPromptFogOfWarAction = new LightsPromptFogOfWarAction();
		area.add(lightsPromptFogOfWarAction.wrapInCheck());
		// Assigned after both prompt actions are created but before their state is checked below,
		// which is the earliest point their performAdditional can safely use it.
		this._autoReactFogOfWarAction = new AutoReactFogOfWarAction();
		area.add(this._autoReactFogOfWarAction.wrapInCheck());
		area.add(new ShowRotateArrowAction().wrapInCheck());
		area.add(new ShowRotatePicAction().wrapInCheck());
		area.add(new InvertRotateAction().wrapInCheck());
		area.add(new ToggleInitAutosaveAction().wrapInCheck());
		area.add(new ToggleConfirmMapDiscardAction().wrapInCheck());
		area.add(new ToggleConfirmPolygonDeleteAction().wrapInCheck());
		area.add(new ToggleConfirmTileDeleteAction().wrapInCheck());
		area.add(new ToggleConfirmDownloadedContentDeleteAction().wrapInCheck());
		area.add(buildContent_TrustedPlayers());
		area.add(new ToggleAutoSaveRecoveryAction().wrapInCheck());
		area.add(new ToggleUseRetroMarketplaceAction().wrapInCheck());
		area.add(buildContent_CupHolder());

		// Sets the starting state: when neither prompt box is selected, auto-react is unchecked
		// and disabled; when at least one is selected, it keeps its own stored state and stays
		// enabled.
		if (!promptFogOfWarAction.peekCheck().isSelected() &&
				!lightsPromptFogOfWarAction.peekCheck().isSelected())
		{
			this._autoReactFogOfWarAction.peekCheck().setSelected(false);
			this._autoReactFogOfWarAction.peekCheck().setEnabled(false);
		}

		JScrollPane sPane = LAF.Area.sPane(PanelFactory.newHuggingPanelN(area), 20, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		sPane.setBorder(null);
		return sPane;
	}

	/**
	 * Pairs the trusted players check box with a delay combo offering whole seconds from 0 to 30.
	 */
	private JComponent buildContent_TrustedPlayers()
	{
		// Thirty-one entries because slot i holds Integer i, giving 0, 1, ... 30.
		Integer[] choices = new Integer[31];
		for (int i = 0; i < choices.length; i++)
			choices[i] = i;

		final JComboBox comboDelay = D20LF.Spcl.combo(choices);
		comboDelay.setToolTipText("Number of seconds to wait"); //$NON-NLS-1$
		// The combo holds Integer objects, so the stored delay is matched by equals against those
		// values.
		comboDelay.setSelectedItem(this._dm.accessPreferences().peekTrustedPlayerDelay());
		comboDelay.addActionListener(new ActionListener()
		{
			// Writes the chosen delay into the preferences and saves right away, independent of
			// the check box state.
			public void actionPerformed(ActionEvent ae)
			{
				((D20PreferencesModel_DM) Console_OptionsContent_Judge.this._dm.accessPreferences()).pokeTrustedPlayerDelay(
						(Integer) comboDelay.getSelectedItem());
				Console_OptionsContent_Judge.this._dm.savePreferences();
			}
		});

		JComponent area = Box.createHorizontalBox();
		area.add(new ToggleTrustedPlayersAction().wrapInCheck());
		area.add(Box.createHorizontalStrut(2));
		area.add(comboDelay);
		return area;
	}

	/**
	 * Pairs the cup holder check box with a combo of fixed contents, which the cup holder toggle
	 * reads when it writes its log line.
	 */
	private JComponent buildContent_CupHolder()
	{
		String[] choices =
				{
						"a coffee", //$NON-NLS-1$
						"a Cthulhu plushy", //$NON-NLS-1$
						"an espresso drink", //$NON-NLS-1$
						"a can of Mt. Dew", //$NON-NLS-1$
						"a Cpt. Kirk action figure", //$NON-NLS-1$
						"a nice cup of tea" //$NON-NLS-1$
				};

		final JComboBox comboContents = D20LF.Spcl.combo(choices);
		comboContents.setToolTipText("Might beverage (or other contents) of choice"); //$NON-NLS-1$
		// A stored value that is present but empty selects "a nice cup of tea"; any other stored
		// value is passed to the combo as it is.
		if (this._dm.accessPreferences().peekCupHolderContents() != null &&
				this._dm.accessPreferences().peekCupHolderContents().isEmpty())

			comboContents.setSelectedItem("a nice cup of tea");
		else
			comboContents.setSelectedItem(this._dm.accessPreferences().peekCupHolderContents());
		// Each pick is stored as the new contents and saved immediately.
		comboContents.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				((D20PreferencesModel_DM) Console_OptionsContent_Judge.this._dm.accessPreferences()).pokeCupHolderContents(
						((String) comboContents.getSelectedItem()).toString());
				Console_OptionsContent_Judge.this._dm.savePreferences();
			}
		});

		JComponent area = Box.createHorizontalBox();
		area.add(new ToggleUseCupHolderAction().wrapInCheck());
		area.add(Box.createHorizontalStrut(2));
		area.add(comboContents);
		return area;
	}

	/**
	 * Builds one button per action in a two-column grid, so the six actions fill three rows, with
	 * quick save wrapped from the save command.
	 */
	private JComponent buildContent_ActionButtons()
	{
		CommandAsAction actionQuickSave = new CommandAsAction(new DMSaveGameAndMapsCommand(this._dm));
		actionQuickSave.putValue(Action.SHORT_DESCRIPTION, "Saves all game state for this Campaign (F2)"); //$NON-NLS-1$

		Action[] actions = {
				new GetIPAddressAction(),
				actionQuickSave,
				new SynchronizeMapViewAction(),
				new ResetGameAction(),
				new RefreshResAction(),
				new ConvertImageAction()
		};

		JComponent area = PanelFactory.newClearPanel(new GridLayout(0, 2, 2, 2));
		for (int i = 0; i < actions.length; i++)
			area.add(LAF.Button.common(actions[i]));
		return area;
	}

	/**
	 * Every change reported by the custom defense view triggers a preferences save.
	 */
	private JComponent buildContent_Custom()
	{
		CustomDefenseMVC mvc = CustomDefenseMVC.access(this._dm);
		mvc.addChangeListener(new UpdateCustomAction());
		return mvc.buildView();
	}

	/**
	 * The trigger options view is created fresh for each build, unlike the custom defense view,
	 * which is obtained through CustomDefenseMVC.access.
	 */
	private JComponent buildTriggersMVC()
	{
		final TriggerOptionsMVC opt = new TriggerOptionsMVC(_dm);
		return opt.buildView();
	}

	private class UpdateCustomAction extends ContentChangedAdapter
	{
		@Override
		protected void recognizeChange()
		{
			Console_OptionsContent_Judge.this._dm.savePreferences();
		}
	}

	/**
	 * Opens the IP address lookup dialog anchored on the clicked button.
	 */
	private class GetIPAddressAction extends AbstractAction
	{
		private GetIPAddressAction()
		{
			super("Get IP Address"); //$NON-NLS-1$
			putValue(SHORT_DESCRIPTION, "Attempts to determine IP address by querying www.whatismyip.com"); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent ae)
		{
			new WhatIsMyIPAddressWRP(Console_OptionsContent_Judge.this._dm).showDialog((JComponent) ae.getSource());
		}
	}

	/**
	 * Asks the application to recenter every Player's map to match the Judge's map.
	 */
	private class SynchronizeMapViewAction
			extends AbstractAction
	{
		private SynchronizeMapViewAction()
		{
			super("Synchronize View"); //$NON-NLS-1$
			putValue(SHORT_DESCRIPTION, "Recenter all Player maps according to Judge map (F3)"); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent ae)
		{
			Console_OptionsContent_Judge.this._dm.synchronizePlayerMapFocus();
		}
	}

	/**
	 * Resets nothing unless the confirmation dialog returns true; then the game is reset first and
	 * the maps second, neither of them saved.
	 */
	private class ResetGameAction extends AbstractAction
	{
		private ResetGameAction()
		{
			super("Reset Game"); //$NON-NLS-1$
			putValue(SHORT_DESCRIPTION, "Resets ALL game state for this Campaign"); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent ae)
		{
			if (D20LF.Dlg.showConfirmation(
					(JComponent) ae.getSource(),
					"Reset will remove all creatures and close all maps without saving changes.  Are you sure you wish to reset?")) //$NON-NLS-1$
			{
				Console_OptionsContent_Judge.this._dm.accessGameNative().reset();
				Console_OptionsContent_Judge.this._dm.accessMaps().reset();
			}
		}
	}

	/**
	 * The tooltip shows the absolute path of the campaign's resource folder, read once when the
	 * action is built.
	 */
	private class RefreshResAction
			extends AbstractAction
	{
		private RefreshResAction()
		{
			super("Refresh Resources"); //$NON-NLS-1$
			HTMLTooltip ttip = new HTMLTooltip();
			ttip.append("Scans the ") //$NON-NLS-1$
					.bold(Console_OptionsContent_Judge.this._dm.accessCampaignConcrete().getRES().getAbsolutePath());
			ttip.br().append(" directory for new graphics"); //$NON-NLS-1$
			putValue(SHORT_DESCRIPTION, ttip.toString());
		}

		/**
		 * Creating the task is enough, because its constructor starts the work thread.
		 */
		public void actionPerformed(ActionEvent ae)
		{
			new RefreshResTask();
		}
	}

	/**
	 * Blocker task that rescans resources while the application blocker view is shown.
	 */
	private class RefreshResTask extends BlockerControl
	{
		private RefreshResTask()
		{
			super(RefreshResTask.class.getName(), "Refreshing resources...", Console_OptionsContent_Judge.this._dm.accessAppBlockerView(), false); //$NON-NLS-1$
			// A zero block delay shows the blocker at once, before startThread begins the work.
			setBlockDelay(0);
			startThread();
		}

		/**
		 * paws is created before the scan and concluded after the follow-up calls, so it brackets
		 * all of the work with its 1000 value.
		 */
		protected void work()
		{
			MinPause paws = new MinPause(1000);

			try
			{
				Console_OptionsContent_Judge.this._dm.accessRES().scanAllForChanges();
			}
			catch (IOException ioe)
			{
				// A failed scan is only logged, under the RefreshResAction class, and the refresh
				// and manual file reload below still run.
				LoggingManager.severe(RefreshResAction.class, "Failed to refresh res", ioe); //$NON-NLS-1$
			}

			Console_OptionsContent_Judge.this._dm.recognizeResourceRefresh();
			Console_OptionsContent_Judge.this._dm.loadManuallySpecifiedFiles();
			paws.conclude();
		}
	}
}
