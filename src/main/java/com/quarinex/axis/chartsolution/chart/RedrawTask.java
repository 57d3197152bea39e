/*
 * Runs through the owning manager's dispatcher after new data arrives. When the manager's data is
 * not yet marked prepared, it sets that flag, has every chart layer prepare itself from the
 * manager's chart data, and invalidates the manager so it redraws.
 */
package com.quarinex.axis.chartsolution.chart;

class RedrawTask implements MessageDispatcher.MessageTask {
    
    public final ViewManagerEventHandler handler;
    
    public RedrawTask(ViewManagerEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // While the flag stays true, further runs return at once, so a burst of posts leads to one
        // preparation.
        if(ChartViewManager.isDataPrepared(ViewManagerEventHandler.getOwner(handler)) == true)
            return;

        ChartViewManager.setDataPrepared(ViewManagerEventHandler.getOwner(handler), true);

        for(int i = 0 ; i < ChartViewManager.getChartLayers(ViewManagerEventHandler.getOwner(handler)).size() ; i++)
            ((ChartLayer) ChartViewManager.getChartLayers(ViewManagerEventHandler.getOwner(handler)).get(i)).prepareData(ChartViewManager.getChartData(ViewManagerEventHandler.getOwner(handler)));

        ViewManagerEventHandler.getOwner(handler).invalidate();
    }
}
