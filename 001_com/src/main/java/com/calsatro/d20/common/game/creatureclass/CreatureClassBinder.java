/*
 * Reads creature-class definitions from a line-based key=value file into a name-keyed map of
 * templates, and serves lookups and a sorted list from that map. A CreatureClass line starts a new
 * block, and the lines after it gather into Properties until the next such line or the end of
 * file. parseClass then turns each block into a template. The public load tries UTF-8 first and,
 * on a decoding error, rereads the whole file with the standard reader. Each pass builds a fresh
 * map that is merged with putAll, so a later entry with the same name replaces an earlier one.
 */
package com.calsatro.d20.common.game.creatureclass;

import com.evrenix.common.FileCommon;
import com.calsatro.d20.common.game.spell.SpellBinder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.CharacterCodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class CreatureClassBinder {
	private static final Logger lg = Logger.getLogger(CreatureClassBinder.class);
	
	private final SpellBinder _binderSpells;
	/**
	 * Keyed by template name; both addCreatureClassTemplate and load overwrite an entry that has
	 * the same name.
	 */
	private final Map<String,CreatureClassTemplate> _mapClasses;
	

	public CreatureClassBinder(SpellBinder binderSpells){
		_binderSpells = binderSpells;
		
		_mapClasses = new HashMap<String,CreatureClassTemplate>();
	}
	
	/**
	 * An unknown name throws rather than returning null, so callers can rely on a non-null result.
	 */
	public CreatureClassTemplate accessClass(String name) throws CreatureClassNotInstalledException {
		CreatureClassTemplate template = _mapClasses.get(name);
		if(template != null)
			return template;
		
		throw new CreatureClassNotInstalledException(name);
	}

    public boolean hasClass(String className){
        return _mapClasses.containsKey(className);
    }
	
	public CreatureClassTemplate[] accessInstalledClasses() {
		// Copies the values so that sorting leaves the map alone; the sort orders by name through
		// CreatureClassTemplate.compareTo.
		ArrayList<CreatureClassTemplate> classes = new ArrayList<CreatureClassTemplate>(_mapClasses.values());
		Collections.sort(classes);
		ArrayList<CreatureClassTemplate> retv = new ArrayList<>();
		for (CreatureClassTemplate c : classes) {
			// leave out variant classes
			if (c.accessVariantOfClass() == ""|| c.accessVariantOfClass().isEmpty()) {
				retv.add(c);
			}
		}
		return retv.toArray(new CreatureClassTemplate[retv.size()]);
	}

	public void addCreatureClassTemplate(CreatureClassTemplate template) {
		_mapClasses.put(template.accessName(), template);
	}
	
	/**
	 * Fills a local map that is returned only at the end, so a pass that throws partway, such as a
	 * failed UTF-8 decode, adds nothing to _mapClasses; the reader is closed in every case.
	 */
	private static Map<String,CreatureClassTemplate> load(File file, FileCommon.BufferedReaderProvider readerProvider, SpellBinder binderSpells) throws IOException {
		Map<String,CreatureClassTemplate> mapClasses = new HashMap<String,CreatureClassTemplate>();
		
		BufferedReader reader = null;
		try {
			reader = readerProvider.provide(file);
			String line;
			int classCount = 0;

			Properties props = null;
			
			while((line = reader.readLine()) != null) {
				line = line.trim();
				// StringTokenizer skips empty tokens, so for "Key=" only one token exists, and for
				// "Skills=A=B" the value read below is just "A".
				StringTokenizer sToke = new StringTokenizer(line, "=");

				if(line.length() <= 0)
					continue;
				
				//Ignore Comments
				if(line.charAt(0) == '#')
					continue;

				if(line.indexOf('=') == -1)
					continue;
				
				String key = sToke.nextToken();
				// A key with nothing after '=' is logged and skipped, so that nextToken below
				// cannot throw.
				if(!sToke.hasMoreTokens()) {
					lg.info("Ignoring key " + key + " without value");
					continue;
				}
				
				// Reaching a new class name closes the block gathered so far, which must be parsed
				// before props is replaced.
				if(key.equals(CreatureClassTemplate.Keys.CLASS_NAME)) {
					//Build previous class
					if(null != props) {
						lg.debug("Parsing class");
						classCount++;
						parseClass(props, mapClasses, binderSpells);
					}
					
					String name = sToke.nextToken();
					lg.info("Discovered class: " + name);

					props = new Properties();
					props.put(key, name);	
				} else if(props != null) {
					String value = sToke.nextToken();
					props.setProperty(key, value);
				} else {
					// Keys that appear before the first CreatureClass line have no block to join,
					// so they are dropped.
					lg.warn("Ignoring key found before name key: " + key);
				}
			}
			
			// The last block has no following CreatureClass line to close it, so it is flushed
			// here.
			if(props != null) {
				lg.debug("Parsing final Class");
				classCount++;
				parseClass(props, mapClasses, binderSpells);
			}

			// The count includes blocks whose decode later failed in parseClass.
			lg.info("Installed " + Integer.toString(classCount) + " Classes.");			

			return mapClasses;
		} finally {
			if(reader != null) {
				try {
					reader.close();
				} catch(Exception e) {
					lg.warn("Failed to close reader", e);
				}
			}
		}
	}
	
	public void load(File file) {
		// A missing file is only logged, and nothing is thrown to the caller.
		if (file.exists()) {
			try {
				_mapClasses.putAll(load(file, FileCommon.BuffereReaderProvider_UTF_8(), _binderSpells));
			} catch (CharacterCodingException cce){
				lg.info("Unable to decode Classes with UTF-8, falling back to standard decoding");

				try {
					_mapClasses.putAll(load(file, FileCommon.BuffereReaderProvider_Standard(), _binderSpells));
				} catch (Exception e) {
					lg.warn("Failed reading Classes", e);
				}
			} catch(Exception e) {
				lg.warn("Failed reading Classes (UTF-8)", e);
			}
		} else {
			lg.warn("Creature class file not found: " + file.getAbsolutePath());
		}
	}

	/**
	 * Decode failures are logged and that class is skipped, so one bad block does not stop the
	 * rest of the file.
	 */
	private static void parseClass(Properties props, Map<String,CreatureClassTemplate> mapClasses, SpellBinder binderSpells) {
		String name = props.getProperty(CreatureClassTemplate.Keys.CLASS_NAME);
		if(null == name) {
			lg.error("Class template properties missing name key: " + CreatureClassTemplate.Keys.CLASS_NAME);
			return;
		}
		
		try {
			mapClasses.put(name, CreatureClassTemplate.decode(binderSpells,name,props));
		} catch (Exception e) {
			lg.warn("Failed to decode class template: " + name, e);
		}
	}
}
