package com.zallera.athree.util;

import java.util.UUID;

public class FileUtils {

    /** A new file name, without extension, unique per call. */
    public static String getRandomFileName() {
        return UUID.randomUUID().toString();
    }
}
