/*
 * Dispatches reader events to a registered listener, with one raise method per ATRfidEventListener
 * callback. Each raise method picks only the listener at getLastIndex() from the inherited
 * mListeners, so at most one listener sees any event and earlier entries are ignored. Every raise
 * method is synchronized on the manager, so concurrent raises run one at a time and the listener
 * callback runs while that lock is held. Exceptions thrown by the listener are caught and logged
 * rather than returned to whoever raised the event.
 */
package com.obsanor.lib.rfid.event;

import com.obsanor.event.EventListenerManager;
import com.obsanor.lib.ATRfidReader;
import com.obsanor.lib.barcode.type.BarcodeType;
import com.obsanor.lib.device.type.ConnectionState;
import com.obsanor.lib.diagnostics.ATLog;
import com.obsanor.lib.rfid.type.ActionState;
import com.obsanor.lib.rfid.type.CommandType;
import com.obsanor.lib.rfid.type.RemoteKeyState;
import com.obsanor.lib.rfid.type.ResultCode;

public class ATRfidEventListenerManager extends EventListenerManager<ATRfidEventListener> {
    /**
     * Log tag used in every error message below.
     */
    private static final String TAG = ATRfidEventListenerManager.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * A listener that blocks here holds the manager lock and stalls every other raise method until
     * it returns.
     */
    public synchronized void raiseStateChanged(final ATRfidReader reader, final ConnectionState state)
    {
        // A negative index means no listener is registered; the event is then dropped with no log.
        int i = getLastIndex();
        if (i >= 0) {
            ATRfidEventListener listener = mListeners.get(i);
            // A null entry at the last index is skipped silently rather than searched past.
            if (listener != null) {
                try {
                    listener.onStateChanged(reader, state);
                } catch (Exception e) {
                    // Only Exception is caught; an Error from the listener still propagates to the
                    // caller.
                    ATLog.e(TAG, e, "ERROR. Failed to raise state changed(%s)", state);
                }
            }
        }
    }

    /**
     * Same single-listener dispatch as raiseStateChanged, applied to action changes.
     */
    public synchronized void raiseActionChanged(final ATRfidReader reader, final ActionState action)
    {
        int i = getLastIndex();
        if (i >= 0) {
            ATRfidEventListener listener = mListeners.get(i);
            if (listener != null) {
                try {
                    listener.onActionChanged(reader, action);
                } catch (Exception e) {
                    ATLog.e(TAG, e, "ERROR. Failed to raise action changed(%s)", action);
                }
            }
        }
    }

    /**
     * Same dispatch for tag reads; the four values pass through unchanged.
     */
    public synchronized void raiseReadedTag(final ATRfidReader reader, final ActionState action, final String tag, final float rssi, final float phase)
    {
        int i = getLastIndex();
        if (i >= 0) {
            ATRfidEventListener listener = mListeners.get(i);
            if (listener != null) {
                try {
                    listener.onReadedTag(reader, action, tag, rssi, phase);
                } catch (Exception e) {
                    // The %.2f placeholders log RSSI and phase to two decimals, so -61.237 shows
                    // as -61.24.
                    ATLog.e(TAG, e, "ERROR. Failed to raise readed tag(%s, [%s], %.2f, %.2f)", action, tag, rssi, phase);
                }
            }
        }
    }

    /**
     * Forwards all seven arguments in the order onAccessResult declares them.
     */
    public synchronized void raiseAccessResult(final ATRfidReader reader, final ResultCode result, final ActionState action, final String epc, final String data, final float rssi, final float phase)
    {
        int i = getLastIndex();
        if (i >= 0) {
            ATRfidEventListener listener = mListeners.get(i);
            if (listener != null) {
                try {
                    listener.onAccessResult(reader, result, action, epc, data, rssi, phase);
                } catch (Exception e) {
                    ATLog.e(TAG, e, "ERROR. Failed to raise access result(%s, %s, [%s], [%s], %.2f, %.2f)", result, action, epc, data, rssi, phase);
                }
            }
        }
    }

    /**
     * Same dispatch for command completion, carrying only the command type.
     */
    public synchronized void raiseCommandComplete(final ATRfidReader reader, final CommandType type)
    {
        int i = getLastIndex();
        if (i >= 0) {
            ATRfidEventListener listener = mListeners.get(i);
            if (listener != null) {
                try {
                    listener.onCommandComplete(reader, type);
                } catch (Exception e) {
                    ATLog.e(TAG, e, "ERROR. Failed to raise command complete(%s)", type);
                }
            }
        }
    }

    /**
     * Same dispatch for a loaded tag EPC.
     */
    public synchronized void raiseLoadTag(final ATRfidReader reader, final String tagEpc)
    {
        int i = getLastIndex();
        if (i >= 0) {
            ATRfidEventListener listener = mListeners.get(i);
            if (listener != null) {
                try {
                    listener.onLoadTag(reader, tagEpc);
                } catch (Exception e) {
                    ATLog.e(TAG, e, "ERROR. Failed to raise load tag([%s])", tagEpc);
                }
            }
        }
    }

    /**
     * A failure while delivering a debug message is reported through ATLog, not through this
     * callback again.
     */
    public synchronized void raiseDebugMessage(final ATRfidReader reader, final String msg)
    {
        int i = getLastIndex();
        if (i >= 0) {
            ATRfidEventListener listener = mListeners.get(i);
            if (listener != null) {
                try {
                    listener.onDebugMessage(reader, msg);
                } catch (Exception e) {
                    ATLog.e(TAG, e, "ERROR. Failed to raise debug message(%s)", msg);
                }
            }
        }
    }

    /**
     * The parameter named prefixCode here is forwarded as the listener's codeId argument.
     */
    public synchronized void raiseDetactBarcode(final ATRfidReader reader, final BarcodeType type, final String prefixCode, final String barcode)
    {
        int i = getLastIndex();
        if (i >= 0) {
            ATRfidEventListener listener = mListeners.get(i);
            if (listener != null) {
                try {
                    listener.onDetactBarcode(reader, type, prefixCode, barcode);
                } catch (Exception e) {
                    ATLog.e(TAG, e, "ERROR. Failed to raise detact barcode(%s, %s, [%s])", type, prefixCode, barcode);
                }
            }
        }
    }

    /**
     * Same dispatch for remote key state, logged with the state on failure.
     */
    public synchronized void raiseRemoteKeyStateChanged(final ATRfidReader reader, final RemoteKeyState state)
    {
        int i = getLastIndex();
        if (i >= 0) {
            ATRfidEventListener listener = mListeners.get(i);
            if (listener != null) {
                try {
                    listener.onRemoteKeyStateChanged(reader, state);
                } catch (Exception e) {
                    ATLog.e(TAG, e, "ERROR. Failed to raise remote key state changed(%s)", state);
                }
            }
        }
    }
}
