/*
 * Shows a slider puzzle: a background image, and a separate slice image the user drags
 * horizontally with a SeekBar. show sizes the window to 287 dp and calls loadChallenge, which
 * fetches a VerifyChallenge; applyChallenge then scales both bitmaps to the dialog width. Dragging
 * moves the slice by calculateOffset. Releasing sends that offset, converted back to image pixels,
 * to verifySlice. On success the dialog closes, sendCodeWithRetry is called with the returned
 * token and the listener gets onSuccess. Cancelling the dialog gives onCancel.
 */
package com.obrabex.libs.phoneVerify;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obrabex.libs.phoneVerify.HttpRequest.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SlideVerifyDialog {

	/**
	 * dialog回调
	 */
	public interface DialogCallback {
		void onSuccess();
		void onCancel();
	}

	private Activity activity;
	/**
	 * Dialog width in screen pixels, set in show as 287 dp times the density. calculateOffset and
	 * applyChallenge both rely on it.
	 */
	private float dialogWidth;
	private Dialog dialog;
	private View dialogView;
	private RelativeLayout layoutRoot;
	private ImageView sliceImage;
	private ImageView refreshImage;
	private TextView tipsText;
	private SeekBar seekBar;
	private ImageView stateImage;
	/**
	 * The current challenge. It is null while loading or after a failed load, and the slider
	 * listeners ignore input while it is null.
	 */
	private VerifyChallenge verifyImages;
	/**
	 * Screen pixels per background-image pixel (dialogWidth divided by the background width). It
	 * stays 1.0 until the first challenge is applied.
	 */
	private float scale = 1.0f;
	private String phone;
	private String appId;
	private String type;
	private DialogCallback listener;

	public SlideVerifyDialog(String appId, String phone, String type,
			DialogCallback listener) {
		this.phone = phone;
		this.appId = appId;
		this.type = type;
		this.listener = listener;
	}

	/**
	 * loadChallenge runs last because resetView needs the views that createView binds. The back
	 * key or a touch outside calls onCancel, but the dismiss after a successful check does not.
	 */
	public void show(Activity activity) {
		this.activity = activity;
		final float VIEW_WIDTH = 287;
		// Example: at density 3.0 the width is 287 * 3 = 861 px.
		dialogWidth = VIEW_WIDTH * getDensity(activity);
		View view = createView(activity);
		Dialog dialog = new Dialog(activity, R.style.dailog_verify);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		params.width = (int)dialogWidth;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.dimAmount = 0.5f;
		window.setAttributes(params);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (null != listener) {
					listener.onCancel();
				}
			}
		});
		this.dialog = dialog;
		loadChallenge();
	}

	private View createView(Activity activity) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		dialogView = inflater.inflate(R.layout.layout_dialog_verify_info, null);
		layoutRoot = (RelativeLayout)dialogView.findViewById(R.id.dialog_verify_info_layout);
		sliceImage = (ImageView)dialogView.findViewById(R.id.dialog_verify_info_img_icon);
		refreshImage = (ImageView)dialogView.findViewById(R.id.dialog_verify_info_img_refresh);
		tipsText = (TextView)dialogView.findViewById(R.id.dialog_verify_info_txt_tips);
		seekBar = (SeekBar) dialogView.findViewById(R.id.dialog_verify_info_seek_slice);
		stateImage = (ImageView)dialogView.findViewById(R.id.dialog_verify_info_img_state);

		refreshImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadChallenge();
			}
		});

		// Progress is a percentage (0 to 100) of the slice's travel, not a pixel position.
		seekBar.setMax(100);
		seekBar.setProgress(0);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seek) {
				if (null == verifyImages) {
					return;
				}
				unlockSlider();
				verifySlide(seek.getProgress());
			}
			@Override
			public void onStartTrackingTouch(SeekBar seek) {
				if (null == verifyImages) {
					return;
				}
				lockSlider();
				updateSlidePosition(seek.getProgress());
			}
			@Override
			public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
				if (null == verifyImages) {
					return;
				}
				updateSlidePosition(progress);
			}
		});
		return dialogView;
	}

	private void verifySlide(int progress) {
		// Converts the percentage back to background-image pixels. Example: dialogWidth 861, scale
		// 1.5 and a 60 px slice (90 px on screen), at progress 50: the offset is (861 - 90) * 50 /
		// 100 = 385.5, sent as (int)(385.5 / 1.5) = 257.
		int x = (int)(calculateOffset(progress)/scale);
		PhoneVerifyApi.verifySlice(verifyImages.getChallengeId(), x,
				new RequestCallback<String>() {

			@Override
			public void onSuccess(String accessToken) {
				dispatchAccessToken(accessToken);
			}

			// This runs on the UI thread through HttpRequest's Handler. The dialog is dismissed
			// before sendCodeWithRetry, which takes no callback, so nothing here waits for its
			// result.
			private void dispatchAccessToken(String accessToken) {
				Toast.makeText(activity, "获取验证码成功", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				PhoneVerifyApi.sendCodeWithRetry(appId, type, phone, accessToken);
				if (null != listener) {
					listener.onSuccess();
				}
			}

			@Override
			public void onError(Exception error) {
				// The first four characters of the hint are coloured with ARGB 0xffec4f41.
				SpannableString spanString = new SpannableString("验证失败拖动滑块将悬浮图像正确拼合");
				ForegroundColorSpan span = new ForegroundColorSpan(0xffec4f41);
				spanString.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tipsText.setText(spanString);
				// Status 2 ("1001") loads a new challenge. Any other error, including status 1 and
				// network failures, keeps the current puzzle and only resets the slider.
				if (null != error && "1001".equals(error.getMessage())) {
					loadChallenge();
				}
				else {
					showFailState();
				}
			}

			@Override
			public String parseResponse(JSONObject response) throws JSONException {
				// Status 0 returns the token field. Statuses 1 and 2 and any other value become
				// "1000", "1001" and "2000".
				int status = response.getInt("status");
				if (0 == status) {
					return response.getString("token");
				}
				else if (1 == status) {
					throw new RuntimeException("1000");
				}
				else if (2 == status) {
					throw new RuntimeException("1001");
				}
				else {
					throw new RuntimeException("2000");
				}
			}
		});
	}

	private void updateSlidePosition(int slidePosition) {
		float sliderX = calculateOffset(slidePosition);
		sliceImage.setX(sliderX);
	}

	/**
	 * Maps 0 to 100 onto a travel of 0 to (dialogWidth minus the scaled slice width), so at 100
	 * the slice's right edge meets the dialog's right edge. verifyImages must be set.
	 */
	private float calculateOffset(int slidePosition) {
		return (dialogWidth - verifyImages.getSlice().getWidth() * scale) * slidePosition / 100;
	}

	/**
	 * Clears the previous challenge, shows the loading background, then requests a new challenge.
	 * The slider stays disabled until applyChallenge enables it. On error the loading state stays,
	 * and a toast reports the daily limit for status 1 or asks for a refresh otherwise.
	 */
	private void loadChallenge() {
		resetView();
		layoutRoot.setBackgroundResource(R.drawable.bg_verify_loading);
		PhoneVerifyApi.requestSlice(new RequestCallback<VerifyChallenge>() {
			@Override
			public void onSuccess(VerifyChallenge result) {
				setChallenge(result);
			}

			private void setChallenge(VerifyChallenge result) {
				verifyImages = result;
				applyChallenge();
			}

			@Override
			public void onError(Exception error) {
				String errorStr = "";
				if (null != error && "1000".equals(error.getMessage())) {
					errorStr = "今天请求次数已达上限";
				}
				else {
					errorStr = "网络出错了，请重新刷新";
				}
				Toast.makeText(activity, errorStr, Toast.LENGTH_SHORT).show();
			}

			@Override
			public VerifyChallenge parseResponse(JSONObject response) throws JSONException {
				// Status 0 decodes bg and slice from Base64; y is the slice's top edge in
				// background-image pixels. A string that is not valid Base64 throws and ends in
				// onError.
				int status = response.getInt("status");
				if (0 == status) {
					String challengeId = response.getString("challengeId");
					String backgroundImageStr = response.getString("bg");
					Bitmap backgroundImage = decodeBitmap(backgroundImageStr);
					String sliceImageStr = response.getString("slice");
					Bitmap sliceImage = decodeBitmap(sliceImageStr);
					int sliceY = response.getInt("y");
					return new VerifyChallenge(challengeId, backgroundImage, sliceImage, sliceY);
				}
				else if (1 == status) {
					throw new RuntimeException("1000");/*今天请求次数已达上限*/
				}
				else {
					throw new RuntimeException("1001");
				}
			}
		});
	}

	/**
	 * BitmapFactory returns null when the bytes are not an image format it can decode.
	 */
	private Bitmap decodeBitmap(String data) {
		byte[] bytes = Base64.decode(data, Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		return bitmap;
	}

	/**
	 * The slice view's drawable is cleared before its bitmap is recycled. loadChallenge replaces
	 * layoutRoot's background, which still shows the old bitmap, right after this call returns.
	 */
	private void resetView() {
		sliceImage.setBackgroundDrawable(null);
		sliceImage.setX(0);
		seekBar.setProgress(0);
		seekBar.setEnabled(false);
		tipsText.setText("请拖动滑块完成上方拼图，获取验证码");
		if (null != verifyImages) {
			verifyImages.getBackground().recycle();
			verifyImages.getSlice().recycle();
			verifyImages = null;
		}
	}

	/**
	 * After a failed check, the slider returns to 0 and refresh is enabled again.
	 */
	private void showFailState() {
		refreshImage.setEnabled(true);
		seekBar.setProgress(0);
		seekBar.setSelected(false);
		stateImage.setImageResource(R.drawable.icon_verfiy_slice);
	}

	/**
	 * lockSlider and unlockSlider switch the seek bar's selected state and the state icon between
	 * dragging and released.
	 */
	private void lockSlider() {
		refreshImage.setEnabled(false);
		seekBar.setSelected(true);
		stateImage.setImageResource(R.drawable.icon_verfiy_slice);
	}

	private void unlockSlider() {
		seekBar.setSelected(false);
		stateImage.setImageResource(R.drawable.icon_verify_verify);
		refreshImage.setEnabled(true);
	}

	/**
	 * Example: dialogWidth 861 with a 287 x 164 background gives scale 3.0 and a height of 492. A
	 * 40 x 40 slice then becomes 120 x 120 and is placed at y * 3.
	 */
	private void applyChallenge() {
		scale = dialogWidth / verifyImages.getBackground().getWidth();
		float backgroundHeight = verifyImages.getBackground().getHeight() * scale;
		layoutRoot.getLayoutParams().width = (int)(dialogWidth);
		layoutRoot.getLayoutParams().height = (int)(backgroundHeight);
		layoutRoot.setBackgroundDrawable(new BitmapDrawable(verifyImages.getBackground()));
		float sliceHeight = verifyImages.getSlice().getHeight() * scale;
		float sliceWidth = verifyImages.getSlice().getWidth() * scale;
		sliceImage.getLayoutParams().width = (int)(sliceWidth);
		sliceImage.getLayoutParams().height = (int)(sliceHeight);
		sliceImage.setBackgroundDrawable(new BitmapDrawable(verifyImages.getSlice()));
		seekBar.setEnabled(true);
		sliceImage.setY(verifyImages.getY() * scale);
	}

	/**
	 * Uses the display metrics of the application context.
	 */
	private static float getDensity(Context context) {
		Context appContext = context.getApplicationContext();
		DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
		return dm.density;
	}
}
