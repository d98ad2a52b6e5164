/*
 * Checks whether anything exists at a file system path.
 */
package com.privavo.tsfsend.common.utils;

import java.io.File;

public class FileUtil {
    public static boolean checkFileExist(String path) {
        return new File(path).exists();
    }
}
