/*
 * A connection to the Live service. It logs on with a user name and password while reporting
 * progress, hands out the transport, keeps it alive and disconnects. It also keeps gold-purchase
 * listeners and takes callbacks for downloaded products and hints. As an UpdateHandler, the same
 * object also receives the service's updates.
 */
package com.calsatro.d20.common.live;

import com.calsatro.common.control.event.ProgressListener;
import com.calsatro.d20server.communications.interfaces.UpdateHandler;
import com.calsatro.d20server.communications.messages.ProductMetaData;
import com.calsatro.transport2.client.TransportClient;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.Component;

/**
 * A connection to the D20PRO Live service, and the service's callbacks to it.
 */
public interface LiveConnectionServices extends UpdateHandler {
	void logon(String username, String password, ProgressListener listener) throws UserVisibleException, LiveConnectionException;

	boolean isTransportValid();

	/**
	 * isTransportValid lets callers check the connection first; this access itself may throw
	 * LiveConnectionException.
	 */
	TransportClient accessTransport() throws LiveConnectionException;

	void disconnect();

	void keepAlive();

	String accessUser();

	void addGoldPurchaseListener(GoldPurchasedListener listener);

	void removeGoldPurchaseListener(GoldPurchasedListener listener);

	void recognizeProductDownloaded(ProductMetaData product);

	void postInit();

	void triggerHint(String key, Component anchor);
}
