/*
 * Title bar for claims web pages with back, close and a more button, whose menu offers customer
 * service and sharing. On create it attaches a shared ClaimsTimerFragment and builds the menu;
 * opening the menu cancels the timer for good. An unread-feedback listener switches the more icon
 * and the menu badge. It also decides whether the service item opens the custom service popup or
 * the feedback screen. onShare stores share data that the share menu item uses later.
 */
package com.obrabex.libs.insuranceTitle;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrabex.libs.insuranceFeedback.FeedbackLauncher;
import com.obrabex.libs.insuranceFeedback.UnreadListener;
import com.obrabex.libs.insuranceShare.ShareActivityCmd;
import com.obrabex.libs.insuranceShare.ShareEntity;
import com.obrabex.libs.insuranceShare.ShareHelper;
import com.obrabex.libs.insuranceShare.SharePlatform;
import com.obrabex.libs.insuranceWeb.AbsTitleFragment;

public class ClaimsWebTitleFragment extends AbsTitleFragment {
    /**
     * Tag under which the timer fragment is registered with the activity's FragmentManager.
     */
    private static final String fragmentTag = ClaimsWebTitleFragment.class.getName();
    private TextView titleView;
    private ImageView moreButton;
    private TextView closeView;
    private ClaimsTimerFragment timerFragment;
    private MoreMenuPopupWindow moreMenu;
    private UnreadListener feedbackListener;
    /**
     * Stays true until feedback reports unread messages, and picks between the custom service
     * popup and the feedback screen.
     */
    private boolean useCustomService = true;
    /**
     * Both stay null until onShare is called. While the platform is null, sharing goes through
     * ShareHelper.shareActivity instead of dispatchActivity.
     */
    private ShareEntity shareEntity;
    private SharePlatform sharePlatform;

    public static class WebShareCmd extends ShareActivityCmd<Activity> {
        @Override
        public void onSuccess(Activity activity, SharePlatform platform) {
        }

        @Override
        public void onFailure(Activity activity, SharePlatform platform) {
        }

        @Override
        public void onCancel(Activity activity, SharePlatform platform) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before the view exists, so timerFragment is set by the time the more
        // button can be tapped.
        attachTimer(getActivity());
        initMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_web_claims_title, container, false);
        moreButton = (ImageView) view.findViewById(R.id.title_bar_imb_claims_more);
        titleView = (TextView) view.findViewById(R.id.title_bar_txt_title);
        closeView = (TextView) view.findViewById(R.id.title_bat_txt_close);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.title_bar_txt_back) {
                    goBack();
                } else if (v.getId() == R.id.title_bar_imb_claims_more) {
                    // Opening the menu stops the two-minute service popup for this activity,
                    // including after recreation.
                    timerFragment.cancel();
                    moreMenu.showAt(moreButton);
                } else if (v.getId() == R.id.title_bat_txt_close) {
                    finishActivity();
                }
            }
        };
        view.findViewById(R.id.title_bar_txt_back).setOnClickListener(onClickListener);
        view.findViewById(R.id.title_bar_imb_claims_more).setOnClickListener(onClickListener);
        closeView.setOnClickListener(onClickListener);
        // Hidden by default; setCloseVisible shows it.
        closeView.setVisibility(View.GONE);
        // Registered only after inflation because the listener writes to moreButton; it is removed
        // again in onDestroyView.
        initFeedback();
        return view;
    }

    private void attachTimer(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        // Looks the timer up by tag first, so a recreated activity keeps the existing fragment and
        // its cancelled state rather than adding a second one.
        timerFragment = (ClaimsTimerFragment) manager.findFragmentByTag(fragmentTag);
        if (timerFragment == null) {
            timerFragment = new ClaimsTimerFragment();
            // Added without a container id, so the fragment takes part in the lifecycle but has no
            // place in the layout.
            manager.beginTransaction().add(timerFragment, fragmentTag).commit();
        }
    }

    private void initMenu() {
        moreMenu = new MoreMenuPopupWindow(getActivity(), new MoreMenuPopupWindow.MoreMenuListener() {
            @Override
            public void onServiceClick() {
                // useCustomService is read at tap time, so it follows the latest feedback
                // callback.
                if (useCustomService) {
                    new CustomServicePopupWindow(getActivity()).show(null);
                } else {
                    FeedbackLauncher.launch(getActivity(),
                            new CustomServicePopupWindow.CustomServiceFeedbackCommand());
                }
            }

            @Override
            public void onShareClick() {
                // Uses the entity and platform stored by the most recent onShare call.
                if (sharePlatform == null) {
                    ShareHelper.shareActivity(getActivity(), shareEntity, new WebShareCmd());
                } else {
                    ShareHelper.dispatchActivity(getActivity(), shareEntity, sharePlatform, new WebShareCmd());
                }
            }
        });
    }

    private void initFeedback() {
        // Unregisters any earlier listener first, since onCreateView can run again for the same
        // fragment and would otherwise register a second one.
        if (feedbackListener != null) {
            removeFeedback();
        }
        feedbackListener = new UnreadListener() {
            @Override
            public void onReset() {
                moreButton.setImageResource(R.drawable.icon_claims_title_more);
                moreMenu.setNotifyIcon(false);
                useCustomService = true;
            }

            // Any unread change, including a count of zero, switches to the notify icon; only
            // onReset switches back.
            @Override
            public void onUnreadChanged(int unreadCount) {
                moreButton.setImageResource(R.drawable.icon_claims_title_more_notify);
                moreMenu.setNotifyIcon(true);
                useCustomService = false;
            }
        };
        FeedbackLauncher.addUnreadListener(feedbackListener);
    }

    private void removeFeedback() {
        if (feedbackListener != null) {
            FeedbackLauncher.removeUnreadListener(feedbackListener);
        }
    }

    @Override
    public void onDestroyView() {
        removeFeedback();
        super.onDestroyView();
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setCloseVisible(boolean visible) {
        if (visible) {
            closeView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onShare(ShareEntity shareEntity, SharePlatform sharePlatform) {
        this.shareEntity = shareEntity;
        this.sharePlatform = sharePlatform;

    }

    /**
     * Returns a new ClaimsWebTitleFragment on every create() call made through the
     * AbsTitleFragment.Creater interface.
     */
    public static class ClaimWebTitleCreate implements AbsTitleFragment.Creater {

        @Override
        public AbsTitleFragment create() {
            return new ClaimsWebTitleFragment();
        }
    }


}
