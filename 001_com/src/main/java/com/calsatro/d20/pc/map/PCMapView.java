/*
 * Draws the player's view of a shared map and repaints it when an image update is reported. Fog of
 * war, shadows and lights are all painted with the map's mask color through one shared color
 * provider. The map's auto-scaling images are painted in their footprints. Public creatures can
 * hide themselves, while items are always shown.
 */
package com.calsatro.d20.pc.map;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.PublicCreatureInPlay;
import com.calsatro.d20.common.game.PublicItemInPlay;
import com.calsatro.d20.common.geometry.Polygon;
import com.calsatro.d20.common.map.ColorProvider;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.map.PublicMapModel;
import com.calsatro.d20.common.map.ShadowRender;
import com.calsatro.d20.common.map.scaling.AutoScalingImage;
import com.calsatro.d20.common.util.RESImageUpdateListener;
import com.calsatro.d20.pc.PC;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public final class PCMapView extends GenericMapView<PublicMapModel> implements RESImageUpdateListener {

  private final FillColor _fillColor;

  public PCMapView(PC pc, PCMapConsoleView console) {
    super(pc, pc.accessGameNative(), console, true);
    // _fillColor is assigned before buildContent(), so the provider already exists while the
    // content is being built.
    _fillColor = new FillColor();

    buildContent();
  }

  private final class FillColor implements ColorProvider{
    @Override
    public Color apply(Polygon p) {
      if (null == p) {//FOW and Grid and Shape Spells
        return _map.getMaskColor();
      } else if (p.isShadow()) {
        return _map.getMaskColor();
      } else if (p.isVisible()) {//shadow polygons also count as "visible"
        return _map.getMaskColor();
      }

      // Polygons that are neither shadow nor visible get no color. Every other case, including a
      // null polygon, gets the map's mask color.
      return null;
    }

  }

  @Override
  public void recognizeUpdatedImage() {
    // Must run on the event thread. The visible cells are rebuilt and the buffer is marked dirty
    // before repaint(), so the next paint redraws instead of reusing the buffered image.
    D20LF.throwIfNotEventThread();
    rebuildCellsVisible();
    makeBufferDirty();
    repaint();
  }
  
  @Override
  protected void paintMask(Graphics2D g2) {
    // apply(null) always yields the mask color. That color is reused for the ceiling overlap and
    // for the easy fog of war, which is painted after drawFOW.
    final Color paintColor = _fillColor.apply(null);

    ShadowRender.drawFOW(g2,
        peekShadows(),
        _map.getFOWPolygons(),
        _map.getLights(), this, _fillColor, _fillColor, false, true);

    if (_map.isHideNegativeSpace()) {
      paintCeilingOverlap(g2, _map.getSize(), _map.getFOWPolygons(), paintColor);
    }

    paintEasyFOW(g2, _fillColor.apply(null));
  }

  @Override
  protected void paintASI(Graphics2D g2orig) {
    // The first reserved floor color is set on the graphics before any image paints. Each image's
    // footprint is mapped to view bounds before it is drawn.
    g2orig.setColor(_imgProvider.getReservedFloorColors()[0]);
    for (AutoScalingImage asi : this._map.accessBundle_AutoScalingImage().accessBundle()) {
      Rectangle asiFootprint = asi.getFootprint();
      Rectangle at = getFootprintBounds(asiFootprint);

      asi.paint(g2orig, this, at);
    }

  }

  @Override
  protected boolean isCreatureVisible(AbstractCreatureInPlay creature) {
    // Only public creatures can be hidden, and they decide this by their own check. Any other
    // creature type is always drawn.
    if (creature instanceof PublicCreatureInPlay) {
      return ((PublicCreatureInPlay) creature).determineIfCreatureIsVisible();
    }

    return true;
  }

  @Override
  protected boolean isItemVisible(PublicItemInPlay creature) {
    return true;
  }

  @Override
  protected boolean showDamage() {
    return true;
  }

}
