/*
 * Holds the settings a map wizard gathers for a new map: name, module, grid size in cells, grid,
 * canvas and fog colours, fog-of-war flags, image file name and path with their override flags,
 * and drag-grid placement (pixels per cell, zoom, offset, rescale). Copies are made through
 * deepClone, and glean derives the starting definition for a further map from a previous one.
 * buildMap turns only the name, module, size, colours and fog flags into a DMMapModel; the image
 * and drag-grid settings are only stored and read through the accessors.
 */
package com.calsatro.d20.dm.console.mapwizard;

import com.sengent.common.ObjectLibrary;
import com.calsatro.d20.dm.map.DMMapModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;

public final class MapWizardDefinition
        implements Serializable {
    /**
     * Empty name that both the constructor and glean assign, so a fresh or gleaned definition
     * starts unnamed.
     */
    static final String INITIAL_MAP_NAME = "";

    /**
     * Defaults are a 25 by 25 cell map with a dark gray grid, light gray canvas and black fog. Fog
     * options and the file name and path overrides start off. The drag grid starts at 100 pixels
     * per cell and zoom 1.0, so zoom and unzoom just truncate their input. Offset starts at the
     * origin, and rescale starts on.
     */
    public MapWizardDefinition() {
        _name = INITIAL_MAP_NAME;
        _module = "My Maps";
        _imageFilename = "";
        _imagePath = "Imported";
        _unitsW = 25;
        _unitsH = 25;
        _colorGrid = Color.DARK_GRAY;
        _colorCanvas = Color.LIGHT_GRAY;
        _colorFoW = Color.BLACK;
        _easyFoW = false;
        _applyEasy = false;
        _overrideFilename = false;
        _overridePath = false;

        _pixelsPerCell = 100;
        _dragGridZoom = 1.0D;
        _offset = new Point(0, 0);
        _rescale = true;
    }

    /**
     * Delegates to ObjectLibrary.deepCloneUsingSerialization; the cast relies on that call
     * returning an object of this class.
     */
    public MapWizardDefinition deepClone() {
        return (MapWizardDefinition) ObjectLibrary.deepCloneUsingSerialization(this);
    }

    /**
     * Copies every setting, then blanks the name and image file name and moves the offset back to
     * the origin. Module, size, colours, fog flags, image path and the rest of the drag-grid
     * settings therefore carry over to the next map.
     */
    static MapWizardDefinition glean(MapWizardDefinition original) {
        MapWizardDefinition gleaned = original.deepClone();
        gleaned._name = INITIAL_MAP_NAME;
        gleaned._imageFilename = "";
        gleaned._offset = new Point(0, 0);
        return gleaned;
    }

    private static final long serialVersionUID = 8853781287356788119L;

    private String _name;

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    private String _module;

    public String getModule() {
        return _module;
    }

    public void setModule(String module) {
        _module = module;
    }

    /**
     * As Dimension
     */
    public Dimension peekDimension() {
        // Builds a new Dimension on each call, so changing the returned object leaves the
        // definition unchanged.
        return new Dimension(_unitsW, _unitsH);
    }

    /**
     * Width goes to _unitsW and height to _unitsH; dim must not be null.
     */
    public void pokeDimension(Dimension dim) {
        _unitsW = dim.width;
        _unitsH = dim.height;
    }

    /**
     * As Vectors
     */
    private int _unitsW;

    public int getUnitsW() {
        return _unitsW;
    }

    public void setUnitsW(int unitsW) {
        _unitsW = unitsW;
    }

    private int _unitsH;

    public int getUnitsH() {
        return _unitsH;
    }

    public void setUnitsH(int unitsH) {
        _unitsH = unitsH;
    }

    private Color _colorGrid;

    public Color getColorGrid() {
        return _colorGrid;
    }

    public void setColorGrid(Color colorGrid) {
        _colorGrid = colorGrid;
    }

    private Color _colorCanvas;

    public Color getColorCanvas() {
        return _colorCanvas;
    }

    public void setColorCanvas(Color colorCanvas) {
        _colorCanvas = colorCanvas;
    }

    private Color _colorFoW;

    public Color getColorFoW() {
        return _colorFoW;
    }

    public void setColorFoW(Color colorFoW) {
        _colorFoW = colorFoW;
    }

    private boolean _easyFoW;

    public boolean isEasyFoW() {
        return _easyFoW;
    }

    public void setEasyFoW(boolean easyFoW) {
        _easyFoW = easyFoW;
    }

    private boolean _applyEasy;

    public boolean isApplyEasy() {
        return _applyEasy;
    }

    public void setApplyEasy(boolean applyEasy) {
        _applyEasy = applyEasy;
    }

    private int _pixelsPerCell;

    public int getPixelsPerCell() {
        return _pixelsPerCell;
    }

    public void setPixelsPerCell(int pixelsPerCell) {
        _pixelsPerCell = pixelsPerCell;
    }

    private String _imageFilename;

    public String getImageFilename() {
        return _imageFilename;
    }

    public void setImageFilename(String imageFilename) {
        _imageFilename = imageFilename;
    }

    private String _imagePath;

    public String getImagePath() {
        return _imagePath;
    }

    public void setImagePath(String path) {
        _imagePath = path;
    }

    private boolean _overrideFilename;

    public boolean isOverrideFilename() {
        return _overrideFilename;
    }

    public void setOverrideFilename(boolean overrideName) {
        _overrideFilename = overrideName;
    }

    private boolean _overridePath;

    public boolean isOverridePath() {
        return _overridePath;
    }

    public void setOverridePath(boolean overridePath) {
        _overridePath = overridePath;
    }


    /**
     * Multiplies by the drag-grid zoom and truncates toward zero: with zoom 1.5, 10 gives 15 and 7
     * gives 10 (10.5 truncated).
     */
    public int zoom(double value) {
        return (int) (value * _dragGridZoom);
    }

    /**
     * Divides by the zoom and also truncates: with zoom 1.5, 15 gives 10 and 10 gives 6 (6.67
     * truncated). So unzoom(zoom(7)) is 6, not 7.
     */
    public int unzoom(double value) {
        return (int) (value / _dragGridZoom);
    }

    private double _dragGridZoom;

    public double getDragGridZoom() {
        return _dragGridZoom;
    }

    public void setDragGridZoom(double dragGridZoom) {
        _dragGridZoom = dragGridZoom;
    }

    private Point _offset;

    /**
     * Both the getter and the setter make a new Point, so a caller cannot shift the stored offset
     * by changing a Point it passed in or got back.
     */
    public Point getOffset() {
        return new Point(_offset);
    }

    public void setOffset(Point offset) {
        _offset = new Point(offset);
    }

    private boolean _rescale;

    public boolean isRescale() {
        return _rescale;
    }

    public void setRescale(boolean rescale) {
        _rescale = rescale;
    }

    /**
     * The map gets the name, module, cell size and three colours. Easy fog is set up only when
     * _easyFoW is true, with _applyEasy passed through, so _applyEasy on its own has no effect
     * here.
     */
    DMMapModel buildMap() {
        DMMapModel map = new DMMapModel(_name, _module, peekDimension());
        map.setGridColor(_colorGrid);
        map.setCanvasColor(_colorCanvas);
        map.setMaskColor(_colorFoW);
        if (_easyFoW)
            map.establishEasyFOW(_applyEasy);
        return map;
    }
}
