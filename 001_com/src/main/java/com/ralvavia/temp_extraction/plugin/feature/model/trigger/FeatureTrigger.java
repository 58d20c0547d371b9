package com.ralvavia.temp_extraction.plugin.feature.model.trigger;

import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.sengent.common.ObjectLibrary;
import com.calsatro.util.CryptUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * What grants features to a creature: an item, a class or racial trait, a special ability. It
 * carries the pools its features are used from, and is kept in the trigger libraries by name and
 * source.
 */
public class FeatureTrigger implements Serializable, CryptUtil.Encryptable {

	private static final long serialVersionUID = -7018372446190640946L;

	protected String id;
	protected String name;
	protected String source;
	protected String product;
	protected String tab;
	protected byte level;
	protected String triggerType;
	protected String longDescription = "";
	protected List<Pool> pools = new ArrayList<>();
	protected boolean isEncrypted;
	protected boolean equipped;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getTab() {
		return tab;
	}

	public void setTab(String tab) {
		this.tab = tab;
	}

	public byte getLevel() {
		return level;
	}

	public void setLevel(int level) {
		// The level is kept in a byte, so values outside -128..127 wrap; e.g. 200 is stored as
		// -56.
		this.level = (byte) level;
	}

	public String getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(String triggerType) {
		this.triggerType = triggerType;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public List<Pool> getPools() {
		// The list is null after setPools(null); it is then recreated, so callers never get null
		// here.
		if (pools == null)
			pools = new ArrayList<>();
		return pools;
	}

	public void setPools(List<Pool> pools) {
		this.pools = pools;
	}

	/**
	 * Attaches a pool, linked back to this trigger.
	 */
	public void addPool(Pool pool) {
		// Each pool must point back to the trigger holding it; syncPools restores this for the
		// whole list.
		pool.setSourceLink(this);
		getPools().add(pool);
	}

	/**
	 * Links every pool back to this trigger, e.g. after loading or copying.
	 */
	public void syncPools() {
		for (Pool pool : getPools())
			pool.setSourceLink(this);
	}

	/**
	 * The pools' charges, e.g. "Infinite, 3 / 5 : Per Day".
	 */
	public String getPoolDescription() {
		StringBuilder desc = new StringBuilder();
		for (Pool pool : getPools()) {
			// A separator goes only between pools; a trigger without pools gives an empty string.
			if (desc.length() > 0)
				desc.append(", ");
			desc.append(pool.getDescription());
		}
		return desc.toString();
	}

	public String getDescription() {
		return longDescription;
	}

	/**
	 * A locked (encrypted) trigger is not edited.
	 */
	public boolean isEditable() {
		return !isEncrypted;
	}

	public boolean isEquipped() {
		return equipped;
	}

	public void setEquipped(boolean equipped) {
		this.equipped = equipped;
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
	 * The library identifies a trigger by its name and source.
	 */
	public boolean sameNameAndSource(FeatureTrigger other) {
		// Null matches null, so two triggers with the same name and no source count as the same.
		return other != null && Objects.equals(name, other.name) && Objects.equals(source, other.source);
	}

	/**
	 * Takes over the library's version of this trigger: its description, tab, product, level and
	 * pools. A pool this trigger already has (same name) keeps its charges as Pool.syncProperties
	 * rules; new pools are copied in, pools the other no longer has are dropped. Name, source and
	 * id stay.
	 */
	public void syncPropertiesFrom(FeatureTrigger trigger) {
		setLongDescription(trigger.getLongDescription());
		setTab(trigger.getTab());
		setProduct(trigger.getProduct());
		setLevel(trigger.getLevel());

		// The new list follows the other trigger's pool order; own pools that trigger lacks are
		// left out.
		List<Pool> synced = new ArrayList<>();
		for (Pool pool : trigger.getPools()) {
			Pool own = findPool(pool.getName());
			if (own != null) {
				own.syncProperties(pool);
				synced.add(own);
			} else {
				// A pool new to this trigger is deep-copied, so this trigger does not share the
				// other's Pool object.
				synced.add((Pool) ObjectLibrary.deepCloneUsingSerialization(pool));
			}
		}
		pools = synced;
		// Copied pools must be linked back to this trigger as well; syncPools does it for every
		// pool in the new list.
		syncPools();
	}

	private Pool findPool(String poolName) {
		for (Iterator<Pool> it = getPools().iterator(); it.hasNext(); ) {
			Pool pool = it.next();
			// Pools without a name never match; if several share the name, the first one wins.
			if (pool.getName() != null && pool.getName().equals(poolName))
				return pool;
		}
		return null;
	}

	@Override
	public String toString() {
		return name;
	}
}
