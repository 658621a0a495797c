/*
 * Reads a text asset into one string.
 */
package com.elrara.apps.vtr.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {
    /**
     * Lines are joined with their line breaks dropped, so a two-line asset "a" and "b" returns
     * "ab"; bytes are decoded with the platform default charset. Any IOException, including a
     * missing asset, returns an empty string, the same as an empty file.
     */
    public static String readAsset(Context context, String fileName) {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(fileName);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder contents = new StringBuilder();
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                contents.append(line);
            }
            return contents.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    // Runs on success and failure alike, so the asset stream is closed on every
                    // path.
                    is.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}
