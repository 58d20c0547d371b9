package com.calsatro.d20.common;

import java.io.Serializable;

/**
 * What the Judge tells a Player about the campaign: its identifier, under which the Player keeps
 * a local copy of it.
 */
public class CampaignDefinition implements Serializable
{
	/**
	 * Keep fixed while the fields stay compatible, so a serialized copy still reads on the other
	 * side.
	 */
	private static final long serialVersionUID = 1L;

	private final String _id;

	public CampaignDefinition(String id)
	{
		_id = id;
	}

	public String getID()
	{
		return _id;
	}
}
