package com.calsatro.d20.common.lf;

import java.awt.Color;
import java.util.Optional;
import java.util.function.Consumer;

import javax.swing.JColorChooser;
import javax.swing.JComponent;

import com.calsatro.lf.SwingSafe;

/**
 * Opens the Swing colour chooser (on the event thread) and hands the chosen colour, or nothing
 * when cancelled, to the callback.
 */
public final class ColorChooserHijack {

	private ColorChooserHijack() {
	}

	public static void perform(String title, Color initial, Consumer<Optional<Color>> callback, JComponent anchor) {
		// The callback runs inside the same task, and a cancelled dialog's null becomes an empty
		// Optional.
		SwingSafe.runSafe(() -> callback.accept(Optional.ofNullable(JColorChooser.showDialog(anchor, title, initial))));
	}
}
