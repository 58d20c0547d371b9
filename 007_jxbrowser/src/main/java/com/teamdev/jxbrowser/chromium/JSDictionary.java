package com.teamdev.jxbrowser.chromium;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Class is a wrapper for JavaScript dictionary.
 * <p/>
 * JavaScript dictionary is an ordinary JavaScript object
 * without inherited fields or methods.
 * This class uses omitting prototype serialization
 * which improves client-server communication
 * and hides methods defined in {@link JSValue} object.
 */
public class JSDictionary extends JSValue {
    private final Map<JSValue, JSValue> values;

    /**
     * Constructor of the JavaScript dictionary.
     *
     * @param map Map of values.
     */
    @SuppressWarnings("Unused")
    JSDictionary(Map<JSValue, JSValue> map) {
        // Copies the given map, so later changes to the caller's map do not show up in this
        // dictionary.
        values = new HashMap<JSValue, JSValue>(map);
        // Flags this value as a dictionary so it is serialized without its prototype.
        setDictionary(true);
    }

    /**
     * Returns the number of key-value mappings in this dictionary.
     *
     * @return Size of the map.
     */
    public int size() {
        return values.size();
    }

    /**
     * Returns set of the keys of the dictionary.
     *
     * @return Set of the keys of the dictionary.
     */
    public Set<JSValue> keySet() {
        // Returns the live key set of the internal map, so removing keys through it also removes
        // entries from the dictionary.
        return values.keySet();
    }

    /**
     * Returns set of entries with key-values pairs of the dictionary.
     *
     * @return Set of entries contains key-value pairs of the dictionary.
     */
    public Set<Map.Entry<JSValue, JSValue>> getEntrySet() {
        // Returns the live entry set, so Entry.setValue and removal through it change the
        // dictionary itself.
        return values.entrySet();
    }

    /**
     * Returns true if the dictionary contains specific key;
     * otherwise returns false.
     *
     * @param key Key to verify.
     *
     * @return <code>true</code> if the dictionary contains specific key;
     *         otherwise returns <code>false</code>.
     *
     * @throws IllegalArgumentException If the key is <code>null</code>
     */
    public boolean containsKey(JSValue key) {
        if (key == null) {
            throw new IllegalArgumentException("The key cannot be null.");
        }
        return values.containsKey(key);
    }

    /**
     * Returns the value associated to the key of the dictionary.
     *
     * @param key Key used to map value.
     *
     * @return Value mapped to key.
     *
     * @throws IllegalArgumentException If the key is <code>null</code>
     */
    public JSValue get(JSValue key) {
        if (key == null) {
            throw new IllegalArgumentException("The key cannot be null.");
        }
        // Returns null both when the key is absent and when it maps to null; use containsKey to
        // tell these apart.
        return values.get(key);
    }
}
