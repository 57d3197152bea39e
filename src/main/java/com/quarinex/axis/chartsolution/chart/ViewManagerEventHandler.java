/*
 * Receives data-change callbacks for one ChartViewManager and posts a RedrawTask to that manager's
 * dispatcher instead of redrawing inline; the data argument is not read.
 */
package com.quarinex.axis.chartsolution.chart;

import v3.ChartDataListener;

class ViewManagerEventHandler implements ChartDataProvider.DataCallback<ChartDataListener> {
	
	public final ChartViewManager owner;

	public ViewManagerEventHandler(ChartViewManager owner) {
		this.owner = owner;
	}
	
	public static ChartViewManager getOwner(ViewManagerEventHandler handler){
		return handler.owner;
	}

	@Override
	public void onDataChanged(ChartDataListener data) {
		ChartViewManager.getDispatcher(this.owner).post(new RedrawTask(this));
	}

}
