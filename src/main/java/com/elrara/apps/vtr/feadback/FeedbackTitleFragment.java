package com.elrara.apps.vtr.feadback;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.obrabex.libs.insuranceBase.dialog.LoadingDialog;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.meiqia.MeiqiaLibFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedbackTitleFragment extends Fragment {
    private View rootView;
    private ImageView backButton;
    private TextView titleText;
    private ImageView feedbackButton;

    // 点击回退按钮事件
    private View.OnClickListener backClickListener;

    private static int unreadCount = 0;
    private static MeiqiaLibFacade.MessageReceiver messageReceiver;
    private UnreadCountListener countListener;
    private static List<UnreadCountListener> countListeners = new ArrayList<UnreadCountListener>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_feedback_title, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        backButton = (ImageView) rootView.findViewById(R.id.feedback_title_img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backClickListener != null) {
                    backClickListener.onClick(v);
                } else {
                    getActivity().finish();
                }
            }
        });

        titleText = (TextView) rootView.findViewById(R.id.feedback_title_txt_title);

        feedbackButton = (ImageView) rootView.findViewById(R.id.feedback_title_img_feedback);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.show(getActivity());
                MeiqiaLibFacade.startChatForResult(FeedbackTitleFragment.this, "YOUR_MEIQIA_APP_KEY",
                        new HashMap<String, String>(), new MeiqiaLibFacade.ChatCallback() {
                            @Override
                            public void onSuccess(String csId) {
                                unregisterReceiver(getActivity());
                                resetCount();
                                LoadingDialog.dismiss();
                            }

                            @Override
                            public void onFailure(String errMsg) {
                                LoadingDialog.dismiss();
                                ToastUtil.showToast(getActivity(), errMsg);
                            }
                        }, 1111);
            }
        });
        if (countListener == null) {
            countListener = new UnreadCountListener() {
                @Override
                public void onCountChanged(int count) {
                    updateIcon(count);
                }
            };
        }
        addCountListener(countListener);
    }

    private void updateIcon(int count) {
        if (count > 0) {
            feedbackButton.setImageResource(R.drawable.icon_feedback_notify);
        } else {
            feedbackButton.setImageResource(R.drawable.icon_feedback_normal);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1111) {
            registerReceiver(getActivity());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        if (countListener != null) {
            removeCountListener(countListener);
        }
        super.onDestroyView();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setBackVisible(boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private static void registerReceiver(Context context) {
        if (messageReceiver == null) {
            messageReceiver = new MeiqiaLibFacade.MessageReceiver() {
                @Override
                public void onNewMessage(String csId) {
                    unreadCount++;
                    notifyCountListeners();
                }

                @Override
                public void onAgentInputting() {

                }

                // 客服改变
                @Override
                public void onAgentChanged() {

                }
            };
        }
        MeiqiaLibFacade.registerMessageReceiver(context, messageReceiver);
    }

    private static void addCountListener(UnreadCountListener listener) {
        countListeners.add(listener);
        listener.onCountChanged(unreadCount);
    }

    private static void removeCountListener(UnreadCountListener listener) {
        countListeners.remove(listener);
    }

    private static void unregisterReceiver(Context context) {
        if (messageReceiver != null) {
            MeiqiaLibFacade.unregisterMessageReceiver(context, messageReceiver);
            messageReceiver = null;
        }
    }

    private static void resetCount() {
        unreadCount = 0;
        notifyCountListeners();
    }

    private static void notifyCountListeners() {
        for (UnreadCountListener listener : countListeners) {
            listener.onCountChanged(unreadCount);
        }
    }

    private interface UnreadCountListener {
        void onCountChanged(int unreadCount);
    }
}
