/*
 * The DM's map view adds to the generic view a fog-of-war mask, a damage flag taken from
 * preferences, visibility rules, and drag-and-drop of roster members, creature templates and item
 * templates onto map cells. When the mask is shown, or the fog-of-war instrument is active, it is
 * drawn into _bufferFloorMask only while that buffer is marked dirty, and the cached image is then
 * drawn to the screen. Otherwise a lighter mask is painted straight onto the screen on every
 * paint. makeBufferDirty, makeBufferDirty_FloorMaskOnly and repaintFloor set the dirty flag. The
 * Xfer handler turns a drop point into a cell, acts on the first matching flavor, then recomputes
 * shadows and repaints.
 */
package com.calsatro.d20.dm.map;

import com.ralvavia.temp_extraction.plugin.feature.model.effect.AppliedFeatureBehavior;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.D20Sound;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.PublicItemInPlay;
import com.calsatro.d20.common.geometry.Light;
import com.calsatro.d20.common.geometry.Polygon;
import com.calsatro.d20.common.init.RosterMembersTransferable;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.common.item.ItemTemplateTransferable;
import com.calsatro.d20.common.map.ColorProvider;
import com.calsatro.d20.common.map.GenericMapModel;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.map.ShadowRender;
import com.calsatro.d20.common.map.instrument.MapInstrument_Abstract;
import com.calsatro.d20.common.map.scaling.AutoScalingImage;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.JudgeHotKeys;
import com.calsatro.d20.dm.creature.CreatureTemplateTransferable;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.game.ItemInPlay;
import com.calsatro.d20.dm.map.instrument.MapInstrument_ImageScaler;
import com.calsatro.d20.dm.map.instrument.fow.MapInstrument_FogOfWar;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.graphics.JAdvImageFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.TransferHandler;

public final class DMMapView extends GenericMapView<DMMapModel> {
	
	/**
	 * Invisible polygons get one color either way; visible ones get the guide color while the
	 * fog-of-war instrument is current, and the fow color at all other times.
	 */
	private class FillColor implements ColorProvider {

		@Override
		public Color apply(Polygon polygon) {
			MapInstrument_Abstract _instrument = accessConsoleView().accessCurrentInstrument();
			if( null != _instrument && _instrument instanceof MapInstrument_FogOfWar ) {
				if (!polygon.isVisible()) {
					return D20LF.C.Map.invisible();
				} else {
					return D20LF.C.Map.guide();
				}
			} else {
				if (!polygon.isVisible()) {
					return D20LF.C.Map.invisible();
				} else {
					return D20LF.C.Map.fow();
				}
			}
		}
		
	}
		
	/**
	 * Translucent magenta, alpha 100 of 255, painted by paintEasyFOW over the cached mask.
	 */
	private final static Color FILL_EASY = new Color( 235, 0, 235, 100 );
	
	private final DM _dm;
    private boolean _showDamage;
    
	public DMMapView(DM dm, DMMapConsoleView consoleView) {
		super(dm, dm.accessGameNative(), consoleView, false);
		_dm = dm;
		_showMask = true;
		// A 1x1 placeholder lets paintMask compare sizes with no null check, and the dirty flag
		// makes the first paint resize and fill it.
		_bufferFloorMask = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		_bufferFloorMaskDirty = true;

		setTransferHandler(new Xfer());
		
		buildContent();
		
		assignShowDamage(dm.accessPreferences().accessDamageReveal());
	}
    
	////////////////////////////////////////
	// Show Mask - Start
	////////////////////////////////////////
	
	public boolean toggleShowMask() {
		// Returns the new state, so a caller can report whether the mask is now on.
		return pokeShowMask(!_showMask);
	}
	
	public boolean pokeShowMask(boolean showMask) {
		_showMask = showMask;
		LoggingManager.info(DMMapView.class, "Show mask key toggled to " + _showMask);

		repaint();
		
		return _showMask;
	}
	
	public boolean isMaskShown() {
		return _showMask;
	}
	private boolean _showMask;
    
    public void assignShowDamage( String revealMode ) {
        // Every value except exactly "None" turns damage display on, including null, since
        // "None".equals(null) is false.
        _showDamage = !"None".equals(revealMode);
    }

	////////////////////////////////////////
	// Show Mask - End
	////////////////////////////////////////
	
	
	////////////////////////////////////////
	// Floor Mask - Start
	////////////////////////////////////////
	
	public void makeBufferDirty_FloorMaskOnly() {
		// Only the floor mask is marked; buffers owned by the superclass stay as they are.
		_bufferFloorMaskDirty = true;
	}
	
	@Override
	public void makeBufferDirty() {
		// A full invalidation must also redraw the cached mask, or the stale fog image would still
		// be drawn.
		_bufferFloorMaskDirty = true;
		super.makeBufferDirty();
	}
	
	private BufferedImage _bufferFloorMask;
	private boolean _bufferFloorMaskDirty;
	
	////////////////////////////////////////
	// Floor Mask - End
	////////////////////////////////////////
	
	
	@Override
	protected void paintMask(Graphics2D g2) {		
		// A hidden mask only takes this lite path when the current instrument is not fog-of-war;
		// that instrument forces the full mask even when toggled off.
		if (!_showMask && !(accessInstrument() instanceof MapInstrument_FogOfWar)) {
			paintMaskDisabled(g2);

		} else {

			// ensure the size of image is correct before painting.
			if (_bufferFloorMaskDirty) {
				// A changed view size gets a new buffer; otherwise the existing one is passed
				// through washImage and reused.
				if (_bufferFloorMask.getWidth() != _sizeView.width || _bufferFloorMask.getHeight() != _sizeView.height) {
					_bufferFloorMask = new BufferedImage(_sizeView.width, _sizeView.height, BufferedImage.TYPE_INT_ARGB);
				}
				else {
					JAdvImageFactory.washImage(_bufferFloorMask);
				}

				Graphics2D gImg = (Graphics2D) _bufferFloorMask.getGraphics();

				paintMaskEnabled(gImg);
			
				paintEasyFOW(gImg, FILL_EASY);
				
				// Cleared only after a full redraw, so later paints draw the cached image until
				// something marks it dirty again.
				_bufferFloorMaskDirty = false;
				
			}

			g2.drawImage(_bufferFloorMask, 0, 0, this);
		}
	}
	
	/**
	 * One color provider is shared by both the full and the lite mask paths.
	 */
	private final FillColor _fillColor = new FillColor();
	
	private void paintMaskEnabled( Graphics2D g2 ) {
		LinkedList<Polygon> polygonListing = ((DMMapModel) _map).getFOWPolygons();
		LinkedList<Light> lightListing = ((DMMapModel) _map).getLights();
		
		ShadowRender.drawFOW(g2, peekShadows(), polygonListing, lightListing, this, _fillColor, 
				Polygon.Types.segmentColorProvider(), true, false);
		
		// The ceiling overlap is drawn only with a map loaded that hides negative space, using the
		// mask color at alpha 200.
		if( hasMap() ) {
			GenericMapModel map = accessMap();
			if( map.isHideNegativeSpace() ) {
				Color maskColor = _map.getMaskColor();
				paintCeilingOverlap(g2, _map.getSize(), ((DMMapModel) _map).getFOWPolygons(), 
						D20LF.C.withAlpha(maskColor, 200));
			}
		}
	}

	/**
	 * Same steps as paintMaskEnabled but through drawFOWLite, with no FILL_EASY overlay, and drawn
	 * onto the target on every call rather than cached.
	 */
	private void paintMaskLite(Graphics2D g2){

		LinkedList<Polygon> polygonListing = ((DMMapModel) _map).getFOWPolygons();
		LinkedList<Light> lightListing = ((DMMapModel) _map).getLights();

		ShadowRender.drawFOWLite(g2, peekShadows(), polygonListing, lightListing, this, _fillColor, 
				Polygon.Types.segmentColorProvider(), true, false);

		if( hasMap() ) {
			GenericMapModel map = accessMap();
			if( map.isHideNegativeSpace() ) {
				Color maskColor = _map.getMaskColor();
				paintCeilingOverlap(g2, _map.getSize(), ((DMMapModel) _map).getFOWPolygons(), 
						D20LF.C.withAlpha(maskColor, 200));
			}
		}
	}
	
	private void paintMaskDisabled(Graphics2D g2) {
		paintMaskLite(g2);
	}
	
	private static final String MSG_MASK_DISABLED = "Fog of War is active but is not displayed "+LAF.getAccText(JudgeHotKeys.Map.TOGGLE_FOW);
	private BufferedImage _imgMaskDisabled;
		
	@Override
	public void repaintFloor() {
		// Only the mask is invalidated before the repaint; the other buffers are kept.
		makeBufferDirty_FloorMaskOnly();
		repaint();
	}
	
	@Override
	protected boolean isCreatureVisible(AbstractCreatureInPlay creature) {
		// In the DM view a creature's visibility is its own flag, which needs a cast to
		// CreatureInPlay.
		return ((CreatureInPlay) creature).isVisible();
	}
    
    @Override
    protected boolean isItemVisible(PublicItemInPlay item) {
        return true;
    }
    
    @Override
	public void processASI(Graphics2D g2, AutoScalingImage scaled){
		// Images that are not visible are still drawn, at 45% opacity.
		if( !scaled.determineIfItemIsVisible()){
	        goTranslucent(g2, 0.45f);
		}
	}
    
    @Override
    protected boolean showDamage() {
        return _showDamage;
    }
    
	@Override
	protected boolean shouldDrawASI(AutoScalingImage scaled) {
		// Auto-scaling images are drawn only while the image scaler instrument is current.
		return accessInstrument() instanceof MapInstrument_ImageScaler;
	}
	
	
	
	
	
	
	
	//////////////////////////////////////////////////////////
	////////////// Drag and Drop ////////////////////////////
	/////////////////////////////////////////////////////////
	
	private class Xfer extends TransferHandler {
		@Override
		public boolean canImport(TransferSupport support) {
			
			for( DataFlavor iFlav : support.getDataFlavors() ){
				if( RosterMembersTransferable.FLAVOR.equals(iFlav) ) return true;
				else if( CreatureTemplateTransferable.FLAVOR.equals(iFlav)) return true;
				else if( ItemTemplateTransferable.FLAVOR.equals(iFlav)) return true;
			}
			
			return false;
		}
		
		@Override
		public boolean importData(TransferSupport support) {
			// Checked again because importData can be reached without a prior canImport.
			if( !canImport(support) ){
				return false;
			}
			
			Transferable goods = support.getTransferable();
			Point dropAt = support.getDropLocation().getDropPoint();
			// The cell may be null; each import method treats a null cell as a drop off the map.
			Point cell = getCellCoord(dropAt);

			try{
				// If several flavors are offered, roster members win over creature templates,
				// which win over item templates.
				if( goods.isDataFlavorSupported(RosterMembersTransferable.FLAVOR) ){
					ArrayList<Long> uins = (ArrayList<Long>) goods.getTransferData(RosterMembersTransferable.FLAVOR);
					importFromRoster(uins,cell);
				}
				else if( goods.isDataFlavorSupported(CreatureTemplateTransferable.FLAVOR)){
					importNewCreature((CreatureTemplate)goods.getTransferData(CreatureTemplateTransferable.FLAVOR),cell);
				}
				else if( goods.isDataFlavorSupported(ItemTemplateTransferable.FLAVOR)){
					importNewItem((ItemTemplate)goods.getTransferData(ItemTemplateTransferable.FLAVOR),cell);
				}
				// Runs after every import branch; an exception skips it and ends in a beep and a
				// log entry instead.
				computeShadows();
				repaintFloor();
				refresh();
			}catch(Exception e){
				D20Sound.beep();
				LoggingManager.warn(Xfer.class, "Failed to import: "+goods, e);
			}
			
			return false;
		}

		private DMMapModel accessMapNative() {
			return DMMapView.this.accessMap();
		}
		
		private void importNewItem(ItemTemplate template, Point cell) {
			// With no map or no cell, the method beeps and adds no item, but the refresh still
			// runs.
			if( !hasMap() || null==cell ){
				D20Sound.beep();
			}else{
				ItemInPlay item = new ItemInPlay(template);
				accessMapNative().addItem(item, cell);
			}
			_dm.accessMapView().refresh();
		}

		private void importNewCreature(CreatureTemplate template, final Point cell) {

			// References are restored and effects synced before the creature is built from the
			// template.
			template.restoreTransientReferences(_dm.accessBinder_CreatureClass());

			// sync the creature's effects with the library
			_dm.accessFeatureBehaviorLibrary().syncCreatureWithLibrary(template);

			CreatureInPlay newOne;
			// With no map or no cell the creature joins the game unplaced; otherwise it is added
			// to this map at the cell.
			if( !hasMap() || null == cell ){
				newOne = new CreatureInPlay(template);
				_dm.accessGameNative().addCreature(newOne);
			}else{
				newOne = (CreatureInPlay) _dm.accessGameNative().addCreature(template, accessMapNative(), cell, null, true);
			}

			// resolve the equipped effects when placing in scene
			Iterator stashed = newOne.getTemplate().getStashForEquippedEffects().iterator();
			// Each stashed equipped effect gets the new creature as caster and as its only target,
			// and the applied list then becomes a copy of that stash.
			while( stashed.hasNext() ) {
				AppliedFeatureBehavior appliedEffect = (AppliedFeatureBehavior) stashed.next();
				appliedEffect.getFeatureBehaviorInProgress().setCaster(newOne);
				appliedEffect.getFeatureBehaviorInProgress().assignTargets(new ArrayList<AbstractCreatureInPlay>(){{ add(newOne); }});
			}

			newOne.setAppliedFeatureBehaviorList(new ArrayList<>(newOne.getTemplate().getStashForEquippedEffects()));

			// Tell our game to notify listeners to reflect the change
			_dm.accessGameNative().notifyPopulationChanged();

		}

		private void importFromRoster(ArrayList<Long> UINs, Point cell) {
			// A null cell leaves map null, which sends the whole drop into the limbo branch below.
			DMMapModel map = cell != null ? accessMap() : null;
			if( null != map ){
				List<AbstractCreatureInPlay> creatures = _dm.accessCreatures(UINs);
				Iterator<?> it = creatures.iterator();
				
				while( it.hasNext() ){
					CreatureInPlay ic = (CreatureInPlay) it.next();
					// A creature from another map is removed from that map first unless it is in
					// limbo, then added here at the cell; one already on this map is only moved.
					if( !map.hasCreature(ic) ){
						if( !ic.inLimbo() ){
							Long uinMap = ic.getMapUIN();
							DMMapModel imap = _dm.accessMaps().getMapByUIN(uinMap);
							imap.removeCreature(ic);
						}	
						
						map.addCreature(ic, cell);
					}else{
						ic.setLocation(cell);
					}
				}
			}else{
				// A drop with no cell takes every dragged creature off all maps and puts it in
				// limbo.
				DMManyMapView maps = _dm.accessMaps();
				List<AbstractCreatureInPlay> creatures = _dm.accessCreatures(UINs);
				
				for( AbstractCreatureInPlay iCreature : creatures ){
                    maps.removeCreature((CreatureInPlay) iCreature);
                    iCreature.putInLimbo();
				}
			}
			
			// Listeners are notified once, after all dragged creatures are handled.
			_dm.accessGameNative().notifyPopulationChanged();
		}
	}

	@Override
	protected boolean paintMapBoundary() {
		
		// The map boundary is always painted in the DM view.
		return true;
		
	}
}
