/*
 * Shows a splash screen whose branding comes from subclass hooks, then opens the subclass's next
 * activity. onCreate binds the views and lets the subclass fill them. It shows an environment
 * label when the request environment index is non-zero, and starts SplashScreenLoader. A delivered
 * ad entity has its image loaded; once the bitmap arrives it replaces the default layout, and if
 * the entity has a link, tapping the image opens the next activity at once with that link
 * attached. Otherwise a delayed jump opens the next activity, unless an ad tap cleared canNavigate
 * first.
 */
package com.obrabex.libs.matrixspalshscreen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrabex.libs.matrixbitmaploader.BitmapLoaderConfig;
import com.obrabex.libs.matrixbitmaploader.ImageLoadingListener;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.CommonUtils;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;

public abstract class SplashScreenActivity extends BaseActivity{
	protected abstract void setupLogo(ImageView logoImageView);
	protected abstract void setupDefaultLayout(RelativeLayout defaultLayout);
	protected abstract void setupAppName(TextView appNameTextView);
	protected abstract void setupFirstLogo(ImageView firstLogoImageView);
	protected abstract void setupSlogan(TextView sloganTextView);
	protected abstract Class<?> getNextActivityClass();
    
    private RelativeLayout defaultLayout;
    private ImageView logoImageView;
    private TextView appNameTextView;
    private TextView sloganTextView;
    private ImageView advertImageView;
    private TextView linkTextView;
    private ImageView firstLogoImageView;
    private TextView environmentTextView;


    /**
     * Cleared by an ad tap so the still-pending timed jump does not open the next activity again.
     */
    private boolean canNavigate = true;
    
    private SplashScreenLoader.SplashLoadCallback loaderCallback = new SplashScreenLoader.SplashLoadCallback () {
		
		@Override
		public void onSplashLoaded(SplashScreenEntity entity) {
			// Results can arrive after the activity has started finishing, so the views are left
			// alone then.
			if(isFinishing() || hasBeenDestroyed()){
		    	return;
		    }
			
			// The listener carries this entity so the button text and link applied with the image
			// come from the same entity.
			BitmapLoaderConfig.displayImage(
					entity.getImgUrl(), 
					advertImageView, 
					"type_no_default_image", 
					new SplashImageLoadListener(entity)
			);
		}
	};
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen_main_splash);
        bindViews();
        setupViews();
        scheduleJump();
    }

    /**
     * Empty override, so no title bar color is applied on this screen.
     */
    @Override
    protected void applyTitleBarColor() {
    	
    }
    
    
    private void bindViews() {
    	defaultLayout = (RelativeLayout)findViewById(R.id.splash_default_layout);
    	logoImageView = (ImageView)findViewById(R.id.splash_logo_imageview);
    	appNameTextView = (TextView)findViewById(R.id.splash_app_name_textview);
    	sloganTextView = (TextView)findViewById(R.id.splash_slogan_textview);	
    	advertImageView = (ImageView)findViewById(R.id.splash_advert_imageview);
    	linkTextView = (TextView)findViewById(R.id.splash_link_txt);
    	environmentTextView = (TextView)findViewById(R.id.splash_environment_txt);
    	firstLogoImageView = (ImageView)findViewById(R.id.splash_first_logo);
    }
    
    private void setupViews() {
    	setupDefaultLayout(defaultLayout);
    	setupLogo(logoImageView);
    	setupAppName(appNameTextView);
    	setupSlogan(sloganTextView);
    	setupFirstLogo(firstLogoImageView);
    	
    	showEnvironmentLabel();
    	
    	loadSplashData();
    }
    
    
    /**
     * Waits 100 ms before arming the 2500 ms jump, so the next activity opens about 2.6 seconds
     * after onCreate.
     */
    private void scheduleJump() {
    	new Handler().postDelayed(new Runnable() {
       	 
    		public void run() {
    			navigateAfterDelay();
    		}
    	}, 100);
    }
    
    /**
	 * 延迟跳转界面
	 */
	private void navigateAfterDelay() {
		// Created on the main thread within the posted Runnable; message 0 is the only one ever
		// sent to it.
		new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (canNavigate) {
						Intent intent = new Intent(SplashScreenActivity.this, getNextActivityClass());
						// CLEAR_TOP with SINGLE_TOP reuses an instance of the next activity
						// already in the task instead of stacking another.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						finish();
					}
					break;
				default:
					break;
				}
			}
		}.sendEmptyMessageDelayed(0, 2500);
	}
    
    private void showEnvironmentLabel() {
		if (HttpRequestBuilder.getEnvIndex() == 0) {
			environmentTextView.setVisibility(View.GONE);
		} else {
			environmentTextView.setVisibility(View.VISIBLE);
			environmentTextView.setText("测试环境");
		}
	}
    
    

    private void loadSplashData() {
    	SplashScreenLoader loader = new SplashScreenLoader(this);
		loader.load(loaderCallback);
	}
    
    private void setLinkText(String linkText) {
    	// Keeps at most 10 characters: a 14-character label shows its first 10. Only non-empty
    	// text reaches here from the load listener.
    	if(linkText.length() > 10){
    		linkText = linkText.substring(0, 10);
    	}
    	linkTextView.setText(linkText);
    }
    
    /**
     * Installed only when the entity has a link; without one the image is not clickable and the
     * timed jump alone navigates.
     */
    private void setAdClickListener(final String link) {
    	advertImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Set before leaving so the timed jump, which still fires later, skips its
				// startActivity.
				canNavigate = false;
				Intent intent = new Intent(SplashScreenActivity.this, getNextActivityClass());
				intent.putExtra("link", link);
				// Same keys and marker value that SplashLinkHandler.handleIntentLink checks and
				// reads.
				intent.putExtra("from", "fromSplashScreen");
				startActivity(intent);
				overridePendingTransition(0, 0);
                finish();
			}
		});
    }
    
    
    private void showAdImage(Bitmap bitmap) {
    	int bitmapWidth = bitmap.getWidth();
    	int bitmapHeight = bitmap.getHeight();
    	int screenWidth = CommonUtils.ScreenUtil.getScreenWidth(this);
    	int screenHeight = CommonUtils.ScreenUtil.getScreenHeight(this) - getStatusBarHeight();
    	
    	int targetWidth = 0;
 	    int targetHeight = 0;
        // Cross-multiplying compares aspect ratios; the image fills one axis and may overflow the
        // other. E.g. a 1080x1920 bitmap on a 1080x1800 area: 1,944,000 is not above 2,073,600, so
        // width is 1080 and height 1920, 120 beyond the area.
        if(bitmapWidth * screenHeight > bitmapHeight * screenWidth){//上下填满
        	targetHeight = screenHeight;
        	targetWidth = bitmapWidth * targetHeight / bitmapHeight;
        }else{//左右填满
        	targetWidth = screenWidth;
        	targetHeight = bitmapHeight * targetWidth / bitmapWidth;
        }
        
        advertImageView.getLayoutParams().width = targetWidth;
 	    advertImageView.getLayoutParams().height = targetHeight;
 	   	   	        
 	    advertImageView.setImageBitmap(bitmap);    
    }
    
    private int getStatusBarHeight(){
    	Rect frame = new Rect();
    	getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    	int statusBarHeight = frame.top;

    	if (statusBarHeight == 0) {
    		// 无法从窗口获取时，读取系统的状态栏高度资源
	    	int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	    	// getIdentifier gives 0 when the resource is absent, and the height then stays 0.
	    	if(resourceId > 0){
	    		statusBarHeight = getResources().getDimensionPixelSize(resourceId); 
	    	}   	
    	}
    	
    	return statusBarHeight;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back skips super, so the default back handling does not run and the splash cannot be
        // closed early.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private class SplashImageLoadListener extends ImageLoadingListener {
    	
    	private SplashScreenEntity entity = null;
    	
    	private SplashImageLoadListener(SplashScreenEntity entity) {
			this.entity = entity;
		}
    	
    	
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if(isFinishing() || hasBeenDestroyed()){
		    	return;
		    }
			
			// The default layout is hidden only after a bitmap arrives, so a failed image load
			// leaves it showing.
			defaultLayout.setVisibility(View.GONE);
			
			if(TextUtils.isEmpty(entity.getBtnDesc()))  {
				linkTextView.setVisibility(View.GONE);					
			}
			else {
				linkTextView.setVisibility(View.VISIBLE);		
				setLinkText(entity.getBtnDesc());
			}
			
			if(!TextUtils.isEmpty(entity.getBtnLink()))  {				
				setAdClickListener(entity.getBtnLink());		   	
			}
			
		
			showAdImage(loadedImage);
		}
    }
    
}
