/*
 * Keeps an in-memory catalogue of spell templates keyed by lowercased name. The catalogue is
 * filled one name at a time or from a text file with one spell name per line. Lookups also
 * lowercase the requested name, so case never matters. hasSpell installs any name it does not
 * find.
 */
package com.calsatro.d20.common.game.spell;

import com.evrenix.common.FileCommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.CharacterCodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class SpellBinder {
	private static final Logger lg = Logger.getLogger(SpellBinder.class);
	private final Map<String, SpellTemplate> _mapSpells;
	
	public SpellBinder() {
		_mapSpells = new HashMap<String, SpellTemplate>();
	}
	
	/**
	 * Returns false and logs a warning when the template constructor rejects the name; otherwise
	 * the entry replaces any existing one with the same lowercased name.
	 */
	public boolean addSpell(String name, int level) {
		try {
			SpellTemplate spell = new SpellTemplate(name.toLowerCase());

			_mapSpells.put(name.toLowerCase(), spell);
			return true;
		} catch (SpellMalformedException e) {
			lg.warn(e.getMessage());
			return false;
		}
	}

	/**
	 * Reads trimmed, non-empty lines into a fresh map and logs and skips lines the template
	 * rejects. The reader is closed in finally whatever happens, and a failure to close is only
	 * logged.
	 */
	private static Map<String, SpellTemplate> load(final File file, final FileCommon.BufferedReaderProvider readerProvider) throws IOException {
		Map<String, SpellTemplate> mapSpells = new HashMap<String, SpellTemplate>();
		
		BufferedReader reader = null;

		try {
			reader = readerProvider.provide(file);

			String line;
			int spellCount = 0;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0)
					try {
						SpellTemplate spell = new SpellTemplate(line.toLowerCase());
						mapSpells.put(line.toLowerCase(), spell);
						spellCount++;
					} catch (SpellMalformedException sme) {
						lg.warn(sme.getMessage());
					}
			}

			lg.info("Installed " + Integer.toString(spellCount) + " spells.");

			return mapSpells;
		}finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					lg.warn("Failed to close reader", e);
				}
			}
		}
	}

	/**
	 * Tries UTF-8 first; on CharacterCodingException the whole file is re-read with the standard
	 * provider. The merge happens only after load returns a complete map, so a failed read adds
	 * nothing. A later load overwrites same-named spells and keeps the rest. A missing file or any
	 * other failure is only logged.
	 */
	public void load(File file) {
		if (file.exists()) {
			try {
				_mapSpells.putAll(load(file, FileCommon.BuffereReaderProvider_UTF_8()));
			}catch(CharacterCodingException cce) {
				lg.info("Unable to decode Spells with UTF-8, falling back to standard decoding");

				try {
					_mapSpells.putAll(load(file, FileCommon.BuffereReaderProvider_Standard()));
				}catch(Exception e) {
					lg.warn("Failed reading Spells", e);
				}
			}catch(Exception e) {
				lg.warn("Failed reading Spells (UTF-8)", e);
			}
		} else {
			lg.warn("Spell file not found: " + file.getAbsolutePath());
		}
	}
		
	public SpellTemplate accessSpell(String name) throws SpellNotInstalledException {
		SpellTemplate template = _mapSpells.get(name.toLowerCase());
		
		if(template == null)
			throw new SpellNotInstalledException(name.toLowerCase());
		
		return template;
	}

	public boolean addSpell(String spellName) {
		try {
			_mapSpells.put(spellName.toLowerCase(), new SpellTemplate(spellName.toLowerCase()));
			return true;
		} catch (SpellMalformedException e) {
			return false;
		}
	}

	/**
	 * Not a pure query: an unknown name is installed through addSpell, so this returns false only
	 * when the name is malformed.
	 */
	public boolean hasSpell(String name) {
		if(_mapSpells.containsKey(name.toLowerCase()))
			return true;
		
		return addSpell(name);
	}

	/**
	 * Returns a new list, so callers can change it without touching the map; the order follows the
	 * HashMap and is not sorted.
	 */
	public ArrayList<SpellTemplate> accessSpells() {
		return new ArrayList<SpellTemplate>(_mapSpells.values());
	}
	
}
