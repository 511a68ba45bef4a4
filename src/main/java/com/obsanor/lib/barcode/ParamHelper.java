/*
 * Translates between scanner parameter names and the byte codes that identify them, in both
 * directions. The two getBytes overloads walk their input in order and append each known name's
 * code (one, two or three bytes) to a fixed scratch buffer. The ParamValueList overload also
 * appends the value, as one byte or, for codes led by 0xF4, as two big-endian bytes; both
 * overloads then copy out just the bytes written. getParamList reverses that overload: it reads a
 * code, following the lead bytes 0xF0, 0xF1, 0xF2, 0xF4 and 0xF8 into nested switches, reads the
 * value after it and adds the pair to a new list. The methods share no state but repeat one code
 * table, so a code changed in one place must be changed in all three for output to parse back.
 */
package com.obsanor.lib.barcode;

import com.obsanor.lib.barcode.type.ParamName;

/**
 * Has only static members and no mutable fields. Each call allocates its own scratch buffer and
 * result, so one call's output never depends on an earlier call.
 */
public class ParamHelper {
    /**
     * Capacity of the scratch buffer that both getBytes overloads write into before trimming. The
     * encoded output must fit: a write at position 4096 throws ArrayIndexOutOfBoundsException. As
     * a bound, the widest entry is three bytes for a bare name and five bytes for a name with a
     * two-byte value. So 4096 / 3 allows 1365 three-byte names, and 4096 / 5 allows 819 five-byte
     * entries.
     */
    private static final int MAX_BUFFER_SIZE = 4096;

    /**
     * Get parameter bytes from selected param names
     */
    public static byte[] getBytes(ParamName[] paramNames) {
        // Encodes only the identifying codes, with no values, in array order. Each name's case
        // appends its bytes at index and advances it, and the buffer is then trimmed to index. For
        // example, {Code39, AimBrightness, HanXin} yields 00 F1 9C F8 04 8F, six bytes. A null
        // array throws NullPointerException at the loop, and a null element throws it at the
        // switch. Duplicate names are written once per occurrence.
        byte[] tempBuffer = new byte[MAX_BUFFER_SIZE];
        // Serves as the next write position and, when the loop ends, as the count of bytes
        // produced. Each tempBuffer[index++] writes at the current position and then advances it
        // by one.
        int index = 0;

        // Writes each name's code directly after the previous one, with no separator or count. A
        // reader has to work out each code's width from its lead byte.
        for (ParamName paramName : paramNames) {
            // Codes come in three widths: one byte; two bytes led by 0xF0, 0xF1 or 0xF2; and three
            // bytes led by 0xF4 or 0xF8. None of the single-byte codes in this switch equals one
            // of those lead bytes. That is what lets getParamList treat a lead byte as the start
            // of a longer code.
            switch (paramName) {
                case AimBrightness:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0x9C;
                    break;
                // AustraliaPost uses 0xF0 0x23. The same byte 0x23 on its own is UPCEPreamble, so
                // a two-byte code's second byte means something only together with its lead.
                case AustraliaPost:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x23;
                    break;
                case AustraliaPostFormat:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xCE;
                    break;
                case Aztec:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x3E;
                    break;
                case AztecInverse:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x4D;
                    break;
                // BaudRate, like the other cases with a single write, uses one byte. getParamList
                // matches it directly in its outer switch without reading any further code byte.
                case BaudRate:
                    tempBuffer[index++] = (byte) 0x9C;
                    break;
                case BeepAfterGoodDecode:
                    tempBuffer[index++] = 0x38;
                    break;
                case BeeperDuration:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x74;
                    break;
                case BeeperTone:
                    tempBuffer[index++] = (byte) 0x91;
                    break;
                case BeeperVolume:
                    tempBuffer[index++] = (byte) 0x8C;
                    break;
                case BitsPerPixel:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x2F;
                    break;
                case BooklandEAN:
                    tempBuffer[index++] = 0x53;
                    break;
                case BooklandISBNFormat:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x40;
                    break;
                case BootUpEvent:
                    tempBuffer[index++] = (byte) 0xF0;
                    // The plain 2 is the same byte as 0x02. getParamList matches it as the 0x02
                    // case of its 0xF0 branch, not as the single-byte 0x02 code UPCE, because it
                    // consumes the 0xF0 lead first.
                    tempBuffer[index++] = 2;
                    break;
                case BufferCode39:
                    tempBuffer[index++] = 0x71;
                    break;
                case C2of5:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = (byte) 0x98;
                    break;
                case CheckISBTTable:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x42;
                    break;
                case CheckParity:
                    tempBuffer[index++] = (byte) 0x97;
                    break;
                case CLSIEditing:
                    tempBuffer[index++] = 0x36;
                    break;
                case Codabar:
                    tempBuffer[index++] = 0x07;
                    break;
                case CodabarCharDetection:
                    tempBuffer[index++] = (byte) 0xF2;
                    tempBuffer[index++] = 0x57;
                    break;
                case CodabarLength1:
                    tempBuffer[index++] = 0x18;
                    break;
                case CodabarLength2:
                    tempBuffer[index++] = 0x19;
                    break;
                case Code11:
                    tempBuffer[index++] = 0x0A;
                    break;
                case Code11CheckDigitVerification:
                    tempBuffer[index++] = 0x34;
                    break;
                case Code11Length1:
                    tempBuffer[index++] = 0x1C;
                    break;
                case Code11Length2:
                    tempBuffer[index++] = 0x1D;
                    break;
                case Code128:
                    tempBuffer[index++] = 0x08;
                    break;
                case Code128Emul:
                    tempBuffer[index++] = 0x7B;
                    break;
                case Code128Length1:
                    // Codes of 0x80 and above need the (byte) cast, because an int constant such
                    // as 0xD1 (209) is outside the byte range and Java will not narrow it
                    // implicitly.
                    tempBuffer[index++] = (byte) 0xD1;
                    break;
                case Code128Length2:
                    tempBuffer[index++] = (byte) 0xD2;
                    break;
                // Three-byte codes led by 0xF8 0x04 differ only in their last byte. The same six
                // last bytes appear in the 0xF8 0x04 branch of getParamList.
                case Code128ReducedQuietZone:
                    tempBuffer[index++] = (byte) 0xF8;
                    tempBuffer[index++] = 0x04;
                    tempBuffer[index++] = (byte) 0xB8;
                    break;
                case Code32Prefix:
                    tempBuffer[index++] = (byte) 0xE7;
                    break;
                case Code39:
                    // Code39 is the zero byte, so the output can contain 0x00 anywhere and is not
                    // a terminated string. Its length comes only from index.
                    tempBuffer[index++] = 0x00;
                    break;
                case Code39CheckDigitVerification:
                    tempBuffer[index++] = 0x30;
                    break;
                case Code39FullASCIIConversion:
                    tempBuffer[index++] = 0x11;
                    break;
                case Code39Length1:
                    tempBuffer[index++] = 0x12;
                    break;
                case Code39Length2:
                    tempBuffer[index++] = 0x13;
                    break;
                case Code39ReducedQuietZone:
                    // The reduced quiet zone codes for Code128, Code39 and I2of5 share the 0xF8
                    // 0x04 lead and take the consecutive last bytes 0xB8, 0xB9 and 0xBA.
                    tempBuffer[index++] = (byte) 0xF8;
                    tempBuffer[index++] = 0x04;
                    tempBuffer[index++] = (byte) 0xB9;
                    break;
                case Code93:
                    tempBuffer[index++] = 0x09;
                    break;
                case Code93Length1:
                    tempBuffer[index++] = 0x1A;
                    break;
                case Code93Length2:
                    tempBuffer[index++] = 0x1B;
                    break;
                case CompositeBeepMode:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = (byte) 0x8E;
                    break;
                case CompositeCCAB:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x56;
                    break;
                case CompositeCCC:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x55;
                    break;
                case CompositeTLC39:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x73;
                    break;
                case ContinuousBarCodeRead:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0x89;
                    break;
                case ConvertCode39toCode32:
                    tempBuffer[index++] = 0x56;
                    break;
                case ConvertGS1DatabarToUPCEAN:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = (byte) 0x8D;
                    break;
                case ConvertI2of5toEAN13:
                    tempBuffer[index++] = 0x52;
                    break;
                case ConvertUPCE1toA:
                    tempBuffer[index++] = 0x26;
                    break;
                case ConvertUPCEtoA:
                    tempBuffer[index++] = 0x25;
                    break;
                case CouponReport:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xDA;
                    break;
                case BottomPixel:
                    // Codes led by 0xF4 are three bytes here, with nothing after them.
                    // getParamList reads a value after every code, so the output of this overload
                    // is not input for getParamList. Only the ParamValueList overload produces the
                    // layout it reads.
                    tempBuffer[index++] = (byte) 0xF4;
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x3B;
                    break;
                case LeftPixel:
                    // LeftPixel, RightPixel and TopPixel share the 0xF4 0xF0 lead with
                    // BottomPixel. They differ only in the last byte: 0x3C, 0x3D and 0x3E, after
                    // BottomPixel's 0x3B.
                    tempBuffer[index++] = (byte) 0xF4;
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x3C;
                    break;
                case RightPixel:
                    tempBuffer[index++] = (byte) 0xF4;
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x3D;
                    break;
                case TopPixel:
                    tempBuffer[index++] = (byte) 0xF4;
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x3E;
                    break;
                case D2of5:
                    tempBuffer[index++] = 0x05;
                    break;
                case D2of5Length1:
                    tempBuffer[index++] = 0x14;
                    break;
                case D2of5Length2:
                    tempBuffer[index++] = 0x15;
                    break;
                case DataMatrix:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x24;
                    break;
                case DataMatrixInverse:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x4C;
                    break;
                case DecodeAimingPattern:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x32;
                    break;
                case DecodeDataPacketFormat:
                    tempBuffer[index++] = (byte) 0xEE;
                    break;
                case DecodeEvent:
                    // DecodeEvent's second byte is zero, so a two-byte code can end in 0x00. That
                    // zero belongs to the code and is not a Code39 entry.
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x00;
                    break;
                case DecodeLEDBehavior:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xE8;
                    break;
                case DecodeMirrorImages:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x19;
                    break;
                case DecodeSessionTimeout:
                    tempBuffer[index++] = (byte) 0x88;
                    break;
                case DecodeUPCEANSupply:
                    tempBuffer[index++] = 0x10;
                    break;
                case DecodeUPCEANSupplyAIMID:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xA0;
                    break;
                case DecodingAutoexposure:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x29;
                    break;
                case DecodingIllumination:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x2A;
                    break;
                case EAN13:
                    tempBuffer[index++] = 0x03;
                    break;
                case EAN8:
                    tempBuffer[index++] = 0x04;
                    break;
                case EAN8Extend:
                    tempBuffer[index++] = 0x27;
                    break;
                case EscapedChar:
                    tempBuffer[index++] = (byte) 0xE9;
                    break;
                case ExposureTime:
                    // ExposureTime is in the 0xF4 0xF1 group, which also holds JPEGSizeValue,
                    // PDFPrioritizationTimeout and the two UserProgrammableSupply codes.
                    // getParamList finds all five through its nested 0xF4, then 0xF1, switches.
                    tempBuffer[index++] = (byte) 0xF4;
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x37;
                    break;
                case FixedGain:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x38;
                    break;
                case FrameRate:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xA2;
                    break;
                case Fuzzy1DProcessing:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x02;
                    break;
                case GS1128:
                    tempBuffer[index++] = 0x0E;
                    break;
                case GS1128EmulMode:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = (byte) 0xAB;
                    break;
                case GS1Databar:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x52;
                    break;
                case GS1DatabarExpanded:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x54;
                    break;
                case GS1DatabarLimited:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x53;
                    break;
                case GS1DatabarLimitedSecurityLevel:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xD8;
                    break;
                case HostCharacterTimeout:
                    tempBuffer[index++] = (byte) 0xEF;
                    break;
                case HostRTSLineState:
                    tempBuffer[index++] = (byte) 0x9A;
                    break;
                case HostSerialResponseTimeout:
                    tempBuffer[index++] = (byte) 0x9B;
                    break;
                case I2of5:
                    tempBuffer[index++] = 0x06;
                    break;
                case I2of5CheckDigitVerification:
                    tempBuffer[index++] = 0x31;
                    break;
                case I2of5Length1:
                    tempBuffer[index++] = 0x16;
                    break;
                case I2of5Length2:
                    tempBuffer[index++] = 0x17;
                    break;
                case I2of5ReducedQuietZone:
                    tempBuffer[index++] = (byte) 0xF8;
                    tempBuffer[index++] = 0x04;
                    tempBuffer[index++] = (byte) 0xBA;
                    break;
                case ImageBrightness:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = (byte) 0x86;
                    break;
                case ImageCaptureAutoexposure:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x68;
                    break;
                case ImageCaptureIllumination:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x69;
                    break;
                case ImageContrastEnhancement:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0x9A;
                    break;
                case ImageCropping:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x2D;
                    break;
                case ImageEdgeSharpening:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0x98;
                    break;
                case ImageEnhancement:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x34;
                    break;
                case ImageFileFormatSelection:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x30;
                    break;
                case ImageFileMetaData:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xB5;
                    break;
                case ImageResolution:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x2E;
                    break;
                case ImageRotation:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0x99;
                    break;
                case IntercharacterGapSize:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x7D;
                    break;
                case InterpacketDelay:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x4F;
                    break;
                case Inverse1D:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x4A;
                    break;
                case IlluminationBrightness:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0x9D;
                    break;
                case ISBT128:
                    tempBuffer[index++] = 0x54;
                    break;
                case ISBTConcatenation:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x41;
                    break;
                case ISBTConcatenationRedundancy:
                    tempBuffer[index++] = (byte) 0xDF;
                    break;
                case ISSNEAN:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x69;
                    break;
                case IgnoreCode128FNC4:
                    tempBuffer[index++] = (byte) 0xF8;
                    tempBuffer[index++] = 0x04;
                    tempBuffer[index++] = (byte) 0xE6;
                    break;
                case JapanPostal:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x22;
                    break;
                case JPEGImageOptions:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x2B;
                    break;
                case JPEGQualityValue:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x31;
                    break;
                case JPEGSizeValue:
                    // JPEGSizeValue ends in 0x31, as JPEGQualityValue's F0 31 does. Only the
                    // leads, F4 F1 versus F0, tell the two apart.
                    tempBuffer[index++] = (byte) 0xF4;
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x31;
                    break;
                case K3of5:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x45;
                    break;
                case LEDIllumination:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = (byte) 0xAD;
                    break;
                case LockParameterScanning:
                    // LockParameterScanning and UnlockParameterScanning are the only codes led by
                    // 0xF4 0xF2. They differ only in the last byte, 0x22 versus 0x23.
                    tempBuffer[index++] = (byte) 0xF4;
                    tempBuffer[index++] = (byte) 0xF2;
                    tempBuffer[index++] = 0x22;
                    break;
                case LowLightMotionDetection:
                    // Four names use the 0xF2 lead: LowLightMotionDetection, CodabarCharDetection
                    // and the two VisualDecodeIndicator codes. Like the 0xF0 and 0xF1 codes, they
                    // are two bytes.
                    tempBuffer[index++] = (byte) 0xF2;
                    tempBuffer[index++] = 0x2A;
                    break;
                case M2of5:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x6A;
                    break;
                case M2of5CheckDigit:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x6E;
                    break;
                case M2of5Length1:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x6B;
                    break;
                case M2of5Length2:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x6C;
                    break;
                case MacroPDFTransmit:
                    tempBuffer[index++] = (byte) 0xBC;
                    break;
                case Maxicode:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x26;
                    break;
                case MicroPDF417:
                    tempBuffer[index++] = (byte) 0xE3;
                    break;
                case MicroQR:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x3D;
                    break;
                case MirroredImage:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x70;
                    break;
                case MobilePhoneDisplayMode:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xCC;
                    break;
                case MSI:
                    tempBuffer[index++] = 0x0B;
                    break;
                case MSICheckDigit:
                    tempBuffer[index++] = 0x32;
                    break;
                case MSICheckDigitAlgorithm:
                    tempBuffer[index++] = 0x33;
                    break;
                case MSILength1:
                    tempBuffer[index++] = 0x1E;
                    break;
                case MSILength2:
                    tempBuffer[index++] = 0x1F;
                    break;
                case MultipacketOption:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x4E;
                    break;
                case NetherlandsKIXCode:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x46;
                    break;
                case NOTISEditing:
                    tempBuffer[index++] = 0x37;
                    break;
                case ParameterEvent:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x03;
                    break;
                case ParameterScanning:
                    tempBuffer[index++] = (byte) 0xEC;
                    break;
                case Parity:
                    tempBuffer[index++] = (byte) 0x9E;
                    break;
                case PDF417:
                    tempBuffer[index++] = 0x0F;
                    break;
                case PDFPrioritization:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xCF;
                    break;
                case PDFPrioritizationTimeout:
                    tempBuffer[index++] = (byte) 0xF4;
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xD0;
                    break;
                case PicklistMode:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = (byte) 0x92;
                    break;
                case PowerMode:
                    // PowerMode is 0x80, which as a signed Java byte is -128. It is the smallest
                    // single-byte code at or above 0x80.
                    tempBuffer[index++] = (byte) 0x80;
                    break;
                case PresentationModeFieldofView:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x61;
                    break;
                case QRCode:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x25;
                    break;
                case QRInverse:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x4B;
                    break;
                case RedundancyLevel:
                    tempBuffer[index++] = 0x4E;
                    break;
                case ScanDataTransmissionFormat:
                    tempBuffer[index++] = (byte) 0xEB;
                    break;
                case SecurityLevel:
                    tempBuffer[index++] = 0x4D;
                    break;
                case SnapshotAimingPattern:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x2C;
                    break;
                case SnapshotModeTimeout:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x43;
                    break;
                case SoftwareHandshaking:
                    tempBuffer[index++] = (byte) 0x9F;
                    break;
                case SSIPrefix:
                    // SSIPrefix is the single byte 0x69, while ISSNEAN is F1 69. As elsewhere,
                    // only the lead byte keeps a single-byte code and a two-byte code's second
                    // byte apart.
                    tempBuffer[index++] = 0x69;
                    break;
                case SSISuffix1:
                    tempBuffer[index++] = 0x68;
                    break;
                case SSISuffix2:
                    tempBuffer[index++] = 0x6A;
                    break;
                case StopBits:
                    tempBuffer[index++] = (byte) 0x9D;
                    break;
                case SuppressPowerupBeeps:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xD1;
                    break;
                case TargetVideoFrameSize:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x48;
                    break;
                case TimeDelaytoLowPowerMode:
                    tempBuffer[index++] = (byte) 0x92;
                    break;
                case TimeoutBetweenDecodesDifferentSymbols:
                    tempBuffer[index++] = (byte) 0x90;
                    break;
                case TimeoutBetweenDecodesSameSymbol:
                    tempBuffer[index++] = (byte) 0x89;
                    break;
                case TransmitCode11CheckDigit:
                    tempBuffer[index++] = 0x2F;
                    break;
                case TransmitCode39CheckDigit:
                    tempBuffer[index++] = 0x2B;
                    break;
                case TransmitCodeIDCharacter:
                    tempBuffer[index++] = 0x2D;
                    break;
                case TransmitI2of5CheckDigit:
                    tempBuffer[index++] = 0x2C;
                    break;
                case TransmitM2of5CheckDigit:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x6F;
                    break;
                case TransmitMacroPDFControlHeader:
                    tempBuffer[index++] = (byte) 0xB8;
                    break;
                case TransmitMSICheckDigit:
                    tempBuffer[index++] = 0x2E;
                    break;
                case TransmitNoRead:
                    tempBuffer[index++] = 0x5E;
                    break;
                case TransmitUKPostalCheckDigit:
                    tempBuffer[index++] = 0x60;
                    break;
                case TransmitUPCACheckDigit:
                    tempBuffer[index++] = 0x28;
                    break;
                case TransmitUPCE1CheckDigit:
                    tempBuffer[index++] = 0x2A;
                    break;
                case TransmitUPCECheckDigit:
                    tempBuffer[index++] = 0x29;
                    break;
                case TransmitUSPostalCheckDigit:
                    tempBuffer[index++] = 0x5F;
                    break;
                case TriggerModes:
                    tempBuffer[index++] = (byte) 0x8A;
                    break;
                case TriopticCode39:
                    tempBuffer[index++] = 0x0D;
                    break;
                case UCCCouponExtendCode:
                    tempBuffer[index++] = 0x55;
                    break;
                case UKPostal:
                    tempBuffer[index++] = 0x5B;
                    break;
                case UniqueBarCodeReporting:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xD3;
                    break;
                case UnlockParameterScanning:
                    tempBuffer[index++] = (byte) 0xF4;
                    tempBuffer[index++] = (byte) 0xF2;
                    tempBuffer[index++] = 0x23;
                    break;
                case UPCA:
                    tempBuffer[index++] = 0x01;
                    break;
                case UPCAPreamble:
                    tempBuffer[index++] = 0x22;
                    break;
                case UPCCompositeMode:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x58;
                    break;
                case UPCE:
                    tempBuffer[index++] = 0x02;
                    break;
                case UPCE1:
                    tempBuffer[index++] = 0x0C;
                    break;
                case UPCE1Preamble:
                    tempBuffer[index++] = 0x24;
                    break;
                case UPCEANSupplyRedundancy:
                    tempBuffer[index++] = 0x50;
                    break;
                case UPCEPreamble:
                    tempBuffer[index++] = 0x23;
                    break;
                case UPCReducedQuietZone:
                    // UPCReducedQuietZone is the only code led by 0xF8 0x05. The other 0xF8 codes
                    // all continue with 0x04.
                    tempBuffer[index++] = (byte) 0xF8;
                    tempBuffer[index++] = 0x05;
                    tempBuffer[index++] = 0x09;
                    break;
                case UPUFICSPostal:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x63;
                    break;
                case UserParameterPassThrough:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x71;
                    break;
                case UserProgrammableSupply1:
                    tempBuffer[index++] = (byte) 0xF4;
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x43;
                    break;
                case UserProgrammableSupply2:
                    tempBuffer[index++] = (byte) 0xF4;
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x44;
                    break;
                case USPlanet:
                    tempBuffer[index++] = 0x5A;
                    break;
                case USPostnet:
                    tempBuffer[index++] = 0x59;
                    break;
                case USPS4CB:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x50;
                    break;
                case ValidateConcatenatedParameterBarCodes:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xB4;
                    break;
                case VideoViewFinder:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x44;
                    break;
                case VideoViewFinderImageSize:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x49;
                    break;
                case VideoResolution:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0x9B;
                    break;
                case VisualDecodeIndicatorDecodeBlinkDuration:
                    tempBuffer[index++] = (byte) 0xF2;
                    tempBuffer[index++] = 0x5C;
                    break;
                case VisualDecodeIndicatorDecodeBlinks:
                    tempBuffer[index++] = (byte) 0xF2;
                    tempBuffer[index++] = 0x5B;
                    break;
                case HanXin:
                    // HanXin and HanXinInverse also sit under 0xF8 0x04, with last bytes 0x8F and
                    // 0x90.
                    tempBuffer[index++] = (byte) 0xF8;
                    tempBuffer[index++] = 0x04;
                    tempBuffer[index++] = (byte) 0x8F;
                    break;
                case HanXinInverse:
                    tempBuffer[index++] = (byte) 0xF8;
                    tempBuffer[index++] = 0x04;
                    tempBuffer[index++] = (byte) 0x90;
                    break;
                // Enum constants without a case here add no bytes and raise no error. The output
                // simply leaves them out, and the next name is written directly after the previous
                // one.
                default:
                    break;
            }
        }

        // Copies only the index bytes written, so the returned array's length is the exact encoded
        // size. An empty input array yields a zero-length array.
        byte[] parambytes = new byte[index];
        System.arraycopy(tempBuffer, 0, parambytes, 0, index);
        return parambytes;
    }

    /**
     * Encodes each name and its value in list order: the name's code, as in the other overload,
     * followed by one value byte or, when the case sets valueSize to 2, two bytes, high byte
     * first. This is the layout getParamList reads. For example, Code39 with 1 and ExposureTime
     * with 300 give 00 01 F4 F1 37 01 2C, seven bytes. A null list throws NullPointerException at
     * the loop.
     */
    public static byte[] getBytes(ParamValueList paramsValue) {
        byte[] tempBuffer = new byte[MAX_BUFFER_SIZE];
        int index = 0;
        // Width of the value that follows the code of the current entry: 1 by default and 2 where
        // a case sets it.
        int valueSize = 1;
        // Holds the value while its two bytes are split off. Only the two-byte branch reads it.
        int paramvalue = 0;

        for (ParamValue parampair : paramsValue) {
            // Reset for each entry. Otherwise a width of 2 set by one entry would carry into the
            // next and give it an extra value byte, which getParamList would read as the start of
            // the following code.
            valueSize = 1;
            // getName selects the code. A null name throws NullPointerException here.
            switch (parampair.getName()) {
                // The code bytes in this switch repeat those of the other overload and are the
                // ones getParamList matches. A code changed in one of the three places must be
                // changed in the other two, or written entries will no longer parse back to the
                // same name.
                case AimBrightness:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0x9C;
                    break;
                case AustraliaPost:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x23;
                    break;
                case AustraliaPostFormat:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xCE;
                    break;
                case Aztec:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x3E;
                    break;
                case AztecInverse:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x4D;
                    break;
                case BaudRate:
                    // A single-byte code is followed by one value byte, so BaudRate with value 6
                    // becomes 9C 06.
                    tempBuffer[index++] = (byte) 0x9C;
                    break;
                case BeepAfterGoodDecode:
                    tempBuffer[index++] = 0x38;
                    break;
                case BeeperDuration:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x74;
                    break;
                case BeeperTone:
                    tempBuffer[index++] = (byte) 0x91;
                    break;
                case BeeperVolume:
                    tempBuffer[index++] = (byte) 0x8C;
                    break;
                case BitsPerPixel:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x2F;
                    break;
                case BooklandEAN:
                    tempBuffer[index++] = 0x53;
                    break;
                case BooklandISBNFormat:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x40;
                    break;
                case BootUpEvent:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 2;
                    break;
                case BufferCode39:
                    tempBuffer[index++] = 0x71;
                    break;
                case C2of5:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = (byte) 0x98;
                    break;
                case CheckISBTTable:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x42;
                    break;
                case CheckParity:
                    tempBuffer[index++] = (byte) 0x97;
                    break;
                case CLSIEditing:
                    tempBuffer[index++] = 0x36;
                    break;
                case Codabar:
                    tempBuffer[index++] = 0x07;
                    break;
                case CodabarCharDetection:
                    tempBuffer[index++] = (byte) 0xF2;
                    tempBuffer[index++] = 0x57;
                    break;
                case CodabarLength1:
                    tempBuffer[index++] = 0x18;
                    break;
                case CodabarLength2:
                    tempBuffer[index++] = 0x19;
                    break;
                case Code11:
                    tempBuffer[index++] = 0x0A;
                    break;
                case Code11CheckDigitVerification:
                    tempBuffer[index++] = 0x34;
                    break;
                case Code11Length1:
                    tempBuffer[index++] = 0x1C;
                    break;
                case Code11Length2:
                    tempBuffer[index++] = 0x1D;
                    break;
                case Code128:
                    tempBuffer[index++] = 0x08;
                    break;
                case Code128Emul:
                    tempBuffer[index++] = 0x7B;
                    break;
                case Code128Length1:
                    tempBuffer[index++] = (byte) 0xD1;
                    break;
                case Code128Length2:
                    tempBuffer[index++] = (byte) 0xD2;
                    break;
                case Code128ReducedQuietZone:
                    // Three-byte 0xF8 codes still take a one-byte value: Code128ReducedQuietZone
                    // with 1 writes F8 04 B8 01, four bytes.
                    tempBuffer[index++] = (byte) 0xF8;
                    tempBuffer[index++] = 0x04;
                    tempBuffer[index++] = (byte) 0xB8;
                    break;
                case Code32Prefix:
                    tempBuffer[index++] = (byte) 0xE7;
                    break;
                case Code39:
                    tempBuffer[index++] = 0x00;
                    break;
                case Code39CheckDigitVerification:
                    tempBuffer[index++] = 0x30;
                    break;
                case Code39FullASCIIConversion:
                    tempBuffer[index++] = 0x11;
                    break;
                case Code39Length1:
                    tempBuffer[index++] = 0x12;
                    break;
                case Code39Length2:
                    tempBuffer[index++] = 0x13;
                    break;
                case Code39ReducedQuietZone:
                    tempBuffer[index++] = (byte) 0xF8;
                    tempBuffer[index++] = 0x04;
                    tempBuffer[index++] = (byte) 0xB9;
                    break;
                case Code93:
                    tempBuffer[index++] = 0x09;
                    break;
                case Code93Length1:
                    tempBuffer[index++] = 0x1A;
                    break;
                case Code93Length2:
                    tempBuffer[index++] = 0x1B;
                    break;
                case CompositeBeepMode:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = (byte) 0x8E;
                    break;
                case CompositeCCAB:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x56;
                    break;
                case CompositeCCC:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x55;
                    break;
                case CompositeTLC39:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x73;
                    break;
                case ContinuousBarCodeRead:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0x89;
                    break;
                case ConvertCode39toCode32:
                    tempBuffer[index++] = 0x56;
                    break;
                case ConvertGS1DatabarToUPCEAN:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = (byte) 0x8D;
                    break;
                case ConvertI2of5toEAN13:
                    tempBuffer[index++] = 0x52;
                    break;
                case ConvertUPCE1toA:
                    tempBuffer[index++] = 0x26;
                    break;
                case ConvertUPCEtoA:
                    tempBuffer[index++] = 0x25;
                    break;
                case CouponReport:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xDA;
                    break;
                case BottomPixel:
                    tempBuffer[index++] = (byte) 0xF4;
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x3B;
                    // Each case whose code starts with 0xF4 sets the width to 2, matching
                    // getParamList, which sets a width of 2 whenever it meets 0xF4. Eleven cases
                    // do so: the four pixel codes, ExposureTime, JPEGSizeValue,
                    // PDFPrioritizationTimeout, the two UserProgrammableSupply codes and the lock
                    // and unlock codes.
                    valueSize = 2;
                    break;
                case LeftPixel:
                    tempBuffer[index++] = (byte) 0xF4;
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x3C;
                    valueSize = 2;
                    break;
                case RightPixel:
                    tempBuffer[index++] = (byte) 0xF4;
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x3D;
                    valueSize = 2;
                    break;
                case TopPixel:
                    tempBuffer[index++] = (byte) 0xF4;
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x3E;
                    valueSize = 2;
                    break;
                case D2of5:
                    tempBuffer[index++] = 0x05;
                    break;
                case D2of5Length1:
                    tempBuffer[index++] = 0x14;
                    break;
                case D2of5Length2:
                    tempBuffer[index++] = 0x15;
                    break;
                case DataMatrix:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x24;
                    break;
                case DataMatrixInverse:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x4C;
                    break;
                case DecodeAimingPattern:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x32;
                    break;
                case DecodeDataPacketFormat:
                    tempBuffer[index++] = (byte) 0xEE;
                    break;
                case DecodeEvent:
                    // DecodeEvent with value 0 writes F0 00 00. The last zero is the value, which
                    // getParamList takes by position, not by matching.
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x00;
                    break;
                case DecodeLEDBehavior:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xE8;
                    break;
                case DecodeMirrorImages:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x19;
                    break;
                case DecodeSessionTimeout:
                    tempBuffer[index++] = (byte) 0x88;
                    break;
                case DecodeUPCEANSupply:
                    tempBuffer[index++] = 0x10;
                    break;
                case DecodeUPCEANSupplyAIMID:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xA0;
                    break;
                case DecodingAutoexposure:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x29;
                    break;
                case DecodingIllumination:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x2A;
                    break;
                case EAN13:
                    tempBuffer[index++] = 0x03;
                    break;
                case EAN8:
                    tempBuffer[index++] = 0x04;
                    break;
                case EAN8Extend:
                    tempBuffer[index++] = 0x27;
                    break;
                case EscapedChar:
                    tempBuffer[index++] = (byte) 0xE9;
                    break;
                case ExposureTime:
                    tempBuffer[index++] = (byte) 0xF4;
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x37;
                    // ExposureTime's value goes out as two bytes, so a value of 300 becomes 01 2C
                    // after the code F4 F1 37.
                    valueSize = 2;
                    break;
                case FixedGain:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x38;
                    break;
                case FrameRate:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xA2;
                    break;
                case Fuzzy1DProcessing:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x02;
                    break;
                case GS1128:
                    tempBuffer[index++] = 0x0E;
                    break;
                case GS1128EmulMode:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = (byte) 0xAB;
                    break;
                case GS1Databar:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x52;
                    break;
                case GS1DatabarExpanded:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x54;
                    break;
                case GS1DatabarLimited:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x53;
                    break;
                case GS1DatabarLimitedSecurityLevel:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xD8;
                    break;
                case HostCharacterTimeout:
                    tempBuffer[index++] = (byte) 0xEF;
                    break;
                case HostRTSLineState:
                    tempBuffer[index++] = (byte) 0x9A;
                    break;
                case HostSerialResponseTimeout:
                    tempBuffer[index++] = (byte) 0x9B;
                    break;
                case I2of5:
                    tempBuffer[index++] = 0x06;
                    break;
                case I2of5CheckDigitVerification:
                    tempBuffer[index++] = 0x31;
                    break;
                case I2of5Length1:
                    tempBuffer[index++] = 0x16;
                    break;
                case I2of5Length2:
                    tempBuffer[index++] = 0x17;
                    break;
                case I2of5ReducedQuietZone:
                    tempBuffer[index++] = (byte) 0xF8;
                    tempBuffer[index++] = 0x04;
                    tempBuffer[index++] = (byte) 0xBA;
                    break;
                case ImageBrightness:
                    // Two-byte codes take a one-byte value, so ImageBrightness with 180 writes F0
                    // 86 B4.
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = (byte) 0x86;
                    break;
                case ImageCaptureAutoexposure:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x68;
                    break;
                case ImageCaptureIllumination:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x69;
                    break;
                case ImageContrastEnhancement:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0x9A;
                    break;
                case ImageCropping:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x2D;
                    break;
                case ImageEdgeSharpening:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0x98;
                    break;
                case ImageEnhancement:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x34;
                    break;
                case ImageFileFormatSelection:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x30;
                    break;
                case ImageFileMetaData:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xB5;
                    break;
                case ImageResolution:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x2E;
                    break;
                case ImageRotation:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0x99;
                    break;
                case IntercharacterGapSize:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x7D;
                    break;
                case InterpacketDelay:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x4F;
                    break;
                case Inverse1D:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x4A;
                    break;
                case IlluminationBrightness:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0x9D;
                    break;
                case ISBT128:
                    tempBuffer[index++] = 0x54;
                    break;
                case ISBTConcatenation:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x41;
                    break;
                case ISBTConcatenationRedundancy:
                    tempBuffer[index++] = (byte) 0xDF;
                    break;
                case ISSNEAN:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x69;
                    break;
                case IgnoreCode128FNC4:
                    tempBuffer[index++] = (byte) 0xF8;
                    tempBuffer[index++] = 0x04;
                    tempBuffer[index++] = (byte) 0xE6;
                    break;
                case JapanPostal:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x22;
                    break;
                case JPEGImageOptions:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x2B;
                    break;
                case JPEGQualityValue:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x31;
                    break;
                case JPEGSizeValue:
                    tempBuffer[index++] = (byte) 0xF4;
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x31;
                    valueSize = 2;
                    break;
                case K3of5:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x45;
                    break;
                case LEDIllumination:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = (byte) 0xAD;
                    break;
                case LockParameterScanning:
                    tempBuffer[index++] = (byte) 0xF4;
                    tempBuffer[index++] = (byte) 0xF2;
                    tempBuffer[index++] = 0x22;
                    // This width keeps the stream aligned. LockParameterScanning takes five bytes,
                    // F4 F2 22 followed by the high and low value bytes, and getParamList consumes
                    // exactly five bytes for it.
                    valueSize = 2;
                    break;
                case LowLightMotionDetection:
                    tempBuffer[index++] = (byte) 0xF2;
                    tempBuffer[index++] = 0x2A;
                    break;
                case M2of5:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x6A;
                    break;
                case M2of5CheckDigit:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x6E;
                    break;
                case M2of5Length1:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x6B;
                    break;
                case M2of5Length2:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x6C;
                    break;
                case MacroPDFTransmit:
                    tempBuffer[index++] = (byte) 0xBC;
                    break;
                case Maxicode:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x26;
                    break;
                case MicroPDF417:
                    tempBuffer[index++] = (byte) 0xE3;
                    break;
                case MicroQR:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x3D;
                    break;
                case MirroredImage:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x70;
                    break;
                case MobilePhoneDisplayMode:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xCC;
                    break;
                case MSI:
                    tempBuffer[index++] = 0x0B;
                    break;
                case MSICheckDigit:
                    tempBuffer[index++] = 0x32;
                    break;
                case MSICheckDigitAlgorithm:
                    tempBuffer[index++] = 0x33;
                    break;
                case MSILength1:
                    tempBuffer[index++] = 0x1E;
                    break;
                case MSILength2:
                    tempBuffer[index++] = 0x1F;
                    break;
                case MultipacketOption:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x4E;
                    break;
                case NetherlandsKIXCode:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x46;
                    break;
                case NOTISEditing:
                    tempBuffer[index++] = 0x37;
                    break;
                case ParameterEvent:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x03;
                    break;
                case ParameterScanning:
                    tempBuffer[index++] = (byte) 0xEC;
                    break;
                case Parity:
                    tempBuffer[index++] = (byte) 0x9E;
                    break;
                case PDF417:
                    tempBuffer[index++] = 0x0F;
                    break;
                case PDFPrioritization:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xCF;
                    break;
                case PDFPrioritizationTimeout:
                    tempBuffer[index++] = (byte) 0xF4;
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xD0;
                    // With a value of 1000, this entry writes F4 F1 D0 03 E8, since 1000 >>> 8 is
                    // 3 and 1000 & 0xFF is 0xE8 (232).
                    valueSize = 2;
                    break;
                case PicklistMode:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = (byte) 0x92;
                    break;
                case PowerMode:
                    tempBuffer[index++] = (byte) 0x80;
                    break;
                case PresentationModeFieldofView:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x61;
                    break;
                case QRCode:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x25;
                    break;
                case QRInverse:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x4B;
                    break;
                case RedundancyLevel:
                    tempBuffer[index++] = 0x4E;
                    break;
                case ScanDataTransmissionFormat:
                    tempBuffer[index++] = (byte) 0xEB;
                    break;
                case SecurityLevel:
                    tempBuffer[index++] = 0x4D;
                    break;
                case SnapshotAimingPattern:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x2C;
                    break;
                case SnapshotModeTimeout:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x43;
                    break;
                case SoftwareHandshaking:
                    tempBuffer[index++] = (byte) 0x9F;
                    break;
                case SSIPrefix:
                    tempBuffer[index++] = 0x69;
                    break;
                case SSISuffix1:
                    tempBuffer[index++] = 0x68;
                    break;
                case SSISuffix2:
                    tempBuffer[index++] = 0x6A;
                    break;
                case StopBits:
                    tempBuffer[index++] = (byte) 0x9D;
                    break;
                case SuppressPowerupBeeps:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xD1;
                    break;
                case TargetVideoFrameSize:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x48;
                    break;
                case TimeDelaytoLowPowerMode:
                    tempBuffer[index++] = (byte) 0x92;
                    break;
                case TimeoutBetweenDecodesDifferentSymbols:
                    tempBuffer[index++] = (byte) 0x90;
                    break;
                case TimeoutBetweenDecodesSameSymbol:
                    tempBuffer[index++] = (byte) 0x89;
                    break;
                case TransmitCode11CheckDigit:
                    tempBuffer[index++] = 0x2F;
                    break;
                case TransmitCode39CheckDigit:
                    tempBuffer[index++] = 0x2B;
                    break;
                case TransmitCodeIDCharacter:
                    tempBuffer[index++] = 0x2D;
                    break;
                case TransmitI2of5CheckDigit:
                    tempBuffer[index++] = 0x2C;
                    break;
                case TransmitM2of5CheckDigit:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x6F;
                    break;
                case TransmitMacroPDFControlHeader:
                    tempBuffer[index++] = (byte) 0xB8;
                    break;
                case TransmitMSICheckDigit:
                    tempBuffer[index++] = 0x2E;
                    break;
                case TransmitNoRead:
                    tempBuffer[index++] = 0x5E;
                    break;
                case TransmitUKPostalCheckDigit:
                    tempBuffer[index++] = 0x60;
                    break;
                case TransmitUPCACheckDigit:
                    tempBuffer[index++] = 0x28;
                    break;
                case TransmitUPCE1CheckDigit:
                    tempBuffer[index++] = 0x2A;
                    break;
                case TransmitUPCECheckDigit:
                    tempBuffer[index++] = 0x29;
                    break;
                case TransmitUSPostalCheckDigit:
                    tempBuffer[index++] = 0x5F;
                    break;
                case TriggerModes:
                    tempBuffer[index++] = (byte) 0x8A;
                    break;
                case TriopticCode39:
                    tempBuffer[index++] = 0x0D;
                    break;
                case UCCCouponExtendCode:
                    tempBuffer[index++] = 0x55;
                    break;
                case UKPostal:
                    tempBuffer[index++] = 0x5B;
                    break;
                case UniqueBarCodeReporting:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xD3;
                    break;
                case UnlockParameterScanning:
                    tempBuffer[index++] = (byte) 0xF4;
                    tempBuffer[index++] = (byte) 0xF2;
                    tempBuffer[index++] = 0x23;
                    valueSize = 2;
                    break;
                case UPCA:
                    tempBuffer[index++] = 0x01;
                    break;
                case UPCAPreamble:
                    tempBuffer[index++] = 0x22;
                    break;
                case UPCCompositeMode:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x58;
                    break;
                case UPCE:
                    tempBuffer[index++] = 0x02;
                    break;
                case UPCE1:
                    tempBuffer[index++] = 0x0C;
                    break;
                case UPCE1Preamble:
                    tempBuffer[index++] = 0x24;
                    break;
                case UPCEANSupplyRedundancy:
                    tempBuffer[index++] = 0x50;
                    break;
                case UPCEPreamble:
                    tempBuffer[index++] = 0x23;
                    break;
                // The 0xF8 codes keep the default width of 1, so UPCReducedQuietZone with value 1
                // writes the four bytes F8 05 09 01. getParamList likewise reads one value byte
                // after any 0xF8 code.
                case UPCReducedQuietZone:
                    tempBuffer[index++] = (byte) 0xF8;
                    tempBuffer[index++] = 0x05;
                    tempBuffer[index++] = 0x09;
                    break;
                case UPUFICSPostal:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x63;
                    break;
                case UserParameterPassThrough:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x71;
                    break;
                case UserProgrammableSupply1:
                    tempBuffer[index++] = (byte) 0xF4;
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x43;
                    // UserProgrammableSupply1 and UserProgrammableSupply2 share F4 F1 and differ
                    // only in 0x43 versus 0x44. Both take a two-byte value.
                    valueSize = 2;
                    break;
                case UserProgrammableSupply2:
                    tempBuffer[index++] = (byte) 0xF4;
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x44;
                    valueSize = 2;
                    break;
                case USPlanet:
                    tempBuffer[index++] = 0x5A;
                    break;
                case USPostnet:
                    tempBuffer[index++] = 0x59;
                    break;
                case USPS4CB:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = 0x50;
                    break;
                case ValidateConcatenatedParameterBarCodes:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0xB4;
                    break;
                case VideoViewFinder:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x44;
                    break;
                case VideoViewFinderImageSize:
                    tempBuffer[index++] = (byte) 0xF0;
                    tempBuffer[index++] = 0x49;
                    break;
                case VideoResolution:
                    tempBuffer[index++] = (byte) 0xF1;
                    tempBuffer[index++] = (byte) 0x9B;
                    break;
                case VisualDecodeIndicatorDecodeBlinkDuration:
                    tempBuffer[index++] = (byte) 0xF2;
                    tempBuffer[index++] = 0x5C;
                    break;
                case VisualDecodeIndicatorDecodeBlinks:
                    tempBuffer[index++] = (byte) 0xF2;
                    tempBuffer[index++] = 0x5B;
                    break;
                case HanXin:
                    // HanXin with value 0 writes F8 04 8F 00. The trailing zero is the value byte,
                    // read by position, so it is never taken for the Code39 code.
                    tempBuffer[index++] = (byte) 0xF8;
                    tempBuffer[index++] = 0x04;
                    tempBuffer[index++] = (byte) 0x8F;
                    break;
                case HanXinInverse:
                    tempBuffer[index++] = (byte) 0xF8;
                    tempBuffer[index++] = 0x04;
                    tempBuffer[index++] = (byte) 0x90;
                    break;
                // An unknown name leaves the loop body through continue, so no value byte is
                // written either and the entry adds nothing. A value byte written without its code
                // would shift every later entry for getParamList.
                default:
                    continue;
            }

            // The cast keeps only the low 8 bits of a one-byte value: 1 becomes 01, 300 becomes
            // 0x2C (44) and -1 becomes 0xFF.
            if(valueSize == 1) {
                tempBuffer[index++] = (byte) parampair.getValue();
            }
            else if(valueSize == 2) {
                // The value is written high byte first. The shift binds tighter than the mask, so
                // 300 gives (300 >>> 8) & 0xFF = 1 and then 300 & 0xFF = 0x2C, the bytes 01 2C.
                // Only the low 16 bits are kept: 70000 is written as 11 70, which reads back as
                // 4464, and -1 as FF FF, which reads back as 65535.
                paramvalue = parampair.getValue();
                tempBuffer[index++] = (byte) (paramvalue >>> 8 & 0xff);
                tempBuffer[index++] = (byte) (paramvalue & 0xff);
            }
        }

        // Trimmed to index as in the other overload, so an empty list gives a zero-length array.
        byte[] parambytes = new byte[index];
        System.arraycopy(tempBuffer, 0, parambytes, 0, index);
        return parambytes;
    }

    /**
     * Decodes the layout that the ParamValueList overload of getBytes writes: a code of one to
     * three bytes, then a one-byte value, or a two-byte big-endian value for codes led by 0xF4.
     * Entries come out in input order. Unknown codes are stepped over by a width taken from their
     * lead byte. Reading a code's next byte or a value past the end throws
     * ArrayIndexOutOfBoundsException, while a skip that jumps past the end just ends the loop. A
     * null array throws NullPointerException.
     */
    public static ParamValueList getParamList(byte[] paramBytes)
    {
        // Receives one entry per recognized code. An empty byte array returns it with nothing
        // added.
        ParamValueList paramlist = new ParamValueList();

        // Only a starting value. Each path that reaches add assigns a name first, and each unknown
        // code leaves through continue, so this AimBrightness never reaches the list.
        ParamName paramName = ParamName.AimBrightness;
        // Value width of the entry being read: 1 unless the lead byte is 0xF4.
        int valueSize = 1;
        // Also overwritten before every add: the one-byte branch assigns it, and the two-byte
        // branch zeroes it first.
        int paramValue = 0;

        // The loop's own increment does only part of the stepping. Each branch moves index over
        // the lead and code bytes it reads, and the value read moves it to the last value byte.
        // The loop increment then lands on the next entry's first byte.
        for(int index = 0; index < paramBytes.length; index++) {
            // Reset because the 0xF4 branch sets 2. Without the reset, a following one-byte entry
            // would have its value read as two bytes and the stream would lose alignment.
            valueSize = 1;
            // Java bytes are signed, so codes of 0x80 and above appear as (byte) casts. The switch
            // compares against their negative values; 0x80, for instance, is -128.
            switch(paramBytes[index]) {
                // The first cases are single-byte codes from 0x80 to 0xEF. Each only names the
                // entry and then falls to the value read after the switch.
                case ((byte)0x80):
                    paramName = ParamName.PowerMode;
                    break;
                case ((byte)0x88):
                    paramName = ParamName.DecodeSessionTimeout;
                    break;
                case ((byte)0x89):
                    paramName = ParamName.TimeoutBetweenDecodesSameSymbol;
                    break;
                case ((byte)0x8A):
                    paramName = ParamName.TriggerModes;
                    break;
                case ((byte)0x8C):
                    paramName = ParamName.BeeperVolume;
                    break;
                case ((byte)0x90):
                    paramName = ParamName.TimeoutBetweenDecodesDifferentSymbols;
                    break;
                case ((byte)0x91):
                    paramName = ParamName.BeeperTone;
                    break;
                case ((byte)0x92):
                    paramName = ParamName.TimeDelaytoLowPowerMode;
                    break;
                case ((byte)0x97):
                    paramName = ParamName.CheckParity;
                    break;
                case ((byte)0x9A):
                    paramName = ParamName.HostRTSLineState;
                    break;
                case ((byte)0x9B):
                    paramName = ParamName.HostSerialResponseTimeout;
                    break;
                case ((byte)0x9C):
                    paramName = ParamName.BaudRate;
                    break;
                case ((byte)0x9D):
                    paramName = ParamName.StopBits;
                    break;
                case ((byte)0x9E):
                    paramName = ParamName.Parity;
                    break;
                case ((byte)0x9F):
                    paramName = ParamName.SoftwareHandshaking;
                    break;
                case ((byte)0xB8):
                    paramName = ParamName.TransmitMacroPDFControlHeader;
                    break;
                case ((byte)0xBC):
                    paramName = ParamName.MacroPDFTransmit;
                    break;
                case ((byte)0xD1):
                    paramName = ParamName.Code128Length1;
                    break;
                case ((byte)0xD2):
                    paramName = ParamName.Code128Length2;
                    break;
                case ((byte)0xDF):
                    paramName = ParamName.ISBTConcatenationRedundancy;
                    break;
                case ((byte)0xE3):
                    paramName = ParamName.MicroPDF417;
                    break;
                case ((byte)0xE7):
                    paramName = ParamName.Code32Prefix;
                    break;
                case ((byte)0xE9):
                    paramName = ParamName.EscapedChar;
                    break;
                case ((byte)0xEB):
                    paramName = ParamName.ScanDataTransmissionFormat;
                    break;
                case ((byte)0xEC):
                    paramName = ParamName.ParameterScanning;
                    break;
                case ((byte)0xEE):
                    paramName = ParamName.DecodeDataPacketFormat;
                    break;
                case ((byte)0xEF):
                    paramName = ParamName.HostCharacterTimeout;
                    break;
                // A 0xF0 lead means a two-byte code, so index moves to the second byte, which
                // picks the name. If 0xF0 is the last byte of the array, this read throws
                // ArrayIndexOutOfBoundsException.
                case ((byte)0xF0):
                    index++;
                    switch(paramBytes[index]) {
                        case ((byte)0x86):
                            paramName = ParamName.ImageBrightness;
                            break;
                        case ((byte)0x8D):
                            paramName = ParamName.ConvertGS1DatabarToUPCEAN;
                            break;
                        case ((byte)0x8E):
                            paramName = ParamName.CompositeBeepMode;
                            break;
                        case ((byte)0x92):
                            paramName = ParamName.PicklistMode;
                            break;
                        case ((byte)0x98):
                            paramName = ParamName.C2of5;
                            break;
                        case ((byte)0xAB):
                            paramName = ParamName.GS1128EmulMode;
                            break;
                        case ((byte)0xAD):
                            paramName = ParamName.LEDIllumination;
                            break;
                        // Second bytes below 0x80 need no cast. Their values overlap single-byte
                        // codes: 0x22 here is JapanPostal, while a lone 0x22 is UPCAPreamble.
                        // Reading the 0xF0 lead first is what tells them apart.
                        case 0x00:
                            paramName = ParamName.DecodeEvent;
                            break;
                        case 0x02:
                            paramName = ParamName.BootUpEvent;
                            break;
                        case 0x03:
                            paramName = ParamName.ParameterEvent;
                            break;
                        case 0x22:
                            paramName = ParamName.JapanPostal;
                            break;
                        case 0x23:
                            paramName = ParamName.AustraliaPost;
                            break;
                        case 0x24:
                            paramName = ParamName.DataMatrix;
                            break;
                        case 0x25:
                            paramName = ParamName.QRCode;
                            break;
                        case 0x26:
                            paramName = ParamName.Maxicode;
                            break;
                        case 0x29:
                            paramName = ParamName.DecodingAutoexposure;
                            break;
                        case 0x2A:
                            paramName = ParamName.DecodingIllumination;
                            break;
                        case 0x2B:
                            paramName = ParamName.JPEGImageOptions;
                            break;
                        case 0x2C:
                            paramName = ParamName.SnapshotAimingPattern;
                            break;
                        case 0x2D:
                            paramName = ParamName.ImageCropping;
                            break;
                        case 0x2E:
                            paramName = ParamName.ImageResolution;
                            break;
                        case 0x2F:
                            paramName = ParamName.BitsPerPixel;
                            break;
                        case 0x30:
                            paramName = ParamName.ImageFileFormatSelection;
                            break;
                        case 0x31:
                            paramName = ParamName.JPEGQualityValue;
                            break;
                        case 0x32:
                            paramName = ParamName.DecodeAimingPattern;
                            break;
                        case 0x43:
                            paramName = ParamName.SnapshotModeTimeout;
                            break;
                        case 0x44:
                            paramName = ParamName.VideoViewFinder;
                            break;
                        case 0x46:
                            paramName = ParamName.NetherlandsKIXCode;
                            break;
                        case 0x48:
                            paramName = ParamName.TargetVideoFrameSize;
                            break;
                        case 0x49:
                            paramName = ParamName.VideoViewFinderImageSize;
                            break;
                        case 0x4E:
                            paramName = ParamName.MultipacketOption;
                            break;
                        case 0x4F:
                            paramName = ParamName.InterpacketDelay;
                            break;
                        case 0x52:
                            paramName = ParamName.GS1Databar;
                            break;
                        case 0x53:
                            paramName = ParamName.GS1DatabarLimited;
                            break;
                        case 0x54:
                            paramName = ParamName.GS1DatabarExpanded;
                            break;
                        case 0x55:
                            paramName = ParamName.CompositeCCC;
                            break;
                        case 0x56:
                            paramName = ParamName.CompositeCCAB;
                            break;
                        case 0x58:
                            paramName = ParamName.UPCCompositeMode;
                            break;
                        case 0x68:
                            paramName = ParamName.ImageCaptureAutoexposure;
                            break;
                        case 0x69:
                            paramName = ParamName.ImageCaptureIllumination;
                            break;
                        case 0x73:
                            paramName = ParamName.CompositeTLC39;
                            break;
                        case 0x7D:
                            paramName = ParamName.IntercharacterGapSize;
                            break;
                        // An unknown second byte skips the entry as a lead, a code byte and one
                        // value byte. index moves from the code byte to the value byte here, and
                        // the loop's increment passes it, three bytes in all.
                        default:
                            index++;
                            continue;
                    }
                    // Leaves the outer switch so that a recognized 0xF0 code reaches the value
                    // read below. The inner default's continue never gets here.
                    break;
                // Codes led by 0xF1 are two bytes and, as with 0xF0, are followed by a one-byte
                // value.
                case ((byte)0xF1):
                    index++;
                    switch(paramBytes[index]) {
                        case ((byte)0x89):
                            paramName = ParamName.ContinuousBarCodeRead;
                            break;
                        case ((byte)0x98):
                            paramName = ParamName.ImageEdgeSharpening;
                            break;
                        case ((byte)0x99):
                            paramName = ParamName.ImageRotation;
                            break;
                        case ((byte)0x9A):
                            paramName = ParamName.ImageContrastEnhancement;
                            break;
                        case ((byte)0x9B):
                            paramName = ParamName.VideoResolution;
                            break;
                        case ((byte)0x9C):
                            paramName = ParamName.AimBrightness;
                            break;
                        case ((byte)0x9D):
                            paramName = ParamName.IlluminationBrightness;
                            break;
                        case ((byte)0xA0):
                            paramName = ParamName.DecodeUPCEANSupplyAIMID;
                            break;
                        case ((byte)0xA2):
                            paramName = ParamName.FrameRate;
                            break;
                        case ((byte)0xB4):
                            paramName = ParamName.ValidateConcatenatedParameterBarCodes;
                            break;
                        case ((byte)0xB5):
                            paramName = ParamName.ImageFileMetaData;
                            break;
                        case ((byte)0xCC):
                            paramName = ParamName.MobilePhoneDisplayMode;
                            break;
                        case ((byte)0xCE):
                            paramName = ParamName.AustraliaPostFormat;
                            break;
                        case ((byte)0xCF):
                            paramName = ParamName.PDFPrioritization;
                            break;
                        case ((byte)0xD1):
                            paramName = ParamName.SuppressPowerupBeeps;
                            break;
                        case ((byte)0xD3):
                            paramName = ParamName.UniqueBarCodeReporting;
                            break;
                        case ((byte)0xD8):
                            paramName = ParamName.GS1DatabarLimitedSecurityLevel;
                            break;
                        case ((byte)0xDA):
                            paramName = ParamName.CouponReport;
                            break;
                        case ((byte)0xE8):
                            paramName = ParamName.DecodeLEDBehavior;
                            break;
                        case 0x02:
                            paramName = ParamName.Fuzzy1DProcessing;
                            break;
                        case 0x19:
                            paramName = ParamName.DecodeMirrorImages;
                            break;
                        case 0x34:
                            paramName = ParamName.ImageEnhancement;
                            break;
                        case 0x38:
                            paramName = ParamName.FixedGain;
                            break;
                        case 0x3D:
                            paramName = ParamName.MicroQR;
                            break;
                        case 0x3E:
                            paramName = ParamName.Aztec;
                            break;
                        case 0x40:
                            paramName = ParamName.BooklandISBNFormat;
                            break;
                        case 0x41:
                            paramName = ParamName.ISBTConcatenation;
                            break;
                        case 0x42:
                            paramName = ParamName.CheckISBTTable;
                            break;
                        case 0x45:
                            paramName = ParamName.K3of5;
                            break;
                        case 0x4A:
                            paramName = ParamName.Inverse1D;
                            break;
                        case 0x4B:
                            paramName = ParamName.QRInverse;
                            break;
                        case 0x4C:
                            paramName = ParamName.DataMatrixInverse;
                            break;
                        case 0x4D:
                            paramName = ParamName.AztecInverse;
                            break;
                        case 0x50:
                            paramName = ParamName.USPS4CB;
                            break;
                        case 0x61:
                            paramName = ParamName.PresentationModeFieldofView;
                            break;
                        case 0x63:
                            paramName = ParamName.UPUFICSPostal;
                            break;
                        case 0x69:
                            paramName = ParamName.ISSNEAN;
                            break;
                        case 0x6A:
                            paramName = ParamName.M2of5;
                            break;
                        case 0x6B:
                            paramName = ParamName.M2of5Length1;
                            break;
                        case 0x6C:
                            paramName = ParamName.M2of5Length2;
                            break;
                        case 0x6E:
                            paramName = ParamName.M2of5CheckDigit;
                            break;
                        case 0x6F:
                            paramName = ParamName.TransmitM2of5CheckDigit;
                            break;
                        case 0x70:
                            paramName = ParamName.MirroredImage;
                            break;
                        case 0x71:
                            paramName = ParamName.UserParameterPassThrough;
                            break;
                        case 0x74:
                            paramName = ParamName.BeeperDuration;
                            break;
                        // The same three-byte skip as in the 0xF0 branch: lead, code byte and one
                        // value byte.
                        default:
                            index++;
                            continue;
                    }
                    break;
                // Two-byte codes led by 0xF2. Only four second bytes are recognized, matching the
                // four 0xF2 cases in getBytes.
                case ((byte)0xF2):
                    index++;
                    switch(paramBytes[index]) {
                        case 0x2A:
                            paramName = ParamName.LowLightMotionDetection;
                            break;
                        case 0x57:
                            paramName = ParamName.CodabarCharDetection;
                            break;
                        case 0x5B:
                            paramName = ParamName.VisualDecodeIndicatorDecodeBlinks;
                            break;
                        case 0x5C:
                            paramName = ParamName.VisualDecodeIndicatorDecodeBlinkDuration;
                            break;
                        // Skips the lead, the code byte and one value byte, three bytes in all.
                        default:
                            index++;
                            continue;
                    }
                    break;
                case ((byte)0xF4):
                    // Parameters with a two-byte value
                    index++;
                    // Set before the inner switches, so each recognized 0xF4 code gets the
                    // two-byte value read. Unknown ones leave through continue and skip by a fixed
                    // count, so the width goes unused for them.
                    valueSize = 2;
                    switch(paramBytes[index]) {
                        // 0xF4 0xF0 leads the four pixel codes. index moves on to their third
                        // byte.
                        case ((byte)0xF0):
                            index++;
                            switch(paramBytes[index]) {
                                case 0x3B:
                                    paramName = ParamName.BottomPixel;
                                    break;
                                case 0x3C:
                                    paramName = ParamName.LeftPixel;
                                    break;
                                case 0x3D:
                                    paramName = ParamName.RightPixel;
                                    break;
                                case 0x3E:
                                    paramName = ParamName.TopPixel;
                                    break;
                                // An unknown third byte after 0xF4 0xF0 is skipped as a five-byte
                                // entry. index moves from the third byte to the low value byte,
                                // and the loop's increment passes it.
                                default:
                                    index += 2;
                                    continue;
                            }
                            break;
                        // 0xF4 0xF1 leads five codes: PDFPrioritizationTimeout, JPEGSizeValue,
                        // ExposureTime and the two UserProgrammableSupply codes.
                        case ((byte)0xF1):
                            index++;
                            switch(paramBytes[index]) {
                                case ((byte)0xD0):
                                    paramName = ParamName.PDFPrioritizationTimeout;
                                    break;
                                case 0x31:
                                    paramName = ParamName.JPEGSizeValue;
                                    break;
                                case 0x37:
                                    paramName = ParamName.ExposureTime;
                                    break;
                                case 0x43:
                                    paramName = ParamName.UserProgrammableSupply1;
                                    break;
                                case 0x44:
                                    paramName = ParamName.UserProgrammableSupply2;
                                    break;
                                // The same five-byte skip: the third byte's position plus two
                                // gives the low value byte.
                                default:
                                    index += 2;
                                    continue;
                            }
                            break;
                        // 0xF4 0xF2 leads only the lock and unlock codes.
                        case ((byte)0xF2):
                            index++;
                            switch(paramBytes[index]) {
                                case 0x22:
                                    paramName = ParamName.LockParameterScanning;
                                    break;
                                case 0x23:
                                    paramName = ParamName.UnlockParameterScanning;
                                    break;
                                // A five-byte skip, as for the other 0xF4 groups.
                                default:
                                    index += 2;
                                    continue;
                            }
                            break;
                        // A second byte other than 0xF0, 0xF1 or 0xF2 after 0xF4 is still taken as
                        // a five-byte entry. index moves three past the second byte to the last
                        // value byte, so F4 F5 01 00 0A is skipped whole.
                        default:
                            index += 3;
                            continue;
                    }
                    // Reached only with a recognized 0xF4 code. valueSize is still 2, so the value
                    // read below takes two bytes.
                    break;
                // 0xF8 codes are three bytes with a one-byte value. valueSize keeps its reset
                // value of 1.
                case ((byte)0xF8):
                    index++;
                    switch(paramBytes[index]) {
                        // 0xF8 0x04 leads six codes. index moves on to their third byte.
                        case 0x04:
                            index++;
                            switch(paramBytes[index]) {
                                case ((byte)0x8F):
                                    paramName = ParamName.HanXin;
                                    break;
                                case ((byte)0x90):
                                    paramName = ParamName.HanXinInverse;
                                    break;
                                case ((byte)0xB8):
                                    paramName = ParamName.Code128ReducedQuietZone;
                                    break;
                                case ((byte)0xB9):
                                    paramName = ParamName.Code39ReducedQuietZone;
                                    break;
                                case ((byte)0xBA):
                                    paramName = ParamName.I2of5ReducedQuietZone;
                                    break;
                                case ((byte)0xE6):
                                    paramName = ParamName.IgnoreCode128FNC4;
                                    break;
                                default:
                                    // For an unknown third byte, index goes from it to the value
                                    // byte and the loop's increment passes that. The entry F8 04,
                                    // unknown byte, value is skipped as four bytes.
                                    index++;
                                    continue;
                            }
                            break;
                        // 0xF8 0x05 has a single known third byte, 0x09, for UPCReducedQuietZone.
                        case 0x05:
                            index++;
                            switch(paramBytes[index]) {
                                case 0x09:
                                    paramName = ParamName.UPCReducedQuietZone;
                                    break;
                                default:
                                    // The same four-byte skip as for unknown 0xF8 0x04 codes.
                                    index++;
                                    continue;
                            }
                            break;
                        default:
                            // An unknown second byte after 0xF8 is taken as a four-byte entry.
                            // index moves two past the second byte to the value byte, and the
                            // loop's increment passes it.
                            index += 2;
                            continue;
                    }
                    // Leaves the outer switch with a recognized 0xF8 code, so that its single
                    // value byte is read.
                    break;
                // From here on, the cases are single-byte codes below 0x80, compared as plain
                // non-negative literals. 0x00 is a real code, Code39, not an end marker.
                case 0x00:
                    paramName = ParamName.Code39;
                    break;
                case 0x01:
                    paramName = ParamName.UPCA;
                    break;
                case 0x02:
                    paramName = ParamName.UPCE;
                    break;
                case 0x03:
                    paramName = ParamName.EAN13;
                    break;
                case 0x04:
                    paramName = ParamName.EAN8;
                    break;
                case 0x05:
                    paramName = ParamName.D2of5;
                    break;
                case 0x06:
                    paramName = ParamName.I2of5;
                    break;
                case 0x07:
                    paramName = ParamName.Codabar;
                    break;
                case 0x08:
                    paramName = ParamName.Code128;
                    break;
                case 0x09:
                    paramName = ParamName.Code93;
                    break;
                case 0x0A:
                    paramName = ParamName.Code11;
                    break;
                case 0x0B:
                    paramName = ParamName.MSI;
                    break;
                case 0x0C:
                    paramName = ParamName.UPCE1;
                    break;
                case 0x0D:
                    paramName = ParamName.TriopticCode39;
                    break;
                case 0x0E:
                    paramName = ParamName.GS1128;
                    break;
                case 0x0F:
                    paramName = ParamName.PDF417;
                    break;
                case 0x10:
                    paramName = ParamName.DecodeUPCEANSupply;
                    break;
                case 0x11:
                    paramName = ParamName.Code39FullASCIIConversion;
                    break;
                case 0x12:
                    paramName = ParamName.Code39Length1;
                    break;
                case 0x13:
                    paramName = ParamName.Code39Length2;
                    break;
                case 0x14:
                    paramName = ParamName.D2of5Length1;
                    break;
                case 0x15:
                    paramName = ParamName.D2of5Length2;
                    break;
                case 0x16:
                    paramName = ParamName.I2of5Length1;
                    break;
                case 0x17:
                    paramName = ParamName.I2of5Length2;
                    break;
                case 0x18:
                    paramName = ParamName.CodabarLength1;
                    break;
                case 0x19:
                    paramName = ParamName.CodabarLength2;
                    break;
                case 0x1A:
                    paramName = ParamName.Code93Length1;
                    break;
                case 0x1B:
                    paramName = ParamName.Code93Length2;
                    break;
                case 0x1C:
                    paramName = ParamName.Code11Length1;
                    break;
                case 0x1D:
                    paramName = ParamName.Code11Length2;
                    break;
                case 0x1E:
                    paramName = ParamName.MSILength1;
                    break;
                case 0x1F:
                    paramName = ParamName.MSILength2;
                    break;
                // The single bytes 0x22, 0x23 and 0x24 are read as the three preamble codes only
                // when they start an entry. After a 0xF0 lead the same bytes mean other names, and
                // as value bytes they are never matched at all.
                case 0x22:
                    paramName = ParamName.UPCAPreamble;
                    break;
                case 0x23:
                    paramName = ParamName.UPCEPreamble;
                    break;
                case 0x24:
                    paramName = ParamName.UPCE1Preamble;
                    break;
                case 0x25:
                    paramName = ParamName.ConvertUPCEtoA;
                    break;
                case 0x26:
                    paramName = ParamName.ConvertUPCE1toA;
                    break;
                case 0x27:
                    paramName = ParamName.EAN8Extend;
                    break;
                case 0x28:
                    paramName = ParamName.TransmitUPCACheckDigit;
                    break;
                case 0x29:
                    paramName = ParamName.TransmitUPCECheckDigit;
                    break;
                case 0x2A:
                    paramName = ParamName.TransmitUPCE1CheckDigit;
                    break;
                case 0x2B:
                    paramName = ParamName.TransmitCode39CheckDigit;
                    break;
                case 0x2C:
                    paramName = ParamName.TransmitI2of5CheckDigit;
                    break;
                case 0x2D:
                    paramName = ParamName.TransmitCodeIDCharacter;
                    break;
                case 0x2E:
                    paramName = ParamName.TransmitMSICheckDigit;
                    break;
                case 0x2F:
                    paramName = ParamName.TransmitCode11CheckDigit;
                    break;
                case 0x30:
                    paramName = ParamName.Code39CheckDigitVerification;
                    break;
                case 0x31:
                    paramName = ParamName.I2of5CheckDigitVerification;
                    break;
                case 0x32:
                    paramName = ParamName.MSICheckDigit;
                    break;
                case 0x33:
                    paramName = ParamName.MSICheckDigitAlgorithm;
                    break;
                case 0x34:
                    paramName = ParamName.Code11CheckDigitVerification;
                    break;
                case 0x36:
                    paramName = ParamName.CLSIEditing;
                    break;
                case 0x37:
                    paramName = ParamName.NOTISEditing;
                    break;
                case 0x38:
                    paramName = ParamName.BeepAfterGoodDecode;
                    break;
                case 0x4D:
                    paramName = ParamName.SecurityLevel;
                    break;
                case 0x4E:
                    paramName = ParamName.RedundancyLevel;
                    break;
                case 0x50:
                    paramName = ParamName.UPCEANSupplyRedundancy;
                    break;
                case 0x52:
                    paramName = ParamName.ConvertI2of5toEAN13;
                    break;
                case 0x53:
                    paramName = ParamName.BooklandEAN;
                    break;
                case 0x54:
                    paramName = ParamName.ISBT128;
                    break;
                case 0x55:
                    paramName = ParamName.UCCCouponExtendCode;
                    break;
                case 0x56:
                    paramName = ParamName.ConvertCode39toCode32;
                    break;
                case 0x59:
                    paramName = ParamName.USPostnet;
                    break;
                case 0x5A:
                    paramName = ParamName.USPlanet;
                    break;
                case 0x5B:
                    paramName = ParamName.UKPostal;
                    break;
                case 0x5E:
                    paramName = ParamName.TransmitNoRead;
                    break;
                case 0x5F:
                    paramName = ParamName.TransmitUSPostalCheckDigit;
                    break;
                case 0x60:
                    paramName = ParamName.TransmitUKPostalCheckDigit;
                    break;
                case 0x68:
                    paramName = ParamName.SSISuffix1;
                    break;
                case 0x69:
                    paramName = ParamName.SSIPrefix;
                    break;
                case 0x6A:
                    paramName = ParamName.SSISuffix2;
                    break;
                case 0x71:
                    paramName = ParamName.BufferCode39;
                    break;
                case 0x7B:
                    paramName = ParamName.Code128Emul;
                    break;
                // An unknown single-byte code is skipped together with its value byte.
                default:
                    // index lands on the value byte, and the loop's increment steps past it.
                    index++;
                    continue;
            }
            //Read the param value
            index++;
            // The value is always the byte after the code's last byte. A one-byte value is widened
            // with its sign, so 0x2C gives 44 while 0xC8 gives -56.
            if(valueSize == 1) {
                paramValue = paramBytes[index];
            }
            else if(valueSize == 2) {
                // Cleared because paramValue still holds the previous entry's value.
                paramValue = 0;
                // Masked before shifting so that a high byte of 0x80 or more stays positive: 0x01
                // gives 256, and 0xC8 gives 51200.
                paramValue += (paramBytes[index] & 0xFF) << 8;
                // Moves to the low byte. After this, the loop's increment lands on the next
                // entry's code.
                index++;
                // Adds the masked low byte, so 01 2C gives 256 + 44 = 300, the value the encoder
                // split.
                paramValue += paramBytes[index] & 0xFF;

            }
            // One add per recognized entry, in input order. A code repeated in the input is added
            // once per occurrence.
            paramlist.add(paramName, paramValue);
        }
        // Returns the list built by this call. Nothing else holds a reference to it.
        return paramlist;
    }
}
