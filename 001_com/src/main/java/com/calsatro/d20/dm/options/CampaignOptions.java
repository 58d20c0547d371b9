package com.calsatro.d20.dm.options;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.dm.CampaignBootstrap_DM;
import com.sengent.common.control.exception.UserVisibleException;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * Options chosen for one campaign when it was made, kept in its preferences folder: the reference
 * (SRD) plugin it uses, none by default.
 */
public final class CampaignOptions {

	private static final String FILENAME = "campaign.prp";
	private static final String KEY_SRD = "srd";

	private final Properties _props = new Properties();

	private CampaignOptions() {
	}

	private static File resolveFile(CampaignBootstrap_DM campaign) {
		return new File(campaign.getPrefFolder(), FILENAME);
	}

	public static CampaignOptions load(CampaignBootstrap_DM campaign) throws UserVisibleException {
		// A null campaign is refused before any file is read.
		if (null == campaign)
			throw new UserVisibleException("No Campaign chosen");
		CampaignOptions options = new CampaignOptions();
		FileLibrary.loadProperties(options._props, resolveFile(campaign));
		return options;
	}

	public void save(CampaignBootstrap_DM campaign) throws UserVisibleException {
		File file = resolveFile(campaign);
		try {
			FileLibrary.storeProperties(_props, file, "Campaign Options");
		} catch (IOException ioe) {
			// The file path goes into the message so the user can find it.
			throw new UserVisibleException("Failed to save Campaign Options: " + file.getAbsolutePath(), ioe);
		}
	}

	/**
	 * Null when the campaign uses no reference plugin.
	 */
	public String getSRD() {
		return _props.getProperty(KEY_SRD);
	}

	public void setSRD(String srd) {
		// Null removes the key, since Properties rejects null values; getSRD then returns null
		// again.
		if (null == srd)
			_props.remove(KEY_SRD);
		else
			_props.setProperty(KEY_SRD, srd);
	}
}
