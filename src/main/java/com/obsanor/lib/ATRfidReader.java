/*
 * Drives one Bluetooth or BLE RFID reader. The connect methods build a Device and a
 * ModuleRfBlaster. The device's Connected callback then starts the module, a Watcher thread and an
 * init thread, and the init thread reads the firmware and applies defaults before posting
 * Connected to listeners. Most command methods return or throw NotConnected while mModule is null,
 * call stopSync, forward to the module and record the outcome in mLastResultCode. Module callbacks
 * are converted and posted to EventHandler, which raises them through ATRfidEventListenerManager
 * on the Looper of the constructing thread. mAction is shared by commands, callbacks and the
 * Watcher, which resends stop() when a Stop action arrives late.
 */
package com.obsanor.lib;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.obsanor.lib.barcode.ParamHelper;
import com.obsanor.lib.barcode.ParamValueList;
import com.obsanor.lib.barcode.args.DecodeEventArgs;
import com.obsanor.lib.barcode.type.BarcodeType;
import com.obsanor.lib.barcode.type.ParamName;
import com.obsanor.lib.device.DevBluetooth;
import com.obsanor.lib.device.DevBluetoothLe;
import com.obsanor.lib.device.Device;
import com.obsanor.lib.device.event.ConnectionStateListener;
import com.obsanor.lib.device.type.ConnectionState;
import com.obsanor.lib.diagnostics.ATLog;
import com.obsanor.lib.diagnostics.Dump;
import com.obsanor.lib.rfid.ModuleRfBlaster;
import com.obsanor.lib.rfid.args.AccessResultArgs;
import com.obsanor.lib.rfid.args.ReadedTagArgs;
import com.obsanor.lib.rfid.event.ATRfidEventListener;
import com.obsanor.lib.rfid.event.ATRfidEventListenerManager;
import com.obsanor.lib.rfid.exception.ATRfidReaderException;
import com.obsanor.lib.rfid.params.LockParam;
import com.obsanor.lib.rfid.params.MinMaxValue;
import com.obsanor.lib.rfid.params.SelectMaskEpcParam;
import com.obsanor.lib.rfid.params.SelectMaskParam;
import com.obsanor.lib.rfid.params.StringIntegerValue;
import com.obsanor.lib.rfid.protocol.event.ProtocolRfidEventListener;
import com.obsanor.lib.rfid.type.ActionState;
import com.obsanor.lib.rfid.type.BuzzerState;
import com.obsanor.lib.rfid.type.CommandType;
import com.obsanor.lib.rfid.type.LbtItem;
import com.obsanor.lib.rfid.type.MemoryBank;
import com.obsanor.lib.rfid.type.OperationMode;
import com.obsanor.lib.rfid.type.RemoteKeyState;
import com.obsanor.lib.rfid.type.ResultCode;
import com.obsanor.lib.rfid.type.SelectFlag;
import com.obsanor.lib.rfid.type.SessionFlag;
import com.obsanor.lib.rfid.type.SessionType;
import com.obsanor.lib.rfid.type.TagDataType;
import com.obsanor.lib.util.SysUtil;
import com.obsanor.lib.util.Version;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * ATRfidReader class
 * RFID Reader 장치와의 연결, 설정 및 태그 처리 기능을 제공한다.
 * 지정된 장치와 연결이 되지 않았다면 RFID 장비의 각 기능에 대한 명령의 오류를 반환한다.
 * 
 * RFID 장치의 연결 상태, 동작 상태, 읽은 태그 정보, 태그에 대한 처리 결과 등은
 * 등록된 이벤트 리스너(ATRfidEventListener)를 통해 통지된다.
 */
public class ATRfidReader {
	/**
	 * Bounds for selection-mask slot indices. getSelectionMask accepts 0 to 7 (index <
	 * MAX_SELECTION_MASK), setSelectionMask accepts 0 to 8 (index <= MAX_SELECTION_MASK), and
	 * clearSelectionMask walks slots 0 to 7. Callers that loop over slots should use these
	 * constants rather than their own numbers.
	 */
	public static final int MIN_SELECTION_MASK = 0;
	public static final int MAX_SELECTION_MASK = 8;
	
    private final static String TAG = "RfidReader";
    /**
     * Message codes posted to mHandler and switched on in EventHandler.handleMessage. getEventName
     * maps them back to text for the logs. A new code needs a case in both places and a value that
     * differs from the others, or its messages are silently dropped by the default branch.
     */
    private static final int EVENT_STATE_CHANGED		= 1000;		//RFID 리더기와 블루투스 연결상태가 변경된
    private static final int EVENT_ACTION_CHANGED       = 1001;		//RFID 리더기의 수신 작업 상태가 변경된
    private static final int EVENT_READED_TAG           = 1002;		//RFID 리더기가 UHF 태그를 읽은
    private static final int EVENT_ACCESS_RESULT        = 1003;		//RFID 리더기가 UHF 태그에 대한 처리결과를 전송한
    private static final int EVENT_COMMAND_COMPLETE     = 1004;		//RFID 리더기의 명령 수행이 완료된
    private static final int EVENT_LOAD_TAG         	= 1005;		//RFID 저장된 태그를 전송한
    private static final int EVENT_LOAD_DEBUG           = 1006;		//RFID Debug message가 전송한
    private static final int EVENT_DETECT_BARCODE       = 1007;		//RFID Barcode가 검출된
    private static final int EVENT_REMOTE_KEY           = 1008;		//RFID 리더기의 Remote Key 상태가 변경된
    
    /**
     * Clamp limits applied in the init thread to the range the module reports. A reported range of
     * 20 to 330 becomes 50 to 300, while a narrower range such as 100 to 250 is kept as it is.
     * These defaults are also what getPowerGainRange returns before initialisation has finished.
     */
    private static final int DEFAULT_MIN_POWER_LEVEL    = 50;
    private static final int DEFAULT_MAX_POWER_LEVEL    = 300;
    /**
     * Limits how many times the Watcher acts on a late Stop after one stop(). The first timeout
     * takes mStopCount to 1 and the second to 2, and each of these resends stop(). On the third it
     * reaches 3, is reset to 0 and nothing more is sent. So stop is resent at most twice in a row.
     */
    private static final int MAX_STOP_COUNT             = 3;
    /**
     * Number of LBT slots scanned in getLbtMask. Slot i is bit i of the 64-bit mask the module
     * returns, so only bits 0 to 49 are examined and higher bits are ignored.
     */
    private static final int MAX_LBT                    = 50;
    /**
     * Milliseconds the init thread sleeps after powering the barcode module on. This happens only
     * on firmware where Version.isLaster(V7_2_5_2) is false, and it delays the Connected event by
     * the same amount.
     */
    private static final int DELAY_BARCODE_MODE_CHANGE  = 5000;
    /**
     * Bit mask tested against the barcode power state in the init thread to decide that a barcode
     * module is present. A state of 9 has this bit and a state of 1 does not.
     */
    private static final int BARCODE_MODULE_ENABLED     = 8;
    
    /**
     * Operation mode values for the module's setOperationMode. disconnectDevice writes
     * OPERATION_MODE_NONE when Version.isLaster(V7_2_5_13) holds.
     */
    private static final int OPERATION_MODE_NONE        = 0;
    private static final int OPERATION_MODE_READY       = 1;
    private static final int OPERATION_MODE_ERROR       = 2;
    
    /**
     * Upper bound, in words, on the length readMemory accepts: lengths 1 to 64 pass, and 0 or 65
     * return InvalidParameter.
     */
    private static final int MAX_READ_LEN               = 64;
    private static final int MAX_WRITE_LEN              = 32;



    /**
     * Id given to the constructor; getId returns it unchanged and nothing else in this class
     * writes it.
     */
    private int mDeviceId;
    /**
     * Range reported by getPowerGainRange. It starts at the defaults and is replaced by the
     * clamped module range when the init thread gets that far.
     */
    private int mMinPowerLevel;
    private int mMaxPowerLevel;
    /**
     * Consecutive stop resends made by the Watcher. EventHandler resets it to 0 when a Stop action
     * is delivered, and the Watcher resets it after its third timeout.
     */
    private int mStopCount;

    /**
     * Protocol module for the current connection. It is null before any connect call and after
     * disconnectDevice, and the command methods test exactly this to answer NotConnected. Each
     * connect call creates a new module, so settings cached inside an old module do not carry
     * over.
     */
    private ModuleRfBlaster mModule;
    /**
     * Transport for the current connection: a DevBluetooth or DevBluetoothLe, depending on which
     * connect method ran last. disconnectDevice does not clear it, so getState keeps asking the
     * same object after a disconnect.
     */
    private Device mDevice;
    /**
     * Address used by the no-argument connect methods. Both connect methods with an address, and
     * setAddress, overwrite it.
     */
    private String mDeviceAddress;
    /**
     * Holds the application's listeners. EventHandler raises each dispatched event through it, on
     * the handler's thread.
     */
    private ATRfidEventListenerManager mListener;
    /**
     * Versions cached by the init thread. Both are empty until initialisation reads them.
     * mBleVersion stays empty when the firmware is outside the range checked there.
     */
    private String mFirmwareVersion;
    private String mBleVersion;
    /**
     * Current operation, as last set by a command method or by onActionChanged. It gates
     * onReadedTag, lets the protocol callbacks relabel Lock as Unlock, and decides whether the
     * Watcher resends stop().
     */
    private ActionState mAction;
    /**
     * Cache of usable LBT slot indices, filled by getLbtMask. getLbt calls getLbtMask first while
     * the cache is null and afterwards reuses the cached slots.
     */
    private int mLbtMask[];
    
    protected int mRefCount;
    
    /**
     * Barcode flag kept locally for firmware where Version.isLaster(V7_2_5_2) is false.
     * setBarcodeMode stores the requested value, and getBarcodeMode combines it with the module's
     * reported state.
     */
    private boolean mIsBarcodeMode;
    /**
     * Whether the reader has a barcode module. The init thread decides it from the barcode state:
     * state 1 on newer firmware, or the BARCODE_MODULE_ENABLED bit on older firmware.
     */
    private boolean mIsBarcodeModule;
    /**
     * When true, EventHandler only calls stopSync on the module after a decoded barcode. When
     * false, it calls stopDecode, which sets mAction to Stop, before notifying listeners.
     */
    private boolean mIsBarcodeContinueMode;
    private boolean mIsInitializing;
    
    /**
     * Outcome of the latest call that records one. Most methods set NoError on entry and overwrite
     * it with the module's code, or with an exception's code, on failure.
     */
    private ResultCode mLastResultCode;
    /**
     * Thread running mInitReader. A new one is created on each Connected state, and the runnable
     * clears the field when it ends, on success or failure.
     */
    private Thread mInitThread;

    /**
     * Field initialisers run before this body, including the one that creates mHandler.
     * EventHandler uses the no-argument Handler constructor, so it binds to the Looper of the
     * thread constructing the reader. All listener events are delivered on that thread, which must
     * therefore have a Looper.
     */
    protected ATRfidReader(int deviceId) {
        mDeviceId = deviceId;
        mStopCount = 0;
        mFirmwareVersion = "";
        mBleVersion = "";
        mMinPowerLevel = DEFAULT_MIN_POWER_LEVEL;
        mMaxPowerLevel = DEFAULT_MAX_POWER_LEVEL;
        mDeviceAddress = null;
        mListener = new ATRfidEventListenerManager();
        mDevice = null;
        mAction = ActionState.Stop;
        mRefCount = 0;
        mLbtMask = null;
        mIsBarcodeMode = false;
        mIsBarcodeModule = false;
        mIsBarcodeContinueMode = false;
        mLastResultCode = ResultCode.NoError;
        mInitThread = null;
        mIsInitializing = false;
        
        ATLog.i(TAG, "INFO. $Constructor()");
    }
    
    /**
     * Listeners are removed before disconnecting. As a result, the Disconnected event that the
     * device callback posts reaches none of the listeners registered up to now.
     */
    public void destroy() {
        mListener.removeAll();
        disconnectDevice();
        ATLog.i(TAG, "INFO. destroy()");
    }
    
    /**
     * Plain accessor; the id is fixed at construction.
     */
    public int getId() {
        ATLog.i(TAG, "INFO. getId() - [%d]", mDeviceId);
        return mDeviceId;
    }
    
    /**
     * Returns the code stored by the last method that records one. getState, getAddress,
     * getAction, stopAsync, getCharset and setCharset leave it untouched. Read it right after the
     * call it should describe, because the init thread can also overwrite it while it runs.
     */
    public ResultCode getResultCode() {
        ATLog.i(TAG, "INFO. getResultCode() - [%s]", mLastResultCode);
        return mLastResultCode;
    }
    
    /**
     * False until the init thread has checked the barcode state for the current connection. It is
     * not reset by disconnectDevice.
     */
    public boolean isBarcodeModule() {
        ATLog.i(TAG, "INFO. isBarcodeModule() - [%s]", mIsBarcodeModule);
        return mIsBarcodeModule;
    }
    
    /**
     * Reuses the address stored by the last connect or setAddress call. The value is passed on as
     * it is, including null.
     */
    public void connectDevice() {
        connectDevice(mDeviceAddress);
    }
    
    /**
     * RFID Reader 장치의 주소(Bluetooth MAC address)를 지정하여 RFID Reader 장치와 Bluetooth 연결
     */
    public void connectDevice(String address) {
        // Resets the result code, then replaces any previous device and module with new ones. The
        // connection outcome is not returned here. It reaches listeners later as a state event,
        // and Connected comes only after the init thread succeeds.
        mLastResultCode = ResultCode.NoError;
        mDeviceAddress = address;
        
        //  mDeviceType Bluetooth로 Default지정
        mDevice = new DevBluetooth();
        
        // The module must exist before connect, because a fast connection reports Connected,
        // which starts the module, before connect() has returned.
        mDevice.setStateChangedListener(mStateChangeListener);
        mModule = new ModuleRfBlaster(mDevice, mProtocolEventListener);
        // Nothing after this depends on the connection having completed. Commands issued before
        // the Connected event may reach a module that has not been started yet.
        mDevice.connect(address);
        ATLog.i(TAG, "INFO. connectDevice([%s])", address);
    }
    
    public void connectBleDevice() {
        // BLE counterpart of connectDevice(), using the stored address.
        connectBleDevice(mDeviceAddress);
    }
    
    public void connectBleDevice(String address) {
        mLastResultCode = ResultCode.NoError;
        mDeviceAddress = address;
        // This is the BLE variant of connectDevice, with the same order: listener first, then
        // the module, then connect.
        mDevice = new DevBluetoothLe();
        mDevice.setStateChangedListener(mStateChangeListener);
        mModule = new ModuleRfBlaster(mDevice, mProtocolEventListener);
        mDevice.connect(address);
        ATLog.i(TAG, "INFO. connectBleDevice([%s])", address);
    }
    
    /**
     * RFID Reader 장치와 연결된 Bluetooth 연결 해제
     */
    public void disconnectDevice() {
        // Before the link drops, the reader is taken out of barcode use while it can still be
        // reached. The command chosen depends on the firmware version the init thread recorded. A
        // failure is only logged, so the disconnect proceeds either way.
        if(mModule != null && (getState() == ConnectionState.Connected)) {
            // When both version checks hold, only this first branch runs (operation mode NONE).
            // Firmware passing only V7_2_5_2 turns barcode mode off instead, and older firmware
            // powers the barcode module down with state 0.
            if(Version.isLaster(Version.V7_2_5_13)) {
                try {
                    mModule.setOperationMode(OPERATION_MODE_NONE);
                } catch (ATRfidReaderException e) {
                    ATLog.e(TAG, e, "ERROR. disconnectDevice() - Failed to set uhf mode");
                }
            } else if(Version.isLaster(Version.V7_2_5_2)) {
                try {
                    mModule.setBarcodeMode(false);
                } catch (ATRfidReaderException e) {
                    ATLog.e(TAG, e, "ERROR. disconnectDevice() - Failed to set uhf mode");
                }
            } else {
                try {
                    mModule.setBarcodePowerState(0);
                } catch (ATRfidReaderException e) {
                    ATLog.e(TAG, e, "ERROR. disconnectDevice() - Failed to power off barcode module");
                }
            }
        }
        
        mLastResultCode = ResultCode.NoError;
        // The device is disconnected before the module is stopped and dropped. With mModule null,
        // later commands return or throw NotConnected, while mDevice is kept and still answers
        // getState.
        if(mDevice != null) {
        	mDevice.disconnect();
        }
        
        if(mModule != null) {
            mModule.stopModule();
            mModule = null;
        }
        ATLog.i(TAG, "INFO. disconnectDevice()");
    }
    
    /*
     * RFID Reader 장치와 소켓연결 상태 반환
     * @return Return RFID Reader 장치와 소켓연결 상태
     */
    public ConnectionState getState() {
    	// With no connect call yet there is no device, so Disconnected is returned without
    	// logging.
    	if(mDevice == null) {
    		return ConnectionState.Disconnected;
    	}
    	ConnectionState state = mDevice.getState(); 
        ATLog.i(TAG, "INFO. getState() - [%s]", state);
        return state;
    }
    
    /**
     * RFID Reader 장치가 연결된 Bluetooth 주소 반환
     * @return 지정된 RFID Reader 장치의 Bluetooth 주소
     */
    public String getAddress() {
        // Returns the stored address even when no connection exists.
        ATLog.i(TAG, "INFO. getAddress() - [%s]", mDeviceAddress);
        return mDeviceAddress;
    }
    
    /**
     * RFID Reader 장치의 Bluetooth address를 설정한다.
     * @param address 설정할 RFID Reader 장치의 Bluetooth MAC address, null일 경우 초기화한다.
     */
    public void setAddress(String address) {
        // Only stores the address. It takes effect on the next connectDevice() or
        // connectBleDevice() call without an argument, and a connection already in progress keeps
        // its old address.
        mDeviceAddress = address;
        ATLog.i(TAG, "INFO. setAddress([%s])", address);
    }
    
    /*
     * RFID Reader 장치가 동작 상태를 반환한다. 
     * @return Return RFID Reader 장치의 동작 상태
     */
    public ActionState getAction() {
        // The value also changes when the module reports a new action through onActionChanged, not
        // only through this class's command methods, so it is a snapshot.
        ATLog.i(TAG, "INFO. getAction() - [%s]", mAction);
        return mAction;
    }
    
    /*
     * RFID Reader 장치의 Firmware 버전을 반환한다. 
     * @return RFID Reader 장치의 Firmware 버전, 실패한 경우 ""반환
     * @see getResultCode 함수 참조
     */
    public String getFirmwareVersion() {
        // Returns the string cached by the init thread rather than querying the reader. It stays
        // empty until initialisation has read it, and the result code is set to NoError even then.
        mLastResultCode = ResultCode.NoError;
        ATLog.i(TAG, "INFO. getFirmwareVersion() - [%s]", mFirmwareVersion);
        return mFirmwareVersion;
    }

    /*
     * RFID Reader 장치의 Bluetooth Firmware 버전을 반환한다. 
     * @return RFID Reader 장치의 Bluetooth Firmware 버전, 실패한 경우 ""반환
     * @see getResultCode 함수 참조
     */
    public String getBleVersion() {
        // Cached like the firmware version. It is filled only when the firmware falls in the range
        // tested in the init thread, and is empty otherwise.
        mLastResultCode = ResultCode.NoError;
        ATLog.i(TAG, "INFO. getBleVersion() - [%s]", mBleVersion);
        return mBleVersion;
    }
    
    /*
     * RFID Reader 장치의 출력 파워 범위를 반환한다. 
     * @return RFID Reader 장치의 출력 파워 범위
     * @see getResultCode 함수 참조
     */
    public MinMaxValue getPowerGainRange() {
        // Builds a new MinMaxValue from the cached limits on each call. That is 50 and 300 before
        // initialisation, or the module's range clamped into 50..300 afterwards.
        mLastResultCode = ResultCode.NoError;
        ATLog.i(TAG, "INFO. getPowerGainRange() - [%d, %d]", mMinPowerLevel, mMaxPowerLevel);
        return new MinMaxValue(mMinPowerLevel, mMaxPowerLevel);
    }
    
    /**
     * RfidReader 클래스의 이벤트 리스너를 등록한다
     * @param listener   이벤트를 등록할 ATRfidEventListener 객체
     */
    public void setEventListener(ATRfidEventListener listener) {
        // Adds to the listener manager rather than replacing earlier listeners. Each listener
        // added is raised by EventHandler until it is removed or destroy runs.
        mListener.addEventListener(listener);
        ATLog.i(TAG, "INFO. setEventListener()");
    }
    
    /**
     * RfidReader 클래스의 이벤트 리스너 등록을 해제한다.
     * @param listener   이벤트 등록을 해제할 ATRfidEventListener 객체
     */
    public void removeEventListener(ATRfidEventListener listener) {
        mListener.removeEventListener(listener);
        ATLog.i(TAG, "INFO. removeEventListener()");
    }
    
    /**
     * Read by EventHandler each time a barcode arrives, so it takes effect for the next decode
     * event without any command to the reader.
     */
    public void setBarcodeContinueMode(boolean enabled) {
        mIsBarcodeContinueMode = enabled;
    }
    
    /**
     * Accessor used by the static EventHandler, which holds the reader only through a weak
     * reference.
     */
    private ATRfidEventListenerManager getEventListener() {
        return mListener;
    }
    
    /**
     * 연결된 RFID 장치의 Inventory 동작을 지정한다.
     * @return 오류 코드
     */
    public ResultCode inventory() {
    	// Shared shape of the ResultCode commands. Reset the code, return NotConnected without a
    	// module, call stopSync, set mAction before the module call, and fall back to Stop if the
    	// module refuses.
    	mLastResultCode = ResultCode.NoError;    	
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
    		ATLog.e(TAG, "ERROR. inventory() - Failed to not connected");
    		return mLastResultCode;
    	}

    	// mAction becomes Inventory before the module is asked, because onReadedTag discards tags
    	// while mAction is Stop. Tags reported as soon as the command starts are therefore kept.
    	mModule.stopSync();
    	mAction = ActionState.Inventory;    	
    	// Tags then arrive through onReadedTag and EVENT_READED_TAG. This method only reports
    	// whether the command was accepted.
    	if((mLastResultCode = mModule.inventory()) != ResultCode.NoError ) {
    	    mAction = ActionState.Stop;
    	    ATLog.e(TAG, "ERROR. inventory() - Failed to inventory [%s]", mLastResultCode);
            return mLastResultCode;
    	}
    	ATLog.i(TAG, "INFO. inventory()");
        return mLastResultCode;
    }
    
    /**
     * 연결된 RFID 장치의 Memory 영역을 읽는다.
     * @param bank 읽을 영역 (Reserved, EPC, RFU, User )
     * @param offset 읽을 시작 주소(word 단위)
     * @param length 읽을 길이(word 단위)
     * @return 오류 코드
     */
    public ResultCode readMemory(MemoryBank bank, int offset, int length) {
    	// Arguments are validated before the reader is touched. An invalid argument returns
    	// InvalidParameter without calling stopSync or changing mAction.
    	mLastResultCode = ResultCode.NoError;    	
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
    		ATLog.e(TAG, "ERROR. readMemory(%s, %d, %d) - Failed to not connected", bank, offset, length);
    		return mLastResultCode;
    	}
	    
    	// Negative word offsets are rejected; any non-negative int passes on to the module.
    	if(offset < 0 || offset > Integer.MAX_VALUE) {
    	    mLastResultCode = ResultCode.InvalidParameter;
            ATLog.e(TAG, "ERROR. readMemory(%s, %d, %d) - Failed to invalid offset", bank, offset, length);
            return mLastResultCode;
    	}
    	
    	// The length counts words and must lie between 1 and MAX_READ_LEN: 0 or 65 is rejected and
    	// 64 passes. The data read comes back later through onAccessResult.
    	if(length <= 0 || length > MAX_READ_LEN) {
    	    mLastResultCode = ResultCode.InvalidParameter;
            ATLog.e(TAG, "ERROR. readMemory(%s, %d, %d) - Failed to invalid length", bank, offset, length);
            return mLastResultCode;
    	}
    	
	    mModule.stopSync();
	    mAction = ActionState.ReadMemory;
	    if((mLastResultCode = mModule.readMemory(bank, offset, length)) != ResultCode.NoError) {
            mAction = ActionState.Stop;
	        ATLog.e(TAG, "ERROR. readMemory(%s, %d, %d) - Failed to read memory [%s]", bank, offset, length, mLastResultCode);
            return mLastResultCode;
	    }
        ATLog.i(TAG, "INFO. readMemory(%s, %d, %d)", bank, offset, length);
        return mLastResultCode;
    }
    
    /**
     * 연결된 RFID 장치의 Memory 영역을 기록한다
     * @param bank 기록할 영역 (Reserved, EPC, RFU, User )
     * @param offset 기록할 시작 주소(word 단위)
     * @param data 기록할 데이터(Hex String 형식)
     * @return 오류 코드
     */
    public ResultCode writeMemory(MemoryBank bank, int offset, String data) {
    	// Same guard order as readMemory, with the data string checked instead of a length. data
    	// must be non-null, since its length is read directly.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;    		
    		ATLog.e(TAG, "ERROR. writeMemory(%s, %d, [%s]) - Failed to not connected", bank, offset, data);
    		return mLastResultCode;
    	}

        if(offset < 0 || offset > Integer.MAX_VALUE) {
            mLastResultCode = ResultCode.InvalidParameter;
            ATLog.e(TAG, "ERROR. writeMemory(%s, %d, [%s]) - Failed to invalid offset", bank, offset, data);
            return mLastResultCode;
        }
    	
    	// The check counts hex characters. Fewer than 4 (one word) is rejected, and so is
    	// data.length() / 4 above 64. For example, 8 characters give 2 words, 259 give 64 and
    	// pass, and 260 give 65 and fail.
    	if(data.length() < 4 || ((data.length() / 4) > 64)) {
    	    mLastResultCode = ResultCode.InvalidParameter;
            ATLog.e(TAG, "ERROR. writeMemory(%s, %d, [%s]) - Failed to invalid data length", bank, offset, data);
            return mLastResultCode;
    	}
    	
    	mModule.stopSync();
        mAction = ActionState.WriteMemory;
        if((mLastResultCode = mModule.writeMemory(bank, offset, data)) != ResultCode.NoError) {
            mAction = ActionState.Stop;
            ATLog.e(TAG, "ERROR. writeMemory(%s, %d, [%s]) - Failed to write memory [%s]", bank, offset, data, mLastResultCode);
            return mLastResultCode;
        }
        ATLog.i(TAG, "INFO. writeMemory(%s, %d, [%s])", bank, offset, data);
        return mLastResultCode;
    }
    
    /**
     * 연결된 RFID 장치의 Memory 영역을 Lock 처리한다.
     * @param lockParam Lock 영역 및 동작을 저장한 LockParam
     * @return 오류 코드
     */
    public ResultCode lock(LockParam lockParam) {
    	// lockParam must be non-null, because its toString() is used even in the not-connected
    	// log.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
            mLastResultCode = ResultCode.NotConnected;
    		ATLog.e(TAG, "ERROR. lock([%s]) - Failed to not connected", lockParam.toString());
    		return mLastResultCode;
    	}

    	mModule.stopSync();
        mAction = ActionState.Lock;
        int mask, action;
        // The mask and the action passed to the module are both taken from lockParam.getValue().
        // The module's lock takes action first and mask second.
        mask = lockParam.getValue();        
        action = lockParam.getValue();
        
        if((mLastResultCode = mModule.lock(action, mask)) != ResultCode.NoError) {
            mAction = ActionState.Stop;
            ATLog.e(TAG, "ERROR. lock([%s]) - Failed to lock tag [%s]", lockParam.toString(), mLastResultCode);
            return mLastResultCode;
        }
        ATLog.i(TAG, "INFO. lock([%s])", lockParam.toString());
        return mLastResultCode;
    }

    /**
     * 연결된 RFID 장치의 Memory 영역을 Unlock 처리한다.
     * @param lockParam Lock 영역 및 동작을 저장한 LockParam
     * @return 오류 코드
     */
    public ResultCode unlock(LockParam lockParam) {
        // Sends the module's lock command with action 0 and the param's value as mask. mAction is
        // set to Unlock, and the protocol listener relies on that to report the module's Lock
        // callbacks as Unlock.
        mLastResultCode = ResultCode.NoError;
        if(mModule == null) {
            mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. unlock([%s]) - Failed to not connected", lockParam.toString());
            return mLastResultCode;
        }

        mModule.stopSync();
        mAction = ActionState.Unlock;
        int mask = 0, action = 0;
        mask = lockParam.getValue();             
        
        if((mLastResultCode = mModule.lock(action, mask)) != ResultCode.NoError) {
            mAction = ActionState.Stop;   
            ATLog.e(TAG, "ERROR. unlock([%s]) - Failed to unlock tag [%s]", lockParam.toString(), mLastResultCode);
            return mLastResultCode;
        }
        ATLog.i(TAG, "INFO. unlock([%s])", lockParam.toString());
        return mLastResultCode;
    }

    /**
     * 연결된 RFID 장치의 Memory 영역을 PermaLock 처리한다.
     * @param lockParam Lock 영역 및 동작을 저장한 LockParam
     * @return 오류 코드
     */
    public ResultCode permaLock(LockParam lockParam) {
    	// Same flow as lock(), but through the module's permaLock command; both arguments again
    	// come from lockParam.getValue().
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
            mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. permaLock([%s]) - Failed to not connected", lockParam.toString());
            return mLastResultCode;
    	}

    	mModule.stopSync();
    	mAction = ActionState.PermaLock;
        int mask = 0, action = 0;
        mask = lockParam.getValue();
        action = lockParam.getValue();
        
        if((mLastResultCode = mModule.permaLock(action, mask)) != ResultCode.NoError) {
            mAction = ActionState.Stop;
            ATLog.e(TAG, "ERROR. permaLock([%s]) - Failed to permalock tag [%s]", lockParam.toString(), mLastResultCode);
            return mLastResultCode;
        }
        ATLog.i(TAG, "INFO. permaLock([%s])", lockParam.toString());
        return mLastResultCode;
    }
    
    /**
     * 연결된 RFID 장치의 태그를 Kill 처리한다.
     * @param killPassword Kill 처리에 사용되는 Hex String 형식의 Password
     * @return 오류 코드
     */
    public ResultCode kill(String killPassword) {
    	// The password is written as **** in each log line of this method and is passed to the
    	// module without local checks.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. kill([****]) - Failed to not connected");
    		return mLastResultCode;
    	}
    	
    	mModule.stopSync();
    	mAction = ActionState.Kill;
    	
    	if((mLastResultCode = mModule.kill(killPassword)) != ResultCode.NoError) {
    	    mAction = ActionState.Stop;
            ATLog.e(TAG, "ERROR. kill([****]) - Failed to kill tag [%s]", mLastResultCode);
    		return mLastResultCode;
    	}
    	ATLog.i(TAG, "INFO. kill([****])");
        return mLastResultCode;
    }
    
    /**
     * 연결된 RFID 장치에서 읽은 태그의 UII 형식에 따라 지정한 형식에 맞는 데이터를 블럭단위로 기록한다.
     * @param memoryBank   기록할 UII 데이터를 저장했던 영역
     * @param offset       쓰기를 시작할 offset(word 단위)
     * @param data         쓰기할 데이터, 블럭 단위의 hex string 형식이어야 함
     * @return 오류 코드
     */
    public ResultCode blockWrite(MemoryBank memoryBank, int offset, String data) {
    	// No local validation is done. The offset and data go straight to the module, whose answer
    	// becomes the result code, and mAction is BlockWrite while the command is pending.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. blockWrite(%s, %d, [%s]) - Failed to not connected", memoryBank, offset, data);
    		return mLastResultCode;
    	}
    	
    	mModule.stopSync();
    	mAction = ActionState.BlockWrite;
    	if((mLastResultCode = mModule.blockWrite(memoryBank, offset, data)) != ResultCode.NoError) {
    	    mAction = ActionState.Stop;
            ATLog.e(TAG, "ERROR. blockWrite(%s, %d, [%s]) - Failed to block write [%s]", memoryBank, offset, data, mLastResultCode);
            return mLastResultCode;
    	}
        ATLog.i(TAG, "INFO. blockWrite(%s, %d, [%s])", memoryBank, offset, data);
        return mLastResultCode;
    }

    /**
     * 연결된 RFID 장치에서 읽은 태그의 UII 형식에 따라 지정한 형식에 맞는 데이터를 블럭단위로 erase 처리한다.
     * @param memoryBank   erase 처리 할 UII 데이터를 저장했던 영역
     * @param offset       erase 처리 할 offset(word 단위)
     * @param length       erase 처리 할 길이
     * @return 오류 코드
     */
    public ResultCode blockErase(MemoryBank memoryBank, int offset, int length) {
    	// Mirrors blockWrite with a length instead of data. Ranges are not checked here, and
    	// mAction returns to Stop only if the module refuses.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. blockErase(%s, %d, %d) - Failed to not connected", memoryBank, offset, length);
            return mLastResultCode;
    	}

    	mModule.stopSync();
        mAction = ActionState.BlockErase;
    	if((mLastResultCode = mModule.blockErase(memoryBank, offset, length)) != ResultCode.NoError) {
    	    mAction = ActionState.Stop;
            ATLog.e(TAG, "ERROR. blockErase(%s, %d, %d) - Failed to block erase [%s]", memoryBank, offset, length, mLastResultCode);
    		return mLastResultCode;
    	}
    	ATLog.i(TAG, "INFO. blockErase(%s, %d, %d)", memoryBank, offset, length);
        return mLastResultCode;
    }
    
    /**
     * 연결된 RFID 장치에 설정된 동작을 중지 한다(Inventory, Write -> Stop)
     * @return 오류 코드
     */
    public ResultCode stop() {
    	// Unlike the other commands, stop does not call stopSync. It sets mAction to Stop first,
    	// so onReadedTag starts discarding tags at once.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. stop() - Failed to not connected");
    		return mLastResultCode;
        }
    	
    	mAction = ActionState.Stop;
    	// Removes tag messages that are queued on mHandler but not yet delivered, so they do not
    	// reach listeners after the stop request.
    	mHandler.removeMessages(EVENT_READED_TAG);
    	if((mLastResultCode = mModule.stopOperation()) != ResultCode.NoError) {
            ATLog.e(TAG, "ERROR. stop() - Failed to stop operation [%s]", mLastResultCode);
    		return mLastResultCode;
    	}
    	// The watcher resends stop() when the reader's Stop does not arrive in time.
    	WatchStart();
        ATLog.i(TAG, "INFO. stop()");
        return mLastResultCode;
    }
    
    /**
     * 연결된 RFID 장치의 메모리 영역에 저장된 등록된 태그 목록을 로드한다.
     * @return 오류 코드
     */
    public ResultCode loadStoredTag() {
    	// Stored tags are reported one by one through onLoadTag and EVENT_LOAD_TAG. mAction is not
    	// changed by this call, so those callbacks are not gated by it.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. loadStoredTag() - Failed to not connected");
    		return mLastResultCode;
    	}
    	
    	mModule.stopSync();
    	
    	if((mLastResultCode = mModule.loadStoredTag()) != ResultCode.NoError) {
            ATLog.e(TAG, "ERROR. loadStoredTag() - Failed to load stored tag [%s]", mLastResultCode);
    		return mLastResultCode;
    	}
        ATLog.i(TAG, "INFO. loadStoredTag()");
        return mLastResultCode;
    }
    
    /**
     * 연결된 RFID 장치의 메모리 영역에 지정된 태그를 EPC데이터를 등록한다.
     * @param epc 등록할 EPC문자열(Hex String)
     * @return 장치의 동작 결과
     */
    public ResultCode saveStoredTag(String epc) {
    	// Passes the EPC hex string to the module unchanged. mAction is left as it is, and a
    	// module failure is returned as its code.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. saveStoredTag([%s]) - Failed to not connected", epc);
    		return mLastResultCode;
    	}
    	
    	mModule.stopSync();
    	
    	if((mLastResultCode = mModule.saveStoredTag(epc)) != ResultCode.NoError) {
            ATLog.e(TAG, "ERROR. saveStoredTag([%s]) - Failed to save stored tag [%s]", epc, mLastResultCode);
    		return mLastResultCode;
    	}
        ATLog.i(TAG, "INFO. saveStoredTag([%s])", epc);
        return mLastResultCode;
    }
    
    /**
     * 연결된 RFID 장치의 메모리 영역에 저장된 태그 목록의 전체를 삭제한다.
     * @return 오류 코드
     */
    public ResultCode removeAllStoredTags() {
    	// Same flow as saveStoredTag without an argument. Only the reader's acceptance of the
    	// command is reported.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. removeAllStoredTags() - Failed to not connected");
    		return mLastResultCode;
    	}
    	mModule.stopSync();
    	
    	if((mLastResultCode = mModule.removeAllStoredTags()) != ResultCode.NoError) {
            ATLog.e(TAG, "ERROR. removeAllStoredTags() - Failed to remove all stored tag [%s]", mLastResultCode);
    		return mLastResultCode;
    	}
        ATLog.i(TAG, "INFO. removeAllStoredTags()");
        return mLastResultCode;
    }

    /**
     * RFID 장치로 SoftReset 명령을 전송해서, 장치의 재시작을 수행한다
     * @return 오류 코드
     */
    public ResultCode softReset() {
        // The reset is only requested. The connection, mModule and cached values such as the
        // firmware version are left as they are.
        mLastResultCode = ResultCode.NoError;
        if(mModule == null) {
            mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. softReset() - Failed to not connected");
            return mLastResultCode;
        }
        mModule.stopSync();
        
        if((mLastResultCode = mModule.softReset()) != ResultCode.NoError) {
            ATLog.e(TAG, "ERROR. softReset() - Failed to soft reset [%s]", mLastResultCode);
            return mLastResultCode;
        }
        ATLog.i(TAG, "INFO. softReset()");
        return mLastResultCode;
    }
    
    /**
     * RFID 장치로 Hardreset 명령을 전송해서, 장치의 Cold Boot를 수행한다
     * @return 오류 코드
     */
    public ResultCode hardReset() {
    	// As softReset, but sends the module's hardReset command; cached state in this class is
    	// likewise untouched.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. hardReset() - Failed to not connected");
            return mLastResultCode;
        }
        mModule.stopSync();
        
        if((mLastResultCode = mModule.hardReset()) != ResultCode.NoError) {
            ATLog.e(TAG, "ERROR. hardReset() - Failed to hard reset [%s]", mLastResultCode);
            return mLastResultCode;
        }
        ATLog.i(TAG, "INFO. hardReset()");
        return mLastResultCode;
    }
    
    /**
     * 운영 파라미터를 Default값으로 Reset한다.
     * @return 오류 코드
     */
    public ResultCode defaultParameter() {
    	// Asks the reader to restore default parameters. Values cached here, such as the power
    	// range and mLbtMask, are not refreshed by it.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. defaultParameter() - Failed to not connected");
		    return mLastResultCode;
    	}
    	
    	mModule.stopSync();
    	if((mLastResultCode = mModule.defaultParameter()) != ResultCode.NoError) {
            ATLog.e(TAG, "ERROR. defaultParameter() - Failed to set default parameter [%s]", mLastResultCode);
	        return mLastResultCode;
	    }
    	
        ATLog.i(TAG, "INFO. defaultParameter()");
        return mLastResultCode;
    }
    
    /**
     * 운영 파라미터 설정 값이 RFID 장치의 재시작 후에도 저장된 값을
     * 유지할 수 있도록 현재 설정을  RFID 장치에 영구 저장한다.
     * @return 오류 코드
     */
    public ResultCode saveParameter() {
    	// None of the setters in this class calls saveParameter itself. This is the separate step
    	// the method's doc describes for keeping settings across a restart.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. saveParameter() - Failed to not connected");
    		return mLastResultCode;
    	}
    	
    	mModule.stopSync();
    	if((mLastResultCode = mModule.saveParameter()) != ResultCode.NoError) {
            ATLog.e(TAG, "ERROR. saveParameter() - Failed to save parameter [%s]", mLastResultCode);
    		return mLastResultCode;
    	}
    	
        ATLog.i(TAG, "INFO. saveParameter()");
        return mLastResultCode;
    }
    
    /**
     * RFID 장치의 RF 정보 Debug message 기능을 켜거나 끊다
     * @param enabled  RF 정보 Debug message 표시 여부
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public void setDebugMode(boolean enabled) throws ATRfidReaderException {
    	// Exception-style shape used by the getters and setters. NotConnected is thrown rather
    	// than returned when there is no module. A module exception has its code copied into
    	// mLastResultCode before the same exception object is rethrown.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. setDebugMode(%s) - Failed to not connected", enabled);
            throw new ATRfidReaderException(mLastResultCode);
        }
        mModule.stopSync();
        
        try {
            mModule.setDebugMode(enabled);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. setDebugMode(%s) - Failed to set debug mode [%s]", enabled, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. setDebugMode(%s)", enabled);
    }
    
    /**
     * RF 정보 Debug message가 켜진 경우 RFID 리더기에서 Debug Message를 로드한다.
     * @return 오류 코드 
     */
    public ResultCode loadDebugMessage() {
    	// The code is not reset on entry, but both paths assign it. Messages arrive later through
    	// onDebugMessage and EVENT_LOAD_DEBUG, which only happens once setDebugMode(true) is in
    	// effect on the reader.
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. loadDebugMessage() - Failed to not connected");
    		return mLastResultCode;
        }
    	mModule.stopSync();
    	
    	if((mLastResultCode = mModule.loadDebugMessage()) != ResultCode.NoError) {
            ATLog.e(TAG, "ERROR. loadDebugMessage() - Failed to load debug message [%s]", mLastResultCode);
    		return mLastResultCode;
    	}
    	
        ATLog.i(TAG, "INFO. loadDebugMessage()");
        return mLastResultCode;
    }
    
    /**
     * Tag Read시 사용될 Buzzer 상태를 반환한다.
     * @return Buzzer 상태
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public BuzzerState getBuzzer() throws ATRfidReaderException {
    	// Off is only the starting value. It is returned only after the module answers, and a
    	// failure leaves as an exception.
    	BuzzerState value = BuzzerState.Off;
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getBuzzer() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    value = mModule.getBuzzer();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getBuzzer() - Failed to get buzzer [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getBuzzer() - [%s]", value);
        return value;
    }
    
    /**
     * Tag Read시 사용될 Buzzer 상태를 저장한다.
     * @param buzzer Tag Read시 Buzzer 상태
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public void setBuzzer(BuzzerState buzzer) throws ATRfidReaderException {
        // The state is passed through as given. On failure the reader's code is kept in
        // mLastResultCode and the exception is rethrown.
        mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. setBuzzer(%s) - Failed to not connected", buzzer);
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    mModule.setBuzzer(buzzer);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. setBuzzer(%s) - Failed to set buzzer [%s]", buzzer, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. setBuzzer(%s)", buzzer);
    }
    
    /**
     * 지속적인 운영 모드를 반환한다.
     * @return 지속적인 운영 여부
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public boolean getContinuousMode() throws ATRfidReaderException {
    	// The mode is read from the reader on each call; nothing is cached in this class.
    	boolean mode = false;
    	mLastResultCode = ResultCode.NoError;
    	
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getContinuousMode() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    mode = mModule.getContinuousMode();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getContinuousMode() - Failed to get continuous mode [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getContinuousMode() - [%s]", mode);
        return mode;
    }
    
    /**
     * RFID 장치의 Inventory 명령 수신시 지속적인 운영 모드 반환할지 여부를 적용한다.
     * @param  enabled  지속적인 운영 여부(false : 1회 운영만 수행, true : 사용자 취소할 때까지 계속 수행)
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public void setContinuousMode(boolean enabled) throws ATRfidReaderException {
    	// Nothing is cached locally, so a later getContinuousMode asks the reader again.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. setContinuousMode(%s) - Failed to not connected", enabled);
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    mModule.setContinuousMode(enabled);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. setContinuousMode(%s) - Failed to set continuous mode [%s]", enabled, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. setContinuousMode(%s)", enabled);
    }
    
    /**
     * RFID 장치의 Inventory 명령 수신시 동작 중단 시킬 최대 태그 개수를 반환한다.
     * @return 최대 태그 개수
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public int getLimitTagCount() throws ATRfidReaderException {
    	// 0 is only the starting value. On failure the exception propagates, so 0 is never
    	// returned as an error marker.
    	int limit = 0;
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getLimitTagCount() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	    	 	
    	try {
    	    limit = mModule.getLimitTagCount();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getLimitTagCount() - Failed to get limit tag count [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getLimitTagCount() - [%d]", limit);
        return limit;
    }
    
    /**
     * Inventory 명령 수신시 동작 중단 시킬 최대 태그 개수를 등록한다.
     * @param count 중지할 최대 태그 개수
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public void setLimitTagCount(int count) throws ATRfidReaderException {
    	// The count is forwarded without any range check in this class.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. setLimitTagCount(%d) - Failed to not connected", count);
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    mModule.setLimitTagCount(count);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. setLimitTagCount(%d) - Failed to set limit tag count [%s]", count, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. setLimitTagCount(%d)", count);
    }
    
    /**
     * RFID 장치의 사용 Power Level을 반환한다.
     * getPowerGainRange()함수의 반환된 범위 내에서의 값을 갖는다.
     * @return 사용되는 출력 Level
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public int getPowerGain() throws ATRfidReaderException {
    	// The level comes from the reader. It is not compared with the cached range from
    	// getPowerGainRange here.
    	int value = 0;
        mLastResultCode = ResultCode.NoError;
    	
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getPowerGain() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    value = mModule.getPowerGain();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getPowerGain() - Failed to get power gain [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getPowerGain() - [%d]", value);
        return value;
    }
    
    /**
     * RFID 장치의 사용 Power Level을 설정한다.
     * getPowerGainRange()함수의 반환된 범위 내에서의 값으로 설정되어야한다.
     * @param  powerLevel  사용되는 출력 Level
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public void setPowerGain(int powerLevel) throws ATRfidReaderException {
    	// No check against the cached 50..300 range is made here. The level is forwarded as given,
    	// and any rejection comes back from the module as an exception.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. setPowerGain(%d) - Failed to not connected", powerLevel);
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    mModule.setPowerGain(powerLevel);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. setPowerGain(%d) - Failed to set power gain [%s]", powerLevel, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. setPowerGain(%d)", powerLevel);
    }
    
    /**
     * RFID 장치의 Inventory 명령 수신 후 동작 유지되는 시간을 반환한다(Inventory, Write 동작 자동 중지에 연관된 시간).
     * @return 유지 시간(ms)
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public int getOperationTime() throws ATRfidReaderException {
    	// Time in ms as the reader reports it. Like the other timing getters, it is not cached.
    	int time = 0;
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getOperationTime() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    time = mModule.getOperationTime();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getOperationTime() - Failed to get operation time [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getOperationTime() - [%d]", time);
        return time;
    }
    
    /**
     * RFID 장치의 Inventory 명령 수신 후 동작 유지되는 시간을 등록한다(Inventory, Write 동작 자동 중지에 연관된 시간).
     * @param time 중지할 시간(ms)
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public void setOperationTime(int time) throws ATRfidReaderException {
    	// Forwarded unchanged, with no range check in this class.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. setOperationTime(%d) - Failed to not connected", time);
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    mModule.setOperationTime(time);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. setOperationTime(%d) - Failed to set operation time [%s]", time, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. setOperationTime(%d)", time);
    }
    
    /**
     * RFID 장치의 Inventory 명령 수신 후 한개의 태그를 읽는데 소요되는 시간을 반환한다(Inventory, Write 동작에 연관된 시간).
     * @return 소요 시간(ms)
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public int getInventoryTime() throws ATRfidReaderException {
    	// Same exception flow as getOperationTime, reading the per-tag inventory time instead.
    	int time = 0;
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getInventoryTime() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    time = mModule.getInventoryTime();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getInventoryTime() - Failed to get inventory time [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getInventoryTime() - [%d]", time);
        return time;
    }

    /**
     * RFID 장치의 Inventory 명령 수신 후 한개의 태그를 읽는데 소요되는 시간을 등록한다(Inventory, Write 동작에 연관된 시간).
     * @param time 소요 시간(ms)
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public void setInventoryTime(int time) throws ATRfidReaderException {
    	// Forwarded unchanged. A rejection is recorded and rethrown.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. setInventoryTime(%d) - Failed to not connected", time);
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    mModule.setInventoryTime(time);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. setInventoryTime(%d) - Failed to set inventory time [%s]", time, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. setInventoryTime(%d)", time);
    }
    
    /**
     * RFID 장치의 Inventory 명령 수신후 동작 중지에 따른 유휴 시간을 반환한다.
     * @return 유지 시간(ms)
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public int getIdleTime() throws ATRfidReaderException {
    	// Idle time as the reader reports it, read fresh on each call.
    	int time = 0;
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getIdleTime() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    time = mModule.getIdleTime();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getIdleTime() - Failed to get idle time [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getIdleTime() - [%d]", time);
        return time;
    }
    
    /**
     * RFID 장치의 Inventory 명령 수신후 동작 중지에 따른 유휴 시간을 등록한다.
     * @param time 유휴 시간(ms)
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public void setIdleTime(int time) throws ATRfidReaderException {
    	// Forwarded unchanged. A rejection is recorded and rethrown.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. setIdleTime(%d) - Failed to not connected", time);
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    mModule.setIdleTime(time);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. setIdleTime(%d) - Failed to set idle time [%s]", time, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. setIdleTime(%d)", time);
    }
    
    /**
     * RFID 장치의 Inventory 명령 수신 후 동일한 태그 전송을 제한 시간을 반환한다.
     * @return 제한 시간
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public int getSameTagReportTime() throws ATRfidReaderException {
    	// Read fresh from the reader on each call. 0 is only the starting value.
    	int time = 0;
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getSameTagReportTime() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    time = mModule.getSameTagReportTime();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getSameTagReportTime() - Failed to get same tag report time [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getSameTagReportTime() - [%d]", time);
        return time;
    }
    
    /**
     * RFID 장치의 Inventory 명령 수신 후 동일한 태그 전송을 제한할 시간을 등록한다.
     * @param time 제한 시간
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public void setSameTagReportTime(int time) throws ATRfidReaderException {
    	// Forwarded unchanged, with no range check in this class.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. setSameTagReportTime(%d) - Failed to not connected", time);
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    mModule.setSameTagReportTime(time);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. setSameTagReportTime(%d) - Failed to set same tag report time [%s]", time, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. setSameTagReportTime(%d)", time);
    }
    
    /**
     * RFID 장치가 Auto Power off 되는 시간을 반환한다.
     * @return Auto Power off 시간
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public int getAutoOffTime() throws ATRfidReaderException {
    	// Auto-off time as the reader reports it. Note that it is logged with %s, unlike the other
    	// integer getters.
    	int time = 0;
    	mLastResultCode = ResultCode.NoError;
    	
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getAutoOffTime() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    time = mModule.getAutoOffTime();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getAutoOffTime() - Failed to get auto off time [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getAutoOffTime() - [%s]", time);
        return time;
    }
    
    /**
     * RFID 장치가 Auto Power off 되는 시간을 설정한다.
     * @param  time  Auto Power off 시간
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public void setAutoOffTime(int time) throws ATRfidReaderException {
    	// Forwarded unchanged; nothing is cached locally.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. setAutoOffTime(%d) - Failed to not connected", time);
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    mModule.setAutoOffTime(time);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. setAutoOffTime(%d) - Failed to set auto off time [%s]", time, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. setAutoOffTime(%d)", time);
    }
    
    /**
     * RFID 장치의 Access 명령 수행시 사용할 Password를 반환한다.
     * @return 반환된 password(hex string)
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public String getAccessPassword() throws ATRfidReaderException {
    	// The result starts empty but is returned only after a successful read. The password
    	// itself is masked in the log.
    	String value = "";
    	mLastResultCode = ResultCode.NoError;
    	
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getAccessPassword() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    value = mModule.getAccessPassword();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getAccessPassword() - Failed to get access password [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getAccessPassword() - [****]");
        return value;
    }
    
    /**
     * RFID 장치의 Access 명령 수행시 사용할 Password를 설정한다.
     * @param  value  password(hex string)
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public void setAccessPassword(String value) throws ATRfidReaderException {
    	// The password never appears in the logs of this method, on success or on failure.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. setAccessPassword([****]) - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    mModule.setAccessPassword(value);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. setAccessPassword([****]) - Failed to set access password [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. setAccessPassword([****])");
    }
    
    /**
     * RFID 장치의 Inventory 명령 수행시 사용될 Session 값을 반환한다.
     * @return 반환된 session 값(S0, S1, S2, S3)
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public SessionType getInventorySession() throws ATRfidReaderException {
        // S0 is only the starting value. clearSelectionMask, which the init thread runs on each
        // connection, also writes S0 to the reader.
        SessionType value = SessionType.S0;
    	mLastResultCode = ResultCode.NoError;    	
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getInventorySession() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    value = mModule.getInventorySession();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getInventorySession() - Failed to get inventory session [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getInventorySession() - [%s]", value);
        return value;
    }
    
    /**
     * RFID 장치의 Inventory 명령 수행시 사용될 Session 값을 설정한다.
     * @param  session  session 값(S0, S1, S2, S3)
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public void setInventorySession(SessionType session) throws ATRfidReaderException {
    	// The session is forwarded as given. clearSelectionMask overwrites it with S0, so call
    	// this after any clearSelectionMask.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. setInventorySession(%s) - Failed to not connected", session);
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();

    	try {
    	    mModule.setInventorySession(session);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. setInventorySession(%s) - Failed to set inventory session [%s]", session, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. setInventorySession(%s)", session);
    }

    /**
     * RFID 장치의 Inventory 명령 수행시 UHF taget에 대한 Session 상태값을 반환한다.
     * @return 반환된 UHF target(A or B)
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public SessionFlag getSessionFlag() throws ATRfidReaderException {
        // AB is only the starting value. clearSelectionMask, run by the init thread, writes AB to
        // the reader on each connection.
        SessionFlag value = SessionFlag.AB;
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getSessionFlag() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    value = mModule.getSessionFlag();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getSessionFlag() - Failed to get session flag [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getSessionFlag() - [%s]", value);
        return value;
    }
    
    /**
     * RFID 장치의 Inventory 명령 수행시 UHF taget에 대한 Session 상태값을 설정한다.
     * @param  flag  UHF target(A or B)
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public void setSessionFlag(SessionFlag flag) throws ATRfidReaderException {
    	// The flag is forwarded as given. clearSelectionMask resets it to AB.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. setSessionFlag(%s) - Failed to not connected", flag);
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    mModule.setSessionFlag(flag);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. setSessionFlag(%s) - Failed to set session flag [%s]", flag, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. setSessionFlag(%s)", flag);
    }

    /**
     * RFID 장치에 설정된 해당 slot에 저장된 선택(Selection) mask 정보를 반환한다.
     * @param  index  선택 mask slot(Range 0~7) index
     * @return 선택 mask 정보를 저장한 SelectMaskParam 객체
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     * @see SelectMaskParam
     */
    public SelectMaskParam getSelectionMask(int index) throws ATRfidReaderException {
    	// The null check and stopSync run before the index check, so an out-of-range index with no
    	// module reports NotConnected. OutOfRange is thrown without changing mLastResultCode from
    	// NoError.
    	SelectMaskParam mask = null;
    	mLastResultCode = ResultCode.NoError;
    	
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getSelectionMask(%d) - Failed to not connected", index);
            throw new ATRfidReaderException(mLastResultCode);
    	}
    	mModule.stopSync();
    	
    	if(index >= MIN_SELECTION_MASK && index < MAX_SELECTION_MASK) {
    	    try {
                // The slot is read field by field with five module queries. The first query that
                // fails aborts the read, and no partly filled object is returned.
                mask = new SelectMaskParam();        
                mask.setTarget(mModule.getMaskTarget(index));
                mask.setAction(mModule.getMaskAction(index));
                mask.setBank(mModule.getMaskBank(index));
                mask.setOffset(mModule.getMaskOffset(index));
                // getMask returns the mask data and its length together, and they become the
                // param's mask and length.
                StringIntegerValue value = mModule.getMask(index);
                mask.setMask(value.getData());
                mask.setLength(value.getValue());                
            } catch (ATRfidReaderException e) {
                mLastResultCode = e.getResultCode();
                ATLog.e(TAG, e, "ERROR. getSelectionMask(%d) - Failed to get selection mask [%s]", index, mLastResultCode);
                throw e;
            }
    	    ATLog.i(TAG, "INFO. getSelectionMask(%d) - [%s]", index, mask);
    	    return mask;
    	} else {
    	    ATLog.e(TAG, "ERROR. getSelectionMask(%d) - Failed to out of range", index);
    	    throw new ATRfidReaderException(ResultCode.OutOfRange);
    	}
    }
    
    /**
     * RFID 장치에 설정할 해당 slot에 선택(Selection) mask 정보를 저장한다.
     * @param  index 선택 mask slot(Range 0~8) index
     * @param  mask  선택 mask 정보를 저장한 SelectMaskParam 객체
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     * @see SelectMaskParam
     */
    public void setSelectionMask(int index, SelectMaskParam mask) throws ATRfidReaderException {
        // mask must be non-null. Its fields are sent to the slot one at a time, so a failure part
        // way leaves the earlier fields already sent to the module.
        mLastResultCode = ResultCode.NoError;
        if(mModule == null) {
            mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. setSelectionMask(%d, %s) - Failed to not connected", index, mask);
            throw new ATRfidReaderException(mLastResultCode);
        }
        mModule.stopSync();
        
        // Accepts indices 0 through 8 inclusive. Any other index throws OutOfRange without
        // changing mLastResultCode.
        if(index >= MIN_SELECTION_MASK && index <= MAX_SELECTION_MASK) {
            try {                
                mModule.setMaskTarget(index, mask.getTarget());
                mModule.setMaskAction(index, mask.getAction());
                mModule.setMaskBank(index, mask.getBank());
                mModule.setMaskOffset(index, mask.getOffset());
                // A length of 0 uses the module's setMask without a length; any other length uses
                // the three-argument form.
                if(mask.getLength() == 0) {
                    mModule.setMask(index, mask.getMask());
                } else {
                    mModule.setMask(index, mask.getMask(), mask.getLength());
                }
                // The slot is marked used only after all its fields were set, so a failed write
                // does not enable it.
                mModule.setMaskUsed(index, true);
            } catch (ATRfidReaderException e) {
                mLastResultCode = e.getResultCode();
                ATLog.e(TAG, e, "ERROR. setSelectionMask(%d, %s) - Failed to set selection mask [%s]", index, mask, mLastResultCode);
                throw e;
            }
            ATLog.i(TAG, "INFO. setSelectionMask(%d, %s)", index, mask);
        } else {
            ATLog.e(TAG, "ERROR. setSelectionMask(%d, %s) - Failed to out of range", index, mask);
            throw new ATRfidReaderException(ResultCode.OutOfRange);
        }
    }
    
    /**
     * RFID 장치에 설정된 해당 slot에 저장된 선택(Selection) mask 정보를 사용하는지 값을 반환한다.
     * @param  index  선택 mask slot index
     * @return 해당 선택 mask 사용여부
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     * @see SelectMaskParam
     * @see removeSelectionMask
     */
    public boolean usedSelectionMask(int index) throws ATRfidReaderException { 
    	// The index is passed to the module without a range check in this class.
    	boolean res = false;
    	mLastResultCode = ResultCode.NoError;
    	
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. usedSelectionMask(%d) - Failed to not connected", index);
    		throw new ATRfidReaderException(mLastResultCode);
    	}
    	mModule.stopSync();
    	
    	try {
    	    res = mModule.getMaskUsed(index);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. usedSelectionMask(%d) - Failed to used selection mask [%s]", index, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. usedSelectionMask(%d) - [%s]", index, res);
        return res;
    }
   
    /**
     * RFID 장치의 선택(Selection) mask slot 의 사용여부 값을 해제한다.
     * @param  index 선택 mask slot index
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     * @see SelectMaskParam
     * @see usedSelectionMask
     */
    public void removeSelectionMask(int index) throws ATRfidReaderException {
    	// Only the slot's used flag is cleared. Its target, action, bank, offset and mask are not
    	// touched, so setSelectionMask on the same index later overwrites them anyway.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. removeSelectionMask(%d) - Failed to not connected", index);
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    		    	
    	try {
            mModule.setMaskUsed(index, false);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. removeSelectionMask(%d) - Failed to remove selection mask [%s]", index, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. removeSelectionMask(%d)", index);
    }
    
    /**
     * RFID 장치의 선택(Selection) mask slot 의 사용여부 값을 모두해제한다.
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     * @see SelectMaskParam
     * @see usedSelectionMask
     */
    public void clearSelectionMask() throws ATRfidReaderException {
        // Also run by the init thread on each connection. It disables slots 0 to 7, turns
        // selection off, then resets the session flag to AB and the session to S0. Each step has
        // its own try, so the log names the step that failed, and a failure skips the remaining
        // steps.
        mLastResultCode = ResultCode.NoError;
        if(mModule == null) {
            mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. clearSelectionMask() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
        mModule.stopSync();
        // i is declared outside the loop so the catch can log which slot failed.
        int i = 0;          
        try {
            for(i = 0; i < MAX_SELECTION_MASK; i++) {
                mModule.setMaskUsed(i, false);
            }
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. clearSelectionMask() - Failed to disable selection mask item [%d, %s]", i, mLastResultCode);
            throw e;
        }
                    
        try {
            mModule.setUseSelectionMask(SelectFlag.NotUsed);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. clearSelectionMask() - Failed to set not used for selection mask [%s]", mLastResultCode);
            throw e;
        }
        
        try {
            mModule.setSessionFlag(SessionFlag.AB);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. clearSelectionMask() - Failed to set session flag [%s]", mLastResultCode);
            throw e;
        }
        
        try {
            mModule.setInventorySession(SessionType.S0);    
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. clearSelectionMask() - Failed to set inventory session [%s]", mLastResultCode);
            throw e;
        }
                
        ATLog.i(TAG, "INFO. clearSelectionMask()");
    }

    /**
     * RFID 장치의 선택(Selection) mask 정보 사용여부 값을 반환한다.
     * @return 해당 선택 mask 사용여부
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     * @see SelectMaskParam
     * @see setUseSelectionMask
     */
    public SelectFlag getUseSelectionMask() throws ATRfidReaderException {
        // NotUsed is only the starting value. The reader's answer is returned, or the exception is
        // rethrown.
        SelectFlag value = SelectFlag.NotUsed;
    	mLastResultCode = ResultCode.NoError;
    	
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getUseSelectionMask() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    value = mModule.getUseSelectionMask();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getUseSelectionMask() - Failed to get use selection mask [%s]", mLastResultCode);
            throw e;
        }    	
        ATLog.i(TAG, "INFO. getUseSelectionMask() - [%s]", value);
        return value;
    }

    /**
     * RFID 장치의 선택(Selection) mask 정보 사용여부 값을 설정한다.
     * @param   flag  설정하고자 하는 사용 여부 값
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     * @see SelectMaskParam
     * @see getUseSelectionMask
     */
    public void setUseSelectionMask(SelectFlag flag) throws ATRfidReaderException {
        // Turning selection on does not mark any slot used; setSelectionMask does that for each
        // slot.
        mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. setUseSelectionMask(%s) - Failed to not connected", flag);
            throw new ATRfidReaderException(mLastResultCode);
        }    	    	
    	mModule.stopSync();
    	
    	try {
    	    mModule.setUseSelectionMask(flag);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. setUseSelectionMask(%s) - Failed to set use selection mask [%s]", flag, mLastResultCode);
            throw e;
        }        
        ATLog.i(TAG, "INFO. setUseSelectionMask(%s)", flag);
    }

    /**
     * RFID 장치의 리모컨 Key 에대한 Reader 장치에서의 기능 적용 여부 반환한다.
     * @return 사용 적용 여부 값
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     * @see setUseKeyAction
     */
    public boolean getUseKeyAction() throws ATRfidReaderException {
        // The init thread writes false here on each connection before listeners see Connected.
        boolean value = false;
    	mLastResultCode = ResultCode.NoError;
    	
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getUseKeyAction() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    value = mModule.getKeyAction();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getUseKeyAction() - Failed to get use key action [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getUseKeyAction() - [%s]", value);
        return value;
    }
    
    /**
     * RFID 장치의 리모컨 Key에대한 Reader 장치에서의 기능 적용여부설정한다
     * @param enabled 사용 적용 여부 값
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     * @see getUseKeyAction
     */
    public void setUseKeyAction(boolean enabled) throws ATRfidReaderException {
        // Forwarded unchanged. The init thread overwrites it with false on the next connection.
        mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. setUseKeyAction(%s) - Failed to not connected", enabled);
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    mModule.setKeyAction(enabled);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. setUseKeyAction(%s) - Failed to set key action [%s]", enabled, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. setUseKeyAction(%s)", enabled);
    }
    
    /**
     * RFID 장치의 RTC(Real Time Clock) 값을 반환한다.
     * @return <code>Date</code> 객체 형태의 Reader 장치에서의 설정 시간
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public Date getTime() throws ATRfidReaderException {
    	// The formatter is used only for the log line. The Date from the module is returned as is,
    	// and it is formatted with Locale.US so the log text does not depend on the device locale.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    	Date time = null; 
    	mLastResultCode = ResultCode.NoError;    	
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getTime() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	try {
    	    time = mModule.getTime();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getTime() - Failed to get time [%s]", mLastResultCode);
            throw e;
        }        
        ATLog.i(TAG, "INFO. getTime() - [%s]", sdf.format(time));
        return time;
    }

    /**
     * RFID 장치의 RTC(Real Time Clock) 값을 설정한다.
     * @param  time  설정하고자 하는 RTC(Real Time Clock) Date 객체
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public void setTime(Date time) throws ATRfidReaderException {
    	// time must be non-null, because it is formatted for the log even on the not-connected
    	// path.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    	mLastResultCode = ResultCode.NoError;    	
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. setTime(%s) - Failed to not connected", sdf.format(time));
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    mModule.setTime(time);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. setTime(%s) - Failed to set time [%s]", sdf.format(time), mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. setTime(%s)", sdf.format(time));
    }
    
    /**
     * RFID 장치의 시리얼번호를 반환한다.
     * @return 시리얼번호 문자열
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public String getSerialNumber() throws ATRfidReaderException {
    	// The result starts empty but is returned only when the module answers.
    	String serialNo = "";
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getSerialNumber() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
            serialNo = mModule.getSerialNumber();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getSerialNumber() - Failed to get serial number [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getSerialNumber() - [%s]", serialNo);
        return serialNo;
    }

    /**
     * RFID 장치의 시리얼번호를 설정한다.
     * @param  serialNo  설정할 시리얼번호 문자열
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public void setSerialNumber(String serialNo) throws ATRfidReaderException {
    	// The serial string is forwarded unchanged and appears in the logs.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. setSerialNumber([%s]) - Failed to not connected", serialNo);
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    mModule.setSerialNumber(serialNo);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. setSerialNumber([%s]) - Failed to set serial number [%s]", serialNo, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. setSerialNumber([%s])", serialNo);
    }

    /**
     * RFID 장치가 Inventory 동작을 수행시 사용할 장치 내부 메모리에 읽은 태그 정보를 저장할지 상태를 반환한다.
     * @return  Inventory 동작에서 읽은 태그 저장 기능의 사용 여부
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public boolean getStoredMode() throws ATRfidReaderException {
    	// Read fresh from the reader on each call.
    	boolean value = false;
    	mLastResultCode = ResultCode.NoError;
    	
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getStoredMode() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    value = mModule.getStoredMode();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getStoredMode() - Failed to get stored mode [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getStoredMode() - [%s]", value);
        return value;
    }

    /**
     * RFID 장치가 Inventory 동작 수행시 읽은 태그를 장치 내부 메모리에 저장할지의 상태를 설정한다.
     * @param  enabled  Inventory 동작에서 읽은 태그 저장 기능의 사용 여부
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public void setStoredMode(boolean enabled) throws ATRfidReaderException {
    	// Only switches the reader's storing. loadStoredTag, saveStoredTag and removeAllStoredTags
    	// manage the stored list.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. setStoredMode(%s) - Failed to not connected", enabled);
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    mModule.setStoredMode(enabled);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. setStoredMode(%s) - Failed to set stored mode [%s]", enabled, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. setStoredMode(%s)", enabled);
    }

    /**
     * RFID 장치가 Inventory 동작 수행시 읽은 태그를 저장한 개수를 반환한다.
     * @return 저장된 태그 개수
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public int getStoredTagCount() throws ATRfidReaderException {
    	// Count as the reader reports it. 0 is only the starting value.
    	int count = 0;
    	mLastResultCode = ResultCode.NoError;
    	
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getStoredTagCount() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    count = mModule.getStoredTagCount();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getStoredTagCount() - Failed to get stored tag count [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getStoredTagCount() - [%s]", count);
        return count;
    }
    
    /**
     * RFID 장치가 태그 검출시 태그를 검출한 시점을 읽어주는 기능의 기능 사용 상태를 반환한다.
     * @return 태그 검출 시점 통지 기능의 사용 여부
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public boolean getReportMode() throws ATRfidReaderException {
    	// Read fresh from the reader on each call.
    	boolean value = false;
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getReportMode() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    value = mModule.getReportMode();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getReportMode() - Failed to set report mode [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getReportMode() - [%s]", value);
        return value;
    }

    /**
     * RFID 장치가 태그 검출시 태그를 검출한 시점을 읽어주는 기능의 기능 사용을 설정한다.
     * @param enabled  태그 검출 시점 통지 기능의 사용 여부
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public void setReportMode(boolean enabled) throws ATRfidReaderException {
    	// Forwarded unchanged. A rejection is recorded and rethrown.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. setReportMode(%s) - Failed to not connected", enabled);
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    mModule.setReportMode(enabled);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. setReportMode(%s) - Failed to set report mode [%s]", enabled, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. setReportMode(%s)", enabled);
    }
    
    /**
     * RFID 장치의 배터리 상태 값을 반환한다.
     * @return Battery 상태
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public int getBatteryStatus() throws ATRfidReaderException {
    	// Unlike the other getters, this does not call stopSync before querying the module.
    	int state = 0;
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getBatteryStatus() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	
    	try {
    	    state = mModule.getBatteryStatus();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getBatteryStatus() - Failed to get battery status [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getBatteryStatus() - [%s]", state);
        return state;
    }

    /**
     * RFID 장치에 검출된 태그들의 신호세기를 표시할지의 상태를 반환한다.
     * @return 태그들의 신호세기 통지 기능의 사용 여부
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public boolean getReportRSSI() throws ATRfidReaderException {
    	// The init thread writes false on each connection. A failure there is only logged and does
    	// not abort initialisation.
    	boolean value = false;
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getReportRSSI() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    
    	try {
    	    value = mModule.getReportRSSI();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getReportRSSI() - Failed to get report rssi [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getReportRSSI() - [%s]", value);
        return value;
    }

    /**
     * RFID 장치에 검출된 태그들의 신호세기를 표시할지의 상태를 설정한다.
     * @param enabled 태그들의 신호세기 통지 기능의 사용 여부
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public void setReportRSSI(boolean enabled) throws ATRfidReaderException {
    	// Forwarded unchanged. The next connection's init thread writes false again.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. setReportRSSI(%s) - Failed to not connected", enabled);
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	try {
    	    mModule.setReportRSSI(enabled);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. setReportRSSI(%s) - Failed to set report rssi [%s]", enabled, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. setReportRSSI(%s)", enabled);
    }
    
    /**
     * 설정된 EPC Mask데이터 모두 삭제한다.
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     * @see addEpcMask
     */
    public void clearEpcMask() throws ATRfidReaderException {
    	// Also run by the init thread right after clearSelectionMask; a failure there aborts
    	// initialisation.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. clearEpcMask() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    mModule.clearEpcMask();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. clearEpcMask() - Failed to clear epc mask [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. clearEpcMask()");
    }
    
    /**
     * RFID 장치에 EPC Mask 정보를 저장한다.
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     * @see addEpcMask
     */
    public void saveEpcMask() throws ATRfidReaderException {
    	// Only asks the module to save. The masks themselves are added through addEpcMask.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. saveEpcMask() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    mModule.saveEpcMask();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. saveEpcMask() - Failed to save epc mask [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. saveEpcMask()");
    }
    
    /**
     * RFID 장치에 설정된 EPC Mask 개수를 반환한다.
     * @return 설정된 EPC Mask 개수
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     * @see addEpcMask
     */
    public int getEpcMaskCount() throws ATRfidReaderException {
    	// Valid indices for getEpcMask run from 0 to this count minus one.
    	int count = 0;
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getEpcMaskCount() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    count = mModule.getEpcMaskCount();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getEpcMaskCount() - Failed to get epc mask count [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getEpcMaskCount() - [%s]", count);
        return count;
    }
    
    /**
     * 검출할 EPC Mask 정보를 등록한다.
     * @param offset       EPC Mask offset
     * @param length       EPC Mask 길이
     * @param mask         EPC Mask 데이터(Hex String)
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     * @see setEpcMaskMatchMode
     */
    public void addEpcMask(int offset, int length, String mask) throws ATRfidReaderException {
    	// Wraps the values in a SelectMaskEpcParam and delegates to the other overload, which
    	// repeats the module check and stopSync and records the code itself. The catch here
    	// records the code again and logs the raw values.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. addEpcMask(%d, %d, [%s]) - Failed to not connected", offset, length, mask);
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    addEpcMask(new SelectMaskEpcParam(offset, length, mask));
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. addEpcMask(%d, %d, [%s]) - Failed to add epc mask [%s]", offset, length, mask, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. addEpcMask(%d, %d, [%s])", offset, length, mask);
    }

    /**
     * 검출할 EPC Mask 정보를 등록한다.
     * @param epcParam     EPC Mask 정보를 관리하고 있는 SelectMaskEpcParam 객체
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     * @see setEpcMaskMatchMode
     */
    public void addEpcMask(SelectMaskEpcParam epcParam) throws ATRfidReaderException {
    	// The param is passed to the module as given.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. addEpcMask(%s) - Failed to not connected", epcParam);
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    mModule.addEpcMask(epcParam);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. addEpcMask(%s) - Failed to add epc mask [%s]", epcParam, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. addEpcMask(%s)", epcParam);
    }
    
    /**
     * 저장된 EPC Mask 중 설정된 index의 EPC Mask 정보를 반환한다.
     * @param index 설정된 EPC Mask index(0 이상 getEpcMaskCount 반환 값 미만)
     * @return 해당 index에 위치한 EPC Mask 데이터를 관리하는 SelectMaskEpcParam 객체
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     * @see getEpcMaskCount
     */
    public SelectMaskEpcParam getEpcMask(int index) throws ATRfidReaderException {
    	// The index is not range-checked here; use getEpcMaskCount for the valid range.
    	SelectMaskEpcParam mask = null;
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getEpcMask(%d) - Failed to not connected", index);
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	try {
    	    mask = mModule.getEpcMask(index);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getEpcMask(%d) - Failed to get epc mask(%d) - [%s]", index, index, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getEpcMask(%d) - [%s]", index, mask);
        return mask;
    }
    
    /**
     * EPC Mask Match 모드 설정한다.
     * 현재 Inventory 동작으로 수집 가능한 태그가 이 값에 설정된값과 Match 된 경우에만 동작을 하도록하는 기능이다.
     * @param enabled Epc Mask Match 모드 설정 값
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     * @see addEpcMask
     */
    public void setEpcMaskMatchMode(boolean enabled) throws ATRfidReaderException {
    	// Forwarded unchanged. Masks are added with addEpcMask.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. setEpcMaskMatchMode(%s) - Failed to not connected", enabled);
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    mModule.setEpcMaskMatchMode(enabled);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. setEpcMaskMatchMode(%s) - Failed to set epc mask match mode [%s]", enabled, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. setEpcMaskMatchMode(%s)", enabled);
    }
    
    /**
     * 설정된 EpcMask Match 모드 값을 반환한다.
     * Inventory 동작으로 수집가능한 태그에 대한 EPC Mask Match 모드 상태 값이다.
     * @return 설정된 Epc Mask Match 모드 값
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     * @see addEpcMask
     */
    public boolean getEpcMaskMatchMode() throws ATRfidReaderException {
    	// Read fresh from the reader on each call.
    	boolean value = false;
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getEpcMaskMatchMode() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    value = mModule.getEpcMaskMatchMode();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getEpcMaskMatchMode() - Failed to get epc mask match mode [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getEpcMaskMatchMode() - [%s]", value);
        return value;
    }
    
    /**
     * 50개의 LBT(Listen Before Talk)슬롯에서 사용되는 주파수 설정값들 중 사용이 가능한 index값을 반환한다.
     * 예로 등록된 LBT주파수가 5개라면 5개의 슬롯에 index가 반환된다.
     * @return LBT slot index 배열
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public int[] getLbtMask() throws ATRfidReaderException {
    	// Each successful call rebuilds and replaces the cached mLbtMask. If the module read
    	// throws, the old cache is kept.
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getLbtMask() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
    	mModule.stopSync();
    	
    	try {
    	    // Each set bit i below MAX_LBT marks a usable slot. For a mask of 22 (binary 10110)
    	    // the slots are 1, 2 and 4.
    	    long mask = mModule.getLBTMask();
        	List<Integer> indexList = new ArrayList<Integer>();
        	for(int i=0; i < MAX_LBT; i++) {
    			if((mask & (1L << i)) > 0) {
    				indexList.add(i);
    			}
    		}
        	
        	// The slots are copied into a new int array in ascending order. A mask with no bits
        	// set gives an empty array, not null.
        	mLbtMask = new int[indexList.size()];
    		for(int i = 0; i < indexList.size(); i++) {
    			mLbtMask[i] = indexList.get(i);
    		}
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getLbtMask() - Failed to get LBT mask [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getLbtMask() - [{%s}]", Dump.dump(mLbtMask));
        return mLbtMask;
    }

    /**
     * LBT(Listen Before Talk)상태를 반환한다.
     * @return LBT 상태 배열
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     * @see LbtItem
     */
    public LbtItem[] getLbt() throws ATRfidReaderException {
        // Combines the cached slot list with the reader's LBT table into one item per usable slot.
        LbtItem[] values = null;
    	mLastResultCode = ResultCode.NoError;
    	if(mModule == null) {
    		mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getLbt() - Failed to not connected");
            throw new ATRfidReaderException(mLastResultCode);
        }
        mModule.stopSync();
        
        try {
        	// The slot list is fetched on first use only. After that the cached list is reused
        	// until getLbtMask is called again.
        	if(mLbtMask == null) {
        		this.getLbtMask();
        	}
        	long table = mModule.getLBT();        	
        	
        	List<LbtItem> list = new ArrayList<LbtItem>();
        	// Each usable slot becomes an LbtItem whose used flag is that slot's bit in the table.
        	// With slots 1, 2 and 4 and a table of 4, only slot 2 is used.
        	for(int i = 0; i < mLbtMask.length; i++) {
        		list.add( new LbtItem(mLbtMask[i], (table & (1L << mLbtMask[i])) > 0) );
        	}
        	values = list.toArray(new LbtItem[list.size()]);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getLbt() - Failed to get LBT [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getLbt() - [{%s}]", Dump.dump(values));
        return values;
    }
    
    /**
     * LBT(Listen Before Talk)상태를 설정한다.
     * @param table 설정할 슬롯관련 정보의 배열  
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     * @see LbtItem
     */
    public void setLbt(LbtItem table[]) throws ATRfidReaderException {
        // table must be non-null. Each item marked used adds 1L << slot to the value, so used
        // items for slots 1 and 4 give 18. Items not used add nothing.
        mLastResultCode = ResultCode.NoError;
        if(mModule == null) {
            mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. setLbt({%s}) - Failed to not connected", Dump.dump(table));
            throw new ATRfidReaderException(mLastResultCode);
        }
        mModule.stopSync();
        
        try {
        	if(mLbtMask == null) {
        		this.getLbtMask();
        	}
        	
        	long value = 0;
        	for(LbtItem item : table) {
                if(item.isUsed()) {
                    value += 1L << item.getSlot();
                }
            }
            mModule.setLBT(value);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. setLbt({%s}) - Failed to set LBT [%s]", Dump.dump(table), mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. setLbt({%s})", Dump.dump(table));
    }

    /**
     * 지정된 LBT(Listen Before Talk)의 슬롯의 Frequency값과 단위를 문자열 형식으로 반환한다.
     * @param index LBT 작업 동작에 사용될 Slot index
     * @return 지정된 슬롯의 Frequency값 (예 : 1 KHz, 1 MHz, 1 GHz 등)
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public String getLbtFreq(int index) throws ATRfidReaderException {
    	// Converts the slot's integer frequency into a text label.
    	mLastResultCode = ResultCode.NoError;
    	String value = "";
    	
        if(mModule == null) {
            mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. getLbtFreq(%d) - Failed to not connected", index);
            throw new ATRfidReaderException(mLastResultCode);
        }
        mModule.stopSync();
        
        try {
        	int freq = mModule.getLBTFrequency(index);
        	// The frequency is scaled to the largest unit it strictly exceeds. 917300000 gives
        	// "917.300 MHz", while exactly 1000000 is not above the MHz limit and gives "1000.000
        	// KHz". Values up to 1000 print as whole Hz.
        	if(freq > 1000000000) {
				value = String.format(Locale.US, "%.3f GHz", freq / 1000000000.0);
			} else if(freq > 1000000) {
				value = String.format(Locale.US, "%.3f MHz", freq / 1000000.0);
			} else if(freq > 1000) {
				value = String.format(Locale.US, "%.3f KHz", freq / 1000.0);
			} else {
				value = String.format(Locale.US, "%d Hz", freq);
			}
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getLbtFreq(%d) - Failed to get LBT frequency(%d) - [%s]", index, index, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getLbtFreq(%d) - [%s]", index, value);
        return value;
    }    
    
    /**
     * The firmware check comes before the connection check, so unsupported firmware throws
     * NotSupportFirmware without touching mLastResultCode. Module exceptions also propagate
     * without being recorded.
     */
    public OperationMode getOperationMode() throws ATRfidReaderException {
    	if(!Version.isLaster(Version.V7_2_5_13)) {
    	    throw new ATRfidReaderException(ResultCode.NotSupportFirmware);
    	}
    	
    	if(mModule == null) {
            ATLog.e(TAG, "ERROR. getOperationMode() - Failed to not connected");
            mLastResultCode = ResultCode.NotConnected;
            throw new ATRfidReaderException(mLastResultCode);
        }
        mModule.stopSync();
    	
        int value = mModule.getOperationMode();
        // The module's integer is turned into an OperationMode through valueOf.
        OperationMode mode = OperationMode.valueOf(value);
        ATLog.i(TAG, "INFO. getOperationMode() - [%s]", mode);
    	return mode;
    }
    
    /**
     * mode must be non-null, since it is used in the log text. After switching to Barcode, the
     * reader is also sent the fixed three-byte parameter block shown, and a rejected block throws
     * InvalidResponse.
     */
    public void setOperationMode(OperationMode mode) throws ATRfidReaderException {
        if(!Version.isLaster(Version.V7_2_5_13)) {
            throw new ATRfidReaderException(ResultCode.NotSupportFirmware);
        }
        
        if(mModule == null) {
            ATLog.e(TAG, "ERROR. setOperationMode(%s) - Failed to not connected", mode.toString());
            mLastResultCode = ResultCode.NotConnected;
            throw new ATRfidReaderException(mLastResultCode);
        }
        mModule.stopSync();
        
        try {
            mModule.setOperationMode(mode.getValue());
            if(mode == OperationMode.Barcode) {
                if(!mModule.setBarcodeParam(new byte[] {(byte) 0xF0, 0x58, 0x00})) {
                    ATLog.e(TAG, "ERROR. setOperationMode(%s) - Failed to initlaize barcode parameter", mode.toString());
                    mLastResultCode = ResultCode.InvalidResponse;
                    throw new ATRfidReaderException(mLastResultCode);
                }
            }
        } catch (ATRfidReaderException e) {
            // Any failure, including the InvalidResponse thrown above, is rethrown as a new
            // exception carrying the same code.
            ATLog.e(TAG, "ERROR. setOperationMode(%s) - Failed to set barcode mode", mode.toString());
            mLastResultCode = e.getResultCode();
            throw new ATRfidReaderException(e.getResultCode());
        }
        
        ATLog.i(TAG, "INFO. setOperationMode(%s)", mode.toString());
    }
    
    /**
     * Firmware-gated like getOperationMode. Module exceptions are not caught or recorded here.
     */
    public int getActionTIDReadLength() throws ATRfidReaderException {
        if(!Version.isLaster(Version.V7_2_5_13)) {
            throw new ATRfidReaderException(ResultCode.NotSupportFirmware);
        }
        
        if(mModule == null) {
            ATLog.e(TAG, "ERROR. getActionReadLength() - Failed to not connected");
            mLastResultCode = ResultCode.NotConnected;
            throw new ATRfidReaderException(mLastResultCode);
        }
        mModule.stopSync();
        
        int value = mModule.getActionTIDReadLength();
        ATLog.i(TAG, "INFO. getActionReadLength() - [%d]", value);
        return value;        
    }
    
    /**
     * Same gate and flow as the getter. The value is forwarded unchanged.
     */
    public void setActionTIDReadLength(int value) throws ATRfidReaderException {
        if(!Version.isLaster(Version.V7_2_5_13)) {
            throw new ATRfidReaderException(ResultCode.NotSupportFirmware);
        }
        
        if(mModule == null) {
            ATLog.e(TAG, "ERROR. setActionTIDReadLength(%d) - Failed to not connected", value);
            mLastResultCode = ResultCode.NotConnected;
            throw new ATRfidReaderException(mLastResultCode);
        }
        mModule.stopSync();
        
        mModule.setActionTIDReadLength(value);
        ATLog.i(TAG, "INFO. setActionTIDReadLength(%d)", value);
    }
    
    /**
     * Gated on VX_2_6_1 rather than V7_2_5_13. Unsupported firmware throws before the result code
     * is reset.
     */
    public int getCurrentLinkProfile() throws ATRfidReaderException {
        if(!Version.isLaster(Version.VX_2_6_1)) {
            throw new ATRfidReaderException(ResultCode.NotSupportFirmware);
        }
        
        mLastResultCode = ResultCode.NoError;
        int value = 0;
        if(mModule == null) {
            ATLog.e(TAG, "ERROR. getCurrentLinkProfile() - Failed to not connected");
            mLastResultCode = ResultCode.NotConnected;
            throw new ATRfidReaderException(mLastResultCode);
        }
        mModule.stopSync();
        
        try {
            value = mModule.getCurrentLinkProfile();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getCurrentLinkProfile() - Failed to get current profile [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getCurrentLinkProfile() - [%d]", value);
        return value;
    }
    
    /**
     * Same gate as getCurrentLinkProfile. The profile index is forwarded without a local check.
     */
    public void setCurrentLinkProfile(int value) throws ATRfidReaderException {
        if(!Version.isLaster(Version.VX_2_6_1)) {
            throw new ATRfidReaderException(ResultCode.NotSupportFirmware);
        }
        
        mLastResultCode = ResultCode.NoError;        
        if(mModule == null) {
            ATLog.e(TAG, "ERROR. setCurrentLinkProfile(%d) - Failed to not connected", value);
            mLastResultCode = ResultCode.NotConnected;
            throw new ATRfidReaderException(mLastResultCode);
        }
        mModule.stopSync();
        
        try {
            mModule.setCurrentLinkProfile(value);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. setCurrentLinkProfile(%d) - Failed to set current profile [%s]", value, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. setCurrentLinkProfile(%d)", value);
    }

    /**
     * Same gate and exception flow as getCurrentLinkProfile.
     */
    public int getDefaultLinkProfile() throws ATRfidReaderException {
        if(!Version.isLaster(Version.VX_2_6_1)) {
            throw new ATRfidReaderException(ResultCode.NotSupportFirmware);
        }
        
        mLastResultCode = ResultCode.NoError;
        int value = 0;
        if(mModule == null) {
            ATLog.e(TAG, "ERROR. getDefaultLinkProfile() - Failed to not connected");
            mLastResultCode = ResultCode.NotConnected;
            throw new ATRfidReaderException(mLastResultCode);
        }
        mModule.stopSync();
        
        try {
            value = mModule.getDefaultLinkProfile();
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. getDefaultLinkProfile() - Failed to get default profile [%s]", mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. getDefaultLinkProfile() - [%d]", value);
        return value;
    }
    
    /**
     * 기본 링크 프로파일 index 값을 설정한다.
     * @param value 설정할 프로파일 index
     * @throws ATRfidReaderException(ResultCode)
     * @see ResultCode
     */
    public void setDefaultLinkProfile(int value) throws ATRfidReaderException {
        // Gated like the other link-profile methods. The index is forwarded unchanged.
        if(!Version.isLaster(Version.VX_2_6_1)) {
            throw new ATRfidReaderException(ResultCode.NotSupportFirmware);
        }
        
        mLastResultCode = ResultCode.NoError;        
        if(mModule == null) {
            ATLog.e(TAG, "ERROR. setDefaultProfile(%d) - Failed to not connected", value);
            mLastResultCode = ResultCode.NotConnected;
            throw new ATRfidReaderException(mLastResultCode);
        }
        mModule.stopSync();
        
        try {
            mModule.setDefaultLinkProfile(value);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. setDefaultProfile(%d) - Failed to set default profile [%s]", value, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. setDefaultProfile(%d)", value);
    }
    
    /**
     * Same VX_2_6_1 gate. The delay is forwarded without a local check.
     */
    public void setCarrierWaveDelay(int value) throws ATRfidReaderException {
        if(!Version.isLaster(Version.VX_2_6_1)) {
            throw new ATRfidReaderException(ResultCode.NotSupportFirmware);
        }
        
        mLastResultCode = ResultCode.NoError;        
        if(mModule == null) {
            ATLog.e(TAG, "ERROR. setCarrierWaveDelay(%d) - Failed to not connected", value);
            mLastResultCode = ResultCode.NotConnected;
            throw new ATRfidReaderException(mLastResultCode);
        }
        mModule.stopSync();
        
        try {
            mModule.setCarrierWaveDelay(value);
        } catch (ATRfidReaderException e) {
            mLastResultCode = e.getResultCode();
            ATLog.e(TAG, e, "ERROR. setCarrierWaveDelay(%d) - Failed to set default profile [%s]", value, mLastResultCode);
            throw e;
        }
        ATLog.i(TAG, "INFO. setCarrierWaveDelay(%d)", value);
    }
    
    /**
     * Newer firmware reports the mode directly. On older firmware it is derived from three
     * sources, and that path records its failures while the newer one does not.
     */
    public boolean getBarcodeMode() throws ATRfidReaderException {
        boolean mode = false;
        if(Version.isLaster(Version.V7_2_5_2)) {
            if(mModule == null) {
                ATLog.e(TAG, "ERROR. getBarcodeMode() - Failed to not connected");
                mLastResultCode = ResultCode.NotConnected;
                throw new ATRfidReaderException(mLastResultCode);
            }
            mModule.stopSync();
            
            mode = mModule.getBarcodeMode();
        } else {            
            mLastResultCode = ResultCode.NoError;
            int state = 0;        
            if(mModule == null) {
                ATLog.e(TAG, "ERROR. getBarcodeMode() - Failed to not connected");
                mLastResultCode = ResultCode.NotConnected;
                throw new ATRfidReaderException(mLastResultCode);
            }
            
            try {
                state = mModule.getBarcodePowerState();
                boolean res = mModule.getRemoteMode();
                // All three must hold: the module reports remote mode, bit 0 of the power state is
                // set, and the local flag is true. A state of 9 with remote mode on and the flag
                // set gives true, and a state of 8 gives false.
                mode = res && ((state & 1) > 0) && mIsBarcodeMode;
            } catch (ATRfidReaderException e) {                
                mLastResultCode = e.getResultCode();
                ATLog.e(TAG, e, "ERROR. getBarcodeMode() - Failed to get barcode mode [%s]", mLastResultCode);
                throw e;
            }
        }
        ATLog.i(TAG, "INFO. getBarcodeMode() - [%s]", mode);
        return mode;
    }
    
    /**
     * Most failures are returned as a ResultCode; only NotConnected on newer firmware is thrown.
     * moduleType is used only on the older path, and the newer path leaves mLastResultCode
     * unchanged.
     */
    public ResultCode setBarcodeMode(boolean enabled, int moduleType) throws ATRfidReaderException {
        ResultCode res = ResultCode.NoError;
        
        if(Version.isLaster(Version.V7_2_5_2)) {
            if(mModule == null) {
                ATLog.e(TAG, "ERROR. setBarcodeMode(%s) - Failed to not connected", enabled);
                mLastResultCode = ResultCode.NotConnected;
                throw new ATRfidReaderException(mLastResultCode);
            }
            mModule.stopSync();
            
            try {                
                mModule.setBarcodeMode(enabled);
                if(enabled) {
                    // Enabling also sends the same three-byte block as setOperationMode(Barcode).
                    if(!mModule.setBarcodeParam(new byte[] {(byte) 0xF0, 0x58, 0x00})) {
                        ATLog.e(TAG, "ERROR. setBarcodeMode(%s) - Failed to initlaize barcode parameter", enabled);
                        return ResultCode.InvalidResponse;
                    }
                }
            } catch (ATRfidReaderException e) {
                ATLog.e(TAG, "ERROR. setBarcodeMode(%s) - Failed to set barcode mode", enabled);
                return e.getResultCode();
            }            
        } else {
            mLastResultCode = ResultCode.NoError;
            // The local flag is stored before the connection check, so it keeps the requested
            // value even when NotConnected is returned.
            mIsBarcodeMode = enabled;
            if(mModule == null) {
                ATLog.e(TAG, "ERROR. setBarcodeMode(%s) - Failed to not connected", enabled);
                mLastResultCode = ResultCode.NotConnected;
                return mLastResultCode;
            }
                        
            if(enabled) {
                try {                    
                    // Key action setting is switched on for the whole bypass sequence. Each exit
                    // from this branch, success or failure, switches it off again.
                    mModule.barcodeKeyActionSetting(enabled);
                    mModule.setRemoteMode(true);
                    if((res = mModule.enterBarcodeBypassMode(moduleType)) != ResultCode.NoError) {
                        ATLog.e(TAG, "ERROR. setBarcodeMode(%s) - Failed to enter barcode bypass mode", enabled);
                        mModule.barcodeKeyActionSetting(false);
                        return res;
                    }
                    
                    // Waits one second after entering bypass before asking for the barcode
                    // module's revision.
                    SysUtil.sleep(1000);
                    // The loop makes up to four revision requests 100 ms apart (cnt 0 to 3). The
                    // first non-null revision triggers the initial parameter block and ends the
                    // loop.
                    int cnt = 0;
                    String revision = null;
                    // 바코드 모듈의 리비전 응답을 기다린 뒤 초기 파라미터를 설정한다
                    do {
                        if((revision = mModule.getRevision()) != null) {
                            ATLog.d(TAG, "DEBUG. setBarcodeMode(%s) - Barcode Revision {%s}", enabled, revision);
                            if(
                                    !mModule.setBarcodeParam(
                                            new byte[] {
                                                    (byte)0xFF, (byte)0x80, 0x01,
                                                    (byte)0x8A, 0x08, 0x2D, 0x02,
                                                    (byte)0xEE, 0x01,
                                                    (byte)0xEB,
                                                    0x00,
                                                    0x5E, 0x01,
                                                    (byte)0xF0,
                                                    0x00,
                                                    0x00,
                                                    (byte)0xF0, 0x02,
                                                    0x00,
                                                    (byte)0xF0, 0x03,
                                                    0x00,
                                                    (byte)0xF0, 0x58,
                                                    0x00
                                            }                                            
                                            )
                                ) {
                                ATLog.e(TAG, "ERROR. setBarcodeMode(%s) - Failed to initlaize barcode parameter", enabled);
                                mModule.barcodeKeyActionSetting(false);
                                return ResultCode.InvalidResponse;
                            }
                            break;
                        }
                        SysUtil.sleep(100);
                    } while(++cnt <= 3);

                    // Still null after four tries means the module never answered, and this is
                    // reported as Timeout.
                    if(revision == null) {
                        ATLog.e(TAG, "ERROR. setBarcodeMode(%s) - Failed to get revision timeout", enabled);
                        mModule.barcodeKeyActionSetting(false);
                        return ResultCode.Timeout;
                    }
                                                           
                } catch (ATRfidReaderException e) {
                    ATLog.e(TAG, e, "ERROR. setBarcodeMode(%s) - Failed to set barcode mode", enabled);
                    res = e.getResultCode();
                    mModule.barcodeKeyActionSetting(false);
                    return  res;
                } 
                mModule.barcodeKeyActionSetting(false);
            } else {
                // Disabling leaves bypass first and turns remote mode off only afterwards. If
                // leaving bypass fails, remote mode is left as it was.
                if((res = mModule.leaveBypassMode()) != ResultCode.NoError ) {
                    ATLog.e(TAG, "ERROR. setBarcodeMode(%s) - Failed to leave bypass mode", enabled);
                    return res;
                }

                try {
                    mModule.setRemoteMode(false);
                } catch (ATRfidReaderException e) {
                    ATLog.e(TAG, e, "ERROR. setBarcodeMode(%s) - Failed to set uhf mode", enabled);
                    res = e.getResultCode();
                    return res;
                }                
            }
        }
        
        ATLog.i(TAG, "INFO. setBarcodeMode(%s)", enabled);
        return res;
    }
    
    /**
     * Returns false on failure without a code. Only the not-connected case updates
     * mLastResultCode. Decoded barcodes arrive through onDetectBarcode.
     */
    public boolean startDecode() {
        if(mModule == null) {
            ATLog.e(TAG, "ERROR. startDecode() - Failed to not connected");
            mLastResultCode = ResultCode.NotConnected;
            return false;
        }
        mModule.stopSync();
        
        if(!mModule.startDecode()) {
            ATLog.e(TAG, "ERROR. startDecode() - Failed to start decode");
            return false;
        }
        ATLog.i(TAG, "INFO. startDecode()");
        return true;    
    }
    
    /**
     * Same steps as stop() but without starting the Watcher. EventHandler calls it after each
     * barcode when continue mode is off.
     */
    public ResultCode stopDecode() {
        mLastResultCode = ResultCode.NoError;
        if(mModule == null) {
            mLastResultCode = ResultCode.NotConnected;
            ATLog.e(TAG, "ERROR. stopDecode() - Failed to not connected");
            return mLastResultCode;
        }
        
        mAction = ActionState.Stop;
        mHandler.removeMessages(EVENT_READED_TAG);
        if((mLastResultCode = mModule.stopOperation()) != ResultCode.NoError) {
            ATLog.e(TAG, "ERROR. stopDecode() - Failed to stop operation [%s]", mLastResultCode);
            return mLastResultCode;
        }
        ATLog.i(TAG, "INFO. stopDecode()");
        return mLastResultCode;
    }
    
    /**
     * Converts the list with ParamHelper and sends it. A conversion exception, a null result or an
     * empty byte array returns false before the module is asked.
     */
    public boolean setBarcodeParam(ParamValueList list) {
        byte[] data = null;
        if(mModule == null) {
            ATLog.e(TAG, "ERROR. setBarcodeParam(%s) - Failed to not connected", list);
            mLastResultCode = ResultCode.NotConnected;
            return false;
        }
        mModule.stopSync();
        
        try {
            data = ParamHelper.getBytes(list);
        } catch(Exception e) {
            ATLog.e(TAG, e, "ERROR. setBarcodeParam(%s) - Failed to convert param list", list);
            return false;
        }
        
        if(data == null) {
            ATLog.e(TAG, "ERROR. setBarcodeParam(%s) - Failed to invalid parameters", list);
            return false;
        }
        
        if(data.length > 0) {
            if(mModule.setBarcodeParam(data)) {
                ATLog.i(TAG, "INFO. setBarcodeParam(%s)", list);
                return true;
            } else {
                ATLog.e(TAG, "ERROR. setBarcodeParam(%s) - Failed to set barcode param list", list);
            }
        } else {
            ATLog.e(TAG, "ERROR. setBarcodeParam(%s) - Failed to parameter length of zero", list);
        }        
        return false;
    }
    
    /**
     * Never returns null: each failure path returns a new empty ParamValueList, so callers cannot
     * tell failure from an empty reply.
     */
    public ParamValueList getBarcodeParam(ParamName[] name) {
        byte[] data = null, res = null;
        ParamValueList list = null;
        int cnt = 0;
        
        if(mModule == null) {
            ATLog.e(TAG, "ERROR. getBarcodeParam(%s) - Failed to not connected", Dump.dump(name));
            mLastResultCode = ResultCode.NotConnected;
            return new ParamValueList();
        }
        mModule.stopSync();
        
        try {
            data = ParamHelper.getBytes(name);
        } catch(Exception e) {
            ATLog.e(TAG, e, "ERROR. getBarcodeParam(%s) - Failed to convert param name array", Dump.dump(name));
            return new ParamValueList();
        }
        
        if(data == null) {
            ATLog.e(TAG, "ERROR. getBarcodeParam(%s) - Failed to get invalid parameters", Dump.dump(name));
            return new ParamValueList();
        }

        if(data.length > 0) {
            // Makes up to four requests (cnt 0 to 3) while the module returns null. A reply that
            // fails to parse ends the method at once with an empty list instead of retrying.
            do {
                if((res = mModule.getBarcodeParam(data)) != null) {
                    try {
                        list = ParamHelper.getParamList(res);
                    } catch(Exception e) {
                        ATLog.e(TAG, e, "ERROR. getBarcodeParam(%s) - Failed to convert param list", Dump.dump(name));
                        return new ParamValueList();
                    }
                    ATLog.i(TAG, "INFO. getBarcodeParam(%s) - [%s]", Dump.dump(name), list);
                    return list;
                } else {
                    ATLog.e(TAG, "ERROR. getBarcodeParam(%s) - Failed to get barcode param list", Dump.dump(name));
                }
            } while(++cnt <= 3);            
        } else {            
            ATLog.e(TAG, "ERROR. getBarcodeParam(%s) - Failed to parameter length of zero", Dump.dump(name));            
        }        
        return new ParamValueList();
    }
    
    /**
     * Sends the one-byte request shown once, without retries, and parses the reply the same way as
     * getBarcodeParam.
     */
    public ParamValueList getBarcodeAllParam() {
        byte[] data = new byte[] { (byte)0xFE }, res = null;
        ParamValueList list = null;
        
        if(mModule == null) {
            ATLog.e(TAG, "ERROR. getBarcodeAllParam() - Failed to not connected");
            mLastResultCode = ResultCode.NotConnected;
            return new ParamValueList();
        }
        mModule.stopSync();
        
        if((res = mModule.getBarcodeParam(data)) != null) {
            try {
                list = ParamHelper.getParamList(res);
            } catch (Exception e) {
                ATLog.e(TAG, e, "ERROR. getBarcodeAllParam() - Failed to covert param list");
                return new ParamValueList();
            }
            ATLog.i(TAG, "INFO. getBarcodeAllParam() - [%s]", list);
            return list;
        }
        
        ATLog.e(TAG, "ERROR. getBarcodeAllParam() - Failed to get barcode all param");
        return new ParamValueList();
    }
    
    /**
     * Only forwards stopOperation. Unlike stop(), it leaves mAction, queued tag messages, the
     * Watcher and mLastResultCode unchanged.
     */
    public ResultCode stopAsync() {
    	if(mModule == null) {
    		return ResultCode.NotConnected;
    	}
    	return mModule.stopOperation();
    }
    
    /**
     * Without a module, the UTF-8 charset is returned; with one, the module's charset.
     */
    public Charset getCharset() {
    	if(mModule == null) {
    		return Charset.forName("UTF-8");
    	}
    	return mModule.getCharset();
    }

    /**
     * Returns false without a module and does not record NotConnected.
     */
    public boolean setCharset(Charset charset) {
    	if(mModule == null) {
    		return false;
    	}
    	return mModule.setCharset(charset);
    }
    
    /**
     * Bridges device state changes to the module and the listeners. States other than Connected
     * and Disconnected are ignored and not forwarded.
     */
    private ConnectionStateListener mStateChangeListener = new ConnectionStateListener() {
        @Override
        public void onStateChanged(ConnectionState state) {
            ATLog.i(TAG, "EVENT. onStateChanged(%s)", state);
            switch(state) {
            case Connected : 
                // Connected is not forwarded directly. The module is started, the Watcher is
                // started if absent, and a new init thread later posts Connected or Disconnected.
                mModule.startModule();
                if(mWatcher == null)
                {
                    mWatcher = new Watcher();
                    mWatcher.start();
                }
                mInitThread = new Thread(mInitReader);
                mInitThread.start();                
                break;
            case Disconnected :
                // Disconnected is forwarded at once and the Watcher is stopped. A new Watcher is
                // created on the next Connected.
                mHandler.sendMessage(mHandler.obtainMessage(EVENT_STATE_CHANGED, state));
                if(mWatcher != null)
                {
                    mWatcher.cancel();
                    mWatcher = null;
                }
                break;
            default : break;
            }
        }
        
    };
    
    /**
     * Receives the module's callbacks and reposts them to mHandler so listeners run on the
     * handler's thread. Only mAction is updated here directly.
     */
    private ProtocolRfidEventListener mProtocolEventListener = new ProtocolRfidEventListener() {
        @Override
        public void onActionChanged(ActionState action) {
            // The ACK of the lock command that unlock() sends is relabelled Unlock, as in
            // onAccessResult, so mAction keeps Unlock until the result arrives.
            if(action == ActionState.Lock && mAction == ActionState.Unlock) {
                action = mAction;
            }
            // Setting mAction here also stops tag delivery in onReadedTag once the module itself
            // reports Stop.
            ATLog.i(TAG, "EVENT. onActionChanged(%s)", action);
            mAction = action;
            mHandler.sendMessage(mHandler.obtainMessage(EVENT_ACTION_CHANGED, action));
        }
        
        @Override
        public void onReadedTag(ActionState action, String epc, int rssi, int pdAngle) {        
            // Tags reported while mAction is Stop are dropped before posting. That is why commands
            // set mAction before starting and stop() sets Stop first.
            if(mAction == ActionState.Stop) {return;}
            ATLog.i(TAG, "EVENT. onReadedTag(%s, [%s], 0x%04X, 0x%04X)", action, epc, rssi, pdAngle);
            // 7비트 위상값을 부호 있는 값으로 바꾼 뒤 각도(도)로 변환한다
            pdAngle = pdAngle & 0x7F; 
            // For a raw value of 0xD0, the low 7 bits are 80, which is above 64, so the value
            // becomes -(128 - 80) = -48, and -48 / 64 * 180 = -135.0 degrees. A value of 32 gives
            // 90.0 and 64 gives 180.0.
            if(pdAngle > 64) {
                pdAngle = 128-pdAngle;
                pdAngle = pdAngle * -1;
            }            
            // RSSI is divided by 10 with int division, which truncates toward zero: -653 becomes
            // -65.
            mHandler.sendMessage(mHandler.obtainMessage(EVENT_READED_TAG, new ReadedTagArgs(action, epc, rssi / 10, (float)(pdAngle/64.0 * 180.0))));
        }
        
        @Override
        public void onAccessResult(ResultCode code, ActionState action, String epc, String data, int rssi, int pdAngle) {
            // Same relabelling as onActionChanged, so the result of an unlock() is reported with
            // action Unlock.
            if(action == ActionState.Lock && mAction == ActionState.Unlock) {
                action = mAction;
            }
            ATLog.i(TAG, "EVENT. onAccessResult(%s, %s, [%s], [%s])", code, action, epc, data);
            // Phase is converted exactly as in onReadedTag. Unlike tags, access results are posted
            // even while mAction is Stop.
            pdAngle = pdAngle & 0x7F; 
            if(pdAngle > 64) {
                pdAngle = 128-pdAngle;
                pdAngle = pdAngle * -1;
            }            
            mHandler.sendMessage(mHandler.obtainMessage(EVENT_ACCESS_RESULT, new AccessResultArgs(code, action, epc, data, rssi / 10, (float)(pdAngle/64.0 * 180.0))));
        }

        @Override
        public void onCommandComplete(CommandType command) {
            ATLog.i(TAG, "EVENT. onCommandComplete(%s)", command);
            // From here on the callbacks only log and post their payload unchanged.
            mHandler.sendMessage(mHandler.obtainMessage(EVENT_COMMAND_COMPLETE, command));
        }

        @Override
        public void onLoadTag(String epc) {
            ATLog.i(TAG, "EVENT. onRfidReaderLoadTag([%s])", epc);
            mHandler.sendMessage(mHandler.obtainMessage(EVENT_LOAD_TAG, epc));
        }
        
        @Override
        public void onDebugMessage(String message) {
            ATLog.i(TAG, "EVENT. onRfidReaderDebugMessage('%s')", message);
            mHandler.sendMessage(mHandler.obtainMessage(EVENT_LOAD_DEBUG, message));
        }

        @Override
        public void onRemoteKeyChanged(RemoteKeyState state) {
            ATLog.i(TAG, "EVENT. onRfidReaderRemoteKeyChanged(%s)", state);
            mHandler.sendMessage(mHandler.obtainMessage(EVENT_REMOTE_KEY, state));
        }

        @Override
        public void onDetectBarcode(BarcodeType type, String codeId, String barcode) {
            ATLog.i(TAG, "EVENT. onRfidReaderDetectBarcode(%s, %s, [%s])", type, codeId, barcode);
            // The barcode fields are bundled into DecodeEventArgs so the handler can stop decoding
            // before raising them.
            mHandler.sendMessage(mHandler.obtainMessage(EVENT_DETECT_BARCODE, new DecodeEventArgs(type, codeId, barcode)));
        }
        
    };
    
    /**
     * Final, so one handler serves every connection. stop() and stopDecode remove pending tag
     * messages from its queue.
     */
    private final Handler mHandler = new EventHandler(this);
    /**
     * Static, so it holds no strong reference to the reader. Pending messages therefore do not
     * keep a discarded reader alive.
     */
    private static class EventHandler extends Handler {        
        private final WeakReference<ATRfidReader> mReader; 
        public EventHandler(ATRfidReader reader) {
            mReader = new WeakReference<ATRfidReader>(reader);
        }
        
        @Override
        public void handleMessage(Message msg) {
            ATRfidReader reader = mReader.get();
            // Messages delivered after the reader was collected are ignored.
            if (reader == null) {
                return;
            }
            ATRfidEventListenerManager listener = reader.getEventListener();
            
            switch (msg.what) {
                case EVENT_STATE_CHANGED :
                {                    
                    ConnectionState state = (ConnectionState)msg.obj;
                    ATLog.i(TAG, "EVENT. $mHandler.handlemessage(%s, {%s})", getEventName(msg.what), state);
                    listener.raiseStateChanged(reader, state);                    
                    break;
                }
                case EVENT_ACTION_CHANGED :
                {                    
                    ActionState action = (ActionState)msg.obj;
                    ATLog.i(TAG, "EVENT. $mHandler.handlemessage(%s, {%s})", getEventName(msg.what), action);
                    // A Stop action ends the Watcher's window opened by stop() and clears the
                    // resend count before listeners are told.
                    if(action == ActionState.Stop) {
                        reader.WatchReset();
                        reader.mStopCount = 0;
                    }
                    listener.raiseActionChanged(reader, action);
                    break;
                }
                case EVENT_READED_TAG :
                {
                    ReadedTagArgs arg = (ReadedTagArgs)msg.obj;
                    ATLog.i(TAG, "EVENT. $mHandler.handlemessage(%s, {%s, [%s], %.2f, %.2f})", getEventName(msg.what), arg.getAction(), arg.getTag(), arg.getRssi(), arg.getPhase());
                    listener.raiseReadedTag(reader, arg.getAction(), arg.getTag(), arg.getRssi(), arg.getPhase());
                    break;
                }
                case EVENT_ACCESS_RESULT :
                {
                    AccessResultArgs arg = (AccessResultArgs)msg.obj;
                    ATLog.i(TAG, "EVENT. $mHandler.handlemessage(%s, {%s, %s, [%s], [%s], %.2f, %.2f})", getEventName(msg.what), arg.getCode(), arg.getAction(), arg.getEpc(), arg.getData(), arg.getRssi(), arg.getPhase());
                    listener.raiseAccessResult(reader, arg.getCode(), arg.getAction(), arg.getEpc(), arg.getData(), arg.getRssi(), arg.getPhase());
                    break;
                }
                case EVENT_COMMAND_COMPLETE :
                {
                    CommandType command = (CommandType)msg.obj;
                    ATLog.i(TAG, "EVENT. $mHandler.handlemessage(%s, {%s})", getEventName(msg.what), command);
                    listener.raiseCommandComplete(reader, command);
                    break;
                }
                case EVENT_LOAD_TAG :
                {
                    String tag = (String)msg.obj;
                    ATLog.i(TAG, "EVENT. $mHandler.handlemessage(%s, {[%s]})", getEventName(msg.what), tag);
                    listener.raiseLoadTag(reader, tag);
                    break;
                }
                case EVENT_LOAD_DEBUG :
                {
                    String text = (String)msg.obj;
                    ATLog.i(TAG, "EVENT. $mHandler.handlemessage(%s, {[%s]})", getEventName(msg.what), text);
                    listener.raiseDebugMessage(reader, text);
                    break;
                }
                case EVENT_DETECT_BARCODE :
                {
                    // A barcode ends decoding before listeners hear of it, unless continue mode is
                    // set. In that case only stopSync is called and mAction is not changed.
                    if(reader.mIsBarcodeContinueMode) {
                        reader.mModule.stopSync();                        
                    } else {
                        reader.stopDecode();
                    }
                    DecodeEventArgs arg = (DecodeEventArgs)msg.obj;
                    ATLog.i(TAG, "EVENT. $mHandler.handlemessage(%s, {%s, %s, [%s]})", getEventName(msg.what), arg.getType(), arg.getCodeId(), arg.getBarcode());
                    listener.raiseDetactBarcode(reader, arg.getType(), arg.getCodeId(), arg.getBarcode());
                    break;
                }
                case EVENT_REMOTE_KEY :
                {
                    RemoteKeyState key = (RemoteKeyState)msg.obj;
                    ATLog.i(TAG, "EVENT. $mHandler.handlemessage(%s, {%s})", getEventName(msg.what), key);
                    listener.raiseRemoteKeyStateChanged(reader, key);
                    break;
                }
                // Unknown codes are ignored.
                default: 
                    return;
            }
        }
    }

    /**
     * Runs once per Connected state on its own thread. It reads firmware information and writes
     * default settings, then reports Connected, or on failure disconnects and reports
     * Disconnected.
     */
    private Runnable mInitReader = new Runnable() {
        @Override
        public void run() {
            mIsInitializing = true;
            int count = 0;
            int state = 0;
            boolean result= false;
            ATLog.i(TAG, "+++ INFO. $mInitReader.run()");
            try {
                // Up to three attempts, retrying only on Timeout. Any other module error is
                // recorded and aborts initialisation.
                while(count < 3 && result == false) {
                    try {
                        mFirmwareVersion = mModule.getFirmwareVersion();
                        result = true;
                    } catch (ATRfidReaderException e) {
                        ATLog.e(TAG, e, "--- ERROR. $mInitReader.run() - Failed to get firmware version");
                        if(e.getResultCode() == ResultCode.Timeout) {
                            count++;
                            continue;
                        } else {
                            mLastResultCode = e.getResultCode();
                            throw e;
                        }
                    }
                }
                
                // After three timeouts result is still false, which aborts with Timeout.
                if(result == false || count >= 3 ) {
                    ATLog.e(TAG, "--- ERROR. $mInitReader.run() - Failed to get firmware version timeout");
                    mLastResultCode = ResultCode.Timeout;
                    throw new ATRfidReaderException(mLastResultCode);
                }
                
                // Stores the version in the static Version state. The isLaster and isRange checks
                // below and in the public methods depend on it.
                Version.setVersion(mFirmwareVersion);
                SysUtil.sleep(0);
                ATLog.d(TAG, "DEBUG. $mInitReader.run() - Firmware Version :  [%s]", mFirmwareVersion);
                
                // The BLE firmware version is read only inside this range. Outside it, mBleVersion
                // is set empty.
                if(Version.isRange(Version.V5_2_2_28, Version.V6_0_0_00)) {
                    mBleVersion = mModule.getBleVersion();    
                    ATLog.d(TAG, "DEBUG. $mInitReader.run() - Ble Firmware Version : [%s]", mBleVersion);
                } else {
                    mBleVersion = "";
                }

                try {
                    // Key action on the reader is turned off on each connection, and a failure
                    // aborts initialisation.
                    mModule.setKeyAction(false);
                } catch (ATRfidReaderException e) {                    
                    mLastResultCode = e.getResultCode();
                    ATLog.e(TAG, e, "--- ERROR. $mInitReader.run() - Failed to set key action is disabled");
                    throw e;
                }
                SysUtil.sleep(0);
                
               
                // Newer firmware reports presence directly, with state 1 meaning present. Older
                // firmware exposes it as a bit of the power state, and an unreadable state counts
                // as 0, meaning no module.
                if(Version.isLaster(Version.V7_2_5_2)) {
                    state = mModule.getBarcodeState();                     
                    mIsBarcodeModule = (state == 1);
                } else {
                    try {
                        state = mModule.getBarcodePowerState();
                    } catch (ATRfidReaderException e) {
                        ATLog.e(TAG, e, "--- ERROR. $mInitReader.run() - Failed to get barcode power state");
                        state = 0;
                    }
                    
                    // With the bit set, the barcode module is powered on and the thread waits
                    // DELAY_BARCODE_MODE_CHANGE ms, which holds back the Connected event by five
                    // seconds.
                    if((state & BARCODE_MODULE_ENABLED) == BARCODE_MODULE_ENABLED) {
                        mIsBarcodeModule = true;
                        try {
                            mModule.setBarcodePowerState(1);
                        } catch (ATRfidReaderException e) {
                            mLastResultCode = e.getResultCode();
                            ATLog.e(TAG, e, "--- ERROR. $mInitReader.run() - Failed to power on barcode module");                            
                            throw e;
                        }
                        SysUtil.sleep(DELAY_BARCODE_MODE_CHANGE);
                        ATLog.d(TAG, "DEBUG. $mInitReader.run() - Power On barcode module");
                    } else {
                        mIsBarcodeModule = false;
                    }
                }                
                SysUtil.sleep(0);
                                
                MinMaxValue powerRange;
                
                try {
                    powerRange = mModule.getPowerGainRange();
                } catch (ATRfidReaderException e) {
                    mLastResultCode = e.getResultCode();
                    ATLog.e(TAG, e, "--- ERROR. $mInitReader.run() - Failed to get power gain range");
                    throw e;
                }
                
                // Clamped into DEFAULT_MIN_POWER_LEVEL..DEFAULT_MAX_POWER_LEVEL, so 20..330
                // becomes 50..300. The debug line below logs the unclamped values.
                mMinPowerLevel = powerRange.getMin();
                mMaxPowerLevel = powerRange.getMax();
                if(mMaxPowerLevel > DEFAULT_MAX_POWER_LEVEL) {
                    mMaxPowerLevel = DEFAULT_MAX_POWER_LEVEL;
                }                    
                if(mMinPowerLevel < DEFAULT_MIN_POWER_LEVEL) {
                    mMinPowerLevel = DEFAULT_MIN_POWER_LEVEL;
                }                    
                SysUtil.sleep(0);
                ATLog.d(TAG, "DEBUG. $mInitReader.run() - Power Gain Range : [%d, %d]", powerRange.getMin(), powerRange.getMax());
                SysUtil.sleep(0);
                
                // Tag data is set to HEX on firmware passing VX_2_2_20. A failure records
                // NotSupportFirmware and aborts initialisation.
                if(Version.isLaster(Version.VX_2_2_20)) {
                    try {
                        mModule.setTagDataType(TagDataType.HEX);
                    } catch (ATRfidReaderException e) {
                        mLastResultCode = ResultCode.NotSupportFirmware;
                        ATLog.e(TAG, e, "--- ERROR. $mInitReader.run() - Faile to set tag data type");
                        throw e;
                    }                    
                    
                    SysUtil.sleep(0);
                    ATLog.d(TAG, "DEBUG. $mInitReader.run() - Tag Data Type : [%s]", TagDataType.HEX);
                }
                
                SysUtil.sleep(0);
                try {
                    // RSSI reporting is turned off. Unlike the other steps, a failure only records
                    // NotSupportFirmware and logs, and initialisation continues.
                    mModule.setReportRSSI(false);
                } catch (ATRfidReaderException e) {
                    mLastResultCode = ResultCode.NotSupportFirmware;
                    ATLog.e(TAG, "--- ERROR. $mInitReader.run() - Failed to get report RSSI");
                }                

                SysUtil.sleep(0);
                try {
                    // Calls the public clearSelectionMask, which resets mLastResultCode to NoError
                    // on entry and runs its own module check. A failure aborts initialisation.
                    clearSelectionMask();
                } catch(ATRfidReaderException e) {
                    mLastResultCode = e.getResultCode();
                    ATLog.e(TAG, e, "--- ERROR. $mInitReader.run() - Failed to clear selection mask");
                    throw e;
                }
                ATLog.d(TAG, "DEBUG. $mInitReader.run() - clear selection mask");
                
                SysUtil.sleep(0);
                try {
                    // Clears the EPC masks the same way, and a failure aborts initialisation.
                    clearEpcMask();
                } catch(ATRfidReaderException e) {
                    mLastResultCode = e.getResultCode();
                    ATLog.e(TAG, e, "--- ERROR. $mInitReader.run() - Failed to clear epc mask");
                    throw e;
                }
                ATLog.d(TAG, "DEBUG. $mInitReader.run() - clear epc mask");
                
                SysUtil.sleep(0);
            } catch(Exception e) {
                // Any exception, including runtime ones, disconnects the device and posts
                // Disconnected to the listeners. mModule stays set until disconnectDevice runs.
                ATLog.e(TAG, e, "--- ERROR. $mInitReader.run() - Failed to get default properties");
                mDevice.disconnect();
                mHandler.sendMessage(mHandler.obtainMessage(EVENT_STATE_CHANGED, ConnectionState.Disconnected));
                mInitThread = null;
                mIsInitializing = false;
                return;
            }
            
            // Only now do listeners see Connected, after all defaults were applied.
            mHandler.sendMessage(mHandler.obtainMessage(EVENT_STATE_CHANGED, ConnectionState.Connected));            
            mInitThread = null;
            mIsInitializing = false;
            ATLog.i(TAG, "--- INFO. $mInitReader.run()");
        }        
    };

    //
    // Watcher
    //
    private static final int COMMAND_TIMEOUT = 500;

    /**
     * One timeout thread per connection. It is created on Connected when absent, and interrupted
     * and cleared on Disconnected.
     */
    private Watcher mWatcher;
    /**
     * Time of the last accepted stop() in elapsedRealtime ms, where 0 means nothing is being
     * watched. The synchronized Watch methods lock the reader instance because stop(), the handler
     * thread and the Watcher all touch this field.
     */
    private long nStartTick = 0;

    /**
     * Opens the COMMAND_TIMEOUT window of 500 ms that the Watcher checks.
     */
    private synchronized void WatchStart()
    {
        nStartTick = SystemClock.elapsedRealtime();
        ATLog.i(TAG, "INFO. WatchStart()");
    }

    /**
     * Closes the window. It is called when a Stop action is delivered and by the Watcher itself on
     * timeout.
     */
    private synchronized void WatchReset()
    {
        nStartTick = 0;
        ATLog.i(TAG, "INFO. WatchReset()");
    }

    /**
     * A window is open whenever a start tick has been recorded and not yet reset.
     */
    private synchronized boolean isWatching()
    {
        if( nStartTick > 0 ) return true;
        return false;
    }

    /**
     * Meaningful only while isWatching is true. With nStartTick at 0 it returns the raw uptime.
     */
    private synchronized long WatchElapsed()
    {
        return (SystemClock.elapsedRealtime() - nStartTick);
    }

    /**
     * Polls every 24 ms. When the window from WatchStart exceeds COMMAND_TIMEOUT without a Stop
     * action closing it, it closes the window and, if mAction is still Stop, resends stop() up to
     * MAX_STOP_COUNT - 1 times in a row.
     */
    private class Watcher extends Thread
    {
       @Override
       public void run()
       {
           ATLog.i(TAG, "+++ INFO. $Watcher.run()");
           while(true)
           {
               try
               {
                   // Interrupting the thread through cancel() ends the loop here.
                   Thread.sleep(24);
               } catch( InterruptedException e )
               {
                   break;
               }
               
               // The reset comes first, so one timeout triggers one resend. The resent stop()
               // opens a new window when the module accepts it.
               if( isWatching() == true && WatchElapsed() > COMMAND_TIMEOUT )
               {
                   WatchReset();
                   ATLog.e(TAG, "ERROR. $Watcher.run() - Failed to command timeout");
                   // A late Stop is only chased while mAction is Stop. If a new command has set
                   // another action, the timeout is simply cleared.
                   if(mAction == ActionState.Stop) {
                       mStopCount++;
                       if(mStopCount < MAX_STOP_COUNT) {
                           stop();
                       } else {
                           mStopCount = 0;
                       }
                   }
               }
           }
           ATLog.i(TAG, "--- INFO. $Watcher.run()");
       }
       
       /**
        * Interrupts the thread, which ends its loop at the next sleep.
        */
       public void cancel()
       {
           interrupt();
       }
    }

    /**
     * Log names for the message codes; an unknown code gives an empty string.
     */
    private static String getEventName(int event) {
        switch(event) {
            case EVENT_STATE_CHANGED :  return "EVENT_STATE_CHANGED";
            case EVENT_ACTION_CHANGED : return "EVENT_ACTION_CHANGED";
            case EVENT_READED_TAG : return "EVENT_READED_TAG";
            case EVENT_ACCESS_RESULT : return "EVENT_ACCESS_RESULT";
            case EVENT_COMMAND_COMPLETE : return "EVENT_COMMAND_COMPLETE";
            case EVENT_LOAD_TAG : return "EVENT_LOAD_TAG";
            case EVENT_LOAD_DEBUG : return "EVENT_LOAD_DEBUG";
            case EVENT_DETECT_BARCODE : return "EVENT_DETECT_BARCODE";
            case EVENT_REMOTE_KEY : return "EVENT_REMOTE_KEY";
            default : return "";
        }
    }

}
