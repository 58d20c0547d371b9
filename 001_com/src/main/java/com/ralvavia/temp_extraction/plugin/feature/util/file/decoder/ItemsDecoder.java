/*
 * Adapts the item catalog file to the decoder contract, delegating parsing and formatting of each
 * line to ItemTemplate, which serves as the FeatureTrigger for items.
 */
package com.ralvavia.temp_extraction.plugin.feature.util.file.decoder;

import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.dm.DM;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ItemsDecoder implements FileDecoder<FeatureTrigger>{

    public static final String KEY = "Item";

    @Override
    public File getFile(DM dm) {
        return dm.accessCampaignConcrete().getItemCatalogFile();
    }

    @Override
    public List<FeatureTrigger> decode(List<String> fileContent) {
        final List<FeatureTrigger> res = new ArrayList<FeatureTrigger>();
        for (String line : fileContent){
            // Every line is decoded and added with no filtering, so blank or comment lines are
            // passed to ItemTemplate.decode as they are.
            ItemTemplate item = ItemTemplate.decode(line);
            res.add(item);
        }
        return res;
    }

    @Override
    public List<String> encode(List<FeatureTrigger> objects) {
        final List<String> res = new ArrayList<String>();
        for (FeatureTrigger trigger : objects){
            // Every trigger must be an ItemTemplate; any other kind throws ClassCastException.
            ItemTemplate template = (ItemTemplate)trigger;
            res.add(template.encode());
        }
        return res;
    }

    @Override
    public List<String> acrchive(List<String> original, List<FeatureTrigger> selected) {
        List<String> archive = new ArrayList<String>();
        for (int i = 0; i < original.size(); i++) {
            final String item = original.get(i);
            // Lines are matched by decoded name, so all lines whose template has a selected name
            // are removed.
            final ItemTemplate template = ItemTemplate.decode(item);
            for (FeatureTrigger selelct : selected){
                if (Objects.equals(template.getName(), selelct.getName())) {
                    archive.add(item);
                }
            }
        }
        original.removeAll(archive);
        return original;
    }
}
