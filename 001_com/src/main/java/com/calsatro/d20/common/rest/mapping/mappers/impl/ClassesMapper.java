/*
 * Converts a creature template's classes to a JSON array and back. On the way out, each class
 * becomes an object with hash, name and level; spellcasting classes also get available spells,
 * chosen by the spellcaster's concrete type, and all their spell groups. On the way in,
 * updateObjectWithJSON hands the incoming array to ListMerger together with this mapper, which
 * calls back into mapArrayElementToObject to build classes from elements. The merged list is then
 * attached to the template. setAbstractApp must be called before any incoming element is mapped,
 * because class lookup goes through the app's class binder.
 */
package com.calsatro.d20.common.rest.mapping.mappers.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.creatureclass.CreatureClassNotInstalledException;
import com.calsatro.d20.common.game.creatureclass.CreatureClassTemplate;
import com.calsatro.d20.common.game.creatureclass.GenericCreatureClass;
import com.calsatro.d20.common.game.spell.GenericSpell;
import com.calsatro.d20.common.game.spell.SpellBeingCast;
import com.calsatro.d20.common.game.spell.SpellUniverse;
import com.calsatro.d20.common.rest.exceptions.IncorrectJSONException;
import com.calsatro.d20.common.rest.mapping.ListMerger;
import com.calsatro.d20.common.rest.mapping.mappers.api.ListMapper;
import com.calsatro.d20.common.rest.mapping.mappers.api.Mapper;
import com.calsatro.d20.common.rest.mapping.mappers.api.RequiresApp;
import com.calsatro.d20.plugin.dnd.creature.SpellCaster_Cleric;
import com.calsatro.d20.plugin.dnd.creature.SpellCaster_Druid;
import com.calsatro.d20.plugin.dnd.creature.SpellCaster_Sorceror;
import com.calsatro.d20.plugin.dnd.creature.SpellCaster_Wizard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClassesMapper implements Mapper, ListMapper, RequiresApp {
    private ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Spell-group names read from each incoming element's spellcasting object, in this order, when
     * rebuilding a class.
     */
    private final List<String> spellsGroups = new ArrayList<String>() {{
        add("knownSpells");
        add("domains");
        add("spellsMemorized");
        add("spellsChosen");
        add("domainMemorized");
        add("domainChosen");
        add("spellsKnown");
    }};
    /**
     * Set only through setAbstractApp; mapArrayElementToObject dereferences it.
     */
    private AbstractApp abstractApp;

    @Override
    public void setAbstractApp(AbstractApp abstractApp) {
        this.abstractApp = abstractApp;
    }

    @Override
    public String getPropertyName() {
        return "classes";
    }

    @Override
    public JsonNode toJSON(CreatureTemplate creatureTemplate) {
        // With FAIL_ON_EMPTY_BEANS off, valueToTree below converts spell-group objects that expose
        // no properties instead of throwing; the setting is applied to the shared mapper on every
        // call.
        objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        ArrayNode classesNode = new ObjectMapper().createArrayNode();
        ObjectNode classNode;
        ArrayList<GenericCreatureClass> classes = creatureTemplate.getClasses().accessClasses();
        for (GenericCreatureClass creatureClass : classes) {
            classNode = objectMapper.createObjectNode();
            classNode.put("hash", creatureClass.hashCode());
            classNode.put("name", creatureClass.getName());
            classNode.put("level", (short) creatureClass.getLevel());
            // The node is added before its spell fields are filled; the array holds this same
            // ObjectNode, so later puts still show in the output.
            classesNode.add(classNode);
            // Only spellcasting classes get spell lists and spell groups.
            if (creatureClass.isSpellcaster()) {
                // These checks are separate ifs, so a spellcasting object matching several types
                // gets each mapping in turn, and a later availableSpells put replaces the earlier
                // one.
                if (creatureClass.getSpellcasting() instanceof SpellCaster_Sorceror) {
                    classNode.put("availableSpells", mapSorceror(creatureClass));
                }
                if (creatureClass.getSpellcasting() instanceof SpellCaster_Cleric) {
                    mapCleric(classNode, creatureClass);
                }
                if (creatureClass.getSpellcasting() instanceof SpellCaster_Wizard || creatureClass.getSpellcasting() instanceof SpellCaster_Druid) {
                    classNode.put("availableSpells", extractAvailableSpellsFromSpellcaster(creatureClass));
                }
                // The cast needs getAllSpellGroups to serialize to a JSON object, such as a map or
                // a bean; a list or scalar would make the cast throw.
                classNode.put("spellcasting", (ObjectNode) objectMapper.valueToTree(creatureClass.getSpellcasting().getAllSpellGroups()));
            }
        }
        return classesNode;
    }

    /**
     * Flattens every entry of the declared available-spells map into one array of name/level
     * objects, following the map's iteration order.
     */
    private JsonNode extractAvailableSpellsFromSpellcaster(GenericCreatureClass creatureClass) {
        Map spells = creatureClass.getSpellcasting().declareAvailableSpells();
        ArrayNode spellsNode = objectMapper.createArrayNode();
        Set<Map.Entry> set = spells.entrySet();
        for (Map.Entry entry : set) {
            iterateSpellMap(spellsNode, entry);
        }
        return spellsNode;
    }

    /**
     * Intersects the class template's spell universe with the sorcerer's known spells, so only
     * known spells are listed, flattened into name/level objects.
     */
    private JsonNode mapSorceror(GenericCreatureClass creatureClass) {
        SpellUniverse universe = creatureClass.getSpellcasting().accessTemplate().accessUniverse().spawnIntersection(((SpellCaster_Sorceror) creatureClass.getSpellcasting()).getSpellsKnown());
        GenericSpell[] spells = universe.accessFlattenedSpells();

        ArrayNode spellsNode = objectMapper.createArrayNode();

        for (int i = 0; i < spells.length; i++) {
            ObjectNode spellNode = objectMapper.createObjectNode();
            spellNode.put("name", spells[i].accessName());
            spellNode.put("level", (short) spells[i].accessLevel());
            spellsNode.add(spellNode);
        }

        return spellsNode;
    }

    /**
     * Writes into classNode directly and returns that same node, which toJSON does not use.
     * availableSpells is always set, even when empty, while availableDomain appears only if some
     * key is not a Byte.
     */
    private JsonNode mapCleric(ObjectNode classNode, GenericCreatureClass creatureClass) {
        LinkedHashMap spells = creatureClass.getSpellcasting().declareAvailableSpells();
        ArrayNode spellsNode = objectMapper.createArrayNode();
        ArrayNode array = null;
        Set<Map.Entry> set = spells.entrySet();
        for (Map.Entry entry : set) {
            // Byte keys hold spell lists for availableSpells; any other key goes to
            // availableDomain, which collects the spells of every such key.
            if (entry.getKey() instanceof Byte) {
                iterateSpellMap(spellsNode, entry);
            } else {
                if (array == null) {
                    array = objectMapper.createArrayNode();
                    classNode.put("availableDomain", array);
                }
                iterateSpellMap(array, entry);
            }
        }
        classNode.put("availableSpells", spellsNode);

        return classNode;
    }

    /**
     * Each entry value must be an ArrayList of SpellBeingCast; its spells are appended to node in
     * list order as name/level objects.
     */
    private void iterateSpellMap(ArrayNode node, Map.Entry entry) {
        ArrayList<SpellBeingCast> spellsArray = (ArrayList<SpellBeingCast>) entry.getValue();
        for (SpellBeingCast spellBeingCast : spellsArray) {
            ObjectNode spellNode = objectMapper.createObjectNode();
            spellNode.put("name", spellBeingCast.accessSpell().accessName());
            spellNode.put("level", (short) spellBeingCast.accessSpell().accessLevel());
            node.add(spellNode);
        }
    }

    /**
     * data must be an ArrayNode. Every merged class has its creature set to this template before
     * assignment, so classes built from JSON are linked to it as well.
     */
    @Override
    public void updateObjectWithJSON(CreatureTemplate template, JsonNode data) throws IncorrectJSONException {
        ArrayList<GenericCreatureClass> oldClasses = template.getClasses().accessClasses();
        ArrayList<GenericCreatureClass> merged = (ArrayList<GenericCreatureClass>) ListMerger.mergeList(oldClasses, (ArrayNode) data, this);
        for (GenericCreatureClass creatureClass : merged) {
            creatureClass.setCreature(template);
        }
        template.getClasses().assignClasses(merged);
    }

    @Override
    public Object mapArrayElementToObject(JsonNode node) throws IncorrectJSONException {
        CreatureClassTemplate classTemplate = null;
        try {
            classTemplate = abstractApp.accessBinder_CreatureClass().accessClass(node.get("name").asText());
        } catch (CreatureClassNotInstalledException e) {
            throw new IncorrectJSONException(e.getMessage());
        }
        GenericCreatureClass clas = new GenericCreatureClass(classTemplate);
        // level must parse as a byte, -128 to 127: "5" gives 5, while "200" makes parseByte throw
        // NumberFormatException.
        clas.setLevel(Byte.parseByte(node.get("level").asText()));
        clas.getSpellcasting().setCurrectSpellsWithLevels(parseAllSpelsTypes(node.get("spellcasting")));
        return clas;
    }

    /**
     * Builds a map from group name to spell names. A group missing from the JSON makes get return
     * null, and iterating it throws a NullPointerException that is caught here, so that group's
     * key is left out; a null classNode leaves the map empty.
     */
    private Map parseAllSpelsTypes(JsonNode classNode) {
        Map<String, String[]> spells = new HashMap<>();
        for (String group : spellsGroups) {
            try {
                spells.put(group, parseSpellsWithoutLevels(classNode.get(group)));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return spells;
    }

    /**
     * Takes each array element's text, e.g. ["Light","Bless"] becomes {"Light","Bless"}, keeping
     * order.
     */
    private String[] parseSpellsWithoutLevels(JsonNode spellsNode) {
        ArrayList<String> spells = new ArrayList<>();
        for (JsonNode spell : spellsNode) {
            spells.add(spell.asText());
        }
        return spells.toArray(new String[spells.size()]);
    }

    /**
     * Groups spell names by level, keeping input order within a level: [{level 1, a}, {level 1,
     * b}, {level 2, c}] becomes {1: [a, b], 2: [c]}.
     */
    private Map<Byte, ArrayList<String>> parseListSpellsByLevel(JsonNode spellsNode) {
        Map<Byte, ArrayList<String>> spells = new HashMap<>();
        for (JsonNode spell : spellsNode) {
            Byte level = Byte.valueOf(spell.get("level").asText());
            if (!spells.containsKey(level)) spells.put(level, new ArrayList<String>());
            spells.get(level).add(spell.get("name").asText());
        }
        return spells;
    }
}
