package com.calsatro.d20.common.live;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.updates.CheckVersion;
import com.calsatro.lf.MinPause;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The launcher's first panel: the product while the launcher checks for a newer version, then the
 * welcome panel, or straight the launch panel a launch file asked for (automatic log-on).
 */
public final class LivePanel_Splash extends LivePanel_Abstract {
	/**
	 * Set (with "App" = "PC" or "GM") when a launch file gave everything needed to launch.
	 */
	public static boolean isAutoLogon() {
		// True only when the system property is "true", in any case; unset means false.
		return Boolean.getBoolean("Autologon");
	}

	@Override
	protected JComponent buildContent() {
		JPanel area = new JPanel(new BorderLayout());
		area.setOpaque(false);
		area.add(D20LF.L.version(), BorderLayout.NORTH);
		area.add(new JLabel(new ImageIcon(LAF.Icons.product())), BorderLayout.CENTER);
		return area;
	}

	@Override
	protected void initialize() {
		// Taken before the update check and concluded after it, so the pause covers the check.
		MinPause paws = MinPause.shortSentence();
		LiveFrameWRP wrp = accessWRP();
		wrp.accessBlockable().updateMessage("Checking for updates...");
		CheckVersion.checkForUpdate(wrp, wrp.prefRead());
		paws.conclude();

		// Auto log-on with any App value other than "PC" or "GM" falls through to the welcome
		// panel.
		if (isAutoLogon() && "PC".equals(System.getProperty("App")))
			wrp.assignPanel(new LivePanel_LaunchPlayer());
		else if (isAutoLogon() && "GM".equals(System.getProperty("App")))
			wrp.assignPanel(new LivePanel_LaunchJudge(false));
		else
			wrp.assignPanel(wrp.panelWelcome());
	}
}
