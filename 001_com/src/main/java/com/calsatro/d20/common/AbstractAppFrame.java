/*
 * Builds the app's top-level window around one content component and keeps its placement across
 * runs in a properties file. The constructor routes window closing to the exit listener instead of
 * disposing the window, installs the content, then tries restoreConfig. Only if that fails does it
 * size the window from the screen share. ensureConfigSaved writes the same five keys that
 * restoreConfig reads, so the two must stay in step.
 */
package com.calsatro.d20.common;

import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.window.UserExitListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * The app's main window. Closing it asks the app to exit; its bounds are remembered in the
 * campaign's frame file. Without a remembered size it takes the given share of the screen,
 * centred.
 */
public class AbstractAppFrame extends JFrame
{
	/**
	 * Keys shared by restoreConfig and ensureConfigSaved. Renaming one makes earlier saved files
	 * unreadable, and the window then falls back to the screen-share size.
	 */
	private static final String KEY_X = "x", KEY_Y = "y", KEY_W = "width", KEY_H = "height", KEY_MAXIMIZED = "maximized";

	private final File _configFile;

	public AbstractAppFrame(String title, JComponent content, File configFile, final UserExitListener exitListener, float screenShare)
	{
		super(title);
		_configFile = configFile;

		// The frame never closes itself: windowClosing only asks the listener, which decides
		// whether the app exits.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent we)
			{
				exitListener.attemptExit();
			}
		});

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(content, BorderLayout.CENTER);

		if (!restoreConfig())
		{
			Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
			// The share is a fraction of the usable screen area. For example, 0.8 of a 1920x1040
			// area gives 1536x832, placed 192 and 104 pixels in from the area's corner.
			Dimension size = new Dimension((int) (screen.width * screenShare), (int) (screen.height * screenShare));
			setBounds(screen.x + (screen.width - size.width) / 2, screen.y + (screen.height - size.height) / 2, size.width, size.height);
		}
	}

	private boolean restoreConfig()
	{
		// A missing file returns false, so the constructor uses the screen-share size.
		if (!_configFile.isFile())
			return false;
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(_configFile))
		{
			props.load(in);
			// A missing key makes parseInt throw NumberFormatException, which is caught below as a
			// RuntimeException. All four arguments are parsed before setBounds runs, so a partial
			// file changes nothing and falls back to the default size.
			setBounds(Integer.parseInt(props.getProperty(KEY_X)), Integer.parseInt(props.getProperty(KEY_Y)),
					Integer.parseInt(props.getProperty(KEY_W)), Integer.parseInt(props.getProperty(KEY_H)));
			if (Boolean.parseBoolean(props.getProperty(KEY_MAXIMIZED)))
				setExtendedState(getExtendedState() | MAXIMIZED_BOTH);
			return true;
		}
		catch (IOException | RuntimeException e)
		{
			LoggingManager.warn(AbstractAppFrame.class, "Failed to read frame config: " + _configFile.getAbsolutePath(), e);
			return false;
		}
	}

	/**
	 * Writes the frame's bounds now, so they survive the exit that follows.
	 */
	public void ensureConfigSaved()
	{
		// The maximized flag is stored apart from the bounds, which are read as they stand at the
		// time of the call.
		boolean maximized = (getExtendedState() & MAXIMIZED_BOTH) == MAXIMIZED_BOTH;
		Rectangle bounds = getBounds();
		Properties props = new Properties();
		props.setProperty(KEY_X, Integer.toString(bounds.x));
		props.setProperty(KEY_Y, Integer.toString(bounds.y));
		props.setProperty(KEY_W, Integer.toString(bounds.width));
		props.setProperty(KEY_H, Integer.toString(bounds.height));
		props.setProperty(KEY_MAXIMIZED, Boolean.toString(maximized));
		// Overwrites the whole file. A write failure is only logged and is not thrown to the
		// caller.
		try (OutputStream out = new FileOutputStream(_configFile))
		{
			props.store(out, "D20PRO frame");
		}
		catch (IOException ioe)
		{
			LoggingManager.warn(AbstractAppFrame.class, "Failed to save frame config: " + _configFile.getAbsolutePath(), ioe);
		}
	}
}
