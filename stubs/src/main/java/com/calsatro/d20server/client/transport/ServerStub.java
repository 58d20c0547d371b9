// Stand-in for the vendor's online service (account sign-in, marketplace, publishing), which cannot be had here.
package com.calsatro.d20server.client.transport;

import com.calsatro.d20server.communications.interfaces.CatalogServices;
import com.calsatro.d20server.communications.interfaces.DLCCreatorServices;
import com.calsatro.d20server.communications.interfaces.GoldServices;
import com.calsatro.d20server.communications.messages.CreatorCompany;
import com.calsatro.d20server.communications.messages.DLCContentUploadKey;
import com.calsatro.d20server.communications.messages.ProductMetaData;
import com.calsatro.d20server.communications.messages.PurchaseGold;
import com.calsatro.transport2.common.exceptions.AuthenticationException;
import com.calsatro.transport2.common.exceptions.TransportException;
import com.calsatro.transport2.common.handshake.Credentials;
import com.calsatro.userdb.communications.exceptions.ChangePasswordException;
import com.calsatro.userdb.communications.interfaces.CalsatroUserHomeServices;
import com.calsatro.userdb.communications.interfaces.anon.LogonServices;
import com.calsatro.userdb.communications.messages.CalsatroUserDetails;
import com.calsatro.userdb.communications.messages.CalsatroUserPaizoDetails;
import com.calsatro.userdb.communications.transport.AnonymousTransport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The online service as this machine has it: no account can sign in; the account has no gold, owns
 * nothing and the catalog is empty; purchases, uploads and account changes are refused.
 */
public class ServerStub implements LogonServices, AnonymousTransport, CatalogServices, GoldServices, DLCCreatorServices, CalsatroUserHomeServices {
	private static final String NO_SERVICE = "The D20PRO Live service is not available here.";

	@Override
	public void logon(Credentials credentials, boolean force) throws AuthenticationException {
		throw new AuthenticationException(NO_SERVICE + " Unable to sign in as " + credentials.getUsername() + ".");
	}

	@Override
	public void logoff() {
		// never signed in: nothing to end
	}

	@Override
	public void ping() {
		// the local stand-in is always there
	}

	@Override
	public List<ProductMetaData> getAllPublishedProducts() {
		return Collections.emptyList();
	}

	@Override
	public List<Integer> getOwnedProductIDs() {
		return Collections.emptyList();
	}

	@Override
	public void purchaseProduct(int productId) throws TransportException {
		throw new TransportException(NO_SERVICE + " Product " + productId + " was not purchased.");
	}

	@Override
	public byte[] downloadProduct(int productId) throws TransportException {
		throw new TransportException(NO_SERVICE + " Product " + productId + " is not owned and cannot be downloaded.");
	}

	@Override
	public int getGoldBalance() {
		return 0;
	}

	@Override
	public List<PurchaseGold> getGoldPurchases() {
		return Collections.emptyList();
	}

	@Override
	public void purchaseGold(PurchaseGold offer) throws TransportException {
		throw new TransportException(NO_SERVICE + " No gold was bought.");
	}

	@Override
	public CreatorCompany getCreatorCompany() throws TransportException {
		throw new TransportException(NO_SERVICE + " No creator account is signed in.");
	}

	@Override
	public DLCContentUploadKey requestDLCFileUpload(ProductMetaData product, boolean overwrite) throws TransportException {
		throw new TransportException(NO_SERVICE + " Product " + product + " cannot be uploaded.");
	}

	@Override
	public boolean validateDLCFileUpload(String fileSpecifier, String sha256) {
		return false;
	}

	@Override
	public List<String> giftToExactUsernames(String fileSpecifier, List<String> usernames) {
		return new ArrayList<String>(usernames);
	}

	@Override
	public CalsatroUserDetails getUserDetails() throws TransportException {
		throw new TransportException(NO_SERVICE + " Not signed in.");
	}

	@Override
	public void updateUserDetails(CalsatroUserDetails details) throws TransportException {
		throw new TransportException(NO_SERVICE + " Not signed in.");
	}

	@Override
	public void changePassword(String encodedCurrentPassword, String encodedNewPassword) throws ChangePasswordException {
		throw new ChangePasswordException(NO_SERVICE, new TransportException(NO_SERVICE + " Not signed in."));
	}

	@Override
	public CalsatroUserPaizoDetails getPaizoDetails() {
		return null;
	}

	@Override
	public void savePaizoDetails(String authToken) throws TransportException {
		throw new TransportException(NO_SERVICE + " Not signed in.");
	}

	@Override
	public String validatePaizoAuthToken() throws TransportException {
		throw new TransportException(NO_SERVICE + " Not signed in.");
	}

	@Override
	public String downloadContentKey() throws TransportException {
		throw new TransportException(NO_SERVICE + " No Marketplace access key can be downloaded.");
	}
}
