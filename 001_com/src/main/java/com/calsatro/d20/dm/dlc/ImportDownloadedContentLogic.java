/*
 * Imports the user's selected entries from a downloaded content archive into the open campaign,
 * running as a background task behind the application's blocking progress view. work runs a fixed
 * sequence: an optional rules-backup prompt, then add-on files, resource categories, rules-library
 * content, rule files, and finally creature, map and handout libraries. Each step takes its
 * entries from the shared selected-key set by key prefix. Plain entries are copied out as files,
 * nested archives are unpacked and passed to library consoles, and copied files are re-encrypted
 * when the archive is marked encrypted. Every step records what it imported in one shared report,
 * which goes to the callback on success; null goes to it on failure.
 */
package com.calsatro.d20.dm.dlc;

import com.ralvavia.temp_extraction.feature.library.ui.fx.feature.Console_FeatureLibrary;
import com.ralvavia.temp_extraction.feature.library.ui.fx.pool.Console_TemplateLibrary;
import com.ralvavia.temp_extraction.feature.library.ui.fx.script.Console_ScriptLibrary;
import com.ralvavia.temp_extraction.feature.library.ui.fx.trigger.Console_ItemsLibrary;
import com.ralvavia.temp_extraction.feature.library.ui.fx.trigger.Console_TraitLibrary;
import com.ralvavia.temp_extraction.plugin.feature.model.StoredFeatureBehaviorReference;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.StoredPoolReference;
import com.ralvavia.temp_extraction.plugin.feature.model.script.StoredScriptReference;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.StoredFeatureTriggerReference;
import com.calsatro.common.FileLibrary;
import com.calsatro.common.util.GlavBall;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.lf.MessageWithCheckboxWRPFactory;
import com.calsatro.d20.common.library.FixedTabGump;
import com.calsatro.d20.dm.CampaignBootstrap_DM;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.JudgeFolderManager;
import com.calsatro.d20.dm.console.creature.Console_CreatureLibrary;
import com.calsatro.d20.dm.console.handout.Console_HandoutLibrary;
import com.calsatro.d20.dm.console.mapeditor.Console_MapLibrary;
import com.calsatro.d20.dm.creature.StoredCreatureTemplateReference;
import com.calsatro.d20.dm.handout.StoredHandoutReference;
import com.calsatro.d20.dm.map.StoredMapReference;
import com.calsatro.d20.dm.product.ProductBlueprintModel;
import com.calsatro.d20.laf.BlockerControl;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.d20.laf.SwingLibrary;
import com.calsatro.lf.MinPause;
import com.calsatro.lf.win.MGOKCancelReadyPanel;
import com.calsatro.res.server.ResWiring;
import com.calsatro.util.CryptPacket;
import com.calsatro.util.CryptUtil;
import com.sengent.common.logging.LoggingManager;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

final class ImportDownloadedContentLogic extends BlockerControl {

	private static final Logger lg = Logger.getLogger(ImportDownloadedContentLogic.class);

	private final DM _dm;
	private final GlavBall _glavball;
	/**
	 * Archive entry keys chosen for import; each step claims the keys that start with its category
	 * string, in this set's iteration order.
	 */
	private final Set<String> _selectedFileKeys;
	/**
	 * Container file to remove once every import step has finished; null skips the deletion step.
	 */
	private final File _fileToDelete;
	private final DownloadedContentGump _parent;
	/**
	 * When true, copied files are written re-encrypted with the campaign's content key and nested
	 * archives are imported in encrypted mode.
	 */
	private final boolean _encrypted;
	/**
	 * Filled by every step as it goes and handed to the callback only after all steps and the
	 * container deletion have run.
	 */
	private final ContentImportReport _report;
	/**
	 * Gets the report on success and null when work catches a failure; it is not called when the
	 * user cancels the rules dialog, because work returns early.
	 */
	private final Consumer<ContentImportReport> _reportCallback;

	ImportDownloadedContentLogic(DM dm, GlavBall glavball, Set<String> selectedFileKeys, File fileToDelete, DownloadedContentGump parent, boolean encrypted, Consumer<ContentImportReport> reportCallback) {
		super(ImportDownloadedContentLogic.class.getName(), "Importing...", dm.accessAppBlockerView(), false);
		this._dm = dm;
		this._glavball = glavball;
		this._selectedFileKeys = selectedFileKeys;
		this._fileToDelete = fileToDelete;
		this._parent = parent;
		this._encrypted = encrypted;
		this._report = new ContentImportReport();
		this._reportCallback = reportCallback;

		// All fields are assigned before startThread, so work, which reads them, never sees an
		// unset field.
		setBlockDelay(0);
		startThread();
	}

	private static void pauseForUserToReadMsg(long referenceTime) {
		// Passes the step's start time and 1500 ms, so a quick step still leaves its final count
		// on screen for the user to read.
		SwingLibrary.provideMinimumPause(referenceTime, 1500);
	}

	/**
	 * Builds the destination for an archive entry and refuses any entry whose canonical path does
	 * not lie under dir, for example one that climbs out with "..".
	 */
	private static File resolveInside(File dir, String name) throws IOException {
		File dest = new File(dir, name);
		String base = dir.getCanonicalPath();
		// The trailing separator stops a sibling from passing the prefix test: with base "/c/res",
		// a path "/c/resX/a" would match, but it fails against "/c/res/".
		if (!base.endsWith(File.separator))
			base += File.separator;
		if (!dest.getCanonicalPath().startsWith(base))
			throw new IOException("Entry outside target folder: " + name);
		return dest;
	}

	@Override
	protected void work() {
		BlockerView blocker = getBlockerView();
		try {
			// The disclaimer and backup prompt appear only when rule files are selected, and
			// always before anything is written.
			if (hasRules()) {
				BackupControl control = new BackupControl();
				MGOKCancelReadyPanel wrp = MessageWithCheckboxWRPFactory.buildOKCancel(control);
				JDialog dlg = wrp.buildDialog(_parent.blocker());
				// The control reports itself as modal, so this call returns only after the user
				// closes the dialog and the checkbox choice has been recorded.
				dlg.setVisible(true);
				LoggingManager.debug(ImportDownloadedContentLogic.class, "Done with rules backup dlg");
				if (wrp.isCancelled())
					return;
				if (control._backup)
					backupRules();
			}

			boolean addedToJUDGE = false;
			{
				// Add-on files go first; whether any were added decides the game-system rescan
				// near the end.
				addedToJUDGE |= importFiles("rules", blocker);
			}

			boolean addedToRES = false;
			{
				// Each call handles its own category prefix and returns false when the selection
				// holds none of it.
				addedToRES |= importRES("CTR", blocker);
				addedToRES |= importRES("ITEM", blocker);
				addedToRES |= importRES("FLR", blocker);
			}

			boolean addedToRulesLibrary = false;
			{
				// Rules-library content is imported before the creature, map and handout
				// libraries.
				addedToRulesLibrary |= importTriggerBalls();
				addedToRulesLibrary |= importFeatureBalls();
				addedToRulesLibrary |= importPoolBalls();
				addedToRulesLibrary |= importScriptBalls();
				// Script resource files are copied after the script archives have been imported.
				addedToRES |= importRES("SCRIPT", blocker);
			}

			// Rule files are written only after the user has passed the disclaimer dialog; the
			// result is not used.
			importRules();

			boolean addedToLibrary = false;
			{
				addedToLibrary |= importCreatureBalls();
				addedToLibrary |= importMapBalls();
				addedToLibrary |= importHandoutBalls();
			}

			blocker.updateMessage("Refreshing...");
			try {
				// A failed resource rescan is only logged, so the import still continues and
				// reports completion.
				_dm.accessRES().scanAllForChanges();
			} catch (IOException ioe) {
				LoggingManager.severe(Console_MapLibrary.class, "Failed to refresh res", ioe);
			}
			_dm.recognizeResourceRefresh();
			if (addedToJUDGE)
				Rules.getInstance().rescanGamesystems(_dm);

			// Runs only after every import step succeeded; a failed step throws first, so the
			// container file survives a failed import.
			if (null != _fileToDelete) {
				MinPause pause = new MinPause(1000);
				blocker.updateMessage("Deleting container file...");
				deleteFile();
				pause.conclude();
			}

			blocker.updateMessage("Import complete.");
			MinPause paws = MinPause.quick();
			// The callback is called while the minimum pause is open, and only after deletion has
			// been attempted.
			_reportCallback.accept(this._report);
			paws.conclude();

			_dm.triggerHint("marketplace_successful_import", _dm.accessFrame());
			// Library windows are brought forward only for the groups that actually imported
			// something.
			if (addedToLibrary)
				demandLibrary();
			if (addedToRulesLibrary) {
				demandRulesLibrary();
				_dm.refreshRulesConsoles();
			}
		} catch (OutOfMemoryError oome) {
			D20LF.Dlg.showError(_dm.accessFrame(), new D20LF.OOM(oome));
			_reportCallback.accept(null);
		} catch (Exception e) {
			String msg = "Failure during import.";
			D20LF.Dlg.showError(_dm.accessFrame(), msg, e);
			_reportCallback.accept(null);
		}
	}

	private void demandLibrary() {
		// Posted to the Swing event thread because work runs off it; the frame is raised only if
		// one already exists, as peekFrame yields an empty Optional otherwise.
		SwingUtilities.invokeLater(() -> {
			FixedTabGump library = _dm.accessMenu().accessLibrary();
			library.peekFrame().ifPresent(frame -> frame.demandSelf());
		});
	}

	private void demandRulesLibrary() {
		SwingUtilities.invokeLater(() -> {
			FixedTabGump library = _dm.accessMenu().accessRulesLibrary();
			library.peekFrame().ifPresent(frame -> frame.demandSelf());
		});
	}

	private void deleteFile() {
		// This inner 750 ms pause runs inside the 1000 ms pause started by work, so the deletion
		// message shows for at least that long.
		MinPause pause = new MinPause(750);
		_dm.accessAppBlockerView().updateMessage("Deleting packaging file...");
		try {
			FileLibrary.deleteOrThrow(_fileToDelete);
			// The parent list is refreshed only after a successful delete, so the removed
			// container drops out of view.
			_parent.refresh();
		} catch (Exception e) {
			// A failed delete is shown but not rethrown, so work still reports the import as
			// complete.
			D20LF.Dlg.showError(_dm.accessFrame(), "Failed to delete: " + _fileToDelete.getAbsolutePath(), e);
		}
		pause.conclude();
	}

	/**
	 * @param index - anything past keys.size() indicates completion
	 */
	private void updateMessage(Collection<?> keys, int index, String type) {
		// Example: with 3 keys and type "map", index 2 gives "Importing 2/3 maps...", and index 4
		// gives "Imported 3 maps."; with 1 key the plural "s" is dropped.
		StringBuilder msg = new StringBuilder("Import");
		final int numKeys = keys.size();
		final boolean inProgress = (index <= numKeys);
		if (inProgress) {// index > numKeys indicates completion
			msg.append("ing ");
			msg.append(index).append('/');
		} else {
			msg.append("ed ");
		}
		msg.append(numKeys);
		msg.append(' ').append(type);
		if (numKeys != 1)
			msg.append('s');
		msg.append(inProgress ? "..." : ".");

		getBlockerView().updateMessage(msg.toString());
	}

	/**
	 * Copies every entry with the given prefix into the campaign resource folder; returns false
	 * without touching the view when none match.
	 */
	private boolean importRES(String category, BlockerView blocker) throws Exception {
		lg.debug("Importing for " + category);

		List<String> keys = getRelevantKeys(category);
		if (keys.isEmpty())
			return false;

		final long referenceTime = System.currentTimeMillis();

		File dir = this._dm.accessCampaignConcrete().getRES();
		// The content key is fetched only in encrypted mode and is used to write each copied file
		// in encrypted form.
		final String dlcKey = _encrypted ? this._dm.getDLCKey() : null;
		String type = ImportableContent.formatRES(category);
		int index = 1;
		for (String fileKey : keys) {
			lg.debug("Importing " + fileKey);
			updateMessage(keys, index++, type);
			if (_encrypted) {
				// Encrypted mode first reads the entry into memory, then writes it out encrypted
				// under the key name plus the crypt extension.
				byte[] data = _glavball.unpackToMemory(fileKey);
				File dest = resolveInside(dir, fileKey + CryptUtil.addExtension());
				FileLibrary.ensurePathExists(dest);
				CryptUtil.encrypt(data, dest, dlcKey);
			} else {
				_glavball.unpackToFile(fileKey, resolveInside(dir, fileKey));
			}
			// The report stores the archive key, not the destination file name, so encrypted
			// copies are listed without the added extension.
			this._report.getImportedToRES().add(fileKey);
		}
		// index is now keys.size() + 1, so the message switches to its finished form, for example
		// "Imported 3 ...".
		updateMessage(keys, index, type);

		pauseForUserToReadMsg(referenceTime);
		return true;
	}

	private boolean hasRules() {
		// Uses the same prefix as importRules, so the backup dialog appears exactly when rule
		// files are about to be written.
		return !getRelevantKeys("ManuallySpecified").isEmpty();
	}

	/**
	 * Writes rule files into the campaign resource folder and records each rule's key in the
	 * report by looking up the file name in the rules mapping.
	 */
	private boolean importRules() throws Exception {
		List<String> keys = getRelevantKeys("ManuallySpecified");
		if (keys.isEmpty())
			return false;

		final long referenceTime = System.currentTimeMillis();

		String formatRules = ImportableContent.formatRules("ManuallySpecified");
		File dir = _dm.accessCampaignConcrete().getRES();
		int index = 1;
		Set<String> rules = _report.getRules();
		// The mapping goes from rule key to file name; the reversed copy answers file name to key,
		// and if two keys share a file name, the last one seen wins.
		Map<String, String> rulesMapping = ProductBlueprintModel.generateRulesMapping();
		Map<String, String> rulesMappingReverse = new HashMap<>();
		for (Map.Entry<String, String> entry : rulesMapping.entrySet()) {
			rulesMappingReverse.put(entry.getValue(), entry.getKey());
		}
		for (String fileKey : keys) {
			updateMessage(keys, index++, formatRules);

			byte[] data = _glavball.unpackToMemory(fileKey);
			File dest = resolveInside(dir, fileKey);
			FileLibrary.ensurePathExists(dest);
			// Rule files are written as plain data, even when the archive is marked encrypted.
			FileLibrary.writeDataToFile(data, dest);
			try {
				// Strips the category and one separator character: "ManuallySpecified/x.xml"
				// becomes "x.xml".
				String ruleFilename = fileKey.substring("ManuallySpecified".length() + 1);
				String ruleKey = rulesMappingReverse.get(ruleFilename);
				if (null != ruleKey) {
					rules.add(ruleKey);
				} else {
					// An unmapped name is thrown only so the catch below logs it; the file stays
					// written and the import continues.
					throw new UnsupportedOperationException("No key found for: " + ruleFilename);
				}
			} catch (Exception e) {
				// This also catches the substring failure for a key that is exactly the category
				// name with nothing after it.
				lg.error("Failed to capture rule: " + fileKey);
			}
		}
		updateMessage(keys, index, formatRules);

		pauseForUserToReadMsg(referenceTime);
		return true;
	}

	/**
	 * Same copy logic as importRES, but the target is the add-on folder instead of the campaign
	 * resource folder.
	 */
	private boolean importFiles(String category, BlockerView blocker) throws Exception {
		List<String> keys = getRelevantKeys(category);
		if (keys.isEmpty())
			return false;

		// The add-on folder is built from a fixed path, so it resolves against the process working
		// directory if that path is relative.
		File dir = new File(JudgeFolderManager.ADDON_FOLDER);

		final long referenceTime = System.currentTimeMillis();

		final String dlcKey = _encrypted ? this._dm.getDLCKey() : null;
		String type = ImportableContent.formatFile(category);
		int index = 1;
		for (String fileKey : keys) {
			lg.debug("Importing " + fileKey);
			updateMessage(keys, index++, type);
			if (_encrypted) {
				byte[] data = _glavball.unpackToMemory(fileKey);
				File dest = resolveInside(dir, fileKey + CryptUtil.addExtension());
				FileLibrary.ensurePathExists(dest);
				CryptUtil.encrypt(data, dest, dlcKey);
			} else {
				_glavball.unpackToFile(fileKey, resolveInside(dir, fileKey));
			}
			this._report.getImportedToRES().add(fileKey);
		}
		updateMessage(keys, index, type);

		pauseForUserToReadMsg(referenceTime);
		return true;
	}

	private void backupRules() throws Exception {
		MinPause pause = new MinPause(1500);
		LoggingManager.debug(ImportDownloadedContentLogic.class, "Backing up Rules...");
		getBlockerView().updateMessage("Backing up Rules...");

		CampaignBootstrap_DM campaign = this._dm.accessCampaignConcrete();
		File res = campaign.getRES();

		// A year-to-second stamp of 12 digits keeps each backup name distinct unless two backups
		// start within the same second.
		SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
		File fileBackup = new File(res, "RulesBackup_" + format.format(new Date(System.currentTimeMillis())) + ".zip");
		File dirRules = new File(res, "ManuallySpecified");
		// Zips the whole rules folder under the resource folder into the new archive beside it.
		FileLibrary.ZipUtil.addDirectoryToArchive(fileBackup, dirRules, true);

		pause.conclude();
	}

	/**
	 * Each selected creature entry is itself an archive: its resources are wired into the
	 * campaign, then the creature console builds library entries from it, and their IDs go into
	 * the report.
	 */
	private boolean importCreatureBalls() throws Exception {
		List<String> keys = getRelevantKeys("creature");
		if (keys.isEmpty())
			return false;

		final long referenceTime = System.currentTimeMillis();

		CryptPacket packet = _dm.getCryptPacket();

		String type = ImportableContent.formatLibrary("creature");
		int index = 1;
		for (String entry : keys) {
			updateMessage(keys, index++, type);
			// Entries without the expected suffix are still counted in the progress text but are
			// only logged.
			if (entry.endsWith(".d20_ctr")) {
				try {
					byte[] data = _glavball.unpackToMemory(entry);
					GlavBall glavball = new GlavBall(data);
					// Resources are imported first, and the returned wiring is passed to the
					// extractor so it can link the new entries to them.
					ResWiring wiring = _dm.accessRES().importCategoryEntities(glavball, packet, this._encrypted);
					ArrayList<StoredCreatureTemplateReference> creatures = Console_CreatureLibrary.extractCreaturesFromBall(this._dm, this._dm.accessAppBlockerView(), glavball, wiring, this._encrypted);
					ContentImportReport.extractIDs(creatures, this._report.getCreatures());
				} catch (Exception e) {
					// The entry key is added to the message, and the exception aborts the whole
					// import through work's catch.
					throw new Exception("Failed to import: " + entry, e);
				}
			} else {
				LoggingManager.warn(ImportDownloadedContentLogic.class, "Unexpected entry: " + entry);
			}
		}
		updateMessage(keys, index, type);

		pauseForUserToReadMsg(referenceTime);

		// The console refresh is posted to the event thread and skipped if the console's view is
		// not valid.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Console_CreatureLibrary console = ImportDownloadedContentLogic.this._dm.accessMenu().accessLibrary().accessConsole(Console_CreatureLibrary.class);
				if (console.isViewValid())
					console.refresh();
			}
		});

		return true;
	}

	/**
	 * Same flow as the creature import, for map archives handled by the map console.
	 */
	private boolean importMapBalls() throws Exception {
		List<String> keys = getRelevantKeys("maps");
		if (keys.isEmpty())
			return false;

		final long referenceTime = System.currentTimeMillis();

		String type = ImportableContent.formatLibrary("maps");
		int index = 1;

		CryptPacket packet = _dm.getCryptPacket();

		for (String entry : keys) {
			updateMessage(keys, index++, type);
			if (entry.endsWith(".d20_map")) {
				try {
					byte[] data = _glavball.unpackToMemory(entry);
					GlavBall glavball = new GlavBall(data);
					ResWiring wiring = _dm.accessRES().importCategoryEntities(glavball, packet, this._encrypted);
					ArrayList<StoredMapReference> maps = Console_MapLibrary.extractMapsFromBall(this._dm, this._dm.accessAppBlockerView(), glavball, wiring, this._encrypted);
					ContentImportReport.extractIDs(maps, this._report.getMaps());
				} catch (Exception e) {
					throw new Exception("Failed to import: " + entry, e);
				}
			} else {
				LoggingManager.warn(ImportDownloadedContentLogic.class, "Unexpected entry: " + entry);
			}
		}
		updateMessage(keys, index, type);

		pauseForUserToReadMsg(referenceTime);

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Console_MapLibrary.peek(_dm).refresh();
			}
		});

		return true;
	}

	/**
	 * Same flow as the creature import, but handout archives are handed to the console without a
	 * resource wiring or crypt packet.
	 */
	private boolean importHandoutBalls() throws Exception {
		List<String> keys = getRelevantKeys("handout");
		if (keys.isEmpty())
			return false;

		final long referenceTime = System.currentTimeMillis();

		String type = ImportableContent.formatLibrary("handout");
		int index = 1;
		for (String entry : keys) {
			updateMessage(keys, index++, type);
			if (entry.endsWith(".d20_handout")) {
				try {
					byte[] data = _glavball.unpackToMemory(entry);
					GlavBall glavball = new GlavBall(data);
					ArrayList<StoredHandoutReference> handouts = Console_HandoutLibrary.extractHandoutsFromBall(this._dm, this._dm.accessAppBlockerView(), glavball, this._encrypted);
					ContentImportReport.extractIDs(handouts, this._report.getHandouts());
				} catch (Exception e) {
					throw new Exception("Failed to import: " + entry, e);
				}
			} else {
				LoggingManager.warn(ImportDownloadedContentLogic.class, "Unexpected entry: " + entry);
			}
		}
		updateMessage(keys, index, type);

		pauseForUserToReadMsg(referenceTime);

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Console_HandoutLibrary console = _dm.accessMenu().accessLibrary().accessConsole(Console_HandoutLibrary.class);
				if (console.isViewValid())
					console.refresh();
			}
		});

		return true;
	}

	/**
	 * Each trigger archive is read twice: once for traits and once for items, from the same
	 * wiring, and both result lists are added to the report.
	 */
	private boolean importTriggerBalls() throws Exception {
		List<String> keys = getRelevantKeys("trigger");
		if (keys.isEmpty())
			return false;

		final long referenceTime = System.currentTimeMillis();

		CryptPacket packet = _dm.getCryptPacket();

		String type = ImportableContent.formatLibrary("trigger");
		int index = 1;
		for (String entry : keys) {
			updateMessage(keys, index++, type);
			if (entry.endsWith(".d20_trigger")) {
				try {
					byte[] data = _glavball.unpackToMemory(entry);
					GlavBall glavball = new GlavBall(data);
					ResWiring wiring = _dm.accessRES().importCategoryEntities(glavball, packet, this._encrypted);
					ArrayList<StoredFeatureTriggerReference> triggers = Console_TraitLibrary.extractTraitFromBall(this._dm, this._dm.accessAppBlockerView(), glavball, wiring, this._encrypted);
					ArrayList<StoredFeatureTriggerReference> items = Console_ItemsLibrary.extractItemFromBall(this._dm, this._dm.accessAppBlockerView(), glavball, wiring, this._encrypted);
					ContentImportReport.extractIDs(triggers, this._report.getTriggers());
					ContentImportReport.extractIDs(items, this._report.getTriggers());
				} catch (Exception e) {
					throw new Exception("Failed to import: " + entry, e);
				}
			} else {
				LoggingManager.warn(ImportDownloadedContentLogic.class, "Unexpected entry: " + entry);
			}
		}
		updateMessage(keys, index, type);

		pauseForUserToReadMsg(referenceTime);

		// These refreshes run directly on the import thread rather than being posted to the event
		// thread as the library consoles are.
		_dm.accessMenu().accessRulesLibrary().accessConsole(Console_TraitLibrary.class).refresh();
		_dm.accessMenu().accessRulesLibrary().accessConsole(Console_ItemsLibrary.class).refresh();
		return true;
	}

	/**
	 * Same flow as the trigger import, for feature archives; no console refresh follows.
	 */
	private boolean importFeatureBalls() throws Exception {
		List<String> keys = getRelevantKeys("feature");
		if (keys.isEmpty())
			return false;

		final long referenceTime = System.currentTimeMillis();

		CryptPacket packet = _dm.getCryptPacket();

		String type = ImportableContent.formatLibrary("feature");
		int index = 1;
		for (String entry : keys) {
			updateMessage(keys, index++, type);
			if (entry.endsWith(".d20_feature")) {
				try {
					byte[] data = _glavball.unpackToMemory(entry);
					GlavBall glavball = new GlavBall(data);
					ResWiring wiring = _dm.accessRES().importCategoryEntities(glavball, packet, this._encrypted);
					ArrayList<StoredFeatureBehaviorReference> features = Console_FeatureLibrary.extractTraitFromBall(this._dm, this._dm.accessAppBlockerView(), glavball, wiring, this._encrypted);
					ContentImportReport.extractIDs(features, this._report.getTriggers());
				} catch (Exception e) {
					throw new Exception("Failed to import: " + entry, e);
				}
			} else {
				LoggingManager.warn(ImportDownloadedContentLogic.class, "Unexpected entry: " + entry);
			}
		}
		updateMessage(keys, index, type);

		pauseForUserToReadMsg(referenceTime);

		return true;
	}

	/**
	 * Same flow as the feature import, for pool archives handled by the template console.
	 */
	private boolean importPoolBalls() throws Exception {
		List<String> keys = getRelevantKeys("pool");
		if (keys.isEmpty())
			return false;

		final long referenceTime = System.currentTimeMillis();

		CryptPacket packet = _dm.getCryptPacket();

		String type = ImportableContent.formatLibrary("pool");
		int index = 1;
		for (String entry : keys) {
			updateMessage(keys, index++, type);
			if (entry.endsWith(".d20_pool")) {
				try {
					byte[] data = _glavball.unpackToMemory(entry);
					GlavBall glavball = new GlavBall(data);
					ResWiring wiring = _dm.accessRES().importCategoryEntities(glavball, packet, this._encrypted);
					ArrayList<StoredPoolReference> pools = Console_TemplateLibrary.extractTemplateFromBall(this._dm, this._dm.accessAppBlockerView(), glavball, wiring, this._encrypted);
					ContentImportReport.extractIDs(pools, this._report.getTriggers());
				} catch (Exception e) {
					throw new Exception("Failed to import: " + entry, e);
				}
			} else {
				LoggingManager.warn(ImportDownloadedContentLogic.class, "Unexpected entry: " + entry);
			}
		}
		updateMessage(keys, index, type);

		pauseForUserToReadMsg(referenceTime);

		return true;
	}

	/**
	 * Same flow as the feature import, for script archives; their loose resource files are copied
	 * later by importRES("SCRIPT").
	 */
	private boolean importScriptBalls() throws Exception {
		List<String> keys = getRelevantKeys("script");
		if (keys.isEmpty())
			return false;

		final long referenceTime = System.currentTimeMillis();

		CryptPacket packet = _dm.getCryptPacket();

		String type = ImportableContent.formatLibrary("script");
		int index = 1;
		for (String entry : keys) {
			updateMessage(keys, index++, type);
			if (entry.endsWith(".d20_script")) {
				try {
					byte[] data = _glavball.unpackToMemory(entry);
					GlavBall glavball = new GlavBall(data);
					ResWiring wiring = _dm.accessRES().importCategoryEntities(glavball, packet, this._encrypted);
					ArrayList<StoredScriptReference> pools = Console_ScriptLibrary.extractScriptFromBall(this._dm, this._dm.accessAppBlockerView(), glavball, wiring, this._encrypted);
					ContentImportReport.extractIDs(pools, this._report.getTriggers());
				} catch (Exception e) {
					throw new Exception("Failed to import: " + entry, e);
				}
			} else {
				LoggingManager.warn(ImportDownloadedContentLogic.class, "Unexpected entry: " + entry);
			}
		}
		updateMessage(keys, index, type);

		pauseForUserToReadMsg(referenceTime);

		return true;
	}

	/**
	 * Plain prefix match with no separator check, so "rules" would also claim a key such as
	 * "rulesExtra/x"; an empty selection yields an empty list.
	 */
	private List<String> getRelevantKeys(String category) {
		ArrayList<String> keys = new ArrayList<String>();
		for (String key : this._selectedFileKeys) {
			if (key.startsWith(category))
				keys.add(key);
		}
		return keys;
	}

	/**
	 * Supplies the text, size and checkbox for the rules disclaimer dialog and keeps the user's
	 * checkbox choice for work to read.
	 */
	private static class BackupControl implements MessageWithCheckboxWRPFactory.Control {

		/**
		 * Stays false unless recognizeSelected reports a checked box, so a dialog that never
		 * reports a choice skips the backup.
		 */
		private boolean _backup = false;

		@Override
		public String getTitle() {
			return "Import Rules Disclaimer";
		}

		@Override
		public String getMessage() {
			String msg = "You are about to import new Rules in to your Campaign. You must restart d20Pro for the changes to be applied. Any Players must disconnect and then wait to reconnect once you have restarted the Campaign. It is recommended that you back up your Campaign first before importing new Rules.\n\nClick OK to replace the selected Rules for this Campaign.\n\nThen restart d20Pro once the import is complete.";
			return msg;
		}

		@Override
		public Dimension getMessageSize() {
			return new Dimension(400, 180);
		}

		@Override
		public String getCheckboxText() {
			return "Backup Campaign Rules";
		}

		@Override
		public boolean isCheckboxSelected() {
			// The backup box starts checked.
			return true;
		}

		@Override
		public void recognizeSelected(boolean checkboxSelected) {
			LoggingManager.debug(ImportDownloadedContentLogic.class, "Recognizing decision: " + checkboxSelected);
			// Read by work after the modal dialog closes to decide whether to back up.
			this._backup = checkboxSelected;
		}

		@Override
		public boolean isModal() {
			// Modal, so the dialog blocks the import thread until the user answers.
			return true;
		}

	}
}
