package com.obrabex.libs.insuranceTitle;

import android.app.Activity;
import android.app.Fragment;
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

/**
 * Title bar with a back button and a "more" menu that offers customer service or feedback, and
 * sharing. Shares one ClaimsTimerFragment with the activity.
 */
public class ClaimsTitleFragment extends Fragment {

    /**
     * The tag is the timer class name, so any fragment using this tag in the activity finds the
     * same timer.
     */
    private static final String fragmentTag = ClaimsTimerFragment.class.getName();
    private TextView titleView;
    private ImageView moreButton;
    private ClaimsTimerFragment timerFragment;
    private MoreMenuPopupWindow moreMenu;
    private UnreadListener feedbackListener;
    /**
     * Stays true until the feedback listener reports unread messages. It picks the service popup
     * (true) or the feedback screen (false).
     */
    private boolean useCustomService = true;
    private ShareEntity shareEntity;
    private BackInterceptor backInterceptor;
    private View.OnClickListener backListener;

    /**
     * Share results are ignored.
     */
    public static class ShareCmd extends ShareActivityCmd<Activity> {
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

    /**
     * Returning true keeps the activity open when back is tapped.
     */
    public interface BackInterceptor {
        boolean shouldInterceptBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the timer and menu exist before any click reaches them.
        attachTimer(getActivity());
        initMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_title_claims, container, false);
        moreButton = (ImageView) view.findViewById(R.id.title_bar_imb_claims_more);
        titleView = (TextView) view.findViewById(R.id.title_bar_txt_title);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.title_bar_txt_back) {
                    // A back listener set by the screen takes the tap instead.
                    if (backListener != null) {
                        backListener.onClick(v);
                    } else if (backInterceptor == null || !backInterceptor.shouldInterceptBack()) {
                        getActivity().finish();
                    }
                } else if (v.getId() == R.id.title_bar_imb_claims_more) {
                    // Opening the menu cancels the automatic popup permanently.
                    timerFragment.cancel();
                    moreMenu.showAt(moreButton);
                }
            }
        };
        view.findViewById(R.id.title_bar_txt_back).setOnClickListener(onClickListener);
        view.findViewById(R.id.title_bar_imb_claims_more).setOnClickListener(onClickListener);
        initFeedback();
        return view;
    }

    private void attachTimer(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        // Reuses a timer already added under the tag, for example after recreation, so only one
        // timer runs per activity.
        timerFragment = (ClaimsTimerFragment) manager.findFragmentByTag(fragmentTag);
        if (timerFragment == null) {
            timerFragment = new ClaimsTimerFragment();
            manager.beginTransaction().add(timerFragment, fragmentTag).commit();
        }
    }

    private void initMenu() {
        moreMenu = new MoreMenuPopupWindow(getActivity(), new MoreMenuPopupWindow.MoreMenuListener() {
            @Override
            public void onServiceClick() {
                if (useCustomService) {
                    new CustomServicePopupWindow(getActivity()).show(null);
                } else {
                    FeedbackLauncher.launch(getActivity(),
                            new CustomServicePopupWindow.CustomServiceFeedbackCommand());
                }
            }

            @Override
            public void onShareClick() {
                ShareHelper.shareActivity(getActivity(), shareEntity, new ShareCmd());
            }
        });
    }

    private void initFeedback() {
        // Unregisters any earlier listener first, so a recreated view does not leave two
        // registered.
        if (feedbackListener != null) {
            removeFeedback();
        }
        feedbackListener = new UnreadListener() {
            @Override
            public void onReset() {
                // These callbacks touch moreButton and moreMenu, which is why the listener is
                // removed in onDestroyView.
                moreButton.setImageResource(R.drawable.icon_claims_title_more);
                moreMenu.setNotifyIcon(false);
                useCustomService = true;
            }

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

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setBackListener(View.OnClickListener listener) {
        backListener = listener;
    }

    @Override
    public void onDestroyView() {
        removeFeedback();
        super.onDestroyView();
    }
}
