/*
 * Holds only the generic DataCallback interface, which receives the changed data of type T.
 */
package com.quarinex.axis.chartsolution.chart;

/**
 * Where a view manager hears that its chart data changed.
 */
public class ChartDataProvider {

    public interface DataCallback<T> {
        void onDataChanged(T data);
    }
}
