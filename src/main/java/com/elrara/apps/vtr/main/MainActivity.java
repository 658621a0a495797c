/*
 * Hosts a two-page pager, home first and violations second, with one text tab per page in the
 * main_tab_bar layout. Tapping a tab moves the pager, and a page change recolours the tabs. The
 * violation fragment is kept in a field so selectVtrTab can jump to it and onActivityResult can
 * forward its request codes to it. loginForFhb attaches an FhbLoginCmd that, once a logged-in user
 * is reported, fetches the auth and launches 分红宝. Push links go to DeepLinkRouter.
 */
package com.elrara.apps.vtr.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrara.apps.vtr.DeepLinkRouter;
import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.home.HomeFragment;
import com.elrara.apps.vtr.vtr.VtrFragment;
import com.obrabex.libs.fenhongbao.FenhongbaoLauncher;
import com.obrabex.libs.matrixcommon.util.ChannelUtil;
import com.obrabex.libs.matrixlib.MatrixLibMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a pager of the home and violation tabs with a tab bar below. Links from push,
 * splash and table screen open through DeepLinkRouter.
 */
public class MainActivity extends MatrixLibMainActivity {
    /**
     * Handed to the base class through getRatingThreshold.
     */
    private static final int RATING_THRESHOLD = 5;

    private ViewPager viewPager;
    /**
     * Page order: index i here is pager position i and also tab view i in tabViews.
     */
    private final List<Fragment> tabs = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    private VtrFragment vtrFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After recreation the pager adapter finds page fragments by the tag it gave them and
        // calls getItem only for missing ones, so reusing the restored violation fragment keeps
        // vtrFragment the same instance the pager shows.
        Fragment restoredVtr = findRestoredTab(1);
        vtrFragment = restoredVtr instanceof VtrFragment ? (VtrFragment) restoredVtr : new VtrFragment();
        // addTab needs the inflated layout for the tab bar, so it must follow setContentView;
        // viewPager is read only when a tab is clicked, so it may be assigned afterwards.
        addTab(new HomeFragment(), R.string.main_tab_home);
        addTab(vtrFragment, R.string.main_tab_vtr);

        viewPager = (ViewPager) findViewById(R.id.main_view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs.get(position);
            }

            @Override
            public int getCount() {
                return tabs.size();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelectedTab(position);
            }
        });
        // Colours the first tab as selected, since onPageSelected fires only on later page
        // changes.
        showSelectedTab(0);
    }

    /** The pager's fragment kept by the fragment manager for this position, or null. */
    private Fragment findRestoredTab(int position) {
        return getFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_view_pager + ":" + position);
    }

    private void addTab(Fragment fragment, int titleRes) {
        // Captured before the add, so with two tabs home gets 0 and violations 1.
        final int position = tabs.size();
        tabs.add(fragment);
        TextView tabView = new TextView(this);
        tabView.setText(titleRes);
        tabView.setGravity(Gravity.CENTER);
        tabView.setTextSize(15);
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });
        LinearLayout tabBar = (LinearLayout) findViewById(R.id.main_tab_bar);
        // Width 0 with weight 1 splits the bar equally among all tabs, half each for two.
        tabBar.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        tabViews.add(tabView);
    }

    private void showSelectedTab(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setTextColor(getResources().getColor(
                    i == position ? R.color.start_tab_selected : R.color.start_tab_normal));
        }
    }

    public void selectVtrTab() {
        // indexOf gives 1, the position vtrFragment was added at.
        viewPager.setCurrentItem(tabs.indexOf(vtrFragment));
    }

    /** Logs in, then opens 分红宝 with the user's auth. */
    public void loginForFhb() {
        LoginFacade.loginActivity(this, new FhbLoginCmd());
    }

    @Override
    protected void onPushMessage(String link) {
        DeepLinkRouter.openUrl(this, link);
    }

    @Override
    protected int getRatingThreshold() {
        return RATING_THRESHOLD;
    }

    @Override
    protected String getChannel() {
        return ChannelUtil.getChannel(this);
    }

    /**
     * The violation tab starts the owner-info (1004) and licence (1005) screens from this activity,
     * so their results are passed on to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1004 || requestCode == 1005) {
            vtrFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Static, so it holds no reference to this activity; the activity arrives as target from
     * getTarget when the login result comes back. Only the logged-in branch is overridden.
     */
    public static class FhbLoginCmd extends LoginFacade.AbsActivityLoginCmd {
        @Override
        public void onLoginSuccess(Object target) {
            final Activity activity = (Activity) target;
            AuthFetcher.fetch(activity, new AuthCallback() {
                @Override
                public void onAuth(String auth) {
                    FenhongbaoLauncher.launch(activity, auth);
                }
            });
        }
    }
}
