package com.obsanor.lib.device;

import android.bluetooth.BluetoothAdapter;

import com.obsanor.lib.device.event.ConnectionStateListener;
import com.obsanor.lib.device.type.ConnectionState;
import com.obsanor.lib.diagnostics.ATLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * Describe the information and connection control information for a device
 */
public abstract class Device
{
	/** Class name for print log */
	protected static String TAG = Device.class.getSimpleName();

	/** Max size of stream cache buffer */
	public static final int MAX_BUFFER_SIZE = (3 * 1024) * 4;	//	12KB
	/**
	 * Capacity of the receive pipe: 4 * 1024 * 4 = 16384 bytes. Once the pipe is full, writes to
	 * mWriter block until the reader drains it.
	 */
	public static final int MAX_STREAM_SIZE = (4 * 1024 * 4);	// 16KB

	protected boolean DEBUG = false;

	protected ConnectionState mState;								/** Device status */
	protected ConnectionStateListener mStateChanged;	/** The listener is called when changing the device state.*/
	protected BluetoothAdapter mAdapter;				/** Bluetooth adapter */

	protected PipedOutputStream mWriter;
	protected PipedInputStream mReader;

	protected boolean mIsConnectComplete;


	/**
	 * Create object for connection between the devices.
	 */
	public Device()
	{
		mState = ConnectionState.Disconnected;
		mStateChanged = null;
		mAdapter = BluetoothAdapter.getDefaultAdapter();

		mWriter = null;
		mReader = null;

		mIsConnectComplete = false;
	}

	/**
	 * Set a listener for getting the callback to change the state of the device.
	 *
	 * @param listener
	 *            Register a listener.
	 */
	public void setStateChangedListener(ConnectionStateListener listener)
	{
		mStateChanged = listener;
	}

	/**
	 * Set the state of the device.
	 *
	 * @param state
	 *            Device connection state
	 */
	public void setState(ConnectionState state)
	{
		// Setting the same state again returns here, so the listener is never told twice about one
		// state.
		if (mState == state)
			return;

		mState = state;

		if (mStateChanged != null)
		{
			/* Notify the listener on a separate thread. */
			Thread thread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					if (mState == ConnectionState.Connected)
						waitConnection();

					// mState is read when the thread runs, not when setState was called. If the
					// state changed in between, the later state is reported.
					mStateChanged.onStateChanged(mState);
				}
			});

			thread.start();
		}
	}

	/**
	 * Returns the state of the device.
	 *
	 * @return Current connection status
	 */
	public ConnectionState getState()
	{
		return mState;
	}

	/**
	 * Returns the name of the device.
	 *
	 * @return Device name
	 */
	public abstract String getName();

	/**
	 * Returns the address of the device.
	 *
	 * @return Device address
	 */
	public abstract String getAddress();

	/**
	 * Connect to the device.
	 *
	 * @param address
	 *            Device address
	 */
	public abstract void connect(String address);

	/**
	 * Waiting for the device to connect.
	 */
	public abstract void waitConnection();

	/**
	 * Ready for the device to connect.
	 */
	public abstract void listen();

	/**
	 * Disconnect the device connection.
	 */
	public abstract void disconnect();

	/**
	 * Send data to the connected device.
	 *
	 * @param buffer
	 *            Data to be sent
	 * @throws Exception
	 */
	public abstract void write(byte[] buffer) throws Exception;

	/**
	 * Clear out the Receive Buffer
	 */
	public abstract void flush();


	/**
	 * Get a buffer for receiving data from the connected device.
	 *
	 * @return Stream buffer
	 */
	public InputStream getReader()
	{
		// Returns null until createStream() succeeds, and again after destroyStream().
		return mReader;
	}


	/**
	 * Make a receiving device Stream buffer.
	 *
	 * @return Result of the empty buffer creation
	 */
	protected boolean createStream()
	{
		try
		{
			// Data written to mWriter can be read from mReader, which is handed out by
			// getReader().
			mWriter = new PipedOutputStream();
			mReader = new PipedInputStream(mWriter, MAX_STREAM_SIZE);
		} catch (IOException e)
		{
			ATLog.e(TAG, e, "ERROR. Failed to create stream");

			// On failure the fields may still hold a writer with no reader, so callers must check
			// the returned flag.
			return false;
		}

		ATLog.i(TAG, "INFO. Create stream");

		return true;
	}

	/**
	 * Destroy a receiving device Stream buffer.
	 */
	protected void destroyStream()
	{
		// Close errors are ignored. Both fields are nulled, so a second call does nothing but log.
		if (mWriter != null)
		{
			try {
				mWriter.close();
			} catch (IOException e) {
			}
			mWriter = null;
		}
		if (mReader != null)
		{
			try {
				mReader.close();
			} catch (IOException e) { }
			mReader = null;
		}
		ATLog.i(TAG, "INFO. Destroy stream");
	}

}
