/*
 * Models an item as an ordered map of named properties, limited to the keys in KEYS, on top of
 * FeatureTrigger. Items are built from defaults, from a Properties object, from a pipe-delimited
 * "key=value" string, or by serialization copy of another item. The decode methods send known keys
 * to typed setters that turn the text into a Short, Float, tag set, Dice or Boolean, and store
 * other keys as strings. Typed accessors read the map with a default when a key is absent
 * (quantity 1, weight 0, damage 1d6, stackable true), and encode writes the map back out in
 * insertion order.
 */
package com.calsatro.d20.common.item;

import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.calsatro.d20.common.dice.Dice;
import com.calsatro.d20.common.dice.DiceFormatException;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.logging.LoggingManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

public class ItemTemplate extends FeatureTrigger implements Comparable, Serializable {
	/**
	 * Whitelist checked by ratifyProperty; any key not listed here, such as "crit" or "range" from
	 * Keys, is refused and logged instead of stored. The match is case-sensitive, so quantity must
	 * be "Quantity".
	 */
	public static final String KEYS[] = { "imageid", "name", "tags", "info", "width", "height", "weight", "Quantity", "ammo", "recharge", "dmg", "stackable" };

	private static final long serialVersionUID = 5358342356656799891L;

	private static final int DEFAULT_QUANTITY = 1;

	private static final String DELIMITER = "|";

	public static final String ITEM = "Item";

	/**
	 * LinkedHashMap keeps insertion order, which sets the order of encode output; values are
	 * Short, Float, Dice, Boolean, TagSet or String depending on the key.
	 */
	private Map _properties;

	public ItemTemplate() {
		this._properties = new LinkedHashMap();

		assignProperty("name", "Unknown Item");
		triggerType = ITEM;
		setSource(ITEM);
		setProduct(ITEM);
		setTab(ITEM);
		assignQuantity("" + DEFAULT_QUANTITY);
	}

	/**
	 * The loop's update clause runs decode after the body has set key and value, so each entry is
	 * decoded once, overriding the defaults set by this().
	 */
	public ItemTemplate(Properties props) {
		this();

		String key;
		String value;
		for (Iterator iterator = props.entrySet().iterator(); iterator.hasNext(); decode(key, value, this)) {
			Map.Entry entry = (Map.Entry) iterator.next();
			key = new String(entry.getKey().toString());
			value = new String(entry.getValue().toString());
		}
	}

	/**
	 * Does not call this(), so defaults are not applied; map and pools are deep-copied by
	 * serialization so the copy shares no tag set or pool with the source. If a clone throws, the
	 * error is logged and any field not yet assigned stays unset.
	 */
	public ItemTemplate(ItemTemplate item) {
		try {
			_properties = (Map) ObjectLibrary.deepCloneUsingSerialization((Serializable) item._properties);
			triggerType = ITEM;
			name = item.name;
			setSource(item.getSource());
			setProduct(item.getProduct());
			setTab(item.getTab());
			this.pools = (List) ObjectLibrary.deepCloneUsingSerialization((Serializable) item.getPools());
		} catch (Exception e) {
			LoggingManager.severe(ItemTemplate.class, "Failed to clone properties", e);
		}
	}

	/**
	 * Each "|" token is split at its first "=", so "name=Rope|weight=10|Quantity=2" gives name
	 * Rope, weight 10.0F and quantity "2". A token without "=" makes substring throw, and a typed
	 * parse can fail too; both are logged and skipped while the rest still load.
	 */
	public static ItemTemplate decode(String text) {
		ItemTemplate item = new ItemTemplate();
		StringTokenizer sToke = new StringTokenizer(text, "|");

		while (sToke.hasMoreTokens()) {
			String encoded = sToke.nextToken();

			try {
				int equalAt = encoded.indexOf("=");
				String key = encoded.substring(0, equalAt);
				String value = encoded.substring(equalAt + 1);
				decode(key, value, item);
			} catch (Exception e) {
				LoggingManager.warn(ItemTemplate.class, "Ignoring bad Item property: " + encoded);
			}
		}
		return item;
	}

	/**
	 * "name" sets both the name field and the property; "stackable" uses Boolean.valueOf, so any
	 * text but "true" (any case) gives false; blank tags leave the property unset.
	 */
	private static void decode(String key, String value, ItemTemplate item) {
		if ("name".equals(key)) {
			item.setName(value);
			item.assignProperty(new String(key), new String(value));
		} else if ("imageid".equals(key)) {
			item.assignImageID(Short.parseShort(value));
		} else if ("weight".equals(key)) {
			item.assignWeight(Float.parseFloat(value));
		} else if ("tags".equals(key)) {
			Set tags = TagSet.decode_Tags(value);
			if (tags != null)
				item.assignProperty("tags", tags);
		} else if ("dmg".equals(key)) {
			item.assignDamage(ItemTemplate.decode_Dmg(value));
		} else if ("stackable".equals(key)) {
			item.assignStackable(Boolean.valueOf(value));
		} else
			item.assignProperty(new String(key), new String(value));
	}

	/**
	 * Malformed dice text falls back to 1d6 rather than failing the item.
	 */
	private static Dice decode_Dmg(String data) {
		try {
			return new Dice(data);
		} catch (DiceFormatException dfe) {
			return new Dice(1, 6);
		}
	}

	/**
	 * Sums weight times quantity; e.g. weight 1.5 with quantity 4 plus weight 2 with quantity 1
	 * gives 8.0. An empty list gives 0.
	 */
	public static float calculateEncumbrance(List<ItemTemplate> items) {
		float weight = 0.0F;
		for (ItemTemplate item : items) {
			weight += item.accessWeight() * (float) item.resolveQuantity();
		}

		return weight;
	}

	/**
	 * Only an ItemTemplate trigger copies info, weight and damage, and the setters' own rules
	 * apply, so a weight of 0 removes the key.
	 */
	public void syncPropertiesFrom(FeatureTrigger trigger) {
		super.syncPropertiesFrom(trigger);

		if (trigger instanceof ItemTemplate) {
			ItemTemplate trig = (ItemTemplate) trigger;

			assignInfo(trig.accessInfo());
			assignWeight(trig.accessWeight());
			assignDamage(trig.accessDamage());
		}
	}

	public void restPoolIfExist() {
		if (pools != null && !pools.isEmpty()) {
			for (Iterator iterator = pools.iterator(); iterator.hasNext();) {
				Pool pool = (Pool) iterator.next();
				pool.rest();
			}

		}
	}

	/**
	 * Looser than equals: only name and info are compared, so stacks with different quantity,
	 * weight or tags still match.
	 */
	public boolean isSameItemType(ItemTemplate another) {
		if (!getName().equals(another.getName()))
			return false;
		if (!accessInfo().equals(another.accessInfo()))
			return false;
		return true;
	}

	/**
	 * Returns true once quantity reaches zero or below; quantity 1 becomes 0 and returns true, and
	 * calling again stores -1.
	 */
	public boolean consume() {
		int quant = resolveQuantity();
		--quant;

		assignQuantity(String.valueOf(quant));

		return quant <= 0;
	}

	/**
	 * The value argument is not used; only the key is looked up in KEYS.
	 */
	private boolean ratifyProperty(String key, Object value) {
		boolean isSupported = false;

		for (int i = 0; i < KEYS.length; ++i) {
			if (!KEYS[i].equals(key))
				continue;
			isSupported = true;
			break;
		}

		return isSupported;
	}

	/**
	 * 0 is both the absent result and the value assignImageID treats as no image, so the two
	 * agree.
	 */
	public short accessImageID() {
		Short id = (Short) accessProperty("imageid");
		if (id == null) {
			LoggingManager.debug(ItemTemplate.class, "Image " + toString() + " is not assigned an image ID");
			return 0;
		}

		return id.shortValue();
	}

	/**
	 * Storing 0 removes the key instead, keeping the map free of the default.
	 */
	public void assignImageID(short id) {
		if (id == 0)
			resetProperty("imageid");
		else
			assignProperty("imageid", new Short(id));
	}
		
	/**
	 * An absent key counts as stackable.
	 */
	public Boolean accessStackable() {
		Boolean stackable  = (Boolean) accessProperty("stackable");
		if (stackable != null)
			return stackable;
		return true;
	}
	
	public void assignStackable(Boolean stackable) {
		assignProperty("stackable", stackable);
	}

	public String accessInfo() {
		String info = (String) accessProperty("info");
		if (info != null) {
			return info;
		}

		return "";
	}

	/**
	 * Raw text, not the parsed number; equals compares this text, so "01" and "1" differ.
	 */
	public String accessQuantity() {
		String quantity = (String) accessProperty("Quantity");
		if (quantity != null) {
			return quantity;
		}

		return "";
	}

	/**
	 * No bounds check; the result comes from resolveQuantity, so unparseable text is treated as 1
	 * first.
	 */
	public void increaseQuantity(int num) {
		assignQuantity(String.valueOf(resolveQuantity() + num));
	}

	/**
	 * Can drive the quantity to zero or below; consume relies on the same arithmetic.
	 */
	public void decreaseQuantity(int num) {
		assignQuantity(String.valueOf(resolveQuantity() - num));
	}

	/**
	 * Absent quantity yields 1; "3" yields 3.
	 */
	public int resolveQuantity() {
		String quantity = (String) accessProperty("Quantity");
		if (null == quantity) {
			return DEFAULT_QUANTITY;
		}

		int num;
		try {
			num = Integer.parseInt(quantity);
		} catch (NumberFormatException nfe) {
			// A quantity that cannot be parsed is removed, so later calls take the null
			// branch and return 1 without parsing again.
			resetProperty("Quantity");
			return DEFAULT_QUANTITY;
		}

		return num;
	}

	public void assignName(String name) {
		setName(name);
	}

	public void assignQuantity(String quantity) {
		assignProperty("Quantity", quantity);
	}

	public void assignInfo(String info) {
		assignProperty("info", info);
	}

	/**
	 * An absent key reads as weight 0.
	 */
	public float accessWeight() {
		Float weight = (Float) accessProperty("weight");
		if (weight == null) {
			return 0.0F;
		}

		return weight.floatValue();
	}

	/**
	 * Zero removes the key, matching the accessor's default.
	 */
	public void assignWeight(float weight) {
		if (weight == 0.0F)
			resetProperty("weight");
		else
			assignProperty("weight", new Float(weight));
	}

	/**
	 * A fresh 1d6 is built on each call when no damage is stored.
	 */
	public Dice accessDamage() {
		Dice dice = (Dice) accessProperty("dmg");
		return dice != null ? dice : new Dice(1, 6);
	}

	/**
	 * Dice whose text is "d6" count as the default and are removed instead of stored; dice must
	 * not be null.
	 */
	public void assignDamage(Dice dice) {
		if (dice.toString().equals("d6"))
			resetProperty("dmg");
		else
			assignProperty("dmg", dice);
	}

	public boolean hasTag(String tag) {
		Set tags = (Set) accessProperty("tags");
		return tags != null ? tags.contains(tag) : false;
	}

	/**
	 * A HashSet whose text form is sorted and comma-joined, so encode writes stable output and
	 * equals and hashCode can compare tags by text.
	 */
	private static class TagSet extends HashSet {
		private static final String DELIM = ",";

		/**
		 * Tokens are trimmed, so " a , b" gives {"a","b"}; null is returned when there are no
		 * tokens, e.g. "" or ",,".
		 */
		private static TagSet decode_Tags(String encodedTags) {
			StringTokenizer sToke = new StringTokenizer(encodedTags, ",");
			if (sToke.hasMoreTokens()) {
				TagSet tags = new TagSet();
				while (sToke.hasMoreTokens())
					tags.add(new String(sToke.nextToken().trim()));

				return tags;
			}
			return null;
		}

		public String toString() {
			ArrayList tags = new ArrayList(this);
			Collections.sort(tags);
			StringBuffer buf = new StringBuffer();
			Iterator iterator = tags.iterator();
			while (iterator.hasNext()) {
				buf.append(iterator.next().toString());
				if (iterator.hasNext()) {
					buf.append(",");
				}
			}
			return buf.toString();
		}
	}

	/**
	 * The empty set returned when no tags are stored is not put in the map, so adding to it leaves
	 * the item unchanged.
	 */
	public TagSet accessTags() {
		TagSet tags = (TagSet) accessProperty("tags");
		return tags != null ? tags : new TagSet();
	}

	/**
	 * Creates and stores a TagSet on first use, then adds to that stored set in place.
	 */
	public void addFlag(String tag) {
		Set tags = (Set) accessProperty("tags");
		if (tags == null) {
			tags = new TagSet();
			assignProperty("tags", tags);
		}
		tags.add(tag);
	}

	public void removeFlag(String tag) {
		Set tags = (Set) accessProperty("tags");
		if (tags != null) {
			tags.remove(tag);
		}
	}

	/**
	 * True for either the "mw" or the "rw" tag, the two constants in Tags.
	 */
	public final boolean isWeapon() {
		return (hasTag("mw")) || (hasTag("rw"));
	}

	/**
	 * Presence of the "ammo" key alone decides, whatever its value.
	 */
	public final boolean isAmmo() {
		return hasProperty("ammo");
	}

	public String accessAmmunitionType() {
		if (isAmmo()) {
			return (String) accessProperty("ammo");
		}

		return "";
	}

	public void assignAmmunitionType(String ammoType) {
		assignProperty("ammo", ammoType);
	}

	private Object accessProperty(String name) {
		return _properties.get(name);
	}

	private void resetProperty(String name) {
		_properties.remove(name);
	}

	/**
	 * Every store passes through here, so the KEYS whitelist applies to all setters; refused keys
	 * are logged at info level with their value.
	 */
	private void assignProperty(String name, Object value) {
		if (ratifyProperty(name, value))
			_properties.put(name, value);
		else
			LoggingManager.info(ItemTemplate.class, "Property refused: " + name + " | " + value.toString());
	}

	private boolean hasProperty(String name) {
		return _properties.containsKey(name);
	}

	/**
	 * Writes "key=value" pairs joined by "|" in map order using each value's toString; name Rope
	 * and quantity 2 encode as "name=Rope|Quantity=2".
	 */
	public String encode() {
		StringBuffer buffer = new StringBuffer();

		Iterator iterator = _properties.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();

			String key = (String) entry.getKey();
			buffer.append(key);
			buffer.append("=");
			buffer.append(entry.getValue().toString());

			if (iterator.hasNext()) {
				buffer.append("|");
			}
		}

		return buffer.toString();
	}

	/**
	 * The name field takes precedence; the "name" property is used only when the field is null.
	 */
	public String getName() {
		return name != null ? name : (String) accessProperty("name");
	}

	public String toString() {
		return getName();
	}

	/**
	 * Any object that is not an ItemTemplate compares as 0; otherwise ordering is by name.
	 */
	public int compareTo(Object o) {
		if (!(o instanceof ItemTemplate))
			return 0;
		ItemTemplate that = (ItemTemplate) o;

		String thatName = that.getName();
		return getName().compareTo(thatName);
	}

	/**
	 * Tags are compared by sorted text and quantity by raw text, so equal tag sets match whatever
	 * their hash order.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof ItemTemplate))
			return false;

		ItemTemplate that = (ItemTemplate) o;
		if (!getName().equals(that.getName()))
			return false;
		if (!getSource().equals(that.getSource()))
			return false;
		if (!getProduct().equals(that.getProduct()))
			return false;
		if (!getTab().equals(that.getTab()))
			return false;
		if (!accessInfo().equals(that.accessInfo()))
			return false;
		if (accessImageID() != that.accessImageID())
			return false;
		if (!accessQuantity().equals(that.accessQuantity()))
			return false;
		if (accessWeight() != that.accessWeight())
			return false;
		if (!accessDamage().equals(that.accessDamage()))
			return false;
		if (!accessTags().toString().equals(that.accessTags().toString()))
			return false;

		return true;
	}

	/**
	 * Uses a subset of the fields equals checks; weight is truncated to int, so 2.7 and 2.2 add
	 * the same term.
	 */
	public int hashCode() {
		int result = getName().hashCode();
		result = 31 * result + accessInfo().hashCode();
		result = 31 * result + (int) accessWeight();
		result = 31 * result + accessQuantity().hashCode();
		result = 31 * result + accessTags().toString().hashCode();
		result = 31 * result + accessDamage().hashCode();
		return result;
	}

	/**
	 * Key names for code that reads properties; entries absent from KEYS, such as size, uses,
	 * Product, Source, crit, range and wtype, are refused by assignProperty.
	 */
	public static class Keys {
		public static final String IMAGE_ID = "imageid";

		public static final String NAME = "name";

		public static final String INFO = "info";

		public static final String TAGS = "tags";

		public static final String WIDTH = "width";

		public static final String HEIGHT = "height";

		public static final String WEIGHT = "weight";

		public static final String SIZE = "size";

		public static final String USES = "uses";

		public static final String QUANTITY = "Quantity";

		public static final String PRODUCT = "Product";

		public static final String SOURCE = "Source";

		public static final String DMG = "dmg";

		public static final String CRIT = "crit";

		public static final String RANGE = "range";

		public static final String RECHARGE = "recharge";

		public static final String WTYPE = "wtype";

		public static final String AMMO = "ammo";
		
		public static final String STACKABLE = "stackable";
	}

	public static class Tags {
		public static final String WEAPON_MELEE = "mw";

		public static final String WEAPON_RANGE = "rw";
	}

	/**
	 * Filled once by the static block below with nine fixed type names.
	 */
	public static final ArrayList<String> AMMO_TYPES;

	static {
		ArrayList ammoTypes = new ArrayList();
		ammoTypes.add("1-hand");
		ammoTypes.add("2-hand");
		ammoTypes.add("off-hand");
		ammoTypes.add("thrown");

		ammoTypes.add("bow");
		ammoTypes.add("bullet");

		ammoTypes.add("crossbow");

		ammoTypes.add("touch");
		ammoTypes.add("ray");

		AMMO_TYPES = new ArrayList();
		AMMO_TYPES.addAll(ammoTypes);
	}

	/**
	 * Returns the live map, so writes through it skip the KEYS check.
	 */
	@Deprecated
	public Map getProperties() {
		return _properties;
	}

	/**
	 * Replaces the map as given; later reads and encode use its contents and ordering directly.
	 */
	@Deprecated
	public void setProperties(Map props) {
		_properties = props;
	}
}
