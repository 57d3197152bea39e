/*
 * Builds and drives the chart indicator views for one group of indicator parameter nodes. loadData
 * walks the enabled children of a DataNode and turns each indicator_id into one or more Indicator
 * views, some as linked parent/child, up/down or multi-part sets, and records which child each
 * view came from so refreshIndicators can rebind them later. The setters for range, page, group,
 * padding and value bounds store the value and push it to every view already in the list, so they
 * reach only views created before the call. layoutIndicators merges the views' bounds into one
 * shared value scale before drawIndicators, drawLegend and drawPriceTicks paint onto a Canvas with
 * a Paint shared by all views. The manager is also the views' callback, forwarding value changes
 * and firing Callback.onEmpty when a removal leaves no active view.
 */
package app.chart.indicator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import app.chartdata.DataNode;

import app.chart.basic.AreaIndicator;
import app.chart.basic.BarIndicator;
import app.chart.basic.BollingerIndicator;
import app.chart.basic.DotIndicator;
import app.chart.basic.EnvelopeIndicator;
import app.chart.basic.KdIndicator;
import app.chart.basic.KdjIndicator;
import app.chart.basic.LineIndicator;
import app.chart.basic.MaIndicator;
import app.chart.basic.PieIndicator;
import app.chart.basic.SarIndicator;
import app.chart.basic.ScatterIndicator;
import app.chart.basic.StepIndicator;
import app.chart.basic.ValueIndicator;
import app.chart.basic.WrIndicator;

import app.chart.marker.ArrowIndicator;
import app.chart.marker.BandIndicator;
import app.chart.marker.ChannelIndicator;
import app.chart.marker.ChannelLineIndicator;
import app.chart.marker.CrossIndicator;
import app.chart.marker.LevelIndicator;
import app.chart.marker.PivotIndicator;
import app.chart.marker.RatioIndicator;
import app.chart.marker.SignalIndicator;
import app.chart.marker.SignalLineIndicator;
import app.chart.marker.SpreadIndicator;
import app.chart.marker.TimeIndicator;

import app.chart.drawing.DrawingGroupIndicator;
import app.chart.drawing.DrawingIndicator;
import app.chart.drawing.FibDrawingIndicator;
import app.chart.drawing.LineDrawingIndicator;
import app.chart.drawing.RectDrawingIndicator;
import app.chart.drawing.TextDrawingIndicator;

import app.chart.technical.AtrIndicator;
import app.chart.technical.BaseSeriesIndicator;
import app.chart.technical.BiasIndicator;
import app.chart.technical.BrarIndicator;
import app.chart.technical.BuySellAltIndicator;
import app.chart.technical.BuySellIndicator;
import app.chart.technical.CandleAltIndicator;
import app.chart.technical.CandleIndicator;
import app.chart.technical.CciIndicator;
import app.chart.technical.ChildIndicator;
import app.chart.technical.CostIndicator;
import app.chart.technical.CrIndicator;
import app.chart.technical.CrossLineIndicator;
import app.chart.technical.CrossMarkIndicator;
import app.chart.technical.DivergenceIndicator;
import app.chart.technical.DmaIndicator;
import app.chart.technical.DmaLineIndicator;
import app.chart.technical.DmiIndicator;
import app.chart.technical.EmvIndicator;
import app.chart.technical.MacdIndicator;
import app.chart.technical.MfiIndicator;
import app.chart.technical.MomentumIndicator;
import app.chart.technical.ObvIndicator;
import app.chart.technical.OverlayIndicator;
import app.chart.technical.PeriodIndicator;
import app.chart.technical.PsyIndicator;
import app.chart.technical.RocIndicator;
import app.chart.technical.SarAltIndicator;
import app.chart.technical.SeriesIndicator;
import app.chart.technical.StochIndicator;
import app.chart.technical.TextIndicator;
import app.chart.technical.TrixIndicator;
import app.chart.technical.TrixSignalIndicator;
import app.chart.technical.VolumeAltIndicator;
import app.chart.technical.VolumeIndicator;
import app.chart.technical.VrIndicator;
import app.chart.technical.VrsiIndicator;
import app.chart.technical.WilliamsIndicator;
import app.chart.technical.ZigzagAltIndicator;
import app.chart.technical.ZigzagIndicator;

import indicator.IndicatorRegistry;
import app.chart.geometry.ChartRegion;
import util.DisplayUtil;
import util.LayoutUtil;
import app.chart.model.ChartDataList;
import v3.IndicatorInfo;
import app.chart.model.TrPayload;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements both view callbacks, so every view given setManager(this) and the DrawingIndicator
 * handle built for id 2300 report back here; onDestroy has an empty body.
 */
public class IndicatorManager implements Indicator.Callback, DrawingIndicator.Callback {

    /**
     * Ordered views. Position here is the draw order (apart from kind 1010), the legend order and
     * the index used by getIndicator, indexOfIndicator and removeIndicatorAt. loadData only
     * appends, so a second call keeps the views of the first.
     */
    private ArrayList<Indicator> indicatorViews;

    /**
     * Receiver of manager-level events; it must be set through setListener before any view
     * reports, because onValuesChanged and onIndicatorRemoved call it without a null check.
     */
    public interface Callback {

        /**
         * Fired from onIndicatorRemoved when the list becomes empty or when none of the remaining
         * views has active set.
         */
        void onEmpty();

        /**
         * Receives each view's onValuesChanged report with its arguments unchanged.
         */
        void onValuesChanged(int viewIndex, int start, int deltaSize);
    }

    /**
     * Shared upper bound of the value scale; layoutIndicators recomputes it from all views, and
     * setMaxValue overrides it until the next layout.
     */
    private double maxValue;

    private double minValue;

    /**
     * Plot area; a fresh ChartRegion until setRange is called, and drawLegend places text from its
     * left, top, right and width.
     */
    private ChartRegion range;

    /**
     * One Paint shared by every view and by the legend; drawLegend changes its style, color and
     * text size while drawing and puts back style, stroke width, typeface and color afterwards.
     */
    private Paint paint;

    /**
     * drawLegend casts this to Activity to read the display density, so the context passed in must
     * be an Activity.
     */
    private Context context;

    /**
     * Root whose children are the indicator parameters; drawLegend and drawPriceTicks read view
     * manager attributes from its grandparent, so it must have two parent levels.
     */
    private DataNode indicatorData;

    /**
     * Kept only to answer getLeftPadding; setLeftPadding is what reaches the views.
     */
    private int leftPadding = 0;

    private int topPadding = 0;

    /**
     * Group index last pushed to the views by setGroupIndex.
     */
    private int groupIndex = 0;

    /**
     * Current page; loadData resets it to 0 without telling the views, and onPageChanged updates
     * it from a view without passing it to the others.
     */
    private int pageIndex = 0;

    /**
     * Child position being loaded; loadData sets it before building the views of a child so
     * addIndicator can record it.
     */
    private int loadingChildIndex = 0;

    /**
     * View to child position map, filled by addIndicator and read by refreshIndicators; removing a
     * view from the list leaves its entry in place.
     */
    private HashMap<Indicator, Integer> viewChildIndexes = new HashMap<Indicator, Integer>();

    public Callback listener;

    /**
     * Starts with no views and no data node; loadData must run before setIndicatorIndex,
     * updateIndicatorStyle, refreshIndicators, drawLegend or drawPriceTicks, which all read
     * indicatorData.
     */
    public IndicatorManager(Paint paint, Context context) {

        super();

        this.indicatorViews = new ArrayList<Indicator>();

        this.range = new ChartRegion();

        this.paint = paint;

        this.context = context;
    }

    /**
     * The manager is set before the view joins the list, and the view is mapped to the child it
     * was built from for refreshIndicators. List order is the draw order (apart from kind 1010)
     * and the legend order.
     */
    private void addIndicator(Indicator indicator) {

        indicator.setManager(this);

        viewChildIndexes.put(indicator, loadingChildIndex);

        indicatorViews.add(indicator);
    }

    /**
     * A child can yield zero, one or several views. Disabled children, children without
     * indicator_id and ids with no branch below produce nothing. A missing indicator_array counts
     * as empty, which leaves no views for ids that build one view per entry (2000, 5000, 6010) and
     * no child view for the parent/child ids.
     */
    public void loadData(DataNode indicatorData) {

        indicatorData.setEnabled(false);

        this.indicatorData = indicatorData;

        // The views are not told about this reset; setPageIndex is what pushes a page to them.
        pageIndex = 0;

        int indicatorCount = indicatorData.getChildCount();

        for (int i = 0; i < indicatorCount; i++) {

            DataNode indicatorParameter = indicatorData.getChild(i);

            // Disabled children get no view and therefore no entry in viewChildIndexes.
            if (!indicatorParameter.isEnabled()) {

                continue;
            }

            // The attribute must be an ArrayList or absent; any other type fails this cast with
            // ClassCastException.
            ArrayList indicatorParamList = (ArrayList) indicatorParameter.getAttribute("indicator_array");

            if (indicatorParamList == null) {

                indicatorParamList = new ArrayList();
            }

            if (indicatorParameter.getAttribute("indicator_id") == null) {

                continue;
            }

            // Any Number works because it is truncated to int, so 10 and 10.0 both select the
            // first branch.
            int id = ((Number) indicatorParameter.getAttribute("indicator_id")).intValue();

            Indicator indicatorView = null;

            // Set after the skips, so every view added for this child, including all parts of a
            // multi-view id, maps to position i.
            loadingChildIndex = i;

            // Single-view branches assign indicatorView and fall through to the add at the end of
            // the loop; multi-view branches add their views directly and continue.
            if (id == 10) {

                indicatorView = new MaIndicator(indicatorParameter, paint, 0, 0);
            }
            else if (id == 30) {

                indicatorView = new BollingerIndicator(indicatorParameter, paint, 0, 0);
            }
            else if (id == 20) {

                indicatorView = new EnvelopeIndicator(indicatorParameter, paint, 0, 0);
            }
            else if (id == 100) {

                indicatorView = new LineIndicator(indicatorParameter, paint, 0, 0);
            }
            else if (id == 110) {

                indicatorView = new DotIndicator(indicatorParameter, paint, 0, 0);
            }
            else if (id == 120) {

                indicatorView = new BarIndicator(indicatorParameter, paint, 0, 0);
            }
            else if (id == 130) {

                indicatorView = new StepIndicator(indicatorParameter, paint, 0, 0);
            }
            else if (id == 140) {

                indicatorView = new AreaIndicator(indicatorParameter, paint, 0, 0);
            }
            else if (id == 40) {

                indicatorView = new KdjIndicator(indicatorParameter, paint, 0, 0);
            }
            else if (id == 50) {

                indicatorView = new KdIndicator(indicatorParameter, paint, 0, 0);
            }
            else if (id == 70) {

                indicatorView = new WrIndicator(indicatorParameter, paint, 0, 0);
            }
            else if (id == 60) {

                indicatorView = new SarIndicator(indicatorParameter, paint, 0, 0);
            }
            else if (id == 700) {

                indicatorView = new PieIndicator(indicatorParameter, paint, 0, 0);
            }
            else if (id == 710) {

                indicatorView = new ScatterIndicator(indicatorParameter, paint, 0, 0);
            }
            else if (id == 2000) {

                // One ArrowIndicator per indicator_array entry, with the entry position as the
                // last constructor argument; an empty array adds nothing.
                for (int j = 0; j < indicatorParamList.size(); j++) {

                    addIndicator(new ArrowIndicator(indicatorParameter, paint, 0, j));
                }

                continue;
            }
            else if (id == 1010) {

                indicatorView = new TimeIndicator(indicatorParameter, paint, 0, 0);
            }
            else if (id == 2300) {

                // indicator_option defaults to 0 when absent and is handed to the text, fib and
                // handle views.
                int option;

                if (indicatorParameter.getAttribute("indicator_option") != null) {

                    option = ((Number) indicatorParameter.getAttribute("indicator_option")).intValue();
                }
                else {

                    option = 0;
                }

                LineDrawingIndicator line = new LineDrawingIndicator(indicatorParameter, paint, 0, 0);

                RectDrawingIndicator rect = new RectDrawingIndicator(indicatorParameter, paint, 0, 2);

                TextDrawingIndicator text = new TextDrawingIndicator(indicatorParameter, paint, 0, 4, option);

                FibDrawingIndicator fib = new FibDrawingIndicator(indicatorParameter, paint, 0, 5, option);

                // The handle is given this manager as its DrawingIndicator.Callback.
                DrawingIndicator handle = new DrawingIndicator(indicatorParameter, paint, 0, 3, this, option);

                // The group holds references to the five parts, so they have to be constructed
                // before it.
                DrawingGroupIndicator group = new DrawingGroupIndicator(indicatorParameter, paint, 0, 1, line, handle, text, rect, fib);

                addIndicator(group);
                addIndicator(line);
                addIndicator(rect);
                addIndicator(handle);
                addIndicator(text);
                addIndicator(fib);

                continue;
            }
            else if (id == 3300) {

                // The boolean flag tells the two halves of the pair apart; they use sub-indexes 0
                // and 1 and are added in that order.
                CrossIndicator up = new CrossIndicator(indicatorParameter, paint, 0, 0, true);

                CrossIndicator down = new CrossIndicator(indicatorParameter, paint, 0, 1, false);

                addIndicator(up);
                addIndicator(down);

                continue;
            }
            else if (id == 2400) {

                BandIndicator up = new BandIndicator(indicatorParameter, paint, 0, 0, true);

                BandIndicator down = new BandIndicator(indicatorParameter, paint, 0, 1, false);

                addIndicator(up);
                addIndicator(down);

                continue;
            }
            else if (id == 2500) {

                addIndicator(new PivotIndicator(indicatorParameter, paint, 0, 0));

                continue;
            }
            else if (id == 4000) {

                // Parent/child pattern used by many ids below: the parent always gets sub-index 0,
                // and a ChildIndicator linked to it is added only when indicator_array has at
                // least two entries, taking the last position, e.g. three entries give sub-index
                // 2. With zero or one entry only the parent is listed.
                OverlayIndicator overlayIndicator = new OverlayIndicator(indicatorParameter, paint, 0, 0);

                addIndicator(overlayIndicator);

                if (indicatorParamList.size() >= 2) {

                    addIndicator(new ChildIndicator(indicatorParameter, paint, 0, indicatorParamList.size() - 1, overlayIndicator));
                }

                continue;
            }
            else if (id == 4010) {
                indicatorView = new BiasIndicator(indicatorParameter, paint, 0, 0);
            }
            else if (id == 4020) {

                RocIndicator rocIndicator = new RocIndicator(indicatorParameter, paint, 0, 0);

                addIndicator(rocIndicator);

                if (indicatorParamList.size() >= 2) {

                    addIndicator(new ChildIndicator(indicatorParameter, paint, 0, indicatorParamList.size() - 1, rocIndicator));
                }

                continue;
            }
            else if (id == 4050) {

                CrossLineIndicator up = new CrossLineIndicator(indicatorParameter, paint, 0, 0, true);

                CrossLineIndicator down = new CrossLineIndicator(indicatorParameter, paint, 0, 1, false);

                // The mark view is given both line views and is added after them, so it draws on
                // top of them.
                CrossMarkIndicator mark = new CrossMarkIndicator(indicatorParameter, paint, 0, 2, up, down);

                addIndicator(up);
                addIndicator(down);
                addIndicator(mark);

                continue;
            }
            else if (id == 4060) {

                CrossLineIndicator up = new CrossLineIndicator(indicatorParameter, paint, 0, 0, true);

                CrossLineIndicator down = new CrossLineIndicator(indicatorParameter, paint, 0, 1, false);

                addIndicator(up);
                addIndicator(down);

                continue;
            }
            else if (id == 4030) {

                DmiIndicator dmiIndicator = new DmiIndicator(indicatorParameter, paint, 0, 0);

                addIndicator(dmiIndicator);


                if (indicatorParamList.size() >= 2) {

                    addIndicator(new ChildIndicator(indicatorParameter, paint, 0, indicatorParamList.size() - 1, dmiIndicator));
                }

                continue;
            }
            else if (id == 4040) {

                ObvIndicator obvIndicator = new ObvIndicator(indicatorParameter, paint, 0, 0);

                addIndicator(obvIndicator);


                if (indicatorParamList.size() >= 2) {

                    addIndicator(new ChildIndicator(indicatorParameter, paint, 0, indicatorParamList.size() - 1, obvIndicator));
                }

                continue;
            }
            else if (id == 4080) {
                indicatorView = new VrIndicator(indicatorParameter, paint, 0, 0);
            }
            else if (id == 4090) {

                CciIndicator cciIndicator = new CciIndicator(indicatorParameter, paint, 0, 0);

                addIndicator(cciIndicator);


                if (indicatorParamList.size() >= 2) {

                    addIndicator(new ChildIndicator(indicatorParameter, paint, 0, indicatorParamList.size() - 1, cciIndicator));
                }

                continue;
            }
            else if (id == 4070) {
                indicatorView = new MomentumIndicator(indicatorParameter, paint, 0, 0);
            }
            else if (id == 2100) {
                indicatorView = new SpreadIndicator(indicatorParameter, paint, 0, 0);
            }
            else if (id == 2200) {
                indicatorView = new RatioIndicator(indicatorParameter, paint, 0, 0);
            }
            else if (id == 6000) {

                // The base series uses sub-index -1 and is followed by one SeriesIndicator per
                // array entry; id 6010 below builds the same per-entry views without the base.
                BaseSeriesIndicator seriesIndicator = new BaseSeriesIndicator(indicatorParameter, paint, 0, -1);

                addIndicator(seriesIndicator);

                for (int j = 0; j < indicatorParamList.size(); j++) {

                    addIndicator(new SeriesIndicator(indicatorParameter, paint, 0, j));
                }

                continue;
            }
            else if (id == 6010) {

                for (int j = 0; j < indicatorParamList.size(); j++) {

                    addIndicator(new SeriesIndicator(indicatorParameter, paint, 0, j));
                }

                continue;
            }
            else if (id == 6200) {

                WilliamsIndicator williamsIndicator = new WilliamsIndicator(indicatorParameter, paint, 0, 0);

                addIndicator(williamsIndicator);


                if (indicatorParamList.size() >= 2) {

                    addIndicator(new ChildIndicator(indicatorParameter, paint, 0, indicatorParamList.size() - 1, williamsIndicator));
                }

                continue;
            }
            else if (id == 6240) {

                DivergenceIndicator divergenceIndicator = new DivergenceIndicator(indicatorParameter, paint, 0, 0);

                addIndicator(divergenceIndicator);


                if (indicatorParamList.size() >= 2) {

                    addIndicator(new ChildIndicator(indicatorParameter, paint, 0, indicatorParamList.size() - 1, divergenceIndicator));
                }

                continue;
            }
            else if (id == 6210) {

                StochIndicator stochIndicator = new StochIndicator(indicatorParameter, paint, 0, 0);

                addIndicator(stochIndicator);


                if (indicatorParamList.size() >= 2) {

                    addIndicator(new ChildIndicator(indicatorParameter, paint, 0, indicatorParamList.size() - 1, stochIndicator));
                }

                continue;
            }
            else if (id == 6230) {

                AtrIndicator atrIndicator = new AtrIndicator(indicatorParameter, paint, 0, 0);

                addIndicator(atrIndicator);


                if (indicatorParamList.size() >= 2) {

                    addIndicator(new ChildIndicator(indicatorParameter, paint, 0, indicatorParamList.size() - 1, atrIndicator));
                }

                continue;
            }
            else if (id == 6220) {

                SarAltIndicator sarAltIndicator = new SarAltIndicator(indicatorParameter, paint, 0, 0);

                addIndicator(sarAltIndicator);


                if (indicatorParamList.size() >= 2) {

                    addIndicator(new ChildIndicator(indicatorParameter, paint, 0, indicatorParamList.size() - 1, sarAltIndicator));
                }

                continue;
            }
            else if (id == 5000) {

                for (int j = 0; j < indicatorParamList.size(); j++) {

                    // One view per array entry, as with ids 2000 and 6010.
                    addIndicator(new PeriodIndicator(indicatorParameter, paint, 0, j));
                }

                continue;
            }
            else if (id == 5100) {

                CostIndicator costIndicator = new CostIndicator(indicatorParameter, paint, 0, 0);

                addIndicator(costIndicator);


                if (indicatorParamList.size() >= 2) {

                    addIndicator(new ChildIndicator(indicatorParameter, paint, 0, indicatorParamList.size() - 1, costIndicator));
                }

                continue;
            }
            else if (id == 5110) {

                DmaIndicator dmaIndicator = new DmaIndicator(indicatorParameter, paint, 0, 0);

                addIndicator(dmaIndicator);


                if (indicatorParamList.size() >= 2) {

                    addIndicator(new ChildIndicator(indicatorParameter, paint, 0, indicatorParamList.size() - 1, dmaIndicator));
                }

                continue;
            }
            else if (id == 5120) {

                // Two line views with sub-indexes 0 and 1 and no parent view linking them.
                DmaLineIndicator dmaLine1 = new DmaLineIndicator(indicatorParameter, paint, 0, 0);

                DmaLineIndicator dmaLine2 = new DmaLineIndicator(indicatorParameter, paint, 0, 1);

                addIndicator(dmaLine1);
                addIndicator(dmaLine2);

                continue;
            }
            else if (id == 5140) {

                TrixIndicator trixIndicator = new TrixIndicator(indicatorParameter, paint, 0, 0);

                addIndicator(trixIndicator);


                if (indicatorParamList.size() >= 2) {

                    addIndicator(new ChildIndicator(indicatorParameter, paint, 0, indicatorParamList.size() - 1, trixIndicator));
                }

                continue;
            }
            else if (id == 5150) {

                EmvIndicator emvIndicator = new EmvIndicator(indicatorParameter, paint, 0, 0);

                addIndicator(emvIndicator);


                if (indicatorParamList.size() >= 2) {

                    addIndicator(new ChildIndicator(indicatorParameter, paint, 0, indicatorParamList.size() - 1, emvIndicator));
                }

                continue;
            }
            else if (id == 5170) {

                VrsiIndicator vrsiIndicator = new VrsiIndicator(indicatorParameter, paint, 0, 0);

                addIndicator(vrsiIndicator);


                if (indicatorParamList.size() >= 2) {

                    addIndicator(new ChildIndicator(indicatorParameter, paint, 0, indicatorParamList.size() - 1, vrsiIndicator));
                }

                continue;
            }
            else if (id == 5160) {

                TextIndicator textIndicator = new TextIndicator(indicatorParameter, paint, 0, 0);

                addIndicator(textIndicator);


                if (indicatorParamList.size() >= 2) {

                    addIndicator(new ChildIndicator(indicatorParameter, paint, 0, indicatorParamList.size() - 1, textIndicator));
                }

                continue;
            }
            else if (id == 5130) {

                MacdIndicator macdIndicator = new MacdIndicator(indicatorParameter, paint, 0, 0);

                addIndicator(macdIndicator);


                if (indicatorParamList.size() >= 2) {

                    addIndicator(new ChildIndicator(indicatorParameter, paint, 0, indicatorParamList.size() - 1, macdIndicator));
                }

                continue;
            }
            else if (id == 7000) {

                PsyIndicator psyIndicator = new PsyIndicator(indicatorParameter, paint, 0, 0);

                addIndicator(psyIndicator);


                if (indicatorParamList.size() >= 2) {

                    addIndicator(new ChildIndicator(indicatorParameter, paint, 0, indicatorParamList.size() - 1, psyIndicator));
                }

                continue;
            }
            else if (id == 7010) {

                MfiIndicator mfiIndicator = new MfiIndicator(indicatorParameter, paint, 0, 0);

                addIndicator(mfiIndicator);


                if (indicatorParamList.size() >= 2) {

                    addIndicator(new ChildIndicator(indicatorParameter, paint, 0, indicatorParamList.size() - 1, mfiIndicator));
                }

                continue;
            }
            else if (id == 4100) {

                BrarIndicator brarIndicator = new BrarIndicator(indicatorParameter, paint, 0, 0);

                addIndicator(brarIndicator);


                if (indicatorParamList.size() >= 2) {

                    addIndicator(new ChildIndicator(indicatorParameter, paint, 0, indicatorParamList.size() - 1, brarIndicator));
                }

                continue;
            }
            else if (id == 5180) {

                TrixSignalIndicator trixSignalIndicator = new TrixSignalIndicator(indicatorParameter, paint, 0, 0);

                addIndicator(trixSignalIndicator);


                if (indicatorParamList.size() >= 2) {

                    addIndicator(new ChildIndicator(indicatorParameter, paint, 0, indicatorParamList.size() - 1, trixSignalIndicator));
                }

                continue;
            }
            else if (id == 5190) {

                CrIndicator crIndicator = new CrIndicator(indicatorParameter, paint, 0, 0);

                // Unlike the parent/child ids around it, this id adds only its main view whatever
                // the size of indicator_array.
                addIndicator(crIndicator);

                continue;
            }
            else if (id == 9010) {

                // Number of indicators with an id above 9000 that are already present
                int kind = 0;

                for (int j = 0; j < indicatorViews.size(); j++) {

                    if (indicatorViews.get(j).getKind() > 9000) {
                        kind++;
                    }
                }

                int option;

                if (indicatorParameter.getAttribute("indicator_option") != null) {

                    option = ((Number) indicatorParameter.getAttribute("indicator_option")).intValue();
                }
                else {

                    option = 0;
                }

                Indicator volumeIndicator = null;

                // Only options 0 and 1 build a view; any other option leaves this child with no
                // view.
                if (option == 0) {

                    // The count from above becomes the third constructor argument: with one view
                    // of kind above 9000 already listed it is 1, with none it is 0.
                    volumeIndicator = new VolumeIndicator(indicatorParameter, paint, kind, 0);
                }
                else if (option == 1) {

                    volumeIndicator = new VolumeAltIndicator(indicatorParameter, paint, kind, 0);
                }

                if (volumeIndicator != null) addIndicator(volumeIndicator);

                continue;
            }
            else if (id == 9020) {

                int kind = 0;

                // Same count as for 9010, taken over every view added so far from earlier
                // children.
                for (int j = 0; j < indicatorViews.size(); j++) {

                    if (indicatorViews.get(j).getKind() > 9000) {
                        kind++;
                    }
                }

                int option;

                if (indicatorParameter.getAttribute("indicator_option") != null) {

                    option = ((Number) indicatorParameter.getAttribute("indicator_option")).intValue();
                }
                else {

                    option = 0;
                }

                Indicator buySellIndicator = null;

                if (option == 0) {

                    buySellIndicator = new BuySellIndicator(indicatorParameter, paint, kind, 0);
                }
                else if (option == 1) {

                    buySellIndicator = new BuySellAltIndicator(indicatorParameter, paint, kind, 0);
                }

                if (buySellIndicator != null) addIndicator(buySellIndicator);

                continue;
            }
            else if (id == 9030) {

                int kind = 0;

                // Same count again, so loading order decides the argument: a 9030 child after a
                // 9010 child whose view has a kind above 9000 gets 1.
                for (int j = 0; j < indicatorViews.size(); j++) {

                    if (indicatorViews.get(j).getKind() > 9000) {
                        kind++;
                    }
                }

                int option;

                if (indicatorParameter.getAttribute("indicator_option") != null) {

                    option = ((Number) indicatorParameter.getAttribute("indicator_option")).intValue();
                }
                else {

                    option = 0;
                }

                Indicator candleIndicator = null;

                if (option == 0) {

                    candleIndicator = new CandleIndicator(indicatorParameter, paint, kind, 0);
                }
                else if (option == 1) {

                    candleIndicator = new CandleAltIndicator(indicatorParameter, paint, kind, 0);
                }

                if (candleIndicator != null) addIndicator(candleIndicator);

                continue;
            }
            else if (id == 6300) {

                int option;

                if (indicatorParameter.getAttribute("indicator_option") != null) {

                    option = ((Number) indicatorParameter.getAttribute("indicator_option")).intValue();
                }
                else {

                    option = 0;
                }

                // With an option other than 0 or 1 indicatorView stays null and the null check at
                // the end of the loop adds nothing.
                if (option == 0) {

                    indicatorView = new ZigzagIndicator(indicatorParameter, paint, 0, 0);
                }
                else if (option == 1) {

                    indicatorView = new ZigzagAltIndicator(indicatorParameter, paint, 0, 0);
                }
            }
            else if (id == 3100) {

                SignalIndicator signalIndicator = new SignalIndicator(indicatorParameter, paint, 0, 0);

                // Both line views are linked to the signal view and are added after it.
                SignalLineIndicator up = new SignalLineIndicator(indicatorParameter, paint, 0, 1, signalIndicator, true);

                SignalLineIndicator down = new SignalLineIndicator(indicatorParameter, paint, 0, 2, signalIndicator, false);

                addIndicator(signalIndicator);
                addIndicator(up);
                addIndicator(down);

                continue;
            }
            else if (id == 3000) {

                ChannelIndicator channelIndicator = new ChannelIndicator(indicatorParameter, paint, 0, 0);

                ChannelLineIndicator up = new ChannelLineIndicator(indicatorParameter, paint, 0, 1, channelIndicator, true);

                ChannelLineIndicator down = new ChannelLineIndicator(indicatorParameter, paint, 0, 2, channelIndicator, false);

                addIndicator(channelIndicator);
                addIndicator(up);
                addIndicator(down);

                continue;
            }
            else if (id == 3200) {

                // The views are added with sub-indexes 0, 1, 3, 2, 4, so list order and sub-index
                // order differ for the third and fourth view.
                LevelIndicator level70 = new LevelIndicator(indicatorParameter, paint, 0, 0);

                LevelIndicator level30 = new LevelIndicator(indicatorParameter, paint, 0, 1);

                LevelIndicator level50 = new LevelIndicator(indicatorParameter, paint, 0, 3);

                LevelIndicator level20 = new LevelIndicator(indicatorParameter, paint, 0, 2);

                LevelIndicator level80 = new LevelIndicator(indicatorParameter, paint, 0, 4);

                addIndicator(level70);
                addIndicator(level30);
                addIndicator(level50);
                addIndicator(level20);
                addIndicator(level80);

                continue;
            }
            else if ((id / 100) * 100 == 900) {

                // Reached for ids 900 to 999, since integer division drops the last two digits,
                // e.g. 950 / 100 * 100 = 900. These children must carry indicator_data_index as a
                // Number, and the view also receives the total child count.
                int dataIndex = ((Number) indicatorParameter.getAttribute("indicator_data_index")).intValue();

                indicatorView = new ValueIndicator(indicatorParameter, paint, dataIndex, 0, indicatorData.getChildCount());
            }
            else {

                // Unknown ids get no view
                continue;
            }

            // Reached only from single-view branches; the null check covers 6300 with an unknown
            // option.
            if (indicatorView != null) addIndicator(indicatorView);
        }
    }

    /**
     * Stores the page and pushes it to every listed view.
     */
    public void setPageIndex(int pageIndex) {

        this.pageIndex = pageIndex;

        for (int i = 0; i < indicatorViews.size(); i++) {

            indicatorViews.get(i).setPageIndex(pageIndex);
        }
    }

    /**
     * Matches by groups of ten: view kinds and child ids are rounded down to a multiple of 10 and
     * compared with the registry id for name, e.g. kind 4023 becomes 4020. Matching views get the
     * indexes directly and matching children store them as indicator_index.
     */
    public void setIndicatorIndex(String name, ArrayList<Number> indexes) {

        int indicatorId = IndicatorRegistry.getInstance().getId(name);

        for (int j = 0; j < indicatorViews.size(); j++) {

            int kind = (indicatorViews.get(j).getKind() / 10) * 10;

            // 6010 is matched together with 6000
            if (kind == 6010) {

                kind -= 10;
            }

            if (kind == indicatorId) {

                indicatorViews.get(j).setIndexes(indexes);
            }
        }

        // This loop reads indicator_id from every child, disabled ones included, so each child
        // must carry it as a Number; a child without it throws NullPointerException on the
        // unboxing call.
        int indicatorCount = indicatorData.getChildCount();

        for (int i = 0; i < indicatorCount; i++) {

            DataNode indicatorParameter = indicatorData.getChild(i);

            int id = ((Number) indicatorParameter.getAttribute("indicator_id")).intValue();

            int _id = (id / 10) * 10;

            if (indicatorId == _id) {

                indicatorParameter.putAttribute("indicator_index", indexes);
            }
        }
    }

    /**
     * Matching here is exact: only views whose kind equals the registry id get the info. On the
     * data side a child with no or an empty indicator_array takes the six style attributes on its
     * own node, otherwise each matching entry of its array takes them.
     */
    public void updateIndicatorStyle(String name, IndicatorInfo info) {

        int indicatorId = IndicatorRegistry.getInstance().getId(name);

        for (int j = 0; j < indicatorViews.size(); j++) {

            if (indicatorViews.get(j).getKind() == indicatorId) {

                indicatorViews.get(j).setInfo(info);
            }
        }

        int indicatorCount = indicatorData.getChildCount();

        for (int i = 0; i < indicatorCount; i++) {

            DataNode indicatorParameter = indicatorData.getChild(i);

            ArrayList array = (ArrayList) indicatorParameter.getAttribute("indicator_array");

            if (array == null || array.size() == 0) {

                int id = ((Number) indicatorParameter.getAttribute("indicator_id")).intValue();

                if (indicatorId == id) {

                    indicatorParameter.putAttribute("indicator_label", info.label);
                    indicatorParameter.putAttribute("indicator_visible", info.visible);
                    indicatorParameter.putAttribute("indicator_line_width", info.lineWidth);
                    indicatorParameter.putAttribute("indicator_option", info.option);
                    indicatorParameter.putAttribute("indicator_custom_color", info.customColor);
                    indicatorParameter.putAttribute("indicator_line_dash_option", info.dashOption);
                }
            }
            else {

                for (int j = 0; j < array.size(); j++) {

                    // Each array entry must be a HashMap with indicator_id; it is changed in
                    // place, so the list held by the node sees the new values.
                    HashMap indicatorParam = (HashMap) array.get(j);

                    int id = ((Number) indicatorParam.get("indicator_id")).intValue();

                    if (indicatorId == id) {

                        indicatorParam.put("indicator_label", info.label);
                        indicatorParam.put("indicator_visible", info.visible);
                        indicatorParam.put("indicator_line_width", info.lineWidth);
                        indicatorParam.put("indicator_option", info.option);
                        indicatorParam.put("indicator_custom_color", info.customColor);
                        indicatorParam.put("indicator_line_dash_option", info.dashOption);
                    }
                }
            }
        }
    }

    /**
     * Overrides the shared bound on every listed view; the next layoutIndicators recomputes and
     * overwrites it.
     */
    public void setMaxValue(double maxValue) {

        this.maxValue = maxValue;

        for (Indicator view : indicatorViews) {

            view.setMaxValue(this.maxValue);
        }
    }

    /**
     * Same as setMaxValue for the lower bound.
     */
    public void setMinValue(double minValue) {

        this.minValue = minValue;

        for (Indicator view : indicatorViews) {

            view.setMinValue(this.minValue);
        }
    }

    public void setListener(Callback listener) {

        this.listener = listener;
    }

    /**
     * Also kept for drawLegend, which lays out its text inside this region.
     */
    public void setRange(ChartRegion range) {

        this.range = range;

        for (int i = 0; i < indicatorViews.size(); i++) {

            indicatorViews.get(i).setRange(range);
        }
    }

    /**
     * Not stored by the manager; only views listed at the time of the call receive it.
     */
    public void setSecondaryRange(ChartRegion secondaryRange) {

        for (int i = 0; i < indicatorViews.size(); i++) {

            indicatorViews.get(i).setSecondaryRange(secondaryRange);
        }
    }

    /**
     * Only views listed now receive the group index.
     */
    public void setGroupIndex(int groupIndex) {

        this.groupIndex = groupIndex;

        for (int i = 0; i < indicatorViews.size(); i++) {

            indicatorViews.get(i).setGroupIndex(this.groupIndex);
        }
    }

    public int getIndicatorCount() {

        return indicatorViews.size();
    }

    /**
     * Rebinds existing views to a new parameter tree without rebuilding them, so the views and
     * their order stay as loadData made them.
     */
    public void refreshIndicators(DataNode indicatorData) {

        indicatorData.setFlagged(false);

        this.indicatorData = indicatorData;

        // Pairs each view with the child position it was built from. indicatorData must have its
        // children at the same positions as when the views were loaded.
        for (int i = 0; i < indicatorViews.size(); i++) {

            // Every listed view entered through addIndicator, so each one has a recorded position
            // to unbox here.
            DataNode indicatorParameter = indicatorData.getChild(viewChildIndexes.get(indicatorViews.get(i)));

            // Children that LayoutUtil.isLayoutEnabled rejects leave their views bound to the
            // previous node.
            if (!LayoutUtil.isLayoutEnabled(indicatorParameter)) {

                continue;
            }

            indicatorViews.get(i).bindNode(indicatorParameter);
        }
    }

    @Override
    public void onValuesChanged(int viewIndex, int start, int deltaSize) {

        // Forwards the report unchanged; a null listener here throws NullPointerException.
        listener.onValuesChanged(viewIndex, start, deltaSize);
    }

    @Override
    public void onPageChanged(int pageIndex) {

        // Only the field changes; other views keep their page until setPageIndex is called.
        this.pageIndex = pageIndex;
    }

    /**
     * Example: with two views left and neither active, onEmpty fires even though the list is not
     * empty.
     */
    @Override
    public void onIndicatorRemoved(Indicator indicator) {

        // remove(Object) drops the first matching entry; for an indicator not in the list nothing
        // is removed, yet the emptiness checks still run.
        indicatorViews.remove(indicator);

        if (indicatorViews.size() == 0) {

            listener.onEmpty();
        }
        else {

            int activeCount = 0;

            for (int i = 0; i < indicatorViews.size(); i++) {

                // active is read as a public field of each view.
                if (indicatorViews.get(i).active) {

                    activeCount++;
                }
            }

            if (activeCount == 0) {

                listener.onEmpty();
            }
        }
    }

    /**
     * Asks each view to refresh in list order.
     */
    public void refresh() {

        for (Indicator view : indicatorViews) {

            view.refresh();
        }
    }

    /**
     * Each view is prepared first, then its bounds join a running max and min that start at the
     * sentinels -1e20 and 1e20. The margin ratios start at 1 and only take part once both running
     * bounds have left their sentinels, so the ratios of views before that point are ignored.
     */
    public void layoutIndicators() {

        maxValue = -1e20;

        minValue = 1e20;

        double heightRatio = 1;

        double offsetRatio = 1;

        IndicatorState.setLocked(false);

        for (int i = 0; i < indicatorViews.size(); i++) {

            indicatorViews.get(i).prepare();

            maxValue = Math.max(maxValue, indicatorViews.get(i).getMaxValue());

            minValue = Math.min(minValue, indicatorViews.get(i).getMinValue());

            if (maxValue != -1e20 && minValue != 1e20) {

                heightRatio = Math.min(heightRatio, indicatorViews.get(i).getTopRatio());

                offsetRatio = Math.min(offsetRatio, indicatorViews.get(i).getBottomRatio());
            }
        }

        // Widen the value range by the smallest margin ratios of the indicators
        if (minValue != 1e20 && maxValue != -1e20) {

            // Example: min 10, max 110, offsetRatio 0.1, heightRatio 0.05 give min 10 - 100 * 0.1
            // = 0, then max 110 + (110 - 0) * 0.05 = 115.5, because the second line uses the
            // already lowered min.
            minValue = minValue - (maxValue - minValue) * offsetRatio;

            maxValue = maxValue + (maxValue - minValue) * heightRatio;
        }

        // If no view reported any bounds, the sentinels themselves are pushed to every view.
        for (Indicator view : indicatorViews) {

            view.setMaxValue(maxValue);
            view.setMinValue(minValue);
        }
    }

    /**
     * Only the first view recalculates; an empty list returns at once.
     */
    public void reset() {

        if (indicatorViews.size() == 0) {
            return;
        }

        indicatorViews.get(0).calculate();
    }

    /**
     * With several kind-1010 views only the first is drawn, because the second loop skips all of
     * them.
     */
    public void drawIndicators(Canvas canvas) {

        // The first indicator with id 1010 is drawn before all others
        for (Indicator view : indicatorViews) {

            if (view.getKind() == 1010) {

                view.draw(canvas);

                break;
            }
        }

        for (Indicator view : indicatorViews) {

            if (view.getKind() == 1010) {
                continue;
            }

            view.draw(canvas);
        }
    }

    /**
     * Returns before touching the paint when there are no views or the first view's base payload
     * has no values, since the period check below measures each entry against that array.
     */
    public void drawLegend(Canvas canvas) {

        if (indicatorViews.size() == 0) {

            return;
        }

        if (indicatorViews.get(0).getPayload().getBase().getValues() == null) {

            return;
        }

        // Style, typeface, stroke width and color are saved here and restored after the loop.
        int paintColor = paint.getColor();

        Typeface paintTypeface = paint.getTypeface();

        float paintStrokeWidth = paint.getStrokeWidth();

        Paint.Style paintStyle = paint.getStyle();

        DisplayMetrics metrics = new DisplayMetrics();

        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The grandparent of indicatorData must carry view_manager_legend_font_size as a Number;
        // it is multiplied by density, e.g. 12 at density 2.0 gives a 24 px font.
        int fontSize = (int) (((Number) indicatorData.getParent().getParent().getAttribute("view_manager_legend_font_size")).floatValue() * metrics.density);

        paint.setTextSize(fontSize);

        // ascent is negative, so the absolute difference of the rounded-up ascent and descent
        // gives the line height, e.g. ascent -22.3 and descent 5.8 give |-22 - 6| = 28.
        int fontHeight = Math.abs((int) Math.ceil(paint.ascent()) - (int) Math.ceil(paint.descent()));

        int right = (int) (range.left + 5);

        int top = (int) (range.top + fontHeight / 2);

        // A 10 by 10 box whose top is the first row; in primary mode each entry is drawn at its
        // bottom edge.
        Rect legendRect = new Rect(right, top, right + 10, top + 10);

        float lineY = legendRect.top;

        boolean primary_indicator = false;

        // A first view of kind 900 to 999 selects the primary layout, one entry per row with a
        // square prefix; otherwise entries flow left to right and wrap.
        if ((indicatorViews.get(0).getKind() / 100) * 100 == 900) {
            primary_indicator = true;
        }

        if (!primary_indicator) {

            // Non-primary rows start a scaled 15 below the top of the range instead of half a font
            // height.
            lineY = (int) (range.top + DisplayUtil.scaleSize(15, false));
        }

        int lineX = (int) (range.left + 5);

        for (int j = 0; j < indicatorViews.size(); j++) {

            Indicator view = indicatorViews.get(j);

            int legendColor = view.getColor();

            // Entries with color 0, an empty label or a hidden view get no legend entry and take
            // no space.
            if (legendColor == 0) {
                continue;
            }

            String label = view.getLabel();

            if (label == null || label.length() == 0) {

                continue;
            }

            if (!view.isShown()) {

                continue;
            }

            paint.setStyle(Paint.Style.FILL);

            paint.setColor(legendColor);

            String text = label;

            // The last digit of kind picks the period from indexes, counted from 1: kind 4023 uses
            // indexes.get(2), and a last digit of 0 gives -1, which turns the check off. Example:
            // indexes [5, 10, 20] with 15 base values skip kind 4023, since 15 < 20.
            int index = (view.getKind() % 10) - 1;

            ArrayList<Number> indexes = view.getIndexes();

            // Skip entries whose period exceeds the available data
            if (indexes != null && index != -1) {

                if (indexes.size() > index && indicatorViews.get(0).getPayload().getBase().getValues().length < indexes.get(index).intValue()) {

                    continue;
                }
            }

            if (primary_indicator) {

                legendRect.offsetTo((int) (range.left + 10), (int) lineY);

                canvas.drawText("■" + text, legendRect.left, legendRect.bottom, paint);

                // Each primary row advances by 1.3 font heights, e.g. 36.4 px for a 28 px font.
                lineY += fontHeight * 1.3;
            }
            else {

                int legendWidth = (int) Math.ceil(paint.measureText(text));

                canvas.save();

                TextPaint textPaint = new TextPaint();

                textPaint.set(paint);

                // The layout width of range.width - 5 lets one over-long label wrap onto several
                // lines inside the plot area.
                StaticLayout staticLayout = new StaticLayout(text, 0, text.length(), textPaint, (int) range.width - 5, Layout.Alignment.ALIGN_NORMAL, 1, 1, false);

                // Wrap to the next line when the entry does not fit
                if (lineX + legendWidth + 10 >= range.right) {

                    // An entry that is too wide but already at the start of a row stays on that
                    // row and relies on the StaticLayout wrapping, so no empty row is added.
                    if (lineX != (int) (range.left + 5)) {

                        lineY += fontHeight * 1.3;

                        lineX = (int) (range.left + 5);

                        legendRect.offsetTo((int) (range.left + DisplayUtil.scaleSize(15, true)), (int) lineY);
                    }
                }
                else {

                    legendRect.offsetTo(lineX, (int) lineY);
                }

                // StaticLayout draws at its own origin, so the canvas is moved to (lineX, lineY)
                // and restored right after.
                canvas.translate(lineX, lineY);

                staticLayout.draw(canvas);

                canvas.restore();

                int lineCount = staticLayout.getLineCount();

                if (lineCount > 1) {

                    // Extra lines of a wrapped label push later rows down by 1.3 font heights
                    // each.
                    lineY += fontHeight * 1.3 * (lineCount - 1);
                }

                // Entries on a row are separated by a 10 px gap after the measured text width.
                lineX += legendWidth + 10;
            }
        }

        paint.setStyle(paintStyle);

        paint.setStrokeWidth(paintStrokeWidth);

        paint.setTypeface(paintTypeface);

        paint.setColor(paintColor);
    }

    /**
     * In primary mode every view draws ticks and then labels on side 0; otherwise one view, chosen
     * below, draws for the whole group.
     */
    public void drawPriceTicks(Canvas canvas) {

        if (indicatorViews.size() == 0) {

            return;
        }

        boolean primary_indicator = false;

        if ((indicatorViews.get(0).getKind() / 100) * 100 == 900) {
            primary_indicator = true;
        }

        if (primary_indicator) {

            for (int i = 0; i < indicatorViews.size(); i++) {

                indicatorViews.get(i).drawTicks(canvas, 0, true);
            }

            for (int i = 0; i < indicatorViews.size(); i++) {

                indicatorViews.get(i).drawLabels(canvas, 0);
            }

            return;
        }

        if (indicatorViews.size() == 0) {

            return;
        }

        DataNode viewManager = indicatorData.getParent().getParent();

        // Both attributes must be non-null Booleans despite their names, or the cast and unboxing
        // fail.
        boolean isLeftTickVisible = (Boolean) viewManager.getAttribute("view_manager_left_price_tick_width");

        boolean isRightTickVisible = (Boolean) viewManager.getAttribute("view_manager_right_price_tick_width");

        int index = 0;

        // First indicator whose id is outside 1000..3999
        for (; index < indicatorViews.size(); index++) {

            int kind = indicatorViews.get(index).getKind();

            if (kind < 1000 || kind >= 4000) {

                break;
            }
        }

        // When every view has a kind in 1000..3999, no ticks are drawn at all.
        if (index == indicatorViews.size()) {

            return;
        }

        if (isRightTickVisible) {

            // In this method side 0 carries the right ticks and side 1 the left ones.
            indicatorViews.get(index).drawTicks(canvas, 0, true);

            indicatorViews.get(index).drawLabels(canvas, 0);
        }

        // Left ticks are drawn only when the right ones are hidden
        if ((isRightTickVisible && isLeftTickVisible) || isRightTickVisible || !isLeftTickVisible) {

            return;
        }

        // The return condition above reduces to right visible or left hidden, so this runs only
        // with the left ticks on and the right ticks off.
        indicatorViews.get(index).drawTicks(canvas, 1, true);

        indicatorViews.get(index).drawLabels(canvas, 1);
    }

    /**
     * Index is the list position, not a sub-index; an index out of range throws
     * IndexOutOfBoundsException.
     */
    public Indicator getIndicator(int index) {

        return indicatorViews.get(index);
    }

    public int getTopPadding() {

        return topPadding;
    }

    public int getLeftPadding() {

        return leftPadding;
    }

    public int getPageIndex() {

        return pageIndex;
    }

    /**
     * Returns -1 when the indicator is not listed.
     */
    public int indexOfIndicator(Indicator indicator) {

        return indicatorViews.indexOf(indicator);
    }

    public double getMaxValue() {

        return maxValue;
    }

    /**
     * Returns the first view's regions, or null when there are no views.
     */
    public ChartRegion[] getIndicatorRanges() {

        if (indicatorViews.size() == 0) {
            return null;
        }

        return indicatorViews.get(0).getRanges();
    }

    public double getMinValue() {

        return minValue;
    }

    public ChartRegion getRange() {

        return range;
    }

    public int getGroupIndex() {

        return groupIndex;
    }

    /**
     * Each view's values are replaced with the array floatingData returns for that view's payload
     * key and payload size.
     */
    public void applyValueFormat(ChartDataList floatingData) {

        for (Indicator view : indicatorViews) {

            TrPayload payload = view.getPayload();

            int key = payload.getKey();

            int index = payload.getSize();

            float[] values = floatingData.getValues(key, index);

            view.setValues(values);
        }
    }

    /**
     * Unlike onIndicatorRemoved, no listener call happens even when the list becomes empty, and
     * the view's child mapping stays.
     */
    public void removeIndicator(Indicator indicator) {

        indicatorViews.remove(indicator);
    }

    /**
     * An int argument selects ArrayList.remove(int), so this removes by list position rather than
     * by object.
     */
    public void removeIndicatorAt(int index) {

        indicatorViews.remove(index);
    }

    /**
     * Only views listed now receive it; views added by a later loadData are not updated.
     */
    public void setTopPadding(int topPadding) {

        this.topPadding = topPadding;

        for (int i = 0; i < indicatorViews.size(); i++) {

            indicatorViews.get(i).setTopPadding(topPadding);
        }
    }

    /**
     * Same rule as setTopPadding for the left padding.
     */
    public void setLeftPadding(int leftPadding) {

        this.leftPadding = leftPadding;

        for (int i = 0; i < indicatorViews.size(); i++) {

            indicatorViews.get(i).setLeftPadding(leftPadding);
        }
    }

    @Override
    public void onDestroy() {

    }
}
