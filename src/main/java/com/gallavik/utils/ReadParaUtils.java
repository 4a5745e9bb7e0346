/*
 * getAssetsPara reads a whole asset as UTF-8 text and getParaValue picks one name's value from it;
 * the two-argument form chains them, so a missing file also ends as the default.
 */
package com.gallavik.utils;

import com.gallavik.Xlab;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads "name=value" lines from the app's assets. "_default_" stands for a missing file or name.
 */
public class ReadParaUtils {
    private static final String DEFAULT = "_default_";

    public static String getAssetsPara(String fileName) {
        try (InputStream in = Xlab.getContext().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding once at the end keeps multi-byte characters intact even when they span two
            // 4096-byte reads.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            LogUtils.e("getAssetsPara " + fileName + " error,e=" + e);
            return DEFAULT;
        }
    }

    /**
     * The value is the rest of the line after the first "=".
     */
    public static String getParaValue(String text, String paraName) {
        for (String line : text.split("\n")) {
            // index > 0 skips lines with no "=" or nothing before it; for "key = a=b" the name is
            // "key" and the value "a=b". The first match wins, and trim removes a trailing "\r"
            // from CRLF lines.
            int index = line.indexOf('=');
            if (index > 0 && line.substring(0, index).trim().equals(paraName)) {
                return line.substring(index + 1).trim();
            }
        }
        return DEFAULT;
    }

    public static String getAssetsPara(String fileName, String paraName) {
        return getParaValue(getAssetsPara(fileName), paraName);
    }
}
