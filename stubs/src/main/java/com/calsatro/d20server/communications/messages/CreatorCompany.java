// Stand-in for the vendor's online service (account sign-in, marketplace, publishing), which cannot be had here.
package com.calsatro.d20server.communications.messages;

import java.io.Serializable;

/**
 * The publishing company a content creator's account belongs to.
 */
public class CreatorCompany implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int _id;
	private final String _name;

	public CreatorCompany(int id, String name) {
		_id = id;
		_name = name;
	}

	public int getID() {
		return _id;
	}

	public String getName() {
		return _name;
	}
}
