package com.cynolia.powertop.mange;

import java.io.File;

public class Deletefile {

    /**
     * Deletes everything inside the folder at path, sub-folders included, and keeps the folder.
     */
    public static void delAllFile(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                delAllFile(file.getPath());
            }
            file.delete();
        }
    }
}
