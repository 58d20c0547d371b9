package com.calsatro.d20.dm.dlc.jfx;

import javafx.scene.web.WebEngine;

import org.apache.log4j.Logger;

/**
 * Bridge that lets the marketplace page's javascript initiate user actions on the client,
 * for example redeeming codes or buying gold.
 */
public final class MarketplaceJavascriptInterop {
    private static final Logger lg = Logger.getLogger(MarketplaceJavascriptInterop.class);
    private final WebEngine _webEngine;
    /**
     * Gold shown on the page. It is 0 until setGoldAvailable is called, and every change goes
     * through that method.
     */
    private int _goldAvailable;
    private final MarketplaceNode _parent;

    public MarketplaceJavascriptInterop(MarketplaceNode parent, WebEngine webEngine) {
        this._parent = parent;
        this._webEngine = webEngine;
    }

    /**
     * Updates amount of gold in the modal on the client.
     */
    public void setGoldAvailable(int goldAmount) {
        this._goldAvailable = goldAmount;
        // The amount is inserted into the script as a number literal, so 350 becomes
        // SetGoldAvailable(350).
        _webEngine.executeScript("SetGoldAvailable(" + goldAmount + ")");
    }

    /**
     * Asks the page to refresh whether the user owns the product.
     */
    public void updateWhetherUserOwnsTheProduct() {
        _webEngine.executeScript("UpdateWhetherUserOwnsTheProduct()");
    }

    /**
     * Checks whether the user owns the product determined by productId.
     *
     * @param productId the product id.
     * @return true if the user owns the product.
     */
    public boolean userOwnsProduct(String productId) {
        // Ownership is decided by the parent node and only logged here.
        boolean owned = this._parent.userOwnsProduct(productId);
        lg.debug("userOwnsProduct(" + productId + ") -> " + (owned ?"true" :"false") + "");
        return owned;
    }

    /**
     * Handles a redeem code entered in the modal on the client. Always succeeds, adds a fixed
     * amount of gold and reports the result to the page.<br>
     * Remember the javascript bool would be {@code "true" or "false"}
     */
    public void redeemCode(String code) {
        /* this is a mock */
        final String message = "A message.";
        final boolean success = true; // this is success
        final int redeemAmount = 200; // gold granted by the code
        _webEngine.executeScript("CompleteBuyGoldModal(" + (success ?"true" :"false") + ")");
        if (success) {
            // Gold is updated before the redeem modal completes, so the page already holds the new
            // total; 150 gold becomes 350.
            setGoldAvailable(_goldAvailable + redeemAmount);
        }
        final String messageJsEncoded = message.replaceAll("\"", "\\\"");
        _webEngine.executeScript("CompleteRedeemCodeModal(" + (success ?"true" :"false") + "," + "\"" + messageJsEncoded + "\"" + ")");
    }

    /**
     * Handles a buy gold option chosen in the user interface. Always succeeds, adds the
     * amount to the gold available and reports the result to the page.<br>
     * Remember the javascript bool would be {@code "true" or "false"}
     */
    public void buyGold(final int amount) {
        /* this is a mock */
        final String message = "A message.";
        final boolean success = true; // this is success
        if (success) {
            // The amount is added as given, so buying 500 on 200 gives 700, before the buy modal
            // completes.
            setGoldAvailable(_goldAvailable + amount);
        }
        final String messageJsEncoded = message.replaceAll("\"", "\\\"");
        _webEngine.executeScript("CompleteBuyGoldModal(" + (success ?"true" :"false") + "," + "\"" + messageJsEncoded + "\"" + ")");
    }

    /**
     * Handles Buy Product in the user interface. Always succeeds, deducts a fixed price from
     * the gold available, refreshes ownership and reports the result to the page.<br>
     * Remember the javascript bool would be {@code "true" or "false"}
     */
    public void buyProduct(final String productId) {
        /* this is a mock */
        final String message = "A message.";
        final boolean success = true; // this is success
        final int price = 100;
        if (success) {
            // The price is deducted before ownership is refreshed and the modal completes, so 300
            // gold becomes 200.
            setGoldAvailable(_goldAvailable - price);
            updateWhetherUserOwnsTheProduct();
        }
        final String messageJsEncoded = message.replaceAll("\"", "\\\"");
        _webEngine.executeScript("CompleteBuyProductModal(" + (success ?"true" :"false") + "," + "\"" + messageJsEncoded + "\"" + ")");


    }

    /**
     * Download request for the product determined by productId; currently does nothing.
     *
     * @param productId the product id.
     */
    public void downloadProduct(String productId) {
        /* this is a mock */
    }
}
