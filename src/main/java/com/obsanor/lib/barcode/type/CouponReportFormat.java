/*
 * Maps the coupon report formats (old, new or both) to byte codes 0 to 2, each with a display
 * label.
 */
package com.obsanor.lib.barcode.type;

public enum CouponReportFormat {

    OldCouponSymbols(0, "Old Coupon Symbols"),
    NewCouponSymbols(1, "New Coupon Symbols"),
    BothCouponFormat(2, "Both Coupon Format");

    private byte code;
    private String name;

    private CouponReportFormat(int code, String name) {
        this.code = (byte)code;
        this.name = name;
    }

    public byte getCode() { return code; }
    public String toString() { return name; }


    /**
     * Unknown codes fall back to NewCouponSymbols (code 1); for example, 7 gives NewCouponSymbols.
     */
    public static CouponReportFormat valueOf(byte code) {
        for (CouponReportFormat item : CouponReportFormat.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return NewCouponSymbols;
    }
}
