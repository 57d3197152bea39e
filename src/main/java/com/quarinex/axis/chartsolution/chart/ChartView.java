/*
 * Hosts a chart area (MultiChartView) and a ToolBox as children laid out from parallel arrays of
 * region types and rectangles, and passes most chart calls through to MultiChartView and its
 * per-region view managers. The constructor sets up the shared display, chart and theme singletons
 * from the hosting Activity. initCharts must run before measuring and before any method that uses
 * multiChartView without a null check. onMeasure re-lays the regions on every pass, shrinking the
 * toolbox region to zero while it is closed. Favorites and tick periods are kept as comma-joined
 * preference strings, and the setting screen is a separate window added through the Activity's
 * WindowManager.
 */
package com.quarinex.axis.chartsolution.chart;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quarinex.axis.chartsolution.settingview.settingview.ChartSettingView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ResourceLoader;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail.IndicatorDetailView3;
import com.quarinex.axis.chartsolution.settingview.toolbox.ToolBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.storage.config.StorageConfig;

import v3.AssistanceLine;
import v3.ChartDataProperty;
import v3.IndicatorInfo;

import indicator.IndicatorRegistry;

import app.chart.geometry.ChartRegion;

import app.chartdata.ChartManager;
import app.chartdata.DataNode;

import app.storage.ChartStorage;
import app.storage.StorageEntry;

import util.DisplayUtil;
import util.LayoutCalculator;
import util.LayoutUtil;
import util.ThemeManager;

public class ChartView extends FrameLayout implements ToolBox.ToolBoxToggleListener, MultiChartView.ChartViewListener,
        ChartSettingView.ChartSettingListener {
    
    /**
     * Callbacks that ChartView passes on to its owner. Each forwarding method here checks for a
     * null listener, except onCloseRequested.
     */
    public interface AxisChartListener {
        
        public void onIndicatorEditwithRegionIDwithIndicatoriIDwithData(int regionID, String saveString, String indicatorId,
                                                                        IndicatorInfo indicatorInfo);
        
        public void onChartSettingChange();
        
        public void onSendTRwithChartDataProperty(int seq, ArrayList<ChartDataProperty> propertyList);
        
        public void onViewManagerTouchwithChartDataProperty(int seq, ArrayList<ChartDataProperty> propertyList);
        
        public void onRequestChartData(ArrayList<ArrayList<ChartDataProperty>> requestList);
    }
    
    /**
     * Region kinds, index-aligned with regions: 0 creates the MultiChartView and 1 creates the
     * ToolBox. Any other value gets no view.
     */
    private int[] regionTypes;
    /**
     * Rectangles in the same order as regionTypes. They are never changed here, so the toolbox
     * collapse is worked out again on each measure.
     */
    private ChartRegion[] regions;
    private MultiChartView multiChartView;
    private ToolBox toolBox;
    private Context context;
    
    private TrParserListener trParser;
    /**
     * Cleared by onMeasure and onToolBoxToggled; onLayout sets it once it has run the framework
     * layout.
     */
    private boolean layoutDone = false;
    public AxisChartListener listener;
    /**
     * Passed to each ChartSettingView that showChartSetting creates.
     */
    private boolean abroadJisu = false;
    private ChartSettingView settingView = null;
    
    /**
     * Static, so it is shared by every ChartView and overwritten by each new instance.
     */
    public static float density;
    
    public ChartView(Context context) {
        super(context);
        this.context = context;
        
        ResourceLoader.getInstance().setContext(this.context);
        
        // These first sizes are only kept when the orientation is neither portrait nor landscape;
        // the two branches below replace them.
        int screenWidth = LayoutUtil.getScreenSize(this.context, true, true, true);
        int screenHeight = LayoutUtil.getScreenSize(this.context, true, true, false);
        
        int layoutWidth = 0;
        int layoutHeight = 0;
        int orientation = this.context.getResources().getConfiguration().orientation;
        
        // The reference layout size is 540x923 in portrait and the same two numbers swapped in
        // landscape. Any other orientation leaves it at 0x0.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenWidth = LayoutUtil.getScreenSize(this.context, true, true, true);
            screenHeight = LayoutUtil.getScreenSize(this.context, true, true, false);
            
            layoutWidth = 540;
            layoutHeight = 923;
        } else if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = LayoutUtil.getScreenSize(this.context, false, true, true);
            screenHeight = LayoutUtil.getScreenSize(this.context, false, true, false);
            
            layoutWidth = 923;
            layoutHeight = 540;
        }
        // The context must be an Activity here and in the setting window methods, because it is
        // cast to get the window manager.
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        density = outMetrics.density;
        
        DisplayUtil.init(this.context);
        DisplayUtil.setScreenSize(screenWidth, screenHeight);
        DisplayUtil.setLayoutSize(layoutWidth, layoutHeight);
        
        ChartManager.getInstance();
        ChartManager.getInstance().initialize(this.context);
        
        // ThemeManager is only set up when no instance exists yet, so a later ChartView keeps the
        // current theme.
        if (ThemeManager.getInstance() == null) ThemeManager.init(this.context);
        
        // Registers this view with the shared ChartStorage; the most recently built ChartView
        // replaces any earlier one.
        ChartStorage.getInstance().chartSettings = this;
    }
    
    // 1: left, 2: top, 3: right, 4: bottom
    private int getRegionDirection(ChartRegion region) {
        // A strip wider than it is tall counts as top or bottom, otherwise as left or right; a
        // square region takes the left/right branch. For example, a 923x40 strip at y=0 gives 2,
        // and a 60x540 strip at x=863 gives 3.
        if (region.width > region.height) {
            if (region.y == 0) return 2;
            else return 4;
        } else {
            if (region.x == 0) return 1;
            else return 3;
        }
    }
    
    /**
     * Places the chart and the toolbox for the given size, then gives the toolbox its open-state
     * region through applyRegionLayout.
     */
    private void layoutRegions(int width, int height) {
        // Returns before initCharts has created a toolbox, so a measure before then lays nothing
        // out.
        if (toolBox == null) return;
        ChartRegion[] areas = new ChartRegion[regionTypes.length];
        
        if (!toolBox.isOpen()) {
            // closed toolbox: collapse its region and give its space to the others
            int direction = 0;
            int region = 0;
            ChartRegion baseRegion = null;
            // Only the first toolbox region counts. Its direction decides whether the other
            // regions shift along x or along y.
            for (int i = 0; i < regionTypes.length; i++) {
                if (regionTypes[i] == 1) {
                    direction = getRegionDirection(regions[i]);
                    baseRegion = regions[i];
                    region = i;
                    break;
                }
            }
            
            // For a left or right toolbox (odd direction) the other regions move left by its
            // width, otherwise up by its height, clamped at 0. For example, with a 60-wide left
            // toolbox, a chart at x=60 moves to x=0. With a right toolbox the chart is already at
            // x=0 and stays there.
            for (int i = 0; i < regionTypes.length; i++) {
                if (i == region) {
                    areas[i] = new ChartRegion(regions[i].x, regions[i].y, 0, 0);
                } else {
                    if (direction % 2 == 1) {
                        areas[i] = new ChartRegion(Math.max(0, regions[i].x - baseRegion.width), regions[i].y, regions[i].width,
                                regions[i].height);
                    } else {
                        areas[i] = new ChartRegion(regions[i].x, Math.max(0, regions[i].y - baseRegion.height), regions[i].width, regions[i].height);
                    }
                }
            }
        } else {
            // When open, the regions are used as they stand.
            areas = regions;
        }
        
        // Results come back index-aligned with areas, so results[i] is applied to the view built
        // for regionTypes[i].
        ChartRegion[] results = LayoutCalculator.calculate(width, height, areas);
        
        for (int i = 0; i < regionTypes.length; i++) {
            if (regionTypes[i] == 0) {
                LayoutUtil.applyLayout(multiChartView, results[i]);
            } else if (regionTypes[i] == 1) {
                LayoutUtil.applyLayout(toolBox, results[i]);
            }
        }
        // Runs after the views are placed. It always works from the uncollapsed regions, so the
        // toolbox knows its full region even while closed.
        applyRegionLayout(width, height);
    }
    
    /**
     * Works out the full layout of every region and gives each toolbox region to the toolbox, with
     * a direction taken from the computed rectangle.
     */
    private void applyRegionLayout(int width, int height) {
        int len = regions.length;
        ChartRegion[] areas = new ChartRegion[len];
        for (int i = 0; i < len; i++) {
            areas[i] = new ChartRegion(regions[i]);
        }
        ChartRegion[] results = LayoutCalculator.calculate(width, height, areas);
        
        ChartRegion region = new ChartRegion();
        for (int i = 0; i < regions.length; i++) {
            if (regionTypes[i] == 1) {
                region = results[i];
                
                // The direction comes from the computed rectangle, not the stored one, because it
                // depends on that rectangle's width, height and position.
                int direction = getRegionDirection(results[i]);
                toolBox.setRegion(direction, region);
                
            }
        }
    }
    
    /**
     * True from showChartSetting until onCloseRequested clears settingView.
     */
    public boolean isSettingShowing() {
        return !(settingView == null);
    }
    
    public void setIndicatorVisible(String key, boolean checked) {
        if (multiChartView != null) multiChartView.loadChart(key, checked);
    }
    
    public void resetViewManager(int regionId) {
        if (multiChartView != null) {
            multiChartView.loadChartByIndex(regionId);
        }
    }
    
    public boolean checkChartData(int regionId, String key, String dataKey) {
        return multiChartView.checkSavedFile(regionId, key, dataKey);
    }
    
    public void sendTrData(int seq, int regionId, byte[] bytes, String id) {
        multiChartView.getViewManager(regionId).setTrData(seq, bytes, id);
    }
    
    public void setTrData(Object bytes, String dataKey) {
        if (multiChartView != null) multiChartView.sendTrData(bytes, dataKey);
    }
    
    public String parseTrData(int issueKey, int regionId, Object object, String dataKey, boolean page) {
        if (multiChartView != null) {
            
            // The object must be a byte array, or the cast throws. Without a chart area the result
            // is an empty string.
            return multiChartView.getViewManager(regionId).parseTrData(issueKey, (byte[]) object, dataKey, page);
        } else {
            return "";
        }
    }
    
    public void clearFavoriteIndicators() {
        LayoutUtil.savePreference(getContext(), StorageConfig.prefix, "CHARTSETTING_FAVORITE_INDICATOR", "");
    }
    
    public boolean containsIndicator(int regionId, String key) {
        boolean isVisible = false;
        // -1 asks every view manager and ORs their answers, so one match is enough; any other id
        // asks only that one view manager.
        if (regionId == -1) {
            for (int i = 0; i < multiChartView.getViewManagerCount(); i++) {
                isVisible |= multiChartView.getViewManager(
                        i).containsIndicator(key);
            }
        } else {
            isVisible = multiChartView.getViewManager(regionId).containsIndicator(key);
        }
        return isVisible;
    }
    
    public void setIndicatorIndex(int regionID, int index) {
        multiChartView.getViewManager(regionID).setIndicatorIndex(index);
    }
    
    /**
     * Rewrites the favorite list without the entry at this position; an index outside the list
     * throws from ArrayList.remove.
     */
    public void removeFavoriteIndicator(int index) {
        StringBuffer sbList = new StringBuffer();
        sbList.append("");
        ArrayList<String> favoriteArray = getFavoriteIndicatorKeyList();
        favoriteArray.remove(index);
        for (int i = 0; i < favoriteArray.size(); i++) {
            sbList.append(favoriteArray.get(i));
            if (i != favoriteArray.size() - 1)
                sbList.append(",");
        }
        String saveString = sbList.toString();
        LayoutUtil.savePreference(getContext(), StorageConfig.prefix, "CHARTSETTING_FAVORITE_INDICATOR", saveString);
    }
    
    /**
     * Drops every entry equal to key, so duplicates all go.
     */
    public void removeFavoriteIndicatorKey(String key) {
        StringBuffer sbList = new StringBuffer();
        sbList.append("");
        ArrayList<String> favoriteArray = getFavoriteIndicatorKeyList();
        for (int i = 0; i < favoriteArray.size(); i++) {
            if (!key.equals(favoriteArray.get(i))) {
                sbList.append(favoriteArray.get(i));
                if (i != favoriteArray.size() - 1) {
                    sbList.append(",");
                }
            }
        }
        String favoriteString = sbList.toString();
        LayoutUtil.savePreference(getContext(), StorageConfig.prefix, "CHARTSETTING_FAVORITE_INDICATOR",
                favoriteString);
    }
    
    /**
     * Deletes the saved chart file at index through multiChartView.
     */
    public void setChartCount(int index) {
        multiChartView.deleteSavedFile(index);
    }
    
    /**
     * Asks multiChartView to save the chart.
     */
    public void refreshCharts() {
        
        multiChartView.saveChart();
    }
    
    public boolean checkIndicatorOption(int viewManagerId, String indicatorId) {
        return multiChartView.getViewManager(viewManagerId).checkIndicatorOption(indicatorId);
    }
    
    /**
     * Asks multiChartView to request chart data again; onCloseRequested relies on this.
     */
    public void clearCharts() {
        multiChartView.requestChartData();
    }
    
    public void setAllViewManagersFlag(boolean flag) {
        multiChartView.setAllViewManagersFlag(flag);
    }
    
    /**
     * Returns the result of multiChartView.saveChartFile for this key and value.
     */
    public boolean findChartData(String key, String value) {
        return multiChartView.saveChartFile(key, value);
    }
    
    public void setChartProperty(int index, ChartDataProperty property) {
        multiChartView.getViewManager(index).setChartDataProperty(property);
    }
    
    public void setChartValue(int viewManagerId, String provider, String key, Object value) {
        
        multiChartView.updateProperty(viewManagerId, provider, key, value);
    }
    
    public void saveTickPeriod(ArrayList<String> tickPeriodList, int purposeId) {
        
        // Ids of 366 and above go to the tick-period preference and lower ids to the minute-period
        // one; getTickPeriodList reads with the same split. For example, ["1","3"] is stored as
        // "1,3" and read back the same, while an empty list is stored as an empty value and read
        // back as the defaults.
        if (purposeId >= 366) {
            StringBuffer sbList = new StringBuffer();
            sbList.append("");
            for (int i = 0; i < tickPeriodList.size(); i++) {
                sbList.append(tickPeriodList.get(i));
                if (i != tickPeriodList.size() - 1)
                    sbList.append(",");
            }
            String saveString = sbList.toString();
            LayoutUtil.savePreference(getContext(), StorageConfig.prefix, "CHARTSETTING_TICK_PERIOD", saveString);
        } else {
            StringBuffer sbList = new StringBuffer();
            sbList.append("");
            for (int i = 0; i < tickPeriodList.size(); i++) {
                sbList.append(tickPeriodList.get(i));
                if (i != tickPeriodList.size() - 1)
                    sbList.append(",");
            }
            String saveString = sbList.toString();
            LayoutUtil.savePreference(getContext(), StorageConfig.prefix, "CHARTSETTING_MINUTE_PERIOD", saveString);
        }
    }
    
    public void setMainChartOption(int chartID, String name) {
        
        multiChartView.getViewManager(0).setMainChartOption(chartID,
                name);
    }
    
    public void setIndicatorData(String key, AssistanceLine assistanceLine) {
        multiChartView.setAssistanceLine(key, assistanceLine);
    }
    
    public void setIndicatorValues(String key, ArrayList<Number> dataArray) {
        
        multiChartView.setIndicatorIndexes(key, dataArray);
    }
    
    public void setIndicatorInfo(String key, IndicatorInfo info) {
        multiChartView.setIndicator(key, info);
    }
    
    @Override
    public void onToolBoxToggled(boolean isOpen) {
        // Clearing the flag lets the next onLayout run the framework layout again; only the
        // toolbox region is refreshed here.
        layoutDone = false;
        
        applyRegionLayout(getWidth(), getHeight());
    }
    
    public void setChartRange(int start, int size) {
        
        multiChartView.setTouchPoint(start, size);
    }
    
    @Override
    public void onChartRangeChanged(int startPoint, int rectPoint) {
        setChartRange(startPoint, rectPoint);
    }
    
    public void setIndicatorDataAt(int chartIndex, String key, String dateKey, AssistanceLine data) {
        multiChartView.getViewManager(chartIndex).setAssistanceLine(key, dateKey, data);
    }
    
    @Override
    public void onTabChanged() {
        if (settingView == null) return;
        // Reapplies the window parameters that showChartSetting stored on the setting view; does
        // nothing when no setting window is open.
        WindowManager.LayoutParams param = settingView.getWindowParam();
        Window window = ((Activity) context).getWindow();
        WindowManager wm = window.getWindowManager();
        wm.updateViewLayout(settingView, param);
    }
    
    public void setIndicatorValuesAt(int chartIndex, String provider, String key, ArrayList<Number> values) {
        
        multiChartView.getViewManager(chartIndex).setIndicatorIndexes(provider, key, values);
    }
    
    @Override
    public void onIndicatorIndexChanged(int index, int indicatorIndex) {
        setIndicatorIndex(index, indicatorIndex);
    }
    
    public void setIndicatorInfoAt(int chartIndex, String provider, String key, IndicatorInfo info) {
        multiChartView.getViewManager(chartIndex).setIndicator(provider, key, info);
    }
    
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
    
    /**
     * Takes down the setting window. When ChartSettingView's static isShowing flag is set, it also
     * asks for chart data again and clears the flag.
     */
    @Override
    public void onCloseRequested() {
        if (settingView == null) return;
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        WindowManager wm = window.getWindowManager();
        
        wm.removeView(settingView);
        
        if (ChartSettingView.isShowing) {
            clearCharts();
            
            ChartSettingView.isShowing = false;
        }
        settingView = null;
        
        // There is no null check here, so a listener must be set before the setting window is
        // closed.
        listener.onChartSettingChange();
    }
    
    public boolean hasIndicatorValue(int viewManagerId, String dataKey) {
        boolean isIndex = false;
        // Same rule as containsIndicator: -1 ORs over every view manager.
        if (viewManagerId == -1) {
            for (int i = 0; i < multiChartView.getViewManagerCount(); i++) {
                isIndex |= multiChartView.getViewManager(
                        i).hasIndicatorValue(dataKey);
            }
        } else {
            isIndex = multiChartView.getViewManager(viewManagerId).hasIndicatorValue(dataKey);
        }
        return isIndex;
    }
    
    public void addFavoriteIndicator(String indicatorId) {
        StringBuffer sbList = new StringBuffer();
        sbList.append("");
        ArrayList<String> favoriteArray = getFavoriteIndicatorKeyList();
        // Duplicates are not checked for, so adding a key twice stores it twice.
        favoriteArray.add(indicatorId);
        for (int i = 0; i < favoriteArray.size(); i++) {
            sbList.append(favoriteArray.get(i));
            if (i != favoriteArray.size() - 1)
                sbList.append(",");
        }
        String saveString = sbList.toString();
        LayoutUtil.savePreference(getContext(), StorageConfig.prefix, "CHARTSETTING_FAVORITE_INDICATOR", saveString);
    }
    
    /**
     * Builds one child view per region, in array order; a second region of the same kind replaces
     * the field but leaves the earlier view added.
     */
    public void initCharts(int[] regionTypes, ChartRegion[] regions) {
        this.regionTypes = regionTypes;
        this.regions = regions;
        for (int i = 0; i < this.regionTypes.length; i++) {
            if (this.regionTypes[i] == 0) {
                multiChartView = new MultiChartView(context);
                // The parser is passed only at creation, so setAxChartTrParserListsner has to be
                // called before initCharts for the chart area to get it.
                multiChartView.setAxChartTrParserListsner(trParser);
                multiChartView.setOnChartViewEventListener(this);
                
                addView(multiChartView);
                
            } else if (this.regionTypes[i] == 1) {
                toolBox = new ToolBox(context, this);
                toolBox.setOnToolBoxToggleListener(this);
                addView(toolBox);
            }
        }
    }
    
    public int getChartID() {
        return multiChartView.getChartID();
    }
    
    public boolean getChartSettingLongClickOption() {
        return multiChartView.getChartSettingLongClickOption();
    }
    
    public int getChartSettingThemeState() {
        return ThemeManager.getInstance().getThemeState();
    }
    
    public int getChartType() {
        return multiChartView.getChartType();
    }
    
    /**
     * Each inner list holds a key and its display name, in stored order.
     */
    public ArrayList<ArrayList<String>> getFavoriteIndicatorKeyAndNameList() {
        ArrayList<String> favoriteArray = new ArrayList<String>();
        Context mContext = getContext();
        String favorite = LayoutUtil.loadPreference(mContext, StorageConfig.prefix,
                "CHARTSETTING_FAVORITE_INDICATOR");
        if (!favorite.equals(""))
            LayoutUtil.split(favorite, favoriteArray, ",");
        
        ArrayList<ArrayList<String>> indicatorList = new ArrayList<ArrayList<String>>();
        for (int i = 0; i < favoriteArray.size(); i++) {
            ArrayList<String> indexArray = new ArrayList<String>();
            String key = favoriteArray.get(i);
            indexArray.add(key);
            
            String name = "";
            // Paint form 1 takes the overlay title and 2 the sub title; any other form leaves the
            // name empty.
            if (IndicatorRegistry.getInstance().getPaintForm(key) == 1) {
                name = ChartSettingView.getIndicatorOverlayTitle(key);
            } else if (IndicatorRegistry.getInstance().getPaintForm(key) == 2) {
                name = ChartSettingView.getIndicatorSubTitle(key);
            }
            indexArray.add(name);
            
            indicatorList.add(indexArray);
        }
        return indicatorList;
    }
    
    /**
     * Maps each favorite key to 1, so duplicate keys end up as a single entry.
     */
    public HashMap<String, Integer> getFavoriteIndicatorKeyHash() {
        HashMap<String, Integer> favoriteArray = new HashMap<String, Integer>();
        ArrayList<String> indicatorList = getFavoriteIndicatorKeyList();
        for (int i = 0; i < indicatorList.size(); i++) {
            favoriteArray.put(indicatorList.get(i), 1);
        }
        return favoriteArray;
    }
    
    public ArrayList<String> getFavoriteIndicatorKeyList() {
        ArrayList<String> favoriteArray = new ArrayList<String>();
        Context mContext = getContext();
        String favorite = LayoutUtil.loadPreference(mContext, StorageConfig.prefix,
                "CHARTSETTING_FAVORITE_INDICATOR");
        // An empty preference gives an empty list rather than one empty key.
        if (!favorite.equals(""))
            LayoutUtil.split(favorite, favoriteArray, ",");
        return favoriteArray;
    }
    
    public String getMainIndicator() {
        return multiChartView.getViewManager(0).getMainIndicator();
    }
    
    public int getSavedFileInfoCount() {
        return multiChartView.getSavedFileInfoCount();
    }
    
    public ArrayList<StorageEntry> getSavedFileInfoList() {
        return multiChartView.getSavedFileInfoList();
    }
    
    public boolean hasOption(int viewManagerId, String indicatorId) {
        
        return multiChartView.containsProperty(viewManagerId, indicatorId);
    }
    
    /**
     * Each call builds a new setting view and adds it as a separate window that covers the visible
     * display frame.
     */
    public void showChartSetting() {
        settingView = new ChartSettingView(context, this, abroadJisu);
        settingView.setOnChartSettingViewListener(this);
        settingView.setChartChannel(this);
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        Rect rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        // The shared screen size is reset to the visible frame, which can differ from the size the
        // constructor set.
        DisplayUtil.setScreenSize(rect.width(), rect.height());
        int y = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        // When the content view reports a top of 0, the frame's top is used, so the window still
        // starts below any area that the frame excludes.
        if (y == 0) y += rect.top;
        // The window is rect-sized, placed at x=0 and the computed y, and translucent.
        WindowManager.LayoutParams param = new WindowManager.LayoutParams(rect.width(), rect.height(), 0, y, 1000,
                0, PixelFormat.TRANSLUCENT);
        
        param.gravity = Gravity.TOP;
        
        param.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
        
        WindowManager wm = window.getWindowManager();
        wm.addView(settingView, param);
        // Stored so that onTabChanged can update the window with the same parameters.
        settingView.setWindowParam(param);
        settingView.setBackgroundColor(Color.WHITE);
    }
    
    public void resetMainChart() {
        multiChartView.getViewManager(0).resetMainChart();
    }
    
    public void showIndicatorDetail(int tabIndex, String tag) {
        // The tab index is saved as a decimal string before the setting view is built.
        LayoutUtil.savePreference(context,
                StorageConfig.prefix,
                "CHARTSETTING_TAB_INDEX",
                String.format("%d", tabIndex));
        
        showChartSetting();
        IndicatorDetailView3 indicatorView = new IndicatorDetailView3(
                getContext());
        indicatorView.setIndicatorView(tag);
        // The detail view goes into the layout of the instance returned by
        // ChartSettingView.getInstance.
        ChartSettingView.getInstance().addToMainLayout(indicatorView);
        
    }
    
    public void clearChartData(int chartManagerIndex) {
        multiChartView.getViewManager(chartManagerIndex).getChartDataList().clear();
    }
    
    /**
     * Only sets the start point; the second argument is always 0.
     */
    public void setChartRangeAt(int chartIndex, int startPoint) {
        multiChartView.getViewManager(chartIndex).setTouchPoint(startPoint, 0);
    }
    
    public void setChartDataEnabled(int chartIndex, boolean enabled) {
        multiChartView.getViewManager(chartIndex).getChartDataList().setEnabled(enabled);
    }
    
    public String getChartKey(ChartDataProperty property) {
        return multiChartView.getDataValue(property);
    }
    
    public ArrayList<ChartDataProperty> getChartDataPropertyList2(int chartIndex) {
        return multiChartView.getViewManager(chartIndex).getChartDataPropertyList();
    }
    
    public ChartDataProperty getChartDataProperty(int chartIndex, String key) {
        return multiChartView.getViewManager(chartIndex).getChartDataProperty(key);
    }
    
    public ChartDataProperty getChartDataPropertyAt(int chartIndex, int propertyIndex) {
        ArrayList<ChartDataProperty> properties = multiChartView.getViewManager(chartIndex).getChartDataPropertyList();
        // A propertyIndex outside the list throws from ArrayList.get.
        return properties.get(propertyIndex);
    }
    
    @Override
    public void onIndicatorEditwithRegionIDwithIndicatoriIDwithData(int regionID, String saveString, String indicatorId,
                                                                    IndicatorInfo indicatorInfo) {
        if (listener != null) {
            listener.onIndicatorEditwithRegionIDwithIndicatoriIDwithData(regionID, saveString, indicatorId, indicatorInfo);
        }
    }
    
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs the framework layout only once after each measure or toolbox toggle; later layout
        // calls leave children where they are.
        if (!layoutDone) {
            super.onLayout(changed, left, top, right, bottom);
            layoutDone = true;
        }
    }
    
    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        int mode = MeasureSpec.getMode(heightSpec);
        int heightSize = 0;
        switch (mode) {
            case MeasureSpec.AT_MOST:
                heightSize = MeasureSpec.getSize(heightSpec);
                break;
            case MeasureSpec.EXACTLY:
                heightSize = MeasureSpec.getSize(heightSpec);
                break;
            case MeasureSpec.UNSPECIFIED:
                // In UNSPECIFIED mode the mode bits are zero, so the raw spec is the same as its
                // size.
                heightSize = heightSpec;
                break;
        }
        
        mode = MeasureSpec.getMode(widthSpec);
        int widthSize = 0;
        switch (mode) {
            case MeasureSpec.AT_MOST:
                widthSize = MeasureSpec.getSize(widthSpec);
                break;
            case MeasureSpec.EXACTLY:
                widthSize = MeasureSpec.getSize(widthSpec);
                break;
            case MeasureSpec.UNSPECIFIED:
                widthSize = widthSpec;
                break;
        }
        
        // Cleared before the regions are laid out, so the next onLayout pass lays out the children
        // again.
        layoutDone = false;
        
        layoutRegions(widthSize, heightSize);
        
        // The framework measure runs after the children have been given their regions.
        super.onMeasure(widthSpec, heightSpec);
        
        // Replaces the size the framework measured with the size taken from the specs.
        super.setMeasuredDimension(widthSize, heightSize);
    }
    
    @Override
    public void onRequestChartData(ArrayList<ArrayList<ChartDataProperty>> requestList) {
        if (listener != null) {
            listener.onRequestChartData(requestList);
        }
    }
    
    @Override
    public void onSendTRwithChartDataProperty(int seq, ArrayList<ChartDataProperty> propertyList) {
        if (listener != null) {
            listener.onSendTRwithChartDataProperty(seq, propertyList);
        }
    }
    
    @Override
    public void onViewManagerTouchwithChartDataProperty(int seq, ArrayList<ChartDataProperty> propertyList) {
        if (listener != null) {
            listener.onViewManagerTouchwithChartDataProperty(seq, propertyList);
        }
    }
    
    public DataNode getIndicatorObject(String key) {
        return multiChartView.getSavedNode(key);
    }
    
    public Object getChartValue(int index, String provider, String key) {
        return multiChartView.getProperty(index, provider, key);
    }
    
    /**
     * Reads the same preference that saveTickPeriod writes for this purposeId. An empty value
     * gives the defaults, 1 to 30 for ticks and the same plus 60 for minutes.
     */
    public ArrayList<String> getTickPeriodList(int purposeId) {
        if (purposeId >= 366) {
            ArrayList<String> tickPeriodList = new ArrayList<String>();
            Context mContext = getContext();
            String favorite = LayoutUtil.loadPreference(mContext,
                    StorageConfig.prefix,
                    "CHARTSETTING_TICK_PERIOD");
            if (favorite.equals("")) {
                tickPeriodList.add("1");
                tickPeriodList.add("3");
                tickPeriodList.add("5");
                tickPeriodList.add("10");
                tickPeriodList.add("15");
                tickPeriodList.add("30");
            } else {
                tickPeriodList.addAll(Arrays.asList(favorite.split(",", -1))); // one value per saved entry, empty ones too
            }
            return tickPeriodList;
        } else {
            ArrayList<String> tickPeriodList = new ArrayList<String>();
            Context mContext = getContext();
            String favorite = LayoutUtil.loadPreference(mContext, StorageConfig.prefix,
                    "CHARTSETTING_MINUTE_PERIOD");
            if (favorite.equals("")) {
                tickPeriodList.add("1");
                tickPeriodList.add("3");
                tickPeriodList.add("5");
                tickPeriodList.add("10");
                tickPeriodList.add("15");
                tickPeriodList.add("30");
                tickPeriodList.add("60");
            } else {
                tickPeriodList.addAll(Arrays.asList(favorite.split(",", -1))); // one value per saved entry, empty ones too
            }
            return tickPeriodList;
        }
    }
    
    public HashMap<String, Integer> getCurrentChartList2(int chartManagerIndex) {
        return multiChartView.getViewManager(chartManagerIndex).getCurrentChartList();
    }
    
    /**
     * Only setting views created after this call get the new value.
     */
    public void setAbroadJisu(boolean abroadJisu) {
        this.abroadJisu = abroadJisu;
    }
    
    public void setAxChartTrParserListsner(TrParserListener parserListsner) {
        this.trParser = parserListsner;
    }
    
    public void setChartID(int chartID) {
        if (multiChartView != null) multiChartView.setChartID(chartID);
    }
    
    public void setChartLabel(String chartLabel) {
        multiChartView.getViewManager(0).setChartLabel(chartLabel);
    }
    
    public void setChartSettingLongClickOption(boolean bool) {
        multiChartView.setChartSettingLongClickOption(bool);
    }
    
    /**
     * Invalidates the chart area so it is drawn again with the new theme state.
     */
    public void setChartSettingThemeState(int themeState) {
        ThemeManager.getInstance().setThemeState(themeState);
        multiChartView.invalidate();
    }
    
    public void setChartType(int chartType) {
        if (multiChartView != null) multiChartView.setChartType(chartType);
    }
    
    /**
     * Uses the -2 region id that the addIndicator comment describes.
     */
    public void setChartViewingCount(int count) {
        multiChartView.getViewManager(-2).setViewingCount(count);
    }
    
    /**
     * Applies the flag to every view manager.
     */
    public void setEmptyBong(boolean empty) {
        for (int i = 0; i < multiChartView.getViewManagerCount(); i++) {
            multiChartView.getViewManager(i).setEmptyBong(empty);
        }
    }
    
    public void setMultiChartNode(String saveFile) {
        multiChartView.setMultiChartNode(saveFile);
    }
    
    public void setOnAxisChartChannelListener(AxisChartListener listener) {
        this.listener = listener;
    }
    
    public AssistanceLine getAssistanceLine(String key) {
        return multiChartView.getAssistanceLine(key);
    }
    
    public ArrayList<Number> getIndicatorValues(String key) {
        return multiChartView.getIndicatorIndexes(key);
    }
    
    public IndicatorInfo getIndicatorInfo(String key) {
        return multiChartView.getIndicator(key);
    }
    
    public AssistanceLine getIndicatorDataAt(int chartIndex, String key, String dateKey) {
        return multiChartView.getViewManager(chartIndex).getAssistanceLine(key, dateKey);
    }
    
    public ArrayList<Number> getIndicatorValuesAt(int chartIndex, String provider, String key) {
        return multiChartView.getViewManager(chartIndex).getIndicatorIndexes(provider, key);
    }
    
    public IndicatorInfo getIndicatorInfoAt(int chartIndex, String provider, String key) {
        return multiChartView.getViewManager(chartIndex).getIndicator(provider, key);
    }
    
    /**
     * Adds the indicator key to a view (-2 the selected one, -1 every view) with its stored style.
     */
    public void addIndicator(int regionId, String key) {
        // Any id other than -1 is resolved through getViewManager and compared by reference with
        // each view manager, so only the one it returns gets the call; if it matches none, nothing
        // is added.
        for (int i = 0; i < multiChartView.getViewManagerCount(); i++) {
            if (regionId == -1 || multiChartView.getViewManager(regionId) == multiChartView.getViewManager(i))
                multiChartView.getViewManager(i).addIndicator(key);
        }
    }

    /**
     * Picks view managers with the same -1 or reference-match rule as addIndicator.
     */
    public void removeIndicator(int regionId, String key) {
        for (int i = 0; i < multiChartView.getViewManagerCount(); i++) {
            if (regionId == -1 || multiChartView.getViewManager(regionId) == multiChartView.getViewManager(i))
                multiChartView.getViewManager(i).removeIndicator(key);
        }
    }

    /** Shows the assistance line id with its stored style. */
    public void addAssistanceLine(int regionId, String id) {
        // The line is looked up once from multiChartView and the same object is passed to each
        // chosen view manager.
        AssistanceLine line = multiChartView.getAssistanceLine(id);
        for (int i = 0; i < multiChartView.getViewManagerCount(); i++) {
            if (regionId == -1 || multiChartView.getViewManager(regionId) == multiChartView.getViewManager(i))
                multiChartView.getViewManager(i).setAssistanceLine("", id, line);
        }
    }

    /**
     * Uses the same view-manager selection as addIndicator.
     */
    public void removeAssistanceLine(int regionId, String id) {
        for (int i = 0; i < multiChartView.getViewManagerCount(); i++) {
            if (regionId == -1 || multiChartView.getViewManager(regionId) == multiChartView.getViewManager(i))
                multiChartView.getViewManager(i).removeAssistanceLine(id);
        }
    }

    /** Makes the MAIN_ indicator key the view's main chart. */
    public void setIndicatorSelected(int regionId, String key) {
        // Passes the current chart id along with the key to the chosen view manager.
        multiChartView.getViewManager(regionId).setMainChartOption(getChartID(), key);
    }

    public String getChartName(boolean isAbroad) {
        return multiChartView.getSettingText(isAbroad);
    }
}
