package com.calsatro.d20.common.rest.controller;

import com.fasterxml.jackson.databind.JsonNode;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.CreatureReference;
import com.calsatro.d20.common.rest.exceptions.CreatureImageExcaption;
import com.calsatro.d20.common.rest.exceptions.CreatureNotFoundException;
import com.calsatro.d20.common.rest.exceptions.IncorrectJSONException;
import com.calsatro.d20.common.rest.exceptions.UnsupportedFunctionalityException;
import com.calsatro.d20.common.rest.mapping.CreatureTemplateJSONUpdater;
import com.calsatro.d20.common.rest.mapping.CreatureTemplateToJSONConverter;
import com.calsatro.d20.common.rest.service.AdditionalDataService;
import com.calsatro.d20.common.rest.service.CreatureService;
import com.calsatro.d20.common.rest.service.GameLogService;
import com.calsatro.d20.common.rest.service.ImageService;
import com.calsatro.d20.common.rest.util.CreatureChangesStorage;
import com.calsatro.d20.common.rest.util.JSONConstants;
import com.calsatro.d20.dm.DM;

import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

/**
 * Mirrors the creature update, find, list and update-check endpoints of CreatureREST under the
 * /feature path prefix.
 */
@Controller
@EnableWebMvc
public class FeatureREST {
    private static final Logger logger = Logger.getLogger(FeatureREST.class);

    @Autowired
    private GameLogService gameLogService;
    @Autowired
    private CreatureService creatureService;
    @Autowired
    private ImageService imageService;
    @Autowired
    private AdditionalDataService dataService;
    @Autowired
    private CreatureTemplateJSONUpdater creatureTemplateJSONUpdater;
    @Autowired
    private CreatureTemplateToJSONConverter creatureTemplateToJSONConverter;

    /**
     * Not injected by Spring; it is set through setAbstractApp. While it is null the DM check in
     * update is false, so the remote branch runs.
     */
    private AbstractApp abstractApp;



    /**
     * Update creature properties of given creature.
     *
     * @param UIN UIN of creature to update.
     * @param root JSON node, containing creature properties to update.
     * @throws IncorrectJSONException
     * @throws UnsupportedFunctionalityException
     */
    @RequestMapping(value = "/feature/update/{UIN}", method = RequestMethod.POST)
    public @ResponseBody
    void update(@PathVariable Long UIN, @RequestBody JsonNode root) throws IncorrectJSONException, UnsupportedFunctionalityException {
        AbstractCreatureInPlay creatureInPlay = creatureService.findInPlayByUIN(UIN);
        // Ownership is checked before any JSON is applied. A refused request throws without
        // touching the creature.
        if(creatureService.checkOwnership(creatureInPlay)) {
            if(abstractApp instanceof DM) {//DM!
                // On the DM the live template is edited in place and then saved by updateDM, so
                // the JSON update must come first.
                creatureTemplateJSONUpdater.update(creatureInPlay.getTemplate(), root);
                creatureService.updateDM(creatureInPlay);
            } else { //remote game
                CreatureTemplate templateClone = (CreatureTemplate)creatureInPlay.getTemplate().clone();
                creatureTemplateJSONUpdater.update(templateClone, root);
            }
        } else {
            throw new UnsupportedFunctionalityException("You are not own this creature!");
        }
    }

    /**
     * Find creature by given UIN.
     *
     * @param UIN UIN of creature to find.
     * @return JSON node, representing found creature.
     * In case creature is not in game or does not belong to user - return limited set of fields. Otherwise - return full creature set of fields
     * @throws com.calsatro.d20.common.rest.exceptions.CreatureNotFoundException
     */
    @RequestMapping(value = "/feature/find/{UIN}", method = RequestMethod.GET)
    @ResponseBody
    public JsonNode findByUIN(@PathVariable Long UIN) throws CreatureNotFoundException, CreatureImageExcaption, IncorrectJSONException, UnsupportedFunctionalityException {
        CreatureReference ctr = new CreatureReference(UIN, abstractApp);
        // existsInGame is tested first, so checkOwnership only receives an in-game creature.
        // Everyone else gets the basicCreatureInfoFields subset.
        if(ctr.existsInGame() && creatureService.checkOwnership(ctr.ctr())) {
            // Transient references are re-linked to the creature class binder only for the full
            // conversion. The subset branch does not need them.
            ctr.template().restoreTransientReferences(abstractApp.accessBinder_CreatureClass());
            return creatureTemplateToJSONConverter.toJSON(ctr.template(), UIN);
        } else {
            return creatureTemplateToJSONConverter.toJSON(ctr.template(), UIN, JSONConstants.basicCreatureInfoFields);
        }
    }

    /**
     * Get all creatures names and their UINs.
     *
     * @return JSON node, contating all creatures names and their UINs
     */
    @RequestMapping(value = "/feature/list", method = RequestMethod.GET)
    @ResponseBody
    public JsonNode findAll() {
        return creatureService.getAllVisibleCreaturesNames();
    }

    /**
     * Check updates for creature with given UIN.
     *
     * @param UIN creature UIN.
     * @param lastUpdateMils timestamp, representing time of last creature update.
     * @return - true, if creature have been updated after last update, or false otherwise.
     */
    @RequestMapping(value = "/feature/update/check/{UIN}", method = RequestMethod.GET, produces="application/json")
    public @ResponseBody
    Boolean checkUpdates(@PathVariable Long UIN, @RequestParam("lastupdate") Long lastUpdateMils) {
        Timestamp lastModification = CreatureChangesStorage.getInstance().getLastModificationTime(UIN);
        Timestamp lastUpdate = new Timestamp(lastUpdateMils);
        // The comparison is strictly before. lastupdate=1000 with a modification at 1500 ms gives
        // true. Equal times give false.
        if(lastUpdate.before(lastModification)) {
            return true;
        } else {
            return false;
        }
    }

    public void setAbstractApp(AbstractApp abstractApp) {
        this.abstractApp = abstractApp;
    }

}
