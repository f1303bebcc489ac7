// Stand-in for the obfuscated name com.google.b.a_2 (zxing's BarcodeFormat): only the element type of
// the scanner's decode formats, which stay null, so the decoder uses its own QR code format.
package com.google.b;

public final class a_2 {
}
