// Stand-in for the vendor's online service (account sign-in, marketplace, publishing), which cannot be had here.
package com.calsatro.d20server.communications.interfaces;

import com.calsatro.d20server.communications.messages.CreatorCompany;
import com.calsatro.d20server.communications.messages.DLCContentUploadKey;
import com.calsatro.d20server.communications.messages.ProductMetaData;
import com.calsatro.transport2.common.exceptions.TransportException;

import java.util.List;

public interface DLCCreatorServices {
	/**
	 * The publishing company of the signed-in creator.
	 */
	CreatorCompany getCreatorCompany() throws TransportException;

	DLCContentUploadKey requestDLCFileUpload(ProductMetaData product, boolean overwrite) throws TransportException;

	boolean validateDLCFileUpload(String fileSpecifier, String sha256);

	/**
	 * Returns the usernames the gift could not go to.
	 */
	List<String> giftToExactUsernames(String fileSpecifier, List<String> usernames);
}
