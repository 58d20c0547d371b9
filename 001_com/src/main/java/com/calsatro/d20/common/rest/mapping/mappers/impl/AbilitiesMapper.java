/*
 * Turns a creature template's ability scores into a JSON object with one entry per ability, keyed
 * by the ability's full name and holding its score, short name and modifier. The ability ids,
 * short names and full names are three arrays looked up on the Rules singleton by string path, and
 * the modifier comes from a rule method invoked by name with the score.
 */
package com.calsatro.d20.common.rest.mapping.mappers.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.rest.exceptions.IncorrectJSONException;
import com.calsatro.d20.common.rest.mapping.mappers.api.Mapper;

@Deprecated
public class AbilitiesMapper implements Mapper {
    public static final String VALUE_PROPERTY = "value";
    public static final String MOD_PROPERTY = "mod";
    public static final String ABILITIES_PROPERTY = "abilities";
    public static final String SHORTNAME = "short_name";
    private ObjectMapper objectMapper = new ObjectMapper();

    @Override
    public String getPropertyName() {
        return ABILITIES_PROPERTY;
    }

    @Override
    public JsonNode toJSON(CreatureTemplate creatureTemplate) {

        ObjectNode abilities = objectMapper.createObjectNode();

        // The arrays start empty so that, if the Rules lookup below throws, the loop runs zero
        // times and an empty object is returned.
        byte[] IDS = new byte[0];
        String[] NAMES = new String[0];
        String[] FULL_NAMES = new String[0];

        try {
            IDS = (byte[]) Rules.getInstance().getFieldValue("Rules.Ability.IDS");
            NAMES = (String[]) Rules.getInstance().getFieldValue("Rules.Ability.NAMES");
            FULL_NAMES = (String[]) Rules.getInstance().getFieldValue("Rules.Ability.FULL_NAMES");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // NAMES and FULL_NAMES are read at the same index as IDS, so each must be at least as long
        // as IDS; a repeated full name makes the later ability replace the earlier key.
        for (int i = 0; i < IDS.length; i++) {
            ObjectNode ability = new ObjectMapper().createObjectNode();
            ability.put(VALUE_PROPERTY, (short) creatureTemplate.getAbilityScore(IDS[i]));
            ability.put(SHORTNAME, NAMES[i]);
            try {
                // The score is boxed as a Byte for the reflective call and the result is cast to
                // Integer; if either step throws, this ability's node has no mod field.
                ability.put(MOD_PROPERTY, ((Integer) Rules.getInstance().invokeMethod("Rules.Ability.getMod", Byte.valueOf(creatureTemplate.getAbilityScore(IDS[i])))).intValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            abilities.put(FULL_NAMES[i], ability);
        }

        return abilities;
    }

    @Override
    public void updateObjectWithJSON(CreatureTemplate template, JsonNode data) throws IncorrectJSONException {

    }
}
