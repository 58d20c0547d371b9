package com.calsatro.d20.pc;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.D20;
import com.calsatro.d20.common.CampaignBootstrap_Abstract;

import java.io.File;

/**
 * The Player's local copy of a Judge's campaign, kept under the identifier the Judge sends.
 */
public class CampaignBootstrap_PC extends CampaignBootstrap_Abstract
{
	public CampaignBootstrap_PC(String campaignID)
	{
		// The identifier is encoded so it serves as one folder name under pc_campaigns.
		super(new File(new File(D20.getUserDir(), "pc_campaigns"), FileLibrary.encodeIllegalCharacters(campaignID)));
	}
}
