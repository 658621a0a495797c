/*
 * Builds a full-width, dimmed, non-cancelable dialog whose height follows the image's aspect
 * ratio, then loads the entry image into it and shows the dialog only once loading completes. The
 * listener learns when the dialog appears and when the image is tapped. The close icon and the
 * first back press dismiss it. If the image URL is empty the dialog is never shown.
 */
package com.obrabex.libs.matrixtablescreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obrabex.libs.matrixbitmaploader.BitmapLoaderConfig;
import com.obrabex.libs.matrixbitmaploader.BitmapLoadListener;
import com.obrabex.libs.matrixcommon.util.ScreenUtil;

class TableScreenDialog {
    interface DialogListener {
        void onShown();
        void onImageClick(String url);
    }

    private Activity activity;
    private TableScreenInfo info;
    private Dialog dialog;
    private ImageView imageView;
    private DialogListener listener;

    TableScreenDialog(Activity activity, TableScreenInfo info, DialogListener listener) {
        this.activity = activity;
        this.info = info;
        this.listener = listener;

        setup();
    }

    private void setup() {
        int width = ScreenUtil.getScreenWidth(this.activity);
        // 1.2 is the fallback ratio when the entry reports a zero width or height.
        float proportion = 1.2f;
        if (0 != info.width && 0 != info.height) {
            proportion = info.width * 1.0f / info.height;
        }

        // The height fits the screen width minus 20dp per side at the image ratio: on a 1080px
        // screen at density 3, 1080 - 2*60 = 960, so a 600x300 image (ratio 2) gives 480px, while
        // the fallback ratio gives 800px.
        int height = (int)((width - 2 * dpToPx(this.activity, 20.0f)) / proportion);
        // The view must be created first because createView assigns imageView, which loadImage
        // later draws into.
        this.dialog = createDialog(this.activity, createView(), R.style.standard_dialog, height, 0.5f, false);

        this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The dialog is built non-cancelable, so back is handled here; the repeat check
                // acts only on the first press, and returning false leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dismiss();
                }
                return false;
            }
        });

        loadImage();
    }

    /**
     * Returns true only when a showing dialog was cancelled; otherwise it does nothing.
     */
    public boolean dismiss() {
        boolean result = false;
        if (null != this.dialog && this.dialog.isShowing()){
            this.dialog.cancel();
            result = true;
        }

        return result;
    }

    private static Dialog createDialog(Context context, final View layout,
                                       final int dialogTheme, final int height,
                                       final float dimAmount, final boolean cancelable) {

        final Dialog dialog = new Dialog(context, dialogTheme);
        dialog.setContentView(layout);

        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.x = 0;
        params.y = 0;

        // Width fills the parent while height is the caller's pixel value, centered with no
        // offset.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = height;
        params.dimAmount = dimAmount;
        window.setAttributes(params);

        dialog.setCancelable(cancelable);

        return dialog;
    }


    private void loadImage() {
        if (!TextUtils.isEmpty(info.imageUrl)) {

            BitmapLoaderConfig.displayImage(info.imageUrl, this.imageView, "type_scale_anim", new BitmapLoadListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);

                    // The load finishes asynchronously, so the activity may be closing by then; in
                    // that case the dialog is not shown, and onShown fires only after show().
                    if (!TableScreenDialog.this.activity.isFinishing()) {
                        dialog.show();
                        listener.onShown();
                    }
                }
            });
        }
    }

    private View createView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View inflate = inflater.inflate(R.layout.dialog_table_screen, null);
        imageView = (ImageView) inflate.findViewById(R.id.table_screen_imageview);
        final View deleteView = inflate.findViewById(R.id.table_screen_del_iv);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // Tapping the image passes the entry's link URL, not its image URL.
                    listener.onImageClick(TableScreenDialog.this.info.linkUrl);
                }
            }
        });

        return inflate;
    }

    public static int dpToPx(Context context, float dpValue){
        float density = context.getResources().getDisplayMetrics().density; // 屏幕密度
        // For example, 20dp at density 2.625 is 52.5, which becomes 53.
        return (int) (dpValue * density + 0.5f);  // 四舍五入取整
    }
}
