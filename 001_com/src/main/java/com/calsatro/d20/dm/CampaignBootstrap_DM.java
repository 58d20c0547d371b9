package com.calsatro.d20.dm;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp.ManualGameCategory;
import com.calsatro.d20.common.CampaignBootstrap_Abstract;
import com.calsatro.d20.common.D20LF;
import com.calsatro.util.BrowserLauncher;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/**
 * The Judge's campaign folder: the common layout plus the game state, its autosave and backups,
 * the stored objects and the item catalog.
 */
public class CampaignBootstrap_DM extends CampaignBootstrap_Abstract {

	public CampaignBootstrap_DM(File root) {
		super(root);
	}

	/**
	 * The files of the ManuallySpecified RES category, keyed by their name in that folder, with
	 * the ids the apps ask accessGameFile for.
	 */
	public static HashMap<String, Short> defineResRulesCategory() {
		// A new map on each call, so callers may change it. Keys must match the file names
		// exactly, case included; "markers" has no extension and names a folder beside
		// markers.zip.
		HashMap<String, Short> ids = new HashMap<String, Short>();
		ids.put("skills.txt", ManualGameCategory.SKILLS);
		ids.put("feats.txt", ManualGameCategory.FEATS);
		ids.put("spells.txt", ManualGameCategory.SPELLS);
		ids.put("classes.txt", ManualGameCategory.CLASSES);
		ids.put("effects.txt", ManualGameCategory.EFFECTS);
		ids.put("stats.zip", ManualGameCategory.STATS);
		ids.put("status.zip", ManualGameCategory.STATUS);
		ids.put("markers.zip", ManualGameCategory.MARKERS);
		ids.put("markers", ManualGameCategory.MARKERS_FOLDER);
		ids.put("lights.txt", ManualGameCategory.LIGHTS);
		ids.put("features.txt", ManualGameCategory.FEATURES);
		ids.put("system.txt", ManualGameCategory.SYSTEM);
		ids.put("pools.txt", ManualGameCategory.POOLS);
		ids.put("actions.txt", ManualGameCategory.ACTIONS);
		ids.put("modify_types.txt", ManualGameCategory.MODIFY_TYPES);
		ids.put("modify_groups_to_targets.txt", ManualGameCategory.MODIFY_GROUPS_TO_TARGETS);
		return ids;
	}

	/**
	 * The root folder's name, so renaming the folder renames the campaign.
	 */
	public String accessCampaignName() {
		return getRoot().getName();
	}

	/**
	 * The identifier players use for their local copy of this campaign: the Judge's name and the
	 * campaign's name, fit for a folder name.
	 */
	public String encodeIdentifier(DM dm) {
		// Example: user "gm" and campaign "North" give "gm_North". Renaming either one changes the
		// identifier, and with it the folder players keep their copy in.
		return FileLibrary.replaceIllegalCharacters(dm.accessUsername() + "_" + accessCampaignName(), '_');
	}

	public File getGameFolder() {
		return ensureFolder(new File(getRoot(), "game"));
	}

	public File getGameState() {
		// Only a path; the file is not created here.
		return new File(getGameFolder(), "game.xml");
	}

	public File getGameStateForAutoSave() {
		// A file separate from game.xml, so autosaves don't overwrite the state the Judge saved.
		return new File(getGameFolder(), "game_autosave.xml");
	}

	public File getGameStateBackupFolder() {
		return ensureFolder(new File(getGameFolder(), "backup"));
	}

	/**
	 * Exists while the Judge runs this campaign; found at start it means the last run crashed.
	 */
	public File getAutoSaveLifecycleMarker() {
		return new File(getGameFolder(), "running.marker");
	}

	public File getGameTime() {
		return new File(getGameFolder(), "time.dat");
	}

	public File getStored() {
		return ensureFolder(new File(getRoot(), "stored"));
	}

	public File getItemCatalogFile() {
		return new File(getStored(), "items.txt");
	}

	public JComponent buildOpenRootButton() {
		class OpenRootAction extends AbstractAction {
			OpenRootAction() {
				putValue(SHORT_DESCRIPTION, "Ask the operating system to open this Campaign's folder.");
			}

			public void actionPerformed(ActionEvent e) {
				try {
					// The folder is opened through the browser launcher; a failure is shown as an
					// error over the clicked button.
					BrowserLauncher.openURL(getRoot());
				} catch (BrowserLauncher.BrowserNotAvailbleException bnae) {
					D20LF.Dlg.showError((Component) e.getSource(), bnae);
				}
			}
		}
		return LAF.Button.icon(LAF.Icons.FOLDER_LARGE, new OpenRootAction());
	}
}
