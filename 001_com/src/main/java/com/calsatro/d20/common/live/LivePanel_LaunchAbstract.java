/*
 * Drives the launch form for a tabletop session and is shared by host and participant subclasses.
 * buildContent creates the alias, password, address, port, RPC port, touch and networking
 * controls. For non-host panels it also fills the session combo from channel announcements.
 * initialize then fills the fields from the stored launch properties and JVM system properties.
 * Pressing OK runs LaunchAction, which validates input, saves the field history and calls
 * launchHandler; by default that starts LaunchTask on a worker thread, which creates, configures
 * and initializes the subclass's target app and then disposes the launch window.
 */
package com.calsatro.d20.common.live;

import com.ralvavia.plugin.api.srd.SRDPlugin;
import com.calsatro.common.threading.SafeRunnable;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.LabeledPanel;
import com.calsatro.d20.common.srd.SRDLocator;
import com.calsatro.d20.common.transport.pubnub.ConnectionFactory;
import com.calsatro.d20.common.transport.pubnub.RootChannel;
import com.calsatro.d20.common.transport.pubnub.message.ChannelInfo;
import com.calsatro.d20.common.transport.pubnub.message.RequestChannels;
import com.calsatro.d20.dm.transport.PlayerMessenger;
import com.calsatro.lf.SwingSafe;
import com.calsatro.transport.exceptions.TransportException;
import com.calsatro.common.FileLibrary;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.control.exception.VerificationException;
import com.sengent.common.logging.LoggingManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public abstract class LivePanel_LaunchAbstract<A extends AbstractApp<?>> extends LivePanel_Abstract {
    private static final Logger lg = Logger.getLogger(LivePanel_LaunchAbstract.class);

    /**
     * Separates the entries of one combo's history inside a single property value; see
     * writeProperties_Combo and readProperties_Combo.
     */
    private static final String DELIM = "|";

    /**
     * JVM system property names read in initialize. When set, they override the stored alias or
     * preselect the IP, port, RPC port and password.
     */
    public static final String AUTO_SELECT_ALIAS_KEY    = "d20Pro.alias";
    public static final String AUTO_SELECT_IP_KEY       = "d20Pro.IP";
    public static final String AUTO_SELECT_PORT_KEY     = "d20Pro.port";
    public static final String AUTO_SELECT_PASSWORD_KEY = "d20Pro.password";
    public static final String AUTO_SELECT_HTTP_PORT    = "d20Pro.http_port";

    /**
     * Keys and fallback values for launch.prp. The IP, PORT and HTTP_PORT values hold a
     * DELIM-separated history, so each default is a one-entry history.
     */
    public static final class Prop {
        public static final class Key {
            public static final String NAME = "name";
            public static final String IP = "ip";
            public static final String PORT = "port";
            public static final String CAMP = "campaign";
            public static final String TOUCH = "touch";
            public static final String HTTP_PORT = "http_port";
        }

        public static final class Default {
            public static final String NAME = "";
            public static final String IP = "127.0.0.1";
            public static final String PORT = "10101";
            public static final String CAMP = "";
            public static final String SESS = "";
            public static final String TOUCH = Boolean.FALSE.toString();
            public static final String HTTP_PORT = "8090";
        }
    }

    protected static final class Labels {
        protected static final String NAME = "alias",
                PASS = "password",
                IP = "IP address",
                PORT = "host port",
                CAMPAIGN = "campaign",
                HTTP_PORT = "RPC port",
                TOUCH = "use touch",
                OPTIONS = "options",
                CHANNELS = "sessions",
                CHANNEL = "session";
    }

    protected static final class Tooltips {
        protected static final String NAME = "You will be known to other participants by your alias.",
                PASS = "Game/Session password (recommended).  This can be left blank for public games.",
                IP = "The internet address to connect too.  Ask the Judge to press the 'What is My IP' button and type that in.",
                PORT = "An optional port necessary for certain networks.  The Judge defines the port so ask them for this number.  Usually the port is 10101",
                CAMPAIGN = "The active Campaign, which defines the rule-set and resources loaded to the tabletop",
                SESSION = "The hosted games session name - used for lobby and game finding",
                CHANNEL = "The hosted games session name - used for lobby and game finding";
    }



    private JTextField
            _textName;

    private JPasswordField _textPassword;

    private JComboBox
            _comboIP,
            _comboPort,
            http_port;

    private JCheckBox
            _checkTouch,
            _checkTCPIP;

    /**
     * Sessions offered to a participant. Items arrive asynchronously from the root channel
     * callback registered in buildContent.
     */
    private JComboBox<ChannelInfo> _channels;
    /**
     * Session name a host enters. It is required at launch when the host is in PubNub mode.
     */
    private JTextField
            _dmChannel;

    /**
     * True when the runtime class is LivePanel_LaunchJudge. It is set in buildContent and read by
     * the channel request and by verifyInput.
     */
    private boolean _isDM;

    private LivePanelOKCancelConstruct _construct;

    private LabeledPanel _launchOptions;

    @Override
    protected final JComponent buildContent() {
        this._textName = D20LF.T.field("", 20);
        this._textName.setToolTipText(Tooltips.NAME);

        this._textPassword = new JPasswordField("");
        this._textPassword.setFont(D20LF.F.common(20.0F));
        this._textPassword.setToolTipText(Tooltips.PASS);
        // An echo char of 0 makes the password field show its text instead of masking it.
        this._textPassword.setEchoChar((char) 0);

        this._comboIP = D20LF.Spcl.combo();
        this._comboIP.setFont(D20LF.F.common(20.0F));
        this._comboIP.setEditable(true);
        this._comboIP.setToolTipText(Tooltips.IP);
        // Address and port start disabled because the TCP/IP checkbox starts cleared, which means
        // PubNub mode; the checkbox listener below toggles them.
        this._comboIP.setEnabled(false);

        this._comboPort = D20LF.Spcl.combo();
        this._comboPort.setFont(D20LF.F.common(16.0F));
        this._comboPort.setEditable(true);
        this._comboPort.setToolTipText(Tooltips.PORT);
        this._comboPort.setEnabled(false);

        this.http_port = D20LF.Spcl.combo();
        this.http_port.setFont(D20LF.F.common(16.0F));
        this.http_port.setEditable(true);
        this.http_port.setToolTipText("Local port for RPC");

        this._checkTouch = LAF.Check.dialog("Oversize Interface Elements (Touch)");
        // This is only the initial selection. initialize replaces it with the stored touch value,
        // which defaults to false.
        this._checkTouch.setSelected(true);
        this._checkTouch.addActionListener((e) -> {
            if(isTouch()) {
                this._checkTouch.setSelected(true);
            } else {
                this._checkTouch.setSelected(false);
            }
        });

        this._checkTCPIP = LAF.Check.dialog("Enable connection over specified TCP/IP address");
        this._checkTCPIP.setSelected(false);

        this._channels = D20LF.Spcl.combo();
        this._channels.setFont(D20LF.F.common(16.0F));
        this._channels.setEditable(true);
        this._channels.setToolTipText("Channel to join game");
        this._channels.setEnabled(true);

        this._isDM = this instanceof LivePanel_LaunchJudge;
        // Only participants request the session list. Each callback batch is applied through
        // invokeLater, so the combo is only changed on the event thread. When deleted is true,
        // matching items are removed; otherwise the batch is appended.
        if(!this._isDM) {
            final RootChannel rootChannel = ConnectionFactory.getRootChannel(false);
            try {
                rootChannel.publish(new RequestChannels(), (channelsInfo, deleted) -> {
                    if(deleted) {
                        SwingUtilities.invokeLater(() -> {
                            for (final ChannelInfo channelInfo : channelsInfo) {
                                final int itemCount = this._channels.getItemCount();
                                for (int i = 0; i < itemCount; i++) {
                                    final Object item = this._channels.getItemAt(i);
                                    if (item.equals(channelInfo)) {
                                        LoggingManager.debug(LivePanel_LaunchAbstract.class, "Removing channel from combo box " + channelInfo.getChannelId());
                                        // If the removed channel is the selected one, selection
                                        // moves to index 0 before removal. Only the first item
                                        // equal to each channel is removed.
                                        if(this._channels.getSelectedIndex() == i) {
                                            this._channels.setSelectedIndex(0);
                                        }
                                        this._channels.removeItemAt(i);
                                        break;
                                    }
                                }
                            }
                        });
                    } else {
                        SwingUtilities.invokeLater(() -> {
                            for(final ChannelInfo channelInfo : channelsInfo) {
                                LoggingManager.debug(LivePanel_LaunchAbstract.class, "Adding channel to combo box " + channelInfo.getChannelId());
                                // Added as received, with no check against items already in the
                                // combo.
                                this._channels.addItem(channelInfo);
                            }
                        });
                    }
                });

            } catch (TransportException e) {
                // A transport failure is only logged; the panel still builds, with the session
                // list unfilled.
                LoggingManager.severe(LivePanel_LaunchAbstract.class, "Error requesting channel info from server", e);
            }
        }

        // The name field still holds the empty text it was created with, so the session field
        // starts empty until setDefaultSessionName or the user fills it.
        final String ds = _textName.getText();

        this._dmChannel = D20LF.T.field("", 20);
        this._dmChannel.setToolTipText(Tooltips.CHANNEL);
        this._dmChannel.setEnabled(true);
        this._dmChannel.setText(ds);

        // Unchecked means PubNub: session controls on, address and port off. Checked means direct
        // TCP/IP and the reverse. AdvancedToggleAction replays this listener, so toggling through
        // its button keeps these enable states in step.
        this._checkTCPIP.addActionListener((e) ->
        {
            if(isPubNub()) {
                this._comboIP.setEnabled(false);
                this._comboPort.setEnabled(false);
                this._channels.setEnabled(true);
                this._dmChannel.setEnabled(true);
            }else {
                this._comboIP.setEnabled(true);
                this._comboPort.setEnabled(true);
                this._channels.setEnabled(false);
                this._dmChannel.setEnabled(false);
            }
        });

        // Launch options are built after the checkbox listeners exist. AdvancedToggleAction copies
        // a checkbox's listeners when it is constructed, so any toggle built from here on replays
        // them.
        this._launchOptions = buildContent_LaunchOptions();

        this._construct = buildConstruct();
        return this._construct;
    }

    private boolean isTouch() {
        return _checkTouch.isSelected();
    }

    /**
     * PubNub is the mode whenever the TCP/IP checkbox is cleared, which is its initial state.
     */
    protected boolean isPubNub() { return !this._checkTCPIP.isSelected(); }



    /**
     * Wraps the launch options with OK mapped to LaunchAction and cancel mapped to CancelAction.
     * buildContent stores whatever this returns, and that is what peekConstruct and auto logon
     * use.
     */
    protected LivePanelOKCancelConstruct buildConstruct() {
        LivePanelOKCancelConstruct construct = new LivePanelOKCancelConstruct(peekNature(), this._launchOptions, new LaunchAction(), new CancelAction());
        return construct;
    }

    protected abstract String peekNature();

    protected final LivePanelOKCancelConstruct peekConstruct() {
        return this._construct;
    }

    private void setVisibleAdvancedLaunchOptions(boolean visible) {
    }

    /**
     * Two toggle buttons, stacked north and south, that flip the touch checkbox and the TCP/IP
     * checkbox through AdvancedToggleAction.
     */
    protected final JComponent buildAdvancedButtonRow() {
        JComponent area = LAF.Area.clear(0, 1);

        area.add(LAF.Area.Floating.horizontal(LAF.ToggleButton.common(new AdvancedToggleAction("         Enable Oversized Interface         ", this._checkTouch))), BorderLayout.NORTH);
        area.add(LAF.Area.Floating.horizontal(LAF.ToggleButton.common(new AdvancedToggleAction("          Enable TCP/IP Networking          ", this._checkTCPIP))), BorderLayout.SOUTH);

        return area;
    }

    protected abstract int defineFirstAdvancedRow();

    /**
     * Lets a toggle button drive a checkbox. setSelected on a checkbox fires no action event, so
     * the listeners copied at construction are called by hand. Listeners added to the checkbox
     * after that are not invoked.
     */
    private class AdvancedToggleAction extends AbstractAction {
        ActionListener[] _listeners;
        JCheckBox _checkbox;

        private AdvancedToggleAction(String name, JCheckBox checkbox) {
            super(name);

            this._listeners = checkbox.getActionListeners();
            this._checkbox = checkbox;

            putValue(SHORT_DESCRIPTION, "Enable TCP/IP direct connection networking");
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            this._checkbox.setSelected(!this._checkbox.isSelected());
            for(ActionListener a : _listeners) {
                // The event source is this action, not the checkbox. The shown listeners read the
                // checkbox state and ignore the event.
                a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null){});
            }
        }
    }

    protected final LabeledPanel accessLaunchOptions() {
        return this._launchOptions;
    }

    protected abstract LabeledPanel buildContent_LaunchOptions();

    protected abstract Class<? extends A> defineTarget();

    protected abstract String defineType();

    /**
     At this point, the WRP has been setup and all UserVisibleExceptions are safe.
     */
    protected abstract void launchPreInit()
            throws UserVisibleException;

    /**
     At this point, the basic Launch Criteria have been satisfied.
     App has not been initialized (doAppInit()) yet, nor have the panels
     leveraging the app been rendered.  This method is invoked to convey
     any launch conditions to the app.
     */
    protected abstract void launch(A app) throws Exception;

    /**
     Instantiates the SRD Plugin named by peekSRD(), or returns null when none is specified.
     Must not be called on the event thread.
     */
    private SRDPlugin resolveSRD()
            throws UserVisibleException {
        // Plugin lookup must run off the event thread; LaunchTask calls this from its worker
        // thread.
        SwingSafe.throwIfEventThread();

        String srd = peekSRD();
        if (null == srd) {
            lg.info("No Reference Plugin specified.");
            return null;
        }

        return SRDLocator.instantiate(srd, SRDLocator.locatePlugins());
    }

    /**
     * @return the name of the SRD Plugin to load, or null for none
     */
    protected abstract String peekSRD() throws UserVisibleException;

    protected abstract boolean showIP();

    /**
     * Set when OK is accepted. Cleared on a verification or pre-init failure, on a fatal launch
     * error, or through abortLaunch. It stays set after a successful launch, so later presses are
     * ignored. Volatile because the worker thread clears it.
     */
    private volatile boolean _isLaunching = false;


    private static final String LAUNCH_PRP = "launch.prp";

    /**
     * Hook called to allow derivative classes to perform any additional verification they may want performed
     *
     * @throws VerificationException indicates validation failure
     */
    protected void verifyAdditional()
            throws VerificationException {
    }

    protected abstract String peekTitleIP();

    /**
     * Lets subclasses that override launchHandler release the guard when they decide not to
     * launch, so OK works again.
     */
    protected final void abortLaunch() {
        this._isLaunching = false;
    }

    protected final void setDefaultSessionName(String name) {
        this._dmChannel.setText(name);
    }

    private class LaunchAction extends AbstractAction {
        private LaunchAction() {
            super();

            putValue(SHORT_DESCRIPTION, "Launch " + defineType());
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            if (_isLaunching) {
                LoggingManager.debug(LaunchAction.class, "Ignoring simultaneous attempt to launch.", new Exception("Stack!"));
                return;
            }

            _isLaunching = true;

            // Order matters: nothing is saved unless every check passes, and a save failure is
            // only logged, so the launch still proceeds.
            try {
                verifyInput();

                writeProperties();

                launchHandler();

            } catch (VerificationException ve) {
                _isLaunching = false;
                D20LF.Dlg.showError(accessContent(), ve);
            }
        }

        private void verifyInput() throws VerificationException {
            // Checks run in order and the first failure is thrown, focusing its field where the
            // code does so. The order is: alias present, alias characters allowed, host port, RPC
            // port, IP when showIP(), session name for a host in PubNub mode, then
            // verifyAdditional.
            String username = accessUsername();
            if (username.length() == 0) {
                _textName.requestFocus();
                throw new VerificationException("Please enter your alias.");
            }

            if (!PlayerMessenger.allowedParticipantName(username)) {
                _textName.requestFocus();
                throw new VerificationException(PlayerMessenger.formatErrorMessage_ParticipantNameWithInvalidCharacters(username));
            }

            // Both port checks run in either mode, even though the port combo is disabled in
            // PubNub mode.
            LivePanel_LaunchAbstract.this.validatePort();
            LivePanel_LaunchAbstract.this.validateHttpPort();

            if (showIP()) {
                String ip = accessIP();
                if (ip.length() == 0) {
                    _comboIP.requestFocus();
                    throw new VerificationException("Enter the IP adress for the Host.");
                }
            }

            if(LivePanel_LaunchAbstract.this.isPubNub() && _isDM) {
                final String channelId = _dmChannel.getText();
                if(channelId == null || channelId.isEmpty()) {
                    _dmChannel.requestFocus();
                    throw new VerificationException("Enter the session name for the Game.");
                }
            }

            verifyAdditional();
        }

        private void writeProperties() {
            try {
                Properties props = new Properties();

                props.setProperty(Prop.Key.NAME, accessUsername());

                props.setProperty(Prop.Key.IP, writeProperties_Combo(accessIP(), _comboIP.getModel()));

                props.setProperty(Prop.Key.PORT, writeProperties_Combo(accessPortString(), _comboPort.getModel()));

                props.setProperty(Prop.Key.TOUCH, Boolean.toString(_checkTouch.isSelected()));

                props.setProperty(Prop.Key.HTTP_PORT, writeProperties_Combo(accessHttpPortString(), http_port.getModel()));

                // Subclass entries are added before the single store call, so they land in the
                // same file.
                writePropertiesAdditional(props);

                FileLibrary.storeProperties(props, getFile_LogonProperties(), defineType() + " connection properties");
            } catch (Exception e) {
                //Error is not that big an issue.
                LoggingManager.warn(LaunchAction.class, "Failed to write properties", e);
            }
        }
    }


    /**
     * The default launches at once. Subclasses may override this to insert steps, calling doLaunch
     * to continue or abortLaunch to cancel.
     */
    protected void launchHandler() {
        doLaunch();
    }

    protected final void doLaunch() {
        // LaunchTask starts its own thread in its constructor, so creating it is enough.
        new LaunchTask();
    }

    private class LaunchTask extends AbstractPanelTask {
        private LaunchTask() {
            super(LaunchTask.class);

            startThread();
        }

        @Override
        protected void logic() {
            // Anchor for error dialogs, taken before any launch step so that failures can still be
            // shown.
            final LiveFrameWRP wrp = accessWRP();
            final JFrame anchor = (JFrame) SwingUtilities.getWindowAncestor(wrp);

            try {
                // A pre-init failure clears the guard and returns with the form intact, so the
                // user can correct it and retry.
                launchPreInit();
            } catch (UserVisibleException uve) {
                _isLaunching = false;
                D20LF.Dlg.showError(anchor, uve);
                return;
            }

            try {
                // The target class needs an accessible no-argument constructor for newInstance.
                final A app = defineTarget().newInstance();
                app.assignUsername(accessUsername());
                app.assignHints(wrp.accessHints());
                app.pokeTitleIP(peekTitleIP());
                // A plugin failure is reported but is not fatal. pokeSRD is skipped and the launch
                // continues.
                try {
                    app.pokeSRD(resolveSRD());
                } catch (UserVisibleException e) {
                    D20LF.Dlg.showError(anchor, "Failed to access Reference Plugin", e);
                }
                // Launch conditions are passed before doAppInit, which receives the blockable for
                // progress messages and the touch choice.
                launch(app);
                wrp.accessBlockable().updateMessage("Initializing...");
                app.doAppInit(wrp.accessBlockable(), isTouch());

                // The slideshow is stopped and the window disposed only after app init returns
                // without error.
                wrp.assignMarkedForDeath(false);

                wrp.accessSlideshow().kill();
                wrp.disposeWindow();
            } catch (Throwable t) {
                // Any other failure, including an Error, is shown and logged, and then the process
                // exits with code -1.
                _isLaunching = false;

                final String msg = "Unexpected fatal exception";
                D20LF.Dlg.showError(anchor, msg, t);
                LoggingManager.fatal(LivePanel_LaunchAbstract.class, msg, t);
                System.exit(-1);
            }
        }
    }

    protected void writePropertiesAdditional(Properties props) {
    }

    private class CancelAction extends AbstractAction {
        private CancelAction() {
            super();

            putValue(SHORT_DESCRIPTION, "Cancel launch");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            LiveFrameWRP wrp = accessWRP();
            // Returns to the welcome panel. The typed inputs are not saved.
            wrp.assignPanel(wrp.panelWelcome());
        }
    }

    /**
     * Hook run in initialize after the properties file is read and before the fields are filled.
     */
    protected void preInit() {
    }

    @Override
    protected final void initialize() {
        final Properties props = new Properties();
        // Reads <folder>/pref/launch.prp; the fallbacks below cover any keys missing from it.
        FileLibrary.loadProperties(props, getFile_LogonProperties());

        // Alias precedence: the d20Pro.alias system property, then the stored name, then empty.
        final String alias = System.getProperty(AUTO_SELECT_ALIAS_KEY, props.getProperty(Prop.Key.NAME, Prop.Default.NAME));

        preInit();

        SafeRunnable initLogic = new SafeRunnable("LivePanel_LaunchAbstract.initialize") {
            @Override
            protected void safeRun() {
                _textName.setText(alias);

                // IP history is loaded only when showIP() is true; otherwise the IP combo gets no
                // stored entries.
                if (showIP()) {
                    // DefaultComboBoxModel selects its first entry, so the last used address
                    // becomes the initial choice unless a system property picks another.
                    _comboIP.setModel(new DefaultComboBoxModel<>(readProperties_Combo(props, Prop.Key.IP, Prop.Default.IP)));
                    String IP = System.getProperty(AUTO_SELECT_IP_KEY);
                    if (null != IP)
                        _comboIP.setSelectedItem(IP);
                }

                _comboPort.setModel(new DefaultComboBoxModel<>(readProperties_Combo(props, Prop.Key.PORT, Prop.Default.PORT)));
                String port = System.getProperty(AUTO_SELECT_PORT_KEY);
                if (null != port)
                    _comboPort.setSelectedItem(port);

                http_port.setModel(new DefaultComboBoxModel<>(readProperties_Combo(props, Prop.Key.HTTP_PORT, Prop.Default.HTTP_PORT)));
                String http_port = System.getProperty(AUTO_SELECT_HTTP_PORT);
                if(null != http_port)
                    LivePanel_LaunchAbstract.this.http_port.setSelectedItem(http_port);

                // Touch comes only from the file and has no system property override; it defaults
                // to false.
                String isTouch = props.getProperty(Prop.Key.TOUCH, Prop.Default.TOUCH);
                _checkTouch.setSelected(Boolean.parseBoolean(isTouch));

                String password = System.getProperty(AUTO_SELECT_PASSWORD_KEY);
                if (null != password) {
                    _textPassword.setText(password);
                }

                initializeAdditional(props);

                // Auto logon queues an OK press after all fields are filled, so it sees the values
                // set above.
                if (LivePanel_Splash.isAutoLogon())
                    _construct.pressOKQueued();
                else
                    stashFocusComponent(_textName);

                // Runs last, after any subclass fields set in initializeAdditional.
                postInitialize();
            }
        };

        D20LF.swingSafe(initLogic, true);
    }

    protected void initializeAdditional(Properties props) {
    }

    protected void postInitialize() {
    }

    public final String accessUsername() {
        // Trimmed, so an alias of only spaces counts as empty in verifyInput.
        return this._textName.getText().trim();
    }

    public final JTextField getUsername() {
        return this._textName;
    }

    public char[] accessPassword () {
        return _textPassword.getPassword();
    }

    public final JPasswordField getPassword() {
        return _textPassword;
    }

    /**
     * Returns an empty string when nothing is selected, which verifyInput treats as a missing
     * address.
     */
    public String accessIP() {
        Object selected = this._comboIP.getSelectedItem();
        if (null == selected) {
            return "";
        }

        return selected.toString().trim();
    }

    public final JComboBox getIP() {
        return this._comboIP;
    }

    public final JComboBox getPort() {
        return this._comboPort;
    }

    public final JComboBox getHttpPort() { return this.http_port; }

    public final JComboBox<ChannelInfo> getChannels() { return this._channels; }
    public final JTextField getDMChannel() { return this._dmChannel; }

    protected abstract String getLogonPropertiesPath();

    private File getFile_LogonProperties() {
        // Resolves to <folder>/pref/launch.prp. initialize reads this file and writeProperties
        // writes it.
        return new File(getFile_LogonPropertiesFolder(), "pref" + File.separator + LAUNCH_PRP);
    }

    protected abstract File getFile_LogonPropertiesFolder();

    public final String accessPortString() {
        return this._comboPort.getSelectedItem().toString().trim();
    }

    public final String accessHttpPortString() {
        return this.http_port.getSelectedItem().toString().trim();
    }

    /**
     * Empty input focuses the port combo and throws. Non-numeric input and values above 65535 are
     * also rejected. Example: 10101 returns 10101, while 70000 and abc throw.
     */
    protected final int validatePort()
            throws VerificationException {
        String portStr = accessPortString();
        if (portStr.length() == 0) {
            this._comboPort.requestFocus();
            throw new VerificationException("Enter a port.  The default value is 10101.");
        }

        int port;
        try {
            port = Integer.parseInt(portStr);
        } catch (NumberFormatException nfe) {
            throw new VerificationException("Invalid port.  Try the default value 10101.", nfe);
        }

        if (port > 65535) {
            throw new VerificationException("Invalid port.  Cannot specify a port larger than 65535.  Try the default value 10101.");
        }

        return port;
    }

    /**
     * Same rules as validatePort, applied to the RPC port combo. Example: 8090 returns 8090, while
     * an empty entry focuses the combo and throws.
     */
    protected final int validateHttpPort()
            throws VerificationException {
        String portStr = accessHttpPortString();
        if (portStr.length() == 0) {
            this.http_port.requestFocus();
            throw new VerificationException("Enter a port.  The default value is 8090.");
        }

        int port;
        try {
            port = Integer.parseInt(portStr);
        } catch (NumberFormatException nfe) {
            throw new VerificationException("Invalid port.  Try the default value 8090.", nfe);
        }

        if (port > 65535) {
            throw new VerificationException("Invalid port.  Cannot specify a port larger than 65535.  Try the default value 8090.");
        }

        return port;
    }

    private String[] readProperties_Combo(Properties props, String key, String defaultValue) {
        Set<String> items = new LinkedHashSet<>();

        StringTokenizer sToke = new StringTokenizer(props.getProperty(key, defaultValue), DELIM);
        while (sToke.hasMoreTokens())
            items.add(sToke.nextToken());

        return items.toArray(new String[items.size()]);
    }

    protected final String writeProperties_Combo(String header, ComboBoxModel model) {
        StringBuffer buf = new StringBuffer(header);

        // At most ten model entries are kept, so a saved history has up to eleven tokens including
        // the header.
        final int numEntries = Math.min(model.getSize(), 10);

        for (int i = 0; i < numEntries; i++) {
            String element = model.getElementAt(i).toString();
            buf.append(DELIM).append(element);
        }

        return buf.toString();
    }

    /**
     * Sets the fields directly, without validation and without saving them to the properties file.
     */
    protected void populate(String alias, String password, String IP, String port, String httpPort) {
        this._textName.setText(alias);
        this._textPassword.setText(password);
        this._comboIP.setSelectedItem(IP);
        this._comboPort.setSelectedItem(port);
        this.http_port.setSelectedItem(httpPort);
    }
}
