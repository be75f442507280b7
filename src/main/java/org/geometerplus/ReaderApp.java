package org.geometerplus;

/**
 * The reader side's settings: isDing is set for the reduced reader (no brightness row, two background
 * colours), nativeAgent is the User-Agent the reader's requests send.
 */
public class ReaderApp {
    public static boolean isDing = false;
    public static String nativeAgent;
}
