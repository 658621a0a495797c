package com.obrabex.libs.carins.module.carInsurance.info;

import android.util.Base64;

import com.obrabex.libs.carins.service.net.request.ApiRequestBuilder;
import com.obrabex.libs.matrixhttprequest.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The car steps' server calls, and the module's worker thread for tasks kept off the main thread.
 */
public class BackgroundExecutor {
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        worker.execute(task);
    }

    /** The models that match the entered model name and VIN (data: carTypes, brands). */
    public static void submitCarInfo(String sessionId, String carTypeName, String carNum, HttpRequest.Callback<?> callback) {
        ApiRequestBuilder.create("/mobile/v4/insurance/vehicle/submit_car_info.sgi", callback)
                .addParam("sessionId", sessionId)
                .addParam("carType", carTypeName)
                .addParam("vin", carNum)
                .execute();
    }

    /** Reads the licence picture's text (data: carType, vin, engineNo, registerDate). */
    public static void uploadLicense(final File image, final HttpRequest.Callback<?> callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                String encoded;
                try {
                    encoded = Base64.encodeToString(readAll(image), Base64.NO_WRAP);
                } catch (Exception e) {
                    // no picture (the cut failed) or an unreadable one: the server answers it can't read it
                    encoded = null;
                }
                ApiRequestBuilder.create("/mobile/v4/insurance/vehicle/recognize_license.sgi", callback)
                        .addParam("image", encoded)
                        .execute();
            }
        });
    }

    /** The companies that insure cars of the region (data: companies). */
    public static void queryCompanies(String addressCode, HttpRequest.Callback<?> callback) {
        ApiRequestBuilder.create("/mobile/v4/insurance/company/list.sgi", callback)
                .addParam("addressCode", addressCode)
                .execute();
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
