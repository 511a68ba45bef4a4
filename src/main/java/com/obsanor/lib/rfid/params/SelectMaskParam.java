/*
 * Mutable description of a mask: a target type, an action type, a memory bank, an offset, a mask
 * string and a length. The constructors differ only in which fields the caller supplies; when
 * omitted, target falls back to SL, action to AB and length to 0. No setter validates its argument
 * or rejects null.
 */
package com.obsanor.lib.rfid.params;

import com.obsanor.lib.rfid.type.MaskActionType;
import com.obsanor.lib.rfid.type.MaskTargetType;
import com.obsanor.lib.rfid.type.MemoryBank;

import java.util.Locale;

public class SelectMaskParam {

    private MaskTargetType mTarget;
    private MaskActionType mAction;
    private MemoryBank mBank;
    private int mOffset;
    private String mMask;
    private int mLength;

    /**
     * With no arguments, the bank defaults to EPC, offset and length to 0 and the mask to an empty
     * string.
     */
    public SelectMaskParam() {
        mTarget = MaskTargetType.SL;
        mAction = MaskActionType.AB;
        mBank = MemoryBank.EPC;
        mOffset = 0;
        mMask = "";
        mLength = 0;
    }

    /**
     * Omitting the length leaves it 0, so this equals the four-argument form called with length 0.
     */
    public SelectMaskParam(MemoryBank bank, int offset, String mask) {
        mTarget = MaskTargetType.SL;
        mAction = MaskActionType.AB;
        mBank = bank;
        mOffset = offset;
        mMask = mask;
        mLength = 0;
    }

    public SelectMaskParam(MemoryBank bank, int offset, String mask, int length) {
        mTarget = MaskTargetType.SL;
        mAction = MaskActionType.AB;
        mBank = bank;
        mOffset = offset;
        mMask = mask;
        mLength = length;
    }

    /**
     * Same as the six-argument constructor with length 0.
     */
    public SelectMaskParam(MaskTargetType target, MaskActionType action, MemoryBank bank, int offset, String mask) {
        mTarget = target;
        mAction = action;
        mBank = bank;
        mOffset = offset;
        mMask = mask;
        mLength = 0;
    }

    public SelectMaskParam(MaskTargetType target, MaskActionType action, MemoryBank bank, int offset, String mask, int length) {
        mTarget = target;
        mAction = action;
        mBank = bank;
        mOffset = offset;
        mMask = mask;
        mLength = length;
    }

    public MaskTargetType getTarget() {
        return mTarget;
    }

    public void setTarget(MaskTargetType target) {
        mTarget = target;
    }

    public MaskActionType getAction() {
        return mAction;
    }

    public void setAction(MaskActionType action) {
        mAction = action;
    }

    public MemoryBank getBank() {
        return mBank;
    }

    public void setBank(MemoryBank bank) {
        mBank = bank;
    }

    public int getOffset() {
        return mOffset;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public String getMask() {
        return mMask;
    }

    public void setMask(String mask) {
        mMask = mask;
    }

    public int getLength() {
        return mLength;
    }

    public void setLength(int length) {
        mLength = length;
    }

    /**
     * Prints the six fields in constructor order with the mask in brackets; Locale.US keeps the
     * number formatting independent of the default locale.
     */
    public String toString() {
        return String.format(Locale.US, "{%s, %s, %s, %d, [%s], %d}", mTarget, mAction, mBank, mOffset, mMask, mLength);
    }
}
