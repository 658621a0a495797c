/*
 * Supplies the grid of share targets, one centred text-and-icon cell per platform. The constructor
 * fixes the platform list from the owner configuration: a QQ app id adds PLATFORM_QQ and
 * PLATFORM_QZONE, a Weixin app id adds PLATFORM_WEIXIN and PLATFORM_LINE, and a Weibo app key adds
 * PLATFORM_WEIBO. They are added in that order, which sets their grid positions. Tapping a cell
 * passes its platform to the PlatformClickListener.
 */
package com.obrabex.libs.insuranceShare.popup;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrabex.libs.insuranceBase.config.ConfigRegistry;
import com.obrabex.libs.insuranceBase.util.DensityUtil;
import com.obrabex.libs.insuranceShare.R;
import com.obrabex.libs.insuranceShare.SharePlatform;

import java.util.ArrayList;
import java.util.List;

public class SharePlatformAdapter extends BaseAdapter {
    private Activity activity;
    private PlatformClickListener listener;
    /**
     * Filled only in the constructor, so configuration changes after construction are not picked
     * up.
     */
    private List<SharePlatform> platforms;


    @Override
    public Object getItem(int position) {
        return getPlatform(position);
    }

    public interface PlatformClickListener {
        void onPlatformClick(SharePlatform platform);
    }

    public SharePlatformAdapter(Activity activity) {
        this.activity = activity;
        // With none of the three ids configured, the list stays empty and the grid shows no cells.
        platforms = new ArrayList<SharePlatform>();
        //QQ
        if (!TextUtils.isEmpty(ConfigRegistry.getOwnerConfig().getQqAppId())) {
            platforms.add(SharePlatform.PLATFORM_QQ);
            platforms.add(SharePlatform.PLATFORM_QZONE);
        }
        //微信
        if (!TextUtils.isEmpty(ConfigRegistry.getOwnerConfig().getWeixinAppId())) {
            platforms.add(SharePlatform.PLATFORM_WEIXIN);
            platforms.add(SharePlatform.PLATFORM_LINE);
        }
        //微博
        if (!TextUtils.isEmpty(ConfigRegistry.getOwnerConfig().getWeiboAppKey())) {
            platforms.add(SharePlatform.PLATFORM_WEIBO);
        }

    }

    /**
     * The field is read when a cell is tapped, so setting or replacing the listener after the
     * views exist still takes effect. A null listener makes taps do nothing.
     */
    public void setListener(PlatformClickListener listener) {
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return platforms.size();
    }

    public SharePlatform getPlatform(int position) {
        return platforms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; ids stay stable because the list never changes after
        // construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call builds a new TextView.
        return createItemView(getPlatform(position));
    }


    private TextView createItemView(final SharePlatform platform) {
        TextView tv = new TextView(activity);
        tv.setTextColor(activity.getResources().getColor(R.color.popwindow_share_txt));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setText(getLabel(platform));
        // The icon sits above the label as the top compound drawable. The gap is 5dp, converted to
        // pixels for the activity's density.
        tv.setCompoundDrawablesWithIntrinsicBounds(0, getIconRes(platform), 0, 0);
        tv.setCompoundDrawablePadding(DensityUtil.dpToPx(activity, 5f));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlatformClick(platform);
                }
            }
        });
        return tv;
    }

    /**
     * Returns fixed Chinese display labels; a platform not listed keeps the empty string.
     */
    private String getLabel(SharePlatform platform) {
        String label = "";
        switch (platform) {
            case PLATFORM_QQ:
                label = "QQ好友";
                break;
            case PLATFORM_QZONE:
                label = "QQ空间";
                break;
            case PLATFORM_WEIXIN:
                label = "微信好友";
                break;
            case PLATFORM_LINE:
                label = "朋友圈";
                break;
            case PLATFORM_WEIBO:
                label = "新浪微博";
                break;
        }
        return label;
    }

    private int getIconRes(SharePlatform platform) {
        // Defaults to the QQ friend selector, so an unlisted platform shows that icon.
        int iconRes = R.drawable.share_qq_friend_selector;
        switch (platform) {
            case PLATFORM_QQ:
                iconRes = R.drawable.share_qq_friend_selector;
                break;
            case PLATFORM_QZONE:
                iconRes = R.drawable.share_qzone_selector;
                break;
            case PLATFORM_WEIXIN:
                iconRes = R.drawable.share_wx_friend_selector;
                break;
            case PLATFORM_LINE:
                iconRes = R.drawable.share_wx_circle_selector;
                break;
            case PLATFORM_WEIBO:
                iconRes = R.drawable.share_sina_selector;
                break;

        }
        return iconRes;
    }
}
