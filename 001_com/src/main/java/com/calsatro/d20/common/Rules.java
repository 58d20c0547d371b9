/*
 * Holds the process-wide choice of game rules: a rules class, either the built-in default or one
 * supplied by a rules plugin, plus the game system name. Plugins are found among hot-loaded add-on
 * jars, some of them decrypted first. Other code reads constants and calls methods of that class
 * or its nested classes by dotted path through reflection. setRules picks the class and updates
 * the game and preferences, and the list of system names is cached and rebuilt on demand.
 */
package com.calsatro.d20.common;

import com.ralvavia.plugin.api.rules.RulesPlugin;
import com.ralvavia.temp_extraction.plugin.feature.service.library.feature.LibraryCommonDataBuilder;
import com.calsatro.common.plugin.Factory;
import com.calsatro.common.plugin.HotFactoryLocator;
import com.calsatro.d20.common.options.D20PreferencesModel;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.JudgeFolderManager;
import com.calsatro.util.CryptUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Rules<P extends D20PreferencesModel> {
	/**
	 * Volatile so getInstance can check it without locking and still see a fully built object.
	 */
	private static volatile Rules instance;

	public static final String DEFAULT = "Default";
	public String getSYSTEM() {
		return SYSTEM;
	}
	public void setSYSTEM(String SYSTEM) {
		this.SYSTEM = SYSTEM;
	}
	public String SYSTEM = null;


	public Class rulesClass;
	public static final String PATHBASE ="com.calsatro.d20.common.";
	private static final String DEFAULT_RULES="com.calsatro.d20.common.D20Rules";
	public List<String> loadedGamesystems;


	private AbstractApp abstractApp;

	public AbstractApp getAbstractApp() {
		return abstractApp;
	}

	public void setAbstractApp(AbstractApp abstractApp) {
		this.abstractApp = abstractApp;
	}

	//Classes for methods invoked via reflection
	public Class[] noparams = new Class[0];
	public Class[] paramString = new Class[1];
	public Class[] paramInt = new Class[1];

	public static final byte NONE = -127;

	/**
	 * SYSTEM is always null at this point, so construction always selects the default rules class.
	 */
	private Rules()
	{
		this.paramString[0] = String.class;
		this.paramInt[0] = int.class;
		loadedGamesystems = new ArrayList<>();
		if(null==SYSTEM)
			 setRules(null,null);
	}


	/**
	 * Double-checked locking: the lock is taken only while no instance exists, and the field is
	 * read again inside it so only one Rules is created.
	 */
	public static Rules getInstance() {
		Rules localInstance = instance;
		if (localInstance == null) {
			synchronized (Rules.class) {
				localInstance = instance;
				if (localInstance == null) {
					instance = localInstance = new Rules();
				}
			}
		}
		return localInstance;
	}

	public void setRules(String rules, AbstractApp app)
	{
		List<RulesPlugin> rulePlugins;
		// Any missing app or name, or the name "Default", falls back to the built-in rules without
		// scanning plugins.
		if(app == null
				|| rules == null
				|| rules.equals(DEFAULT))   {
			setUpDefaultRules();
		}
		else {
			rulePlugins = locateRulesPlugins(app);
			for (RulesPlugin plugin : rulePlugins) {
				// Plugins are matched by game system name; if several match, the last one wins,
				// since the loop does not stop.
				if (plugin.getGameSystemName().equals(rules)) {
					this.rulesClass = plugin.getRulesClass();

					setSYSTEM(plugin.getGameSystemName());
					if (app.accessGame() != null) {
						app.accessGame().setGameSystem(plugin.getGameSystemName());
						if (app instanceof DM) {
							final LibraryCommonDataBuilder builder = new LibraryCommonDataBuilder((DM) app);
							((DM) app).accessGameNative().setFeatureLibraryCommonData(builder.rebuild(app.accessGame().accessFeatureLibraryCommonData()));
						}

					}
				}
			}
			// The fallback runs only when rulesClass is null, so if no plugin matches, the class
			// chosen earlier stays in place.
			if (this.rulesClass == null) {
				setUpDefaultRules();
			}
			app.accessPreferences().loadAddOnPrefsFromRules();
		}
	}

	private void setUpDefaultRules() {
		try {
			// Loaded by name, so a missing class leaves rulesClass and SYSTEM unchanged instead of
			// throwing.
			this.rulesClass = Class.forName(DEFAULT_RULES);
			setSYSTEM(DEFAULT);
		} catch (ClassNotFoundException e) {
			/* this class should exist in our project files always */
		}
	}

	/**
	 * Path forms: "Rules.Inner.FIELD" reads FIELD from the nested class Inner of the current rules
	 * class, and "Rules.FIELD" gives an empty middle part, so no nested class matches and a public
	 * field of the rules class itself is read. Any other first segment loads the class named by
	 * everything before the last dot.
	 */
	public Object getFieldValue(String path) throws Exception
	{
		int lastDot = path.lastIndexOf(".");
		int firstDot= path.indexOf(".");
		String rules = path.substring(0, firstDot);
		Class<?> cls;
		if(rules.equals("Rules"))
		{
			cls = this.rulesClass;
		}
		else
		{	cls = Class.forName(path.substring(0, lastDot));		}
		String className = cls.getName() + path.substring(firstDot, lastDot);
		Class<?> cs[] = cls.getDeclaredClasses();
		Class<?> target=null;

		for(int i=0;i<cs.length;i++)
		{
			String name = cs[i].getCanonicalName();
			if(name.equals(className))
			{
				target =cs[i];
			}

		}
		String fieldName = path.substring(lastDot + 1);

		if(target!=null)
		{

			Field f= target.getDeclaredField(fieldName);
			// The Class object is passed as the receiver, which works for static fields.
			return f.get(target);

		}
		else
		{
			Field f = cls.getField(fieldName);
			return f.get(cls);

		}
	}

	/**
	 * Invokes the first method with the given name in the matching nested class, on a new instance
	 * made through its no-argument constructor. Overloads are not told apart by parameters, and
	 * the result is null when no class or method matches.
	 */
	public synchronized Object invokeMethod(String path, Object... params) throws Exception
	{
		int lastDot = path.lastIndexOf(".");
		int firstDot= path.indexOf(".");
		// The nested class name is always built from the current rules class, whichever prefix the
		// path has.
		String className = this.rulesClass.getName() + path.substring(firstDot, lastDot);
		String methodName = path.substring(lastDot + 1);
		String rules = path.substring(0, firstDot);
		Class<?> cls;
		if(rules.equals("Rules"))
		{
			cls = this.rulesClass;
		}
		else
		{
			cls = Class.forName(path.substring(0, lastDot));
		}
		Class<?> cs[] = cls.getDeclaredClasses();
		Object value=null;
		for(Class<?> c: cs)
		{
			String cname = c.getCanonicalName();
			if(cname.equals(className))
			{
				Method ms[] = c.getDeclaredMethods();

				for(Method m: ms)
				{
					String name = m.getName();
					if(name.equals(methodName))
					{
						Object obj = c.newInstance();
						value = m.invoke(obj, params);
						return value;
					}
				}
			}

		}

		return null;
	}

	public static enum PowerAttack
	{
		Default("Default"),
		NA("N/A"),
		ThreeFive("3.5"),
		Pathfinder("Pathfinder");

		public final String name;

		PowerAttack(String name)
		{
			this.name = name;
		}

		@Override
		public String toString()
		{
			return name;
		}
	}


	//**********
	//load logic
	public List<String> getAvailableGameSystems(AbstractApp source)
	{
		// A list with zero or one entry is rescanned: after a first call with no plugins it holds
		// only "Default", so the next call scans again and appends any plugins found.
		if(this.loadedGamesystems.isEmpty() || this.loadedGamesystems.size() == 1)
		{
			List<RulesPlugin> rulesPlugins = locateRulesPlugins(source);
			for (RulesPlugin rulesPlugin : rulesPlugins) {
				this.loadedGamesystems.add(rulesPlugin.getGameSystemName());
			}

			//Ensure the default is always listed
			if(!this.loadedGamesystems.contains(DEFAULT)) {
				this.loadedGamesystems.add(DEFAULT);
			}

		}
		return this.loadedGamesystems;
	}

	// ----------
	// Private Helpers
	private List<RulesPlugin> locateRulesPlugins(AbstractApp app) {
		// Jars are looked up under "judge/addon/rules/"; decrypted jars are injected before the
		// scan so it sees them too.
		HotFactoryLocator<RulesPlugin> r = new HotFactoryLocator<RulesPlugin>("judge/addon/rules/");

		// Decryption failures are ignored, and only plain jars on disk are then available.
		try {
			this.decryptAndInjectAddonRules(app, r);
		} catch (Exception e) {
			// filter out these problems, no addons available
		}

		r.scanForJarChanges();

		List<RulesPlugin> rules = new ArrayList<RulesPlugin>();
		for (Factory<RulesPlugin> fac : r.getFactories()) {
			rules.addAll(fac.getPlugins());
		}

		return rules;
	}

	private void decryptAndInjectAddonRules(AbstractApp app, HotFactoryLocator locator) throws Exception {
		final List<File> filesEncrypted = JudgeFolderManager.locateEncryptedFilesByCategory("rules");

		for(File jar: filesEncrypted) {
			// Each encrypted "rules" file is decrypted with the app's key and registered under its
			// file name, replacing an earlier injection of the same name.
			byte[] jarBytes = CryptUtil.decrypt(jar, app.getCryptPacket().getKey());
			locator.injectOrReplaceJarBytes(jar.getName(), jarBytes);
		}
	}

	public List<String> rescanGamesystems(AbstractApp source) {
		// Clearing first forces getAvailableGameSystems to scan again.
		loadedGamesystems.clear();
		return getAvailableGameSystems(source);
	}
}
