/*
 * Handles template commands for the player. A normal create sends the template to the server for
 * the current map. Silent create and silent delete change only the local map's template list, and
 * the other delete calls do nothing.
 */
package com.calsatro.d20.pc.options;

import com.calsatro.d20.common.map.template.MapTemplate;
import com.calsatro.d20.common.map.template.MapTemplateCommands;
import com.calsatro.d20.pc.PC;
import com.calsatro.transport.exceptions.TransportException;
import com.sengent.common.logging.LoggingManager;

import java.util.Iterator;

public class MapTemplateCommands_PC implements MapTemplateCommands {

  private final PC _pc;
  
  public MapTemplateCommands_PC(PC pc) {
    this._pc = pc;
  }
  
  @Override
  public void createTemplate(MapTemplate template) {
    try {
      this._pc.accessStub().createTemplate(template, this._pc.accessMapView().accessMap().getUIN());
      // The confirmation appears only when the send did not throw.
      this._pc.displaySystemMessage("Template submitted.");
    }
    catch(TransportException te) {
      LoggingManager.warn(MapTemplateCommands_PC.class, "Failed to create template", te);
    }
  }

  @Override
  public void createTemplate(MapTemplate template, boolean silent) {
    if (silent) {
      this._pc.accessMapView().accessMap().getTemplates().add(template);
    }
    else {
      createTemplate(template);
    }
  }
  
  @Override
  public void deleteTemplate(MapTemplate template) {
    return;
  }
  
  @Override
  public void deleteTemplate(String id, boolean silent) {
    if(silent) {
      // Removes every template whose id matches, working through the iterator so the loop does not
      // throw ConcurrentModificationException. A non-silent call changes nothing.
      Iterator<MapTemplate> i = this._pc.accessMapView().accessMap().getTemplates().iterator();
      MapTemplate templ;
      while(i.hasNext()) {
        templ = (MapTemplate)i.next();
        if(templ.getId().equals(id))
          i.remove();
      }
    }
  }
  
  @Override
  public void deleteTemplate(String id) {
    return;
  }
  
  @Override
  public boolean isActionable(MapTemplate template) {
    // The player may act on no template.
    return false;
  }
}
