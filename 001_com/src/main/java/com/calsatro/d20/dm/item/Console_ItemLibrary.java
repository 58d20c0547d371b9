/*
 * Shows the item templates from the DM's feature trigger library in a filterable table, with
 * Create, image-tool and Delete buttons beneath it. buildContent_Initial builds the view once and
 * wraps it in a blocker view, which is what gets returned. Loading runs in UpdateTableTask, which
 * reloads the library from storage on its own thread and fills the table. activate installs the
 * map instrument and reloads, and deactivate removes that instrument. _blockable must exist before
 * the table is built and before any reload task, because both pass it on.
 */
package com.calsatro.d20.dm.item;

import com.ralvavia.temp_extraction.feature.library.ui.fx.trigger.Console_ItemsLibrary;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.evrenix.jfx.thread.JFXThread;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.console.Console_Abstract;
import com.calsatro.d20.common.item.ItemInventoryTable;
import com.calsatro.d20.common.item.ItemTableWithFilterArea;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.console.ImageToolsAction;
import com.calsatro.d20.dm.creature.DMContent_Items;
import com.calsatro.d20.dm.map.instrument.MapInstrument_Items;
import com.calsatro.d20.laf.BlockerControl;
import com.calsatro.d20.laf.BlockerView;
import com.sengent.common.exception.XMLException;
import com.sengent.jadvanced.event.KeyPressedAdapter;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.TransferHandler;

public class Console_ItemLibrary extends Console_Abstract {
    private final DM _dm;
	/**
	 * Null until buildContent_Initial runs; refresh relies on that null to skip reloads before any
	 * view exists.
	 */
	private BlockerView _blockable;
    private ItemInventoryTable _table;
    private ItemTableWithFilterArea _tableWithFilter;
	private final MapInstrument_Items _instrument;

	public Console_ItemLibrary(DM dm) {
        _dm = dm;
		// Built once here and handed to the map console on every activate and deactivate.
		_instrument = new MapInstrument_Items( dm, new Console_ItemsLibrary(dm) );
	}

    @Override
    public String getName() {
        return "Item Library";
    }

    protected JComponent buildContent_Initial() {
		final JPanel area = PanelFactory.newClearPanel(new BorderLayout(0,0));
        
        // Set before buildContent_Table runs so callItemBrowser gets a non-null blocker, and
        // returned in place of the bare panel.
        _blockable = D20LF.Spcl.blocker(area);

		area.add(buildContent_Table(), BorderLayout.CENTER);
		area.add(buildContent_Console(), BorderLayout.SOUTH);

		PanelFactory.fixWidth(area, 350);
        
        // Constructing the task is enough to start it, because its constructor calls startThread.
        new UpdateTableTask();

        return _blockable;
    }

	protected JComponent buildContent_Console(){
		final JPanel areaLeft = PanelFactory.newClearPanel(new FlowLayout(FlowLayout.CENTER, 2, 2));

		areaLeft.add(LAF.Button.common(new NewItemAction()));
		areaLeft.add(Box.createHorizontalStrut(2));
		areaLeft.add(LAF.Button.common(new ImageToolsAction(_dm,"ITEM")));
		areaLeft.add(Box.createHorizontalStrut(2 * 4));
		// Kept in a field so the Delete key handler can press this button.
		areaLeft.add(_buttonDelete = LAF.Button.common(new DeleteItemAction()));

		return D20LF.Pnl.adjustable(areaLeft);
	}

    private JButton _buttonDelete;
    
    protected JComponent buildContent_Table() {
		_table = new ItemInventoryTable(_dm, DMContent_Items.callItemBrowser( _dm,_blockable),true);
		_table.addKeyListener(new Typer());
        _tableWithFilter = new ItemTableWithFilterArea( _table );
        // An anonymous subclass with no overrides, so the filter area gets TransferHandler's
        // default behavior.
        _tableWithFilter.setTransferHandler(new TransferHandler(){
        });

		return _tableWithFilter;
	}
    
    private class NewItemAction extends AbstractAction {
		private NewItemAction(){ 
		       super("Create"); 
		}
		@Override
		public void actionPerformed(ActionEvent ae){
            // Creating the template and adding it to the table run inside JFXThread.runSafe, while
            // clearing the filter on the next statement does not.
            JFXThread.runSafe(()->{
                // Uses the same "Item" key that UpdateTableTask uses to read the list back.
                ItemTemplate trigger = (ItemTemplate) _dm.accessFeatureTriggerLibrary().createInStorage("Item");
                _table.newItem(trigger);
            });
            _tableWithFilter.getFilter().clearFilter();
		}
    }
    
    private class Typer extends KeyPressedAdapter {
		public void pressedDelete() {
			// Going through doClick makes the key show the same error and confirmation dialogs as
			// the button.
			_buttonDelete.doClick();
		}
    }
    
    private class DeleteItemAction extends AbstractAction {
		private DeleteItemAction(){ 
		       super("Delete"); 
		}
		@Override
		public void actionPerformed(ActionEvent ae){
			// Model row indices are used, so the rows picked match the underlying list even while
			// a filter is applied.
			int[] selection = _table.getSelectedModelRows();
			if( selection.length<1 ){
                D20LF.Dlg.showError(_blockable, "Select one or more Items first.");
			}else{
                if( D20LF.Dlg.showConfirmation(_blockable, "Delete selected Item(s)?")){
                    // The rows leave the table first; the raw List cast turns the returned list
                    // into a FeatureTrigger list without checking its elements.
                    List<FeatureTrigger> removed = (List<FeatureTrigger>) (List) _table.removeSelected(selection);
                    
                    try {
                        _dm.accessFeatureTriggerLibrary().deleteFromStorage(removed);
                    } catch (IOException | XMLException ioe) {
                    } 
                }
			}
		}
    }

    private class UpdateTableTask extends BlockerControl {
        
        private UpdateTableTask() {
            super("UpdateTableTask", "Please wait...", _blockable, false);
            System.out.print("table update in progress...");
            startThread();
        }
        
        @Override
        protected void work() {
            // Reloads the whole library from storage, gathers every trigger under "Item" cast to
            // ItemTemplate, and passes the full list to the table in one call.
            _dm.accessFeatureTriggerLibrary().reloadFromStorage();
            ArrayList<ItemTemplate> items = new ArrayList<ItemTemplate>();
            _dm.accessFeatureTriggerLibrary().getFeatureTriggers("Item").forEach( i -> items.add((ItemTemplate) i));
            _table.refreshItems(items);
        }
    }
    
	@Override
	public void activate() {
		// The instrument is installed first, then the table reloads, so every activation shows
		// current storage.
		_dm.accessMapConsoleView().assignInstrument( _instrument );
        refresh();
	}

	@Override
	public void deactivate() {
		_dm.accessMapConsoleView().dismissCurrentInstrument( _instrument );
	}

    @Override
    public void refresh() {
        // Once the view exists, each call starts a new reload task; tasks are not merged.
        if( _blockable != null ) {
            new UpdateTableTask();
        }
    }
    @Override
    public void reap() {

    }

	@Override
	public Icon defineStartMenuIcon() {
		return LAF.StartMenu.LIBRARY_ICON;
	}
}
