package com.ixrara.videoTrimmer.util;

/**
 * The file the last trim wrote.
 */
public class TrimmerState {
    public static String outputPath = "";
}
