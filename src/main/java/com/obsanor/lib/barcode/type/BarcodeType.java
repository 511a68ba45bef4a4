/*
 * Lists barcode symbologies, each with a readable label returned by toString; unlike the setting
 * enums in this package, it carries no byte code.
 */
package com.obsanor.lib.barcode.type;

public enum BarcodeType {

    /**
     * Declared first, so its ordinal is 0; reordering constants shifts every later ordinal.
     */
    NoRead("No Read"),
    AustralianPost("Australian Post"),
    AztecCode("Aztec Code"),
    AztecRuneCode("Aztec Rune Code"),
    BooklandEAN("Bookland EAN"),
    BritishPost("British Post"),
    CanadianPost("Canadian Post"),
    ChinaPost("China Post"),
    Codabar("Codabar"),
    CodablockF("Codablock F"),
    Code11("Code 11"),
    Code128("Code 128"),
    Code16K("Code 16K"),
    Code32("Code 32"),
    Code39("Code 39"),
    Code49("Code 49"),
    Code93("Code 93"),
    Composite("EAN-UCC Composite Code"),
    D2of5("Discreate 2 of 5"),
    DataMatrix("Data Matrix"),
    EAN128("UCC/EAN-128"),
    EAN13("EAN-13"),
    EAN13CouponCode("EAN-13 with Extended Coupon Code"),
    EAN8("EAN-8"),
    I2of5("Interleaved 2 of 5"),
    IATA("IATA 2 of 5"),
    ISBT128("ISBT 128"),
    ISBT128Concat("ISBT-128 Concat."),
    JapanesePost("Japanese Post"),
    KixPost("Kix (Netherlands) Post"),
    KoreaPost("Korea Post"),
    MacroMicroPDF("Macro Micro PDF"),
    MaxiCode("MaxiCode"),
    MicroPDF("Micro PDF 417"),
    MSI("MSI"),
    /**
     * Its label is empty, so toString gives an empty string for it.
     */
    MultipacketFormat(""),
    OCR("OCR"),
    ParameterFNC3("Parameter (FNC3)"),
    PDF417("PDF-417"),
    PlanetCode("Planet Code"),
    PlesseyCode("Plessey Code"),
    PosiCode("PosiCode"),
    Postnet("Postnet"),
    QRCode("QR Code"),
    MicroQR("Micro QR"),
    R2of5("Straight 2 of 5"),
    RSS("RSS"),
    ScanletWebcode("Scanlet Webcode"),
    Telepen("Telepen"),
    TLC39("TCIF Linked Code 39"),
    TriopticCode("Trioptic Code 39"),
    UPCA("UPC-A"),
    UPCE("UPC-E"),
    VeriCode("VeriCode"),
    X2of5("Matrix 2 of 5"),
    HanXin("Han Xin (Chinese Sensible Code)"),
    USPS4CB("USPS 4CB/One Code/Intelligent Mail"),
    UPUFICSPostal("UPU FICS Postal");

    private String name;

    private BarcodeType(String name) {
        this.name = name;
    }

    /**
     * Returns the label rather than the constant name; Enum.valueOf(String) and name() still use
     * constant names such as EAN13, not labels such as EAN-13.
     */
    public String toString() {
        return name;
    }


}
