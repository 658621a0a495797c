/*
 * Starts the app through TestApp.start and inspects the home tab's list. Its header view holds the
 * banner gallery and the tools pager, and its wrapped adapter holds the module rows. The first
 * test holds banner loading on HomeRoutes.bannerGate to check the loading state. It then releases
 * the gate, waits for content, and taps a banner, a tool and a module, reading each started
 * intent. The second test passes two tool lists straight to HomeFragment.showTools and checks that
 * the later list's pages are the ones shown. The helpers measure the pager so it creates pages,
 * and search views for the gallery and for a grid of a given size.
 */
package com.elrara.apps.vtr.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.browser.VTRH5Activity;
import com.elrara.apps.vtr.home.tools.ToolsItemEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubserver.HomeRoutes;
import stubserver.StubServer;

/** The home tab of the main screen loads banners, tools and modules from the server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Test
    public void homeTabShowsServerContentAndOpensTaps() throws Exception {
        // Kept so the test can read the requests the server recorded through server.last.
        StubServer server = TestApp.server();
        // A latch with count 1 is placed in a static field of HomeRoutes. The checks inside try
        // run before it is counted down, while the list still has no adapter.
        HomeRoutes.bannerGate = new CountDownLatch(1);
        Activity main;
        ListView list;
        // The finally block counts the latch down and clears the shared static field even when an
        // assertion inside try fails.
        try {
            main = TestApp.start();
            list = (ListView) main.findViewById(R.id.home_module_lv);
            assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_home_loading_view).getVisibility());
            assertNull(list.getAdapter());
        } finally {
            HomeRoutes.bannerGate.countDown();
            HomeRoutes.bannerGate = null;
        }
        // await polls until the condition holds and returns whether it did.
        assertTrue(TestApp.await(() -> list.getAdapter() != null));
        assertEquals(View.GONE, main.findViewById(R.id.fragment_home_loading_view).getVisibility());

        // With a header view attached, position 0 of the HeaderViewListAdapter is the header
        // itself, so getView returns the view that holds the banners and the tools.
        View header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
        // tools: the 6 built-ins first, then the server's 10 (two pages of 8)
        ViewPager tools = (ViewPager) header.findViewById(R.id.home_toolbox_vp);
        // Ten server tools at 8 per page give 2 pages: one of 8 and one of 2.
        assertTrue(TestApp.await(() -> tools.getAdapter() != null && tools.getAdapter().getCount() == 2));

        // modules in the server's order, an ad row after each of the first two
        ListAdapter modules = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(4, modules.getCount());
        View firstModule = modules.getView(0, null, list);
        assertEquals("出行助手", text(firstModule, R.id.item_home_module_title));
        assertEquals("油价", text(firstModule, R.id.item_home_module_pos_one_tv));

        // banners: the live ones of this app; a tap reports the click and opens the link
        Gallery gallery = findGallery(header.findViewById(R.id.home_banner_advert_container_layout));
        View banner = gallery.getAdapter().getView(0, null, gallery);
        banner.performClick();
        // The click report is sent asynchronously, so the test waits until the server has recorded
        // it before reading its id.
        assertTrue(TestApp.await(() -> server.last("/v3/update banner click.json") != null));
        assertEquals("101", server.last("/v3/update banner click.json").param("id"));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(VTRH5Activity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://service.example/banner/guide.html", web.getStringExtra("url"));
        assertEquals("违章办理指南", web.getStringExtra("title"));

        // a tool opens its link: the first page holds the server's first 8 tools
        measure(tools);
        // The page with 8 items is the first page; position 1 is the second tool on it.
        GridView grid = findGrid(tools, 8);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_tools_layout).performClick();
        assertEquals("com.elrara.apps.vtr.place.pay.PayPlaceActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a module slot opens its link
        firstModule.findViewById(R.id.item_home_module_pos_one_layout).performClick();
        assertEquals("com.elrara.apps.vtr.petroleum.PetroleumPriceActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLaterToolListReplacesThePagesAlreadyShown() throws Exception {
        TestApp.server();
        Activity main = TestApp.start();
        ListView list = (ListView) main.findViewById(R.id.home_module_lv);
        assertTrue(TestApp.await(() -> list.getAdapter() != null));
        ViewPager tools = (ViewPager) ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list)
                .findViewById(R.id.home_toolbox_vp);
        // Scans the activity's fragments; if several HomeFragments exist the last one wins, and if
        // none exists showTools throws.
        HomeFragment home = null;
        for (android.app.Fragment fragment : main.getFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                home = (HomeFragment) fragment;
            }
        }
        // as the presenter hands on the cached or built-in tools, then the server's
        for (String name : new String[] {"first", "second"}) {
            List<ToolsItemEntity> items = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                items.add(new ToolsItemEntity(name + i, 0, "vtr://vtr"));
            }
            home.showTools(items);
            // Measuring after each list makes the pager build pages for the first list before the
            // second one arrives, which is the replacement case under test.
            measure(tools);
        }
        GridView grid = findGrid(tools, 8);
        assertEquals("second0", ((ToolsItemEntity) grid.getAdapter().getItem(0)).getTitle());
    }

    /** The pager makes a new adapter's pages when it is next measured, which a test does not wait for. */
    private static void measure(ViewPager pager) {
        // Exact, non-zero width and height give the pager a size to lay pages out in.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // Runs the work posted during measuring before the caller looks at the pages.
        TestApp.idle();
    }

    private static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Matches on item count rather than child index and returns the first grid that matches.
     */
    private static GridView findGrid(ViewPager pager, int count) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i).findViewById(R.id.toolbox_gv);
            if (grid != null && grid.getAdapter().getCount() == count) {
                return grid;
            }
        }
        throw new AssertionError("no tool page of " + count);
    }

    /**
     * Depth-first search that returns the first Gallery found, or null when the subtree has none.
     */
    private static Gallery findGallery(View v) {
        if (v instanceof Gallery) {
            return (Gallery) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                Gallery found = findGallery(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
