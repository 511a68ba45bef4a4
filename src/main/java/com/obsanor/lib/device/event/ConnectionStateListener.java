/*
 * Callback contract for receiving a new connection state whenever one is reported.
 */
package com.obsanor.lib.device.event;

import com.obsanor.lib.device.type.ConnectionState;

public interface ConnectionStateListener {
    public void onStateChanged(ConnectionState state);
}
