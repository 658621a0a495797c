package com.obrabex.libs.carins.service.photowall;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Picks photos with the libraries' photo wall (graphicsPicker.PhotoWallActivity), started from the
 * activity itself so its onActivityResult gets the paths.
 */
public class PhotoWallHelper {
    private static final int REQUEST_CODE = 4097;
    /** The photo wall's result code for picked photos (GraphicsPickCmd's RESULT_CODE_OK). */
    private static final int RESULT_PICKED = 100;

    public static void pickPhoto(Activity activity, int maxCount) {
        Intent intent = new Intent(activity, com.obrabex.libs.graphicsPicker.PhotoWallActivity.class);
        intent.putExtra("exclude_gif", true);
        intent.putExtra("max_count", maxCount);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** The picked paths, or null when the result is not the photo wall's or nothing was picked. */
    public static ArrayList<String> getSelectedPhotos(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != RESULT_PICKED || data == null) {
            return null;
        }
        return data.getStringArrayListExtra("image_paths");
    }
}
