/*
 * Callback whose single method receives one boolean success flag for a response.
 */
package com.welvatia.listeners;

public interface WSCallerVersionListener {
    public void onGetResponse(boolean isSuccess);
}
