/*
 * Converts trait lines of the form source|name to FeatureTrigger objects and back, using a game
 * file the DM returns for a fixed id. Blank lines and lines starting with '#' yield no trigger.
 * Fields after the name are read and logged but not kept. acrchive drops selected traits, matched
 * by name, from a list of file lines.
 */
package com.ralvavia.temp_extraction.plugin.feature.util.file.decoder;

import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.calsatro.d20.common.game.trait.GenericTrait;
import com.calsatro.d20.dm.DM;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class FeatsDecoder implements FileDecoder<FeatureTrigger> {
    private final static Logger lg = Logger.getLogger(FeatsDecoder.class);
    public static final String DELIMITER = "|";
    public static final String KEY = "Trait";

    @Override
    public File getFile(DM dm) {
        try {
            // Returns null when the DM call throws, so the loader fails on that null and logs it.
            return dm.accessGameFile((short) 200);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public List<FeatureTrigger> decode(List<String> fileContent) {
        List<FeatureTrigger> triggers = new ArrayList<FeatureTrigger>();
        for (String s : fileContent) {
            FeatureTrigger res = decodeFeat(s);
            if (res != null) {
                triggers.add(res);
            }
        }
        return triggers;
    }

    @Override
    public List<String> encode(List<FeatureTrigger> objects) {
        List<String> res = new ArrayList<String>();
        for (FeatureTrigger featureTrigger : objects)
            res.add(encodeFeat(featureTrigger));
        return res;
    }


    @Override
    public List<String> acrchive(List<String> original, List<FeatureTrigger> selected) {
        List<String> archive = new ArrayList<String>();
        for (int i = 0; i < original.size(); i++) {
            final String item = original.get(i);
            // Lines containing "##" and empty lines are also marked for removal, while a line
            // starting with a single '#' is kept.
            if (item.contains("##") || item.isEmpty()) {
                archive.add(item);
            }
            final FeatureTrigger res = decodeFeat(item);
            if (res != null) {
                for (FeatureTrigger selelct : selected){
                    if (Objects.equals(res.getName(), selelct.getName())) {
                        archive.add(item);
                    }
                }
            }
        }
        // removeAll drops every line equal to a marked one, so duplicate lines all go even if
        // marked once. The caller's list itself is shrunk and returned.
        original.removeAll(archive);
        return original;
    }

    private String encodeFeat(FeatureTrigger trigger) {
        // Output is source|name, so any extra fields from the decoded line are lost.
        StringBuffer buf = new StringBuffer();
        buf.append(trigger.getSource());
        buf.append(DELIMITER);
        buf.append(trigger.getName());
        return buf.toString();
    }

    private FeatureTrigger decodeFeat(String token) {
        token = token.trim();
        if (token.length() <= 0 || token.startsWith("#")) {
            return null;
        }
        // StringTokenizer skips empty fields: "a||b" yields source a and name b. A line with a
        // single field makes the second nextToken throw, which is caught below and gives null.
        StringTokenizer sTokenFeat = new StringTokenizer(token, DELIMITER);
        try {
            String source = sTokenFeat.nextToken();
            String name = sTokenFeat.nextToken();
            FeatureTrigger featureTrigger = new GenericTrait();
            featureTrigger.setSource(source);
            featureTrigger.setName(name);

            // Extra fields are consumed only so they can be logged; the whole line is logged once
            // per extra field.
            if (sTokenFeat.hasMoreTokens()) {
                String tokens[] = new String[sTokenFeat.countTokens()];
                for (int i = 0; i < tokens.length; i++) {
                    tokens[i] = sTokenFeat.nextToken();
                    lg.warn("" + token);
                }
            }
            return featureTrigger;
        } catch (Exception e) {
            lg.warn("Malformed feat {}", e);
        }
        return null;
    }
}
