/*
 * Lists command and status identifiers, each stored as a single byte, and valueOf(byte) resolves a
 * received byte back to its constant, returning UNKNOWN when none matches. The first four
 * constants use small codes 0 to 3, and the rest use values above 0x7F.
 */
package com.obsanor.lib.barcode.type;

public enum SSICommand {
	UNKNOWN                (0),
	TIMEOUT                (1),
	INVALID_CHECKSUM       (2),
	INVALID_SOURCE_MESSAGE (3),
	AIM_OFF                (0xC4),
	AIM_ON                 (0xC5),
	BEEP                   (0xE6),
	CAPABILITIES_REPLY     (0xD4),
	CAPABILITIES_REQUEST   (0xD3),
	ACK                    (0xD0),
	NAK                    (0xD1),
	DECODE_DATA            (0xF3),
	EVENT                  (0xF6),

	LED_OFF                (0xE8),
	LED_ON                 (0xE7),
	PARAM_DEFAULTS         (0xC8),
	PARAM_REQUEST          (0xC7),
	PARAM_SEND             (0xC6),
	REPLY_ID               (0xA6),
	REPLY_REVISION         (0xA4),
	REQUEST_ID             (0xA3),
	REQUEST_REVISION       (0xA3),
	SCAN_DISABLE           (0xEA),
	SCAN_ENABLE            (0xE9),
	SLEEP                  (0xEB),
	START_DECODE           (0xE4),
	STOP_DECODE            (0xE5), 
	REMOTE_KEY_ACTION      (0xF5);
	
	private byte code;
	
	private SSICommand(int code) {
		// Values of 0x80 and above wrap to negative bytes, for example 0xC4 becomes -60, so a
		// lookup must pass a byte, as in valueOf((byte) 0xC4).
		this.code = (byte) code;
	}
	
	public byte getCode() {
		return code;
	}

	public static SSICommand valueOf(byte code) {
		SSICommand[] enums = SSICommand.values();
		// Starting at index 1 skips UNKNOWN, whose code 0 still comes back through the fallback;
		// the scan returns the first match, so 0xA3 resolves to REQUEST_ID, declared before
		// REQUEST_REVISION.
		for (int i = 1; i < enums.length; i++) {
			if (enums[i].getCode() == code) {
				return enums[i];
			}
		}
		
		return SSICommand.UNKNOWN;
	}
}
