package com.calsatro.d20.common.rest.controller;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.Rules;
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

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

/**
 * Handles creature requests for both a DM and a remote game. Most handlers branch on whether the
 * set app is a DM, so the same request can behave differently depending on which app is set.
 */
@Controller
@EnableWebMvc
public class CreatureREST {
    private static final Logger logger = Logger.getLogger(CreatureREST.class);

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
     * Not injected by Spring; it is set through setAbstractApp. Until it is set, the DM checks are
     * false, so update takes the remote branch and uploadNewImage is refused.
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
    @RequestMapping(value = "/update/{UIN}", method = RequestMethod.POST)
    public @ResponseBody
    void update(@PathVariable Long UIN, @RequestBody JsonNode root) throws IncorrectJSONException, UnsupportedFunctionalityException {
        AbstractCreatureInPlay creatureInPlay = creatureService.findInPlayByUIN(UIN);
        // Ownership is checked before any JSON is applied, so a refused request throws without
        // touching the creature.
        if(creatureService.checkOwnership(creatureInPlay)) {
            // On the DM the live template is changed in place and then saved. The order matters
            // because updateDM persists whatever the template holds at that moment.
            if(abstractApp instanceof DM) {//DM!
                creatureTemplateJSONUpdater.update(creatureInPlay.getTemplate(), root);
                creatureService.updateDM(creatureInPlay);
            } else { //remote game
                // A remote game applies the JSON to a clone rather than to the creature in play,
                // and passes the clone to updatePC together with the UIN.
                AbstractCreatureInPlay creatureClone = creatureInPlay.clone();
                creatureTemplateJSONUpdater.update(creatureClone.getTemplate(), root);
                creatureService.updatePC(UIN, creatureClone);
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
    @RequestMapping(value = "/find/UIN/{UIN}", method = RequestMethod.GET)
    @ResponseBody
    public JsonNode findByUIN(@PathVariable Long UIN) throws CreatureNotFoundException, CreatureImageExcaption, IncorrectJSONException, UnsupportedFunctionalityException {
        CreatureReference ctr = new CreatureReference(UIN, abstractApp);
        // existsInGame is tested first, so checkOwnership only ever receives an in-game creature.
        // Every other caller gets only the basicCreatureInfoFields subset.
        if(ctr.existsInGame() && creatureService.checkOwnership(ctr.ctr())) {
            // The full conversion needs the template's transient references re-linked to the app's
            // creature class binder. The basic-field branch below skips this step.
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
    @RequestMapping(value = "/find/all", method = RequestMethod.GET)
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
    @RequestMapping(value = "/update/check/{UIN}", method = RequestMethod.GET, produces="application/json")
    public @ResponseBody
    Boolean checkUpdates(@PathVariable Long UIN, @RequestParam("lastupdate") Long lastUpdateMils) {
        Timestamp lastModification = CreatureChangesStorage.getInstance().getLastModificationTime(UIN);
        Timestamp lastUpdate = new Timestamp(lastUpdateMils);
        // The comparison is strictly before. With lastupdate=1000 and a modification recorded at
        // 1500 ms the result is true. If both are 1500 it is false, so a client sending the time
        // of its last fetch sees no change until a newer modification is recorded.
        if(lastUpdate.before(lastModification)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Calculate data for dropdowns in creature edit mode.
     *
     * @return Map of data for different dropdowns.
     */
    @RequestMapping(value = "/content", method = RequestMethod.GET)
    public @ResponseBody
    Map<String, Object> getAdditionalDataForSelects() {
        return dataService.collectData();
    }

    /**
     * Get all URL to all images, saved in DM
     *
     * @return JSON node, containing links(URL) for image download
     * @throws com.calsatro.d20.common.rest.exceptions.CreatureImageExcaption
     */
    @RequestMapping(value = "/images", method = RequestMethod.GET)
    public @ResponseBody
    ArrayNode getAllLinksToImages() throws CreatureImageExcaption, UnsupportedFunctionalityException {
        return imageService.getAllImages();
    }

    /**
     * Upload new image to DM
     *
     * @param UIN UIN of creature, for which new image should be uploaded.
     * @param module DM module, where this image should be hosted
     * @param file image, will be uploaded to server
     * @throws com.calsatro.d20.common.rest.exceptions.CreatureImageExcaption
     */
    @RequestMapping(value = "/images/upload", method = RequestMethod.POST)
    public @ResponseBody
    void uploadNewImage(@RequestParam("UIN") Long UIN, @RequestParam("module") String module, @RequestParam("file") MultipartFile file) throws CreatureImageExcaption, UnsupportedFunctionalityException {
        // Images are hosted only by the DM. Any other app is refused before the file is read.
        if(abstractApp instanceof DM) {
            // An empty upload is rejected rather than stored.
            if (!file.isEmpty()) {
                try {
                    byte[] bytes = file.getBytes();
                    // The image is stored first. Its id is then written into the creature's
                    // template, and the creature is saved through updateDM.
                    short iamgeId = imageService.uploadImage(bytes, file.getOriginalFilename(), module);
                    AbstractCreatureInPlay creatureInPlay = creatureService.findInPlayByUIN(UIN);
                    creatureInPlay.getTemplate().setImageID(iamgeId);
                    creatureService.updateDM(creatureInPlay);
                } catch (IOException e) {
                    throw new CreatureImageExcaption("Error when uploading image!");
                }
            }
            else {
                throw new CreatureImageExcaption("Empty file!");
            }
        } else {
            throw new UnsupportedFunctionalityException();
        }
    }

    /**
     * Add new record to game log.
     *
     * @param UIN UIN of creature for whom this record should be added
     * @param root JSON node, containing info for this record
     * @throws IncorrectJSONException
     * @throws UnsupportedFunctionalityException
     */
    @RequestMapping(value = "/gamelog/{UIN}/add", method = RequestMethod.POST)
    public @ResponseBody
    void addToGamelog(@PathVariable Long UIN, @RequestBody JsonNode root) throws IncorrectJSONException, UnsupportedFunctionalityException {
        CreatureReference ctr = new CreatureReference(UIN, abstractApp);
        if(ctr.existsInGame() && creatureService.checkOwnership(ctr.ctr())) {//must exist in game and be owned by the user
            gameLogService.addToGamelog(root, ctr.ctr());
        } else {
            throw new UnsupportedFunctionalityException("You are not own this creature!");
        }
    }

    /**
     * Add new record to game log, without info about creature who performed this action
     *
     * @param root JSON node, containing info for this record
     * @throws IncorrectJSONException
     * @throws UnsupportedFunctionalityException
     */
    @RequestMapping(value = "/gamelog/add", method = RequestMethod.POST)
    public @ResponseBody
    void addToGamelog(@RequestBody JsonNode root) throws IncorrectJSONException, UnsupportedFunctionalityException {
        // No creature is attached and no ownership check is made, unlike the per-UIN overload
        // above.
        gameLogService.addToGamelog(root);
    }

    /**
     * Get all race names.
     *
     * @return List of race names.
     */
    @RequestMapping(value = "/getRaceDropdownData", method = RequestMethod.GET)
    public @ResponseBody
    List getDropdown() {
        // Starts empty so that, if reading the Rules field fails, the exception is printed and an
        // empty list is returned instead of an error.
        String[] NAMES = new String[0];
        try {
            NAMES = (String[]) Rules.getInstance().getFieldValue("Rules.Type.NAMES");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Arrays.asList(NAMES);

    }

    /**
     * Get all skills.
     *
     * @return List of skills.
     */
    @RequestMapping(value = "/getSkillsData", method = RequestMethod.GET)
    public @ResponseBody
    List getSkills() {
        // Skills come from the app's skill binder, so abstractApp must be set before this is
        // called.
        return Arrays.asList(abstractApp.accessBinder_Skill().accessSkills());
    }

    public void setAbstractApp(AbstractApp abstractApp) {
        this.abstractApp = abstractApp;
    }
}
