/*
 * Drives a reader device over a byte stream in two framings: frames that start with PACKET_PREFIX
 * and end in CR/LF for RFID commands and events, and length-prefixed SSI packets with a 16-bit
 * checksum while barcode mode is on. A blocking request arms the single Packet slot, writes its
 * frame and parks until ReceiveThread stores the matching reply, or until the Watcher thread,
 * polling watchingTime, flags a timeout. Frames that no caller claims are decoded into listener
 * callbacks on the receive thread. mLastCmdType is a busy mark that the public entry points check
 * and set. start() must run before commands, because it creates both threads that the timeout and
 * clear paths lock on or call.
 */
package com.obsanor.lib.rfid.protocol;

import android.os.SystemClock;

import com.obsanor.lib.barcode.param.PayloadBuffer;
import com.obsanor.lib.barcode.param.ResultBytesValue;
import com.obsanor.lib.barcode.type.BarcodeType;
import com.obsanor.lib.barcode.type.SSICommand;
import com.obsanor.lib.device.Device;
import com.obsanor.lib.diagnostics.ATLog;
import com.obsanor.lib.diagnostics.Dump;
import com.obsanor.lib.rfid.params.ResultDataValue;
import com.obsanor.lib.rfid.protocol.event.ProtocolRfidEventListener;
import com.obsanor.lib.rfid.type.ActionState;
import com.obsanor.lib.rfid.type.CommandType;
import com.obsanor.lib.rfid.type.RemoteKeyState;
import com.obsanor.lib.rfid.type.ResultCode;
import com.obsanor.lib.rfid.type.TagDataType;
import com.obsanor.lib.util.BitConvert;
import com.obsanor.lib.util.ByteQueue;
import com.obsanor.lib.util.StringConvert;
import com.obsanor.lib.util.SysUtil;
import com.obsanor.lib.util.Version;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.concurrent.Semaphore;

public class ProtocolRfBlaster
{
    private static final String TAG = ProtocolRfBlaster.class.getSimpleName( );

    // 정상명령 수신 대기 상태를 제어하기 위한 MUTEX
    public static final Semaphore mMutex = new Semaphore( 1 );

    /**
     * sendPacket reads the first four bytes of each reply payload as hex digits for the result
     * code and answers InvalidResponse when fewer arrive; a payload "0012" followed by five more
     * bytes yields code 0x12 and a five-byte data part.
     */
    private static final int RESULT_CODE_LEN = 4; // 응답결과 문자열의 길이
    private static final int CRC_LENGTH = 4;
    /**
     * Every frame built by postPacket and sendPacket, and the xon/xoff frames, begin with this
     * byte, and the RFID-mode parser finds the start of each incoming frame by searching the
     * receive queue for it.
     */
    private static final byte PACKET_PREFIX = 0x7E;
    /**
     * Closes every outgoing command frame. The parser takes the first occurrence of this pair
     * after the frame start, or after the EPC in HEX tag events, as the frame end, then removes
     * the pair from the queue.
     */
    private static final byte[] PACKET_SUFFIX = new byte[] {0x0D, 0x0A}; // CR/LF

    /**
     * Two ready-made frames in the layout the parser accepts: PACKET_PREFIX, the CMD_EVENT code,
     * the EVENT_REMOTE_KEY code, one data byte and CR/LF. The pair differs only in that data byte.
     */
    public static final byte[] SCANNER_ONKEYDOWN = new byte[] {0x7E, 0x65,
            0x42, 0x31, 0x0D, 0x0A};
    public static final byte[] SCANNER_ONKEYUP = new byte[] {0x7E, 0x65, 0x42,
            0x30, 0x0D, 0x0A};

    /**
     * Set through barcodeKeyActionSetting. While false, a REMOTE_KEY_ACTION packet received in
     * barcode mode is fed to Analysis as if it were an RFID frame; while true such packets are
     * ignored.
     */
    public boolean mBarcodeKeyAction;

    // 명령 코드
    private static final byte CMD_SET_PARAMETER = 0x77; // 설정
    /**
     * Analysis hands frames carrying this code or CMD_PARAMETER_VALUE straight to the Packet slot;
     * when no caller is waiting, setResponse returns false and the frame is discarded.
     */
    private static final byte CMD_SET_RESULT = 0x57; // Tag & Put 설정
    private static final byte CMD_GET_PARAMETER = 0x72; // 정보조회
    private static final byte CMD_PARAMETER_VALUE = 0x52; // 조회값(Parameter 값)
    /**
     * Request code for operations. Replies come back as CMD_COMMAND_ACK, which Analysis first
     * offers to a blocked sender and otherwise turns into onActionChanged or onCommandComplete
     * callbacks.
     */
    private static final byte CMD_COMMAND = 0x61;
    private static final byte CMD_COMMAND_ACK = 0x41;
    /**
     * Code of unsolicited frames. In HEX data mode the parser reads a length byte inside tag-value
     * and access-result events and looks for CR/LF only past the raw EPC bytes, since those bytes
     * may themselves contain 0x0D 0x0A.
     */
    private static final byte CMD_EVENT = 0x65;
    /**
     * Sent by the debug entry points. Once debugAsync marks CommandType.Debug, Analysis treats
     * every incoming frame as debug text until a CMD_DEBUG_ACK frame with sub-code SUBDEBUG_MSG
     * ends that state.
     */
    private static final byte CMD_DEBUG = 0x64;
    private static final byte CMD_DEBUG_ACK = 0x44;
    /**
     * Analysis passes error acks to the Packet slot like any reply, so the blocked sender parses
     * their first four bytes as the result code.
     */
    private static final byte CMD_ERROR_ACK = 0x45;

    // GET/SET PARAMETER
    public static final byte PARAM_BUZZER = 0x62;
    /**
     * Parameter codes travel as the sub-code byte of CMD_SET_PARAMETER or CMD_GET_PARAMETER
     * frames. Only the byte is sent, so PARAM_MASK_TRUNC and PARAM_BARCODE_POWER, which share a
     * value, produce identical frames.
     */
    public static final byte PARAM_CONTINUOUS_MODE = 0x63;
    public static final byte PARAM_LIMIT_TAG_COUNT = 0x6C;
    public static final byte PARAM_FIRMWARE_VERSION = 0x76;
    public static final byte PARAM_POWER_GAIN = 0x70;
    public static final byte PARAM_POWER_GAIN_RANGE = 0x61;
    public static final byte PARAM_REGION = 0x67;
    public static final byte PARAM_OPERATION_TIME = 0x69;
    public static final byte PARAM_INVENTORY_TIME = 0x32;
    public static final byte PARAM_IDLE_TIME = 0x30;
    public static final byte PARAM_SAME_TAG_REPORT_TIME = 0x31;
    public static final byte PARAM_AUTO_OFF_TIME = 0x74;
    public static final byte PARAM_ACCESS_PASSWORD = 0x77;
    public static final byte PARAM_INVENTORY_SESSION = 0x73;
    public static final byte PARAM_SESSION_FLAG = 0x66;
    public static final byte PARAM_MASK_TARGET = 0x54;
    public static final byte PARAM_MASK_ACTION = 0x41;
    public static final byte PARAM_MASK_BANK = 0x42;
    public static final byte PARAM_MASK_OFFSET = 0x4F;
    public static final byte PARAM_MASK = 0x4D;
    public static final byte PARAM_MASK_USED = 0x45;
    public static final byte PARAM_MASK_TRUNC = 0x52;
    public static final byte PARAM_USE_SELECTION_MASK = 0x55;
    public static final byte PARAM_KEY_ACTION = 0x6B;
    public static final byte PARAM_BATTERY_STATUS = 0x65;
    public static final byte PARAM_TIME = 0x72;
    public static final byte PARAM_SERIAL_NUMBER = 0x53;
    public static final byte PARAM_STORED_MODE = 0x49;
    public static final byte PARAM_STORED_TAG_COUNT = 0x43;
    public static final byte PARAM_REPORT_MODE = 0x6D;
    public static final byte PARAM_ALGORITHM = 0x47;
    public static final byte PARAM_MIN_Q = 0x4E;
    public static final byte PARAM_MAX_Q = 0x58;
    public static final byte PARAM_REGISTER = 0x6A;
    public static final byte PARAM_EPC_MASK = 0x64;
    public static final byte PARAM_EPC_MASK_DATA = 0x44;
    public static final byte PARAM_EPC_MASK_MODE = 0x75;
    public static final byte PARAM_LBT = 0x4C;
    public static final byte PARAM_LBT_FREQUENCY = 0x46;
    public static final byte PARAM_LBT_MASK = 0x39;
    public static final byte PARAM_REPORT_RSSI = 0x38;
    public static final byte PARAM_BARCODE_POWER = 0x52;
    public static final byte PARAM_REMOTE_MODE = 0x68;
    public static final byte PARAM_CURRENT_PROFILE = 0x34;
    public static final byte PARAM_DEFAULT_PROFILE = 0x35;
    public static final byte PARAM_CARRIER_WAVE_DELAY = 0x36;
    public static final byte PARAM_TAG_DATA_TYPE = 0x23;
    public static final byte PARAM_BARCODE_REVISION = 0x4B;
    public static final byte PARAM_BARCODE_PARAM = 0x48;
    public static final byte PARAM_OPERATION_MODE = 0x6F;
    public static final byte PARAM_BARCODE_STATUS = 0x78;
    public static final byte PARAM_ACT_READ_LEN = 0x33;

    // Sub Command
    public static final byte SUBCMD_INVENTORY = 0x66;
    public static final byte SUBCMD_READ_MEMORY = 0x72;
    public static final byte SUBCMD_WRITE_MEMORY = 0x77;
    public static final byte SUBCMD_LOCK = 0x6C;
    public static final byte SUBCMD_PERMA_LOCK = 0x70;
    public static final byte SUBCMD_KILL = 0x6B;
    public static final byte SUBCMD_BLOCK_WRITE = 0x57;
    public static final byte SUBCMD_BLOCK_ERASE = 0x45;
    /**
     * command, commandSync and both commandAsync overloads skip the busy check for this code, so a
     * running asynchronous operation can be stopped while mLastCmdType is still set.
     */
    public static final byte SUBCMD_STOP_OPERATION = 0x73;
    public static final byte SUBCMD_START_DECODE = 0x64;
    /**
     * With this code, command(byte, byte[]) and both commandAsync overloads mark
     * CommandType.LoadStoredTag, which sends tag events to onLoadTag instead of onReadedTag; the
     * one-argument command and commandSync mark Operation instead.
     */
    public static final byte SUBCMD_LOAD_STORED_TAG = 0x4C;
    public static final byte SUBCMD_SAVE_STORED_TAG = 0x54;
    public static final byte SUBCMD_REMOVE_ALL_STORED_TAG = 0x44;
    public static final byte SUBCMD_SOFT_RESET = 0x62;
    public static final byte SUBCMD_HARD_RESET = 0x68;
    public static final byte SUBCMD_DEFAULT_PARAMETER = 0x61;
    public static final byte SUBCMD_SAVE_PARAMETER = 0x53;
    public static final byte SUBCMD_ENTER_BYPASS_MODE = 0x42;
    public static final byte SUBCMD_ENTER_BARCODE_BYPADD_MODE = 0x59;
    public static final byte SUBCMD_LEAVE_BYPASS_MODE = 0x43;
    public static final byte SUBCMD_DECODE_START = 0x64;

    // Event Code
    private static final byte EVENT_TAG_VALUE = 0x54; // Tag 값 노티 메시지
    private static final byte EVENT_STORED_TAG_VALUE = 0x46;
    private static final byte EVENT_ACCESS_RESULT = 0x41;
    /**
     * Analysis forwards this event to onRemoteKey only while mIsBarcodeMode is set. In that mode
     * the receive thread parses SSI packets, so the event arrives through parseSsiEvent handing a
     * REMOTE_KEY_ACTION payload to Analysis.
     */
    private static final byte EVENT_REMOTE_KEY = 0x42;
    private static final byte EVENT_BARCODE_VALUE = 0x43; // Barcode 값 노티

    //////////////////////////////////////////////////////////////////////////
    // Debug Command & Sub Command Instance
    public static final byte SUBDEBUG_MSG = 0x64;
    public static final byte SUBDEBUG_MODE = 0x73;
    /**
     * sendPacket returns the reply to a CMD_DEBUG frame with this sub-code whole, with NoError and
     * without parsing a result code from its first four bytes; SUBDEBUG_MODE replies get the
     * normal parsing.
     */
    public static final byte SUBDEBUG_BLE_VER = 0x67;
    public static final byte SUBERROR_ERROR = 0x45;

    // END OF DEBUG COMMAND
    //////////////////////////////////////////////////////////////////////////

    private static final byte MIN_SSI_LENGTH = 0x04; // 최소 패킷 길이
    private static final int CRC_SIZE = 2; // CRC 필드의 크기(Size)

    //  Message Source : 메시지 출처(바코드 리더기, 모뎀, 호스트 등)
    private static final byte MSGSRC_HOST = 0x04;
    private static final byte MSGSRC_DECODER = 0x00;

    /**
     * SSI packet layout: length byte, command byte, message source (MSGSRC_HOST when sending),
     * flag byte, payload, then a two-byte checksum. The length counts every byte before the
     * checksum, so a packet without payload has length MIN_SSI_LENGTH.
     */
    private static final int POS_SSI_LENGTH = 0;
    private static final int POS_SSI_CMD = 1;

    /**
     * Bit 0x02 of the flag marks a fragment with more to follow; AnalysisSSI buffers it in
     * mPayload and acknowledges it instead of handling it.
     */
    private static final int POS_SSI_FLAG = 3;
    private static final int POS_SSI_PAYLOAD = 4;

    /**
     * Rfid Blaster의 제어용 객체
     */
    private final ProtocolRfidEventListener mListener;
    /**
     * Supplies the input stream read by ReceiveThread, fetched once in start, and receives every
     * outgoing frame through write.
     */
    private final Device mDevInterface;
    /**
     * Created by start and set to null by stop. setBarcodeMode and the timeout paths of sendPacket
     * and sendSsiPacket call clear on it, so they need start to have run.
     */
    private ReceiveThread mRecvThread;
    /**
     * The one request/response slot shared by caller threads and the receive thread; it holds at
     * most one pending request, and the synchronized senders keep requests to one at a time.
     */
    private Packet mPacket;
    /**
     * Also the lock object for mTimeout and watchingTime, so getTimeout, setTimeout and the watch
     * helpers need a Watcher to exist: start has run and stop has not.
     */
    private Watcher mWatcher;
    /**
     * Busy mark: public entry points answer InOperation unless it is None. Blocking calls clear it
     * once sendPacket returns; asynchronous calls leave it set until Analysis sees a stop or
     * completion ACK, or a stop command finishes.
     */
    private CommandType mLastCmdType; // 명령 종류
    /**
     * Kept next to mLastCmdType and shown in the InOperation error logs; Analysis zeroes it when a
     * debug session ends.
     */
    private byte mLastCommand; // 명령 코드
    /**
     * In milliseconds. The Watcher checks every 500 ms, so with this value a request that gets no
     * reply is failed between 3500 and about 4000 ms after watchStart.
     */
    private static final int DEFAULT_TIMEOUT = 3500;
    /**
     * Read by the Watcher on each check. With zero or a negative value the watch is cleared once
     * elapsed time exceeds it, but setTimeout is not called, so the caller keeps waiting until a
     * reply arrives.
     */
    private int mTimeout = DEFAULT_TIMEOUT;

    /**
     * Chooses the framing ReceiveThread uses: SSI packets when true, prefixed CR/LF frames when
     * false.
     */
    private boolean mIsBarcodeMode;
    /**
     * Collects SSI fragments together with the command they belong to, until a final fragment or a
     * packet for a different command releases them.
     */
    private PayloadBuffer mPayload;
    /**
     * ASCII by default. HEX changes both how tag and access-result frames are delimited and
     * whether their EPC becomes a hex string or is read as text.
     */
    private TagDataType mDataType;
    /**
     * Consulted only by onAccessResult, to decide whether the first two comma fields after the EPC
     * are RSSI and phase.
     */
    private boolean mIsReportRssi;

    /**
     * 바코드 인식 여부 스트링
     */
    private static final String NOT_DETECT_BARCODE = "BNR";
    /**
     * Remembers which flow-control frame went out last, so sendXon and sendXoff write only on a
     * change; each restores the old value when its write fails, letting the next check retry.
     */
    private boolean mIsXoff;
    /**
     * Turns flow control on. Analysis switches it off again on reset, parameter and stored-tag
     * completion ACKs.
     */
    private boolean mUseControl;

    /**
     * Gates the DEBUG-guarded logging; the SEND and RECV dumps and the other unguarded ATLog calls
     * are written regardless.
     */
    private static final boolean DEBUG = true; // true로 설정시 Dump가 활성화됩니다.

    private static final boolean DEBUG1 = false;
    private static final boolean USE_ASCII = false;

    /**
     * UTF-8 from the constructor; used to decode barcode text in onBarcodeValue, while onTagValue
     * always decodes tag text as UTF-8 whatever this holds.
     */
    private Charset mCharset;
    /**
     * Thresholds on the bytes the stream reports as still pending: above 2048 an xoff frame is
     * sent, below 1024 an xon frame. At 1500 pending bytes neither is sent, so the state flips
     * only after crossing the whole gap.
     */
    private static final int MAX_RECV_BUFFER = 2048;
    private static final int MIN_RECV_BUFFER = 1024;

    /**
     * Mailbox for one blocking request. A sender calls setCommand, writes its frame and calls
     * waitResponse; the receive thread fills it through setResponse, or the Watcher through
     * setTimeout, and either one wakes the sender.
     */
    private class Packet
    {

        private byte mCmd = 0x00;
        private byte mSubCmd = 0x00;
        private byte[] mData = null;
        /**
         * True only while a sender is parked in waitResponse. setResponse uses it to decide
         * whether a reply belongs to a waiting caller and reports that back, so Analysis can treat
         * an unclaimed ACK as an event.
         */
        private boolean mIsWaitResponse = false;

        private boolean mIsTimeout = false;
        /**
         * True from setCommand until waitResponse starts. ReceiveThread reads nothing while it is
         * set, so a fast reply is not parsed before the sender waits and then dropped because
         * mIsWaitResponse is still false.
         */
        private boolean mIsWaitPacket = false;

        public Packet()
        {
        }

        /**
         * 패킷 정보 설정
         *
         * @param cmd
         *            기본명령코드.
         * @param subCmd
         *            명령 코드
         */
        public void setCommand(byte cmd, byte subCmd)
        {
            mCmd = cmd;
            mSubCmd = subCmd;
            // Clearing the data and the timeout flag keeps a previous reply or timeout from being
            // read back as the answer to this request.
            mData = null;
            mIsWaitResponse = false;
            mIsTimeout = false;

            // Pauses reading in ReceiveThread until waitResponse clears it.
            mIsWaitPacket = true;

            if (DEBUG)
                ATLog.i(TAG, "INFO. Packet.setCommand(%02X, %02X)", cmd,
                        subCmd);
        }

        /**
         * 외부명령 코드 전송 시 사용
         */
        public void setCommand(SSICommand cmd)
        {
            mCmd = cmd.getCode();
            mSubCmd = 0;
            mData = null;
            mIsWaitResponse = false;
            mIsTimeout = false;

            mIsWaitPacket = true;

            if (DEBUG)
                ATLog.i(TAG, "INFO. Packet.setCommand(%s)", cmd);
        }

        /**
         * 명령에 대한 응답대기
         */
        public synchronized void waitResponse()
        {
            try
            {
                // Both flags change under the Packet lock, and wait() releases that lock;
                // setResponse needs the same lock, so a reply can only be stored once this thread
                // is actually waiting.
                mIsWaitResponse = true;
                mIsWaitPacket = false;
                if (DEBUG)
                    ATLog.d(TAG, "DEBUG. Packet.waitResponse() - Enter wait(%d)",
                            Thread.currentThread().getId());
                // Returns after setResponse or setTimeout notifies. If the wait ends any other
                // way, mData is still null from setCommand and sendPacket reports InvalidResponse.
                wait();
                if (DEBUG)
                    ATLog.d(TAG, "DEBUG. Packet.waitResponse() - Leave wait(%d)",
                            Thread.currentThread().getId());
            }
            catch (InterruptedException e)
            {
                ATLog.e(
                        TAG,
                        e,
                        "ERROR. Packet.waitResponse() - Failed to wait [0x%02X, 0x%02X] response",
                        mCmd, mSubCmd);
                // On interruption the flags stay as set above, and the caller carries on with
                // mData still null.
                return;
            }

            if (DEBUG)
                ATLog.i(TAG, "INFO. Packet.waitResponse()");
        }

        /**
         * 명령에 대한 응답
         */
        public synchronized boolean setResponse(byte cmd, byte subCmd,
                byte[] data, int offset, int length)
        {
            // The return value tells Analysis whether a waiting sender took the frame; false means
            // nobody waited and nothing was stored.
            boolean res = mIsWaitResponse;

            if (mIsWaitResponse)
            {
                // The watch is cleared before the wake-up so the Watcher cannot flag a timeout for
                // a request that has already been answered.
                watchReset();

                // Only the data section is kept: for an 11-byte frame Analysis passes offset 3 and
                // length 8, giving an 8-byte mData.
                mData = new byte[length];
                System.arraycopy(data, offset, mData, 0, length);
                mIsWaitResponse = false;
                if (DEBUG)
                    ATLog.d(TAG, "DEBUG. Packet.setResponse() - Enter notify(%d)",
                            Thread.currentThread().getId());
                // mPacket is this same Packet, so the nested lock is already held and notify wakes
                // the sender parked in waitResponse.
                synchronized (mPacket)
                {
                    notify();
                }
                if (DEBUG)
                    ATLog.d(TAG, "DEBUG. Packet.setResponse() - Leave notify(%d)",
                            Thread.currentThread().getId());
            }

            if (DEBUG)
                ATLog.i(TAG, "INFO. Packet.setResponse(%02X, %02X, {%s}, %d, %d)",
                        cmd, subCmd, Dump.dump(data, offset, length), offset,
                        length);

            return res;
        }

        /**
         * Variant for SSI replies: records the reply's SSI code in mSubCmd and keeps the payload
         * array as given, which is null when the packet carried no payload.
         */
        public synchronized boolean setResponse(byte cmd, byte[] data)
        {
            boolean res = mIsWaitResponse;

            if (DEBUG)
                ATLog.d(TAG, "DEBUG. setResponse(0x%02X, [%s])", cmd,
                        Dump.dump(data));

            if (mIsWaitResponse)
            {
                watchReset();

                mSubCmd = cmd;

                mData = data;
                mIsWaitResponse = false;
                if (DEBUG)
                    ATLog.d(TAG, "DEBUG. Packet.setResponse() - Enter notify(%d)",
                            Thread.currentThread().getId());
                synchronized (mPacket)
                {
                    notify();
                }
                if (DEBUG)
                    ATLog.d(TAG, "DEBUG. Packet.setResponse() - Leave notify(%d)",
                            Thread.currentThread().getId());
            }

            if (DEBUG)
                ATLog.i(TAG, "INFO. Packet.setResponse(%02X, {%s})", cmd,
                        Dump.dump(data));
            return res;
        }

        /**
         * Called from the Watcher thread. It acts only while a sender waits, and sets mIsTimeout
         * before notifyAll so sendPacket or sendSsiPacket sees the timeout when it wakes.
         */
        public void setTimeout()
        {
            if (mIsWaitResponse)
            {
                synchronized (this)
                {
                    watchReset();
                    mData = null;
                    mIsTimeout = true;
                    mIsWaitResponse = false;
                    notifyAll();
                }
            }
            // SSI requests leave mSubCmd at 0, so their timeouts are not logged here.
            if (mCmd != 0x00 && mSubCmd != 0x00)
            {
                if (DEBUG)
                    ATLog.i(TAG, "INFO. setTimeout(%02X, %02X)", mCmd,
                            mSubCmd);
            }
        }

        /**
         * Null after setCommand, after a timeout, or when an SSI reply had no payload.
         */
        public byte[] getData()
        {
            return mData;
        }

        public boolean isTimeout()
        {
            return mIsTimeout;
        }

        public boolean isWaitPacket()
        {
            return mIsWaitPacket;
        }

    }

    /**
     * 명령 응답 타임아웃 감시
     */
    private class Watcher extends Thread
    {

        /**
         * Polling period of the timeout check in milliseconds; a timeout is noticed up to this
         * long after it has passed.
         */
        private static final long WATCHER_SLEEP_TIME = 500; // sleep time
        /**
         * The loop runs while this is true; cancel sets it false, ending the thread within one
         * sleep period. Nothing joins the thread.
         */
        private volatile boolean mIsCanceled = true;

        public Watcher()
        {

        }

        @Override
        public void run()
        {
            long elapsed;

            while (mIsCanceled)
            {
                try
                {
                    Thread.sleep(WATCHER_SLEEP_TIME);
                }
                catch (InterruptedException e)
                {
                    return;
                }
                try
                {
                    // Nothing is checked while watchingTime is 0, which holds between requests and
                    // after any frame reaches Analysis.
                    if (isWatching())
                    {
                        elapsed = watchElapsed();

                        if (DEBUG)
                            ATLog.d(TAG, "DEBUG. isWatching(%d, %d)", elapsed,
                                    mTimeout);
                        // Example: watchStart at 10000 ms and a check at 13600 ms give 3600 >
                        // 3500, so with the default timeout the request fails on that check.
                        if (elapsed > mTimeout)
                        {
                            // 명령 응답 타임아웃
                            // The watch is reset before the waiting caller is woken, so it
                            // cannot clear the watch of the caller's next request.
                            watchReset();
                            if (mTimeout > 0)
                            {
                                mPacket.setTimeout();
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any exception ends the Watcher for good; from then on no request is timed
                    // out until start creates a new one.
                    break;
                }
            }
        }

        public void cancel()
        {
            mIsCanceled = false;
        }
    }

    /**
     * Reads the device stream, collects the bytes in mQueue so frames split across reads are
     * joined, cuts complete frames by the current mode and dispatches them on this thread.
     */
    private class ReceiveThread extends Thread
    {
        private static final int POS_CMD = 1;
        private static final int POS_SUB_CMD = 2;
        private static final int POS_DATA = 3;
        private static final int POS_RESULT_DATA = 10;

        private InputStream mReader;
        private ByteQueue mQueue;

        public ReceiveThread(InputStream stream)
        {
            mReader = stream;
            mQueue = new ByteQueue( );
        }

        /**
         * Drops everything buffered, partial frames included; used on a mode switch and after a
         * timeout so stale bytes are not matched to the next request.
         */
        public void clear( )
        {
            mQueue.clear( );
        }

        /**
         * Bytes the stream reports as ready, or 0 when asking fails; it drives the flow-control
         * decisions.
         */
        private int getRecvSize( )
        {
            int size = 0;
            try
            {
                size = mReader.available( );
            }
            catch ( IOException e )
            {
                size = 0;
            }
            return size;
        }

        @Override
        public void run( )
        {
            // Each read appends at most this many bytes to the queue.
            byte[] buff = new byte[12288];
            int readBytes = 0;

            byte[] buf = null;
            byte cmd = 0;
            byte subCmd = 0;

            int start = -1;
            int end = -1;
            int count = 0;
            int len = 0;
            int epcLen = 0;
            int bufLen = 0;
            boolean isParsing = false;

            ATLog.i( TAG, "+++ INFO. $ReceiveThread.run()" );

            while ( mReader != null )
            {
                try
                {
                    // Sleeps 10 ms when nothing is pending or when a sender is between setCommand
                    // and waitResponse.
                    if ( ( mReader.available( ) <= 0 )
                            || mPacket.isWaitPacket( ) )
                    {
                        SysUtil.sleep( 10 );
                        continue;
                    }
                    readBytes = mReader.read( buff );
                    // End of stream ends the thread; after that no replies arrive and blocking
                    // requests can end only by timeout.
                    if ( readBytes < 0 )
                    {
                        ATLog.e(
                                TAG,
                                "ERROR. $ReceiveThread.run() - Failed to receive data [%d]",
                                readBytes );
                        break;
                    }
                }
                catch ( IOException e )
                {
                    ATLog.e( TAG, e,
                            "ERROR. $ReceiveThread.run() - Failed to receive data" );
                    break;
                }

                // A zero count also ends the thread.
                if ( readBytes <= 0 )
                {
                    ATLog.d(
                            TAG,
                            "@@@@ DEBUG. $ReceiveThread.run() - Invalid read data length [%d]",
                            readBytes );
                    break;
                }

                // Flow control is decided from what is still pending after this read, and again
                // for each frame below.
                bufLen = getRecvSize( );
                if ( mUseControl )
                {
                    ATLog.d( TAG, "@@@@ DEBUG. Receive size : %d", bufLen );
                    if ( bufLen > MAX_RECV_BUFFER )
                    {
                        sendXoff( );
                    } else if ( bufLen < MIN_RECV_BUFFER )
                    {
                        sendXon( );
                    }
                }

                mQueue.enqueue( buff, 0, readBytes );

                ATLog.d( TAG, "RECV. [%4d] [%s]", readBytes,
                        Dump.dump( buff, readBytes ) );

                // 바코드 모드 처리
                if ( mIsBarcodeMode )
                {
                    // Each SSI packet is its length byte's value plus two checksum bytes: a front
                    // byte of 6 needs 8 queued bytes, and with only 7 the loop waits for the next
                    // read. Parsing also stops when the front byte is not positive.
                    while ( mReader != null )
                    {
                        count = mQueue.getCount( );
                        if ( ( count <= 0 ) || ( ( len = mQueue.peekFront( ) ) <= 0 )
                                || ( ( len + 2 ) > count ) )
                        {
                            break;
                        }

                        // Removes exactly one packet, checksum included, from the front of the
                        // queue.
                        buf = mQueue
                                .dequeue( mQueue.next( mQueue.getFront( )
                                        + len + 2 ) );
                        if ( buf == null )
                        {
                            ATLog.e(
                                    TAG,
                                    "ERROR. $ReceiveThread.run() - Failed to empty queue [Barcode Mode]" );
                            break;
                        }

                        ATLog.d( TAG,
                                "@@@@ DEBUG. $ReceiveThread.run() - [Barcode Mode] [%4d:%s]",
                                buf.length, Dump.dump( buf ) );
                        // The length lets AnalysisSSI find the checksum right after the counted
                        // bytes.
                        AnalysisSSI( buf, len );
                    }

                } else
                {
                    // Cuts one frame per pass, starting at the first PACKET_PREFIX in the queue,
                    // until no complete frame is left.
                    isParsing = true;
                    while ( ( mReader != null ) && isParsing )
                    {
                        // Checked per frame because listener callbacks run on this thread and the
                        // device's backlog can grow while they do.
                        bufLen = getRecvSize( );
                        if ( mUseControl )
                        {
                            ATLog.d( TAG, "@@@@ DEBUG. Receive size : %d",
                                    bufLen );
                            if ( bufLen > MAX_RECV_BUFFER )
                            {
                                sendXoff( );
                            } else if ( bufLen < MIN_RECV_BUFFER )
                            {
                                sendXon( );
                            }
                        }
                        count = mQueue.getCount( );
                        //// 데이터가 있어야 파싱 ////
                        if ( count <= 0 )
                        {
                            isParsing = false;
                            break;
                        }

                        //// FRAME이 완성되어야 분석 ////
                        start = mQueue.findByte( PACKET_PREFIX );
                        // Without a prefix the bytes stay queued until more data arrives.
                        if ( start < 0 )
                        {
                            isParsing = false;
                            break;
                        }

                        // Only HEX mode needs length-aware framing; in ASCII mode every frame, and
                        // in HEX mode every non-event frame, ends at the first CR/LF after the
                        // prefix.
                        if ( mDataType == TagDataType.HEX )
                        {
                            epcLen = 0;
                            cmd = (byte) mQueue.peek( mQueue.next( start + 1 ) );
                            subCmd = (byte) mQueue.peek( mQueue
                                    .next( start + 2 ) );

                            if ( cmd == CMD_EVENT )
                            {
                                if ( ( subCmd == EVENT_TAG_VALUE )
                                        || ( subCmd == EVENT_STORED_TAG_VALUE ) )
                                {
                                    // The low seven bits of the byte after the sub-code give the
                                    // EPC length: a byte 0x8C gives 12, so the suffix search
                                    // starts 15 bytes after the prefix, past any CR/LF inside the
                                    // EPC.
                                    epcLen = mQueue.peek( mQueue
                                            .next( start + 3 ) ) & 0x7F;

                                    // Fewer queued bytes than the header and EPC need means the
                                    // frame is incomplete, so parsing waits for more data.
                                    if ( count < ( 3 + epcLen ) )
                                    {
                                        isParsing = false;
                                        break;
                                    }

                                    end = mQueue.findPattern( PACKET_SUFFIX,
                                            mQueue.next( start + 3 + epcLen ) );
                                    if ( end < 0 )
                                    {
                                        isParsing = false;
                                        break;
                                    }

                                    // The span from prefix to suffix must also cover the header
                                    // and EPC; otherwise the frame is left for a later pass.
                                    len = mQueue.getCount( start, end );
                                    if ( len < ( 3 + epcLen ) )
                                    {
                                        isParsing = false;
                                        break;
                                    }
                                } else if ( subCmd == EVENT_ACCESS_RESULT )
                                {
                                    // For access results the EPC length byte sits 10 bytes after
                                    // the prefix: three header bytes, four result-code characters,
                                    // a comma, the action byte and another comma, which is the
                                    // layout onAccessResult reads.
                                    epcLen = mQueue.peek( mQueue
                                            .next( start + 10 ) ) & 0x7F;
                                    if ( count < ( 10 + epcLen ) )
                                    {
                                        isParsing = false;
                                        break;
                                    }

                                    end = mQueue.findPattern( PACKET_SUFFIX,
                                            mQueue.next( start + 10 + epcLen ) );
                                    if ( end < 0 )
                                    {
                                        isParsing = false;
                                        break;
                                    }

                                    len = mQueue.getCount( start, end );

                                    if ( len < ( 10 + epcLen ) )
                                    {
                                        isParsing = false;
                                        break;
                                    }
                                } else
                                {
                                    // Other events carry no binary EPC, so they end at the first
                                    // CR/LF.
                                    end = mQueue.findPattern( PACKET_SUFFIX,
                                            mQueue.next( start + 1 ) );
                                    if ( end < 0 )
                                    {
                                        isParsing = false;
                                        break;
                                    }

                                    len = mQueue.getCount( start, end );
                                }
                            } else
                            {
                                end = mQueue.findPattern( PACKET_SUFFIX,
                                        mQueue.next( start + 1 ) );
                                if ( end < 0 )
                                {
                                    isParsing = false;
                                    break;
                                }

                                len = mQueue.getCount( start, end );
                            }
                        } else
                        {
                            end = mQueue.findPattern( PACKET_SUFFIX,
                                    mQueue.next( start + 1 ) );
                            if ( end < 0 )
                            {
                                isParsing = false;
                                break;
                            }

                            len = mQueue.getCount( start, end );
                        }

                        buf = mQueue.dequeue( start, mQueue.next( end ) );
                        if ( buf == null )
                        {
                            ATLog.e(
                                    TAG,
                                    "ERROR. $ReceiveThread.run() - Failed to empty queue [RFID Mode]" );
                            isParsing = false;
                            break;
                        }

                        if ( buf.length != len )
                        {
                            isParsing = false;
                            break;
                        }

                        // Removes the CR/LF left at the front of the queue after the frame.
                        mQueue.remove( mQueue.next( end + PACKET_SUFFIX.length ) );
                        ATLog.d(
                                TAG,
                                "@@@@ DEBUG. $ReceiveThread.run() - [RFID Mode] [%4d] [%4d:%s]",
                                mQueue.getCount( ), buf.length, Dump.dump( buf ) );
                        // Callbacks triggered here run on the receive thread, so no new bytes are
                        // read until they return.
                        Analysis( buf );
                    }
                }
            }

            ATLog.i( TAG, "--- INFO. $ReceiveThread.run()" );
        }

        /**
         * Clearing mReader ends the loop at its next check, and the join waits for that; run reads
         * only when bytes are reported available, so it reaches that check again after a 10 ms
         * sleep or one read.
         */
        public void cancel( )
        {
            mReader = null;
            if ( isAlive( ) )
            {
                try
                {
                    join( );
                }
                catch ( InterruptedException e )
                {
                    ATLog.e(
                            TAG,
                            e,
                            "ERROR. $ReceiveThread.cancel() - Failed to join receive thread" );
                }
            }
        }

        /**
         * Dispatches one RFID frame: replies go to the Packet slot, while ACKs without a waiting
         * sender and events go to the listener. Bytes 1 and 2 are the command and sub-code; the
         * rest is the data section.
         */
        private void Analysis( byte[] packet )
        {
            if ( DEBUG )
                ATLog.i( TAG, "+++ INFO. Analysis({%s})", Dump.dump( packet ) );

            final int POS_DATA = 3;
            byte cmd = packet[1];
            byte subCmd = packet[2];
            int length = packet.length - POS_DATA;

            // In Debug state no reply or event dispatch happens: every frame except the
            // CMD_DEBUG_ACK/SUBDEBUG_MSG end marker goes to onDebugMessage as text in the platform
            // default charset, and the watch is left untouched.
            if ( mLastCmdType == CommandType.Debug )
            {
                // 디버그 처리를 위함
                if ( ( cmd == CMD_DEBUG_ACK ) && ( subCmd == SUBDEBUG_MSG ) )
                {
                    mLastCmdType = CommandType.None;
                    mLastCommand = 0;
                    mListener.onCommandComplete( CommandType.valueOf( subCmd ) );
                } else
                {
                    mListener.onDebugMessage( new String( packet, POS_DATA,
                            length ) );
                }

                if ( DEBUG )
                    ATLog.i( TAG, "--- INFO. Analysis({%s})",
                            Dump.dump( packet ) );
                return;
            }

            // Any frame reaching this point, events included, clears the timeout watch, so once an
            // event arrives during a pending request that request is no longer timed.
            watchReset( );
            switch ( cmd )
            {
                case CMD_PARAMETER_VALUE:
                case CMD_SET_RESULT:
                {
                    // Parameter replies that no sender claims are dropped.
                    mPacket.setResponse( cmd, subCmd, packet, POS_DATA, length );
                    break;
                }
                case CMD_COMMAND_ACK:
                    // A blocked sender claims the ACK first; only ACKs nobody waits for, as after
                    // commandAsync, become callbacks below.
                    if ( mPacket.setResponse( cmd, subCmd, packet, POS_DATA,
                            length ) )
                    {
                        break;
                    }
                    if ( cmd == CMD_COMMAND_ACK )
                    {
                        switch ( subCmd )
                        {
                            case SUBCMD_INVENTORY:
                            case SUBCMD_READ_MEMORY:
                            case SUBCMD_WRITE_MEMORY:
                            case SUBCMD_LOCK:
                            case SUBCMD_KILL:
                            case SUBCMD_START_DECODE:
                            case SUBCMD_STOP_OPERATION:
                            {
                                // Of the ACKs in this group only the stop ACK clears the busy
                                // mark; start ACKs for inventory and other operations keep it, so
                                // further commands are refused until a stop.
                                if ( subCmd == SUBCMD_STOP_OPERATION )
                                {
                                    mLastCmdType = CommandType.None;
                                }

                                if ( DEBUG )
                                    ATLog.d(
                                            TAG,
                                            "@@@@ DEBUG. Analysis() - onActionChanged(%02X[%c])",
                                            subCmd, (char) subCmd );

                                // The sub-command byte doubles as the action code.
                                mListener.onActionChanged( ActionState
                                        .valueOf( subCmd ) );
                                break;
                            }

                            case SUBCMD_SOFT_RESET:
                            case SUBCMD_HARD_RESET:
                            case SUBCMD_DEFAULT_PARAMETER:
                            case SUBCMD_SAVE_PARAMETER:
                            case SUBCMD_LOAD_STORED_TAG:
                            case SUBCMD_SAVE_STORED_TAG:
                            case SUBCMD_REMOVE_ALL_STORED_TAG:
                                // Completion of resets, parameter defaults and saves, and
                                // stored-tag commands also switches flow control off; mLastCommand
                                // keeps its value.
                                mUseControl = false;
                                mLastCmdType = CommandType.None;
                                mListener.onCommandComplete( CommandType
                                        .valueOf( subCmd ) );
                                break;

                            default:
                                break;
                        }
                    }
                    break;

                case CMD_ERROR_ACK:
                {
                    mPacket.setResponse( cmd, subCmd, packet, POS_DATA, length );
                    break;
                }

                case CMD_DEBUG_ACK:
                    switch ( subCmd )
                    {
                        case SUBDEBUG_MSG:
                        {
                            // stop for debug mode
                            mLastCmdType = CommandType.None;
                            mListener.onCommandComplete( CommandType
                                    .valueOf( subCmd ) );
                            break;
                        }
                        // These debug replies go to a waiting sender in the same way as parameter
                        // replies.
                        case SUBDEBUG_BLE_VER:
                        case SUBDEBUG_MODE:
                        {
                            mPacket.setResponse( cmd, subCmd, packet, POS_DATA,
                                    length );
                            break;
                        }
                        default:
                            break;
                    }
                    break;

                case CMD_EVENT:
                    switch ( subCmd )
                    {
                        case EVENT_TAG_VALUE:
                        {
                            onTagValue( packet, POS_DATA, length );
                            break;
                        }

                        case EVENT_STORED_TAG_VALUE:
                        {
                            onStoredTagValue( packet, POS_DATA, length );
                            break;
                        }
                        case EVENT_ACCESS_RESULT:
                        {
                            onAccessResult( packet, POS_DATA, length );
                            break;
                        }
                        case EVENT_REMOTE_KEY:

                            if ( mIsBarcodeMode )
                            {
                                onRemoteKey( packet, POS_DATA, length );
                            }

                            break;

                        case EVENT_BARCODE_VALUE:
                        {
                            onBarcodeValue( packet, POS_DATA, length );
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }

            if ( DEBUG )
                ATLog.i( TAG, "--- INFO. Analysis({%s})", Dump.dump( packet ) );
        }

        /**
         * The checksum follows the counted bytes, high byte first: bytes 0xFF and 0xE8 give
         * 0xFFE8.
         */
        private void AnalysisSSI( byte[] packet, int length )
        {
            int crc = ( packet[length] & 0xFF ) << 8;
            crc += packet[length + 1] & 0xFF;

            // A packet with a wrong checksum is dropped without any reply to the device.
            if ( !checkSsiCrc( packet, length, crc ) )
            {
                ATLog.e(
                        TAG,
                        "ERROR. AnalysisSSI({%s}, %d) - Failed to check receive data CRC",
                        Dump.dump( packet, length ), length );
                return;
            }

            byte cmdTemp = packet[POS_SSI_CMD];
            SSICommand cmd = SSICommand.valueOf( cmdTemp );
            byte flag = packet[POS_SSI_FLAG];
            byte[] payload = null;
            int paramOffset = 0;

            // The payload is whatever lies between the four header bytes and the checksum; a
            // packet of exactly four counted bytes has none.
            if ( length > POS_SSI_PAYLOAD )
            {
                payload = new byte[length - POS_SSI_PAYLOAD];
                System.arraycopy( packet, POS_SSI_PAYLOAD, payload, paramOffset,
                        length - POS_SSI_PAYLOAD );
            } else
            {
                payload = null;
            }
            // Command조정 처리 - 이전에 명령처리 되지 않엇을떈
            // 이전명령 처리
            if ( ( mPayload.getCommand( ) != SSICommand.UNKNOWN )
                    && ( mPayload.getCommand( ) != cmd ) )
            {
                // A packet for another command while fragments are buffered first flushes those
                // fragments through parseSsiEvent as if they were complete.
                SSICommand oldCmd = mPayload.getCommand( );
                byte[] oldPayload = mPayload.reset( );
                parseSsiEvent( oldCmd, oldPayload );
            }

            // 최신 명령 정보 설정
            mPayload.setCommand( cmd );
            // 데이터 설정
            mPayload.put( payload );

            // Nothing is handed on until a packet without this bit arrives; its payload then
            // leaves mPayload together with the buffered ones through reset.
            if ( ( flag & 0x02 ) == 0x02 )
            {
                // 조각처리 (명령조각 수신 시 Barcode 명령은 ACK 시켜줘야함)
                postSsiPacket( SSICommand.ACK );
                return;
            } else
            {
                // 단일 패킷으로 설정된 데이터 합치기
                payload = mPayload.reset( );
            }

            parseSsiEvent( cmd, payload );
            if ( DEBUG )
                ATLog.i( TAG, "INFO. AnalysisSSI({%s}, %d)",
                        Dump.dump( packet, length ), length );
        }

        /**
         * Acts on a complete SSI message: events and decode results are acknowledged, parameter
         * and other replies go to the waiting sender, and remote-key payloads are replayed through
         * Analysis.
         */
        private void parseSsiEvent( SSICommand cmd, byte[] payload )
        {
            String data;
            String codeId;
            String barcode;
            BarcodeType type;

            if ( DEBUG )
                ATLog.i( TAG, "INFO. parseSsiEvent(%s, {%s})", cmd,
                        Dump.dump( payload ) );
            switch ( cmd )
            {
                // Only acknowledged; the payload is not passed on.
                case EVENT: // ACK + EVENT_RESULT
                    postSsiPacket( SSICommand.ACK ); // 이벤트 처리 후 ACK 보냄
                    break;

                case PARAM_SEND:
                    // 설정 및 조회에 대한 응답
                    // It is handed on before the ACK, which needs the lock the waiting sendSsiPacket holds.
                    mPacket.setResponse( cmd.getCode( ), payload );
                    // ACK 보냄
                    postSsiPacket( SSICommand.ACK );
                    break;

                case DECODE_DATA:
                    // ACK 보냄
                    postSsiPacket( SSICommand.ACK );
                    // payload[0] is the barcode type byte and the rest is text: type 0x03 followed
                    // by "A1234" gives Code128, code id "A" and barcode "1234", while the text
                    // "BNR" gives NoRead with empty strings.
                    data = new String( payload, 1, payload.length - 1 );
                    if ( data.equals( NOT_DETECT_BARCODE ) )
                    {
                        // 바코드 인식 안됨
                        type = BarcodeType.NoRead;
                        codeId = "";
                        barcode = "";
                    } else
                    {
                        // 바코드 타입 분석
                        type = getBarcodeType( payload[0] );
                        codeId = data.substring( 0, 1 );
                        barcode = data.substring( 1 );
                    }
                    mListener.onDetectBarcode( type, codeId, barcode );
                    break;

                // Analysis reads the payload as if it were a frame, so its second and third bytes
                // become command and sub-code.
                case REMOTE_KEY_ACTION:
                    if ( !mBarcodeKeyAction )
                    {
                        Analysis( payload );
                    }
                    break;

                default:
                    // Any other SSI command is treated as the reply to a waiting sendSsiPacket.
                    mPacket.setResponse( cmd.getCode( ), payload );
                    break;
            }
        }
    }

    /**
     * 생성자
     *
     * mDevInterface : device block
     * mListener : event listener
     */
    public ProtocolRfBlaster(
            final Device deviceInterface,
            final ProtocolRfidEventListener listener )
    {
        // Only fields are set here; no thread runs until start.
        mDevInterface = deviceInterface;
        mListener = listener;
        mPacket = new Packet( );
        mWatcher = null;
        mLastCmdType = CommandType.None;
        mLastCommand = 0x00;
        mIsBarcodeMode = false;
        mPayload = new PayloadBuffer( );
        mDataType = TagDataType.ASCII;
        mIsReportRssi = false;
        mBarcodeKeyAction = false;
        mIsXoff = false;
        mUseControl = false;
        mCharset = Charset.forName( "UTF-8" );
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // About process functions
    //
    ///////////////////////////////////////////////////////////////////////////

    public void start( )
    {
        // Both threads start here, and the receive thread takes the device's reader once, at
        // creation.
        mWatcher = new Watcher( );
        mWatcher.start( );
        mRecvThread = new ReceiveThread( mDevInterface.getReader( ) );
        mRecvThread.start( );

        ATLog.i( TAG, "INFO. start()" );
    }

    public void stop( )
    {
        // The receive thread is stopped and joined first, then the Watcher is signalled without
        // waiting; both fields end up null.
        if ( mRecvThread != null )
        {
            mRecvThread.cancel( );
            mRecvThread = null;
        }
        if ( mWatcher != null )
        {
            mWatcher.cancel( );
            mWatcher = null;
        }

        ATLog.i( TAG, "INFO. stop()" );
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // About property
    //
    ///////////////////////////////////////////////////////////////////////////

    public CommandType getLastCommandType( )
    {
        ATLog.i( TAG, "INFO. getLastCommand() - [%s]", mLastCmdType );
        return mLastCmdType;
    }

    public boolean isBarcodeMode( )
    {
        ATLog.i( TAG, "INFO. isBarcodeMode() - [%s]", mIsBarcodeMode );
        return mIsBarcodeMode;
    }

    /**
     * Queued bytes are dropped before the flag flips, so data cut for one framing is not parsed
     * with the other; this needs start to have run.
     */
    public void setBarcodeMode( boolean enabled )
    {
        // clear( ) - 기존에 수신중이던 값을 초기화시킴
        mRecvThread.clear( );
        mIsBarcodeMode = enabled;
        ATLog.i( TAG, "INFO. setBarcodeMode(%s)", enabled );
    }

    /**
     * The receive thread reads the field on each pass, so the next frame it cuts already uses the
     * new framing.
     */
    public void setTagDataType( TagDataType type )
    {
        mDataType = type;
        ATLog.i( TAG, "INFO. setTagDataType(%s)", type );
    }

    /**
     * Affects access results only; onTagValue parses RSSI and phase whenever they are present.
     */
    public void setRssiMode( boolean mode )
    {
        mIsReportRssi = mode;
        ATLog.i( TAG, "INFO. setRssiMode(%s)", mode );
    }

    /**
     * Decides only whether REMOTE_KEY_ACTION SSI packets reach Analysis.
     */
    public void barcodeKeyActionSetting( boolean enabled )
    {
        mBarcodeKeyAction = enabled;
    }

    /**
     * Analysis may switch this off again after reset, parameter and stored-tag completion ACKs.
     */
    public void setUseControl( boolean enabled )
    {
        mUseControl = enabled;
    }

    /**
     * 문자셋 구함
     *
     * @return 문자셋
     */
    public Charset getCharset( )
    {
        synchronized ( mCharset )
        {
            return mCharset;
        }
    }

    /**
     * 문자셋 설정
     *
     * @param charset
     *            문자셋
     * @return 항상 true
     */
    public boolean setCharset( Charset charset )
    {
        // Always returns true.
        synchronized ( mCharset )
        {
            mCharset = charset;
        }

        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // About input commands
    //
    ///////////////////////////////////////////////////////////////////////////

    public synchronized ResultCode setDebugParameter( final byte param,
            final byte[] data )
    {
        // Marks DebugMode rather than Debug, so the reply is dispatched normally; the mark is
        // cleared whatever sendPacket returns.
        if ( mLastCmdType != CommandType.None )
        {
            ATLog.e(
                    TAG,
                    "ERROR. setDebugParameter(%02X, {%s}) - Failed to in operation, LastCmdType(%02X) LastCmd(%02X)",
                    param, Dump.dump( data ), mLastCmdType.getCode( ),
                    mLastCommand );
            return ResultCode.InOperation;
        }
        mLastCmdType = CommandType.DebugMode;
        mLastCommand = param;

        ResultDataValue value = sendPacket( CMD_DEBUG, param, data );

        mLastCmdType = CommandType.None;
        final ResultCode res = value.getResultCode( );

        ATLog.i( TAG, "INFO. setDebugParameter(%02X, {%s}) - [%s]", param,
                Dump.dump( data ), res );
        return res;
    }

    /**
     * Pattern shared by the blocking entry points: refuse with InOperation when marked busy, mark
     * SetProperty for the exchange, and clear the mark on every outcome, timeout included. The
     * method lock serialises callers of one instance.
     */
    public synchronized ResultCode setParameter( final byte param,
            final byte[] data )
    {
        if ( mLastCmdType != CommandType.None )
        {
            ATLog.e(
                    TAG,
                    "ERROR. setParameter(%02X, {%s}) - Failed to in operation, LastCmdType(%02X) LastCmd(%02X)",
                    param, Dump.dump( data ), mLastCmdType.getCode( ),
                    mLastCommand );
            return ResultCode.InOperation;
        }
        mLastCmdType = CommandType.SetProperty;
        mLastCommand = param;

        ResultDataValue value = sendPacket( CMD_SET_PARAMETER, param, data );

        mLastCmdType = CommandType.None;

        ATLog.i( TAG, "INFO. setParameter(%02X, {%s}) - [%s]", param,
                Dump.dump( data ), value.getResultCode( ) );

        return value.getResultCode( );
    }

    /**
     * Same exchange with a frame that carries no data bytes.
     */
    public synchronized ResultCode setParameter( final byte param )
    {
        if ( mLastCmdType != CommandType.None )
        {
            ATLog.e(
                    TAG,
                    "ERROR. setParameter(%02X) - Failed to in operation, LastCmdType(%02X) LastCmd(%02X)",
                    param, mLastCmdType.getCode( ), mLastCommand );
            return ResultCode.InOperation;
        }
        mLastCmdType = CommandType.SetProperty;
        mLastCommand = param;

        ResultDataValue value = sendPacket( CMD_SET_PARAMETER, param );

        mLastCmdType = CommandType.None;

        ATLog.i( TAG, "INFO. setParameter[%02X] - [%s]", param,
                value.getResultCode( ) );
        return value.getResultCode( );
    }

    /**
     * Returns the whole ResultDataValue, so callers get the data that follows the four result-code
     * characters.
     */
    public synchronized ResultDataValue getParameter( final byte param )
    {
        if ( mLastCmdType != CommandType.None )
        {
            ATLog.e(
                    TAG,
                    "ERROR. getParameter(%02X) - Failed to in operation, LastCmdType(%02X) LastCmd(%02X)",
                    param, mLastCmdType.getCode( ), mLastCommand );
            return new ResultDataValue( ResultCode.InOperation );
        }
        mLastCmdType = CommandType.GetProperty;
        mLastCommand = param;

        ResultDataValue value = sendPacket( CMD_GET_PARAMETER, param );

        mLastCmdType = CommandType.None;

        ATLog.i( TAG, "INFO. getParameter(%02X) - [%s]", param, value );
        return value;
    }

    /**
     * Same query with extra data bytes after the parameter code.
     */
    public synchronized ResultDataValue getParameter( final byte param,
            final byte[] data )
    {
        if ( mLastCmdType != CommandType.None )
        {
            ATLog.e(
                    TAG,
                    "ERROR. getParameter(%02X, {%s}) - Failed to in operation , LastCmdType(%02X) LastCmd(%02X)",
                    param, Dump.dump( data ), mLastCmdType.getCode( ),
                    mLastCommand );
            return new ResultDataValue( ResultCode.InOperation );
        }
        mLastCmdType = CommandType.GetProperty;
        mLastCommand = param;

        ResultDataValue value = sendPacket( CMD_GET_PARAMETER, param, data );

        mLastCmdType = CommandType.None;
        ATLog.i( TAG, "INFO. getParameter(%02X, {%s}) - [%s]", param,
                Dump.dump( data ), value );
        return value;
    }

    /**
     * A stop skips the busy check and leaves the mark alone before sending, but the reset after
     * sendPacket clears whatever asynchronous operation was marked.
     */
    public synchronized ResultCode command( final byte command )
    {
        if ( command != SUBCMD_STOP_OPERATION )
        {
            if ( mLastCmdType != CommandType.None )
            {
                ATLog.e(
                        TAG,
                        "ERROR. command(%02X) - Failed to in operation, LastCmdType(%02X) LastCmd(%02X)",
                        command, mLastCmdType.getCode( ), mLastCommand );
                return ResultCode.InOperation;
            }
            mLastCmdType = CommandType.Operation;
            mLastCommand = command;
        }

        ResultDataValue value = sendPacket( CMD_COMMAND, command );
        mLastCmdType = CommandType.None;

        ATLog.i( TAG, "INFO. command(%02X) - [%s]", command, value );
        return value.getResultCode( );
    }

    /**
     * The LoadStoredTag mark routes tag events that arrive during this blocking exchange to
     * onLoadTag; once it is cleared, later tag events go to onReadedTag.
     */
    public synchronized ResultCode command( final byte command,
            final byte[] data )
    {
        if ( command != SUBCMD_STOP_OPERATION )
        {
            if ( mLastCmdType != CommandType.None )
            {
                ATLog.e(
                        TAG,
                        "ERROR. command(%02X, {%s}) - Failed to in operation, LastCmdType(%02X) LastCmd(%02X)",
                        command, Dump.dump( data ), mLastCmdType.getCode( ),
                        mLastCommand );
                return ResultCode.InOperation;
            }
            if ( command == SUBCMD_LOAD_STORED_TAG )
            {
                mLastCmdType = CommandType.LoadStoredTag;
            } else
            {
                mLastCmdType = CommandType.Operation;
            }
            mLastCommand = command;
        }

        ResultDataValue value = sendPacket( CMD_COMMAND, command, data );
        mLastCmdType = CommandType.None;

        ATLog.i( TAG, "INFO. command(%02X, {%s}) - [%s]", command,
                Dump.dump( data ), value );
        return value.getResultCode( );
    }

    /**
     * Unlike command, a stop here also takes the Operation mark for the exchange before it is
     * cleared.
     */
    public synchronized ResultDataValue commandSync( final byte command )
    {
        if ( ( command != SUBCMD_STOP_OPERATION )
                && ( mLastCmdType != CommandType.None ) )
        {
            ATLog.e(
                    TAG,
                    "ERROR. commandSync(%02X) - Failed to in operation, LastCmdType(%02X) LastCmd(%02X)",
                    command, mLastCmdType.getCode( ), mLastCommand );
            return new ResultDataValue( ResultCode.InOperation );
        }
        mLastCmdType = CommandType.Operation;
        mLastCommand = command;

        ResultDataValue value = sendPacket( CMD_COMMAND, command );
        mLastCmdType = CommandType.None;

        ATLog.i( TAG, "INFO. commandSync(%02X) - [%s]", command, value );
        return value;
    }

    /**
     * Data variant; a stop likewise takes the Operation mark before it is cleared.
     */
    public synchronized ResultDataValue commandSync( final byte command,
            final byte[] data )
    {
        if ( ( command != SUBCMD_STOP_OPERATION )
                && ( mLastCmdType != CommandType.None ) )
        {
            ATLog.e(
                    TAG,
                    "ERROR. commandSync(%02X, {%s}) - Failed to in operation, LastCmdType(%02X) LastCmd(%02X)",
                    command, Dump.dump( data ), mLastCmdType.getCode( ),
                    mLastCommand );
            return new ResultDataValue( ResultCode.InOperation );
        }
        mLastCmdType = CommandType.Operation;
        mLastCommand = command;

        ResultDataValue value = sendPacket( CMD_COMMAND, command, data );
        mLastCmdType = CommandType.None;

        ATLog.i( TAG, "INFO. commandSync(%02X, {%s}) - [%s]", command,
                Dump.dump( data ), value );
        return value;
    }

    /**
     * Writes without waiting, so NoError only means the frame was written. The mark stays set
     * until Analysis sees a stop or completion ACK, or a stop command runs.
     */
    public synchronized ResultCode commandAsync( final byte command )
    {
        if ( command != SUBCMD_STOP_OPERATION )
        {
            if ( mLastCmdType != CommandType.None )
            {
                ATLog.e(
                        TAG,
                        "ERROR. commandAsync(%02X) - Failed to in operation, LastCmdType(%02X) LastCmd(%02X)",
                        command, mLastCmdType.getCode( ), mLastCommand );
                return ResultCode.InOperation;
            }

            if ( command == SUBCMD_LOAD_STORED_TAG )
            {
                mLastCmdType = CommandType.LoadStoredTag;
            } else
            {
                mLastCmdType = CommandType.Operation;
            }

            mLastCommand = command;
        }

        ResultCode res = postPacket( CMD_COMMAND, command );

        ATLog.i( TAG, "INFO. commandAsync(%02X) - [%s]", command, res );
        return res;
    }

    /**
     * Data variant of the asynchronous command, with the same marking rules.
     */
    public synchronized ResultCode commandAsync( final byte command,
            final byte[] data )
    {
        if ( command != SUBCMD_STOP_OPERATION )
        {
            if ( mLastCmdType != CommandType.None )
            {
                ATLog.e(
                        TAG,
                        "ERROR. commandAsync(%02X, {%s}) - Failed to in operation, LastCmdType(%02X) LastCmd(%02X)",
                        command, Dump.dump( data ), mLastCmdType.getCode( ),
                        mLastCommand );
                return ResultCode.InOperation;
            }

            if ( command == SUBCMD_LOAD_STORED_TAG )
            {
                mLastCmdType = CommandType.LoadStoredTag;
            } else
            {
                mLastCmdType = CommandType.Operation;
            }

            mLastCommand = command;
        }

        ResultCode res = postPacket( CMD_COMMAND, command, data );

        ATLog.i( TAG, "INFO. commandAsync(%02X, {%s}) - [%s]", command,
                Dump.dump( data ), res );
        return res;
    }

    /**
     * Enters Debug state, in which Analysis sends every incoming frame to onDebugMessage until the
     * debug end ACK arrives; meanwhile every entry point except a stop command refuses with
     * InOperation.
     */
    public synchronized ResultCode debugAsync( final byte debug )
    {
        if ( mLastCmdType != CommandType.None )
        {
            ATLog.e(
                    TAG,
                    "ERROR. debugAsync(%02X) - Failed to in operation, LastCmdType(%02X) LastCmd(%02X)",
                    debug, mLastCmdType.getCode( ), mLastCommand );
            return ResultCode.InOperation;
        }
        mLastCmdType = CommandType.Debug;
        mLastCommand = debug;

        ResultCode res = postPacket( CMD_DEBUG, debug );

        ATLog.i( TAG, "INFO. debugAsync(%02X) - [%s]", debug, res );
        return res;
    }

    public synchronized ResultCode debugAsync( final byte debug,
            final byte[] data )
    {
        if ( mLastCmdType != CommandType.None )
        {
            ATLog.e(
                    TAG,
                    "ERROR. debugAsync(%02X, {%s}) - Failed to in operation, LastCmdType(%02X) LastCmd(%02X)",
                    debug, Dump.dump( data ), mLastCmdType.getCode( ),
                    mLastCommand );
            return ResultCode.InOperation;
        }

        mLastCmdType = CommandType.Debug;
        mLastCommand = debug;

        ResultCode res = postPacket( CMD_DEBUG, debug, data );

        ATLog.i( TAG, "INFO. debugAsync(%02X, {%s}) - [%s]", debug,
                Dump.dump( data ), res );
        return res;
    }

    /**
     * Marks Operation rather than Debug, so its CMD_DEBUG_ACK reply reaches the waiting sender
     * through normal dispatch.
     */
    public synchronized ResultDataValue debugSync( final byte command )
    {
        if ( mLastCmdType != CommandType.None )
        {
            ATLog.e(
                    TAG,
                    "ERROR. debugSync(%02X) - Failed to in operation, LastCmdType(%02X) LastCmd(%02X)",
                    command, mLastCmdType.getCode( ), mLastCommand );
            return new ResultDataValue( ResultCode.InOperation );
        }
        mLastCmdType = CommandType.Operation;
        mLastCommand = command;

        ResultDataValue value = sendPacket( CMD_DEBUG, command );
        mLastCmdType = CommandType.None;

        ATLog.i( TAG, "INFO. debugSync(%02X) - [%s]", command, value );
        return value;
    }

    public synchronized ResultDataValue debugSync( final byte command,
            final byte[] data )
    {
        if ( mLastCmdType != CommandType.None )
        {
            ATLog.e(
                    TAG,
                    "ERROR. debugSync(%02X, {%s}) - Failed to in operation, LastCmdType(%02X) LastCmd(%02X)",
                    command, Dump.dump( data ), mLastCmdType.getCode( ),
                    mLastCommand );
            return new ResultDataValue( ResultCode.InOperation );
        }

        mLastCmdType = CommandType.Operation;
        mLastCommand = command;

        ResultDataValue value = sendPacket( CMD_DEBUG, command, data );

        mLastCmdType = CommandType.None;

        ATLog.i( TAG, "INFO. debugSync(%02X, {%s}) - [%s]", command,
                Dump.dump( data ), value );
        return value;
    }

    private synchronized ResultCode postPacket( final byte cmd,
            final byte subCmd )
    {
        return postPacket( cmd, subCmd, null );
    }

    /**
     * Builds and writes a frame without touching Packet; any reply arrives as an event or an
     * unclaimed ACK.
     */
    private synchronized ResultCode postPacket( final byte cmd,
            final byte subCmd, final byte[] data )
    {
        final int dataLen = ( data == null ) ? 0 : data.length;
        // Frame size is three header bytes, the data and CR/LF: two data bytes give a seven-byte
        // frame.
        final byte[] buf = new byte[3 + dataLen + PACKET_SUFFIX.length];

        try
        {
            buf[0] = PACKET_PREFIX;
            buf[1] = cmd;
            buf[2] = subCmd;
            if ( ( data != null ) && ( data.length > 0 ) )
            {
                System.arraycopy( data, 0, buf, 3, data.length );
            }
            System.arraycopy( PACKET_SUFFIX, 0, buf, 3 + dataLen,
                    PACKET_SUFFIX.length );
        }
        catch ( Exception e )
        {
            ATLog.e(
                    TAG,
                    e,
                    "ERROR. postPacket(%02X, %02X, {%s}) - Failed to make post packet",
                    cmd, subCmd, Dump.dump( data ) );
            return ResultCode.NonSpecificError;
        }

        try
        {
            ATLog.d( TAG, "SEND. [%4d] [%s]", buf.length, Dump.dump( buf ) );
            mDevInterface.write( buf );
        }
        catch ( Exception e )
        {
            ATLog.e( TAG, e,
                    "ERROR. postPacket(%02X, %02X, {%s}) - Failed to send data",
                    cmd, subCmd, Dump.dump( data ) );
            return ResultCode.NonSpecificError;
        }

        ATLog.i( TAG, "INFO. postPacket(%02X, %02X, {%s})", cmd, subCmd,
                Dump.dump( data ) );
        return ResultCode.NoError;
    }

    private synchronized ResultDataValue sendPacket( final byte cmd,
            final byte subCmd )
    {
        return sendPacket( cmd, subCmd, null );
    }

    /**
     * Blocking exchange: take mMutex, build the frame, arm Packet, write, start the watch and
     * wait, then split the reply into result code and data. mMutex is static, so sends are
     * serialised across every instance, and it is released before each return.
     */
    private synchronized ResultDataValue sendPacket( final byte cmd,
            final byte subCmd, final byte[] data )
    {
        try
        {
            mMutex.acquire( );
        }
        catch ( InterruptedException e )
        {
            ATLog.e(
                    TAG,
                    "ERROR. sendPacket(%02X, %02X, {%s}) - Failed to acquire mutex",
                    cmd, subCmd, Dump.dump( data ) );
        }

        final int dataLen = ( data == null ) ? 0 : data.length;
        final byte[] buf = new byte[3 + dataLen + PACKET_SUFFIX.length];
        try
        {
            buf[0] = PACKET_PREFIX;
            buf[1] = cmd;
            buf[2] = subCmd;
            if ( ( data != null ) && ( data.length > 0 ) )
            {
                System.arraycopy( data, 0, buf, 3, data.length );
            }
            System.arraycopy( PACKET_SUFFIX, 0, buf, 3 + dataLen,
                    PACKET_SUFFIX.length );
        }
        catch ( Exception e )
        {
            ATLog.e(
                    TAG,
                    e,
                    "ERROR. sendPacket(%02X, %02X, {%s}) - Failed to make send packet",
                    cmd, subCmd, Dump.dump( data ) );
            mMutex.release( );
            return new ResultDataValue( ResultCode.NonSpecificError );
        }

        try
        {
            // Arming Packet before the write pauses the receive thread, so the reply cannot be
            // parsed before waitResponse.
            mPacket.setCommand( cmd, subCmd );
            ATLog.d( TAG, "SEND. [%4d] [%s]", buf.length, Dump.dump( buf ) );
            mDevInterface.write( buf );
        }
        catch ( Exception e )
        {
            ATLog.e( TAG, e,
                    "ERROR. sendPacket(%02X, %02X, {%s}) - Failed to send data",
                    cmd, subCmd, Dump.dump( data ) );
            mMutex.release( );
            return new ResultDataValue( ResultCode.NonSpecificError );
        }

        // The watch starts only after the write, so time spent writing does not count against the
        // timeout.
        watchStart( );
        mPacket.waitResponse( );

        if ( mPacket.isTimeout( ) )
        {
            // Late bytes of the timed-out reply are discarded so they are not taken as the next
            // answer.
            mRecvThread.clear( );
            ATLog.e( TAG,
                    "ERROR. sendPacket(%02X, %02X, {%s}) - Failed to response timeout",
                    cmd, subCmd, Dump.dump( data ) );
            mMutex.release( );
            return new ResultDataValue( ResultCode.Timeout );
        }

        final byte[] res = mPacket.getData( );
        final int resLen = ( res == null ) ? 0 : res.length;

        // setCommand cleared the data, so null here means the wait ended without a stored reply.
        if ( res == null )
        {
            ATLog.e(
                    TAG,
                    "ERROR. sendPacket(%02X, %02X, {%s}) - Failed to not response [%4d:%s]",
                    cmd, subCmd, Dump.dump( data ), resLen, Dump.dump( res ) );
            mMutex.release( );
            return new ResultDataValue( ResultCode.InvalidResponse );
        }

        if ( res.length < RESULT_CODE_LEN )
        {
            ATLog.e(
                    TAG,
                    "ERROR. sendPacket(%02X, %02X, {%s}) - Failed to invalid response length [%4d:%s]",
                    cmd, subCmd, Dump.dump( data ), resLen, Dump.dump( res ) );
            mMutex.release( );
            return new ResultDataValue( ResultCode.InvalidResponse );
        }

        // The four characters are read as hex: "000A" becomes 10, which goes to
        // ResultCode.valueOf; non-hex text ends in InvalidResponse below.
        String str = new String( res, 0, RESULT_CODE_LEN );
        ResultCode result = ResultCode.NoError;

        if ( ( cmd == CMD_DEBUG ) && ( subCmd == SUBDEBUG_BLE_VER ) )
        {
            //BLE Version 인식을 위해 ASCII 가 아닌 정보를 바로 전달하도록 처리
            mMutex.release( );
            return new ResultDataValue( result, res );
        }

        try
        {
            int val = Integer.parseInt( str, 16 );
            result = ResultCode.valueOf( val );
        }
        catch ( Exception e )
        {
            ATLog.e(
                    TAG,
                    e,
                    "ERROR. sendPacket(%02X, %02X, {%s}) - Failed to parse result code [%4d:%s]",
                    cmd, subCmd, Dump.dump( data ), resLen, Dump.dump( res ) );
            mMutex.release( );
            return new ResultDataValue( ResultCode.InvalidResponse );
        }

        // Bytes after the code form the data: a nine-byte reply yields five data bytes, a
        // four-byte reply null data.
        final int resDataLen = resLen - RESULT_CODE_LEN;
        byte[] resData = null;

        if ( resDataLen > 0 )
        {
            resData = new byte[resDataLen];
            System.arraycopy( res, RESULT_CODE_LEN, resData, 0, resDataLen );
        }

        final ResultDataValue value = new ResultDataValue( result, resData );

        mMutex.release( );
        ATLog.i( TAG, "INFO. sendPacket(%02X, %02X, {%s}) - [%s]", cmd, subCmd,
                Dump.dump( data ), value );

        return value;
    }

    private String getDetachCRC( final String value )
    {

        if ( value.length( ) < CRC_LENGTH )
        {
            return value;
        } else
        {
            return value.substring( 0, value.length( ) - CRC_LENGTH );
        }

    }

    /**
     * @param cmd
     *            전송 명령
     * @return 결과
     */
    public synchronized boolean postSsiPacket( SSICommand cmd )
    {
        return postSsiPacket( cmd, null );
    }

    /**
     * SSI frame: length byte (data length plus 4, cast to byte), command, MSGSRC_HOST, flag 0,
     * data and checksum; three data bytes give length 7 and a nine-byte packet. A 50 ms pause
     * follows each successful write while the method lock is held.
     */
    public synchronized boolean postSsiPacket( SSICommand cmd, byte[] data )
    {
        byte length;
        byte flag;

        ByteArrayOutputStream buf = new ByteArrayOutputStream( );

        // 바이트 스트림준비
        length = (byte) ( data == null ? MIN_SSI_LENGTH : data.length
                + MIN_SSI_LENGTH );
        flag = 0x00;

        try
        {
            buf.write( length );
            buf.write( cmd.getCode( ) );
            buf.write( MSGSRC_HOST );
            buf.write( flag );

            if ( data != null )
            {
                buf.write( data );
            }

            // The checksum covers every byte written so far, header included.
            buf.write( getSsiCrc( buf.toByteArray( ) ) );
        }
        catch ( IOException e )
        {
            ATLog.e( TAG, e,
                    "ERROR. postSsiPacket(%s, {%s}) - Failed to make post SSI packet", cmd,
                    Dump.dump( data ) );
            return false;
        }

        byte[] sendData = buf.toByteArray( );

        try
        {
            ATLog.d( TAG, "SEND. [%4d] [[%s]", sendData.length,
                    Dump.dump( sendData ) );
            mDevInterface.write( sendData );

        }
        catch ( Exception e )
        {
            ATLog.e( TAG, e, "ERROR. postSsiPacket(%s, {%s}) - Failed to send data", cmd,
                    Dump.dump( data ) );

            return false;
        }

        ATLog.i( TAG, "INFO. postSsiPacket(%s, {%s})", cmd,
                Dump.dump( data ) );

        SysUtil.sleep( 50 );

        return true;

    }

    /**
     * BARCODE 프로토콜형식에 맞춰서 전송
     *
     * @param cmd
     *            the cmd
     * @return 응답 결과
     */

    public synchronized ResultBytesValue sendSsiPacket( SSICommand cmd )
    {
        return sendSsiPacket( cmd, null );
    }

    /**
     * Blocking SSI exchange on the Packet slot, like sendPacket but without mMutex and without
     * result-code parsing. It answers false on a build, write or timeout failure, otherwise true
     * with the raw payload.
     */
    public synchronized ResultBytesValue sendSsiPacket( SSICommand cmd,
            byte[] data )
    {

        byte length;
        byte flag;

        ByteArrayOutputStream buf = new ByteArrayOutputStream( );

        // 바이트 스트림준비
        length = (byte) ( data == null ? MIN_SSI_LENGTH : data.length
                + MIN_SSI_LENGTH );
        flag = 0x00;

        try
        {
            buf.write( length );
            buf.write( cmd.getCode( ) );
            buf.write( MSGSRC_HOST );
            buf.write( flag );

            if ( data != null )
            {
                buf.write( data );
            }

            buf.write( getSsiCrc( buf.toByteArray( ) ) );
        }
        catch ( IOException e )
        {
            ATLog.e( TAG, e, "ERROR. sendSsiPacket(%s, {%s}) - Failed to make post", cmd,
                    Dump.dump( data ) );
            return new ResultBytesValue( false );
        }

        byte[] sendData = buf.toByteArray( );

        try
        {
            mPacket.setCommand( cmd );
            ATLog.d( TAG, "SEND. [%4d] [%s]", sendData.length,
                    Dump.dump( sendData ) );
            mDevInterface.write( sendData );
        }
        catch ( Exception e )
        {
            ATLog.e( TAG, e, "ERROR. sendSsiPacket(%s, {%s}) - Failed to send data", cmd,
                    Dump.dump( data ) );
            return new ResultBytesValue( false );
        }

        watchStart( );
        mPacket.waitResponse( );

        if ( mPacket.isTimeout( ) )
        {
            mRecvThread.clear( );
            ATLog.e( TAG, "ERROR. sendSsiPacket(%s, {%s}) - Failed to response timeout",
                    cmd, Dump.dump( data ) );
            return new ResultBytesValue( false );
        }

        // Success is reported even when the reply carried no payload.
        ResultBytesValue res = new ResultBytesValue( true, mPacket.getData( ) );
        ATLog.i( TAG, "INFO. sendSsiPacket(%s, {%s}) - [%s]", cmd,
                Dump.dump( data ), res );

        SysUtil.sleep( 50 );

        return res;
    }

    /**
     * Writes a single zero byte, then pauses 10 ms before the caller sends anything else.
     */
    public synchronized boolean sendBarcodeWakeup( )
    {
        try
        {
            mDevInterface.write( new byte[1] );
        }
        catch ( Exception e )
        {
            ATLog.e( TAG, e, "ERROR. sendBarcodeWakeup() - Failed to send barcode wakeup" );
            return false;
        }

        // wakeup 전송 후 잠시 대기
        SysUtil.sleep( 10 );
        return true;
    }

    /**
     * Sends the xon frame, PACKET_PREFIX, the letters "xon" and CR/LF, only when flow control is
     * on and xoff was the last state; it runs on the receive thread.
     */
    private void sendXon( )
    {
        byte[] buf;
        if ( mIsXoff && mUseControl )
        {
            mIsXoff = false;
            buf = new byte[] {PACKET_PREFIX, (byte) 'x', (byte) 'o',
                    (byte) 'n', 0x0D, 0x0A};
            try
            {
                ATLog.d( TAG, "SEND. [%4d] [%s]", buf.length, Dump.dump( buf ) );
                mDevInterface.write( buf );
            }
            catch ( Exception e )
            {
                ATLog.e( TAG, e, "ERROR. sendXon() - Failed to send data [%s]",
                        Dump.dump( buf ) );
                mIsXoff = true;
                return;
            }

            ATLog.i( TAG, "INFO. sendXon()" );
        }
    }

    /**
     * Mirror of sendXon with the letters "xoff", sent only when not already in the xoff state.
     */
    private void sendXoff( )
    {
        byte[] buf;
        if ( !mIsXoff && mUseControl )
        {
            mIsXoff = true;
            buf = new byte[] {PACKET_PREFIX, (byte) 'x', (byte) 'o',
                    (byte) 'f', (byte) 'f', 0x0D, 0x0A};
            try
            {
                ATLog.d( TAG, "SEND. [%4d] [%s]", buf.length, Dump.dump( buf ) );
                mDevInterface.write( buf );
            }
            catch ( Exception e )
            {
                ATLog.e( TAG, e, "ERROR. sendXoff() - Failed to send data [%s]",
                        Dump.dump( buf ) );
                mIsXoff = false;
                return;
            }

            ATLog.i( TAG, "INFO. sendXoff()" );
        }
    }

    /**
     * Two's complement of the 16-bit byte sum, high byte first: bytes 04 10 04 00 sum to 0x18, and
     * 0x10000 - 0x18 = 0xFFE8 gives {0xFF, 0xE8}, so the byte sum plus the checksum is 0 modulo
     * 0x10000.
     */
    private byte[] getSsiCrc( byte[] data )
    {
        int checksum = 0;
        for ( byte b : data )
        {
            checksum += b & 0xFF;
        }

        checksum = 0xFFFF - checksum + 1;

        // Convert checksum to an byte number.
        byte[] res = new byte[2];
        res[0] = (byte) ( ( checksum >> 8 ) & 0xFF );
        res[1] = (byte) ( checksum & 0xFF );
        return res;
    }

    /**
     * Recomputes the same value over the first size bytes and compares it with the received 16-bit
     * value.
     */
    private boolean checkSsiCrc( byte[] data, int size, int crc )
    {
        int checksum = 0;
        for ( int i = 0; i < size; i++ )
        {
            checksum += data[i] & 0xFF;
        }

        checksum = 0xFFFF - checksum + 1;

        if ( crc == checksum )
        {
            return true;
        } else
        {
            return false;
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // About callback events
    //  - Callback to caller( ProtocolRfid.java )
    //
    ///////////////////////////////////////////////////////////////////////////

    private void onBarcodeValue( final byte[] packet, int offset, int length )
    {
        // Two text layouts are handled, chosen by Version.isLaster(Version.V7_2_5_2); either way
        // the listener gets a type, a code id and the data, with NoRead and empty strings when
        // nothing was read.
        String value = "";
        String codeId = "";
        BarcodeType type = BarcodeType.NoRead;
        String data = "";

        if ( DEBUG )
            ATLog.i( TAG, "INFO. onBarcodeValue({%s}, %d, %d)",
                    Dump.dump( packet, offset, length ), offset, length );

        // In this layout two hex characters give the type; the code id then has three characters
        // for the postal and 2D types listed, none for the multipacket and FNC3 types, and one
        // otherwise: "03A12345" gives Code128, "A", "12345".
        if ( Version.isLaster( Version.V7_2_5_2 ) )
        {

            try
            {
                synchronized ( mCharset )
                {
                    value = new String( packet, offset, length, mCharset );
                }

                type = getBarcodeType( StringConvert
                        .getByte( value.substring( 0, 2 ), 16 ) );

                switch ( type )
                {
                    case AustralianPost:
                    case BritishPost:
                    case CanadianPost:
                    case DataMatrix:
                    case JapanesePost:
                    case KixPost:
                    case MaxiCode:
                    case PlanetCode:
                    case Postnet:
                    case QRCode:
                    case MicroQR:
                    case HanXin:
                    case USPS4CB:
                    case UPUFICSPostal:
                    {
                        codeId = value.substring( 2, 5 );
                        data = value.substring( 5 );
                        break;
                    }
                    case MultipacketFormat:
                    case ParameterFNC3:
                    {
                        codeId = "";
                        data = value.substring( 2 );
                        break;
                    }
                    default:
                    {
                        codeId = value.substring( 2, 3 );
                        data = value.substring( 3 );
                        break;
                    }
                }

                // A Code39 result whose text is "BNR" is the no-read marker: "01BNR" becomes
                // NoRead with empty strings.
                if ( type == BarcodeType.Code39 )
                {
                    if ( codeId.equals( "B" ) && data.equals( "NR" ) )
                    {
                        // NoRead
                        type = BarcodeType.NoRead;
                        codeId = "";
                        data = "";
                    }
                }

            }
            catch ( Exception e )
            {
                // Any failure, such as text shorter than its layout needs, is reported as NoRead
                // rather than dropped.
                ATLog.e( TAG, e, "ERROR. onBarcodeValue([%s], %d, %d)",
                        Dump.dump( packet, offset, length ), offset, length );
                // NoRead
                type = BarcodeType.NoRead;
                codeId = "";
                data = "";
            }

        } else
        {
            // Older layout "<two hex type chars>,<code id><data>": "03,A12345" gives Code128, "A",
            // "12345"; a second field starting with "P" and at least three long takes a
            // three-character code id, as in "1C,Pxy123" giving QRCode, "Pxy", "123".
            String[] values = null;
            int typeValueInt = -1;
            byte typeValueByte;

            synchronized ( mCharset )
            {
                value = new String( packet, offset, length, mCharset );
            }

            values = value.split( "," );

            // Fewer than two comma fields, or a second field starting with "BNR", means no read.
            if ( values.length < 2 || values[1].startsWith( NOT_DETECT_BARCODE ) )
            {
                //no read barcode
                type = BarcodeType.NoRead;
                codeId = "";
                data = "";
            } else
            {

                if ( values.length < 2 )
                {
                    ATLog.e( TAG, "ERROR. Failed to parsing Barcode receive data [%4d:%s]",
                            length, Dump.dump( packet, offset, length ) );
                }

                // A type field of another length is logged and the type stays NoRead, but the code
                // id and data are still taken.
                if ( values[0].length( ) != 2 )
                {
                    ATLog.e( TAG, "ERROR. Failed to Barcode type receive data [%4d:%s]",
                            length, Dump.dump( packet, offset, length ) );
                } else
                {

                    typeValueInt = Integer.parseInt( values[0], 16 );
                    typeValueByte = (byte) ( typeValueInt & 0xff );
                    type = getBarcodeType( typeValueByte );

                }

                if ( values[1].length( ) <= 0 )
                {
                    ATLog.e( TAG, "ERROR. Failed to Barcode codeId receive data [%4d:%s]",
                            length, Dump.dump( packet, offset, length ) );
                } else
                {

                    if ( values[1].startsWith( "P" ) && values[1].length( ) >= 3 )
                    {
                        codeId = values[1].substring( 0, 3 );
                        data = values[1].substring( 3 );
                    } else
                    {
                        codeId = values[1].substring( 0, 1 );
                        data = values[1].substring( 1 );
                    }

                }
            }

            if ( DEBUG )
                ATLog.d( TAG, "INFO. Barcode Parsing data [%s]  -  [%s]", data,
                        codeId );
        }

        mListener.onDetectBarcode( type, codeId, data );
    }

    /**
     * Tags arriving while LoadStoredTag is marked go to onLoadTag as a bare string; otherwise they
     * go to onReadedTag as inventory results with RSSI and phase, zero when absent.
     */
    private void onTagValue( final byte[] packet, int offset, int length )
    {
        String tag = "";
        int tagLen = 0;

        if ( DEBUG )
        {
            ATLog.i( TAG, "INFO. onTagValue({%s}, %d, %d)",
                    Dump.dump( packet, offset, length ), offset, length );
        }

        if ( mLastCmdType == CommandType.LoadStoredTag )
        {
            if ( mDataType == TagDataType.HEX )
            {
                // The hex string covers the length byte and the EPC after it: a first byte 0x0C
                // gives 13 bytes.
                tagLen = ( packet[offset] & 0x7F ) + 1;
                tag = BitConvert.getHexString( packet, offset, tagLen );
            } else
            {
                // In text form the whole data section is the tag; no comma splitting happens while
                // loading stored tags.
                tag = new String( packet, offset, length, Charset.forName( "UTF-8" ) );
            }

            if ( DEBUG )
                ATLog.i( TAG, "INFO. onTagValue({%s}, %d, %d) - onLoadTag([%s])",
                        Dump.dump( packet, offset, length ), offset, length, tag );
            mListener.onLoadTag( tag );

        } else
        {

            int rssi = 0;
            int phase = 0;
            String[] values = null;
            String param = "";

            if ( mDataType == TagDataType.HEX )
            {
                try
                {

                    tagLen = ( packet[offset] & 0x7F ) + 1;
                    tag = BitConvert.getHexString( packet, offset, tagLen );
                    // After the EPC one separator byte is skipped, and the remaining text is split
                    // at commas into RSSI and phase, each parsed with radix 16.
                    if ( tagLen < length )
                    {
                        param = BitConvert.getString( packet, offset + tagLen
                                + 1, length - ( tagLen + 1 ) );
                        values = param.split( "," );
                        if ( values.length >= 1 )
                        {
                            rssi = StringConvert.getShort( values[0], 16 );
                        }
                        if ( values.length >= 2 )
                        {
                            phase = StringConvert.getShort( values[1], 16 );
                        }
                    }
                }
                catch ( Exception e )
                {
                    ATLog.e( TAG, e, "ERROR. Failed to parsing receive data [%4d:%s]",
                            length, Dump.dump( packet, offset, length ) );
                    // A malformed HEX tag event is dropped with no callback.
                    return;
                }
            } else
            {
                tag = new String( packet, offset, length, Charset.forName( "UTF-8" ) );
                values = tag.split( "," );

                if ( values.length >= 1 )
                {
                    // Before Version.VX_2_2_5 the last four characters of the first field are cut
                    // off: "3000ABCD1234" becomes "3000ABCD"; fields of four characters or fewer
                    // are kept whole.
                    if ( Version.isBefore( Version.VX_2_2_5 ) )
                    {
                        if ( values[0].length( ) > 4 )
                        {
                            tag = values[0].substring( 0, values[0].length( ) - 4 );
                        } else
                        {
                            tag = values[0];
                        }
                    } else
                    {
                        tag = values[0];
                    }
                }
                // 태그 뒤에 RSSI, PHASE 순으로 이어짐
                if ( values.length >= 2 )
                {
                    // In text form the fields are EPC, RSSI and phase; missing ones count as 0.
                    rssi = StringConvert.getShort( values[1], 16 );
                } else
                {
                    rssi = 0;
                }
                if ( values.length >= 3 )
                {
                    phase = StringConvert.getShort( values[2], 16 );
                } else
                {
                    phase = 0;
                }

            }
            // Every tag event outside stored-tag loading is reported with ActionState.Inventory.
            mListener.onReadedTag( ActionState.Inventory, tag, rssi, phase );
        }
    }

    /**
     * The whole data section is reported as one hex string, with no length-byte handling.
     */
    private void onStoredTagValue( final byte[] packet, int offset, int length )
    {
        String tag = BitConvert.getHexString( packet, offset, length );

        ATLog.d( TAG, "DEBUG. EVENT_STORED_TAG_VALUE. onLoadTag([%s])", tag );

        mListener.onLoadTag( tag );
    }

    /**
     * Data layout: four hex result-code characters, comma, action byte, comma, the EPC (length
     * byte plus bytes in HEX mode, text otherwise), then comma fields: RSSI and phase when
     * mIsReportRssi is set, with all later fields joined without separators into the tag data.
     */
    private void onAccessResult( final byte[] packet, int offset, int length )
    {
        ResultCode code = ResultCode.NoError;
        ActionState action = ActionState.Stop;
        String epc = "";
        String tag = "";
        int temp = 0;

        int epcLen = 0;
        int rssi = 0;
        int phase = 0;

        ATLog.d(
                TAG,
                "DEBUG. onAccessResult([%s], %d, %d)",
                Dump.dump( packet ), offset, length );

        try
        {

            // The first four data bytes are the result code as hex text; shorter data leaves
            // NoError.
            if ( length >= 4 )
            {
                temp = BitConvert.getInteger( packet, offset, 4, 16 );
                code = ResultCode.valueOf( temp );
            }

            if ( length >= 7 )
            {
                // The action is read only when commas sit at data positions 4 and 6; otherwise it
                // stays Stop.
                if ( ( packet[offset + 4] == 0x2C )
                        && ( packet[offset + 4 + 2] == 0x2C ) )
                {
                    action = ActionState.valueOf( packet[offset + 4 + 1] );
                }
            }

            if ( mDataType == TagDataType.HEX )
            {
                if ( length >= 8 )
                {
                    // The EPC length byte sits at data position 7; the hex string covers it and
                    // the epcLen bytes after it, provided the data is long enough.
                    epcLen = ( packet[offset + 4 + 3] ) & 0x7F;

                    if ( length >= ( 8 + epcLen ) )
                    {
                        epc = BitConvert.getHexString( packet,
                                ( offset + 4 + 3 ), epcLen + 1 );
                    }
                }
                // The text part starts after the EPC and one separator: with epcLen 12 and length
                // 30 the EPC covers data bytes 7 to 19 and the text bytes 21 to 29.
                if ( length > ( 8 + epcLen ) )
                {
                    String param = BitConvert.getString( packet, offset + 4 + 5
                            + epcLen, length - ( 9 + epcLen ) );
                    String[] values = param.split( "," );

                    int pos = 0;

                    if ( mIsReportRssi )
                    {
                        rssi = ( values.length > pos ) ? StringConvert
                                .getShort( values[pos], 16 ) : 0;
                        pos++;
                        phase = ( values.length > pos ) ? StringConvert
                                .getShort( values[pos], 16 ) : 0;
                        pos++;
                    }

                    // With RSSI reporting, "3A,10,AB,CD" gives RSSI 0x3A, phase 0x10 and tag
                    // "ABCD".
                    for ( int i = pos; i < values.length; i++ )
                    {
                        tag += values[i];
                    }
                }

            } else
            {
                if ( length > 8 )
                {
                    // With the offset of 3 that Analysis passes, this text runs from data position
                    // 7 to the end of the data, and its first field is the EPC.
                    String str = new String( packet, offset + 4 + 3,
                            length - ( offset + 4 ) );
                    String[] values = str.split( "," );

                    int pos = 0;

                    if ( values.length > pos )
                    {
                        epc = values[pos];
                    }
                    pos++;

                    if ( mIsReportRssi )
                    {
                        rssi = ( values.length > pos ) ? StringConvert
                                .getShort( values[pos], 16 ) : 0;
                        pos++;
                        phase = ( values.length > pos ) ? StringConvert
                                .getShort( values[pos], 16 ) : 0;
                        pos++;
                    }

                    for ( int i = pos; i < values.length; i++ )
                    {
                        tag += values[i];
                    }
                }
            }

        }
        catch ( Exception e )
        {
            // A malformed access result is dropped with no callback.
            ATLog.e( TAG, e, "ERROR. Failed to parse EVENT_ACCESS_RESULT [%4d:%s]",
                    length, Dump.dump( packet, offset, length ) );
            return;
        }

        ATLog.d(
                TAG,
                "DEBUG. EVENT_ACCESS_RESULT. onAccessResult(%s, %s, %04X, %04X, [%s], [%s])",
                code, action, rssi, phase, epc, tag );

        mListener.onAccessResult( code, action, epc, tag, rssi, phase );
    }

    /**
     * The data is decimal text with any CR/LF removed, mapped through RemoteKeyState.valueOf;
     * unparsable text is logged and dropped.
     */
    private void onRemoteKey( final byte[] packet, int offset, int length )
    {
        RemoteKeyState state;

        try
        {
            String val = BitConvert.getString( packet, offset, length );
            val = val.replace( "\r\n", "" );
            int intVal = Integer.parseInt( val );
            state = RemoteKeyState.valueOf( intVal );
        }
        catch ( Exception e )
        {
            ATLog.e(
                    TAG,
                    e,
                    "ERROR. Failed to parse remote key [%4d:%s]",
                    length,
                    Dump.dump( packet, offset, length ) );
            return;
        }

        ATLog.d( TAG, "DEBUG. EVENT_REMOTE_KEY. onRemoteKeyChanged(%s)", state );

        mListener.onRemoteKeyChanged( state );
    }

    /**
     * Maps decoder type bytes to BarcodeType, several bytes sharing one type; unlisted bytes give
     * NoRead. Some labels are decimal: 55 is 0x37, and the Composite range covers 81 to 89 and 97
     * to 104.
     */
    private BarcodeType getBarcodeType( byte type )
    {
        switch ( type )
        {
            case 0x01: // 39
            case 0x13:
            {
                return BarcodeType.Code39;
            }

            case 0x02: // Codabar
                return BarcodeType.Codabar;

            case 0x03: // Code 128
                return BarcodeType.Code128;

            case 0x04: // D2 of 5
                return BarcodeType.D2of5;

            case 0x05: // IATA
                return BarcodeType.IATA;

            case 0x06: // I2 of 5
                return BarcodeType.I2of5;

            case 0x07: // Code93
                return BarcodeType.Code93;

            case 0x08:
            case 0x48: // UPC-A
                return BarcodeType.UPCA;

            case 0x09:
            case 0x10:
            case 0x49:
            case 0x50: // UPC-E
                return BarcodeType.UPCE;

            case 0x0A:
            case 0x4A: // EAN 8
                return BarcodeType.EAN8;

            case 0x0B:
            case 0x4B: // EAN 13
                return BarcodeType.EAN13;

            case 0x0C: // Code 11
                return BarcodeType.Code11;

            case 0x0E: // MSI
                return BarcodeType.MSI;

            case 0x0F: // EAN 128
                return BarcodeType.EAN128;

            case 0x11: // PDF 417
                return BarcodeType.PDF417;

            case 0x15: // Trioptic
                return BarcodeType.TriopticCode;

            case 0x16: // Bookland EAN
                return BarcodeType.BooklandEAN;

            case 0x17: // EAN 13 Coupon
                return BarcodeType.EAN13CouponCode;

            case 0x19: // ISBT
                return BarcodeType.ISBT128;

            case 0x1A: // MICRO PDF
            case 0x28:
                return BarcodeType.MicroPDF;

            case 0x1B: // Data Matrix
                return BarcodeType.DataMatrix;

            case 0x1C: // QR CODE
                return BarcodeType.QRCode;

            case 0x1E: // PostNet
                return BarcodeType.Postnet;

            case 0x1F: // Planet Code
                return BarcodeType.PlanetCode;

            case 0x20: // Code 32
                return BarcodeType.Code32;

            case 0x21: // ISBT Concat
                return BarcodeType.ISBT128Concat;

            case 0x22: // japanese Postal
                return BarcodeType.JapanesePost;

            case 0x23: // Australian Postal
                return BarcodeType.AustralianPost;

            case 0x24: // Dutch PostNet
                return BarcodeType.KixPost;

            case 0x25: // MaxiCode
                return BarcodeType.MaxiCode;

            case 0x26: // Canadian PostNet
                return BarcodeType.CanadianPost;

            case 0x27: // United Kingdom PostNet
                return BarcodeType.BritishPost;

            case 0x2C: // MicroQR
                return BarcodeType.MicroQR;

            case 0x2D: // Azteq
                return BarcodeType.AztecCode;

            case 0x2E: // RUNIC
                return BarcodeType.AztecRuneCode;

            case 0x30:
            case 0x31:
            case 0x32:
                return BarcodeType.RSS;

            case 0x33:
                return BarcodeType.ParameterFNC3;

            case 0x34: // USPS4CB
                return BarcodeType.USPS4CB;

            case 55:
                return BarcodeType.ScanletWebcode;

            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 97:
            case 98:
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
                return BarcodeType.Composite;

            case 0x5A: // TLC 39
                return BarcodeType.TLC39;

            case 114:
                return BarcodeType.ChinaPost;

            case 115:
                return BarcodeType.KoreaPost;

                // 안드로이드 컨센서스 코드
            case (byte) 0x88:
                // Java bytes are signed, so codes from 0x80 up need the cast to match the negative
                // value the byte holds.
                return BarcodeType.UPCA;
            case (byte) 0x89:
            case (byte) 0x90:
                return BarcodeType.UPCE;
            case (byte) 0x8A:
                return BarcodeType.EAN8;
            case (byte) 0x8B:
                return BarcodeType.EAN13;
            case (byte) 0x9A: // Macro MicroPDF
                return BarcodeType.MacroMicroPDF;
            case (byte) 0x99: // Multipcket Format
                return BarcodeType.MultipacketFormat;
            case (byte) 0xB7:
                return BarcodeType.HanXin;

            default:
                break;
        }
        return BarcodeType.NoRead;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // About the watching of command timeout
    //
    ///////////////////////////////////////////////////////////////////////////

    public int getTimeout( )
    {
        // Locks on mWatcher, so this needs start to have run.
        synchronized ( mWatcher )
        {
            return mTimeout;
        }
    }

    /**
     * The Watcher reads the new value at its next check, so it also applies to a request already
     * waiting.
     */
    public void setTimeout( final int timeout )
    {
        synchronized ( mWatcher )
        {
            mTimeout = timeout;
        }
    }

    /**
     * 0 means no request is timed; otherwise the SystemClock.elapsedRealtime value taken when the
     * current request started waiting.
     */
    private long watchingTime = 0;

    private void watchStart( )
    {
        synchronized ( mWatcher )
        {
            watchingTime = SystemClock.elapsedRealtime( );
        }
    }

    /**
     * Called when any frame reaches Analysis, from setResponse, and when the Watcher fires.
     */
    private void watchReset( )
    {
        synchronized ( mWatcher )
        {
            watchingTime = 0;
        }
    }

    private boolean isWatching( )
    {
        return watchingTime > 0;
    }

    /**
     * Logs at info level on every Watcher check while a request is timed.
     */
    private long watchElapsed( )
    {
        long res = 0;
        synchronized ( mWatcher )
        {
            res = SystemClock.elapsedRealtime( ) - watchingTime;
            ATLog.i( TAG, "INFO. watchElapsed() - [%d]", res );
        }
        return res;
    }

}
