/*
 * Keeps a growable circular byte buffer. Callers append bytes at the tail, find a pattern or byte,
 * then take the bytes with dequeue or skip them with remove. Positions passed in and returned are
 * raw indexes into the backing array, not offsets from the front. An enqueue that grows a wrapped
 * buffer moves the upper bytes, so positions found before it no longer match.
 */
package com.obsanor.lib.util;

import com.obsanor.lib.diagnostics.ATLog;

public class ByteQueue {
    private static final String TAG = ByteQueue.class.getSimpleName();

    private static final int DEFAULT_QUEUE_SIZE = 8 * 1024;
    private static final boolean DEBUG = true;


    /**
     * Stored bytes run from mFront up to but not including mTail, wrapping past the array end;
     * equal indexes mean empty.
     */
    private byte[] mData = new byte[DEFAULT_QUEUE_SIZE];
    private int mFront;
    private int mTail = 0;


    public ByteQueue() {
        this.mFront = 0;
    }

    public synchronized int getSize() {
        return this.mData.length;
    }

    public synchronized int getFront() {
        return this.mFront;
    }

    public synchronized int getTail() {
        return this.mTail;
    }

    public synchronized int getCount() {
        return getCount(this.mFront, this.mTail);
    }

    /**
     * Distance from start to an exclusive end, going around when end is lower. For example,
     * capacity 8192, start 8000 and end 100 give 292.
     */
    public synchronized int getCount(int start, int end) {
        if (start <= end) {
            return (end - start);
        } else {
            return (this.mData.length + end - start);
        }
    }

    public synchronized int getRemainSize() {
        return (this.mData.length - getCount());
    }

    public int next(int pos) {
        return ((pos % this.mData.length));
    }

    /**
     * True for an index holding a stored byte: [mFront, mTail), or when wrapped [mFront, capacity)
     * plus [0, mTail). An empty queue has no such index.
     */
    public synchronized boolean isRange(int pos) {
        if (this.mFront <= this.mTail) {
            if (this.mFront <= pos && pos < this.mTail) {
                return true;
            } else {
                return false;
            }
        } else {
            if ((pos >= 0 && pos < this.mTail) || (this.mFront <= pos && pos < this.mData.length)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The same test for an exclusive end index, using the span (mFront, mTail].
     */
    public synchronized boolean isLength(int pos) {
        if (this.mFront <= this.mTail) {
            if (this.mFront < pos && pos <= this.mTail) {
                return true;
            } else {
                return false;
            }
        } else {
            if ((pos >= 0 && pos <= this.mTail) || (this.mFront < pos && pos < this.mData.length)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public synchronized void enqueue(byte[] data) {
        enqueue(data, 0, data.length);
    }

    public synchronized void enqueue(byte[] data, int pos, int size) {
        // A completely full buffer would make mTail equal mFront and look empty
        if (getRemainSize() <= size) {
            resize(size);
        }

        // A write that reaches or passes the array end is split. For example, capacity 8192, tail
        // 8000 and 300 bytes put 192 bytes at 8000 and 108 at 0, leaving the tail at 108.
        int len = this.mTail + size;
        if (this.mFront <= this.mTail) {
            if (len < getSize()) {
                System.arraycopy(data, pos, this.mData, this.mTail, size);
            } else {
                int s = this.mData.length - this.mTail;
                System.arraycopy(data, pos, this.mData, this.mTail, s);
                System.arraycopy(data, pos + s, this.mData, 0, size - s);
            }

        } else {
            // When wrapped, the free space is the single gap from mTail to mFront, and the resize
            // above left it larger than size, so one copy fits.
            System.arraycopy(data, pos, this.mData, this.mTail, size);
        }

        this.mTail = ((this.mTail + size) % this.mData.length);

        if (DEBUG) {
            ATLog.i(TAG, "<-- enqueue(%d) - [%d, %d, %d]", size, this.mFront, this.mTail, getCount());
        }

    }

    public synchronized byte[] dequeue(int end) {
        return dequeue(this.mFront, end);
    }

    /**
     * Returns the bytes from start up to the exclusive end, then moves mFront to end, so bytes
     * between the old front and start are dropped too. An invalid start or end returns null and
     * leaves the queue unchanged.
     */
    public synchronized byte[] dequeue(int start, int end) {
        if (!isRange(start)) {
            ATLog.e(TAG, "ERROR. dequeue(%d, %d) - Failed to invalid position [%d, %d, %d]", start, end, this.mFront, this.mTail, getCount());
            return null;
        }

        if (!isLength(end)) {
            ATLog.e(TAG, "ERROR. dequeue(%d, %d) - Failed to invalid length [%d, %d, %d]", start, end, this.mFront, this.mTail, getCount());
            return null;
        }

        int length = getCount(start, end);

        byte[] buffer = new byte[length];

        if (this.mFront <= this.mTail) {
            System.arraycopy(this.mData, start, buffer, 0, length);
        } else {
            // The three wrapped cases are: both ends in the upper segment; start in the upper and
            // end in the lower segment, which takes two copies; or both in the lower segment.
            if (start >= this.mFront && start < this.mData.length && end >= this.mFront && end < this.mData.length) {
                System.arraycopy(this.mData, start, buffer, 0, length);
            } else if (start >= this.mFront && start < this.mData.length && end >= 0 && end <= this.mTail) {
                int size = this.mData.length - start;
                System.arraycopy(this.mData, start, buffer, 0, size);
                System.arraycopy(this.mData, 0, buffer, size, buffer.length - size);
            } else if (start >= 0 && start < this.mTail && end >= 0 && end <= this.mTail) {
                System.arraycopy(this.mData, start, buffer, 0, length);
            } else {
                ATLog.e(TAG, "ERROR. dequeue(%d, %d) - Failed to copy data [%d, %d, %d]", start, end, this.mFront, this.mTail, getCount());
                return null;
            }
        }

        this.mFront = (start + length) % this.mData.length;

        if (DEBUG) {
            ATLog.i(TAG, "--> dequeue(%d, %d) - [%d, %d, %d] - {%d}", start, end, this.mFront, this.mTail, getCount(), buffer.length);
        }

        return buffer;
    }

    public synchronized boolean remove(int pos) {
        if (!isLength(pos)) {
            ATLog.e(TAG, "ERROR. remove(%d) - Failed to invalid length [%d, %d, %d]", pos, this.mFront, this.mTail, getCount());
            return false;
        }

        this.mFront = pos % this.mData.length;

        if (DEBUG) {
            ATLog.i(TAG, "--> remove(%d) - [%d, %d, %d]", pos, this.mFront, this.mTail, getCount());
        }

        return true;
    }

    public synchronized void clear() {
        this.mTail = 0;
        this.mFront = 0;
    }

    public synchronized int findPattern(byte[] buffer) {
        return findPattern(buffer, this.mFront);
    }

    /**
     * Scans from pos for the first pattern byte, then checks the rest modulo capacity, failing if
     * the check reaches mTail. After a miss it retries one index further, wrapping at the array
     * end, and gives -1 once pos leaves the stored span.
     */
    public synchronized int findPattern(byte[] buffer, int pos) {
        int nFind = -1;
        int nCurrPos = -1;
        boolean isFind = false;

        while (isRange(pos)) {
            nFind = indexOf(this.mData, buffer[0], pos);

            if (isRange(nFind)) {
                isFind = true;
                for (int i = 0; i < buffer.length; i++) {
                    nCurrPos = ((nFind + i) % this.mData.length);
                    if (nCurrPos == this.mTail || buffer[i] != this.mData[nCurrPos]) {
                        isFind = false;
                        break;
                    }
                }
                if (isFind) {
                    return nFind;
                }
            }

            pos = next(++pos);
            if (!isRange(pos)) {
                nFind = -1;
                break;
            }
        }

        return nFind;
    }

    public synchronized int peekFront() {
        return peek(this.mFront);
    }

    /**
     * Returns the byte as 0 to 255, or 0 outside the stored span, so a stored zero and an invalid
     * index look alike.
     */
    public synchronized int peek(int pos) {
        if (!isRange(pos)) {
            return 0;
        }
        return (mData[pos] & 0x00ff);
    }

    public synchronized int findByte(byte data) {
        return findByte(data, this.mFront);
    }

    /**
     * A single scan runs from pos only to the physical array end. When the data wraps and pos is
     * in the upper segment, [0, mTail) is not searched, and a hit past the stored span gives -1.
     */
    public synchronized int findByte(byte data, int pos) {
        int findPos = -1;

        if (isRange(pos)) {
            findPos = indexOf(this.mData, data, pos);

            if (isRange(findPos)) {
                return findPos;
            }
        }

        return -1;
    }

    private synchronized int indexOf(byte[] data, byte b, int pos) {
        for (int i = pos; i < data.length; i++) {
            if (data[i] == b) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Grows by the smallest multiple of 8192 above size, so 100 adds 8192 and 8192 adds 16384.
     * Wrapped data keeps [0, mTail) in place and moves the upper segment to the new end, shifting
     * mFront so the free gap stays between mTail and mFront.
     */
    private synchronized void resize(int size) {
        int addSize = (DEFAULT_QUEUE_SIZE * ((size / DEFAULT_QUEUE_SIZE) + 1));

        byte[] temp = null;

        int len = 0;

        temp = new byte[this.mData.length + addSize];

        if (this.mFront <= this.mTail) {
            if ((len = this.mTail - this.mFront) > 0) {
                System.arraycopy(this.mData, this.mFront, temp, this.mFront, len);
            }

        } else {
            System.arraycopy(this.mData, 0, temp, 0, this.mTail);
            System.arraycopy(this.mData, this.mFront, temp, this.mFront + addSize, this.mData.length - this.mFront);
            this.mFront += addSize;

        }

        this.mData = temp;

    }
}
