/*
 * Lets the user pick images of the front and back of a vehicle license, uploads each as base64
 * JPEG data, and moves on to payment once both uploads succeed. Each side follows the same path.
 * The picker returns a file path, onFrontPicked or onBackPicked clears that side's uploaded flag
 * and stores the path, and the upload method decodes and compresses the file on a worker thread. A
 * UI-thread Handler then shows a preview and posts the image with type 1 for the front or 2 for
 * the back. The per-side path and uploaded flags are read by the submit button, the exit
 * confirmation and the stale-response checks.
 */
package com.elrara.apps.vtr.vtr.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.browser.VTRH5Activity;
import com.elrara.apps.vtr.config.WebUrls;
import com.elrara.apps.vtr.vtr.CarInfoEntity;
import com.elrara.apps.vtr.vtr.VtrItemEntity;
import com.obrabex.libs.graphicsPicker.GraphicsPickCmd;
import com.obrabex.libs.graphicsPicker.GraphicsPicker;
import com.obrabex.libs.insuranceBase.dialog.LoadingDialog;
import com.obrabex.libs.insuranceBase.util.DebugLog;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixcommon.util.BitmapUtil;
import com.obrabex.libs.matrixhttprequest.HttpRequest;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;
import com.obrabex.libs.matrixlogin.LoginManager;

import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONObject;

public class OrderVICardActivity extends BaseActivity {

    private CarInfoEntity carInfo;
    private VtrItemEntity vtrItem;

    /**
     * Views that report a tap to add an image and a tap to retry a failed upload through
     * UploadActionListener.
     */
    private ImageUploadView frontImageView;
    private ImageUploadView backImageView;

    /**
     * Path of the last picked file for each side; set in onFrontPicked/onBackPicked and read by
     * the upload code and by confirmExit.
     */
    private String frontPath;
    private String backPath;

    /**
     * True only after the server accepted the upload of the currently picked file for that side;
     * cleared whenever a new file is picked.
     */
    private boolean frontUploaded;
    private boolean backUploaded;

    public static final void start(Activity activity, CarInfoEntity carInfo, VtrItemEntity vtrItem) {
        Intent intent = new Intent(activity, OrderVICardActivity.class);
        intent.putExtra("vtr_info", vtrItem);
        intent.putExtra("car_info", carInfo);

        activity.startActivity(intent);
    }

    /**
     * Same extras as start, but the caller receives a result for requestCode.
     */
    public static final void startForResult(Activity activity, CarInfoEntity carInfo, VtrItemEntity vtrItem, int requestCode) {
        Intent intent = new Intent(activity, OrderVICardActivity.class);
        intent.putExtra("vtr_info", vtrItem);
        intent.putExtra("car_info", carInfo);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!loadIntentData()) {
            return;
        }

        setContentView(R.layout.activity_vtr_order_vicard);

        initViews();
    }

    private boolean loadIntentData() {
        Intent intent = getIntent();
        vtrItem = (VtrItemEntity)intent.getSerializableExtra("vtr_info");
        carInfo = (CarInfoEntity)intent.getSerializableExtra("car_info");

        return vtrItem != null && carInfo != null;
    }

    private void initViews() {
        initTitleBar();
        initUploadViews();
    }

    private void initTitleBar() {
        findViewById(R.id.vtr_order_vicard_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        findViewById(R.id.vtr_order_vicard_right_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VTRH5Activity.start(OrderVICardActivity.this, "服务说明", WebUrls.serviceHelpPage);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed and routed through the same confirmation as the
        // title-bar back button.
        if (keyCode  == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmExit() {
        // Leaves at once when no image was picked for either side; otherwise it asks first,
        // because leaving discards the uploads already made.
        if (TextUtils.isEmpty(frontPath) && TextUtils.isEmpty(backPath)) {
            finish();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("您的资料正在上传，如果返回，已上传资料将不会保存")
                    .setPositiveButton("不传了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                            finish();
                        }
                    })
                    .setNegativeButton("继续上传", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create().show();
        }
    }

    private void initUploadViews() {
        frontImageView = (ImageUploadView) findViewById(R.id.vtr_order_vicard_upload_front);
        backImageView = (ImageUploadView) findViewById(R.id.vtr_order_vicard_upload_back);

        // Adding an image opens the picker; retry re-runs the upload for the path already picked,
        // without picking again.
        frontImageView.setListener(new ImageUploadView.UploadActionListener() {
            @Override
            public void onAddImage() {
                pickFrontImage();
            }

            @Override
            public void onRetry() {
                uploadFrontImage();
            }
        });
        backImageView.setListener(new ImageUploadView.UploadActionListener() {
            @Override
            public void onAddImage() {
                pickBackImage();
            }

            @Override
            public void onRetry() {
                uploadBackImage();
            }
        });

        frontImageView.setBackgroundImage(getResources().getDrawable(R.drawable.icon_vi_front));
        backImageView.setBackgroundImage(getResources().getDrawable(R.drawable.icon_vi_back));

        findViewById(R.id.vtr_order_vicard_txt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both sides must have finished uploading; a pending or failed side only produces
                // a toast.
                if (frontUploaded && backUploaded) {
                    submitIfComplete();
                } else {
                    ToastUtil.showToast(OrderVICardActivity.this, "请添加完成所有图片");
                }
            }
        });
    }

    private void submitIfComplete() {
        if (frontUploaded && backUploaded) {
            CarVtrPayActivity.start(this, carInfo, vtrItem);
            finish();
        }
    }

    private void pickFrontImage() {
        // Single selection with a count of 1; the command object gets the picked path back through
        // onPicked, which calls into this activity.
        GraphicsPicker.pick(this, false, 1, new FrontCmd());
    }

    private void pickBackImage() {
        GraphicsPicker.pick(this, false, 1, new BackCmd());
    }

    private void uploadFrontImage() {
        LoadingDialog.show(this);
        // Snapshot of the path this upload is for. onSuccess compares it with the current
        // frontPath so that a response for an image replaced in the meantime is ignored.
        final String path = frontPath;

        // Created on the UI thread, so handleMessage runs there and may touch views and the
        // dialog. The worker below sends what = 0 with the encoded data, or 1 if decoding fails.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadingDialog.dismiss();

                // Only what = 0 carries data; for 1 the dialog is dismissed and nothing else
                // happens.
                if (msg.what == 0) {
                    final byte[] data = (byte[]) msg.obj;
                    // The preview is loaded from the file itself, not from the compressed bytes.
                    Drawable image = Drawable.createFromPath(frontPath);
                    frontImageView.showUploadedImage(image);

                    // Type 1 marks the front side, and the base64 bytes are sent as a string; the
                    // back upload uses type 2.
                    HttpRequestBuilder.create(OrderVICardActivity.this, "/v4/upload_vehicle_license_image.json", new HttpRequest.Callback<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            // For example, a user picks a.jpg, then b.jpg before a.jpg's request
                            // returns: path is a.jpg and frontPath is b.jpg, so the flag stays
                            // false until b.jpg's own upload succeeds.
                            if (!TextUtils.equals(path, frontPath)) {
                                return;
                            }
                            frontUploaded = true;
                            frontImageView.resetState();
                        }

                        @Override
                        public void onError(int errorCode, String reason) {
                            // Switches the view to its error state, from which onRetry starts
                            // uploadFrontImage again.
                            frontImageView.showError();
                        }

                        @Override
                        public Object parseResponse(JSONObject response) {
                            return null;
                        }
                    }).addParam("auth", LoginManager.getInstance(OrderVICardActivity.this).getUser().getAuth())
                            .addParam("plateNo", carInfo.getPlateNum())
                            .addParam("type", "1")
                            .addParam("image", new String(data, Charset.forName("utf-8")))
                            .post();
                }
            }
        };

        // Decoding and JPEG encoding run off the UI thread; results come back only through the
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(frontPath);
                if (bitmap == null) {
                    handler.obtainMessage(1).sendToTarget();
                    return;
                }
                // Compression reads the full bitmap, so recycle must wait until compressBitmap,
                // including any scaled copy, has finished.
                byte[] data = compressBitmap(bitmap);
                byte[] base64Data = Base64.encode(data, Base64.DEFAULT);
                bitmap.recycle();
                handler.obtainMessage(0, base64Data).sendToTarget();
            }
        }).start();

    }

    private void onFrontPicked(String path) {
        // Clearing the flag before the new upload starts keeps submit blocked until this file is
        // confirmed.
        frontUploaded = false;
        this.frontPath = path;
        uploadFrontImage();
    }

    private void uploadBackImage() {
        LoadingDialog.show(this);
        final String path = backPath;
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadingDialog.dismiss();

                // Same flow as the front side, with an early return for the decode-failure
                // message.
                if (msg.what != 0) {
                    return;
                }
                Drawable image = Drawable.createFromPath(backPath);
                final byte[] data = (byte[]) msg.obj;
                backImageView.showUploadedImage(image);

                HttpRequestBuilder.create(OrderVICardActivity.this, "/v4/upload_vehicle_license_image.json", new HttpRequest.Callback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        // Stale-response guard for the back side, as in the front upload.
                        if (!TextUtils.equals(path, backPath)) {
                            return;
                        }
                        backUploaded = true;
                        backImageView.resetState();
                    }

                    @Override
                    public void onError(int errorCode, String reason) {
                        backImageView.showError();
                    }

                    @Override
                    public Object parseResponse(JSONObject response) {
                        return null;
                    }
                }).addParam("auth", LoginManager.getInstance(OrderVICardActivity.this).getUser().getAuth())
                        .addParam("plateNo", carInfo.getPlateNum())
                        .addParam("type", "2")
                        .addParam("image", new String(data, Charset.forName("utf-8")))
                        .post();
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(backPath);
                if (bitmap == null) {
                    handler.obtainMessage(1).sendToTarget();
                    return;
                }
                byte[] data = compressBitmap(bitmap);
                byte[] base64Data = Base64.encode(data, Base64.DEFAULT);
                bitmap.recycle();
                handler.obtainMessage(0, base64Data).sendToTarget();
            }
        }).start();

    }

    private void onBackPicked(String path) {
        backUploaded = false;
        this.backPath = path;
        uploadBackImage();
    }

    // upper bound for the encoded image data, in bytes
    private static final int IMAGE_MAX_SIZE = 100 * 1024 * 5;
    /**
     * Encodes once at full size. Only when that JPEG is larger than IMAGE_MAX_SIZE does it encode
     * a scaled copy, and if scaling returns null the oversized data is kept.
     */
    private static byte[] compressBitmap(Bitmap bitmap) {
        byte[] data = BitmapUtil.toJpegBytes(bitmap);

        // IMAGE_MAX_SIZE is 100 * 1024 * 5 = 512,000 bytes, compared against the JPEG size before
        // base64 grows it by about a third.
        if (data.length > IMAGE_MAX_SIZE) {
            DebugLog.d("MPAndroidChart", "thumb data size:" + data.length + ",shrink bitmap");
            Bitmap shrinkBitmap = scaleBitmap(bitmap, IMAGE_MAX_SIZE);
            if (shrinkBitmap != null) {
                data = BitmapUtil.toJpegBytes(shrinkBitmap);
            }
        }

        return data;
    }

    private static Bitmap scaleBitmap(Bitmap bitmap, int limitSize) {

        Bitmap result = null;
        try {
            // The ratio targets the bitmap's in-memory pixel bytes, not the JPEG size, and its
            // square root is applied to each side because area scales with both. For a 2000x1500
            // bitmap at 4 bytes per pixel, getByteCount is 12,000,000, rate is about 0.0427 and
            // widthRate about 0.2066, giving roughly 413x309.
            double rate = 1.0 * limitSize / bitmap.getByteCount();
            double widthRate = Math.sqrt(rate);
            DebugLog.d("MPAndroidChart", "shrink rate:" + rate + ",width rate:" + widthRate);
            // Passing false skips bilinear filtering when scaling.
            result = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * widthRate), (int) (bitmap.getHeight() * widthRate), false);
        } catch (Exception e) {
            // scaling failed; the caller keeps the unscaled data
        }

        return result;
    }

    /**
     * Static command classes receive the activity as a parameter; FrontCmd routes the first picked
     * path to the front side.
     */
    public static class FrontCmd extends GraphicsPickCmd.PickActivityCmd<OrderVICardActivity> {
        @Override
        public void onPicked(OrderVICardActivity context, ArrayList<String> paths) {
            context.onFrontPicked(paths.get(0));
        }

        /**
         * Cancelling the picker leaves the current path and flag unchanged.
         */
        @Override
        public void onCancelled(OrderVICardActivity context) {

        }
    }

    /**
     * Routes the first picked path to the back side.
     */
    public static class BackCmd extends GraphicsPickCmd.PickActivityCmd<OrderVICardActivity> {
        @Override
        public void onPicked(OrderVICardActivity context, ArrayList<String> paths) {
            context.onBackPicked(paths.get(0));
        }

        @Override
        public void onCancelled(OrderVICardActivity context) {

        }
    }
}
