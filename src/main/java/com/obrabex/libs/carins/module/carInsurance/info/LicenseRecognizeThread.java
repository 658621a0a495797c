/*
 * Cuts a licence photo into two horizontal bands off the main thread, the owner band and the model
 * band, and writes each as a JPEG into the activity's cache dir. The photo is decoded with
 * power-of-two downsampling so its longer side is at most about MAX_SIDE. The listener is always
 * called once, posted to the UI thread; the success flag is true only when both files were
 * written.
 */
package com.obrabex.libs.carins.module.carInsurance.info;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Cuts a driving licence photo into the areas the server reads: the model line and the owner line
 * (the licence's upper half, below its title), each saved as a JPEG in the cache. The result comes
 * on the main thread; a photo that cannot be read gives nulls and false.
 */
class LicenseRecognizeThread extends Thread {
    /**
     * Longest side, in pixels, the decoded photo may keep; it bounds memory use while cropping.
     */
    private static final int MAX_SIDE = 1280;
    private final Activity activity;
    private final String photoPath;
    private final IRecognizeListener listener;

    LicenseRecognizeThread(Activity activity, String photoPath, IRecognizeListener listener) {
        this.activity = activity;
        this.photoPath = photoPath;
        this.listener = listener;
    }

    @Override
    public void run() {
        Bitmap photo = decode(photoPath);
        Bitmap carType = null;
        Bitmap owner = null;
        File carTypeFile = null;
        File ownerFile = null;
        if (photo != null) {
            int w = photo.getWidth();
            int h = photo.getHeight();
            // Each band is a fifth of the height: owner from h/5, model from 2h/5. For h=1000,
            // owner covers rows 200–399 and model rows 400–599. Math.max(1, …) keeps the height
            // positive for photos under 5 pixels tall.
            owner = Bitmap.createBitmap(photo, 0, h / 5, w, Math.max(1, h / 5));
            carType = Bitmap.createBitmap(photo, 0, h * 2 / 5, w, Math.max(1, h / 5));
            // File names are fixed, so each run overwrites the previous run's files.
            carTypeFile = save(carType, "license_car_type.jpg");
            ownerFile = save(owner, "license_owner.jpg");
        }
        final boolean succ = carTypeFile != null && ownerFile != null;
        final Bitmap carTypeBmp = carType;
        final Bitmap ownerBmp = owner;
        final File typeFile = carTypeFile;
        final File nameFile = ownerFile;
        // The result is posted with runOnUiThread so the listener can touch views; the locals are
        // copied into finals for the anonymous Runnable.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.processRecognizeResult(carTypeBmp, ownerBmp, typeFile, nameFile, succ);
            }
        });
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The bounds-only pass reads the size without allocating pixels; a non-positive size means
        // the file is not a decodable image.
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits. For example, 4000x3000 goes
        // 4000→2000→1000, giving inSampleSize 4, about 1000x750.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns null if the file cannot be written, which makes the run report failure.
     */
    private File save(Bitmap bitmap, String name) {
        File file = new File(activity.getCacheDir(), name);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
