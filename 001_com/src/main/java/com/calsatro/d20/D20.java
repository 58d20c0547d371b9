/*
 * Starts the desktop application and holds its shared constants. main calls init, which turns on
 * error-capture logging, sets up log4j, logs version and system details, registers XML aliases and
 * the look and feel, and reads an optional launch file named on the command line into system
 * properties. It then sets Java2D and text rendering properties, builds the live frame and makes
 * it visible through SwingSafe.runWait. If init throws, a SilentInitException is only logged,
 * while any other throwable is also shown in an error dialog. In both cases the app exits with -1
 * through doExit, which stops error capture before the JVM ends.
 */
package com.calsatro.d20;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.sengent.common.ObjectLibrary;
import com.calsatro.common.threading.SafeRunnable;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.geometry.Knot;
import com.calsatro.d20.common.geometry.Light;
import com.calsatro.d20.common.geometry.Polygon;
import com.calsatro.d20.common.geometry.Segment;
import com.calsatro.d20.common.live.LiveFrameWRP;
import com.calsatro.d20.common.mac.MacHandler;
import com.calsatro.d20.common.util.XML;
import com.calsatro.lf.SwingSafe;
import com.calsatro.util.ErrCaptureStream;
import com.sengent.common.control.exception.InitializationException;
import com.sengent.common.logging.LoggingManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.log4j.Logger;

public final class D20 
{
	private static final Logger lg = Logger.getLogger(D20.class);
	
	public static final String PRODUCT_NAME = "D20PRO";
	public static final String PRODUCT_NAME_MARKETPLACE = PRODUCT_NAME + " Marketplace";
	/**
	 * Not final, and logged by init at startup.
	 */
	public static String VERSION = "3.7.1";
	
	public static boolean VERSION_IS_BETA = false;
	
	public static final String TRIAL_HANDSHAKE = "TrialSuccessTS";
	
	public static final String TRIAL_HANDSHAKE2 = "TrialSuccessTS2";
	
	public static final String TRIAL_HANDSHAKE3 = "TrialSuccessTS3";
	
	public static final String SUPPORT_EMAIL = "contact@vendor.example";
	
	private static final String LOG4J_FILENAME = "log4j.prp";
	
	public static final String COMMENT = "#";
	
	/**
	 * Uses the properties file in the resource directory when one exists. Otherwise logging falls
	 * back to standard output.
	 */
	public static void initLog4J()
	{
		File log4jFile = new File(D20LF.Pth.res()+LOG4J_FILENAME);
		if(log4jFile.isFile())
		{
			LoggingManager.initLog4jImpl(log4jFile.getAbsolutePath(), true, 15);
			lg.debug("Logging initialized.");
		}
		else
		{
			// no logging property file, fall back to standard out
			LoggingManager.initSysOutImpl(50000);
			lg.warn("No logging property file found, defaulting to logging only FATAL events.");
		}
	}

	/**
	 * Gives the four geometry classes simple aliases and gives Point2D.Double and the two enum
	 * types explicit names for XML. init calls this before the launch file is read and before the
	 * frame is built.
	 */
	private static void initXstream() 
	{
		Class<?>[] base = new Class<?>[] {Polygon.class, Knot.class, Segment.class, Light.class};
		XML.simpleAlias(base);
		XML.alias("Point2D", Point2D.Double.class);
		XML.alias("PolygonType", Polygon.Types.class);
		XML.alias("EdgeType", Segment.EdgeType.class);
		XML.alias("FeatureEffect", FeatureEffect.class);
	}
	
	private D20()
	{
		// static members only
	}
	
    /**
     * Order matters here. Logging is set up before the first log call. The launch file is
     * processed before the live frame is built, so the system properties it sets already exist
     * when the frame is created.
     */
    private static void init(String[] args) throws InitializationException
    {
        ErrCaptureStream.registerErrorCaptureLogging();

    	initLog4J();
    	
		lg.info("D20PRO version: "+VERSION);

		lg.info("Java version: "+System.getProperty("java.version", "?"));
		
		lg.info("Operating System: "+System.getProperty("os.name")+" (" + System.getProperty("os.version") + ')');
		
		// Puts every system property on its own line, and logs the result only at debug level.
		String VI="System Properties:"+"\n"+ObjectLibrary.formatCollection(System.getProperties().entrySet(), "\n");
		lg.debug(VI);

		initXstream();
		
		LAF.initLookAndFeel();
		
		String launchFile = extractLaunchFile(args);
			
		lg.debug("Launch file: " + launchFile);
		
		if(null != launchFile)
			processLaunchFile(launchFile);
		
		// Turns off the Direct3D pipeline, turns on the OpenGL pipeline and enables antialiased
		// text. All of this happens before the live frame is created.
		System.setProperty("sun.java2d.d3d", "False");
		System.setProperty("sun.java2d.opengl", "True");
		System.setProperty("awt.useSystemAAFontSettings", "on");
		System.setProperty("swing.aatext", "true");
		
		JFrame liveFrame = new LiveFrameWRP().buildFrame();
		liveFrame.setIconImages(LAF.Icons.frame());
		// Passing null centres the frame on the screen.
		liveFrame.setLocationRelativeTo(null);
        MacHandler.initialize(new MacHandler.LiveAppAdapter(liveFrame));
        
        SwingSafe.runWait(new SafeRunnable("init")
        {
        	@Override
        	protected void safeRun() 
        	{
        		liveFrame.setVisible(true);
        	}
        });
    }

    /**
     * Builds a black undecorated window with the version label at the top, the product image in
     * the middle and "Loading..." at the bottom, inside a raised bevel border. The window is
     * centred and shown before it is returned, so callers get a frame that is already visible.
     */
    public static JFrame buildAndShowSplashWindow()
	{
		JLabel loading = D20LF.L.labelCommon("Loading...", 12);
		loading.setForeground(D20LF.C.onBlack());
		
		JPanel area = LAF.Area.color(Color.BLACK);
		area.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		area.add(D20LF.L.version(), BorderLayout.NORTH);
		area.add(new JLabel(new ImageIcon(LAF.Icons.product())), BorderLayout.CENTER);
		area.add(loading, BorderLayout.SOUTH);
		
		JPanel wrap = new JPanel(new BorderLayout());
		wrap.add(area, BorderLayout.CENTER);
		wrap.setBorder(BorderFactory.createRaisedBevelBorder());
		
		JFrame splash = new JFrame("D20PRO");
		splash.setIconImages(LAF.Icons.frame());
		splash.setUndecorated(true);
		splash.getContentPane().add(wrap);
		splash.pack();
		splash.setLocationRelativeTo(null);
		splash.setVisible(true);
		return splash;
	}
	
    /**
     * main treats this type as an expected failure. It logs a warning and shows no dialog, but
     * still exits with -1.
     */
    public static class SilentInitException extends InitializationException
    {
        public SilentInitException(String message) {
            super(message);
        }

        public SilentInitException(String message, Throwable throwable) {
            super(message, throwable);
        }
    }

    /**
     * A new splash window is built here only to act as the dialog's parent. The dialog is then
     * centred by hand. For example, on a 1920x1080 screen a 400x200 dialog is placed at (760,
     * 440). Dialogs from JOptionPane.createDialog are modal, so setVisible blocks until the user
     * closes it, and only then does main exit.
     */
    private static void showSimpleDialog(String message, String title) {
        Container parent = buildAndShowSplashWindow();
        final JOptionPane pane = new JOptionPane(message, JOptionPane.ERROR_MESSAGE);
        JDialog dlg = pane.createDialog(parent, title);

        //center the dialog
        try {
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension s = dlg.getSize();
            dlg.setLocation((d.width / 2) - (s.width / 2), (d.height / 2) - (s.height / 2));
        }
        catch(Exception ex) { ex.printStackTrace(); }
        
        dlg.setVisible(true);
    }

	public static final void main(String[] args)
	{
        // Becomes true only when init returns normally. Any throwable leaves it false.
        boolean success = false;
        try {
            init(args);
            success = true;
        }
        catch (SilentInitException sie) {
            lg.warn("Failed to initialize", sie);
        }
		catch (Throwable throwable) {
            lg.fatal("Unexpected throwable initializing app", throwable);
            String errorMessage = "Failed to initialize."+ "\n" + ObjectLibrary.buildCollapsedExceptionMessage(throwable);
            showSimpleDialog(errorMessage, "Error");
        }

        // Exits only on failure. On success main returns and the shown frame keeps the app
        // running.
        if(!success) {
            doExit(-1);
        }
	}

	/**
	 * Joins the arguments with single spaces and returns the trimmed text after the first
	 * occurrence of the executable-name flag. The flag includes a trailing space. For example, the
	 * args "C:\app\<flag>" and "game.xml" join so that "game.xml" is left after the flag. It
	 * returns null when there are no args, when the flag is missing, or when nothing follows it. A
	 * flag given as the last argument has no trailing space once joined, so it does not match.
	 */
	private static String extractLaunchFile(String[] args)
	{
		if(0 == args.length)
		{
			lg.debug("No command line args");
			return null;
		}
		
		String aggregateArgs = ObjectLibrary.formatArray(args, " ");
		
		lg.debug("Command line args: " + aggregateArgs);
		
		String flag = "D20PRO.exe ";
		int index = aggregateArgs.indexOf(flag);
		if ( index >= 0 ) {
			String file = aggregateArgs.substring( index + flag.length() ).trim();
			if ( !file.isEmpty() ) {
				return file;
			}
		}
		
		return null;
	}
	
	/**
	 * Element names read from the launch file's XML.
	 */
	public static class LaunchKey {
		public static final String ALIAS = "alias";
		public static final String IP = "IP";
		public static final String PASSWORD = "password";
		public static final String PORT = "port";
		public static final String HTTP_PORT = "http_port";
	}
	
	/**
	 * Reads five values from the XML file and logs them, printing the password only as a mask.
	 * Properties are set only when all five are present; if any one is missing, nothing is set. A
	 * parse failure is logged, and startup carries on without these properties.
	 */
	private static void processLaunchFile(String filename)
	{
		try {
			XMLConfiguration config = new XMLConfiguration(filename);
			String alias = config.getString(LaunchKey.ALIAS);
			String IP = config.getString(LaunchKey.IP);
			String password = config.getString(LaunchKey.PASSWORD);
			String port = config.getString(LaunchKey.PORT);
			String http_port = config.getString(LaunchKey.HTTP_PORT);

			lg.info("alias: " + alias);
			lg.info("IP: " + IP);
			lg.info("password: " + (null == password ? null : "****"));
			lg.info("port: " + port);
			lg.info("http port: " + http_port);

			if(null == alias)
				return;
			if(null == IP)
				return;
			if(null == password)
				return;
			if(null == port)
				return;
			if(null == http_port)
				return;
			
			System.setProperty("d20Pro.alias", alias);
			System.setProperty("d20Pro.IP", IP);
			System.setProperty("d20Pro.port", port);
			System.setProperty("d20Pro.password", password);
			System.setProperty("d20Pro.http_port", http_port);
			// These two extra flags are set only together with a complete set of connection
			// values.
			System.setProperty("App", "PC");
			System.setProperty("Autologon", "true");
		} catch (ConfigurationException ce) {
			lg.warn("Failed to parse XML", ce);
		}
	}
	
	public static final String GUEST_LICENSE_NAME = "Guest";
	
	/**
	 * File-name extensions, written without a leading dot.
	 */
	public interface FileExtension 
	{
		String CTR = "d20_ctr";
		String MAP = "d20_map";
		String HANDOUT = "d20_handout";
		String PLUGIN = "d20_plugin";
		String MARKER = "markers";
		String STATUS = "status";
		String FEATURE = "d20_feature";
		String POOL = "d20_pool";
		String FEATURE_TRIGGER = "d20_trigger";
		String SCRIPT = "d20_script";
	}
	
	public interface ExitCode 
	{
		int NORMAL = 0;
		
		int CANT_APP_INIT = -3;
		
		int READ_ONLY_FILESYSTEM = -7;
	}
	
	/**
	 * The username is lower-cased, so "Bob" resolves to key_bob.dat in the licenses directory. A
	 * null username throws a NullPointerException.
	 */
	public static File getDLCKeyFile(String username) {
		String name = "key_"+username.toLowerCase()+".dat";
		return new File(D20LF.Pth.licenses(), name);
	}
	
	public static File getUserDir() {
		// A relative path, resolved against the process's working directory.
		return new File("user");
	}

	/**
	 * Exit the D20 app, shutting down error capture logging first.
	 */
	public static void doExit( int exitCode )
	{
		// System.exit does not return, so error capture has to be shut down first.
		ErrCaptureStream.shutdownErrorCaptureLogging();
		System.exit( exitCode );
	}

	public static boolean isOfflineMode()
	{
		// Boolean.getBoolean is true only when the system property "DevOff" equals "true",
		// ignoring case. If it is absent, the result is false.
		return Boolean.getBoolean("DevOff");
	}
}
