/*
 * Holds the editable record of a product for publishing. It keeps the identifying handle, the
 * upload state, image and thumbnail paths, and a description stored in Base64. It also groups
 * asset references by kind: short IDs for maps, creatures, handouts, feature behaviors, triggers,
 * pools and scripts, and string paths for flr, ctr, item, script and addon rule files, plus the
 * selected rule keys. The constructor starts every collection empty and every string as "", so
 * callers can add to them at once; each setter replaces the whole collection with the one passed
 * in. KEYS and RULES_FILENAMES line up by index, and generateRulesMapping pairs them in that
 * order.
 */
package com.calsatro.d20.dm.product;

import com.sengent.common.ObjectLibrary;
import com.calsatro.d20.common.lf.LastUpdatedCellRenderer;
import com.calsatro.d20.dm.dlc.DownloadedProduct;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ProductBlueprintModel {
    /**
     * These key strings are what isRuleSelected looks for in the selected rules set.
     */
    static final String CLASSES = "Classes";
    static final String FEATS = "Feats";
    static final String SKILLS = "Skills";
    static final String SPELLS = "Spells";
    static final String MARKERS = "Markers";
    static final String STATS = "Stats";
    static final String STATUS = "Status";

    /**
     * Order matters: KEYS[i] is paired with RULES_FILENAMES[i] in generateRulesMapping, so the two
     * arrays must keep the same order. If the filename array were shorter, that loop would throw
     * ArrayIndexOutOfBoundsException.
     */
    static final String[] KEYS = {CLASSES, FEATS, SKILLS, SPELLS, MARKERS, STATS, STATUS};

    /**
     * The first four rule keys map to text files and the last three to zip archives; for example,
     * KEYS[4] "Markers" pairs with "markers.zip".
     */
    private static final String[] RULES_FILENAMES = {"classes.txt", "feats.txt", "skills.txt", "spells.txt", "markers.zip", "stats.zip", "status.zip"};

    private ProductHandle _handle;

    /**
     * True for a freshly built model until a caller clears it through setLocalChanges.
     */
    private boolean _localChanges;

    /**
     * The constructor sets -1 to mean never uploaded; isUploaded leaves the meaning of this value
     * to LastUpdatedCellRenderer.
     */
    private long _lastUploaded;

    private String _imagePath;

    private String _thumbPath;

    /**
     * Kept Base64-encoded. pokeDescription and peekDescription convert to and from plain text,
     * while the deprecated getter and setter pass the encoded form through unchanged.
     */
    private String _description;

    private List<String> _optionalPaths;

    private List<Short> _maps;

    private List<Short> _creatures;

    private List<Short> _handouts;

    private List<Short> featureBehaviors;

    private List<Short> pools;

    private List<Short> featureTriggers;

    private List<Short> scripts;

    private List<String> _flrPaths;

    private List<String> _ctrPaths;

    private List<String> _itemPaths;

    /**
     * Rule keys from KEYS that are selected; as a set, a key added twice counts once.
     */
    private Set<String> _rules;

    private Set<String> _scriptFilesPaths;

    private Set<String> _addonsRulesPaths;

    private ProductTeaserModel _teaser;

    public List<Short> getFeatureTriggers() {
        return featureTriggers;
    }

    public void setFeatureTriggers(List<Short> featureTriggers) {
        this.featureTriggers = featureTriggers;
    }

    public List<Short> getPools() {
        return pools;
    }

    public void setPools(List<Short> pools) {
        this.pools = pools;
    }

    public List<Short> getScripts() {
        return scripts;
    }

    public void setScripts(List<Short> scripts) {
        this.scripts = scripts;
    }

    public List<Short> getFeatureBehaviors() {
        return featureBehaviors;
    }

    public void setFeatureBehaviors(List<Short> featureBehaviors) {
        this.featureBehaviors = featureBehaviors;
    }

    /**
     * Delegates to the handle constructor with a new ProductHandle, so all defaults match that
     * constructor.
     */
    @Deprecated
    public ProductBlueprintModel() {
        this(new ProductHandle());
    }

    ProductBlueprintModel(ProductHandle handle) {
        _handle = handle;

        // A new blueprint counts as locally changed and not yet uploaded until callers say
        // otherwise.
        _localChanges = true;
        _lastUploaded = -1;

        _imagePath = "";
        _thumbPath = "";
        _description = "";

        _optionalPaths = new ArrayList<>();

        _maps = new ArrayList<>();
        _creatures = new ArrayList<>();
        _handouts = new ArrayList<>();
        featureBehaviors = new ArrayList<>();
        featureTriggers = new ArrayList<>();
        pools = new ArrayList<>();
        scripts = new ArrayList<>();

        _flrPaths = new ArrayList<>();

        _ctrPaths = new ArrayList<>();

        _itemPaths = new ArrayList<>();

        _rules = new HashSet<>();

        _scriptFilesPaths = new HashSet<>();

        _addonsRulesPaths = new HashSet<>();

        _teaser = new ProductTeaserModel();
    }

    public ProductHandle getHandle() {
        return _handle;
    }

    public void setHandle(ProductHandle handle) {
        _handle = handle;
    }

    public boolean isLocalChanges() {
        return _localChanges;
    }

    public void setLocalChanges(boolean localChanges) {
        _localChanges = localChanges;
    }

    boolean isUploaded() {
        return LastUpdatedCellRenderer.isUploaded(_lastUploaded);
    }

    public long getLastUploaded() {
        return _lastUploaded;
    }

    public void setLastUploaded(long lastUploaded) {
        _lastUploaded = lastUploaded;
    }

    public String getImagePath() {
        return _imagePath;
    }

    public void setImagePath(String imagePath) {
        _imagePath = imagePath;
    }

    public String getThumbPath() {
        return _thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        _thumbPath = thumbPath;
    }

    /**
     * Converts the text to bytes with the platform default charset before Base64. peekDescription
     * decodes with the same default, so non-ASCII text round-trips only when both run under the
     * same charset. A null desc throws NullPointerException.
     */
    void pokeDescription(String desc) {
        _description = ObjectLibrary.base64EncodeBytes(desc.getBytes());
    }

    /**
     * Reverses pokeDescription; it expects _description to hold Base64 produced by pokeDescription
     * or an equivalent encoder.
     */
    String peekDescription() {
        return new String(ObjectLibrary.base64DecodeString(_description));
    }

    @Deprecated
    public String getDescription() {
        return _description;
    }

    @Deprecated
    public void setDescription(String description) {
        _description = description;
    }

    public List<String> getOptionalPaths() {
        return _optionalPaths;
    }

    public void setOptionalPaths(List<String> optionalPaths) {
        _optionalPaths = optionalPaths;
    }

    public List<Short> getMaps() {
        return _maps;
    }

    public void setMaps(List<Short> maps) {
        _maps = maps;
    }

    public List<Short> getCreatures() {
        return _creatures;
    }

    public void setCreatures(List<Short> creatures) {
        _creatures = creatures;
    }

    public List<Short> getHandouts() {
        return _handouts;
    }

    public void setHandouts(List<Short> handouts) {
        _handouts = handouts;
    }

    public List<String> getFlrPaths() {
        return _flrPaths;
    }

    public void setFlrPaths(List<String> flrPaths) {
        _flrPaths = flrPaths;
    }

    public List<String> getCtrPaths() {
        return _ctrPaths;
    }

    public void setCtrPaths(List<String> ctrPaths) {
        _ctrPaths = ctrPaths;
    }

    public List<String> getItemPaths() {
        return _itemPaths;
    }

    public void setItemPaths(List<String> itemPaths) {
        _itemPaths = itemPaths;
    }

    public Set<String> getRules() {
        return _rules;
    }

    public void setRules(Set<String> rules) {
        _rules = rules;
    }

    public Set<String> getScriptFilesPaths() {
        return _scriptFilesPaths;
    }

    public void setScriptFilesPaths(Set<String> _coreFilesPaths) {
        this._scriptFilesPaths = _coreFilesPaths;
    }

    public Set<String> getAddonsRulesPaths() {
        return _addonsRulesPaths;
    }

    public void setAddonsRulesPaths(Set<String> _addonsFilesPaths) {
        this._addonsRulesPaths = _addonsFilesPaths;
    }

    /**
     * Exact, case-sensitive match against the selected keys, such as CLASSES or STATUS.
     */
    boolean isRuleSelected(String key) {
        return _rules.contains(key);
    }

    boolean areRulesEmpty() {
        return _rules.isEmpty();
    }

    /**
     * Builds a fresh insertion-ordered map on each call, so iteration yields the keys in KEYS
     * order: "Classes" -> "classes.txt" first and "Status" -> "status.zip" last. Callers may
     * change the result without affecting the constants.
     */
    public static Map<String, String> generateRulesMapping() {
        Map<String, String> mapping = new LinkedHashMap<>();
        for (int i = 0; i < KEYS.length; i++) {
            mapping.put(KEYS[i], RULES_FILENAMES[i]);
        }
        return mapping;
    }

    public ProductTeaserModel getTeaser() {
        return _teaser;
    }

    public void setTeaser(ProductTeaserModel teaser) {
        this._teaser = teaser;
    }

    /**
     * Derives the product ID from the handle's ID through DownloadedProduct; it needs a non-null
     * handle.
     */
    public Integer peekProductID() {
        return DownloadedProduct.peekID(_handle.getId());
    }

    @Override
    public String toString() {
        return _handle.toString();
    }

    public static final String ARCHIVE_KEY = "blueprint.dat";
}
