/*
 * Colors the status bar according to the API level. On Lollipop and later it sets the window's
 * status-bar color directly. On KitKat it makes the status bar translucent, adds a colored view of
 * status-bar height to the decor view, and makes the content's root view fit system windows so the
 * content sits below that view. Older versions are left unchanged. The status-bar height is
 * measured once and cached in a static field shared by all callers.
 */
package com.obrabex.libs.matrixcommon.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout.LayoutParams;

public class StatusBarUtil {
    private static int statusBarHeight = 0;
    
    /**
     * 设置状态栏颜色，不做透明度混合
     */
    public static void setStatusBarColor3(Activity activity, int color){
        // With alpha 0, blendColor returns the color's RGB unchanged but forces its alpha byte to
        // opaque.
        setStatusBarColor2(activity, color, 0);
    }
    
    /**
     * 可以设置状态栏颜色及透明度
     * @param alpha 叠加在color上的黑色的透明度。[0-255] 0为原色，255为黑色
     */
    public static void setStatusBarColor2(Activity activity, int color, int alpha){   
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The translucent flag is cleared because setStatusBarColor has no visible effect
            // while it is set. The system-bar-background flag must be on for the window to draw
            // the color at all.
            activity.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
            activity.getWindow().setStatusBarColor(blendColor(color, alpha));
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusBarView = createStatusBarView(activity, color, alpha);
            ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView();
            // Each call adds another colored view to the decor view.
            decorView.addView(statusBarView);
            
            adjustContentForStatusBar(activity);
        }
    }
    
    private static View createStatusBarView(Activity activity, int color, int alpha) {
        // 绘制一个和状态栏一样高的矩形
        View statusBarView = new View(activity);
        LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(activity));  

            statusBarView.setLayoutParams(params);  
            statusBarView.setBackgroundColor(blendColor(color, alpha));  
            return statusBarView;  
    }  
      
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static void adjustContentForStatusBar(Activity activity) {
        ViewGroup contentFrame = (ViewGroup)activity.findViewById(android.R.id.content);
        // This requires the content to be set already; the content frame's first child is the
        // activity's root layout.
        ViewGroup contentView = (ViewGroup)contentFrame.getChildAt(0);
        contentView.setFitsSystemWindows(true);
        contentView.setClipToPadding(true);
    }
    
    public static int getStatusBarHeight(Context context) {
        int result = 0;  
        // Only a non-zero height is cached. If both lookups give 0, later calls try again.
        if (statusBarHeight > 0) {
            result = statusBarHeight;
        }
        else {
            Rect frame = new Rect();
            ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // frame.top equals the status-bar height only once the window has been laid out.
            // Before that it is 0, and the system dimen resource is used instead. The context must
            // be an Activity for the cast above.
            statusBarHeight = frame.top;
            if(statusBarHeight == 0){
                int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");  
                if (resourceId > 0) {  
                    statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);  
                }
            }
            result = statusBarHeight;
        }
        return result;
    }
    
    //按alpha将color与黑色混合，返回不透明的颜色
    private static int blendColor(int color, int alpha){
        // Example: color 0xFF3366CC with alpha 51 gives a = 0.8. Red 51 becomes 41, green 102
        // becomes 82 and blue 204 becomes 163, so the result is 0xFF2952A3.
        float a = 1 - alpha / 255f;
        int red = color >> 16 & 0xff;
        int green = color >> 8 & 0xff;
        int blue = color & 0xff;
        //加0.5是为了四舍五入
        red = (int)(red * a + 0.5);
        green = (int)(green * a + 0.5);
        blue = (int)(blue * a +0.5);
        // The input's alpha byte is discarded and replaced with 0xff.
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }
}
