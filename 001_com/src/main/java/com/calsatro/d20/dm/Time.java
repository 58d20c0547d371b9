/*
 * Keeps the campaign's game clock as a count of seconds, loads it from the campaign's game-time
 * file when built and rewrites that file on every change. Every add, subtract, set and reset
 * method, and the round-advanced callback, ends in updateTimeAndPersist. That method clamps the
 * value, can run per-round creature upkeep, and saves. Only when the time really moved does it
 * also decay effects, refresh the DM view, broadcast the game and log the change. The static
 * helpers split a second count into days, hours, minutes and seconds for the display strings.
 */
package com.calsatro.d20.dm;

import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.GameRoundListener;
import com.calsatro.d20.common.gamelog.GameLogTokenFactory;
import com.calsatro.d20.dm.game.GameModel;
import com.calsatro.common.FileLibrary;
import com.sengent.common.logging.LoggingManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class Time implements GameRoundListener {

	/**
	 * Current game time in whole seconds from the start of day 1; updateTimeAndPersist keeps it
	 * between 0 and Integer.MAX_VALUE.
	 */
	private long _time;
	private final File _persistFile;
	private final DM _dm;

	public Time(DM game) {
		_dm = game;
		_persistFile = game.accessCampaignConcrete().getGameTime();

		// loadState yields 0 for a missing, empty or unreadable file, so only a stored negative
		// number reaches the reset branch, which sees a delta of 0 and just rewrites the file.
		long time = loadState();
		if (time < 0) {
			updateTimeAndPersist(0, false);
		} else {
			_time = time;
		}
	}

	/**
	 * SECOND is the base unit; a ROUND is 6 seconds and a DAY is 86400.
	 */
	public static final long SECOND = 1, ROUND = SECOND * 6, MINUTE = SECOND * 60, HOUR = MINUTE * 60, DAY = HOUR * 24;

	public void addSecond() {
		addSecond(1);
	}

	public void subtractSecond() {
		addSecond(-1);
	}

	public void addSecond(int seconds) {
		addTime(SECOND * seconds, false);
	}

	public void addRound(boolean updateFastHealAndDOT) {
		addRound(1, updateFastHealAndDOT);
	}

	public void subtractRound() {
		addRound(-1, false);
	}

	public void addRound(int rounds, boolean updateFastHealAndDOT) {
		addTime(ROUND * rounds, updateFastHealAndDOT);
	}

	public void addMin() {
		addMin(1);
	}

	public void subtractMin() {
		addMin(-1);
	}

	public void addMin(int minutes) {
		addTime(MINUTE * minutes, true);
	}

	public void addHour() {
		addHour(1);
	}

	public void subtractHour() {
		addHour(-1);
	}

	public void addHour(int hours) {
		addTime(HOUR * hours, true);
	}

	public void addDay() {
		addDay(1);
	}

	public void subtractDay() {
		addDay(-1);
	}

	public void addDay(int days) {
		addTime(DAY * days, true);
	}

	/**
	 * Only the exact period constants are accepted, and this path always runs fast healing and
	 * damage over time, even for ROUND or SECOND; addTime(HOUR, 3) adds 10800 seconds.
	 */
	public void addTime(long period, int count) {
		if (period != DAY && period != HOUR && period != MINUTE && period != ROUND && period != SECOND)
			throw new IllegalArgumentException("Unsupported period: " + period);

		addTime(period * count, true);
	}

	private void addTime(long increment, boolean updateFastHealAndDOT) {
		updateTimeAndPersist(_time + increment, updateFastHealAndDOT);
	}

	public long getRawTime() {
		return _time;
	}

	public void setRawTime(long time) {
		updateTimeAndPersist(time, false);
	}

	public void reset() {
		updateTimeAndPersist(0, false);
	}

	/**
	 * Negative targets become 0, and targets beyond Integer.MAX_VALUE wrap to 0 with a delta of 0,
	 * so that wrap skips decay, view refresh, broadcast and logging.
	 */
	private void updateTimeAndPersist(long time, boolean updateFastHealAndDOT) {
		if (time < 0)
			time = 0;

		long delta = 0;
		if (time > Integer.MAX_VALUE) {
			time = 0;
		} else {
			delta = time - _time;
		}
		_time = time;

		// Whole rounds elapsed, truncated toward zero: a 13-second step gives 2 rounds, a 5-second
		// step gives 0, and going back 7 seconds gives -1.
		int rounds = (int) (delta / ROUND);
		if (updateFastHealAndDOT) {
			GameModel model = _dm.accessGameNative();
			boolean dirty = false;

			// On-stay behaviours run for every active creature before healing and damage; the
			// population is re-announced only if either pass reports a change.
			for (AbstractCreatureInPlay creatureInPlay : _dm.accessGame().getActiveCreatures()) {
				_dm.accessAppliedFeatureBehaviorManager().handleOnStay(creatureInPlay);
			}

			dirty |= model.fastHealAllCreatures(rounds, _dm);
			dirty |= model.damageOverTimeAllCreatures(rounds, _dm);

			if (dirty) {
				model.notifyPopulationChanged();
			}
		}

		// The file is written even when nothing changed; everything below reacts only to a real
		// change.
		persist();
		if (delta != 0) {
			GameModel model = _dm.accessGameNative();
			model.decayAllEffects(rounds);
			_dm.updateDueToTimeChange();
			_dm.accessMainView().accessGameTime().refresh(formatTime());
			_dm.broadcastGame();
			logDelta(delta);
		}
	}

	private void logDelta(long delta) {
		try {
			_dm.addToGameLog(GameLogTokenFactory.gameTimeUpdate(delta));
		} catch (Exception e) {
			LoggingManager.severe(Time.class, "Failed to send time to game log", e);
		}
	}

	@Override
	public void gameRoundAdvanced() {
		addRound(false);
	}

	/**
	 * Parses just the first line as a long; any read or parse failure gives 0.
	 */
	private long loadState() {
		BufferedReader br = null;
		try {
			if (_persistFile.isFile() && _persistFile.length() > 0) {
				br = new BufferedReader(new FileReader(_persistFile));
				String line = br.readLine();
				return Long.parseLong(line);
			}
		} catch (Exception e) {
			return 0;
		} finally {
			if (br != null)
				try {
					br.close();
				} catch (Exception e1) {
				}
		}
		return 0;
	}

	/**
	 * Overwrites the file with the decimal seconds value after creating its folders; a failed
	 * write is not reported and leaves the in-memory time as it is.
	 */
	private void persist() {
		FileWriter w = null;
		try {
			FileLibrary.ensurePathExists(_persistFile);
			w = new FileWriter(_persistFile);
			w.write(String.valueOf(_time));
		} catch (Exception e) {
		} finally {
			if (w != null)
				try {
					w.close();
				} catch (Exception e1) {
				}
		}
	}

	private static long[] div(long time, long period) {
		long div = time / period;
		long mod = time % period;
		return new long[] { div, mod };
	}

	/**
	 * Uses the absolute value, turns leftover seconds into whole rounds and drops zero parts: 3725
	 * seconds is 1 hour, 2 minutes and 5 seconds, giving "1 hour, 2 minutes", while anything under
	 * 6 seconds gives an empty string.
	 */
	public static String formatRawTime(long time) {
		if (time < 0)
			time = -time;

		StringBuilder msg = new StringBuilder();
		long[] rawTime = parseRawTime(time);
		rawTime[3] /= 6;
		String[] labels = { "day", "hour", "minute", "round" };
		for (int i = 0; i < labels.length; i++) {
			if (rawTime[i] <= 0)
				continue;

			if (msg.length() > 0)
				msg.append(", ");

			msg.append(rawTime[i]).append(' ').append(labels[i]);

			if (rawTime[i] > 1)
				msg.append('s');
		}

		return msg.toString();
	}

	/**
	 * Returns days, hours, minutes and seconds in that order, each later part taken from the
	 * previous remainder, so hours stay below 24 and minutes and seconds below 60.
	 */
	private static long[] parseRawTime(long rawTime) {
		long[] dayDiv = div(rawTime, DAY);
		long[] hourDiv = div(dayDiv[1], HOUR);
		long[] minDiv = div(hourDiv[1], MINUTE);
		return new long[] { dayDiv[0], hourDiv[0], minDiv[0], minDiv[1] };
	}

	/**
	 * Clock style with a 1-based day: 90061 seconds is 1 day plus 1 hour, 1 minute and 1 second,
	 * shown as "01:01:01, Day 2".
	 */
	public String formatTime() {
		long[] parsedTime = parseRawTime(_time);

		StringBuffer buf = new StringBuffer(64);

		long hour = parsedTime[1];
		if (hour < 10)
			buf.append("0");
		buf.append(hour);
		buf.append(":");

		long minute = parsedTime[2];
		if (minute < 10)
			buf.append("0");
		buf.append(minute);
		buf.append(":");

		long second = parsedTime[3];
		if (second < 10)
			buf.append("0");
		buf.append(second);

		buf.append(", Day ").append(parsedTime[0] + 1);

		return new String(buf);
	}

	/**
	 * Lists each nonzero part with a plural-aware unit followed by "have passed.", or "No time has
	 * passed." when the time is 0.
	 */
	public String oldFormatTime() {
		long[] parsedTime = parseRawTime(_time);

		StringBuffer buf = new StringBuffer(64);

		if (parsedTime[0] > 0) {
			buf.append(parsedTime[0]).append(" day");
			if (parsedTime[0] > 1)
				buf.append("s ");
			else
				buf.append(" ");
		}

		if (parsedTime[1] > 0) {
			buf.append(parsedTime[1]).append(" hour");
			if (parsedTime[1] > 1)
				buf.append("s ");
			else
				buf.append(" ");
		}

		if (parsedTime[2] > 0) {
			buf.append(parsedTime[2]).append(" minute");
			if (parsedTime[2] > 1)
				buf.append("s ");
			else
				buf.append(" ");
		}

		if (parsedTime[3] > 0) {
			buf.append(parsedTime[3]).append(" second");
			if (parsedTime[3] > 1)
				buf.append("s ");
			else
				buf.append(" ");
		}

		if (buf.length() > 0)
			buf.append("have passed.");
		else
			buf.append("No time has passed.");

		return new String(buf);
	}

	@Override
	public String toString() {
		return formatTime();
	}
}
