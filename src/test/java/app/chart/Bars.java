/*
 * Builds a fixed ten-bar series and the indicator nodes that the chart tests feed into indicators
 * and IndicatorManager. data() lays the bars out column by column, and lines() runs an indicator
 * over the C, O and V arrays, so every test reads the same numbers.
 */
package app.chart;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Arrays;

import app.chart.indicator.Indicator;
import app.chart.model.ChartDataList;
import app.chartdata.DataNode;

/** A small known bar series and indicator nodes for the tests. */
final class Bars {

    static final float[] C = {11, 12, 11, 13, 14, 13, 15, 16, 15, 17};
    static final float[] O = {10, 11, 12, 11, 13, 14, 13, 15, 16, 15};
    static final float[] V = {100, 200, 150, 300, 250, 200, 400, 350, 300, 500};

    /** High = max(open, close) + 1, low = min(open, close) - 1. */
    static ChartDataList data(float[] c, float[] o, float[] v) {
        int n = c.length;
        float[][] cols = new float[ChartDataList.FIELDS][n];
        for (int i = 0; i < n; i++) {
            // Column 0 holds consecutive day stamps from 20240101; with ten bars the last is
            // 20240110.
            cols[0][i] = 20240101 + i;
            cols[1][i] = o[i];
            // Bar 0 opens at 10 and closes at 11, so its high is 12 and its low 9.
            cols[2][i] = Math.max(o[i], c[i]) + 1;
            cols[3][i] = Math.min(o[i], c[i]) - 1;
            cols[4][i] = c[i];
            cols[5][i] = v[i];
        }
        ChartDataList list = new ChartDataList();
        list.put(0, cols);
        return list;
    }

    static DataNode node(int id, Number... params) {
        DataNode node = new DataNode();
        node.putAttribute("indicator_id", id);
        if (params.length > 0) {
            // Parameters are stored as an ArrayList under indicator_index only when some are
            // given; with none the attribute is left unset.
            node.putAttribute("indicator_index", new ArrayList<Number>(Arrays.asList(params)));
        }
        return node;
    }

    /** The indicator fed the known series; its lines. */
    static double[][] lines(Indicator indicator) {
        indicator.setValues(data(C, O, V).getValues(0, ChartDataList.FIELDS));
        return indicator.getLines();
    }

    static Paint paint() {
        return new Paint(Paint.ANTI_ALIAS_FLAG);
    }
}
