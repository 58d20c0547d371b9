/*
 * Shows the markers of the app's current map in a filterable, sortable, single-selection table.
 * Beside it sit a read-only description pane, a Focus button, one button per hyperlink of the
 * selected marker, and a modal editor for creating or editing markers. Each updateModel pulls the
 * markers from the map view into the table model, which builds the edit, visibility, colour, name,
 * type, lock and delete cells and caches button cells per marker. Selection changes go from the
 * table's listener into recognizeSelection, which refreshes the description, buttons and links and
 * calls a subclass hook. Subclasses supply the map instrument, the fixed marker type, which
 * markers are owned, and how a change is committed.
 */
package com.calsatro.d20.common.console;

import com.ralvavia.common.hyperlink.D20Hyperlink;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.BlockerWithModalArea;
import com.calsatro.d20.common.lf.D20FilterMVC;
import com.calsatro.d20.common.map.GenericMapModel;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.map.MapMarker;
import com.calsatro.d20.common.map.instrument.MapInstrument_MapMarker;
import com.calsatro.d20.dm.console.Console_Abstract_Game;
import com.calsatro.lf.mainmenu.MainMenu;
import com.calsatro.lf.table.AbstractTableButtonMouseAdapter;
import com.calsatro.lf.table.AbstractTableModelBackedByFilteredList;
import com.calsatro.lf.table.ButtonizedTableValue;
import com.calsatro.lf.table.MultiSortTable;
import com.calsatro.lf.table.TableClick;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.graphics.JAdvImageFactory;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

public abstract class Console_MapMarker_Abstract<A extends AbstractApp> extends Console_Abstract_Game {
	private final A _app;
	/**
	 * Last marker reported by recognizeSelection; the Focus button and a double click both act on
	 * it, and it is null when no row is selected.
	 */
	private MapMarker _selectedMarker = null;
	
	private MultiSortTable _table; 
	private D20FilterMVC _mvcFilter;
	private MapMarkerTableModel _tableModel;
	private final MapInstrument_MapMarker<?> _instrument;
	private JTextArea _textDescription;
	private JButton _buttonFocus;
	/**
	 * Key of a marker to reselect on the next updateModel; that call always clears it, whether or
	 * not a match was found.
	 */
	private MapMarker.MarkerKey _selectionMemory;
	/**
	 * Per-marker caches of the visibility and lock button cells; an entry is removed when its
	 * toggle fires so the next render builds a button showing the new state.
	 */
	private final Map<MapMarker, ButtonizedTableValue> _buttonsViz, _buttonsLock;
	
	public Console_MapMarker_Abstract(A app){
		_app = app;
		// Called from this constructor, so any fields declared in a subclass are not yet
		// initialized when buildInstrument runs.
		_instrument = buildInstrument( app );
		_selectionMemory = null;
		_buttonsViz = new HashMap<MapMarker, ButtonizedTableValue>();
		_buttonsLock = new HashMap<MapMarker, ButtonizedTableValue>();
	}
	
	public MapInstrument_MapMarker<?> getInstrument() { return _instrument; }
	
	protected abstract MapInstrument_MapMarker buildInstrument( A app );
	
	public final A accessApp() { return _app; }
	
	/**
	 * Maps a mouse position to the marker in that model row, or null when the point is not over
	 * any row.
	 */
	protected final MapMarker accessMarker( MouseEvent me ) {
		final Point at = me.getPoint();
		final int row = _table.modelRowAtPoint( at );
		
		if( row >= 0 )
			return _tableModel.accessRow( row );
		
		return null;
	}
	
	
	private void updateModel(A app) {
		// The table model only exists after buildContent_Table has run, so calls made before the
		// view is built do nothing.
		if(null==_tableModel)
			return;
		
		D20LF.throwIfNotEventThread();
		
		final GenericMapView mapView = app.accessMapView();
		
		final GenericMapModel map = mapView.accessMap();
		if(null!=map) {
			// The markers are copied into a new list, so the table works on its own list rather
			// than on the one the map returned.
			List<MapMarker> markers = new ArrayList<MapMarker>( map.accessMarkers() );
			
			_tableModel.assignList( markers );
			
			if(null!=_selectionMemory) {
				// Scans from the last marker back to the first, so if several markers match the
				// remembered key, the highest index wins.
				for( int i=markers.size(); --i>=0; ) {
					if(!this._selectionMemory.matches( markers.get( i ) ))
						continue;
					
					_table.setSelectedModelRow(i);
					
					_table.scrollSelectionToVisible();
					
					break;
				}
				
				_selectionMemory = null;
			}
		}
		else {
			// With no map loaded the table is emptied instead of keeping the markers of a previous
			// map.
			_tableModel.assignList( Collections.EMPTY_LIST );
		}
		
		_selectionMemory = null;
	}
	
	/**
	 * Package-private; the stored key is consumed by the next updateModel, which selects the
	 * matching row and scrolls to it.
	 */
	void setSelectionMemory( MapMarker.MarkerKey selected ) {
		_selectionMemory = selected;
	}
	
	/**
	 * Looks up the map marker console under the "Game Tools" menu and refreshes it; it does
	 * nothing when the app has no menu and returns true in both cases.
	 */
	public static boolean updateIfActiveConsole(AbstractApp app) {
		final MainMenu menu = app.accessMenu();
		if(null!=menu) {
			Console_MapMarker_Abstract console = menu.accessTools("Game Tools").accessConsole( Console_MapMarker_Abstract.class );
			console.updateModel( app );
		}
		
		return true;
	}
	
	
	/**
	 * Selects and scrolls to the first row whose marker matches the given marker's key; a matching
	 * row that is already selected is passed over, and the scan goes on to later rows.
	 */
	public void demandMarker( MapMarker marker ) {
        final MapMarker.MarkerKey key = marker.buildKey();
        final List<MapMarker> markers = this._tableModel.accessList();
        final int numMarkers = markers.size();
        for( int i=0; i<numMarkers; i++ ) {
            final MapMarker existingMarker = markers.get( i );
            if(key.matches( existingMarker ) && this._table.getSelectedModelRow() != i) {
                this._table.setSelectedModelRow( i );
                this._table.scrollSelectionToVisible();
                
                break;
            }
        }
   }
	
	/**
	 * Builds the buttons laid out in a centred row under the description; the Focus button starts
	 * disabled until recognizeSelection sees a selected marker.
	 */
	protected ArrayList<JComponent> buildConsole(){
		_buttonFocus = LAF.Button.common( new FocusOnMapMarkerAction() );
		_buttonFocus.setEnabled( false );
	    
        final ArrayList<JComponent> console = new ArrayList<JComponent>();
		console.add( _buttonFocus );

		return console;
	}
	
	 /**
	  * Builds the description pane and button row first, then the table inside the split; both
	  * must exist before any selection event reaches recognizeSelection.
	  */
	 protected JComponent buildContent_Initial()
	    {
	    	_textDescription = LAF.Text.area();
	    	
	        _textDescription.setText(DEFAULT_DESC_TEXT);
	        _textDescription.setEditable(false);
	        
	    	JComponent areaConsole = LAF.Area.clear( new FlowLayout( FlowLayout.CENTER, 2, 0 ) );
	    	for( JComponent consolePiece : buildConsole() )
	    		areaConsole.add( consolePiece );
	    	areaConsole.setBorder( D20LF.Brdr.padded(0, 0, 2, 0) );

	    	_areaContext = PanelFactory.newClearPanel( new BorderLayout(0,2) );
	    	_areaContext.add( LAF.Area.sPaneVertical( _textDescription ) );
	    	_areaContext.add( areaConsole, BorderLayout.SOUTH );
	    	
	        final JSplitPane split = LAF.Area.split( true, buildContent_Table(), _areaContext );
	        split.setDividerLocation( 225 );

	    	PanelFactory.fixWidth( split, 300 );
	    	
	    	// The split is wrapped in a blocking area so that showMarkerModal can lay the marker
	    	// editor over the console.
	    	return _area = new BlockerWithModalArea(split, 100, 10);
	    }
	    
	 
	
	 private JComponent buildContent_Table() {
		    _tableModel = new MapMarkerTableModel();
		    
	        _table = D20LF.Tbl.common();
	        _table.setModel( _tableModel );
	        _table.setFont( D20LF.F.common( 16.0F ) );
	        _table.setRowHeight( 20 );
	        _table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
	        
	      
	        class Selector implements ListSelectionListener{
	        	@Override
				public void valueChanged(ListSelectionEvent lse) {
	                // Ignores the intermediate events fired while a selection is still being
	                // dragged, so the description is rebuilt only once per change.
	                if(lse.getValueIsAdjusting())
	                    return;

	                final int index = _table.getSelectedModelRow();
	                if(index >= 0)
	                {
	                    final MapMarker marker = _tableModel.accessRow( index );
	                    final String description = marker.getDescription();
	                    // A marker without a description gets a placeholder text, so the pane
	                    // never shows the previous marker's text.
	                    _textDescription.setText(null != description ? description : "<This area is intentionally blank>");
	                    recognizeSelection(marker);
	                }
	                else
	                {
	                    _textDescription.setText(DEFAULT_DESC_TEXT);
	                    recognizeSelection(null);
	                }
	            }
	        };
	        _table.getSelectionModel().addListSelectionListener( new Selector() );
	      
	        formatColumns( _table );

	        new Mouser( _table );
	        
	        _mvcFilter = new D20FilterMVC();
	        _mvcFilter.addChangeListener( new FilterWatcher() );
	        
	        JComponent area = PanelFactory.newClearPanel( new BorderLayout(0,2) );
	        area.add( _mvcFilter.buildView(), BorderLayout.NORTH );
	        area.add( LAF.Area.sPane(_table), BorderLayout.CENTER );
	        
	        modifyTable( _table );
	        
	    	return area;
	    }
	    
	 /**
	  * The link button panel of the current selection; it is null when the selection has no links
	  * or nothing is selected.
	  */
	 private JComponent _areaLinks = null;
    
    private void recognizeSelection(MapMarker selected) {
    	_selectedMarker = selected;
    	
        _buttonFocus.setEnabled(null != selected );
        recognizeSelectionAdditional( selected );
        
        // The old link panel is always removed first, so links of a previously selected marker
        // never stay on screen.
        if( null != _areaLinks ) {
        	_areaContext.remove( _areaLinks );
        	_areaLinks = null;
        }
        
        if( null != selected ) {
        	final List<D20Hyperlink> links = selected.getLinks();
        	if( !links.isEmpty() ) {
        		// One full-width button per hyperlink, stacked in a single column above the
        		// description.
        		_areaLinks = LAF.Area.clear( new GridLayout(0,1) );
        		for( D20Hyperlink link : links ) {
    				_areaLinks.add( LAF.Button.common( link.buildTriggerAction( _app ) ) );
    			}
        		
        		_areaContext.add( _areaLinks, BorderLayout.NORTH );
        	}
        }
        
        // The context area changes its children at runtime, so it is laid out again and repainted
        // at once.
        _areaContext.validate();
        _areaContext.repaint();
    }
    
    protected final MapMarker getSelectedMarker() { return _selectedMarker; }
    
    /**
     * Hook for subclasses to react to a change of the selected marker.
     */
    protected void recognizeSelectionAdditional( MapMarker selected ) {}
    
	private class FilterWatcher implements ChangeListener{
		@Override
		public void stateChanged(ChangeEvent ce) {
			// Each filter edit hands the current filter text to the table model, which
			// re-evaluates acceptsFilter for every marker.
			_tableModel.recognizeFilter( _mvcFilter.getFilter() );
		}
	};
    
    protected void modifyTable(MultiSortTable table) {}
    
    protected abstract String accessFixedType();
    
    @Override
	public void activate() { 
    	// Reloads the markers, puts keyboard focus in the filter field, then installs this
    	// console's instrument on the map console view.
    	updateModel(); 
    	_mvcFilter.declareInitialFocus().requestFocus();
    	accessApp().accessMapConsoleView().assignInstrument( _instrument );
    }
    
    public void updateModel() { updateModel( _app ); }
    
    @Override
	public void deactivate() {
    	// Removes this console's instrument from the map console view, the reverse of what
    	// activate installs.
    	accessApp().accessMapConsoleView().dismissCurrentInstrument( _instrument );
    }
    
    @Override
	public void reap() {}
    
    @Override
	public String getName(){
        return "Map Markers";
    }
	
    /**
     * Cancels sorting and clears the filter, then opens the editor with no marker at the given map
     * point.
     */
    public void createMarker( Point2D.Float at ) {
    	_table.cancelSorting();
    	_mvcFilter.clearFilter();
    	showMarkerModal( null, at );
    }
    
    private class FocusOnMapMarkerAction extends AbstractAction{
		private FocusOnMapMarkerAction(){
			super("Focus");
			putValue( SHORT_DESCRIPTION, "Recenter the Map above this Marker" );
		}
		
		@Override
		public void actionPerformed(ActionEvent ae) {
	        // The action is only enabled while a marker is selected, so the selected marker passed
	        // here is non-null whenever the button can be clicked.
	        _app.demandMapMarkerOnMap(_selectedMarker);
		}
	};
	
    public void showMarkerModal(MapMarker marker, final Point2D.Float at) {
        // Only one editor may be open at a time; if one is already showing, the user must confirm
        // discarding it, and declining keeps the open editor untouched.
        if(_area.isBlocking()) {
            if(!D20LF.Dlg.showConfirmation(_area, "You already have a Marker open in the Console. Are you sure you want to discard any changes?")) {
            	return;
            }
            else {
	            // The new editor is shown from the hide callback, so it opens only after the
	            // current modal has been taken down.
	            _area.hideModal(new Runnable() {
                    public void run() {
                        _area.showModal(new MapMarkerEditorModal(Console_MapMarker_Abstract.this, marker, accessFixedType(), at));
                    }
                });
	            return;
            }
        }

        _area.showModal(new MapMarkerEditorModal(this, marker, accessFixedType(), at));
    }
    

	//FIELDS
	private static final class Col
	{
		/**
		 * Model column indices; COLS, formatColumns and resolveValue all rely on this order.
		 */
		private static final int EDIT = 0, VIZ = 1, COLOR = 2, NAME = 3, TYPE = 4, LOCK = 5, DELETE = 6;
	}

	private static final String[] COLS;
	static{
		COLS = new String[7];
		// Icon and button columns get an empty header; only the name and type columns are titled.
		COLS[Col.EDIT]   = "";
		COLS[Col.VIZ]    = "";
		COLS[Col.COLOR]  = "";
		COLS[Col.NAME]   = "Name";
		COLS[Col.TYPE]   = "Type";
		COLS[Col.LOCK]   = "";
		COLS[Col.DELETE] = "";		
	}
    
	private static final Map<Color, Image> _colorMap = new HashMap<Color, Image>();
	
	private BlockerWithModalArea _area;
    private JComponent _areaContext;
    /**
     * Side in pixels of the square colour swatch drawn for each row.
     */
    private static final int W = 15;

    /**
     * Holds one marker's edit and delete button cells, so they are built once per marker and
     * reused by the table model.
     */
    private class RowWrapper {
    	private final MapMarker _marker;
		private final ButtonizedTableValue _edit, _delete;

        private RowWrapper(MapMarker marker) {
        	_marker = marker;
        	_edit = new ButtonizedTableValue(LAF.Button.edit(new EditMarkerAction()));
            _delete = new ButtonizedTableValue(LAF.Button.miniX(new DeleteMarkerAction()));
        }
        
        private class EditMarkerAction extends AbstractAction{
        	@Override
			public void actionPerformed(ActionEvent e) {
				// Ownership is checked again when clicked, so the action does nothing for a marker
				// that is not owned.
				if( isMarkerOwned( _marker ) )
					showMarkerModal( _marker, null );
			}
        }
        
        private class DeleteMarkerAction extends AbstractAction{
        	@Override
			public void actionPerformed(ActionEvent e) {
				if(!isMarkerOwned( _marker ) )
					return;
				
				try {
					// Deletes the marker by sending its key with a null replacement; a
					// UserVisibleException is shown to the user in an error dialog.
					_app.modifyMapMarker( _marker.buildKey(), null );
				} catch( UserVisibleException uve ) {
					D20LF.Dlg.showError( getView(), uve );
				}
			}
        }
    }

	private static final Point AT;
	static{
		// Drawing origin for the colour swatch: the marker icon is painted from the image's
		// top-left corner.
		AT = new Point(0,0);
	}
	
	private class MapMarkerTableModel extends AbstractTableModelBackedByFilteredList<MapMarker> {
	    /**
	     * Lazily filled in resolveValue; it maps each marker to its RowWrapper.
	     */
	    private final Map<MapMarker, RowWrapper> _wrappers = new HashMap<MapMarker, RowWrapper>();

	    @Override
	    public String[] declareColumns() {
	        return COLS;
	    }

	    public Image resolveColor( MapMarker marker ) {
	        Color color = marker.getColor();

	    	// Perceived brightness on a 0 to 255 scale: white gives (255*299 + 255*587 + 255*114)
	    	// / 1000 = 255 and gets a black backing, while pure red gives 76275 / 1000 = 76 and is
	    	// drawn on a transparent background.
	    	int yiq = ((color.getRed() * 299) + (color.getGreen() * 587) + (color.getBlue() * 114)) / 1000;
	    	
	        // A new image is drawn on every call; swatches are not cached.
	        final BufferedImage bImg = JAdvImageFactory.newImageARGB(W, W);
	        final Graphics2D g2 = (Graphics2D) bImg.getGraphics();
	        
	        if((yiq >= 128)) {
	            g2.setColor(Color.BLACK);
	            g2.fillRect(0, 0, W, W);
	        }
	        
	        // The icon is painted as if for a 23-pixel cell (15 + 8) at scale 0.33 into the
	        // 15-pixel image.
	        int pixelsPerCell = W + 8;
			marker.paintIconImmediate(g2, AT, pixelsPerCell, 0.33f, true, _app.accessBinder_MapMarkers(), _table);
	        
	        return bImg;
	    }

	    @Override
	    public Object resolveValue( final MapMarker marker, int col ) {
	        RowWrapper rowWrapper = _wrappers.get( marker );
	        if( null == rowWrapper ) {
	        	rowWrapper = new RowWrapper( marker );
                _wrappers.put( marker, rowWrapper );
	        }
	        
	        switch( col ) {
	            case Col.EDIT:
	            	// Markers that are not owned show a placeholder icon instead of the edit
	            	// button, and the same holds for the delete column.
	            	return isMarkerOwned( marker ) ? rowWrapper._edit : LAF.Icons.PLACEHOLDER;
	            case Col.VIZ:
	            	return resolveViz( marker );
	            case Col.COLOR:
	                return resolveColor( marker );
	            case Col.NAME:
	                return marker.getName();
	            case Col.TYPE:
	            	return marker.getType();
	            case Col.LOCK:
	            	return resolveLock( marker );
	            case Col.DELETE:	            	
	                return isMarkerOwned( marker ) ? rowWrapper._delete : LAF.Icons.PLACEHOLDER;
	            default:
	                return "?";
	        }
	    }

	    @Override
	    protected boolean acceptsFilter(final MapMarker marker, String filter) {
	    	// Matching ignores case and surrounding spaces: a filter of " door " becomes "DOOR"
	    	// and accepts a marker named "Iron Door"; a blank filter accepts every marker.
	    	filter = filter.toUpperCase().trim();
	    	if( filter.isEmpty() )
	    		return true;
	    	
	    	if( marker.getName().toUpperCase().contains( filter ) )
	    		return true;
	    	
	    	if( marker.getType().toUpperCase().contains( filter ) )
	    		return true;
	    	
	    	final String desc = marker.getDescription();
	    	// The description is the only field checked for null before matching, so markers
	    	// without one are matched on name and type alone.
	    	if( null != desc && desc.toUpperCase().contains( filter ) )
	    		return true;
	    	
	    	return false;
	    }

	    @Override
	    protected boolean retainPreviouslySortedOrder() {
	        return false;
	    }
	    
	    
	    private ButtonizedTableValue resolveViz( final MapMarker row ) {
	    	// A cached button is reused until its toggle fires, so repaints do not create new
	    	// buttons.
	    	ButtonizedTableValue button = _buttonsViz.get( row );
	    	if( null != button )
	    		return button;
	    	
	    	class ToggleAction extends AbstractAction { public void actionPerformed( ActionEvent ae ) {
	    		// After flipping visibility the map buffer is marked dirty and redrawn so the
	    		// change shows at once, then the subclass commits it and the cache entry is
	    		// dropped.
	    		row.toggleVisibility();
	            
	            final GenericMapView mapView = ( (AbstractApp)_app ).accessMapView();
	            
	            mapView.makeBufferDirty();
	            mapView.refresh();
	            
	            Console_MapMarker_Abstract.this.commit( row );
	            _buttonsViz.remove(row);
	    	}};
	    	// The icon shows the state the click will lead to: a visible marker shows "vizHidden",
	    	// a hidden one shows "vizShown".
	    	if(row.isVisible())
	    		button = new ButtonizedTableValue(LAF.Button.png("vizHidden",new ToggleAction()));
	    	else
	    		button = new ButtonizedTableValue(LAF.Button.png("vizShown",new ToggleAction()));
	    	
	    	_buttonsViz.put( row, button );
	    	return button;
	    }
	    
	    private ButtonizedTableValue resolveLock( final MapMarker row ) {
	    	ButtonizedTableValue button = _buttonsLock.get( row );
	    	if( null != button )
	    		return button;
	    	
	    	class ToggleAction extends AbstractAction { public void actionPerformed( ActionEvent ae ) {
	    		// Flips the lock flag, commits it through the subclass, and drops the cached
	    		// button so the next render reflects the new lock state.
	    		row.setLocked(!row.isLocked());
	            Console_MapMarker_Abstract.this.commit(row);
	            _buttonsLock.remove(row);
	    	}};
	    	
	    	button = LAF.Button.lock(row.isLocked(),new ToggleAction());
	    	_buttonsLock.put( row, button );
	    	return button;
	    }
	}

    /**
     * Decides whether the edit and delete cells are offered for a marker and whether their actions
     * act at all.
     */
    public abstract boolean isMarkerOwned(final MapMarker marker);
    /**
     * Called after a visibility or lock toggle; it does nothing unless a subclass overrides it.
     */
    public void commit(final MapMarker marker) {}

	private static void formatColumns( MultiSortTable table ) {
		final TableColumnModel columns = table.getColumnModel();

		// Icon and button columns are capped at 20 pixels and the delete column at 12, so the name
		// and type columns take the remaining width.
		columns.getColumn(Col.EDIT).setMaxWidth( 20 );
		columns.getColumn(Col.COLOR).setMaxWidth( 20 );
		columns.getColumn(Col.VIZ).setMaxWidth( 20 );
		columns.getColumn(Col.LOCK).setMaxWidth( 20 );
		columns.getColumn(Col.DELETE).setMaxWidth(12);
	}

	private class Mouser extends AbstractTableButtonMouseAdapter {
		private Mouser( MultiSortTable table ) { super( table ); }

		@Override
		protected void processRightClick( TableClick click ) {}

		@Override
		protected void processNormalClick( TableClick click ) {
			// A double click recentres the map on the selected marker; single clicks need no
			// handling here.
			if( click.isDouble() )
				_app.demandMapMarkerOnMap( _selectedMarker );
		}
	}

    private static final String DEFAULT_DESC_TEXT = "<Select a Marker to view its description>";

	/**
	 * Package-private; closes the modal that showMarkerModal opened over the console.
	 */
	void hideModal() {
		_area.hideModal();
	}
}
