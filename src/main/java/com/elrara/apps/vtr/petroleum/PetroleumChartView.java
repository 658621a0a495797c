/*
 * Drives a line chart of monthly prices for four grades and swaps it with a no-data view. The
 * constructor styles the chart once and creates the four entry lists. setPrices then rebuilds the
 * x labels, entries and data sets from a list that should already be in month order, and
 * showNoData hides the chart. Entry list i and data set i stay paired as 90, 0, 97 and 93, each
 * with its own color resource.
 */
package com.elrara.apps.vtr.petroleum;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;

import com.elrara.apps.vtr.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class PetroleumChartView {
    private LineChart chart;
    private ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>(4);
    /**
     * One reusable entry list per line, created in setupChart and cleared on each setPrices so
     * points from an earlier call never carry over.
     */
    private ArrayList<Entry> [] entriesPerLine = new ArrayList[4];
    private View noDataView;

    public PetroleumChartView(LineChart chart, View noDataView) {
        this.chart = chart;
        this.noDataView = noDataView;
        setupChart();
    }

    private void setupChart() {
        for (int i = 0; i < entriesPerLine.length; i++) {
            entriesPerLine[i] = new ArrayList<Entry>();
        }
        chart.setNoDataText("暂不支持查询");
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setDrawBorders(false);
        chart.setDrawGridBackground(false);
        chart.setDescription("");

        chart.getAxisRight().c(false);
        chart.getAxisLeft().b(false);

        chart.getAxisLeft().a(true);
        chart.getAxisLeft().a(chart.getContext().getResources().getColor(R.color.divider));

        int colorTextBlack = chart.getContext().getResources().getColor(R.color.vtr_primary);
        chart.getAxisLeft().b(0);
        chart.getAxisLeft().c(colorTextBlack);
        chart.getAxisLeft().a(12f);

        // Labels are shifted left by OffsetXAxisRenderer, built from the chart's own view port
        // handler, x axis and the transformer taken from its current x renderer.
        chart.setXAxisRenderer(new OffsetXAxisRenderer(chart.getViewPortHandler(),
                chart.getXAxis(), chart.getRendererXAxis().b()));

        chart.getXAxis().a(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().b(false);
        chart.getXAxis().a(false);
        chart.getXAxis().c(colorTextBlack);
        chart.getXAxis().a(12f);
        chart.getXAxis().b(0);
        chart.getXAxis().d(2);

        chart.getLegend().c(false);
    }

    private LineDataSet createDataSet(List<Entry> entries, String name, int color) {
        LineDataSet dataSet = new LineDataSet(entries, name);
        dataSet.b(2f);
        dataSet.a(3.5f);
        dataSet.e(color);
        dataSet.h(color);
        dataSet.i(color);
        dataSet.a(color);
        dataSet.a(false);
        dataSet.a(YAxis.AxisDependency.LEFT);
        return dataSet;
    }

    /**
     * Month i becomes x index i + 1. The label list gets a blank at index 0 and another at the
     * end, so n months give n + 2 labels and no point sits on a chart edge.
     */
    public void setPrices(List<MonthlyPrice> monthlyPrices) {
        noDataView.setVisibility(View.INVISIBLE);
        chart.setVisibility(View.VISIBLE);

        entriesPerLine[0].clear();
        entriesPerLine[1].clear();
        entriesPerLine[2].clear();
        entriesPerLine[3].clear();

        dataSets.clear();

        ArrayList<String> xValList = new ArrayList<String>();
        xValList.add("");
        MonthIndexHelper monthIndexHelper = new MonthIndexHelper();

        for (int i = 0; i < monthlyPrices.size(); i++) {
            MonthlyPrice price = monthlyPrices.get(i);
            // The month number times ten is passed to monthName, which divides by ten again; for a
            // label whose part after the dash is 03, xValue is 30 and the label is the third
            // month's name.
            int xValue = monthIndexHelper.parseMonthIndex(price.getMonth()) * 10;
            if (!xValList.contains(String.valueOf(xValue))) {
                xValList.add(monthName(xValue));
            } else {
                xValList.add(monthName(++xValue));
            }

            // Lines are filled in 90, 0, 97, 93 order to match the data sets added below, and
            // addEntry skips zero prices.
            addEntry(0, price.getPrice90(), i + 1);
            addEntry(1, price.getPrice0(), i + 1);
            addEntry(2, price.getPrice97(), i + 1);
            addEntry(3, price.getPrice93(), i + 1);
        }


        xValList.add("");

        chart.getAxisLeft().d(false);

        dataSets.add(createDataSet(entriesPerLine[0], "90#", chart.getContext().getResources().getColor(R.color.petroleum_price_90)));
        dataSets.add(createDataSet(entriesPerLine[1], "0#", chart.getContext().getResources().getColor(R.color.petroleum_price_0)));
        dataSets.add(createDataSet(entriesPerLine[2], "97#", chart.getContext().getResources().getColor(R.color.petroleum_price_97)));
        dataSets.add(createDataSet(entriesPerLine[3], "93#", chart.getContext().getResources().getColor(R.color.petroleum_price_93)));

        // Labels and data sets are set together, and invalidate redraws the chart with the new
        // data.
        chart.setData(new LineData(xValList, dataSets));
        chart.invalidate();
    }

    public void showNoData() {
        chart.setVisibility(View.INVISIBLE);
        noDataView.setVisibility(View.VISIBLE);
    }

    /**
     * Only positive prices become points, so a grade the month lacks (stored as 0) leaves a gap
     * rather than a drop to zero.
     */
    private void addEntry(int line, double value, int xIndex) {
        if (value > 0) {
            entriesPerLine[line].add(new Entry((float)value, xIndex));
        }
    }

    /**
     * Returns the name of month xValue / 10 for 1 through 12 and an empty string for anything
     * else, such as a parsed month of 0 or 13.
     */
    private static String monthName(int xValue) {
        String monthName = "";
        switch (xValue / 10) {
            case 1: monthName = "一月"; break;
            case 2: monthName = "二月"; break;
            case 3: monthName = "三月"; break;
            case 4: monthName = "四月"; break;
            case 5: monthName = "五月"; break;
            case 6: monthName = "六月"; break;
            case 7: monthName = "七月"; break;
            case 8: monthName = "八月"; break;
            case 9: monthName = "九月"; break;
            case 10: monthName = "十月"; break;
            case 11: monthName = "十一月"; break;
            case 12: monthName = "十二月"; break;
        }
        return monthName;
    }

    // Draws the x-axis labels slightly shifted to the left.
    private static class OffsetXAxisRenderer extends XAxisRenderer {

        private float offset = Utils.a(3.5f);

        public OffsetXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        /**
         * Passes posX minus Utils.a(2.0f) to the superclass, so every label is drawn at that
         * shifted position.
         */
        @Override
        protected void a(Canvas c, float posX, PointF anchor) {
            super.a(c, posX - Utils.a(2.0f), anchor);

        }
    }

    /**
     * Delegates to PetroleumPriceHelper.parseMonth, so a label without a dash or without two
     * characters after it throws here too.
     */
    private static class MonthIndexHelper {
        public int parseMonthIndex(String month) {
            return PetroleumPriceHelper.parseMonth(month);
        }
    }
}
