package com.elrara.apps.vtr.tools;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.apps.vtr.TestApp;

import com.elrara.apps.vtr.DeepLinkRouter;
import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.common.view.WheelView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Reaching the tools the way the app does: the main screen, then a vtr:// link. */
final class Tools {
    private Tools() {
    }

    /** Starts the app and opens the link from the main screen; returns the screen it started. */
    static Activity open(String link) throws Exception {
        Activity main = TestApp.start();
        DeepLinkRouter.openUrl(main, link);
        return TestApp.next(main);
    }

    /** Waits until the list shows at least n rows (header and footer rows not counted). */
    static boolean awaitRows(ListView list, int n) throws InterruptedException {
        return TestApp.await(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= n);
    }

    /** Lays the list out so its rows exist as child views. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    /** Picks year and month in the year-month popup shown last and confirms. */
    static void pickMonth(int year, int month) {
        View content = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        select((WheelView) content.findViewById(R.id.dialog_year_month_year), year);
        select((WheelView) content.findViewById(R.id.dialog_year_month_month), month);
        content.findViewById(R.id.dialog_year_month_confirm_btn).performClick();
    }

    private static void select(WheelView wheel, int value) {
        for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++) {
            if (Integer.parseInt(wheel.getAdapter().getItem(i).trim()) == value) {
                wheel.setCurrentItem(i);
                return;
            }
        }
        throw new AssertionError("no " + value + " on the wheel");
    }

    /** The child row of the list that shows the text (laid out first). */
    static View row(ListView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Taps the list item that shows the text, as the list reports an item click. */
    static void clickItem(ListView list, String text) {
        View row = row(list, text);
        int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of all visible TextViews under the view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
