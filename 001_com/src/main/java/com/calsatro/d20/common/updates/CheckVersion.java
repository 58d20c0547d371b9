/*
 * Checks for a newer release. It takes a URL from the first line read from res/updates.dat and
 * fetches that page as text. The text is parsed as a dotted version and compared with D20.VERSION.
 * When the fetched version is newer, a modal dialog is shown. Closing that dialog with its
 * checkbox cleared stores a preference that turns off further update notices. Each failure along
 * the way is logged and ends the check with no dialog.
 */
package com.calsatro.d20.common.updates;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.D20;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.D20OKReadyPanel;
import com.calsatro.d20.common.lf.D20SmartColorLabel;
import com.calsatro.d20.common.live.LiveFrameWRP;
import com.calsatro.d20.common.live.LivePreferences;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class CheckVersion {

    private static String DEFAULT = "";

    /**
     * Runs on the caller's thread, and the connection uses 8000 ms connect and read timeouts, so a
     * slow server can block the caller for some seconds.
     */
    public static void checkForUpdate(LiveFrameWRP wrp, final LivePreferences prefs) {
        LoggingManager.info(CheckVersion.class, "Checking for d20Pro updates.");

        String availableVersionString = getAvailableVersion(getAvailableVersionPage());
        // An empty result means the fetch failed or the page was empty, and in that case nothing
        // more happens.
        if (!availableVersionString.isEmpty()) {
            LoggingManager.info(CheckVersion.class, "Installed version: " + D20.VERSION + " :: Available Version: " + availableVersionString);

            try {
                Version installed = new Version(D20.VERSION);
                Version availableVersion = new Version(availableVersionString);

                if (availableVersion.isNewerThan(installed))
                    new NewVersionWRP(availableVersion, wrp).showDialog(wrp);
            } catch (NumberFormatException e) {
                LoggingManager.warn(CheckVersion.class, "Could not parse version string. " + e);
            }

        }

    }

    private static class Version {

        private int _major = 0;
        private int _minor = 0;
        private int _micro = 0;

        public Version(final String version) {
            // split takes a regular expression, so the dot is escaped to split on a literal dot.
            String[] parts = version.split("\\.");

            for (int i = 0; i < parts.length; i++) {
                switch (i) {
                    case 0:
                        _major = Integer.parseInt(parts[i]);
                        break;
                    case 1:
                        _minor = Integer.parseInt(parts[i]);
                        break;
                    case 2:
                        _micro = Integer.parseInt(parts[i]);
                        break;
                }
            }
        }

        @Override
        public String toString() {
            String ver = _major + "." + _minor;
            // The third part is printed only when it is above 0, so "3.7.0" prints as "3.7".
            if (_micro > 0) ver += "." + _micro;
            return ver;
        }

        /**
         * Compares part by part and stops at the first part that differs. For example, 3.8.0
         * against 3.7.9 returns true because 8 > 7. Equal versions return false.
         */
        public boolean isNewerThan(Version other) {
            if (getMajor() != other.getMajor()) return getMajor() > other.getMajor();
            if (getMinor() != other.getMinor()) return getMinor() > other.getMinor();
            if (getMicro() != other.getMicro()) return getMicro() > other.getMicro();

            return false;
        }

        public int getMajor() {
            return _major;
        }

        public int getMinor() {
            return _minor;
        }

        public int getMicro() {
            return _micro;
        }

    }

    private static class NewVersionWRP extends D20OKReadyPanel {

        NewVersionWRP(Version availableVersion, LiveFrameWRP wrp) {
            _wrp = wrp;
            _checkRetain = D20LF.Bttn.check("Check for updates on startup");
            // The box starts checked, so simply closing the dialog leaves update notices on.
            _checkRetain.setSelected(true);
            _checkRetain.setForeground(Color.GRAY);

            String msg = "Version " + availableVersion.toString() + " of d20Pro is available! \nGo to www.updates.example to get the latest release.";

            setLayout(new BorderLayout());
            add(buildView(msg), BorderLayout.CENTER);
            setModal(true);
            setResizable(true);

        }

        private final JCheckBox _checkRetain;
        private final LiveFrameWRP _wrp;

        private JComponent buildView(String message) {
            JComponent area = PanelFactory.newClearPanel();

            D20SmartColorLabel label = new D20SmartColorLabel(message, new Dimension(400, 350));

            area.add(label, BorderLayout.CENTER);
            area.add(PanelFactory.newFloatingPanelH(_checkRetain), BorderLayout.SOUTH);
            area.setBorder(D20LF.Brdr.padded(4, 4, 0, 4));
            return area;
        }

        @Override
        protected void recognizeWindowClosed(WindowEvent event) {
            // Only a cleared box writes anything. Leaving the box checked never turns notices back
            // on if they were already off.
            if (!_checkRetain.isSelected()) {
                _wrp.prefRead().setShowUpdateNotification(false);
                _wrp.prefWrite();
            }
        }

        @Override
        public String getTitle() {
            return "Update Available";
        }

    }

    private static String getAvailableVersionPage() {
        String[] lines = null;

        // This is a relative path, so it resolves against the process's working directory.
        File file = new File("res/updates.dat");

        if (!file.exists()) {
            LoggingManager.warn(CheckVersion.class, "Could not open updates.dat to get the updates url. " +
                    "Falling back to the default. " + DEFAULT);
            return DEFAULT;
        }

        try {
            lines = FileLibrary.readLinesFromFile(file, '#');
        } catch (IOException e) {
            // On a read error, lines stays null and the check below falls back to DEFAULT.
            LoggingManager.warn(CheckVersion.class, "Could not read updates.dat. The file may be corrupt!");
        }

        if (lines == null || lines.length == 0) return DEFAULT;

        // Only the first line is used as the URL, and any later lines are ignored.
        return lines[0];
    }

    private static String getAvailableVersion(final String url) {
        URL page;
        URLConnection con;
        String result = "";
        String inputLine;
        BufferedReader in = null;

        try {
            page = new URL(url);
            con = page.openConnection();
            con.setConnectTimeout(8000);
            con.setReadTimeout(8000);
            in = new BufferedReader(new InputStreamReader(con.getInputStream()));

            while ((inputLine = in.readLine()) != null) result += inputLine;

        } catch (MalformedURLException mue) {
            LoggingManager.warn(CheckVersion.class, "The url " + url + " is malformed. " + mue);
        } catch (IOException ex) {
            // If the read fails partway, result keeps what was read before the failure, and that
            // partial text is returned.
            LoggingManager.warn(CheckVersion.class, "Could not get data from " + url + "." + ex);
        }

        // Closes the reader after both the success path and the failure path; in is still null if
        // opening the connection failed.
        try {
            if (in != null) in.close();
        } catch (IOException e) {
            LoggingManager.warn(CheckVersion.class, "Could not close input stream." + e);
        }

        return result;
    }

}
