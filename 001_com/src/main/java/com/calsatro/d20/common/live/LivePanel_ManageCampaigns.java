/*
 * Lists the campaign folders and lets the user make one active or create a new one. Each subfolder
 * of the user dir's "campaigns" folder is one Campaign, shown under its decoded name, and the one
 * named in the properties file is preselected. initialize locates the SRD plugins and then calls
 * refresh; the plugins feed the create dialog. Create and Activate both go through activate, which
 * records the folder name and hands the frame back to the launcher panel; Back returns there
 * without recording anything.
 */
package com.calsatro.d20.common.live;

import com.ralvavia.plugin.api.srd.SRDPlugin;
import com.calsatro.common.FileLibrary;
import com.calsatro.d20.D20;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.srd.SRDLocator;
import com.calsatro.d20.dm.CampaignBootstrap_DM;
import com.calsatro.lf.SwingSafe;
import com.sengent.common.logging.LoggingManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The Judge's Campaigns (one folder each under user/campaigns): choose the active one, or create a
 * new one. The active Campaign is remembered in judge/pref/campaign.prp.
 */
final class LivePanel_ManageCampaigns extends LivePanel_Abstract {
	/**
	 * A relative path, so it resolves against the working directory rather than the user dir that
	 * holds the campaigns.
	 */
	private static final File ACTIVE_CAMPAIGN_FILE = new File("judge", "pref" + File.separator + "campaign.prp");

	/**
	 * The panel that Create, Activate and Back all return the frame to.
	 */
	private final LivePanel_LaunchJudge _launcher;
	/**
	 * Holds decoded folder names; ActivateAction re-encodes the selected one to rebuild the folder
	 * path.
	 */
	private final DefaultListModel<String> _model = new DefaultListModel<>();
	private JList<String> _list;
	/**
	 * Empty until initialize fills it; CreateAction passes it to the create dialog.
	 */
	private List<SRDPlugin> _srds = new ArrayList<>();

	LivePanel_ManageCampaigns(LivePanel_LaunchJudge launcher) {
		_launcher = launcher;
	}

	/**
	 * The parent of all Campaign folders; only the subfolder's name is stored, so the path is
	 * always rebuilt from here.
	 */
	static File defineCampaignFolder() {
		return new File(D20.getUserDir(), "campaigns");
	}

	/**
	 * The active Campaign, or null if none is set or its folder is gone.
	 */
	static CampaignBootstrap_DM loadActiveCampaign() {
		Properties props = new Properties();
		FileLibrary.loadProperties(props, ACTIVE_CAMPAIGN_FILE);
		// The stored value is a bare folder name, as written by storeActiveCampaign, not a full
		// path.
		String folder = props.getProperty(LivePanel_LaunchAbstract.Prop.Key.CAMP);
		if (null == folder || folder.isEmpty())
			return null;
		File dir = new File(defineCampaignFolder(), folder);
		// A name whose folder has since been removed yields null rather than a bootstrap on a
		// missing directory.
		return dir.isDirectory() ? new CampaignBootstrap_DM(dir) : null;
	}

	/**
	 * Writes a fresh properties object holding only the one key. A failure is logged, not thrown,
	 * so activate still switches panels.
	 */
	private static void storeActiveCampaign(File dir) {
		Properties props = new Properties();
		props.setProperty(LivePanel_LaunchAbstract.Prop.Key.CAMP, dir.getName());
		try {
			FileLibrary.storeProperties(props, ACTIVE_CAMPAIGN_FILE, "Active Campaign");
		} catch (Exception e) {
			LoggingManager.warn(LivePanel_ManageCampaigns.class, "Failed to store the active Campaign", e);
		}
	}

	@Override
	protected JComponent buildContent() {
		// Single selection means ActivateAction sees at most one name.
		_list = new JList<>(_model);
		_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_list.setFont(D20LF.F.common(16f));
		_list.setVisibleRowCount(10);

		JComponent center = buildContent_Center();
		center.add(new JScrollPane(_list), BorderLayout.CENTER);

		JComponent south = buildContent_South();
		south.add(D20LF.Pnl.row(LAF.Button.common(new CreateAction()), LAF.Button.common(new ActivateAction()), LAF.Button.common(new BackAction())),
				BorderLayout.CENTER);

		JPanel area = new JPanel(new BorderLayout());
		area.setOpaque(false);
		area.add(buildContent_Title("Campaigns"), BorderLayout.NORTH);
		area.add(center, BorderLayout.CENTER);
		area.add(south, BorderLayout.SOUTH);
		return area;
	}

	@Override
	protected void initialize() {
		// The plugins are located before refresh so they are ready by the time Create can be
		// pressed.
		_srds = SRDLocator.locatePlugins();
		refresh();
	}

	private void refresh() {
		final List<String> names = new ArrayList<>();
		try {
			// If listing the folder fails, the error is logged at info level and names stays
			// empty, so the list shows nothing.
			for (File dir : FileLibrary.getDirectorySubdirectories(defineCampaignFolder()))
				names.add(FileLibrary.decodeIllegalCharacters(dir.getName()));
		} catch (Exception e) {
			LoggingManager.info(LivePanel_ManageCampaigns.class, "No Campaigns yet: " + e.getMessage());
		}
		CampaignBootstrap_DM active = loadActiveCampaign();
		// Decoded the same way as the list entries, so setSelectedValue can match it.
		final String activeName = null == active ? null : FileLibrary.decodeIllegalCharacters(active.getRoot().getName());
		// The model and list are only touched on the Swing thread; names and activeName are
		// gathered first, as finals, for the lambda.
		SwingSafe.runLater(() -> {
			_model.clear();
			for (String name : names)
				_model.addElement(name);
			if (null != activeName)
				_list.setSelectedValue(activeName, true);
		});
	}

	/**
	 * Record first, then leave; the list is not refreshed because this panel is replaced.
	 */
	private void activate(File dir) {
		storeActiveCampaign(dir);
		accessWRP().assignPanel(_launcher);
	}

	private class CreateAction extends AbstractAction {
		CreateAction() {
			super("Create...");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			CreateCampaignWRP wrp = new CreateCampaignWRP(_srds);
			wrp.showDialog(accessWRP());
			// With a null result the active Campaign stays as it was and this panel stays shown.
			CampaignBootstrap_DM campaign = wrp.peekCampaign();
			if (null != campaign)
				activate(campaign.getRoot());
		}
	}

	private class ActivateAction extends AbstractAction {
		ActivateAction() {
			super("Activate");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			String name = _list.getSelectedValue();
			if (null == name) {
				D20LF.Dlg.showInfo(accessWRP(), "Select a Campaign to activate, or create one.");
				return;
			}
			// Encoding reverses the decode done in refresh, turning the shown name back into the
			// folder name.
			activate(new File(defineCampaignFolder(), FileLibrary.encodeIllegalCharacters(name)));
		}
	}

	private class BackAction extends AbstractAction {
		BackAction() {
			super("Back");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			accessWRP().assignPanel(_launcher);
		}
	}
}
