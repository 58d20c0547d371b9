package com.calsatro.d20.common;

import com.calsatro.d20.common.options.D20PreferencesModel;
import com.sengent.common.logging.LoggingManager;

import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

/**
 * The app's sound effects, each known by a number (10 dice, 18 chat, 30 map ping...) and played
 * from the resource "/sound/<number>.wav" when the sound is on. A number without a file stays
 * silent.
 */
public class D20Sound {
	private final AbstractApp<?> _app;
	/** Null until the user switches the sound: the preference decides. */
	private Boolean _on;
	/**
	 * Sound numbers whose file was not found. They are never looked up again and the set is never
	 * cleared.
	 */
	private final Set<Byte> _missing = new HashSet<>();

	public D20Sound(AbstractApp<?> app) {
		_app = app;
	}

	/**
	 * The system beep, for input the app refuses.
	 */
	public static void beep() {
		Toolkit.getDefaultToolkit().beep();
	}

	public void setOn(boolean on) {
		_on = on;
	}

	public boolean isOn() {
		// A switch by the user overrides the preference. With no preferences at all, the sound is
		// on.
		if (null != _on)
			return _on;
		return null == _app.accessPreferences() || _app.accessPreferences().accessBoolean(D20PreferencesModel.KEY_SOUND_ON);
	}

	public void play(byte soundID) {
		// Silent while off, or once the file for this number is known to be missing.
		if (!isOn() || _missing.contains(soundID))
			return;
		InputStream in = D20Sound.class.getResourceAsStream("/sound/" + soundID + ".wav");
		if (null == in) {
			_missing.add(soundID);
			LoggingManager.debug(D20Sound.class, "No sound file for " + soundID);
			return;
		}
		try {
			// Buffered because AudioSystem needs a stream that supports mark and reset to detect
			// the format.
			AudioInputStream audio = AudioSystem.getAudioInputStream(new BufferedInputStream(in));
			Clip clip = AudioSystem.getClip();
			// Each play opens its own clip. The listener closes it when it stops, so finished
			// clips do not pile up.
			clip.addLineListener(event -> {
				if (event.getType() == LineEvent.Type.STOP)
					clip.close();
			});
			clip.open(audio);
			clip.start();
		} catch (Exception e) {
			LoggingManager.warn(D20Sound.class, "Failed to play sound " + soundID, e);
		}
	}
}
