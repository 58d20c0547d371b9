/*
 * A launcher screen for a Campaign whose stored/lastVersion.dat names a version other than
 * D20.VERSION. It offers three choices: back up the Campaign, launch without a backup, or go back.
 * Backing up copies the Campaign folder beside it on a blocking worker task, then records the
 * current version. Launching without a backup records the version at once, and Back records
 * nothing. Each path ends in _launcher.resumePostBetaBackup, with true to go on launching and
 * false to stop. Once the version is recorded, this Campaign is not offered a backup again under
 * the same version.
 */
package com.calsatro.d20.common.live;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.D20;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.dm.CampaignBootstrap_DM;
import com.sengent.common.logging.LoggingManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Offered before the Judge launches a Campaign last used by another version of the program: back
 * the Campaign up first (a copy beside it named BetaBackup_...), launch without, or go back.
 */
final class LivePanel_BetaBackup extends LivePanel_Abstract {
	private static final String MARKER = "lastVersion.dat";

	private final LivePanel_LaunchJudge _launcher;

	LivePanel_BetaBackup(LivePanel_LaunchJudge launcher) {
		_launcher = launcher;
	}

	private static File marker(File campaignDir) {
		return new File(new File(campaignDir, "stored"), MARKER);
	}

	private static String readVersion(File campaignDir) {
		File file = marker(campaignDir);
		try {
			// A missing marker gives null. The text is trimmed so that a trailing newline does not
			// make matching versions look different.
			return file.isFile() ? new String(FileLibrary.getBytesFromSmallFile(file)).trim() : null;
		} catch (Exception e) {
			// A failed read counts as no marker, so no backup is offered.
			LoggingManager.warn(LivePanel_BetaBackup.class, "Failed to read " + file, e);
			return null;
		}
	}

	private static void recordVersion(File campaignDir) {
		try {
			FileLibrary.writeDataToFile(D20.VERSION.getBytes(), marker(campaignDir));
		} catch (Exception e) {
			// Only logged, so the launch goes ahead; with the marker unwritten, the question is
			// not settled for this version.
			LoggingManager.warn(LivePanel_BetaBackup.class, "Failed to write " + marker(campaignDir), e);
		}
	}

	/**
	 * Whether the Campaign was last launched by another version than this one.
	 */
	static boolean isApplicable(CampaignBootstrap_DM campaign) {
		if (null == campaign)
			return false;
		String version = readVersion(campaign.getRoot());
		// A null Campaign or a missing or unreadable marker gives false, so no backup is offered.
		// A marker that equals D20.VERSION also gives false.
		return null != version && !version.equals(D20.VERSION);
	}

	/**
	 * A new Campaign belongs to this version: nothing to back up.
	 */
	static void recognizeCampaignCreated(File campaignDir) {
		recordVersion(campaignDir);
	}

	@Override
	protected JComponent buildContent() {
		CampaignBootstrap_DM campaign = _launcher.peekActiveCampaign();
		// The marker is read again here, so the text shows its value at the time the screen is
		// built.
		JTextArea text = new JTextArea("The Campaign '" + campaign.accessCampaignName() + "' was last used by version " + readVersion(campaign.getRoot())
				+ ". Launching it with version " + D20.VERSION + " may update it for good.\n\nBack it up first?", 5, 40);
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setOpaque(false);
		text.setForeground(D20LF.C.onBlack());
		text.setFont(D20LF.F.common(16f));

		JComponent center = buildContent_Center();
		center.add(text, BorderLayout.NORTH);

		JComponent south = buildContent_South();
		south.add(D20LF.Pnl.row(LAF.Button.common(new BackupAction()), LAF.Button.common(new LaunchAction()), LAF.Button.common(new BackAction())), BorderLayout.CENTER);

		JPanel area = new JPanel(new BorderLayout());
		area.setOpaque(false);
		area.add(buildContent_Title("Back up the Campaign?"), BorderLayout.NORTH);
		area.add(center, BorderLayout.CENTER);
		area.add(south, BorderLayout.SOUTH);
		return area;
	}

	@Override
	protected void initialize() {
	}

	private class BackupAction extends AbstractAction {
		BackupAction() {
			super("Back Up and Launch");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			new BackupTask();
		}
	}

	private class BackupTask extends AbstractPanelTask {
		BackupTask() {
			super(BackupTask.class);
			// Starting in the constructor means each press runs a new blocking task; the action
			// only creates it.
			startThread();
		}

		@Override
		protected void logic() {
			File root = _launcher.peekActiveCampaign().getRoot();
			// The backup sits beside the Campaign folder. A root ".../Keep" with marker text "x"
			// becomes ".../BetaBackup_Keep_x", with illegal characters encoded; a marker that has
			// vanished gives "null".
			File backup = new File(root.getParentFile(), "BetaBackup_" + root.getName() + "_" + FileLibrary.encodeIllegalCharacters(String.valueOf(readVersion(root))));
			try {
				FileLibrary.copyDirectory(root, backup, true);
				LoggingManager.info(LivePanel_BetaBackup.class, "Backed up " + root + " to " + backup);
			} catch (Exception ex) {
				// On failure the error is shown, nothing is launched and no version is recorded,
				// so the backup is offered again next time.
				D20LF.Dlg.showError(accessWRP(), "Failed to back up the Campaign to " + backup.getAbsolutePath(), ex);
				_launcher.resumePostBetaBackup(false);
				return;
			}
			// The version is recorded only after a successful copy.
			recordVersion(root);
			_launcher.resumePostBetaBackup(true);
		}
	}

	private class LaunchAction extends AbstractAction {
		LaunchAction() {
			super("Launch Without Backup");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Recorded before resuming, so this Campaign is not asked about again under this
			// version.
			recordVersion(_launcher.peekActiveCampaign().getRoot());
			_launcher.resumePostBetaBackup(true);
		}
	}

	private class BackAction extends AbstractAction {
		BackAction() {
			super("Back");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Going back records nothing, so the same question comes up at the next launch.
			_launcher.resumePostBetaBackup(false);
		}
	}
}
