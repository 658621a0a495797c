/*
 * Bottom pull indicator that switches one inflated header layout between pull, release, refreshing
 * and disabled looks by changing its tip text, its icon's visibility and a half-turn rotation of
 * the icon. The caller drives it by calling the show methods as the gesture moves:
 * showReleaseLabel turns the icon to -180 degrees and showPullDown turns it back to 0.
 * showDisabled sets a latch that sends every other show method to the disabled look until enable
 * clears it. The icon's background is reset to one drawable in most states, and showRefreshing
 * starts that drawable as a frame animation.
 */
package com.elrara.apps.vtr.scroll.loadmore;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrara.apps.vtr.R;

public class BottomLoadLayout extends BaseScrollLayout {
    private String pullLabel;
    private String refreshingLabel;
    private String releaseLabel;
    private String disableLabel;
    private RelativeLayout layout;
    private ImageView iconView;
    private TextView tipView;

    private final Animation rotateUp;
    private final Animation rotateDown;
    /**
     * Latch set only by showDisabled and cleared only by enable; while it is true, each show
     * method renders the disabled state instead of its own.
     */
    private boolean disabled = false;

    public BottomLoadLayout(Context context, int style) {
        super(context);
        // Labels are read once from string resources; only disableLabel can be replaced later,
        // through setDisableLabel.
        pullLabel = context.getString(R.string.scroll_bottom_pull_label);
        refreshingLabel = context.getString(R.string.scroll_bottom_refreshing_label);
        releaseLabel = context.getString(R.string.scroll_bottom_release_label);
        disableLabel = context.getString(R.string.scroll_bottom_disable_label);

        // Inflating with this as root attaches the layout's views to this FrameLayout and returns
        // this, so the lookups below search this view's own children.
        ViewGroup root = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.scroll_header, this);
        layout = (RelativeLayout)root.findViewById(R.id.LL_loadMore);
        iconView = (ImageView)root.findViewById(R.id.IV_loadMoreIcon);
        // This same background is started as a frame animation in showRefreshing.
        iconView.setBackgroundResource(R.drawable.loading_icon_pull_up);
        tipView = (TextView)root.findViewById(R.id.TV_loadMoreState);
        tipView.setText(pullLabel);

        // Both rotations turn about the icon's centre (pivot at 0.5 of its own width and height)
        // over 150 ms at constant speed; fillAfter keeps the icon at the end angle once the
        // animation finishes, so the arrow stays flipped between calls.
        final int DURATION = 150;
        final float PIVOT_VALUE = 0.5f;
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateUp = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, PIVOT_VALUE, Animation.RELATIVE_TO_SELF, PIVOT_VALUE);
        rotateUp.setInterpolator(linearInterpolator);
        rotateUp.setDuration(DURATION);
        rotateUp.setFillAfter(true);

        rotateDown = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, PIVOT_VALUE, Animation.RELATIVE_TO_SELF, PIVOT_VALUE);
        rotateDown.setInterpolator(linearInterpolator);
        rotateDown.setDuration(DURATION);
        rotateDown.setFillAfter(true);
    }

    /**
     * Affects only the next showDisabled call; text already on screen is not changed.
     */
    public void setDisableLabel(String disableLabel) {
        this.disableLabel = disableLabel;
    }

    public void setTextColor(final int color ){
        tipView.setTextColor(color);
    }
    /**
     * Resets to the pull look without clearing the animation, so an angle held by an earlier
     * fill-after rotation stays on the icon.
     */
    public void showPullLabel() {
        if (disabled) {
            showDisabled();
        } else {
            layout.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            iconView.setBackgroundResource(R.drawable.loading_icon_pull_up);
            tipView.setText(pullLabel);
        }
    }

    /**
     * Shows the pull text and turns the icon from -180 back to 0; clearAnimation first stops any
     * running rotation so the new one starts from its own start angle.
     */
    public void showPullDown() {
        if (disabled) {
            showDisabled();
        } else {
            layout.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            iconView.setBackgroundResource(R.drawable.loading_icon_pull_up);
            tipView.setText(pullLabel);
            iconView.clearAnimation();
            iconView.startAnimation(rotateDown);
        }
    }

    /**
     * Same as the pull look but with the release text and the icon turned from 0 to -180, where
     * fillAfter holds it.
     */
    public void showReleaseLabel() {
        if (disabled) {
            showDisabled();
        } else {
            layout.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            iconView.setBackgroundResource(R.drawable.loading_icon_pull_up);
            tipView.setText(releaseLabel);
            iconView.clearAnimation();
            iconView.startAnimation(rotateUp);
        }
    }

    /**
     * Clears the rotation so the icon is upright, then starts the background as a frame animation.
     * The cast requires the background set in the constructor or by an earlier show call to be an
     * AnimationDrawable; otherwise it throws ClassCastException.
     */
    public void showRefreshing() {
        if (disabled) {
            showDisabled();
        } else {
            layout.setVisibility(View.VISIBLE);
            iconView.clearAnimation();
            iconView.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) iconView.getBackground();
            animationDrawable.start();
            tipView.setText(refreshingLabel);
        }
    }

    /**
     * Hides the icon and shows disableLabel; setting disabled here makes later pull, release and
     * refreshing calls come back to this method.
     */
    public void showDisabled() {
        disabled = true;
        layout.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.GONE);
        iconView.setBackgroundResource(R.drawable.loading_icon_pull_up);
        tipView.setText(disableLabel);
        iconView.clearAnimation();
    }

    public void enable() {
        disabled = false;
    }

    /**
     * Hands out the tip TextView itself, so callers can change its text or style outside these
     * states.
     */
    public TextView getTipTextView() {
        return tipView;
    }
}
