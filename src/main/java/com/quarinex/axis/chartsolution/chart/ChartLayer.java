/*
 * Ties one region node to its IndicatorManager. The constructor loads the indicators from the
 * region's first child, setArea passes on the pixel area and the visible bar window, prepareData
 * formats and lays them out, and draw paints indicators, price ticks and legend in that order.
 * ChartViewManager drives these calls and reads area directly for borders and assistance lines.
 */
package com.quarinex.axis.chartsolution.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart.geometry.ChartRegion;
import app.chart.indicator.IndicatorManager;
import app.chart.model.ChartDataList;
import app.chartdata.DataNode;

/**
 * One region of a view manager: its node (kind 20, chart_region_ratio = its share of the height),
 * the IndicatorManager that builds its indicators from the region's indicator node, and the pixel
 * area they draw in.
 */
public class ChartLayer {
    final DataNode regionNode;
    final IndicatorManager indicators;
    final ChartRegion area = new ChartRegion();

    public ChartLayer(Context context, DataNode regionNode, Paint paint, IndicatorManager.Callback listener) {
        this.regionNode = regionNode;
        this.indicators = new IndicatorManager(paint, context);
        this.indicators.setListener(listener);
        DataNode list = regionNode.getFirstChild();
        // A region with no child starts with no indicators.
        if (list != null) indicators.loadData(list);
    }

    /** The share of the view's height this region takes (chart_region_ratio, default 1). */
    public double ratio() {
        Object ratio = regionNode.getAttribute("chart_region_ratio");
        // A missing or non-numeric ratio counts as 1. Ratios are relative, so regions with 75 and
        // 25 get three quarters and one quarter of the height.
        return ratio instanceof Number ? ((Number) ratio).doubleValue() : 1;
    }

    /** Places the region and the visible bars (start, count). */
    public void setArea(double left, double top, double width, double height, int start, int count) {
        area.set(left, top, width, height);
        indicators.setRange(area);
        // The bar window travels as a ChartRegion whose x is the first bar and whose width is the
        // count, with y and height 0.
        indicators.setSecondaryRange(new ChartRegion(start, 0, count, 0));
        indicators.setPageIndex(start);
    }

    /** Hands the data to the indicators, then fits the value range to the visible bars. */
    public void prepareData(ChartDataList chartData) {
        if (chartData != null) indicators.applyValueFormat(chartData);
        indicators.layoutIndicators();
    }

    public void draw(Canvas canvas) {
        indicators.drawIndicators(canvas);
        // Calls run in paint order, so price ticks and legend stay on top of the indicators.
        indicators.drawPriceTicks(canvas);
        indicators.drawLegend(canvas);
    }

    public IndicatorManager getIndicatorManager() {
        return indicators;
    }
}
