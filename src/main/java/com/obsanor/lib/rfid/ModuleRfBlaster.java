/*
 * Wraps a ProtocolRfBlaster link to an RFID reader that also has a barcode engine, turning each
 * reader setting and tag action into a typed Java call. Settings are read or written through
 * getParameter or setParameter with a ProtocolRfBlaster parameter constant. Getters check the
 * reply's ResultCode first and rethrow it as ATRfidReaderException, then convert the payload with
 * BitConvert or by splitting comma-separated text, throwing InvalidResponse when that conversion
 * fails. Setters turn their argument into bytes, throwing InvalidParameter if that fails, and
 * throw the device's code whenever the reply is not NoError. Tag commands return a ResultCode
 * instead of throwing, and most are sent through commandAsync. A few calls also leave state in the
 * protocol that outlives the call (RSSI mode, tag data type, charset, key-action flag), and some
 * are refused with NotSupportFirmware unless Version.isLaster accepts a given version constant.
 */
package com.obsanor.lib.rfid;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;

import com.obsanor.lib.barcode.param.ResultBytesValue;
import com.obsanor.lib.barcode.type.SSICommand;
import com.obsanor.lib.device.Device;
import com.obsanor.lib.diagnostics.ATLog;
import com.obsanor.lib.diagnostics.Dump;
import com.obsanor.lib.rfid.exception.ATRfidReaderException;
import com.obsanor.lib.rfid.params.MinMaxValue;
import com.obsanor.lib.rfid.params.ResultDataValue;
import com.obsanor.lib.rfid.params.SelectMaskEpcParam;
import com.obsanor.lib.rfid.params.StringIntegerValue;
import com.obsanor.lib.rfid.protocol.ProtocolRfBlaster;
import com.obsanor.lib.rfid.protocol.event.ProtocolRfidEventListener;
import com.obsanor.lib.rfid.type.AlgorithmType;
import com.obsanor.lib.rfid.type.BuzzerState;
import com.obsanor.lib.rfid.type.CommandType;
import com.obsanor.lib.rfid.type.MaskActionType;
import com.obsanor.lib.rfid.type.MaskTargetType;
import com.obsanor.lib.rfid.type.MemoryBank;
import com.obsanor.lib.rfid.type.ResultCode;
import com.obsanor.lib.rfid.type.SelectFlag;
import com.obsanor.lib.rfid.type.SessionFlag;
import com.obsanor.lib.rfid.type.SessionType;
import com.obsanor.lib.rfid.type.TagDataType;
import com.obsanor.lib.util.BitConvert;
import com.obsanor.lib.util.SysUtil;
import com.obsanor.lib.util.Version;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps one ProtocolRfBlaster for its whole life and forwards every call to it. No method here is
 * synchronized, so the order of concurrent calls is left entirely to the protocol object.
 */
public class ModuleRfBlaster {
    /**
     * Log tag used by every ATLog call in the class, taken from the class's simple name.
     */
    private static final String TAG = ModuleRfBlaster.class.getSimpleName();

	/**
	 * Created once in the constructor and never replaced. All device traffic goes through it, and
	 * it also holds the RSSI mode, tag data type, charset and key-action flag set from this class.
	 */
	private final ProtocolRfBlaster mProtocol;

    private static final int BARCODE_REVISION_LENGTH = 25;
    /**
     * Local copy of the tag data type. It starts as ASCII and is overwritten only when
     * setTagDataType gets NoError back from the device.
     */
    private TagDataType mDataType;

	
    /* BAROCDE_KEY_MODE_SETTING */
	public static final int  BARCODE_NONE		 = 0;
	/**
	 * The nonzero key-mode values are distinct powers of two (1, 2 and 4), so they can be OR-ed
	 * without overlap. For example, BARCODE_POWER | BARCODE_AIM gives 3.
	 */
	public static final int  BARCODE_POWER		 = 1; 
	public static final int  BARCODE_AIM		 = 2;
	public final static int  BAROCDE_TRIGGER	 = 4;

	/**
	 * EPC mask offsets are stored on the device relative to this bit position. addEpcMask
	 * subtracts it, and offsets at or below 16 become 0; getEpcMask adds it back. So an offset of
	 * 32 is sent as 16 and read back as 32.
	 */
	private final static int MIN_OFFSET = 16;
	/**
	 * Has two roles. It is the number of hex characters packed into each word by writeMemory and
	 * blockWrite, and the bits per hex character when getMask derives a mask length. For example,
	 * a 6-character mask gives 24 bits.
	 */
	private static int NIBBLE_UNIT		= 4;
	
	/*
	 *  Constructor
	 * 
	 */	
	public ModuleRfBlaster(Device deviceInterface, ProtocolRfidEventListener listener) {
		// Only builds the protocol object. Nothing reaches the device until startModule or another
		// call uses it.
		mProtocol = new ProtocolRfBlaster(deviceInterface, listener);
		// ASCII is assumed locally at start, but it is neither sent to the device nor set on the
		// protocol here. The protocol's type changes only through setTagDataType.
		mDataType = TagDataType.ASCII;
	}
	
	/**
	 * set key event option
	 * @param	active		active
	 */
	public void barcodeKeyActionSetting (boolean active){
		// Sets a field on the protocol directly, with no device round trip and no reply to check.
		// setKeyAction, by contrast, writes PARAM_KEY_ACTION to the reader and can throw.
		mProtocol.mBarcodeKeyAction = active;
	}
	
	public void startModule() {
		// The log line comes after start, so it is written only if start returns without throwing.
		mProtocol.start();
		ATLog.i(TAG, "INFO. startModule()");
	}
	
	public void stopModule() {
		// As in startModule, the stop is logged only after the protocol's stop returns normally.
		mProtocol.stop();
		ATLog.i(TAG, "INFO. stopModule()");		
	}
	
	public BuzzerState getBuzzer() throws ATRfidReaderException {		
		// A non-NoError code is rethrown unchanged, so callers can tell a device refusal from a
		// payload that failed to convert.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_BUZZER);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getBuzzer() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

        BuzzerState value;
		try {
			// The payload is read as an int and then mapped through BuzzerState.valueOf. An
			// exception from either step is logged with a hex dump of the raw bytes and becomes
			// InvalidResponse.
			int code = BitConvert.getInteger(res.getData());
			value = BuzzerState.valueOf(code);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getBuzzer() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getBuzzer() - [%s]", value);
		return value;
	}
	
	public void setBuzzer(final BuzzerState state) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// The enum's getCode value is sent, the same numbering that getBuzzer maps back
			// through BuzzerState.valueOf. A null state throws inside the try and is reported as
			// InvalidParameter.
			data  = BitConvert.getBytes(state.getCode());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setBuzzer(%s) - Invalid parameter", state);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		// Only NoError counts as success. Any other code is logged with the requested state and
		// thrown as it is.
		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_BUZZER, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setBuzzer(%s) - Failed to response [%s]", state, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setBuzzer(%s)", state);
	}	
	
	public boolean getContinuousMode() throws ATRfidReaderException {		
		// The flag is decoded by BitConvert.getBoolean, so the device's encoding of true and false
		// is decided there, not in this class.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_CONTINUOUS_MODE);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getContinuousMode() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		boolean value = false;
		try {
			value = BitConvert.getBoolean(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getContinuousMode() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getContinuousMode() - [%s]", value);
		return value;
	}
	
	public void setContinuousMode(final boolean value) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// Uses BitConvert.getBytes(boolean), the counterpart of the getBoolean call in
			// getContinuousMode.
			data  = BitConvert.getBytes(value);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setContinuousMode(%s) - Invalid parameter", value);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_CONTINUOUS_MODE, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setContinuousMode(%s) - Failed to response [%s]", value, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setContinuousMode(%s)", value);
	}

	
	public int getLimitTagCount() throws ATRfidReaderException {		
		// Returns the device's integer as it is; no range is checked.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_LIMIT_TAG_COUNT);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getLimitTagCount() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		int value = 0;
		try {
			value = BitConvert.getInteger(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getLimitTagCount() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getLimitTagCount() - [%d]", value);
		return value;
	}
	
	public void setLimitTagCount(final int count) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// count is not validated here, so zero or negative values reach the device and only
			// its reply decides whether they are accepted.
			data  = BitConvert.getBytes(count);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setLimitTagCount(%d) - Invalid parameter", count);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_LIMIT_TAG_COUNT, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setLimitTagCount(%d) - Failed to response [%s]", count, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setLimitTagCount(%d)", count);
	}

	public String getFirmwareVersion() throws ATRfidReaderException {		
		// Returns the whole payload decoded by BitConvert.getString, with no trimming and no
		// splitting into version parts.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_FIRMWARE_VERSION);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getFirmwareVersion() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		String value = "";
		try {
			value = BitConvert.getString(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getFirmwareVersion() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getFirmwareVersion() - [%s]", value);
		return value;		
	}
	
	public String getBleVersion() throws ATRfidReaderException {		
        byte data[] = null;
		try {
			// A fixed text is the request payload for the debug sub-command. Unlike the other
			// getters, a failure to convert it returns an empty string instead of throwing.
			data  = BitConvert.getBytes("etIlogicF");
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getBleVersion() - Invalid parameter");
			return "";
		}
		
		// debugSync is used here instead of getParameter. Its reply is still checked and decoded
		// the same way as a parameter reply.
		ResultDataValue res = mProtocol.debugSync(ProtocolRfBlaster.SUBDEBUG_BLE_VER, data);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getBleVersion() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		String value = "";
		try {
			value = BitConvert.getString(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getBleVersion() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}

		ATLog.i(TAG, "INFO. getBleVersion() - [%s]", value);
		return value;
	}

	public int getPowerGain() throws ATRfidReaderException {		
		// Returns the raw integer. getPowerGainRange is the call that reports a minimum and
		// maximum pair.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_POWER_GAIN);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getPowerGain() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		int value = 0;
		try {
			value = BitConvert.getInteger(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getPowerGain() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getPowerGain() - [%d]", value);
		return value;
	}
	
	public void setPowerGain(final int power) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// power is not compared with getPowerGainRange here; any limit is enforced only by the
			// device's reply.
			data  = BitConvert.getBytes(power);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setPowerGain(%d) - Invalid parameter", power);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_POWER_GAIN, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setPowerGain(%d) - Failed to response [%s]", power, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setPowerGain(%d)", power);
	}

	public MinMaxValue getPowerGainRange() throws ATRfidReaderException {		
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_POWER_GAIN_RANGE);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getPowerGainRange() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		MinMaxValue value = null;
		try {
			// The reply is comma-separated text, and each field is trimmed before parsing, so "5,
			// 30" gives MinMaxValue(5, 30). Fewer than two fields throws
			// ArrayIndexOutOfBoundsException, and fields after the second are ignored.
			String values[] = BitConvert.getString(res.getData()).split(",");
            int min = Integer.parseInt(values[0].trim());
            int max = Integer.parseInt(values[1].trim());
			value = new MinMaxValue(min, max);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getPowerGainRange() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getPowerGainRange() - [%s]", value.toString());
		return value;
	}

	public int getOperationTime() throws ATRfidReaderException {		
		// Integer setting returned without any unit conversion.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_OPERATION_TIME);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getOperationTime() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		int value = 0;
		try {
			value = BitConvert.getInteger(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getOperationTime() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getOperationTime() - [%d]", value);
		return value;
	}
	
	public void setOperationTime(final int time) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// Sent without a range check. getOperationTime reads the value back from the device
			// rather than from a local copy, so a rejected write shows there.
			data  = BitConvert.getBytes(time);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setOperationTime(%d) - Invalid parameter", time);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_OPERATION_TIME, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setOperationTime(%d) - Failed to response [%s]", time, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setOperationTime(%d)", time);
	}

	public int getInventoryTime() throws ATRfidReaderException {		
		// Same integer decoding as getOperationTime, but on PARAM_INVENTORY_TIME.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_INVENTORY_TIME);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getInventoryTime() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		int value = 0;
		try {
			value = BitConvert.getInteger(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getInventoryTime() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getInventoryTime() - [%d]", value);
		return value;
	}
	
	public void setInventoryTime(final int time) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// The exception carries the device's own code, which keeps a refusal distinct from the
			// InvalidParameter thrown for a failed conversion.
			data  = BitConvert.getBytes(time);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setInventoryTime(%d) - Invalid parameter", time);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_INVENTORY_TIME, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setInventoryTime(%d) - Failed to response [%s]", time, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setInventoryTime(%d)", time);
	}

	
	public int getIdleTime() throws ATRfidReaderException {		
		// Decoded with BitConvert.getInteger; a payload it cannot read becomes InvalidResponse.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_IDLE_TIME);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getIdleTime() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		int value = 0;
		try {
			value = BitConvert.getInteger(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getIdleTime() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getIdleTime() - [%d]", value);
		return value;
	}
	
	public void setIdleTime(final int time) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// time is sent unchecked, and the device's reply is the only validation.
			data  = BitConvert.getBytes(time);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setIdleTime(%d) - Invalid parameter", time);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_IDLE_TIME, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setIdleTime(%d) - Failed to response [%s]", time, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setIdleTime(%d)", time);
	}

	public int getSameTagReportTime() throws ATRfidReaderException {		
		// Integer decoding identical to the other time getters, on PARAM_SAME_TAG_REPORT_TIME.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_SAME_TAG_REPORT_TIME);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getSameTagReportTime() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		int value = 0;
		try {
			value = BitConvert.getInteger(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getSameTagReportTime() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getSameTagReportTime() - [%d]", value);
		return value;
	}
	
	public void setSameTagReportTime(final int time) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// Written to PARAM_SAME_TAG_REPORT_TIME with no local range check.
			data  = BitConvert.getBytes(time);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setSameTagReportTime(%d) - Invalid parameter", time);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_SAME_TAG_REPORT_TIME, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setSameTagReportTime(%d) - Failed to response [%s]", time, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setSameTagReportTime(%d)", time);
	}
	
	public int getAutoOffTime() throws ATRfidReaderException {		
		// Returns the device's integer for PARAM_AUTO_OFF_TIME unchanged.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_AUTO_OFF_TIME);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getAutoOffTime() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		int value = 0;
		try {
			value = BitConvert.getInteger(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getAutoOffTime() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getAutoOffTime() - [%d]", value);
		return value;
	}
	
	public void setAutoOffTime(final int time) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// Unchecked integer write; only NoError returns normally.
			data  = BitConvert.getBytes(time);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setAutoOffTime(%d) - Invalid parameter", time);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_AUTO_OFF_TIME, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setAutoOffTime(%d) - Failed to response [%s]", time, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setAutoOffTime(%d)", time);
	}

	public String getAccessPassword() throws ATRfidReaderException {		
		// The password is returned as decoded text. Neither log line includes it, and the error
		// path omits the raw dump that other getters log.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_ACCESS_PASSWORD);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getAccessPassword() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		String value = "";
		try {
			value = BitConvert.getString(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getAccessPassword() - Invalid response");
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getAccessPassword()");
		return value;
	}

	public void setAccessPassword(final String value) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// The password is converted as given, with no length or hex check, and it is kept out
			// of every log line.
			data  = BitConvert.getBytes(value);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setAccessPassword() - Invalid parameter");
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_ACCESS_PASSWORD, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setAccessPassword() - Failed to response [%s]", res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setAccessPassword()");
	}

	public SessionType getInventorySession() throws ATRfidReaderException {		
		// The reply is mapped through SessionType.valueOf, while setInventorySession sends
		// getValue(). The two rely on valueOf and getValue using the same numbering.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_INVENTORY_SESSION);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getInventorySession() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		SessionType value;
		try {
			int code = BitConvert.getInteger(res.getData());
			value = SessionType.valueOf(code);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getInventorySession() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getInventorySession() - [%s]", value);
		return value;
	}

	public void setInventorySession(final SessionType session) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// A null session throws inside the try and is reported as InvalidParameter rather than
			// escaping as a NullPointerException.
			data  = BitConvert.getBytes(session.getValue());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setInventorySession(%s) - Invalid parameter", session);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_INVENTORY_SESSION, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setInventorySession(%s) - Failed to response [%s]", session, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setInventorySession(%s)", session);
	}

	public SessionFlag getSessionFlag() throws ATRfidReaderException {		
		// The integer reply goes through SessionFlag.valueOf; a failure there becomes
		// InvalidResponse.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_SESSION_FLAG);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getSessionFlag() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		SessionFlag flag;
		try {
			int code = BitConvert.getInteger(res.getData());
			flag = SessionFlag.valueOf(code);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getSessionFlag() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getSessionFlag() - [%s]", flag);
		return flag;
	}

	public void setSessionFlag(final SessionFlag flag) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// Sends flag.getValue(); a null flag is caught and reported as InvalidParameter.
			data  = BitConvert.getBytes(flag.getValue());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setSessionFlag(%s) - Invalid parameter", flag);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_SESSION_FLAG, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setSessionFlag(%s) - Failed to response [%s]", flag, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setSessionFlag(%s)", flag);
	}

	public MaskTargetType getMaskTarget(final int index) throws ATRfidReaderException {		
		ResultDataValue res = null;
        byte data[] = null;
		try {
			// The slot index is the request payload, so the device replies for that one slot.
			data  = BitConvert.getBytes(index);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getMaskTarget(%d) - Invalid parameter", index);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_MASK_TARGET, data);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getMaskTarget(%d) - Failed to response [%s]", index, res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		MaskTargetType type;
		String values[] = null;
		try {
			// The reply must be exactly "index,value" with the requested index echoed back. Asking
			// for slot 1 and getting "1,2" yields MaskTargetType.valueOf(2), while "2,2" or
			// "1,2,0" is rejected.
			values = BitConvert.getString(res.getData()).split(",");
			if (values.length != 2) {
				ATLog.e(TAG, "ERROR. getMaskTarget(d) - Invalid response count [%s]", index, Dump.dump(res.getData()));
				// This throw sits inside the try, so the catch below logs again and throws a new
				// InvalidResponse. The caller sees the same code either way.
				throw new ATRfidReaderException(ResultCode.InvalidResponse);				
			}
			// Integer.parseInt gets the field untrimmed, so an echoed index with spaces fails to
			// parse and also ends as InvalidResponse.
			if (Integer.parseInt(values[0]) != index) {
				ATLog.e(TAG, "ERROR. getMaskTarget(d) - Invalid response index [%s]", index, Dump.dump(res.getData()));
				throw new ATRfidReaderException(ResultCode.InvalidResponse);					
			}
			type = MaskTargetType.valueOf(Integer.parseInt(values[1]));
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getMaskTarget(%d) - Invalid response [%s]", index, Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		
		ATLog.i(TAG, "INFO. getMaskTarget(%d) - [%s]", index, type);		
		return type;
	}

	public void setMaskTarget(final int index, final MaskTargetType target) throws ATRfidReaderException {		
        byte data[] = null;
		try {
			// Index and target value are written as decimal text. Locale.US keeps the digits ASCII
			// whatever the device locale, so slot 1 with value 2 becomes "1,2".
			data  = BitConvert.getBytes(String.format(Locale.US, "%d,%d", index, target.getValue()));
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setMaskTarget(%d, %s) - Invalid parameter", index, target);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_MASK_TARGET, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setMaskTarget(%d, %s) - Failed to response [%s]", index, target, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setMaskTarget(%d, %s)", index, target);
	}

	public MaskActionType getMaskAction(final int index) throws ATRfidReaderException {		
		// Same reply rules as getMaskTarget (two fields, echoed index), with the second field
		// mapped through MaskActionType.valueOf.
		ResultDataValue res = null;
        byte data[] = null;
		try {
			data  = BitConvert.getBytes(index);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getMaskAction(%d) - Invalid parameter", index);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_MASK_ACTION, data);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getMaskAction(%d) - Failed to response [%s]", index, res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		MaskActionType type;
		String values[] = null;
		try {
			values = BitConvert.getString(res.getData()).split(",");
			if (values.length != 2) {
				ATLog.e(TAG, "ERROR. getMaskAction(%d) - Invalid response count [%s]", index, Dump.dump(res.getData()));
				throw new ATRfidReaderException(ResultCode.InvalidResponse);				
			}
			if (Integer.parseInt(values[0]) != index) {
				ATLog.e(TAG, "ERROR. getMaskAction(%d) - Invalid response index [%s]", index, Dump.dump(res.getData()));
				throw new ATRfidReaderException(ResultCode.InvalidResponse);					
			}
			type = MaskActionType.valueOf(Integer.parseInt(values[1]));
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getMaskAction(%d) - Invalid response [%s]", index, Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		
		ATLog.i(TAG, "INFO. getMaskAction(%d) - [%s]", index, type);		
		return type;
	}

	public void setMaskAction(final int index, final MaskActionType action) throws ATRfidReaderException {		
        byte data[] = null;
		try {
			// Same "index,value" text as setMaskTarget. A null action throws inside the try and is
			// reported as InvalidParameter.
			data  = BitConvert.getBytes(String.format(Locale.US, "%d,%d", index, action.getValue()));
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setMaskAction(%d, %s) - Invalid parameter", index, action);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_MASK_ACTION, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setMaskAction(%d, %s) - Failed to response [%s]", index, action, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setMaskAction(%d, %s)", index, action);
	}
	
	public MemoryBank getMaskBank(final int index) throws ATRfidReaderException {		
		// Reply is checked like the other per-slot getters, and the second field goes through
		// MemoryBank.valueOf.
		ResultDataValue res = null;
        byte data[] = null;
		try {
			data  = BitConvert.getBytes(index);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getMaskBank(%d) - Invalid parameter", index);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_MASK_BANK, data);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getMaskBank(%d) - Failed to response [%s]", index, res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		MemoryBank bank;
		String values[] = null;
		try {
			values = BitConvert.getString(res.getData()).split(",");
			if (values.length != 2) {
				ATLog.e(TAG, "ERROR. getMaskBank(%d) - Invalid response count [%s]", index, Dump.dump(res.getData()));
				throw new ATRfidReaderException(ResultCode.InvalidResponse);				
			}
			if (Integer.parseInt(values[0]) != index) {
				ATLog.e(TAG, "ERROR. getMaskBank(%d) - Invalid response index [%s]", index, Dump.dump(res.getData()));
				throw new ATRfidReaderException(ResultCode.InvalidResponse);					
			}
			bank = MemoryBank.valueOf(Integer.parseInt(values[1]));
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getMaskBank(%d) - Invalid response [%s]", index, Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		
		ATLog.i(TAG, "INFO. getMaskBank(%d) - [%s]", index, bank);		
		return bank;
	}

	public void setMaskBank(final int index, final MemoryBank bank) throws ATRfidReaderException {		
        byte data[] = null;
		try {
			// bank.getValue() is written in decimal after the slot index, for example "0,1" for
			// slot 0 and bank value 1.
			data  = BitConvert.getBytes(String.format(Locale.US, "%d,%d", index, bank.getValue()));
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setMaskBank(%d, %s) - Invalid parameter", index, bank);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_MASK_BANK, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setMaskBank(%d, %s) - Failed to response [%s]", index, bank, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setMaskBank(%d, %s)", index, bank);
	}

	public int getMaskOffset(final int index) throws ATRfidReaderException {		
		// Returns the second field as a plain int. No MIN_OFFSET adjustment is applied; that shift
		// belongs only to addEpcMask and getEpcMask.
		ResultDataValue res = null;
        byte data[] = null;
		try {
			data  = BitConvert.getBytes(index);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getMaskOffset(%d) - Invalid parameter", index);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_MASK_OFFSET, data);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getMaskOffset(%d) - Failed to response [%s]", index, res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		int offset = 0;
		String values[] = null;
		try {
			values = BitConvert.getString(res.getData()).split(",");
			if (values.length != 2) {
				ATLog.e(TAG, "ERROR. getMaskOffset(%d) - Invalid response count [%s]", index, Dump.dump(res.getData()));
				throw new ATRfidReaderException(ResultCode.InvalidResponse);				
			}
			if (Integer.parseInt(values[0]) != index) {
				ATLog.e(TAG, "ERROR. getMaskOffset(%d) - Invalid response index [%s]", index, Dump.dump(res.getData()));
				throw new ATRfidReaderException(ResultCode.InvalidResponse);					
			}
			offset = Integer.parseInt(values[1]);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getMaskOffset(%d) - Invalid response [%s]", index, Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		
		ATLog.i(TAG, "INFO. getMaskOffset(%d) - [%d]", index, offset);		
		return offset;
	}
	
	public void setMaskOffset(final int index, final int offset) throws ATRfidReaderException {		
        byte data[] = null;
		try {
			// offset is sent unchanged in decimal, so slot 0 with offset 32 becomes "0,32".
			data  = BitConvert.getBytes(String.format(Locale.US, "%d,%d", index, offset));
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setMaskOffset(%d, %d) - Invalid parameter", index, offset);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_MASK_OFFSET, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setMaskOffset(%d, %d) - Failed to response [%s]", index, offset, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setMaskOffset(%d, %d)", index, offset);
	}

	public StringIntegerValue getMask(final int index) throws ATRfidReaderException {		
		// The reply is either "index,mask" or "index,mask,length".
		ResultDataValue res = null;
        byte data[] = null;
		try {
			data  = BitConvert.getBytes(index);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getMask(%d) - Invalid parameter", index);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_MASK, data);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getMask(%d) - Failed to response [%s]", index, res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

        int length = 0;
		String mask = "";
		String values[] = null;
		try {
			// At least two fields are required. A third field, when present, gives the length;
			// otherwise the length is derived from the mask text. So "0,ABCD,12" gives 12, while
			// "0,ABCD" gives 4 characters times NIBBLE_UNIT, which is 16. Fields after the third
			// are ignored.
			values = BitConvert.getString(res.getData()).split(",");
			if(values.length < 2){
				ATLog.e(TAG, "ERROR. getMask(%d) - Invalid response count [%s]", index, Dump.dump(res.getData()));
				throw new ATRfidReaderException(ResultCode.InvalidResponse);	
			}
			if (Integer.parseInt(values[0]) != index) {
				ATLog.e(TAG, "ERROR. getMask(%d) - Invalid response index [%s]", index, Dump.dump(res.getData()));
				throw new ATRfidReaderException(ResultCode.InvalidResponse);					
			}
			if(values.length >= 2){
				mask = values[1];
			}
			if(values.length >= 3){
				length = Integer.parseInt(values[2]);
			}
			else{
				length = mask.length() * NIBBLE_UNIT;
			}
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getMask(%d) - Invalid response [%s]", index, Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		
		ATLog.i(TAG, "INFO. getMask(%d) - [[%s], %d]", index, mask, length);		
		return new StringIntegerValue(mask, length);
	}
	
	public void setMask(final int index, final String mask) throws ATRfidReaderException {
		// Passes length 0, which the three-argument form treats as a request to derive the length
		// from the mask.
		setMask(index, mask, 0);
	}
	
	public void setMask(final int index, final String mask, final int length) throws ATRfidReaderException {		
        byte data[] = null;
		try {
			// A length of 0 is replaced by mask.length() * 4, so "ABCD" at slot 2 is sent as
			// "2,ABCD,16". Any other length is sent as given, even if it disagrees with the mask
			// text, and the log shows the argument, not the derived value.
			data  = BitConvert.getBytes(String.format(Locale.US, "%d,%s,%d", index, mask, length == 0 ? mask.length() * 4 : length));
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setMask(%d, [%s], %d) - Invalid parameter", index, mask, length);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_MASK, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setMask(%d, [%s], %d) - Failed to response [%s]", index, mask, length, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setMask(%d, [%s], %d)", index, mask, length);
	}

	public boolean getMaskUsed(final int index) throws ATRfidReaderException {		
		// Per-slot boolean read with the same two-field, echoed-index rules as getMaskTarget.
		ResultDataValue res = null;
        byte data[] = null;
		try {
			data  = BitConvert.getBytes(index);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getMaskUsed(%d) - Invalid parameter", index);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_MASK_USED, data);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getMaskUsed(%d) - Failed to response [%s]", index, res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		boolean used = false;
		String values[] = null;
		try {
			values = BitConvert.getString(res.getData()).split(",");
			if (values.length != 2) {
				ATLog.e(TAG, "ERROR. getMaskUsed(%d) - Invalid response count [%s]", index, Dump.dump(res.getData()));
				throw new ATRfidReaderException(ResultCode.InvalidResponse);				
			}
			if (Integer.parseInt(values[0]) != index) {
				ATLog.e(TAG, "ERROR. getMaskUsed(%d) - Invalid response index [%s]", index, Dump.dump(res.getData()));
				throw new ATRfidReaderException(ResultCode.InvalidResponse);					
			}
			// Any second field other than exactly "0" counts as in use, so "1", "2" and "00" all
			// give true.
			used = values[1].equals("0") ? false : true;
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getMaskUsed(%d) - Invalid response [%s]", index, Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		
		ATLog.i(TAG, "INFO. getMaskUsed(%d) - [%s]", index, used);		
		return used;
	}
	
	public void setMaskUsed(final int index, final boolean used) throws ATRfidReaderException {		
        byte data[] = null;
		try {
			// true is sent as 1 and false as 0, so enabling slot 3 sends "3,1".
			data  = BitConvert.getBytes(String.format(Locale.US, "%d,%d", index, used ? 1 : 0));
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setMaskUsed(%d, %s) - Invalid parameter", index, used);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_MASK_USED, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setMaskUsed(%d, %s) - Failed to response [%s]", index, used, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setMaskUsed(%d, %s)", index, used);
	}

	public SelectFlag getUseSelectionMask() throws ATRfidReaderException {		
		// The integer reply is mapped through SelectFlag.valueOf.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_USE_SELECTION_MASK);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getUseSelectionMask() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		SelectFlag flag;
		try {
			int code = BitConvert.getInteger(res.getData());
			flag = SelectFlag.valueOf(code);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getUseSelectionMask() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getUseSelectionMask() - [%s]", flag);
		return flag;
	}

	public void setUseSelectionMask(final SelectFlag flag) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// Sends flag.getValue(); a null flag becomes InvalidParameter.
			data  = BitConvert.getBytes(flag.getValue());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setUseSelectionMask(%s) - Invalid parameter", flag);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_USE_SELECTION_MASK, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setUseSelectionMask(%s) - Failed to response [%s]", flag, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setUseSelectionMask(%s)", flag);
	}
		
	public boolean getKeyAction() throws ATRfidReaderException {		
		// Reads the device's PARAM_KEY_ACTION. It does not reflect the local flag set by
		// barcodeKeyActionSetting.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_KEY_ACTION);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getKeyAction() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		boolean value = false;
		try {
			value = BitConvert.getBoolean(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getKeyAction() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getKeyAction() - [%s]", value);
		return value;
	}

	public void setKeyAction(final boolean active) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// Writes the key action to the device; barcodeKeyActionSetting is the separate,
			// local-only switch.
			data  = BitConvert.getBytes(active);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setKeyAction(%s) - Invalid parameter", active);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_KEY_ACTION, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setKeyAction(%s) - Failed to response [%s]", active, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setKeyAction(%s)", active);
	}
	
	public int getBatteryStatus() throws ATRfidReaderException {		
		// Returns the device's integer with no scaling or unit applied.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_BATTERY_STATUS);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getBatteryStatus() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		int value = 0;
		try {
			value = BitConvert.getInteger(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getBatteryStatus() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getBatteryStatus() - [%d]", value);
		return value;
	}

	/**
	 * The reply is parsed as 14 digits in yyyyMMddHHmmss form, in the default time zone. The
	 * annotation silences the lint warning about a SimpleDateFormat built without an explicit
	 * locale.
	 */
	@SuppressLint("SimpleDateFormat")
	public Date getTime() throws ATRfidReaderException {		
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_TIME);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getTime() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}
		// A new formatter is created on each call. SimpleDateFormat instances are not thread-safe,
		// and keeping this one local means concurrent calls never share it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

		Date date;
		try {
			String str = BitConvert.getString(res.getData());
			// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
			// failing. Text it cannot parse throws ParseException, which becomes InvalidResponse.
			date = sdf.parse(str);		
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getTime() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}

		ATLog.i(TAG, "INFO. getTime() - [%s]", DateFormat.format("yyyy-MM-dd HH:mm:ss", date).toString());
		return date;
	}

	public void setTime(final Date time) throws ATRfidReaderException {
		String value = "";
        byte data[] = null;
		try {
			// android.text.format.DateFormat produces the same 14-digit pattern that getTime
			// parses, using the default time zone. A write followed by a read in the same zone
			// returns the same instant, to whole seconds.
			value = DateFormat.format("yyyyMMddHHmmss", time).toString();
			data = BitConvert.getBytes(value);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setTime(%s) - Invalid parameter", DateFormat.format("yyyy-MM-dd HH:mm:ss", time).toString());
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_TIME, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setTime(%s) - Failed to response [%s]", DateFormat.format("yyyy-MM-dd HH:mm:ss", time).toString(), res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setTime(%s)", DateFormat.format("yyyy-MM-dd HH:mm:ss", time).toString());
	}

	public String getSerialNumber() throws ATRfidReaderException {		
		// Returns the payload as decoded text without trimming.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_SERIAL_NUMBER);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getSerialNumber() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		String value = "";
		try {
			value = BitConvert.getString(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getSerialNumber() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getSerialNumber() - [%s]", value);
		return value;
	}

	public void setSerialNumber(final String serialNo) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// The serial number is sent as given and appears in the log lines, unlike the access
			// password.
			data  = BitConvert.getBytes(serialNo);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setSerialNumber([%s]) - Invalid parameter", serialNo);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_SERIAL_NUMBER, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setSerialNumber([%s]) - Failed to response [%s]", serialNo, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setSerialNumber([%s])", serialNo);
	}

	public boolean getStoredMode() throws ATRfidReaderException {		
		// Boolean read through BitConvert.getBoolean.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_STORED_MODE);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getStoredMode() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}
		
		boolean value = false;
		try {
			value = BitConvert.getBoolean(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getStoredMode() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getStoredMode() - [%s]", value);
		return value;
	}

	public void setStoredMode(final boolean enabled) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// Written with BitConvert.getBytes(boolean), the encoding that getStoredMode reads
			// back.
			data  = BitConvert.getBytes(enabled);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setStoredMode(%s) - Invalid parameter", enabled);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_STORED_MODE, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setStoredMode(%s) - Failed to response [%s]", enabled, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setStoredMode(%s)", enabled);
	}

	public int getStoredTagCount() throws ATRfidReaderException {		
		// Read-only; this class offers no setter for the stored tag count.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_STORED_TAG_COUNT);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getStoredTagCount() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		int value = 0;
		try {
			value = BitConvert.getInteger(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getStoredTagCount() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getStoredTagCount() - [%d]", value);
		return value;
	}

	public boolean getReportMode() throws ATRfidReaderException {		
		// Boolean read of PARAM_REPORT_MODE.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_REPORT_MODE);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getReportMode() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		boolean value = false;
		try {
			value = BitConvert.getBoolean(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getReportMode() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getReportMode() - [%s]", value);
		return value;
	}

	public void setReportMode(final boolean enabled) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// Only NoError returns normally; any other code is thrown.
			data  = BitConvert.getBytes(enabled);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setReportMode(%s) - Invalid parameter", enabled);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_REPORT_MODE, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setReportMode(%s) - Failed to response [%s]", enabled, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setReportMode(%s)", enabled);
	}

	public AlgorithmType getAlgorithm() throws ATRfidReaderException {		
		// The integer reply is mapped through AlgorithmType.valueOf.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_ALGORITHM);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getAlgorithm() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

        AlgorithmType value;
		try {
			int code = BitConvert.getInteger(res.getData());
			value = AlgorithmType.valueOf(code);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getAlgorithm() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getAlgorithm() - [%s]", value);
		return value;
	}

	public void setAlgorithm(AlgorithmType type) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// The parameter is not final, but it is not reassigned. A null type is caught and
			// reported as InvalidParameter.
			data  = BitConvert.getBytes(type.getValue());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setAlgorithm(%s) - Invalid parameter", type);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_ALGORITHM, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setAlgorithm(%s) - Failed to response [%s]", type, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setAlgorithm(%s)", type);
	}
	
	public int getMinQ() throws ATRfidReaderException {		
		// Returns the device's minimum Q as an integer.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_MIN_Q);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getMinQ() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		int value = 0;
		try {
			value = BitConvert.getInteger(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getMinQ() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getMinQ() - [%d]", value);
		return value;
	}
	
	public void setMinQ(final int value) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// This method does not compare value with getMaxQ, so keeping the minimum at or below
			// the maximum is left to the caller or the device.
			data  = BitConvert.getBytes(value);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setMinQ(%d) - Invalid parameter", value);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_MIN_Q, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setMinQ(%d) - Failed to response [%s]", value, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setMinQ(%d)", value);
	}

	public int getMaxQ() throws ATRfidReaderException {		
		// Returns the device's maximum Q as an integer.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_MAX_Q);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getMaxQ() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		int value = 0;
		try {
			value = BitConvert.getInteger(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getMaxQ() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getMaxQ() - [%d]", value);
		return value;
	}

	public void setMaxQ(final int value) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// Sent without comparing it to the minimum Q.
			data  = BitConvert.getBytes(value);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setMaxQ(%d) - Invalid parameter", value);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_MAX_Q, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setMaxQ(%d) - Failed to response [%s]", value, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setMaxQ(%d)", value);
	}

	public String getRegister() throws ATRfidReaderException {
		// Returns the register payload as text, with no parsing.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_REGISTER);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getRegister() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		String value = "";
		try {
			value = BitConvert.getString(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getRegister() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getRegister() - [%s]", value);
		return value;
	}

	public void setRegister(final String value) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// The value is passed through as text, so its format is whatever the device expects
			// for PARAM_REGISTER.
			data  = BitConvert.getBytes(value);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setRegister([%s]) - Invalid parameter", value);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_REGISTER, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setRegister([%s]) - Failed to response [%s]", value, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setRegister([%s])", value);
	}

	public void clearEpcMask() throws ATRfidReaderException {		
        byte data[] = null;
		try {
			// Writes false to PARAM_EPC_MASK. saveEpcMask writes true to the same parameter, so
			// the two calls differ only in that boolean.
			data  = BitConvert.getBytes(false);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. clearEpcMask() - Invalid parameter", e);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_EPC_MASK, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. clearEpcMask() - Failed to response [%s]", res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. clearEpcMask()");
	}
	
	public void saveEpcMask() throws ATRfidReaderException {		
        byte data[] = null;
		try {
			// Writes true to PARAM_EPC_MASK, the counterpart of clearEpcMask.
			data  = BitConvert.getBytes(true);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. saveEpcMask() - Invalid parameter", e);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_EPC_MASK, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. saveEpcMask() - Failed to response [%s]", res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. saveEpcMask()");
	}

	/**
	 * The count is read from parameter 100, the mask set that clearEpcMask and saveEpcMask write.
	 */
	public int getEpcMaskCount()  throws ATRfidReaderException {		
		// Reading this parameter returns an integer, while clearEpcMask and saveEpcMask write
		// booleans to it.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_EPC_MASK);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getEpcMaskCount() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		int value = 0;
		try {
			value = BitConvert.getInteger(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getEpcMaskCount() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getEpcMaskCount() - [%d]", value);
		return value;
	}

	/*
	* set multi mask match mode
	*/
	public void setEpcMaskMatchMode(final boolean enabled) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// The boolean is written to PARAM_EPC_MASK_MODE and read back by getEpcMaskMatchMode.
			data  = BitConvert.getBytes(enabled);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setEpcMaskMatchMode(%s) - Invalid parameter", enabled);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_EPC_MASK_MODE, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setEpcMaskMatchMode(%s) - Failed to response [%s]", enabled, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setEpcMaskMatchMode(%s)", enabled);
	}	

	public boolean getEpcMaskMatchMode() throws ATRfidReaderException {		
		// Boolean read of PARAM_EPC_MASK_MODE.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_EPC_MASK_MODE);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getEpcMaskMatchMode() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		boolean value = false;
		try {
			value = BitConvert.getBoolean(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getEpcMaskMatchMode() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getEpcMaskMatchMode() - [%s]", value);
		return value;
	}

	public void addEpcMask(final SelectMaskEpcParam param) throws ATRfidReaderException {		
        byte data[] = null;
		try {
			// Sends "offset,length,mask", where the offset is shifted down by MIN_OFFSET and
			// clamped at 0. Offset 48 with length 32 becomes "32,32,mask", and offset 8 becomes
			// "0,32,mask". Length and mask are sent unchanged.
			data  = BitConvert.getBytes(String.format(Locale.US, "%d,%d,%s", param.getOffset() > MIN_OFFSET ? (param.getOffset() - MIN_OFFSET) : 0, param.getLength(), param.getMask()));
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. addEpcMask(%s) - Invalid parameter", param.toString());
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		// Each successful call adds one record through PARAM_EPC_MASK_DATA.
		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_EPC_MASK_DATA, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. addEpcMask(%s) - Failed to response [%s]", param.toString(), res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. addEpcMask(%s)", param.toString());
	}
	
	/**
	 * Reads the record at the index from parameter 68, the one that addEpcMask writes.
	 */
	public SelectMaskEpcParam getEpcMask(final int index)  throws ATRfidReaderException {		
		ResultDataValue res = null;
        byte data[] = null;
		try {
			// The record index is the request payload.
			data  = BitConvert.getBytes(index);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getEpcMask(%d) - Invalid parameter", index);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_EPC_MASK_DATA, data);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getEpcMask(%d) - Failed to response [%s]", index, res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		SelectMaskEpcParam value = null;
		String values[] = null;
		try {
			// A single leading comma is stripped first, so ",16,32,ABCD" and "16,32,ABCD" parse
			// the same way. An empty reply makes charAt throw, which ends as InvalidResponse.
			String str = BitConvert.getString(res.getData());
			if (str.charAt(0) == ',')
				str = str.substring(1);

			// Exactly three fields are required: device offset, length and mask. A mask containing
			// a comma would add fields and be rejected.
			values = str.split(",");
			if (values.length != 3) {
				ATLog.e(TAG, "ERROR. getEpcMask(%d) - Invalid response count [%s]", index, Dump.dump(res.getData()));
				throw new ATRfidReaderException(ResultCode.InvalidResponse);				
			}
			// MIN_OFFSET is added back, so a device offset of 16 gives 32. An offset that
			// addEpcMask clamped to 0 comes back as 16, not as the smaller value the caller
			// passed.
			int offset = Integer.parseInt(values[0]) + MIN_OFFSET;
			int length = Integer.parseInt(values[1]);
			String mask = values[2];
			value = new SelectMaskEpcParam(offset, length, mask);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getEpcMask(%d) - Invalid response [%s]", index, Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		
		ATLog.i(TAG, "INFO. getEpcMask(%d) - [%s]", index, value.toString());		
		return value;
	}

	public boolean getReportRSSI() throws ATRfidReaderException {		
		// Besides returning the flag, this read updates the protocol's RSSI mode to match what the
		// device reports.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_REPORT_RSSI);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getReportRSSI() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		boolean value = false;
		try {
			value = BitConvert.getBoolean(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getReportRSSI() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		// Runs only after a successful decode, so a failed read leaves the protocol's RSSI mode as
		// it was.
		mProtocol.setRssiMode(value);
		ATLog.i(TAG, "INFO. getReportRSSI() - [%s]", value);
		return value;
	}
	
	public void setReportRSSI(final boolean enabled) throws ATRfidReaderException {
        byte data[] = null;
		try {
			data  = BitConvert.getBytes(enabled);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setReportRSSI(%s) - Invalid parameter", enabled);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_REPORT_RSSI, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setReportRSSI(%s) - Failed to response [%s]", enabled, res);
			throw new ATRfidReaderException(res);
		}
		// The protocol's RSSI mode changes only after the device accepts the write; on failure,
		// the throw above leaves it unchanged.
		mProtocol.setRssiMode(enabled);
		ATLog.i(TAG, "INFO. setReportRSSI(%s)", enabled);
	}

	public long getLBT() throws ATRfidReaderException {		
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_LBT);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getLBT() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		long table = 0;
		try {
			// The reply is hex text parsed with radix 16 into a long, so "1F" gives 31. The log
			// pads to at least four hex digits.
			table = BitConvert.getLong(res.getData(), 16);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getLBT() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getLBT() - [0x%04X]", table);
		return table;
	}

	public void setLBT(final long table) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// %X gives uppercase hex with no prefix or padding, the same radix getLBT parses, so
			// 31 is sent as "1F". A negative long is written as its 16-digit two's-complement hex.
			data  = BitConvert.getBytes(String.format(Locale.US, "%X", table));
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setLBT(0x%04X) - Invalid parameter", table);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_LBT, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setLBT(0x%04X) - Failed to response [%s]", table, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setLBT(0x%04X)", table);
	}

	public long getLBTMask() throws ATRfidReaderException {		
		// Read-only mask, parsed from hex text like getLBT.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_LBT_MASK);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getLBTMask() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		long mask = 0;
		try {
			mask = BitConvert.getLong(res.getData(), 16);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getLBTMask() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getLBTMask() - [0x%04X]", mask);
		return mask;
	}
	
	public int getLBTFrequency(int index) throws ATRfidReaderException {		
		ResultDataValue res = null;
        byte data[] = null;
		try {
			// The index is the request payload, and the reply is parsed as hex, so "3A" gives 58.
			data  = BitConvert.getBytes(index);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getLBTFrequency(%d) - Invalid parameter", index);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_LBT_FREQUENCY, data);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getLBTFrequency(%d) - Failed to response [%s]", index, res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		int freq = 0;
		try {
			freq = BitConvert.getInteger(res.getData(), 16);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getLBTFrequency(%d) - Invalid response [%s]", index, Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getLBTFrequency(%d) - [%s]", index, freq);
		return freq;
	}
  
	public int getBarcodePowerState() throws ATRfidReaderException {		
		// Returns the barcode power state as a plain integer.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_BARCODE_POWER);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getBarcodePowerState() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		int value = 0;
		try {
			value = BitConvert.getInteger(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getBarcodePowerState() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getBarcodePowerState() - [%d]", value);
		return value;
	}

	public void setBarcodePowerState(final int state) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// state is sent as an integer without checking it against any constant.
			data  = BitConvert.getBytes(state);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setBarcodePowerState(%s) - Invalid parameter", state);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_BARCODE_POWER, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setBarcodePowerState(%s) - Failed to response [%s]", state, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setBarcodePowerState(%s)", state);
	}
	
	/* User Setting */
	public int getBarcodeState() throws ATRfidReaderException {
		// The version gate runs before any traffic, so unsupported firmware gets
		// NotSupportFirmware without a request being sent.
		if (!Version.isLaster(Version.V7_2_5_2))
			throw new ATRfidReaderException(ResultCode.NotSupportFirmware);
		
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_BARCODE_STATUS);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getBarcodeState() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		int value = 0;
		try {
			// Parsed with radix 16, unlike most integer getters here, so "1A" gives 26.
			value = BitConvert.getInteger(res.getData(), 16);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getBarcodeState() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getBarcodeState() - [%d]", value);
		return value;
	}
	
	public int getOperationMode() throws ATRfidReaderException {
		// Gated on Version.V7_2_5_13. It reads the same PARAM_OPERATION_MODE that getBarcodeMode
		// reads, but as an integer.
		if (!Version.isLaster(Version.V7_2_5_13))
			throw new ATRfidReaderException(ResultCode.NotSupportFirmware);
		
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_OPERATION_MODE);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getOperationMode() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		int value = 0;
		try {
			value = BitConvert.getInteger(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getOperationMode() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		
		ATLog.i(TAG, "INFO. getOperationMode() - [%d]", value);
		return value;
	}
	
	public void setOperationMode(final int mode) throws ATRfidReaderException {
		// Same version gate as getOperationMode, checked before the argument is converted.
		if (!Version.isLaster(Version.V7_2_5_13))
			throw new ATRfidReaderException(ResultCode.NotSupportFirmware);
		
        byte data[] = null;
		try {
			data  = BitConvert.getBytes(mode);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setOperationMode(%d) - Invalid parameter", mode);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_OPERATION_MODE, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setOperationMode(%d) - Failed to response [%s]", mode, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setOperationMode(%d)", mode);
	}
	
	public int getActionTIDReadLength() throws ATRfidReaderException {
		// Gated on Version.V7_2_5_13; returns PARAM_ACT_READ_LEN as an integer.
		if (!Version.isLaster(Version.V7_2_5_13))
			throw new ATRfidReaderException(ResultCode.NotSupportFirmware);
		
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_ACT_READ_LEN);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getActionTIDReadLength() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		int value = 0;
		try {
			value = BitConvert.getInteger(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getActionTIDReadLength() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		
		ATLog.i(TAG, "INFO. getActionTIDReadLength() - [%d]", value);
		return value;
	}

	public void setActionTIDReadLength(final int length) throws ATRfidReaderException {
		// length is not validated here beyond the version gate.
		if (!Version.isLaster(Version.V7_2_5_13))
			throw new ATRfidReaderException(ResultCode.NotSupportFirmware);
		
        byte data[] = null;
		try {
			data  = BitConvert.getBytes(length);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setActionTIDReadLength(%d) - Invalid parameter", length);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_ACT_READ_LEN, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setActionTIDReadLength(%d) - Failed to response [%s]", length, res);
			throw new ATRfidReaderException(res);
		}
		ATLog.i(TAG, "INFO. setActionTIDReadLength(%d)", length);
	}
	
	public int getCurrentLinkProfile() throws ATRfidReaderException {
		// Unlike the operation-mode calls, this getter has no version gate.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_CURRENT_PROFILE);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getCurrentLinkProfile() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		int value = 0;
		try {
			value = BitConvert.getInteger(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getCurrentLinkProfile() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		
		ATLog.i(TAG, "INFO. getCurrentLinkProfile() - [%d]", value);
		return value;
	}

	public void setCurrentLinkProfile(final int index) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// Selects a profile by index for PARAM_CURRENT_PROFILE; the device's reply is the only
			// check on the index.
			data  = BitConvert.getBytes(index);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setCurrentLinkProfile(%d) - Invalid parameter", index);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}
		
		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_CURRENT_PROFILE, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setCurrentLinkProfile(%d) - Failed to response [%s]", index, res);
			throw new ATRfidReaderException(res);
		}
		
		ATLog.i(TAG, "INFO. setCurrentLinkProfile(%d)", index);
	}
		
	public int getDefaultLinkProfile() throws ATRfidReaderException {
		// Integer read of PARAM_DEFAULT_PROFILE, also without a version gate.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_DEFAULT_PROFILE);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getDefaultLinkProfile() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		int value = 0;
		try {
			value = BitConvert.getInteger(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getDefaultLinkProfile() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getDefaultLinkProfile() - [%d]", value);
		return value;
	}
	
	public void setDefaultLinkProfile(final int index) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// The index goes to PARAM_DEFAULT_PROFILE, separate from the current profile set by
			// setCurrentLinkProfile.
			data  = BitConvert.getBytes(index);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setDefaultLinkProfile(%d) - Invalid parameter", index);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}
		
		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_DEFAULT_PROFILE, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setDefaultLinkProfile(%d) - Failed to response [%s]", index, res);
			throw new ATRfidReaderException(res);
		}
		
		ATLog.i(TAG, "INFO. setDefaultLinkProfile(%d)", index);
	}
		
	public void setCarrierWaveDelay(final int time) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// Write-only: this class offers no getter for PARAM_CARRIER_WAVE_DELAY.
			data  = BitConvert.getBytes(time);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setCarrierWaveDelay(%d) - Invalid parameter", time);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}
		
		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_CARRIER_WAVE_DELAY, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setCarrierWaveDelay(%d) - Failed to response [%s]", time, res);
			throw new ATRfidReaderException(res);
		}
		
		ATLog.i(TAG, "INFO. setCarrierWaveDelay(%d)", time);
	}
	


	public boolean getBarcodeMode() throws ATRfidReaderException {
		// Uses the lower gate Version.V7_2_5_2, but reads the same PARAM_OPERATION_MODE as
		// getOperationMode, decoded as a boolean.
		if (!Version.isLaster(Version.V7_2_5_2))
			throw new ATRfidReaderException(ResultCode.NotSupportFirmware);
		
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_OPERATION_MODE);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getBarcodeMode() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		boolean value = false;
		try {
			value = BitConvert.getBoolean(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getBarcodeMode() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		
		ATLog.i(TAG, "INFO. getBarcodeMode() - [%s]", value);
		return value;
	}

	public void setBarcodeMode(final boolean enabled) throws ATRfidReaderException {
		if (!Version.isLaster(Version.V7_2_5_2))
			throw new ATRfidReaderException(ResultCode.NotSupportFirmware);
		
        byte data[] = null;
		try {
			// Writes a boolean into PARAM_OPERATION_MODE, the parameter setOperationMode writes as
			// an integer, so each call overwrites the other's value.
			data  = BitConvert.getBytes(enabled);			
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setBarcodeMode(%s) - Invalid parameter", enabled);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}
		
		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_OPERATION_MODE, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setBarcodeMode(%s) - Failed to response [%s]", enabled, res);
			throw new ATRfidReaderException(res);
		}
		
		ATLog.i(TAG, "INFO. setBarcodeMode(%s)", enabled);
	}

	public boolean getRemoteMode() throws ATRfidReaderException {
		// Boolean read of PARAM_REMOTE_MODE.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_REMOTE_MODE);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getRemoteMode() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}
		
		boolean value = false;
		try {
			value = BitConvert.getBoolean(res.getData());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getRemoteMode() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		
		ATLog.i(TAG, "INFO. getRemoteMode() - [%s]", value);
		return value;
	}
	
	public void setRemoteMode(final boolean enabled) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// Boolean write; a refusal is thrown with the device's code.
			data  = BitConvert.getBytes(enabled);			
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setRemoteMode(%s) - Invalid parameter", enabled);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}
		
		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_REMOTE_MODE, data);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setRemoteMode(%s) - Failed to response [%s]", enabled, res);
			throw new ATRfidReaderException(res);
		}
		
		ATLog.i(TAG, "INFO. setRemoteMode(%s)", enabled);
	}

	public TagDataType getTagDataType() throws ATRfidReaderException {		
		// Returns the device's value without updating mDataType or the protocol's type.
		ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_TAG_DATA_TYPE);
		if (res.getResultCode() != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. getTagDataType() - Failed to response [%s]", res.getResultCode());
			throw new ATRfidReaderException(res.getResultCode());
		}

		TagDataType type;
		try {
			int code = BitConvert.getInteger(res.getData());
			type = TagDataType.valueOf(code);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. getTagDataType() - Invalid response [%s]", Dump.dump(res.getData()));
			throw new ATRfidReaderException(ResultCode.InvalidResponse);
		}
		ATLog.i(TAG, "INFO. getTagDataType() - [%s]", type);
		return type;
	}

	public void setTagDataType(final TagDataType type) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// Sends type.getCode(), the same accessor setBuzzer uses, rather than getValue.
			data  = BitConvert.getBytes(type.getCode());
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setTagDataType(%s) - Invalid parameter", type);
			throw new ATRfidReaderException(ResultCode.InvalidParameter);
		}

		ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_TAG_DATA_TYPE, data);
		// The protocol's tag data type is changed before the result is checked, so it follows the
		// requested type even when the device refuses it. mDataType below changes only on NoError.
		mProtocol.setTagDataType(type);
		if (res != ResultCode.NoError) {
			ATLog.e(TAG, "ERROR. setTagDataType(%s) - Failed to response [%s]", type, res);
			throw new ATRfidReaderException(res);
		}
		mDataType = type;
		ATLog.i(TAG, "INFO. setTagDataType(%s)", type);
	}

    /*
	 *  RF Command(Async)
	 * 
	 */		
	public ResultCode inventory() {
    	// Set before commandAsync, so the flag is already in place for anything the command
    	// triggers.
    	mProtocol.setUseControl(true); /* for operation response */
		ResultCode res = mProtocol.commandAsync(ProtocolRfBlaster.SUBCMD_INVENTORY);
		ATLog.i(TAG, "INFO. inventory()");
		return res;
	}
	
	public ResultCode readMemory(final MemoryBank bank, final int offset, final int length) {
        byte data[] = null;
		try {
			// The bank value is written in decimal, and offset and length in lowercase hex without
			// a prefix. Offset 32 and length 16 become "bank,20,10". A failed conversion returns
			// InvalidParameter instead of throwing.
			data  = BitConvert.getBytes(String.format(Locale.US, "%d,%x,%x", bank.getValue(), offset, length));
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. readMemory(%s, %d, %d) - Invalid parameter", bank, offset, length);
			return ResultCode.InvalidParameter;
		}

		ResultCode res = mProtocol.commandAsync(ProtocolRfBlaster.SUBCMD_READ_MEMORY, data);
		ATLog.i(TAG, "INFO. readMemory(%s, %d, %d)", bank, offset, length);
		return res;
	}
	
	public ResultCode writeMemory(final MemoryBank bank, final int offset, String value) {
		// Null or empty values are rejected before any length or format work.
		if (value == null || value.equals("")) {
			ATLog.e(TAG, "ERROR. writeMemory(%s, %d, [%s]) - Invalid parameter", bank, offset, value);
			return ResultCode.InvalidParameter;
		}

		// The word count is rounded up, so "ABCDEF" gives ceil(6 / 4) = 2.
		int count = (int)Math.ceil(value.length() / (double)NIBBLE_UNIT);
		String param = String.format(Locale.US, "%d,%x,%x", bank.getValue(), offset, count);
		// Builds a left-justify pattern such as "%-8s" for two words, which pads the value with
		// spaces to a whole number of words.
		String format = String.format(Locale.US, "%%-%ds", count * NIBBLE_UNIT); 
		byte data[] = null;

		// The padding spaces become '0', so "ABCDEF" turns into "ABCDEF00". Any space already in
		// value is turned into '0' as well.
		value = String.format(Locale.US, format, value).replace(" ", "0");

		// Each four-character word is appended after a comma, giving "bank,offset,2,ABCD,EF00" for
		// the example above.
		for (int i = 0; i < count; i++)
			param += "," + value.substring(i * NIBBLE_UNIT, (i + 1) * NIBBLE_UNIT);

		try {
			data  = BitConvert.getBytes(param);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. writeMemory(%s, %d, [%s]) - Invalid parameter", bank, offset, value);
			return ResultCode.InvalidParameter;
		}

		ResultCode res = mProtocol.commandAsync(ProtocolRfBlaster.SUBCMD_WRITE_MEMORY, data);
		// The log shows the padded value, not the caller's original text.
		ATLog.i(TAG, "INFO. writeMemory(%s, %d, [%s])", bank, offset, value);
		return res;
	}
	
	public ResultCode lock(final int action, final int mask) {
        byte data[] = null;
		try {
			// Each argument is written as uppercase hex with at least two digits, so action 0x0A
			// with mask 0x3FF becomes "0A,3FF". A negative int becomes eight hex digits.
			data  = BitConvert.getBytes(String.format(Locale.US, "%02X,%02X", action, mask));
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. lock(0x%04X, 0x%04X) - Invalid parameter", action, mask);
			return ResultCode.InvalidParameter;
		}

		ResultCode res = mProtocol.commandAsync(ProtocolRfBlaster.SUBCMD_LOCK, data);
		ATLog.i(TAG, "INFO. lock(%02X, %02X)", action, mask);
		return res;
	}
	
	public ResultCode permaLock(int action, int mask) {
        byte data[] = null;
		try {
			// Same text encoding as lock, but sent with the SUBCMD_PERMA_LOCK sub-command.
			data  = BitConvert.getBytes(String.format(Locale.US, "%02X,%02X", action, mask));
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. permaLock(0x%04X, 0x%04X) - Invalid parameter", action, mask);
			return ResultCode.InvalidParameter;
		}

		ResultCode res = mProtocol.commandAsync(ProtocolRfBlaster.SUBCMD_PERMA_LOCK, data);
		ATLog.i(TAG, "INFO. permaLock(%02X, %02X)", action, mask);
		return res;
	}
	
	public ResultCode blockWrite(final MemoryBank bank, final int offset, String value) {
        // Uses the same word packing as writeMemory, but with no null or empty check first.
        // value.length() and the format calls run outside the try, so any exception they throw
        // reaches the caller instead of becoming InvalidParameter.
        int count = (int)Math.ceil(value.length() / (double)NIBBLE_UNIT);
		String param = String.format(Locale.US, "%d,%x,%x", bank.getValue(), offset, count);
		String format = String.format(Locale.US, "%%-%ds", count * NIBBLE_UNIT); 
        byte data[] = null;

        value = String.format(Locale.US, format, value).replace(" ", "0");

        for (int i = 0; i < count; i++)
        	param += "," + value.substring(i * NIBBLE_UNIT, (i + 1) * NIBBLE_UNIT);

        try {
            data  = BitConvert.getBytes(param);
        } catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. blockWrite(%s, %d, [%s]) - Invalid parameter", bank, offset, value);
			return ResultCode.InvalidParameter;
		}

        ResultCode res = mProtocol.commandAsync(ProtocolRfBlaster.SUBCMD_BLOCK_WRITE, data);
		ATLog.i(TAG, "INFO. blockWrite(%s, %d, [%s])", bank, offset, value);
		return res;
	}
	
	public ResultCode blockErase(final MemoryBank bank, final int offset, final int length) {
        byte data[] = null;
		try {
			// Same "%d,%x,%x" text as readMemory, so the length is in hex too.
			data  = BitConvert.getBytes(String.format(Locale.US, "%d,%x,%x", bank.getValue(), offset, length));
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. blockErase(%s) - Invalid parameter", bank, offset, length);
			return ResultCode.InvalidParameter;
		}

		ResultCode res = mProtocol.commandAsync(ProtocolRfBlaster.SUBCMD_BLOCK_ERASE, data);
		ATLog.i(TAG, "INFO. blockErase(%s, %d, %d)", bank, offset, length);
		return res;
	}
	
	public ResultCode kill(final String killPassword) {
        byte data[] = null;
		try {
			// The kill password is converted as given and never logged.
			data  = BitConvert.getBytes(killPassword);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. kill() - Invalid parameter");
			return ResultCode.InvalidParameter;
		}

		ResultCode res = mProtocol.commandAsync(ProtocolRfBlaster.SUBCMD_KILL, data);
		ATLog.i(TAG, "INFO. kill()");
		return res;
	}
	
	public ResultCode stopOperation() {
		// Sends the stop asynchronously without waiting for any running command, unlike stopSync.
		ResultCode res = mProtocol.commandAsync(ProtocolRfBlaster.SUBCMD_STOP_OPERATION);
		ATLog.i(TAG, "INFO. stopOperation()");
		return res;
	}
	
	public ResultCode stopSync() {
		// If the last command is an Operation, Debug or DebugMode command, this polls every 50 ms,
		// up to 100 times (about 5 seconds), for it to become None.
		if (mProtocol.getLastCommandType() == CommandType.Operation
			|| mProtocol.getLastCommandType() == CommandType.Debug
			|| mProtocol.getLastCommandType() == CommandType.DebugMode) {
			for (int i = 0; i < 100; i++) {
				SysUtil.sleep(50);
				if (mProtocol.getLastCommandType() == CommandType.None)
					break;
			}
		}

		// The synchronous stop is sent whether or not the wait ended with None, so a timeout still
		// sends it.
		ResultDataValue res = mProtocol.commandSync(ProtocolRfBlaster.SUBCMD_STOP_OPERATION);
		if (res.getResultCode() != ResultCode.NoError) {
			// Success and failure both return the reply's code; only the log level differs.
			ATLog.e(TAG, "ERROR. stopSync() Failed to stop sync operation - [%s]", res);
			return res.getResultCode();
		}
		
		ATLog.i(TAG, "INFO. stopSync()");
		return res.getResultCode();
	}
	
	public ResultCode loadStoredTag() {
    	// Like inventory, enables control before the asynchronous command is sent.
    	mProtocol.setUseControl(true); /* for operation response */
		ResultCode res = mProtocol.commandAsync(ProtocolRfBlaster.SUBCMD_LOAD_STORED_TAG);
		ATLog.i(TAG, "INFO. loadStoredTag()");
		return res;
	}
		
	public ResultCode saveStoredTag(final String tag) {
        byte data[] = null;
		try {
			data  = BitConvert.getBytes(tag);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. saveStoredTag([%s]) - Invalid parameter", tag);
			return ResultCode.InvalidParameter;
		}

		// Sent synchronously. The info log is written whatever the outcome, and the result code is
		// returned to the caller.
		ResultDataValue res = mProtocol.commandSync(ProtocolRfBlaster.SUBCMD_SAVE_STORED_TAG, data);
		ATLog.i(TAG, "INFO. saveStoredTag([%s])", tag);
		return res.getResultCode();
	}

	public ResultCode removeAllStoredTags() {
		// Asynchronous; the returned code is whatever commandAsync reports.
		ResultCode res = mProtocol.commandAsync(ProtocolRfBlaster.SUBCMD_REMOVE_ALL_STORED_TAG);
		ATLog.i(TAG, "INFO. removeAllStoredTags()");
		return res;
	}
	
	public ResultCode softReset() {
		// Asynchronous reset; the returned code comes straight from commandAsync.
		ResultCode res = mProtocol.commandAsync(ProtocolRfBlaster.SUBCMD_SOFT_RESET);
		ATLog.i(TAG, "INFO. softReset()");
		return res;
	}
	
	public ResultCode hardReset() {
		// Same pattern as softReset, with the hard-reset sub-command.
		ResultCode res = mProtocol.commandAsync(ProtocolRfBlaster.SUBCMD_HARD_RESET);
		ATLog.i(TAG, "INFO. hardReset()");
		return res;
	}

	public ResultCode defaultParameter() {
		// Asynchronous; the returned code comes from commandAsync.
		ResultCode res = mProtocol.commandAsync(ProtocolRfBlaster.SUBCMD_DEFAULT_PARAMETER);
		ATLog.i(TAG, "INFO. defaultParameter()");
		return res;
	}

	public ResultCode saveParameter() {
		// Asynchronous save; callers only get the code commandAsync returns.
		ResultCode res = mProtocol.commandAsync(ProtocolRfBlaster.SUBCMD_SAVE_PARAMETER);
		ATLog.i(TAG, "INFO. saveParameter()");
		return res;
	}

	public void setDebugMode(final boolean enabled) throws ATRfidReaderException {
        byte data[] = null;
		try {
			// Sends "st1" or "st0". A conversion failure only logs and returns, while a device
			// refusal throws.
			data  = BitConvert.getBytes(enabled ? "st1" : "st0");
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. setDebugMode(%s) - Invalid parameter", enabled);
			return;
		}

		ResultCode res = mProtocol.setDebugParameter(ProtocolRfBlaster.SUBDEBUG_MODE, data);
		if (res != ResultCode.NoError)
			throw new ATRfidReaderException(res);
		
		ATLog.i(TAG, "INFO. setDebugMode(%s)", enabled);
	}

	public ResultCode loadDebugMessage() {
		// Asynchronous debug request; the returned code comes from debugAsync.
		ResultCode res = mProtocol.debugAsync(ProtocolRfBlaster.SUBDEBUG_MSG);
		ATLog.i(TAG, "INFO. loadDebugMessage() - [%s]", res);
		return res;
	}
	
	public ResultCode enterBypassMode() {
		// A single synchronous attempt, with none of the retries that enterBarcodeBypassMode and
		// leaveBypassMode use.
		ResultDataValue res = mProtocol.commandSync(ProtocolRfBlaster.SUBCMD_ENTER_BYPASS_MODE);
		ATLog.i(TAG, "INFO. enterBypassMode() - [%s]", res);
        return res.getResultCode();
	}
	
	public ResultCode enterBarcodeBypassMode(final int value) {
        byte data[] = null;
		try {
			data  = BitConvert.getBytes(value);
		} catch (Exception e) {
			ATLog.e(TAG, e, "ERROR. enterBarcodeBypassMode(%d) - Failed to convert parameter", value);
        	return ResultCode.InvalidParameter;
		}
		// After a first failure, up to three retries follow with no delay, so there are four
		// attempts in all. The last failure's code is returned.
		ResultDataValue res = mProtocol.commandSync(ProtocolRfBlaster.SUBCMD_ENTER_BARCODE_BYPADD_MODE, data);
    	if (res.getResultCode() != ResultCode.NoError) {
    		for (int i = 0; i < 3; i++) {
    			res = mProtocol.commandSync(ProtocolRfBlaster.SUBCMD_ENTER_BARCODE_BYPADD_MODE, data);
    			if (res.getResultCode() == ResultCode.NoError) {
    				ATLog.i(TAG, "INFO. enterBarcodeBypassMode(%d) - [%s]", value, res);
    		        return res.getResultCode();
    			}
    		}
    		ATLog.e(TAG, "ERROR. enterBarcodeBypassMode(%s) - Failed to invalid response [%s]", value, res);
            return res.getResultCode();
    	}

		ATLog.i(TAG, "INFO. enterBarcodeBypassMode(%d) - [%s]", value, res);
        return res.getResultCode();
	}
	
	public ResultCode leaveBypassMode() {
		// Same retry scheme as enterBarcodeBypassMode: one attempt plus up to three immediate
		// retries.
		ResultDataValue res = mProtocol.commandSync(ProtocolRfBlaster.SUBCMD_LEAVE_BYPASS_MODE);
		if (res.getResultCode() != ResultCode.NoError) {
    		for (int i = 0; i < 3; i++) {
    			res = mProtocol.commandSync(ProtocolRfBlaster.SUBCMD_LEAVE_BYPASS_MODE);
    			if (res.getResultCode() == ResultCode.NoError) {
    				ATLog.i(TAG, "INFO. leaveBypassMode() - [%s]", res);
    				return res.getResultCode();
    			}
    		}
    		ATLog.e(TAG, "ERROR. leaveBypassMode() FALSE!!!!!!- [%s]", res);
    		return res.getResultCode();
    	}
		
		ATLog.i(TAG, "INFO. leaveBypassMode() - [%s]", res);
		return res.getResultCode();
	}
	
	public boolean startDecode() {
		// The version gate picks the path. When Version.isLaster(Version.V7_2_5_2) holds, a single
		// asynchronous send is made and its NoError is turned into true.
		if (Version.isLaster(Version.V7_2_5_2)) {
			ResultCode res = mProtocol.commandAsync(ProtocolRfBlaster.SUBCMD_START_DECODE);
			ATLog.i(TAG, "INFO. startDecode()");
			if (res == ResultCode.NoError)
				return true;
			else
				return false;
		}

		// When the gate fails, a synchronous send is made with up to three retries, and only a
		// boolean reaches the caller.
		ResultDataValue res = mProtocol.commandSync(ProtocolRfBlaster.SUBCMD_START_DECODE);
    	if (res.getResultCode() != ResultCode.NoError) {
    		for (int i = 0; i < 3; i++) {
    			res = mProtocol.commandSync(ProtocolRfBlaster.SUBCMD_START_DECODE);
    			if (res.getResultCode() == ResultCode.NoError) {   
    				ATLog.i(TAG, "INFO. startDecode() - [%s]", res);
    		        return true;
    			}
    		}
    		ATLog.e(TAG, "ERROR. startDecode() FALSE!!!!!!!! - [%s]", res);
            return false;
    	}
		ATLog.i(TAG, "INFO. startDecode() - [%s]", res);
		return true;
	}
	
	//binary -> binary
	public boolean setBarcodeParam(final byte[] data) {
        // The data is passed through BitConvert.getAddDataLength before sending. A conversion
        // failure returns false.
        byte value[] = null;
        try {
            value = BitConvert.getAddDataLength(data);
        } catch (Exception e) {
        	ATLog.e(TAG, e, "ERROR. setBarcodeParam([%s]) - Failed to invalid parameter", Dump.dump(data));
    		return false;
		}
		
        ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_BARCODE_PARAM, value);
    	if (res == ResultCode.NoError) {
    		ATLog.i(TAG, "INFO. setBarcodeParam([%s]) - [%s]", Dump.dump(data), res.toString());
    		return true;
    	}
    	
    	// Up to three immediate retries follow a failed first write. Even the final failure is
    	// logged at info level, and false is returned.
    	for (int i = 0; i < 3; i++) {
    		res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_BARCODE_PARAM, value);
    		
	    	if (res == ResultCode.NoError) {
	    		ATLog.i(TAG, "INFO. setBarcodeParam([%s]) - [%s]", Dump.dump(data), res.toString());
	    		return true;
	    	}
    	}
    	ATLog.i(TAG, "INFO. setBarcodeParam([%s]) - [%s]", Dump.dump(data), res.toString());
    	return false;
	}	

	public boolean setBarcodeParam() {
        // Sends the parameter with no payload in a single attempt.
        ResultCode res = mProtocol.setParameter(ProtocolRfBlaster.PARAM_BARCODE_PARAM);
    	if (res == ResultCode.NoError) {
    		ATLog.i(TAG, "INFO. setBarcodeParam([%s]) ", res.toString());
    		return true;
    	}
    	
		ATLog.i(TAG, "INFO. setBarcodeParam([%s]) ", res.toString());
    	return false;
	}	
	
	public byte[] getBarcodeParam(final byte[] data) {
		byte[] value = null;
        try {
            // The request bytes go through BitConvert.getAddDataLength, as in setBarcodeParam.
            value = BitConvert.getAddDataLength(data);
        } catch (Exception e) {
        	ATLog.e(TAG, e, "ERROR. getBarcodeParam(%s) - Invalid parameter", Dump.dump(data));
        	return null;
		}
        
        ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_BARCODE_PARAM, value);  
		ATLog.i(TAG, "INFO. getBarcodeParam([%s]) - [%s]", Dump.dump(value), res.getResultCode());
		// A null payload or one shorter than 2 bytes returns null, while exactly 2 bytes returns
		// an empty array. So null marks failure and an empty array marks an empty result.
		if (res.getResultCode() != ResultCode.NoError || res.getData() == null || res.getData().length < 2) {
			return null;
		}
    		
		/* remove echo, command */
		byte[] result = new byte[res.getData().length - 2];  
		System.arraycopy(res.getData(), 2, result, 0, res.getData().length - 2);
        return result;
	}

	public boolean aimOff() {
		// The wakeup is sent first and its outcome is not checked; only the SSI AIM_OFF reply
		// decides the result.
		mProtocol.sendBarcodeWakeup();
		ResultBytesValue res = mProtocol.sendSsiPacket(SSICommand.AIM_OFF);
		ATLog.i(TAG, "INFO. aimOff() - [%s]", res.getResult());
		return res.getResult();
	}

	public boolean aimOn() {
		// Same wakeup-then-SSI order as aimOff, with AIM_ON.
		mProtocol.sendBarcodeWakeup();
		ResultBytesValue res = mProtocol.sendSsiPacket(SSICommand.AIM_ON);
		ATLog.i(TAG, "INFO. aimOn() - [%s]", res.getResult());
		return res.getResult();
	}
		
	public String getRevision() {
		String version = "";
        // The result code is not checked. Failure is detected only by getBinary returning null,
        // and this method returns "" instead of throwing.
        ResultDataValue res = mProtocol.getParameter(ProtocolRfBlaster.PARAM_BARCODE_REVISION);
		byte[] data = res.getBinary();
        if (data == null) {
        	ATLog.e(TAG, "ERROR. getRevision() - Failed to invalid response");
            return "";
        }
        
        try {
            version = BitConvert.getString(data);
        } catch (Exception e) {
        	ATLog.e(TAG, e, "ERROR. getRevision() - Failed to parse reply revision");
            return "";
        }
        
        // Only the first space-separated token is returned, so "ABC 1.0" gives "ABC". A leading
        // space gives an empty first token and so returns "".
        String[] token = version.split(" ");
        if (token.length < 0) {
        	ATLog.e(TAG, "ERROR. getRevision() - Failed to invalid revision");
    		return "";
    	}
    	
        return token[0];
	}
	
	public Charset getCharset() {
		// The UTF-8 default and the try change only the name that is logged; the return statement
		// queries the protocol again, outside the try.
		Charset cs = Charset.forName("UTF-8");
		try {
			cs = mProtocol.getCharset();
		} catch (Exception e) {
			ATLog.e(TAG, "ERROR. getCharset() - [%s]", e.getMessage());
		}
		
		ATLog.i(TAG, "INFO. getCharset() - [%s]", cs.name());
		return mProtocol.getCharset(); 
	}
	
	public boolean setCharset(final Charset charset) {
		// Failures are reported as false instead of thrown.
		if (!Charset.isSupported(charset.name())) {
			ATLog.e(TAG, "ERROR. setCharset() - Not supported [%s]", charset.name());
			return false;
		}
		
		try {
			// Only the protocol's charset is changed here; no device parameter is written.
			mProtocol.setCharset(charset);
		} catch (Exception e) {
			ATLog.e(TAG, "ERROR. setCharset() - [%s]", e.getMessage());
			return false;
		}
		return true;
	}
}
