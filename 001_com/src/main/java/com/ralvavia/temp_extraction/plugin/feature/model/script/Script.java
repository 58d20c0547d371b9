package com.ralvavia.temp_extraction.plugin.feature.model.script;

import com.calsatro.util.CryptUtil;

import java.io.Serializable;
import java.util.Objects;

/**
 * A script of the script library: a JavaScript text declaring a main function named as the
 * script, which effects call from their expressions. Only valid, enabled scripts join the script
 * context. Names are unique in the library, so a script is identified by its name.
 */
public class Script implements Serializable, CryptUtil.Encryptable {

	/**
	 * Changing this breaks reading scripts that were already serialized.
	 */
	private static final long serialVersionUID = -5420563370146012468L;

	private String name;
	private String source;
	private String product;
	/**
	 * Description and code start empty; name, source and product start as null.
	 */
	private String description = "";
	private String script = "";

	/**
	 * New scripts start disabled and not valid, so they stay out of the script context until both
	 * flags are set.
	 */
	private boolean enabled;
	private boolean valid;
	private boolean isEncrypted;
	private boolean showWhenEncrypted;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The code.
	 */
	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	@Override
	public boolean isEncrypted() {
		return isEncrypted;
	}

	@Override
	public void setEncrypted(boolean encrypted) {
		isEncrypted = encrypted;
	}

	/**
	 * Whether the code of a locked (encrypted) script may still be shown.
	 */
	public boolean isShowWhenEncrypted() {
		return showWhenEncrypted;
	}

	public void setShowWhenEncrypted(boolean showWhenEncrypted) {
		this.showWhenEncrypted = showWhenEncrypted;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Script))
			return false;
		// Equality uses the name alone: two scripts with the same name but different code are
		// equal, and a set or map keeps only one of them.
		return Objects.equals(name, ((Script) o).name);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(name);
	}

	@Override
	public String toString() {
		return name;
	}
}
