/*
 * Entry points that start a share from an activity or a fragment. The share methods show a
 * SharePopup listing platforms through a SharePlatformAdapter. When a platform is tapped, they
 * start the given command with that platform and the entity, then dismiss the popup. The dispatch
 * methods skip the popup and start the command with a platform the caller has already chosen.
 */
package com.obrabex.libs.insuranceShare;

import android.app.Activity;
import android.app.Fragment;

import com.obrabex.libs.insuranceShare.popup.SharePlatformAdapter;
import com.obrabex.libs.insuranceShare.popup.SharePopup;

public class ShareHelper {

    /**
     * The listener captures the activity, entity and command, so each tap starts the command with
     * the same entity and only the tapped platform differs.
     */
    public static final <T extends Activity> void shareActivity(final T activity, final ShareEntity shareEntity, final ShareActivityCmd<T> cmd) {
        final SharePlatformAdapter adapter = new SharePlatformAdapter(activity);
        final SharePopup popup = new SharePopup(activity, adapter, 3);
        adapter.setListener(new SharePlatformAdapter.PlatformClickListener() {
            @Override
            public void onPlatformClick(SharePlatform platform) {
                cmd.start(activity, platform, shareEntity);
                popup.dismiss();
            }
        });

        popup.show();
    }

    public static final <T extends Activity> void dispatchActivity(T activity, ShareEntity shareEntity, SharePlatform platform, ShareActivityCmd<T> cmd) {
        cmd.start(activity, platform, shareEntity);
    }

    /**
     * fragment.getActivity() is used for both the adapter and the popup, so the fragment must be
     * attached when this is called.
     */
    public static final <T extends Fragment> void shareFragment(final T fragment, final ShareEntity shareEntity, final ShareFragmentCmd<T> cmd) {
        final SharePlatformAdapter adapter = new SharePlatformAdapter(fragment.getActivity());
        final SharePopup popup = new SharePopup(fragment.getActivity(), adapter, 3);
        adapter.setListener(new SharePlatformAdapter.PlatformClickListener() {
            @Override
            public void onPlatformClick(SharePlatform platform) {
                cmd.start(fragment, platform, shareEntity);
                popup.dismiss();
            }
        });
        popup.show();
    }

    public static final <T extends Fragment> void dispatchFragment(T fragment, ShareEntity shareEntity, SharePlatform platform, ShareFragmentCmd<T> cmd) {
        cmd.start(fragment, platform, shareEntity);
    }
}
