/*
 * Runs the DM's creature library console: it builds a sortable table of stored creatures and
 * routes clicks to editing, drags to creature transfer, and dropped files to native import. The
 * toolbar actions check the table selection and then start a BlockerControl task, which calls
 * startThread in its constructor to run its work. State is shared through two fields.
 * _openCreatures maps a creature ID to its open edit dialog, so each creature gets one editor and
 * cannot be deleted while that editor is open. _newRefs holds references that postRefresh selects
 * and scrolls to. Static helpers unpack creatures from a glavball, rewire and store them, and fill
 * export bundles.
 */
package com.calsatro.d20.dm.console.creature;

import com.ralvavia.plugin.api.ImportCreaturePlugin;
import com.ralvavia.plugin.api.ImportMessageLog;
import com.ralvavia.temp_extraction.plugin.feature.model.effect.AppliedFeatureBehavior;
import com.calsatro.common.FileLibrary;
import com.sengent.common.ObjectLibrary;
import com.calsatro.common.plugin.Factory;
import com.calsatro.common.plugin.HotFactoryLocator;
import com.calsatro.common.util.FileFilterForExtension;
import com.calsatro.common.util.GlavBall;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.MarketplaceContentLibrary;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.CreatureTemplateFactory;
import com.calsatro.d20.common.creature.CreatureTemplate_Classes;
import com.calsatro.d20.common.creature.view.CreatureViewWindow;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.creatureclass.GenericCreatureClass;
import com.calsatro.d20.common.lf.FileDropper;
import com.calsatro.d20.common.util.XML;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.DMCreatureImportServices;
import com.calsatro.d20.dm.console.ExportSelectedTask;
import com.calsatro.d20.dm.console.ImageToolsAction;
import com.calsatro.d20.dm.creature.CreatureTemplateTransferable;
import com.calsatro.d20.dm.creature.DMCreatureView;
import com.calsatro.d20.dm.creature.StoredCreatureTemplateReference;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.portable.D20PortableExport_Creatures;
import com.calsatro.d20.dm.portable.DecisionVC_AcceptUploadedCreature;
import com.calsatro.d20.laf.BlockerControl;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.lf.table.MultiSortTable;
import com.calsatro.res.server.ResExportables;
import com.calsatro.res.server.ResWiring;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.control.exception.VerificationException;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.dnd.DnDDragAdapter;
import com.calsatro.lf.table.AbstractTableModelBackedByList;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class Console_CreatureLibrary extends Console_AbstractLibrary<StoredCreatureTemplateReference> {
	private static final Logger lg = Logger.getLogger(Console_CreatureLibrary.class);

	private static final String
					DELETE = "Delete";
	
	/**
	 * Name of a system property read by considerInlineImporter; when it is set, its value is
	 * loaded as a class name and used as the importer in place of the plugin chooser dialog.
	 */
	private static final String INLINE_CREATURE_IMPORTER = "InlineCreatureImporter";

	public Console_CreatureLibrary(final DM dm) {
		super(dm);

		// Starts empty and is refilled only when ImportCreatureAction finds jar changes in the
		// plugin directory.
		_plugins = new ArrayList<>();
		
		// If the plugin directory cannot be created, the locator stays null; ImportCreatureAction
		// then reports add-ons as unavailable but still offers the native importer.
		boolean cool = false;
		try {
			final File dir = new File(PLUGIN_DIR);
			FileLibrary.ensurePathExists(dir);
			cool = true;
		}catch(final IOException ioe) { lg.error("Failed to ensure plugin dir", ioe); }
		_cmdFactoryLocator = cool ? new HotFactoryLocator<ImportCreaturePlugin>(PLUGIN_DIR)
				: null;
	}

	public String getName() {
		return "Creature Library";
	}
	
	@Override
	protected MultiSortTable buildContent_Table() {
		// Clicks go to Mouser for editing, and the drag recognizer offers only copy drags, which
		// Dragger serves.
		final MultiSortTable table = StoredCreatureTableModel.buildTable(accessDM());

		table.addMouseListener(new Mouser());
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(table, DnDConstants.ACTION_COPY, new Dragger());
		return table;
	}
	
	@Override
	protected void handleTableArea(final JComponent tableArea) {
		// Dropped files are always read by the native importer; DropImportTask starts its own
		// thread in its constructor, so creating it is enough.
		new FileDropper(tableArea) {
			@Override
			protected void handleDrop(final List<File> files) throws Exception {
				new DropImportTask(files);
			}
		};
	}

	@Override
	protected Action[] buildConsoleActions() {
		// The array order is the action order, with a null slot placed before Delete.
		return new Action[] {
						new CreateCreatureAction(),
						new ImageToolsAction(accessDM(), "CTR"),
						new ImportCreatureAction(),
						new ExportSelectedAction(),
						new CopySelectedAction(),
						null,
						new DeleteSelectedAction()
		};
	}
	
	private abstract class AbstractSelectedAction extends AbstractAction {
		/**
		 * Reads model rows, not view rows, and calls recognizeSelected only when at least one row
		 * and at most defineMaxSelectable rows are selected. Otherwise the error text depends on
		 * the limit: with the default limit and nothing selected the user sees "Select one or more
		 * Creatures".
		 */
		public final void actionPerformed(final ActionEvent ae) {
			final MultiSortTable table = accessTable();
			final int[] selected = table.getSelectedModelRows();
			
			final int max = defineMaxSelectable();
			if (0 < selected.length && selected.length <= max) {
				recognizeSelected(selected);
			} else if (1 == max)
				D20LF.Dlg.showError(accessBlockable(), "Select just 1 Creature in the table and try again.");
			else
				D20LF.Dlg.showError(accessBlockable(), "Select one or more Creatures in the table and try again.");
		}
		
		/**
		 * No upper limit by default; a subclass that returns 1 gets the "Select just 1" message
		 * instead.
		 */
		protected int defineMaxSelectable() {
			return Integer.MAX_VALUE;
		}
		
		/**
		 * Called only with a non-empty array of model row indexes.
		 */
		protected abstract void recognizeSelected(final int[] selected);
	}
	
	private class DeleteSelectedAction extends AbstractSelectedAction implements Deleter {
		private DeleteSelectedAction() {
			putValue(NAME, DELETE);
		}

		protected void recognizeSelected(final int[] selected) {
			// Cleared so a refresh after deleting does not try to reselect copies made earlier.
			_newRefs = null;

			final AbstractTableModelBackedByList data = accessTableModel();
			// A single selected creature with an open edit dialog cancels the whole deletion; only
			// the first such creature is named and nothing is deleted.
			for (int select : selected) {
				StoredCreatureTemplateReference reference = (StoredCreatureTemplateReference) data.accessRow(select);
				if (_openCreatures.containsKey(reference.accessIDAsShort())) {
					D20LF.Dlg.showError(accessBlockable(),
							"The creature '" + reference.getCreatureName()
									+ "' is currently open for editing and cannot be deleted. Please close the edit dialog and then delete.");
					return;
				}
			}
			
			// Builds "Delete 'Goblin'?" for one row or "Delete 3 creatures?" for three.
			final StringBuffer msg = new StringBuffer("Delete ");
			if (selected.length == 1) {
				msg.append('\'');
				msg.append(((StoredCreatureTemplateReference) data.accessRow(selected[0])).getCreatureName());
				msg.append('\'');
			} else
				msg.append(selected.length).append(" creatures");
			msg.append('?');

			if (D20LF.Dlg.showConfirmation(accessBlockable(), msg.toString()))
				new DeleteSelectedCreaturesTask(selected);
		}
	}

	private class ExportSelectedAction extends AbstractSelectedAction {
		private ExportSelectedAction() {
			putValue(NAME, "Export");
		}

		/**
		 * The selection is scanned from its end, and any locked (encrypted) creature aborts the
		 * export of every selected creature.
		 */
		protected void recognizeSelected(final int[] selected) {
			final AbstractTableModelBackedByList data = accessTableModel();

			int i = selected.length;
			while (i-- > 0) {
				final StoredCreatureTemplateReference reference = (StoredCreatureTemplateReference) data.accessRow(selected[i]);
				if (reference.isEncrypted()) {
					D20LF.Dlg.showError(accessBlockable(), "Locked Creatures may not be exported. Please deselect any Creatures that are locked and try again.");
					return;
				}
			}
			
			new ExportSelectedCreaturesTask(selected);
		}
	}

	
	
	private class Mouser extends Console_AbstractLibrary<StoredCreatureTemplateReference>.AbstractMouser {
		/**
		 * Maps a model row to its stored reference and either opens an editor or brings the
		 * existing one forward.
		 */
		private void edit(int row) {
			final StoredCreatureTemplateReference reference = (StoredCreatureTemplateReference) accessTableModel().accessRow(row);
			editCreature(reference);
		}

		/**
		 * A single click on column 0 edits at once; elsewhere a double click in columns 1 to 3 is
		 * needed, and other columns never edit.
		 */
		protected void processSingleClick(final MouseEvent me, final int row, final int col) {
			if (col == 0)
				edit(row);
		}

		protected void processDoubleClick(final MouseEvent me, final int row, final int col) {
			if (col == 2 || col == 3 || col == 1)
				edit(row);
		}
	}

	/**
	 * Null when the plugin directory could not be ensured.
	 */
	private final HotFactoryLocator<ImportCreaturePlugin> _cmdFactoryLocator;
	/**
	 * Plugins from the last scan that found jar changes; reused as-is when nothing changed.
	 */
	private final List<ImportCreaturePlugin> _plugins;
	/**
	 * Keyed by a creature's short ID; an entry is added once its edit dialog is shown and removed
	 * when that dialog closes, which lets editCreature refocus it and lets delete refuse.
	 */
	private final Map<Short, JDialog> _openCreatures = new HashMap<>();
	/**
	 * References to select after the next refresh: set by a copy or by the static refresh, cleared
	 * by delete; null means select nothing.
	 */
	private Set<StoredCreatureTemplateReference> _newRefs;

	/**
	 * Keeps at most one edit dialog per creature ID by refocusing any dialog already registered.
	 */
	private void editCreature(final StoredCreatureTemplateReference reference) {
		final JDialog dlg = _openCreatures.get(reference.accessIDAsShort());
		if (null == dlg)
			new EditCreatureTask(reference);
		else
			dlg.toFront();
	}

	private class EditCreatureTask extends BlockerControl {
		private final StoredCreatureTemplateReference _reference;

		private EditCreatureTask(StoredCreatureTemplateReference reference) {
			super("EditCreatureTask", "Loading...", accessBlockable(), false);
			_reference = reference;
			startThread();
		}

		/**
		 * Loads the template, restores class references if they were lost, and refreshes ability
		 * scores in work, then queues the window building for the Swing event thread.
		 */
		protected void work() {
			try {
				final CreatureTemplate creature = _reference.accessObject(true);
				restoreClasses(creature);
				creature.refreshAbilityScores();

				// Swing components are built and shown on the event dispatch thread, so this part
				// runs after work has returned.
				SwingUtilities.invokeLater(() -> {
					try {
						CreatureInPlay newOne = new CreatureInPlay(creature);

						// Each stashed equipped effect is rebound so that its caster and only
						// target are the new in-play creature. The stash is then copied in as the
						// creature's applied list, so that the list and the stash are separate
						// lists.
						for(AppliedFeatureBehavior behavior : newOne.getTemplate().getStashForEquippedEffects()){
							behavior.getFeatureBehaviorInProgress().setCaster(newOne);
							behavior.getFeatureBehaviorInProgress().assignTargets(new ArrayList<AbstractCreatureInPlay>(){{
								add(newOne);
							}});
						}
						newOne.setAppliedFeatureBehaviorList(new ArrayList<>(newOne.getTemplate().getStashForEquippedEffects()));

						final UpdatingEditCreatureView view = new UpdatingEditCreatureView(accessDM(), newOne, _reference);

						final CreatureViewWindow<DM> creatureViewWindow = new CreatureViewWindow<>(accessDM(), view);

						creatureViewWindow.buildContent();

						final JDialog dlg = creatureViewWindow.showDialog(accessDM().accessAppBlockerView());

						_openCreatures.put(_reference.accessIDAsShort(), dlg);
					} catch(Exception e1) {
						final String msg1 = "Failed to edit creature";
						lg.warn(msg1, e1);
						D20LF.Dlg.showError(accessBlockable(), msg1);
					}
				});
			} catch (final Exception e) {
				final String msg = "Failed to edit creature";
				lg.warn(msg, e);
				D20LF.Dlg.showError(accessBlockable(), msg);
			}
		}
	}

	private class UpdatingEditCreatureView extends DMCreatureView {
		private final StoredCreatureTemplateReference _reference;

		private UpdatingEditCreatureView(final DM dm, final CreatureInPlay creature, final StoredCreatureTemplateReference reference) {
			super(dm, creature, "Library");

			_reference = reference;
		}

		/**
		 * Verifies and commits into the original creature. When no applied behaviors remain, the
		 * template's equipped-effect stash is also cleared, since EditCreatureTask rebuilds the
		 * applied list from that stash on the next edit. User-visible errors pass through
		 * unchanged; any other error is logged and wrapped.
		 */
		public void recognizePressedOK() throws Exception {
			try {
				verify();
				commit(_creatureOriginal);

				if (_creatureOriginal.getAppliedFeatureBehaviorList().isEmpty())
					_creatureOriginal.getTemplate().getStashForEquippedEffects().clear();
			} catch (final UserVisibleException uve) {
				throw uve;
			} catch (final Exception e) {
				LoggingManager.severe(DMCreatureView.class, "Unexpected error", e);
				throw new VerificationException("Unexpected error", e);
			}
		}

		/**
		 * Saves only if the window was not cancelled, but always drops the open-dialog entry so
		 * the creature can be edited or deleted again.
		 */
		public void recognizeWindowClosed() {
			if (!parent.isCancelled())
				new UpdateCreatureTask(_reference);

			_openCreatures.remove(_reference.accessIDAsShort());
		}
	}

	private class CreateCreatureAction extends AbstractAction {
		private CreateCreatureAction() {
			super("Create");
		}

		@Override
		public void actionPerformed(final ActionEvent evt) {
			resetFilterAndSorting();

			new CreateCreatureTask(accessDM(), CreatureTemplateFactory.create("Unknown"), accessBlockable(), true, false);
		}
	}

	private class ImportCreatureAction extends AbstractAction {
		private ImportCreatureAction() {
			super("Import");
		}

		@Override
		public void actionPerformed(final ActionEvent ae) {

			// The inline importer from the system property takes priority. Otherwise a dialog
			// lists the native importer first and then the add-ons; closing it without a choice
			// leaves chosen null, and nothing is imported.
			ImportCreaturePlugin chosen = null;
			String moduleNameOverride = null;
			
			final Optional<ImportCreaturePlugin> optImporter = considerInlineImporter();
			if(optImporter.isPresent()) {
				chosen = optImporter.get();
			} else {
				if(null == _cmdFactoryLocator)
					D20LF.Dlg.showInfo(accessBlockable(), "Creature Add-ons not available.");
				else {
					lg.info("Creature Import is scanning for Add-ons...");
					// For example, if a jar was added since the last import, _plugins is cleared
					// and refilled from every factory; with no changes the earlier list is kept.
					if(_cmdFactoryLocator.scanForJarChanges()) {
						_plugins.clear();
						for(final Factory<ImportCreaturePlugin> fac : _cmdFactoryLocator.getFactories())
							for(final ImportCreaturePlugin plugin : fac.getPlugins())
								_plugins.add(plugin);
					}
					lg.info("Located "+_plugins.size()+" Add-ons.");
				}
	
				final DM dm = accessDM();
				final ArrayList<ImportCreaturePlugin> plugins = new ArrayList<ImportCreaturePlugin>();
				plugins.add(new ImportCreaturePlugin_Native(dm));
				plugins.addAll(_plugins);
				
				final ChoosePluginWRP wrp = new ChoosePluginWRP(dm, plugins);
				wrp.showDialog(accessBlockable());
				
				chosen = wrp.getChosen();
				if(null != chosen) {
					// Read only when a plugin was chosen; null leaves each creature's own module
					// name in place.
					moduleNameOverride = wrp.peekOverriddenModuleName();
				}
			}
			
			if(null != chosen) {
				resetFilterAndSorting();
				new ImportCreatureTask(chosen, moduleNameOverride);
			}
		}
	}
	
	private Optional<ImportCreaturePlugin> considerInlineImporter() {
		// Every failure is logged and returns empty, so import falls back to the chooser;
		// Class.newInstance needs a reachable no-argument constructor.
		final String inlineImporter = System.getProperty(INLINE_CREATURE_IMPORTER);
		if(null != inlineImporter) {
			lg.warn("Using inline importer: "+inlineImporter);
			try {
				final Class<?> clazz = Class.forName(inlineImporter);
				final ImportCreaturePlugin importer = (ImportCreaturePlugin)clazz.newInstance();
				return Optional.of(importer);
			}catch(final ClassNotFoundException cnfe) {
				lg.error("Failed to find class for inline importer: "+inlineImporter+"\n"
						+ "Make sure it and all dependent classes have been added directly to the classpath.");
			}catch(final ClassCastException cce) {
				// Reached when the class loads but does not implement ImportCreaturePlugin.
				lg.error("Inline importer ("+inlineImporter+") does not implement "+ImportCreaturePlugin.class.getName());
			}catch(final Exception e) {
				lg.error("Failed to instantiate inline importer: "+inlineImporter, e);
			}
		}
		return Optional.empty();
	}

	private class DropImportTask extends BlockerControl {
		private final List<File> _files;

		DropImportTask(final List<File> files) {
			super(DropImportTask.class, "Importing...", accessBlockable());

			_files = files;

			startThread();
		}

		@Override
		protected void work() {
			// All dropped files share one services object and one native importer; a failing file
			// shows its own error and the loop moves on to the next.
			final DMCreatureImportServices svc = new DMCreatureImportServices(accessDM());
			final ImportCreaturePlugin_Native importer = new ImportCreaturePlugin_Native(accessDM());
			final BlockerView blocker = accessBlockable();

			for (final File file : _files) {
				blocker.updateMessage("Importing " + file.getName() + "...");
				try {
					final List<CreatureTemplate> creatures = importer.importd20Pro(svc, file);
					svc.addCreatures(creatures);
				} catch (final Exception e) {
					D20LF.Dlg.showError(blocker, "Failed to import: " + file.getAbsolutePath(), e);
				}
			}
		}
	}

	private class ImportCreatureTask extends BlockerControl {
		private final ImportCreaturePlugin _plugin;
		private final String _overrideModule;

		private ImportCreatureTask(final ImportCreaturePlugin plugin, final String overrideModule) {
			super(ImportCreatureTask.class.getName(), "Importing...", accessBlockable(), false);

			_plugin = plugin;
			_overrideModule = overrideModule;
			startThread();
		}

		@Deprecated
		private String deriveModule(final List<CreatureTemplate> creatures) {
			final Iterator<CreatureTemplate> i = creatures.iterator();
			final String first = i.next().getModuleName();
			while (i.hasNext())
				if (!first.equals(i.next().getModuleName()))
					return "";

			return first;
		}

		/**
		 * Runs the plugin and, if it logged anything, shows the log and imports nothing unless the
		 * user confirms. Then it applies any module override and stores the creatures.
		 */
		protected void work() {
			try {
				final ImportMessageLog log = new ImportMessageLog();

				final DMCreatureImportServices svc = new DMCreatureImportServices(accessDM());

				final List<CreatureTemplate> creatures = _plugin.importCreatures(svc, log);

				if (!log.isEmpty() && !D20LF.Dlg.showConfirmation(accessBlockable(), log.formatLog()))
					return;

				// Class references are restored only on the override path, just before the module
				// name is replaced.
				if (null != _overrideModule)
					for (final CreatureTemplate ctr : creatures) {
						restoreClasses(ctr);
						ctr.setModuleName(_overrideModule);
					}

				svc.addCreatures(creatures);
			} catch (final AbstractMethodError ame) {
				lg.warn("Invalid plugin", ame);
				D20LF.Dlg.showError(accessBlockable(),
								"This plugin is not compatible with this version of d20Pro.  Please recompile it using the latest API and try again.");
			} catch (OutOfMemoryError oome) {
				MarketplaceContentLibrary.showOutOfMemoryOnImport(accessBlockable(), oome);
			} catch (final Throwable t) {
				D20LF.Dlg.showError(accessBlockable(),
								new UserVisibleException("This plugin is invalid.  Please recompile it using the latest API and try again.", t));
			}
		}
	}

	private class CopySelectedAction extends AbstractSelectedAction {
		private CopySelectedAction() {
			super();

			putValue(NAME, "Copy");
		}

		protected void recognizeSelected(int[] selected) {
			if (D20LF.Dlg.showConfirmation(accessBlockable(), "Copy " + selected.length + " creatures?"))
				new CopySelectedTask(selected);
		}
	}

	private class CopySelectedTask extends BlockerControl {
		private final int[] _rows;

		private CopySelectedTask(int[] rows) {
			super("CopySelectedTask", "Copying...", accessBlockable(), false);

			_rows = rows;

			startThread();
		}

		@Override
		protected void work() {
			// A fresh set each run, so the refresh afterward selects only this run's copies.
			_newRefs = new HashSet<>();

			for (int i = 0; i < _rows.length; i++) {
				final StoredCreatureTemplateReference reference = (StoredCreatureTemplateReference) accessTableModel().accessRow(_rows[i]);
				try {
					// The serialization deep clone keeps the copy from sharing mutable state with
					// the stored original, and the copy is stored under a new reference. A failure
					// for one row shows an error and copying carries on with the next.
					CreatureTemplate template = reference.accessObject(true);
					template = (CreatureTemplate) ObjectLibrary.deepCloneUsingSerialization(template);
					final StoredCreatureTemplateReference referenceToCopy = new StoredCreatureTemplateReference(template);
					_newRefs.add(referenceToCopy);
					
					accessDM().addStoredCreature(referenceToCopy);
				} catch (final UserVisibleException uve) {
					D20LF.Dlg.showError(accessBlockable(), uve);
				} catch (final Exception e) {
					final String msg = "Failed to copy creature: " + reference.getCreatureName();
					lg.warn(msg, e);
					D20LF.Dlg.showError(accessBlockable(), msg);
				}
			}

			updateTable();
			scrollToTopOfTable();
		}
	}

	private class UpdateCreatureTask extends BlockerControl {
		private final StoredCreatureTemplateReference _reference;

		private UpdateCreatureTask(StoredCreatureTemplateReference reference) {
			super("UpdateCreatureTask", "Saving...", accessBlockable(), false);
			_reference = reference;
			startThread();
		}

		/**
		 * The reference is synced to the edited template before it is committed; category
		 * assignment and table refresh then run on the event thread.
		 */
		protected void work() {
			try {
				_reference.syncWithTemplate();
				_reference.commit(true);

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						assignCategoriesAndRefereshTable();
					}
				});
			}
			catch (final Exception e) {
				final String msg = "Failed to update creature";
				lg.warn(msg, e);
				D20LF.Dlg.showError(accessBlockable(), msg);
			}
		}
	}

	private class Dragger extends DnDDragAdapter {
		private CreatureTemplate _creature;

		/**
		 * Loads the template under the drag origin; a point outside every row clears _creature, so
		 * getTransferable returns null and nothing is dragged.
		 */
		public void dragGestureRecognized(DragGestureEvent dge) {
			final Point activePoint = dge.getDragOrigin();
			final MultiSortTable table = accessTable();
			final int row = table.modelRowAtPoint(activePoint);
			if (row >= 0) {
				final AbstractTableModelBackedByList data = accessTableModel();

				final StoredCreatureTemplateReference reference = (StoredCreatureTemplateReference) data.accessRow(row);
				try {
					_creature = reference.accessObject(true);
				} catch (final Exception e) {
					final String msg = "Failed to access creature";
					lg.warn(msg, e);
					D20LF.Dlg.showError(accessBlockable(), msg);
				}
			} else
				_creature = null;

			super.dragGestureRecognized(dge);
		}

		public Transferable getTransferable() {
			if (_creature == null)
				return null;

			// Hand a clone to the transferable rather than the library's instance
			return new CreatureTemplateTransferable((CreatureTemplate) _creature.clone());
		}
	}

	public void reap() {
	}

	/**
	 * Delegates to the table model's static filter, which receives already upper-cased filter
	 * text.
	 */
	protected boolean isFilterSurvivor(final String upperCasedFilter, final StoredCreatureTemplateReference ref) {
		return StoredCreatureTableModel.isFilterSurvivor(upperCasedFilter, ref);
	}

	protected Set declareFilterCategories() {
		return StoredCreatureTableModel.declareFilterCategories(accessRows());
	}
	
	/**
	 * Called by the static refresh just before refresh, so postRefresh can see the new references.
	 */
	private void preRefresh(final Set<StoredCreatureTemplateReference> newRefs){
		_newRefs = newRefs;
	}
	
	/**
	 * Walks the model list from the end and keeps the indexes of rows found in _newRefs, then
	 * selects them and scrolls to them. For example, with five rows where rows 4 and 1 match,
	 * modelRows becomes [4, 1]. _newRefs is not cleared here, so later refreshes select the same
	 * rows until delete or another copy replaces it.
	 */
	protected void postRefresh(){
		if(null != _newRefs){
			final List<Integer> selected = new ArrayList<>();
			
			final List<StoredCreatureTemplateReference> rows = accessTableModel().accessList();
			int numRows = rows.size();
			int i = numRows;
			while(i -- > 0){
				if(_newRefs.contains(rows.get(i)))
					selected.add(Integer.valueOf( i ));
			}

			numRows = selected.size();
			final int[] modelRows = new int[ numRows ];
			i = numRows;
			while(i -- > 0)
				modelRows[i] = selected.get(i).intValue();
			
			final MultiSortTable table = accessTable();
			table.setSelectedModelRows(modelRows);
			table.scrollSelectionToVisible();
		}
	}

	//
	//  Static API
	//

	private static final String PLUGIN_DIR = "judge/addon/creature";

	/**
	 * Takes an imported glavball of d20_ctr entries, wires in any resource or
	 * template object references and stores each creature.
	 */
	public static ArrayList<StoredCreatureTemplateReference> extractCreaturesFromBall(final DM dm, final JComponent anchor, final GlavBall glavball, final ResWiring wiring, boolean encrypt) throws UserVisibleException {
		// An empty entry list is rejected as an invalid file. Only entries named "creature…" with
		// the .d20_ctr extension are read, and each failed entry shows an error and is skipped, so
		// the result can be shorter than the number of matching entries.
		final ArrayList<StoredCreatureTemplateReference> importedCreatures = new ArrayList<>();

		final List<String> fileKeys = glavball.getFileKeys();
		if (fileKeys.isEmpty())
			throw new UserVisibleException("This file does not appear to be a valid .d20_ctr file.  If you are starting with an image file, please click Create instead.");

		for (String entry : fileKeys) {
			if (entry.startsWith("creature") && entry.endsWith(".d20_ctr"))
				try {
					importedCreatures.add(rewireAndSaveCreature(dm, glavball, entry, wiring, encrypt));
				} catch (final Exception e) {
					final String msg = "Failed to import Creature: " + entry;
					lg.error(msg, e);
					D20LF.Dlg.showError(anchor, msg);
				}
		}

		return importedCreatures;
	}

	private static StoredCreatureTemplateReference rewireAndSaveCreature(final DM dm, final GlavBall glavball, final String path, final ResWiring wiring, boolean encrypt) throws Exception {
		// Encryption can only be switched on here: a creature that arrives encrypted stays
		// encrypted even when encrypt is false. The creature is rewired to the imported resources
		// before it is stored.
		final byte[] data = glavball.unpackToMemory(path);
		final CreatureTemplate template = (CreatureTemplate) XML.fromXML(data);

		template.setEncrypted(encrypt || template.isEncrypted());

		DecisionVC_AcceptUploadedCreature.rewireCreature(template, wiring);

		final StoredCreatureTemplateReference reference = new StoredCreatureTemplateReference(template);
		dm.addStoredCreature(reference);

		return reference;
	}
	
	/**
	 * Registers the creature bundle under its own category, then lets ExportSelectedTask add the
	 * items each creature depends on.
	 */
	public static void populateExportablesForCreature(final List<CreatureTemplate> selected, final ResExportables exportables){
		final D20PortableExport_Creatures exportCreatures = new D20PortableExport_Creatures();
		exportCreatures.addCreatures(selected);
		exportables.put(exportCreatures.getCategory(), exportCreatures);
		
		ExportSelectedTask.populateCreatureItems(selected, exportables);
	}

	private class ExportSelectedCreaturesTask extends ExportSelectedTask<CreatureTemplate, StoredCreatureTemplateReference> {
		private ExportSelectedCreaturesTask(final int[] rows) {
			super(accessDM(), accessBlockable(), rows, "Creature", "d20_ctr", "creature");
		}

		@Override
		protected String deriveName(CreatureTemplate item) {
			return item.getName();
		}

		@Override
		protected AbstractTableModelBackedByList peekTableModel() {
			return (accessTableModel());
		}

		@Override
		protected void populateExportables(final List<CreatureTemplate> selected, final ResExportables exportables) {
			populateExportablesForCreature(selected,exportables);
		}
		
		@Override
		protected FileFilterForExtension peekFilter(){
			return new ImportCreaturePlugin_Native.NativeFileFilter();
		}
		
		@Override
		protected boolean hasExportables(){
			return true;
		}
	}

	private class DeleteSelectedCreaturesTask extends BlockerControl {
		private final int[] _rows;

		private DeleteSelectedCreaturesTask(final int[] rows) {
			super("DeleteSelectedCreaturesTask", "Saving...", accessBlockable(), false);

			_rows = rows;

			startThread();
		}

		/**
		 * All selected rows are turned into references before the single batch delete under
		 * "creature". A failure shows one message for the whole batch, and the table is updated
		 * either way.
		 */
		protected void work() {
			final int num = _rows.length;
			final ArrayList objRefs = new ArrayList( num );
			
			final AbstractTableModelBackedByList tableModel = accessTableModel();
			for (int i = 0; i < _rows.length; i++)
			{
				StoredCreatureTemplateReference reference = (StoredCreatureTemplateReference) tableModel.accessRow(_rows[i]);
				objRefs.add( reference );
			}
			
			try
			{
				accessDM().accessStoredObjManager().batchDeleteAndRemove("creature", objRefs);
			}
			catch (final Exception e)
			{
				final String msg = "Failed to delete one or more of the selected Creatures.";
				lg.warn(msg, e);
				D20LF.Dlg.showError(accessBlockable(), msg);
			}

			updateTable();
		}
	}

	protected List retrieveAllRows() throws UserVisibleException {
		// The table shows every stored creature the DM holds; filtering is applied later through
		// isFilterSurvivor.
		return accessDM().accessStoredCreatures();
	}

	/**
	 * Finds the library's creature console through the DM menu and hands it the new references
	 * before refreshing, so postRefresh can select them.
	 */
	public static void refresh(final DM dm, final Set<StoredCreatureTemplateReference> newRefs) {
		final Console_CreatureLibrary creatureSection = dm.accessMenu().accessLibrary().accessConsole(Console_CreatureLibrary.class);
		creatureSection.preRefresh(newRefs);
		creatureSection.refresh();
	}
	
	public Icon defineStartMenuIcon(){
		return LAF.StartMenu.LIBRARY_ICON;
	}

	public static Console_CreatureLibrary peek(final DM dm) {
		return dm.accessMenu().accessLibrary().accessConsole(Console_CreatureLibrary.class);
	}
	
	/**
	 * Only the first class is checked: if it lacks its class template, the transient references of
	 * the whole template are restored from the DM's class binder. An empty class list is left
	 * alone.
	 */
	private void restoreClasses(final CreatureTemplate template) {
		final CreatureTemplate_Classes classes = template.getClasses();
		if (!classes.accessClasses().isEmpty() && ((GenericCreatureClass) classes.accessClasses().get(0)).accessClassTemplate() == null)
			template.restoreTransientReferences(_dm.accessBinder_CreatureClass());
	}
}
