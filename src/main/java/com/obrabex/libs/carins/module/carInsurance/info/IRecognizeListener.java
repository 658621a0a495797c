package com.obrabex.libs.carins.module.carInsurance.info;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Result of LicenseRecognizeThread: the licence's model and owner areas, as pictures and files.
 */
public interface IRecognizeListener {
    void processRecognizeResult(Bitmap carTypeBmp, Bitmap ownerNameBmp, File carTypeFile, File ownerNameFile,
                                boolean recognizeSucc);
}
