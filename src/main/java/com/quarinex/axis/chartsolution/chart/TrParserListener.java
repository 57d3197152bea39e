package com.quarinex.axis.chartsolution.chart;

import data.ChartDataListener;
import data.TrPayload;

/**
 * Handed to each MultiChartView when initCharts creates it.
 */
public interface TrParserListener {
    void onReceiveTr(int eventType, Object requestKey, Object keyType);

    void onSendTr(int eventType, Object requestKey, Object data);

    void onDataChanged(Object stockCode, ChartDataListener property);

    String parseTrData(int resultCode, byte[] body, TrPayload client);
}
