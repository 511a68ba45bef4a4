package com.obsanor.lib.barcode.args;

import com.obsanor.lib.barcode.type.BarcodeType;

/**
 * Carries one decoded barcode with its type, code id and text, all fixed at construction.
 */
public class DecodeEventArgs {
    private final BarcodeType type;
    private final String codeId;
    private final String barcode;

    /**
     * Values are kept as given, nulls included. There are no setters, so an instance never changes
     * after construction.
     */
    public DecodeEventArgs(final BarcodeType type, final String codeId, final String barcode)
    {
        this.type = type;
        this.codeId = codeId;
        this.barcode = barcode;
    }

    public BarcodeType getType() { return this.type; }
    public String getCodeId() { return this.codeId; }
    public String getBarcode() { return this.barcode; }
}
