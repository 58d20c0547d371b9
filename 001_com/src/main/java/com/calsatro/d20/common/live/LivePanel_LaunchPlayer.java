/*
 * Connects to a running host and launches the player application. launchPreInit builds a
 * transport, either a PubNub channel client or a direct client. It sends a logon ID carrying a
 * hash of the password and turns connection failures into user-visible messages, stashing focus on
 * the field to fix. launch then pulls the campaign definition through that transport, hands the
 * transport and bridge to the PC and sets its http port. The panel also offers an SRD chooser
 * whose choice is saved to player add-on options, and can fill its fields from an XML launch file.
 */
package com.calsatro.d20.common.live;

import com.ralvavia.plugin.api.srd.SRDPlugin;
import com.sengent.common.ObjectLibrary;
import com.calsatro.common.util.FileFilterForExtension;
import com.calsatro.d20.D20;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.CampaignDefinition;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.FileChooserFactory;
import com.calsatro.d20.common.lf.LabeledPanel;
import com.calsatro.d20.common.srd.SRDChooser;
import com.calsatro.d20.common.srd.SRDLocator;
import com.calsatro.d20.common.transport.LogonID;
import com.calsatro.d20.common.transport.pubnub.Channel;
import com.calsatro.d20.common.transport.pubnub.ConnectionFactory;
import com.calsatro.d20.common.transport.pubnub.message.ChannelInfo;
import com.calsatro.d20.laf.BlockerControl;
import com.calsatro.d20.pc.PC;
import com.calsatro.d20.pc.options.PlayerAddOnOptions;
import com.calsatro.d20.pc.transport.BridgeFromDM;
import com.calsatro.d20.pc.transport.DMStubOnPC;
import com.calsatro.transport.client.TransportClient;
import com.calsatro.transport.client.TransportClientImpl;
import com.calsatro.transport.client.TransportClientPubNub;
import com.calsatro.transport.exceptions.AuthenticationException;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Optional;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.configuration.XMLConfiguration;
import org.apache.log4j.Logger;

public class LivePanel_LaunchPlayer
extends LivePanel_LaunchAbstract<PC>
{
	private static final Logger lg = Logger.getLogger(LivePanel_LaunchPlayer.class);

	/**
	 * Static, so the channel, transport and bridge built in launchPreInit are shared across panel
	 * instances and are what launch later passes to the PC.
	 */
	private static Channel _gameChannel = null;
	private static TransportClient _transport = null;
	private static BridgeFromDM _bridge = null;

	/**
	 * These keep "?" and 0 on the PubNub path, which returns before setting them, so peekTitleIP
	 * then reports "?:0".
	 */
	private String _ip = "?";
	private int _port = 0;

	private List<SRDPlugin> _srds;
	private SRDChooser _srdChooser;
	private JComponent _areaAddOn;

	private PlayerAddOnOptions _options;

	@Override
	protected String defineType()
	{
		return "Player";
	}

	@Override
	protected void launchPreInit() throws UserVisibleException
	{
		if(isPubNub())
		{
			// Channel creation
			ChannelInfo channelInfoSelected = (ChannelInfo) getChannels().getSelectedItem();
			// A missing selection is raised as a RuntimeException rather than a user-visible
			// message.
			if(channelInfoSelected == null)
			{
				throw new RuntimeException("Selected channel should be selected");
			}

			String channelId = channelInfoSelected.getChannelId();
			lg.debug("Connecting with PubNub channel: " + channelId);
			_gameChannel = ConnectionFactory.createChannel(channelId, false);
			_bridge = new BridgeFromDM();
			_transport = new TransportClientPubNub(_bridge, _gameChannel, channelInfoSelected.getServerUuid());
		}
		// A direct transport is built only when no transport exists yet; otherwise the existing
		// static one is reused.
		if(null == _transport && !isPubNub())
		{
			_bridge = new BridgeFromDM();
			_transport = new TransportClientImpl(D20.VERSION, _bridge, DMStubOnPC.class);
			LoggingManager.info(LivePanel_LaunchPlayer.class, "Created transport: " + _transport);
		}

		String username = accessUsername();
		// Only the hash from ObjectLibrary.md5Data goes into the LogonID, not the typed password.
		String passHash = ObjectLibrary.md5Data(new String(accessPassword()).getBytes());
		LogonID id = new LogonID(AbstractApp.getUsernameFromLicenseFile(), username, passHash, D20.VERSION);

		// Initiate server connection
		try
		{
			if(isPubNub())
			{
				// The PubNub logon passes a null host and port 0, and returns before the IP and
				// port fields are read.
				_transport.initiateServerConnection(id, null, 0, 5000);
				return;
			}

			_ip = accessIP();
			_port = validatePort();

			LoggingManager.info(LivePanel_LaunchPlayer.class, "Connecting to: "+_ip+":"+_port+" as "+username);
			_transport.initiateServerConnection(id, _ip, _port, 5000);
		}
		catch(UnknownHostException uhe)
		{
			// Focus is stashed on the IP field so the user lands on the value to correct.
			stashFocusComponent(getIP());
			throw new UserVisibleException("Please enter a valid IP or domain name");
		}
		catch(IOException ioe)
		{
			// Any other I/O failure is reported as no host found at _ip, with guidance about
			// firewalls and port forwarding.
			LoggingManager.warn(LivePanel_LaunchPlayer.class, "Failed to initiateServerConnection", ioe);
			StringBuilder msg = new StringBuilder("A Judge Server was not found at ");
			msg.append(_ip).append(".  Please verify there is a Judge running at that address and their firewall and port forwarding are properly configured.");
			msg.append("\n\nPlease note that a Judge must be running to connect as a Player.  If you wish to host a game or create a Creature you must start a game as the Judge.");
			throw new UserVisibleException(msg.toString());
		}
		catch(AuthenticationException au)
		{
			stashFocusComponent(getPassword());
			throw new UserVisibleException(au.getMessage());
		}
		catch(Exception e)
		{
			String msg = "Unexpected exception";
			LoggingManager.severe(LivePanel_LaunchPlayer.class, msg, e);
			throw new UserVisibleException(ObjectLibrary.buildCollapsedExceptionMessage(e));
		}
	}

	/**
	 * Fetches the campaign through the transport's stub, so launchPreInit must have built
	 * _transport; any failure is rewrapped as a UserVisibleException.
	 */
	private void assignCampaign(PC pc) throws UserVisibleException
	{
		DMStubOnPC stub = (DMStubOnPC)_transport.accessStub();

		try
		{
			CampaignDefinition def = stub.accessCampaign();

			pc.consumeCampaign(def);
		}
		catch(Exception e)
		{
			throw new UserVisibleException("Failed to accessCampaign from Judge", e);
		}
	}

	@Override
	protected void launch(PC pc) throws Exception
	{
		// The campaign is fetched through the transport before the PC is given that transport and
		// bridge.
		assignCampaign(pc);

		pc.initTransport(_transport, _bridge);

		pc.setJettyPort(validateHttpPort());
	}

	@Override
	protected LabeledPanel buildContent_LaunchOptions() {
		// Starts empty; initializeAdditional later adds the SRD chooser view into it.
		_areaAddOn = LAF.Area.clear();

		// Headers pair with contents by index; the "Reference" header sits over _areaAddOn at
		// index 5, and null headers sit over struts and filler panels.
		JComponent[] headers = buildContent_Tints(
				new String[] { "alias", "sessions", "password", "RPC port", null, "Reference", null, "options", null, null, "IP address", "host port", null, null },
				20);
		JComponent[] contents = new JComponent[] { getUsername(), getChannels(), getPassword(), getHttpPort(), LabeledPanel.strut(4), _areaAddOn, LabeledPanel.strut(4),
				buildAdvancedButtonRow(), LabeledPanel.strut(2), PanelFactory.newClearPanel(), getIP(), getPort(), LabeledPanel.strut(4), PanelFactory.newFloatingPanelH(LAF.Button.common(new OpenLaunchFileAction())) };

		return D20LF.Pnl.labeled(headers, contents, 0);
	}

	@Override
	protected void preInit() {
		// initializeAdditional reads both the plugin list and the options, so they must be loaded
		// first.
		_srds = SRDLocator.locatePlugins();
		_options = PlayerAddOnOptions.load();
	}

	@Override
	protected void initializeAdditional(Properties props)
	{
		_srdChooser = new SRDChooser(_srds);
		_srdChooser.setShowLabel(false);
		_areaAddOn.add(_srdChooser.buildView());
		// Restores the last saved SRD; a null saved value becomes an empty Optional.
		_srdChooser.update(Optional.ofNullable(_options.getSRD()));
		_srdChooser.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Every selection change is saved immediately.
				_options.setSRD(_srdChooser.peekSelectedSRD());
				writeOptions();
			}
		});
		JComponent content = accessContent();
		// The chooser view was added after the panel was laid out, so the content is validated and
		// repainted to show it.
		content.validate();
		content.repaint();
	}

	private void writeOptions() {
		// Constructing this starts the save on a blocker thread; a save error is shown as a dialog
		// instead of being thrown.
		class WriteOptionsLogic extends BlockerControl {
			WriteOptionsLogic() {
				super(WriteOptionsLogic.class, "Please wait...", accessWRP().accessBlockable());
				startThread();
			}

			protected void work() {
				try {
					_options.save();
				} catch (UserVisibleException uve) {
					D20LF.Dlg.showError(accessContent(), uve);
				}
			}
		}
		new WriteOptionsLogic();
	}

	private class OpenLaunchFileAction
	extends AbstractAction
	{
		private OpenLaunchFileAction() {
			super("Open Launch File...");
		}

		private JComponent _anchor;

		public void actionPerformed(ActionEvent ae) {
			_anchor = accessContent();

			File file;
			try
			{
				// Cancelling the chooser ends the action silently.
				file = FileChooserFactory.showBasicOpenChooser(_anchor, new FileFilterForExtension("d20pro", "D20PRO Launch File"));
			}
			catch(UserCancelledException uce)
			{
				return;
			}

			try
			{
				// Reads the flat keys alias, IP, password, port and http_port; the password is
				// logged only as present or null.
				XMLConfiguration config = new XMLConfiguration(file);

				String alias = config.getString("alias");
				String IP = config.getString("IP");
				String password = config.getString("password");
				String port = config.getString("port");
				String httpPort = config.getString("http_port");

				LoggingManager.info(OpenLaunchFileAction.class, "alias: " + alias);
				LoggingManager.info(OpenLaunchFileAction.class, "IP: " + IP);
				LoggingManager.info(OpenLaunchFileAction.class, "password: " + (null == password ? "null" : "<hidden>"));
				LoggingManager.info(OpenLaunchFileAction.class, "port: " + port);
				LoggingManager.info(OpenLaunchFileAction.class, "http port: " + httpPort);

				// Alias, IP, password and port are each required and reported separately in that
				// order; http_port is optional and may reach populate as null.
				if(null == alias)
				{
					D20LF.Dlg.showError(_anchor, "Launch file is missing the alias");
					return;
				}

				if(null == IP)
				{
					D20LF.Dlg.showError(_anchor, "Launch file is missing the IP address");
					return;
				}

				if(null == password)
				{
					D20LF.Dlg.showError(_anchor, "Launch file is missing the password");
					return;
				}

				if(null == port)
				{
					D20LF.Dlg.showError(_anchor, "Launch file is missing the port");
					return;
				}

				populate(alias, password, IP, port, httpPort);
			}
			catch(Exception e)
			{
				D20LF.Dlg.showError(_anchor, new UserVisibleException("Unable to open launch file.", e));
			}
		}
	}

	@Override
	protected int defineFirstAdvancedRow()
	{
		// Index 5 in the contents is the SRD add-on area under the "Reference" header.
		return 5;
	}

	@Override
	protected boolean showIP()
	{
		return true;
	}

	@Override
	protected String getLogonPropertiesPath()
	{
		return "pc/";
	}

	@Override
	protected Class<? extends PC> defineTarget()
	{
		return PC.class;
	}

	@Override
	protected File getFile_LogonPropertiesFolder()
	{
		return new File("player");
	}

	@Override
	protected String peekTitleIP()
	{
		return _ip+":"+_port;
	}

	@Override
	protected String peekSRD() throws UserVisibleException {
		// Loads the options afresh instead of reading _options, so the result reflects the last
		// saved choice.
		PlayerAddOnOptions options = PlayerAddOnOptions.load();
		return options.getSRD();
	}

	@Override
	protected String peekNature() {
		return "Join a Game";
	}

}
