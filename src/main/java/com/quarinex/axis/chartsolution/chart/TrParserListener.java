/*
 * Callbacks for receiving, sending, data changes and TR body parsing; ChartView hands one to each
 * MultiChartView it creates.
 */
package com.quarinex.axis.chartsolution.chart;

import v3.ChartDataListener;
import app.chart.model.TrPayload;

public interface TrParserListener {
    void onReceiveTr(int eventType, Object requestKey, Object keyType);

    void onSendTr(int eventType, Object requestKey, Object data);

    void onDataChanged(Object stockCode, ChartDataListener property);

    String parseTrData(int resultCode, byte[] body, TrPayload client);
}
