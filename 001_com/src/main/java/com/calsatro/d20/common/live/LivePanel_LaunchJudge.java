/*
 * Configures and starts a hosted game for the DM application. The panel collects alias, campaign,
 * session, password and port fields, and keeps the active campaign in a field. postInitialize
 * reloads that campaign and enables OK only when one is present. On the first pass with no
 * campaign, it hands control to a transition task that opens the campaign manager. launchHandler
 * either launches directly or detours through a backup panel, which comes back through
 * resumePostBetaBackup to launch or abort; launch then applies the field values and campaign to
 * the DM.
 */
package com.calsatro.d20.common.live;

import com.calsatro.d20.D20;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.LabeledPanel;
import com.calsatro.d20.dm.CampaignBootstrap_DM;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.options.CampaignOptions;
import com.calsatro.d20.dm.options.WhatIsMyIPAddressWRP;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.lf.MinPause;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.event.ButtonMimicAdapter;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

final class LivePanel_LaunchJudge extends LivePanel_LaunchAbstract<DM> {
	private static final Logger lg = Logger.getLogger(LivePanel_LaunchJudge.class);

	private JTextField _textCampaigns;

	/**
	 * Fixed at construction; when true, launch tells the DM to refuse player connections.
	 */
	private final boolean _preventPlayerConnections;

	/**
	 * Null until postInitialize loads one; launch, peekSRD and the backup check all read it, and
	 * OK is enabled only while it is non-null.
	 */
	private CampaignBootstrap_DM _activeCampaign;

	LivePanel_LaunchJudge(boolean preventPlayerConnections) {
		this._preventPlayerConnections = preventPlayerConnections;

		this._activeCampaign = null;
	}

	CampaignBootstrap_DM peekActiveCampaign() {
		return _activeCampaign;
	}

	@Override
	protected String defineType() {
		return "GM";
	}

	@Override
	protected LivePanelOKCancelConstruct buildConstruct() {
		LivePanelOKCancelConstruct construct = super.buildConstruct();

		// Starts disabled; postInitialize enables it once an active campaign is found.
		construct.setEnabledOK(false);

		return construct;
	}

	@Override
	protected void launchHandler() {
		// When the backup panel applies to the active campaign, launching is deferred: that panel
		// replaces this one and receives this panel so it can call resumePostBetaBackup.
		if (LivePanel_BetaBackup.isApplicable(_activeCampaign)) {
			LiveFrameWRP wrp = accessWRP();
			wrp.assignPanel(new LivePanel_BetaBackup(this));
		} else {
			doLaunch();
		}
	}

	@Override
	protected void launchPreInit() throws UserVisibleException {
		return;
	}

	/**
	 * Puts this panel back in the frame before launching or aborting, so both outcomes continue
	 * from the launch panel.
	 */
	void resumePostBetaBackup(boolean launch) {
		accessWRP().assignPanel(this);

		if (launch)
			doLaunch();
		else
			abortLaunch();
	}

	@Override
	protected void launch(DM app) throws Exception {
		DM dm = app;

		if (_preventPlayerConnections)
			dm.preventPlayerConnections();

		if (isPubNub())
			dm.setChannel(getDMChannel().getText());

		dm.accessAuthenticator().setSessionPassword(new String(accessPassword()));

		int port = validatePort();
		dm.assignServerPort(port);

		// Missing resource files are created under the campaign root before the campaign is handed
		// to the DM.
		CreateCampaignWRP.createMissingResFiles(_activeCampaign.getRoot());

		dm.assignCampaign(_activeCampaign);

		// The title joins the resolved address with the validated port, e.g. offline mode and port
		// 7777 give "offline:7777".
		dm.pokeTitleIP(resolveIP() + ":" + port);

		dm.setJettyPort(validateHttpPort());
	}

	/**
	 * Tries the public address, then the local one, and falls back to the literal "?IP?" when
	 * neither is available; offline mode skips both lookups and the blocker.
	 */
	private String resolveIP() {
		if (D20.isOfflineMode())
			return "offline";

		BlockerView blocker = accessWRP().accessBlockable();
		String publicIP = WhatIsMyIPAddressWRP.resolvePublicIP(blocker);
		String ip;
		if (WhatIsMyIPAddressWRP.isAvailable(publicIP))
			ip = publicIP;
		else {
			String localIP = WhatIsMyIPAddressWRP.resolveLocalIP(blocker);
			ip = WhatIsMyIPAddressWRP.isAvailable(localIP) ? localIP : "?IP?";
		}
		return ip;
	}

	@Override
	protected LabeledPanel buildContent_LaunchOptions() {
		// Headers pair with contents by index, with null headers over the spacer struts, so both
		// arrays must keep the same length and order.
		JComponent[] headers = buildContent_Tints(
				new String[] { "alias", "campaign", "session", "password", "RPC port", null, "options", null, "host port" }, 20);
		JComponent[] contents = new JComponent[] { getUsername(), buildContent_Campaign(), getDMChannel(), getPassword(), getHttpPort(),
				LabeledPanel.strut(4), buildAdvancedButtonRow(), LabeledPanel.strut(4), getPort() };
		return D20LF.Pnl.labeled(headers, contents, 0);
	}

	private void manageCampaigns() {
		accessWRP().assignPanel(new LivePanel_ManageCampaigns(this));
	}

	private JComponent buildContent_Campaign() {
		_textCampaigns = LAF.Text.field();
		_textCampaigns.setFont(D20LF.F.common(16f));
		_textCampaigns.setToolTipText("The active Campaign, which defines the rule-set and resources loaded to the tabletop");
		_textCampaigns.setEditable(false);
		_textCampaigns.setCursor(new Cursor(Cursor.HAND_CURSOR));
		Action manageCampaignsAction = new AbstractAction("Manage...") {
			@Override
			public void actionPerformed(ActionEvent e) {
				manageCampaigns();
			}
		};
		new ButtonMimicAdapter(_textCampaigns, manageCampaignsAction);

		JComponent area = LAF.Area.clear(new BorderLayout(2, 0));
		area.add(_textCampaigns, BorderLayout.CENTER);
		area.add(LAF.Button.common(manageCampaignsAction), BorderLayout.EAST);

		return area;
	}

	@Override
	protected int defineFirstAdvancedRow() {
		// Index 4 in the contents built by buildContent_LaunchOptions is the field under the "RPC
		// port" header; keep this in step if that array is reordered.
		return 4;
	}

	/**
	 * Limits the no-campaign prompt to the first postInitialize that finds no campaign; later
	 * passes only leave OK disabled.
	 */
	private boolean _virgin = true;

	@Override
	protected void postInitialize() {
		_activeCampaign = LivePanel_ManageCampaigns.loadActiveCampaign();

		if (null == _activeCampaign && _virgin) {
			// Shows a short message for at least a minimum pause, then opens the campaign manager;
			// this panel is supplied as the transition's fallback.
			class LiveTask_NoActiveCampaign implements LivePanel_Transition.Task {
				public LivePanel_Abstract defineFallback(LiveFrameWRP wrp) {
					return LivePanel_LaunchJudge.this;
				}

				public void performTask(LiveFrameWRP wrp) throws UserVisibleException {
					MinPause paws = MinPause.shortSentence();
					wrp.accessBlockable().updateMessage("Please activate a Campaign...");
					paws.conclude();

					manageCampaigns();
				}
			}
			accessWRP().assignPanel(new LivePanel_Transition(new LiveTask_NoActiveCampaign()));

			_virgin = false;
		}

		boolean hasValidActiveCampaign = null != _activeCampaign;

		peekConstruct().setEnabledOK(hasValidActiveCampaign);

		_textCampaigns.setText(hasValidActiveCampaign ? _activeCampaign.accessCampaignName() : "<click here>");
		// Joins the lowercased alias and campaign text, e.g. "Host" and "Keep" give "host-keep";
		// with no campaign it becomes "host-<click here>".
		String defaultSession = getUsername().getText().toLowerCase() + "-" + _textCampaigns.getText().toLowerCase();
		super.setDefaultSessionName(defaultSession);
	}

	@Override
	protected boolean showIP() {
		return false;
	}

	@Override
	protected String getLogonPropertiesPath() {
		return "dm/";
	}

	@Override
	protected Class<? extends DM> defineTarget() {
		return DM.class;
	}

	@Override
	protected File getFile_LogonPropertiesFolder() {
		return new File("judge");
	}

	@Override
	protected String peekTitleIP() {
		return "?";
	}

	@Override
	protected String peekSRD() throws UserVisibleException {
		// The SRD comes from the options of whichever campaign postInitialize last loaded.
		CampaignOptions options = CampaignOptions.load(_activeCampaign);
		return options.getSRD();
	}

	@Override
	protected String peekNature() {
		return "Host a Game";
	}

}
