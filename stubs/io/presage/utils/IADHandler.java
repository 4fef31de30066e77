/* Stand-in for Ogury's Presage IADHandler: the real one belongs to the Presage SDK, which needs Ogury's ad servers, not reachable here. It is the callback interface only. */
package io.presage.utils;

public interface IADHandler {
    void onAdNotFound();

    void onAdFound();

    void onAdClosed();
}
