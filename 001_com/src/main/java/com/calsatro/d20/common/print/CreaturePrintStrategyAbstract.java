package com.calsatro.d20.common.print;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.lf.HTMLBuilder;
import com.sengent.common.logging.LoggingManager;

/**
 * A print strategy that writes its field into an HTML builder under a plain key, which stands in
 * the sheet as "${KEY}".
 */
public abstract class CreaturePrintStrategyAbstract implements CreaturePrintStrategy {
	/**
	 * The key without its braces, e.g. "HP" for the placeholder "${HP}".
	 */
	protected abstract String key();

	/**
	 * Writes the field's HTML into val; it may throw, and resolve then prints the field empty.
	 */
	protected abstract void parse(HTMLBuilder val, CreatureTemplate template);

	@Override
	public String defineKey() {
		return "${" + key() + "}";
	}

	/**
	 * A field that fails to print is logged and left empty, so the rest of the sheet still prints.
	 */
	@Override
	public String resolve(CreatureTemplate template) {
		HTMLBuilder val = new HTMLBuilder();
		try {
			parse(val, template);
		} catch (Exception e) {
			LoggingManager.warn(CreaturePrintStrategyAbstract.class, "Failed to print " + key(), e);
			return "";
		}
		return val.body();
	}
}
