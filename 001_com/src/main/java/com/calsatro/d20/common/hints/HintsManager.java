package com.calsatro.d20.common.hints;

import com.sengent.common.logging.LoggingManager;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import java.awt.BorderLayout;

/**
 * Shows hints of one category ("Context": hints tied to what the user just did; "Random": tips of
 * the day), read from the resource "/hints/<category>.properties" (key = text). A hint the user
 * asks not to see again is remembered in "user/hints_<category>.txt".
 */
public class HintsManager {
	private static final Random RANDOM = new Random();

	private Component _anchor;
	private final String _category;
	private final Properties _hints = new Properties();
	/**
	 * Keeps insertion order, so the file keeps its order when rewritten.
	 */
	private final Set<String> _suppressed = new LinkedHashSet<>();

	public HintsManager(Component anchor, String category) {
		_anchor = anchor;
		_category = category;
		try (InputStream in = HintsManager.class.getResourceAsStream("/hints/" + category + ".properties")) {
			// A missing resource leaves no hints, and every trigger then shows nothing.
			if (null != in)
				_hints.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException ioe) {
			LoggingManager.warn(HintsManager.class, "Failed to read the " + category + " hints", ioe);
		}
		File file = accessSuppressionFile();
		if (file.isFile()) {
			try {
				// One suppressed key per line.
				_suppressed.addAll(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
			} catch (IOException ioe) {
				LoggingManager.warn(HintsManager.class, "Failed to read " + file, ioe);
			}
		}
	}

	/**
	 * The component hints show over when the caller names none.
	 */
	public void assignAnchor(Component anchor) {
		_anchor = anchor;
	}

	private File accessSuppressionFile() {
		// Relative to the working directory.
		return new File("user", "hints_" + _category + ".txt");
	}

	private void saveSuppression() {
		File file = accessSuppressionFile();
		file.getParentFile().mkdirs();
		try {
			// The whole set is rewritten every time.
			Files.write(file.toPath(), _suppressed, StandardCharsets.UTF_8);
		} catch (IOException ioe) {
			LoggingManager.warn(HintsManager.class, "Failed to save " + file, ioe);
		}
	}

	/**
	 * Shows the hint of the key, unless there is none or the user turned it off.
	 */
	public void triggerHint(String key, Component anchor) {
		String text = _hints.getProperty(key);
		// Unknown and suppressed keys are ignored without a message.
		if (null == text || _suppressed.contains(key))
			return;
		show(key, text, null != anchor ? anchor : _anchor);
	}

	/**
	 * Shows one of the hints the user has not turned off.
	 *
	 * @return true when one was shown, or none is left to show
	 */
	public boolean triggerRandomHint() {
		List<String> keys = new ArrayList<>();
		for (String key : _hints.stringPropertyNames())
			if (!_suppressed.contains(key))
				keys.add(key);
		if (keys.isEmpty())
			return true;
		String key = keys.get(RANDOM.nextInt(keys.size()));
		show(key, _hints.getProperty(key), _anchor);
		return true;
	}

	/**
	 * Shows every hint again.
	 */
	public void resetSuppressionList() {
		_suppressed.clear();
		saveSuppression();
	}

	private void show(String key, String text, Component anchor) {
		// Built on the event thread, so hints may be triggered from any thread. The call returns
		// before the dialog shows.
		SwingUtilities.invokeLater(() -> {
			JPanel panel = new JPanel(new BorderLayout(0, 8));
			// The text goes into the HTML unchanged, so hints may hold markup. The body width
			// wraps the text at 300 pixels.
			panel.add(new JLabel("<html><body style='width:300px'>" + text + "</body></html>"), BorderLayout.CENTER);
			JCheckBox never = new JCheckBox("Don't show this hint again");
			panel.add(never, BorderLayout.SOUTH);
			JOptionPane.showMessageDialog(anchor, panel, "Hint", JOptionPane.INFORMATION_MESSAGE);
			// Saved only when the key was not yet suppressed.
			if (never.isSelected() && _suppressed.add(key))
				saveSuppression();
		});
	}
}
