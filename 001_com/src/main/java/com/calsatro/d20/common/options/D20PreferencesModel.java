/*
 * Keeps every application preference in one map keyed by string, so any value type can be stored
 * and the typed accessors cast on the way out. An instance initializer writes the defaults before
 * the constructor body runs, then add-on switches are pulled from the Rules singleton by
 * string-named lookups. The accessors for units, fast skills and the image shaper recreate and
 * store a default object when their entry is null. Callers therefore get a usable object even
 * after an incomplete load.
 */
package com.calsatro.d20.common.options;

import com.ralvavia.common.hyperlink.HyperlinkTriggerMode;
import com.calsatro.d20.common.Rules;
import com.calsatro.res.RESImageShaper;
import com.sengent.common.logging.LoggingManager;

import java.util.HashMap;
import java.util.Map;

public class D20PreferencesModel {

    public static final String KEY_GAME_SYSTEM = "gameSystem";
    public static final String KEY_FULL_SCREEN = "fullScreen";
    public static final String KEY_SOUND_ON = "soundOn";
    public static final String KEY_SHOW_ID_ON = "imageIDOn";
    public static final String KEY_AUTOSCROLL = "autoscroll";
    public static final String KEY_MOUSEZOOM = "mousezoom";
    public static final String KEY_ALLOW_HINTS = "allowHints";
    public static final String KEY_CONFIRM_EXIT = "confirmExit";
    public static final String KEY_OPAQUE_GUMP = "opaqueGump";
    public static final String KEY_SHOW_CREATURE_BORDER = "showCreatureBorder";
    public static final String KEY_SHOW_GENERAL_ADVANCED = "showGeneralAdvanced";
    public static final String KEY_SHOW_GAME_TIME = "showGameTime";
    public static final String KEY_DECLARE_ATTACKS_ONE_CLICK = "declareAttacksOneClick";
    public static final String KEY_SHOW_CREATURE_MENU_BUTTON = "showCreatureMenuButton";
    public static final String KEY_SHOW_TOOLTIP = "showTooltips";
    public static final String KEY_MAX_IMAGE_DIM = "maxImgDim";
    public static final String KEY_ALT_SOUND = "altSound";
    public static final String KEY_TRIGGER_HYPERLINK = "triggerHyperlink";
    public static final String KEY_PROMPT_GUMP_CLOSE = "promptGumpClose";
    public static final String KEY_NATIVE = "nativeFileChooser";
    public static final String KEY_UNITS = "units";
    public static final String KEY_FAST_SKILLS = "fastSkills";
    public static final String KEY_USE_FLAT_AC = "useFlatAC";
    public static final String KEY_USE_TOUCH_AC = "useTouchAC";

    public static final String DICE_DIR = "diceDir";
    
    public static final String KEY_USE_INSPIRATION = "useInspiration";
    public static final String KEY_USE_DEATH_SAVES = "useDeathSaves";

    public static final String KEY_RULES_ADDON = "addOnRules";

    public static final String KEY_USE_PUBNUB = "usePubNub";

    public static final String KEY_PAIZO_TOKEN = "paizoAuthorization";

    /**
     * Switch keys hold Booleans, and the other keys hold model objects or strings; nothing checks
     * that a key holds the type its accessor expects.
     */
    private final HashMap<String, Object> _preferences = new HashMap<String, Object>();
    
    public D20PreferencesModel() {
    }
    
    {
        assignBoolean(KEY_FULL_SCREEN, false);
        assignBoolean(KEY_SOUND_ON, true);
        assignBoolean(KEY_SHOW_ID_ON, false);
        assignBoolean(KEY_AUTOSCROLL, false);
        assignBoolean(KEY_MOUSEZOOM, true);
        assignBoolean(KEY_ALLOW_HINTS, true);
        assignBoolean(KEY_NATIVE, false);
        assignBoolean(KEY_CONFIRM_EXIT, true);
        assignBoolean(KEY_OPAQUE_GUMP, false);
        assignBoolean(KEY_SHOW_CREATURE_BORDER, true);
        assignBoolean(KEY_SHOW_GENERAL_ADVANCED, false);
        assignBoolean(KEY_SHOW_GAME_TIME, true);
        assignBoolean(KEY_DECLARE_ATTACKS_ONE_CLICK, true);
        assignBoolean(KEY_SHOW_CREATURE_MENU_BUTTON, true);
        assignBoolean(KEY_SHOW_TOOLTIP, true);
        assignBoolean(KEY_ALT_SOUND, false);
        assignBoolean(KEY_PROMPT_GUMP_CLOSE, true);
        assignBoolean(KEY_USE_PUBNUB, false);
        
        assignObject(KEY_UNITS, new D20PreferenceModel_Units());
        assignObject(KEY_FAST_SKILLS, new D20PreferenceModel_FastSkills());
        assignObject(KEY_PAIZO_TOKEN, "");
        try {
            // If the Rules call throws, the key is still stored, mapped to null, so containsKey
            // reports it as present.
            assignObject(KEY_RULES_ADDON, Rules.getInstance().invokeMethod("Rules.D20PreferencesModel_AddOn.accessPrefs"));
        } catch (Exception e) {
            assignObject(KEY_RULES_ADDON, null);
        }
        assignObject(KEY_MAX_IMAGE_DIM, new RESImageShaper());
        assignObject(KEY_TRIGGER_HYPERLINK, HyperlinkTriggerMode.LocalAndRemote);

        assignBoolean(KEY_USE_INSPIRATION, false);
        assignBoolean(KEY_USE_DEATH_SAVES, false);

        assignBoolean(KEY_USE_FLAT_AC, true);
        assignBoolean(KEY_USE_TOUCH_AC, true);

        assignObject(KEY_GAME_SYSTEM, "Default");

        // Runs last, so add-on switches supplied by Rules overwrite any default above that shares
        // a key.
        loadAddOnPrefsFromRules();
    }
    
    public void loadAddOnPrefsFromRules() {
        // Any failure, such as a null map, a null value or a non-Boolean value, stops the copy
        // without reporting it; entries copied before the failure stay in the map.
        try {
            String SYSTEM = (String) Rules.getInstance().invokeMethod("Rules.GameSystem.getSystem()");
            Map<String, Object> ADDONS = (Map) Rules.getInstance().getFieldValue("Rules.Prefs.ADDON");
            for (Map.Entry<String, Object> entry : ADDONS.entrySet()) {
                assignBoolean(entry.getKey(), (Boolean) entry.getValue());
            }
        } catch(Exception e) {
        }
    }

    public final void assignObject(String key, Object value) {
        _preferences.put(key, value);
    }
    
    public final Object accessObject(String key) {
        return _preferences.get(key);
    }

    public final boolean accessBoolean(String key) {
        // An unknown key reads as false, but a key present with a null or non-Boolean value throws
        // on the cast or the unboxing.
        if (!_preferences.containsKey(key))
            return false;
        return ((Boolean) _preferences.get(key)).booleanValue();
    }

    public final void assignBoolean(String key, boolean value) {
        _preferences.put(key, new Boolean(value));
    }
    
    public final String accessGameSystem() {
        String gs = (String) accessObject(KEY_GAME_SYSTEM);
        // A null game system is repaired to Default and stored, and every call also passes the
        // value to Rules.setSYSTEM.
        if (null == gs) {
            LoggingManager.warn(D20PreferencesModel.class, "GameSystem was null");
            gs = "Default";
            assignObject(KEY_GAME_SYSTEM, gs);
        }

        Rules.getInstance().setSYSTEM(gs);
        return gs;
    }
    
    public final D20PreferenceModel_Units accessUnits() {
        D20PreferenceModel_Units units = (D20PreferenceModel_Units) accessObject(KEY_UNITS);
        // Same self-repair as the game system: a missing entry is replaced by a fresh default
        // object that later calls will share.
        if (null == units) {
            LoggingManager.warn(D20PreferencesModel.class, "D20PreferenceModel_Units was null");
            units = new D20PreferenceModel_Units();
            assignObject(KEY_UNITS, units);
        }
        return units;
    }

    public final D20PreferenceModel_FastSkills accessFastSkills() {
        D20PreferenceModel_FastSkills fastSkills = (D20PreferenceModel_FastSkills) accessObject(KEY_FAST_SKILLS);
        if (null == fastSkills) {
            LoggingManager.warn(D20PreferencesModel.class, "D20PreferenceModel_FastSkills was null");
            fastSkills = new D20PreferenceModel_FastSkills();
            assignObject(KEY_FAST_SKILLS, fastSkills);
        }
        return fastSkills;
    }
    
    public final RESImageShaper peekImageShaper() {
        RESImageShaper shaper = (RESImageShaper) accessObject(KEY_MAX_IMAGE_DIM);
        if (null == shaper) {
            LoggingManager.warn(D20PreferencesModel.class, "RESImageShaper was null");
            shaper = new RESImageShaper();
            assignObject(KEY_MAX_IMAGE_DIM, shaper);
        }
        return shaper;
    }

    @Deprecated
    public final HashMap<String, Object> getPrefs() {
        return _preferences;
    }

    @Deprecated
    public final void setPrefs(HashMap<String, Object> options) {
        for (Map.Entry<String, Object> entry : options.entrySet()) {
            _preferences.put(entry.getKey(), entry.getValue());
        }
    }
}
