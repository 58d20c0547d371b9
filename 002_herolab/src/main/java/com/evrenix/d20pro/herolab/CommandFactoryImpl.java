/*
 * Gives the plugin framework one creature-import plugin, a HeroLabImporter, through the Factory
 * interface.
 */
package com.evrenix.d20pro.herolab;

import com.ralvavia.plugin.api.ImportCreaturePlugin;
import com.calsatro.common.plugin.Factory;

import java.util.ArrayList;
import java.util.List;

public class CommandFactoryImpl implements Factory<ImportCreaturePlugin> {

    public List<ImportCreaturePlugin> getPlugins() {
        // Each call builds a new list holding a new importer instance.
        List<ImportCreaturePlugin> lst = new ArrayList<ImportCreaturePlugin>();
        lst.add(new HeroLabImporter());
        return lst;
    }
}
