/*
 * Reads a whole file from the app's assets into a String through FileUtil; an asset that cannot be
 * opened surfaces to the caller as an IOException.
 */
package com.pritatra.university.common.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.frozy.autil.file.FileUtil;

import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {
    public static String readText(Context aContext, String aFilePath) throws IOException {
        AssetManager tAssetManager = aContext.getAssets();
        InputStream tInputStream = tAssetManager.open(aFilePath);
        return FileUtil.readStringFromStream(tInputStream);
    }

}
