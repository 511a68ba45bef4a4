/*
 * Connects to an RFID reader over Bluetooth Low Energy and exposes it as a byte stream. connect
 * opens the GATT link and sets Connecting; the GATT callback then finds one of two reader
 * services, enables notifications on its read characteristic and sets Connected once bonding or
 * setup allows. Outgoing data passes through write and sendDataEncoded. For the first service
 * type, sendDataEncoded escapes the data, splits it into 20-byte chunks and waits for each write
 * callback before sending the next. Incoming notifications of that type are rebuilt by getStream
 * into whole '\r\n'-ended frames across notifications and written to mWriter. A drop while
 * Connecting is retried up to three times.
 */
package com.obsanor.lib.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obsanor.lib.ATRfidManager;
import com.obsanor.lib.device.type.ConnectionState;
import com.obsanor.lib.diagnostics.ATLog;
import com.obsanor.lib.rfid.exception.ATRfidReaderException;
import com.obsanor.lib.rfid.type.ResultCode;
import com.obsanor.lib.util.SysUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DevBluetoothLe extends Device {

	//===================================================================================================================================
	// Constants																														=
	//===================================================================================================================================
	public static final UUID UUID_BLASTER_SERVICE                 = UUID.fromString("0000FFF0-494C-4F47-4943-544543480000");
	/**
	 * In the first reader service, FFF1 is received through notifications and FFF2 is written.
	 */
	public static final UUID UUID_BLASTER_READ_CHARACTERISTIC     = UUID.fromString("0000FFF1-494C-4F47-4943-544543480000");
	public static final UUID UUID_BLASTER_WRITE_CHARACTERISTIC    = UUID.fromString("0000FFF2-494C-4F47-4943-544543480000");

	public static final UUID UUID_BLASTER_BT53H_SERVICE           = UUID.fromString("26CC3FC0-6241-F5B4-5347-63A3097F6764");
	public static final UUID UUID_BLASTER_READ_BT53H_CHARACTERISTIC      = UUID.fromString("BF8796F1-64F7-70B5-1E41-09BB46D79100");
	/**
	 * The BT53H read and write UUIDs are equal, so one characteristic carries both directions.
	 */
	public static final UUID UUID_BLASTER_WRITE_BT53H_CHARACTERISTIC     = UUID.fromString("BF8796F1-64F7-70B5-1E41-09BB46D79100");

	/**
	 * These are standard GATT descriptor UUIDs on the Bluetooth base UUID. The client
	 * configuration one (0x2902) is written below to turn on notifications.
	 */
	public static final UUID UUID_CHAR_EXT_PROP                   = UUID.fromString("00002900-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_CHAR_DESCRIPTION                = UUID.fromString("00002901-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_CHAR_CLIENT_CONFIG              = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_CHAR_SRVR_CONFIG                = UUID.fromString("00002903-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_CHAR_PRESENT_FORMAT             = UUID.fromString("00002904-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_CHAR_AGG_FORMAT                 = UUID.fromString("00002905-0000-1000-8000-00805f9b34fb");

	// BLE type
	private static final int BLE_TYPE_ILOGIC = 0;
	private static final int BLE_TYPE_BT53H = 1;

	// Set the default size of the telegram that is sent and received
	private static final int BLE_DATA_SIZE = 20;
	/**
	 * Drops one to three in a row while Connecting each cause a reconnect, and the fourth gives
	 * up. STATE_CONNECTED resets the count to zero.
	 */
	private static final int MAX_RETRY_COUNT = 3;

	private static final boolean HAN_DEBUG = false; 
	private static final boolean DEBUG = HAN_DEBUG;

	//===================================================================================================================================
	// Member variables																												=
	//===================================================================================================================================	
	private BluetoothDevice mDevice = null;
	private BluetoothGatt mBluetoothGatt = null;
	private BluetoothGattService mBluetoothService = null;
	private BluetoothGattCharacteristic mReadCharacteristic = null;	
	private BluetoothGattCharacteristic mWriteCharacteristic = null;
	/**
	 * Kept so that onDescriptorWrite can tell, by identity, that the notification enable write has
	 * finished.
	 */
	private BluetoothGattDescriptor mNotifyDescriptor=null;
	/**
	 * Set before each GATT write and cleared by onCharacteristicWrite or a lost link. It is
	 * volatile because the sender spins on it while a GATT callback clears it.
	 */
	private volatile boolean mDataSending = false;
	/**
	 * Non-null only while the bond receiver is registered.
	 */
	private BroadcastReceiver mBondStateReceiver = null;
	private int mRetryCount=0;
	/**
	 * Chosen in onServicesDiscovered; it selects the framing used in both directions.
	 */
	private int mBleType = BLE_TYPE_ILOGIC;

	//===================================================================================================================================
	// Constructors																													=
	//===================================================================================================================================	
	public DevBluetoothLe() {

		// Set the tag to class name
		TAG = DevBluetoothLe.class.getSimpleName();
		
		mStateChanged = null;
		mDevice = null;
		mBluetoothGatt = null;
		mBluetoothService = null;
		mReadCharacteristic = null;
		mWriteCharacteristic = null;
		mNotifyDescriptor=null;
		mDataSending = false;
		mBondStateReceiver = null;
		mRetryCount = 0;
		mBleType = BLE_TYPE_ILOGIC;
	}

	//===================================================================================================================================
	// Overriding & implementation Methods																							=
	//===================================================================================================================================
	@Override
	public void connect(String address) {

		try {
			// Open the GATT connection to the device at the given address
			mDevice = mAdapter .getRemoteDevice(address);
			// The callback argument routes every link, discovery and data event to mCallback.
			// autoConnect false asks for a direct connection attempt.
			mBluetoothGatt = mDevice.connectGatt(null, false, mCallback);
		} catch (Exception ex) {
			ATLog.e(TAG, ex, "ERROR. Failed to connect bluetooth GATT server ([%s])", address);
			disconnect();
			return;
		}

		// Create message thread
		if (!createStream()) {
			disconnect();
			return;
		}

		// Connected is set only after services and notifications are ready. Until then Connecting
		// marks the state in which a drop is retried.
		setState(ConnectionState.Connecting);
	}
	
	/**
	 * Returns at once in any state other than Connected, so calling it while still Connecting does
	 * not wait.
	 */
	@Override	
	public void waitConnection() {
		
		// This blocks until the descriptor write, or the BT53H setup, sets the flag, or until the
		// connection is lost.
		while (!mIsConnectComplete && mState == ConnectionState.Connected) {
			SysUtil.sleep(100);
		}
	}

	@Override
	public void listen() {
		// Not supported
	}

	/**
	 * Every call unregisters the receiver and stops the stream. Only a call that still has a GATT
	 * object closes it and reports Disconnected, so a second call in a row reports nothing.
	 */
	@Override
	public synchronized void disconnect() {

		unregisterBondStateReceiver();

		// Disconnect message threads
		destroyStream();

		if (mBluetoothGatt!=null) {
			try {
				mBluetoothGatt.close();
			} catch (Exception ex) {
				ATLog.e(TAG, ex, "ERROR. [%s] Failed to disconnect bluetooth GATT server", toString());
			}

			mDevice = null;
			mBluetoothGatt = null;
			mBluetoothService = null;
			mReadCharacteristic = null;
			mWriteCharacteristic = null;

			setState(ConnectionState.Disconnected);
		}
	}
	
	/**
	 * Rebuilds the link to the same device without reporting Disconnected, so the retry count in
	 * the callback keeps running.
	 */
	private void reconnect() {

		// Read before the GATT object is closed and nulled, because getAddress reads it from
		// mBluetoothGatt.
		String address = getAddress();

		unregisterBondStateReceiver();

		// Disconnect message threads
		destroyStream();

		if (mBluetoothGatt!=null) {
			try {
				mBluetoothGatt.close();
			} catch (Exception ex) {
				ATLog.e(TAG, ex, "ERROR. Failed to disconnect bluetooth GATT server - [%s] ", address);
			}

			mDevice = null;
			mBluetoothGatt = null;
			mBluetoothService = null;
			mReadCharacteristic = null;
			mWriteCharacteristic = null;
		}

		// Attempt to connect to the device; the disconnect callback has counted the attempt.
		try {
			// Open the GATT connection to the device at the given address
			mDevice = mAdapter .getRemoteDevice(address);
			mBluetoothGatt = mDevice.connectGatt(null, false, mCallback);
		} catch (Exception ex) {
			ATLog.e(TAG, ex, "ERROR. Failed to reconnect bluetooth GATT server ([%s])", address);
			disconnect();
			return;
		}

		// Create message thread
		if (!createStream()) {
			disconnect();
			return;
		}

		setState(ConnectionState.Connecting);
	}	

	@Override
	public synchronized String getName() {

		if(mBluetoothGatt==null) return "";

		// A device that reports no name gives an empty name.
		String name = mBluetoothGatt.getDevice().getName();
		return name == null ? "" : name.trim();
	}

	@Override
	public synchronized String getAddress(){

		if(mBluetoothGatt==null) return "";

		return mBluetoothGatt.getDevice().getAddress();
	}

	/**
	 * Holds this object's lock for the whole chunked send, so concurrent writes go out one after
	 * another and their chunks never interleave.
	 */
	@Override
	public synchronized void write(byte[] data) throws ATRfidReaderException{
		if(mState!=ConnectionState.Connected) {
			throw new ATRfidReaderException(ResultCode.NotConnected); 
		}

		try {
			sendDataEncoded(data);
		}
		catch(Exception e) {
			// Every send failure, including a refused GATT write, becomes InOperation, and the
			// original exception is dropped here.
			throw new ATRfidReaderException(ResultCode.InOperation);
		}
	}

	@Override
	public void flush(){
		// ---------- Not supported ---------- 
	}

	/**
	 * Gives the trimmed name and the address separated by a comma and two spaces; it serves as the
	 * prefix in log lines.
	 */
	@Override
	public String toString() {
		if(mBluetoothGatt == null) {
			return "";
		}
		else {
			String name = mBluetoothGatt.getDevice().getName();
			return String.format(Locale.US, "%s,  %s", name == null ? "" : name.trim(), mBluetoothGatt.getDevice().getAddress());
		}
	}

	//===================================================================================================================================	
	// Callback Classes 																											=
	//===================================================================================================================================
	private BluetoothGattCallback mCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {			
			switch (newState) {
			case BluetoothProfile.STATE_DISCONNECTED:
				// The flag is cleared before any call to the synchronized disconnect, whose lock a
				// sending thread holds while it spins.
				ATLog.i(TAG, "EVENT. [%s] onConnectionStateChange(%d, STATE_DISCONNECTED)", DevBluetoothLe.this.toString(), status);
				// No write callback follows a lost link, so a waiting send is released.
				mDataSending = false;
				// ERROR
				// If it is disconnected while connecting, then try to reconnect
				if(mState==ConnectionState.Connecting) {
					++mRetryCount;
					if(mRetryCount > MAX_RETRY_COUNT) {
						mRetryCount = 0;
						disconnect();
					}
					else {
						reconnect();				
					}	
				}
				// Else the connected, it is disconnected when the disconnect
				else {
					// A drop in any other state, Connected included, ends the link without
					// retrying.
					mRetryCount = 0;
					disconnect();
				}
				break;

			case BluetoothProfile.STATE_CONNECTED:
				ATLog.i(TAG, "EVENT. [%s] onConnectionStateChange(%d, STATE_CONNECTED)", DevBluetoothLe.this.toString(), status);
				mRetryCount = 0;
				// Discovering services of Bluetooth 
				try {
					// Results arrive in onServicesDiscovered. The status of the connect event is
					// only logged.
					mBluetoothGatt.discoverServices();
				}catch(Exception ex) {
					ATLog.e(TAG, ex, "ERROR. [%s] Failed to discover service", DevBluetoothLe.this.toString());
					disconnect();
					setState(ConnectionState.Disconnected);
				}

				break;
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {

			ATLog.i(TAG, "EVENT. [%s] onServicesDiscovered(%d)", DevBluetoothLe.this.toString(), status);

			// The first service type is preferred, and the BT53H service is looked up only when it
			// is absent. Finding neither ends the connection.
			BluetoothGattService service = null;
			BluetoothGattService service53h = null;

			service = gatt.getService(UUID_BLASTER_SERVICE);
			if(service==null){
				service53h = gatt.getService(UUID_BLASTER_BT53H_SERVICE);
				if(service53h==null) {
					// ERROR
					ATLog.e(TAG, "ERROR. Failed to not found RF Blaster service");
					disconnect();
					setState(ConnectionState.Disconnected);
					return;
				}
			}

			ATLog.i(TAG, "INFO. Finded RF Blaster Service");

			if(service!=null) {
				mBleType = BLE_TYPE_ILOGIC;
				mBluetoothService = service;

				// Set the write representative
				mWriteCharacteristic = mBluetoothService.getCharacteristic(UUID_BLASTER_WRITE_CHARACTERISTIC);
				if(mWriteCharacteristic==null){
					// ERROR
					ATLog.e(TAG, "ERROR. Failed to not found RF Blaster write characteristic [%s]", UUID_BLASTER_WRITE_CHARACTERISTIC.toString());
					disconnect();
					setState(ConnectionState.Disconnected);
					return;
				}

				// The default write type asks for a write response, which triggers
				// onCharacteristicWrite and lets sendDataEncoded move on to the next chunk.
				mWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
				ATLog.i(TAG, "INFO. Finded RF Blaster write characteristic");

				// Setting the representative which will read
				mReadCharacteristic = mBluetoothService.getCharacteristic(UUID_BLASTER_READ_CHARACTERISTIC);
				if(mReadCharacteristic == null){
					// ERROR
					ATLog.e(TAG, "ERROR. Failed to not found RF Blaster read characteristic [%s]", UUID_BLASTER_READ_CHARACTERISTIC.toString());
					disconnect();
					setState(ConnectionState.Disconnected);
					return;
				}

				ATLog.i(TAG, "INFO. Finded RF Blaster read characteristic");

				// Cleared so that waitConnection keeps waiting until onDescriptorWrite confirms
				// the notification enable.
				mIsConnectComplete = false;

				// Notification permissions (Read characteristic)
				mBluetoothGatt.setCharacteristicNotification(mReadCharacteristic, true);

				// This is how the actual sending permission
				UUID uuid = UUID_CHAR_CLIENT_CONFIG; 

				// setCharacteristicNotification only enables local delivery. The device sends
				// notifications once the client configuration descriptor holds the enable value.
				mNotifyDescriptor = mReadCharacteristic.getDescriptor(uuid);
				if(mNotifyDescriptor==null) {
					// ERROR
					ATLog.e(TAG, "ERROR. Failed to not found RF Blaster read characteristic [%s]", UUID_BLASTER_READ_CHARACTERISTIC.toString());
					disconnect();
					setState(ConnectionState.Disconnected);
					return;
				}

				mNotifyDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				// A false return means the write was not queued, so no onDescriptorWrite would
				// ever arrive.
				if(!mBluetoothGatt.writeDescriptor(mNotifyDescriptor)){
					ATLog.e(TAG, "ERROR. Failed to write descriptor");
					disconnect();
					setState(ConnectionState.Disconnected);
					return;
				}

				ATLog.i(TAG, "INFO. Set Read Characteristic Notification");			

				// Waiting for the Bluetooth Pairing
				int bondState = mDevice.getBondState();
				ATLog.d(TAG, "+++ DEBUG. BluetoothDevice Bond State [%d]", bondState);

				// HACK : Already bonded
				if(bondState == BluetoothDevice.BOND_BONDED) {
					SysUtil.sleep(500);
					setState(ConnectionState.Connected);
				}
				// HACK : It will be bonded after setting up the notification
				else {
					// Connected is then set by the receiver when this device reports BOND_BONDED,
					// and BOND_NONE ends the link instead.
					registerBondStateReceiver();
				}
			}
			else if(service53h!=null) {
				// This path has no descriptor write and no bond check, so the connection completes
				// right here.
				mBleType = BLE_TYPE_BT53H;
				mBluetoothService = service53h;

				// Set the write representative
				mWriteCharacteristic = mBluetoothService.getCharacteristic(UUID_BLASTER_WRITE_BT53H_CHARACTERISTIC);
				if(mWriteCharacteristic==null){
					// ERROR
					ATLog.e(TAG, "ERROR. Failed to not found RF Blaster write characteristic [%s]", UUID_BLASTER_WRITE_BT53H_CHARACTERISTIC.toString());
					disconnect();
					setState(ConnectionState.Disconnected);
					return;
				}

				mWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
				ATLog.i(TAG, "INFO. Finded RF Blaster write characteristic");

				// Setting the representative which will read
				mReadCharacteristic = mBluetoothService.getCharacteristic(UUID_BLASTER_READ_BT53H_CHARACTERISTIC);
				if(mReadCharacteristic == null){
					// ERROR
					ATLog.e(TAG, "ERROR. Failed to not found RF Blaster read characteristic [%s]", UUID_BLASTER_READ_BT53H_CHARACTERISTIC.toString());
					disconnect();
					setState(ConnectionState.Disconnected);
					return;
				}

				ATLog.i(TAG, "INFO. Finded RF Blaster read characteristic");

				// Notification permissions (Read characteristic)
				mBluetoothGatt.setCharacteristicNotification(mReadCharacteristic, true);
				// Set at once, since no descriptor write is awaited on this path.
				mIsConnectComplete=true;

				// Waiting for the Bluetooth Pairing
				SysUtil.sleep(500);

				setState(ConnectionState.Connected);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Any write callback releases the waiting sender, whatever its status.
			if(mDataSending){
				mDataSending = false;
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			// Compared by identity, so only the enable write on the read characteristic completes
			// the connection.
			if(descriptor == mNotifyDescriptor) {
				ATLog.d(TAG, "@@@@ DEBUG. Writed Notification Descriptor");
				mIsConnectComplete = true;
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

			// Get the data notified by the read characteristic
			byte[] data = characteristic.getValue();

			if(data==null) return;

			if(data.length <= 0) return;

			byte[] rx = null;

			// iLogic notifications are unescaped and gathered into frames, so rx stays null until
			// a frame ends. BT53H notifications pass through as they arrive.
			switch(mBleType) {
			case BLE_TYPE_ILOGIC :
				rx = getStream(data);
				break;
			case BLE_TYPE_BT53H :
				rx = data;
				break;
			}

			if(rx==null) return;

			try {
				mWriter.write(rx);
				// getStream strips the frame's '\r\n', which the protocol needs to find its end.
				if(mBleType == BLE_TYPE_ILOGIC) mWriter.write(new byte[] {'\r', '\n'});
			} catch (IOException ioe) {
				ATLog.d(TAG, ioe, "ERROR. Failed to receive data");
				disconnect();
			}			
		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
		}
	};

	//===================================================================================================================================
	// Custom Methods																												=
	//===================================================================================================================================
	// Methods to register/unregister action to the bond state receiver
	private void registerBondStateReceiver() {

		Context context = ATRfidManager.getContext();

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		// Stored so that unregisterBondStateReceiver knows a registration exists.
		mBondStateReceiver = mReceiver;
		context.registerReceiver(mBondStateReceiver, filter);

		ATLog.i(TAG, "INFO. Register bond state receiver");
	}

	private void unregisterBondStateReceiver() {

		// Does nothing when no receiver is registered, which is the case on most disconnects and
		// reconnects.
		if( mBondStateReceiver==null ) return;

		ATLog.i(TAG, "INFO. Unregister bond state receiver");

		Context context = ATRfidManager.getContext();

		try {
			context.unregisterReceiver(mBondStateReceiver);
		}catch(Exception ex) {
			ATLog.e(TAG, "ERROR. Failed to unregister bond state receiver", ex);
		}
		// Cleared even if unregistering threw, so a later call does not try again.
		mBondStateReceiver = null;
	}  

	// Defining the sub-receiver for bond state
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){	

		@Override 
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if(action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)){
				// Only this reader's bond counts.
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if(device == null || !device.equals(mDevice)) return;
				// With MIN_VALUE as the default no case matches, so an intent without the extra is
				// ignored.
				int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, Integer.MIN_VALUE);

				switch(state){
				case BluetoothDevice.BOND_NONE :
					ATLog.i(TAG, "EVENT. ACTION_BOND_STATE_CHANGED [BOND_NONE]");
					// The bond failed, so the link cannot go on.
					disconnect();
					break;

				case BluetoothDevice.BOND_BONDING :
					ATLog.i(TAG, "EVENT. ACTION_BOND_STATE_CHANGED [BOND_BONDING]");
					break;

				case BluetoothDevice.BOND_BONDED :
					ATLog.i(TAG, "EVENT. ACTION_BOND_STATE_CHANGED [BOND_BONDED]");
					// Once the message is received, the sub-(vise) cancels the receiver.
					unregisterBondStateReceiver();
					// Same 500 ms pause as the already-bonded path before reporting Connected.
					SysUtil.sleep(500);
					setState(ConnectionState.Connected);
					break;
				}
			}	
		}
	};


	/********** Notify Decode **********/
	private boolean crlf_cr = false;
	/**
	 * crlf marks that the current call found the '\r\n' end. crlf_cr, above, marks a raw '\r'
	 * whose '\n' may come in the next notification.
	 */
	private boolean crlf = false;
	/**
	 * Carries a 0xC8 marker that ended one notification over to the next, so its partner byte is
	 * complemented there.
	 */
	private boolean escape = false;
	/**
	 * Decoded pieces of the frame that has not ended yet, one array per notification.
	 */
	private List<byte[]> rxdatas = new ArrayList<byte[]>();

	/**
	 * Decodes one iLogic notification and returns a complete frame without its '\r\n' when this
	 * notification ends one, or null while the frame is still open. The array is rewritten in
	 * place, which works because the write index never passes the read index.
	 */
	private byte[] getStream(byte[] data) {

		int rxed = data.length;  
		int rxptr=0;

		// Everything from the first 0x00 on is ignored. The encoder below never sends a raw 0x00,
		// because it escapes that value.
		for( ; rxptr < rxed; ) {
			if (data[rxptr]== 0x00) break;
			rxptr++;
		}

		rxed = rxptr;  

		rxptr=0;

		for(int inptr=0; inptr < rxed; ){
			// A '\n' right after a raw '\r' ends the frame. The '\r' was already copied, so rxptr
			// steps back over it, and any bytes after the '\n' in this notification are dropped.
			if (crlf_cr) {
				if (data[inptr] == '\n') {
					crlf_cr = false;
					crlf = true;
					--rxptr;
					break;
				}
				else {
					// Any other byte cancels the pending '\r', which then stays in the data.
					crlf_cr = false;
				}
			}
			// Escaped bytes are restored by complementing, so C8 F2 gives 0x0D. They never start
			// the '\r\n' check, so an escaped '\r' is plain data.
			if (escape) {
				escape = false;
				data[rxptr++] = (byte) ~data[inptr++];
				continue;
			}
			if (data[inptr] == (byte) 0xc8) {
				escape = true;
				inptr++;
				continue;
			}
			data[rxptr++] = data[inptr++];
			if (data[rxptr-1] == '\r') {
				crlf_cr = true;
			}
		}

		if (crlf) {
			// rxptr is -1 when a '\r' ended the previous notification and a '\n' opens this one.
			// That '\r' then sits at the end of the last stored piece and is cut off there: pieces
			// "AB\r" then "\n" leave "AB".
			if(rxptr<0){
				int lastloc = rxdatas.size() - 1;
				byte[] last = rxdatas.get(lastloc);
				byte[] t = new byte[last.length+rxptr];
				System.arraycopy(last, 0, t, 0, t.length);
				rxdatas.set(lastloc, t);
			}
			else{
				// Bytes before the '\r' in this notification become the frame's last piece, even
				// when there are none.
				byte[] rx = new byte[rxptr];
				System.arraycopy(data, 0, rx, 0, rxptr);
				rxdatas.add(rx);
				rxptr=0;
			}
			rxptr=0;        
		}

		// No end was found, so this notification's decoded bytes are kept for a later frame.
		if (rxptr > 0) {
			byte[] rx = new byte[rxptr];
			System.arraycopy(data, 0, rx, 0, rxptr);
			rxdatas.add(rx);
			rxptr=0;
		}

		// Joins all pieces into one frame and clears them, so pieces "AB" and "CD" give "ABCD". A
		// frame with no bytes gives null.
		if (crlf) {
			crlf = false;

			int rxbytes = 0;
			byte[] b;

			int blocks = rxdatas.size();

			if(crlf_cr) blocks--;

			for(int b0=0; b0<blocks; b0++)
				rxbytes += rxdatas.get(b0).length;

			if(rxbytes>0){
				byte[] rx = new byte[rxbytes];

				rxbytes = 0;

				b = null;
				for(int b0=0; b0<blocks; b0++){
					b = rxdatas.get(b0);
					int len = b.length;
					if(rxbytes+len > rx.length) len = rx.length - rxbytes;
					System.arraycopy(b, 0, rx, rxbytes, len);
					rxbytes+=len;
				}

				if(crlf_cr) {
					b = rxdatas.get(blocks);
					rxdatas.clear();
					rxdatas.add(b);
				}
				else {
					rxdatas.clear();
				}
				return rx;
			}
			else
				return null;
		}
		else
			return null;
	}


	/********** Message Encode **********/
	private boolean escape_escape = false;
	/**
	 * Encoder state across the chunks of one message. escape_ptr is the next input index, and
	 * escape_escape with escape_data holds a complement byte that did not fit after its 0xC8
	 * marker.
	 */
	private int escape_ptr = 0;
	private byte escape_data;
	/**
	 * Null or empty data sends nothing. The first chunk is built with init true, which resets
	 * encoder state left by the previous message.
	 */
	private synchronized void sendDataEncoded(byte[] data) throws Exception {

		if(data==null) return;
		if(data.length==0) return;

		byte[] buff=null;

		switch(mBleType) {
		case BLE_TYPE_ILOGIC :
			buff = getDataInSmallPackets(BLE_DATA_SIZE, data, data.length, true);
			if(buff==null) return;
			break;
		case BLE_TYPE_BT53H :
			buff = data;
			break;
		}

		for(;buff!=null;){

			// Set before the write is issued, so a quick write callback cannot clear it first and
			// leave the loop spinning.
			mDataSending = true;

			try {
				mWriteCharacteristic.setValue(buff);
				if(!mBluetoothGatt.writeCharacteristic(mWriteCharacteristic))
					throw new IOException("write refused");
			}
			catch(Exception ex) {
				ATLog.e(TAG, "ERROR. [%s] Failed to send data encoded", toString());
				throw ex;
			}

			// This busy-waits until onCharacteristicWrite clears mDataSending, so only one GATT
			// write is outstanding at a time. A refused write throws above, and a lost link clears
			// the flag.
			while (isSent()) {
				SysUtil.sleep(0);
			}

			switch(mBleType) {
			case BLE_TYPE_ILOGIC :
				buff = getDataInSmallPackets(BLE_DATA_SIZE, data, data.length, false);
				break;
			case BLE_TYPE_BT53H :
				// The whole data is sent in a single write
				return;
			}
		}	
	}

	private boolean isSent() {

		return mDataSending;
	}

	/**
	 * Returns the next chunk of at most size escaped bytes, or null once all input and any pending
	 * complement byte have been sent. 0xC8, 'T', '\r', '\n' and 0x00 each become 0xC8 followed by
	 * the byte's complement, so '\r' (0x0D) goes out as C8 F2 and none of them appears raw.
	 */
	private byte[] getDataInSmallPackets(int size, byte[] data, int len, boolean init) {

		if(init) {
			escape_escape = false;
			escape_ptr = 0;
		}

		// escape_ptr can reach len while an escaped byte is still pending, when the marker exactly
		// fills the previous chunk; that byte is still sent in a chunk of its own.
		if(escape_ptr>=len && !escape_escape) return null;

		int bptr=0;
		byte[] buff = new byte[size];
		byte[] b;

		// A complement byte left over from the previous chunk goes first.
		if (escape_escape) {
			escape_escape = false;
			buff[bptr++] = escape_data;
		}

		for(;escape_ptr<len;){
			if((data[escape_ptr] == (byte)0xc8) || (data[escape_ptr] == 'T') || 
					(data[escape_ptr] == '\r') || (data[escape_ptr] == '\n') || (data[escape_ptr] == 0x00) ) {
				// Set before the marker is stored so that, if the marker fills the chunk, the next
				// call emits the complement. With size 20, nineteen plain bytes and then '\n' give
				// a chunk ending in C8, and the next chunk starts with F5.
				escape_escape = true;
				escape_data = (byte) ~data[escape_ptr++];
				buff[bptr++] = (byte) 0xc8;
				if (bptr >= size) return buff;
				escape_escape = false;
				buff[bptr++] = escape_data;
				if (bptr >= size) return buff;
			}
			else {
				buff[bptr++] = data[escape_ptr++];
				if (bptr >= size) return buff;
			}
		}

		if (bptr >= size)
			return buff;
		else {
			// A final partial chunk is trimmed to its real length.
			b = new byte[bptr];
			System.arraycopy(buff, 0, b, 0, bptr);
			return b;
		}
	}
}
