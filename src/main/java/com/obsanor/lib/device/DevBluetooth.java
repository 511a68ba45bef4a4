/*
 * Manages one classic Bluetooth serial link to a reader. connect starts a thread that opens an
 * RFCOMM socket and takes the socket's streams. It then starts a receive thread that copies
 * incoming bytes into the base class's writer until the stream ends. write sends on the output
 * stream and flushes each buffer. disconnect clears the thread fields under the same lock the
 * connect thread holds for its last step, and a connect or receive thread that outlives it sees
 * that it is stale by this.
 */
package com.obsanor.lib.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.obsanor.lib.device.type.ConnectionState;
import com.obsanor.lib.diagnostics.ATLog;
import com.obsanor.lib.rfid.exception.ATRfidReaderException;
import com.obsanor.lib.rfid.type.ResultCode;
import com.obsanor.lib.util.SysUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Connection to a reader over classic Bluetooth (serial port profile). All socket input is copied
 * unchanged into the receive stream.
 */
public class DevBluetooth extends Device {

	/** Serial port profile service */
	public static final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Set by the connect thread and kept after disconnect, so getName and getAddress still report
	 * the last device.
	 */
	private BluetoothDevice mDevice = null;
	private BluetoothSocket mSocket = null;
	private OutputStream mOutput = null;
	/**
	 * The connect attempt in progress; it is null once that attempt completes or disconnect runs.
	 */
	private Thread mConnectThread = null;
	/**
	 * The thread reading the current socket; when receive ends, this field tells it whether
	 * disconnect has already happened.
	 */
	private Thread mReceiveThread = null;

	public DevBluetooth() {

		// Set the tag to class name
		TAG = DevBluetooth.class.getSimpleName();
	}

	@Override
	public void connect(final String address) {

		mIsConnectComplete = false;
		setState(ConnectionState.Connecting);

		// Connecting blocks, so it runs on its own thread and connect returns at once with the
		// state at Connecting.
		mConnectThread = new Thread(new Runnable() {
			@Override
			public void run() {
				BluetoothSocket socket = null;
				try {
					mDevice = mAdapter.getRemoteDevice(address);
					socket = mDevice.createRfcommSocketToServiceRecord(UUID_SPP);
					// Discovery is cancelled before connect(), since an ongoing discovery slows
					// down a Bluetooth connection.
					mAdapter.cancelDiscovery();
					socket.connect();
				} catch (Exception ex) {
					ATLog.e(TAG, ex, "ERROR. Failed to connect bluetooth socket ([%s])", address);
					// The socket is kept in mSocket only so that disconnect closes it; disconnect
					// then reports Disconnected.
					if (socket != null) mSocket = socket;
					disconnect();
					return;
				}

				synchronized (DevBluetooth.this) {
					// disconnect() was called while connecting
					if (mConnectThread != Thread.currentThread()) {
						// This attempt was superseded, and disconnect has already run without
						// seeing this socket, so the socket is closed here.
						try {
							socket.close();
						} catch (IOException e) {
						}
						return;
					}
					mSocket = socket;
					try {
						mOutput = socket.getOutputStream();
						final InputStream input = socket.getInputStream();
						if (!createStream()) {
							throw new IOException("Failed to create stream");
						}
						mReceiveThread = new Thread(new Runnable() {
							@Override
							public void run() {
								receive(input);
							}
						});
						mReceiveThread.start();
					} catch (IOException ex) {
						ATLog.e(TAG, ex, "ERROR. Failed to open bluetooth socket stream ([%s])", address);
						mConnectThread = null;
						disconnect();
						return;
					}
					mConnectThread = null;
					// Set only after the receive thread is running, and under the lock disconnect
					// takes.
					mIsConnectComplete = true;
				}

				ATLog.i(TAG, "INFO. Connected bluetooth socket ([%s])", address);
				setState(ConnectionState.Connected);
			}
		});
		mConnectThread.start();
	}

	private void receive(InputStream input) {
		byte[] buffer = new byte[MAX_BUFFER_SIZE];
		int length;

		try {
			// The loop stops at the end of the stream, where read returns -1, and also on a
			// zero-length read.
			while ((length = input.read(buffer)) > 0) {
				mWriter.write(buffer, 0, length);
			}
		} catch (Exception ex) {
			ATLog.e(TAG, ex, "ERROR. Failed to receive data");
		}

		// The link is lost, unless disconnect() has already ended this thread
		if (mReceiveThread == Thread.currentThread()) {
			disconnect();
		}
	}

	@Override
	public void waitConnection() {

		// Returns once the connect completes or the state is no longer Connected.
		while (!mIsConnectComplete && mState == ConnectionState.Connected) {
			SysUtil.sleep(100);
		}
	}

	@Override
	public void listen() {
		// Not supported
	}

	@Override
	public synchronized void disconnect() {

		// Nulling these fields is how the connect and receive threads learn that they are stale.
		mConnectThread = null;
		mReceiveThread = null;
		mIsConnectComplete = false;

		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException ex) {
				ATLog.e(TAG, ex, "ERROR. Failed to close bluetooth socket");
			}
			mSocket = null;
		}
		mOutput = null;

		// Disconnect message threads
		destroyStream();

		// Disconnected is reported on every call, including calls from a failed connect or from an
		// ended receive thread.
		setState(ConnectionState.Disconnected);
	}

	@Override
	public synchronized String getName() {

		// An empty string is returned before any connect attempt has looked up a device.
		if (mDevice == null) return "";

		return mDevice.getName();
	}

	@Override
	public synchronized String getAddress() {

		if (mDevice == null) return "";

		return mDevice.getAddress();
	}

	@Override
	public void write(byte[] buffer) throws ATRfidReaderException {
		// A local copy, so a disconnect between the check and the write cannot leave a null stream
		// to be used.
		OutputStream output = mOutput;

		if (mState != ConnectionState.Connected || output == null) {
			throw new ATRfidReaderException(ResultCode.NotConnected);
		}

		try {
			output.write(buffer);
			output.flush();
		} catch (Exception e) {
			// Any I/O failure is reported as InOperation.
			throw new ATRfidReaderException(ResultCode.InOperation);
		}
	}

	@Override
	public void flush() {
		// ---------- Not supported ----------
	}
}
