/*
 * Hosts one ChartViewManager child view for each child of a DataNode tree and keeps both in the
 * same order, so viewManagers[i] always belongs to chartNode.getChild(i). A chart is loaded from
 * ChartStorage by path, entry index or merge; applyNode then rebuilds every manager and asks the
 * listener for data. Measurement sizes each manager from its child's "view_manager_rect"
 * attribute. Touches from a manager set selectedIndex, which methods substitute whenever they
 * receive a view index of -2. Settings are written both to the node tree or managers and to the
 * storage cache under -1, and the getters fall back to that cache when the selected manager has
 * nothing. Most methods index viewManagers, so a chart must be loaded before they are called.
 */
package com.quarinex.axis.chartsolution.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import app.storage.config.StorageConfig;

import indicator.IndicatorRegistry;

import app.chart.geometry.ChartRegion;

import app.chartdata.ChartManager;
import app.chartdata.DataNode;

import app.storage.ChartStorage;
import app.storage.StorageEntry;

import util.LayoutCalculator;
import util.LayoutUtil;

import v3.AssistanceLine;
import app.chart.model.ChartDataList;
import v3.ChartDataListener;
import v3.ChartDataProperty;
import v3.IndicatorInfo;

public class MultiChartView extends FrameLayout implements ChartViewManager.ViewManagerListener {

    private Context context								= null; // 컨텍스트
    private boolean importChart							= false; // 차트가 가져오기 상태인지 여부
    public ChartViewListener chartViewListener			= null; // 차트 뷰 이벤트 리스너
    /**
     * Null until the first applyNode, and nulled again by loadChartByIndex and setMultiChartNode
     * so they carry no old data into the rebuild.
     */
    private ChartViewManager[] viewManagers				= null; // 차트 매니저 객체 배열
    /**
     * Used wherever a caller passes -2 as the view index; set on touch and reset to 0 by
     * setMultiChartNode.
     */
    private int selectedIndex							= 0; // 현재 선택된 뷰의 인덱스
    private DataNode chartNode							= null; // 차트 노드 객체
    public ChartStorage dataManager						= null; // 데이터 매니저	
    public TrParserListener trParser					= null; // TR 응답 파서 리스너, TR 데이터를 받았을 때 처리
    private int baseChartID 							= 0; //  기본 차트 id
    private int chartType								= 0; //  차트 타입
    /**
     * Recomputed by both setChartID and setChartType, so the order of those two calls does not
     * matter; for example base 123 with type 1 gives 1231. It is the key for saved entries and for
     * default file names.
     */
    private int chartID 							= 0; //  baseChartID * 10 + chartType
    /**
     * Read only by rebuildViewManagers, and the kept data is restored there only when chartType is
     * 1.
     */
    private boolean keepData							= true; // 뷰 재생성 시 기존 차트 데이터 유지 여부

    /**
     * Callbacks to the host; every call site forwards only when chartViewListener is non-null.
     */
    static public interface ChartViewListener{
        void onViewManagerTouchwithChartDataProperty(int viewIndex, ArrayList<ChartDataProperty> itemSearch);
        void onSendTRwithChartDataProperty(int iCode, ArrayList<ChartDataProperty> itemSearch);
        void onRequestChartData(ArrayList<ArrayList<ChartDataProperty>> items);
        void onIndicatorEditwithRegionIDwithIndicatoriIDwithData(int iRegionID, String sIndicatorID, String sIndicatoriID, IndicatorInfo info);
    }

    /**
     * The ChartManager singleton is initialized here because layoutViewManagers relies on it to
     * convert the stored rect maps into regions.
     */
    public MultiChartView(Context context) {
        super(context);
        this.context = context;

        ChartManager.getInstance().initialize(context);

        dataManager = ChartStorage.getInstance();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For UNSPECIFIED the raw spec is used; that mode's bits are zero, so the raw value equals
        // the size part.
        int iFixedW = 0; // 고정 너비
        int iFixedH = 0; // 고정 높이

        switch(MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                iFixedH = heightMeasureSpec;
                break;
            case MeasureSpec.EXACTLY:
                iFixedH = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
                iFixedH = MeasureSpec.getSize(heightMeasureSpec);
                break;
            default:
                iFixedH = 0;
                break;
        }

        switch(MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                iFixedW = widthMeasureSpec;
                break;
            case MeasureSpec.EXACTLY:
                iFixedW = MeasureSpec.getSize(widthMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
                iFixedW = MeasureSpec.getSize(widthMeasureSpec);
                break;
            default:
                iFixedW = 0;
                break;
        }

        // Children are laid out during measurement, before the parent's own measure pass.
        layoutViewManagers(iFixedW, iFixedH);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Replaces whatever super.onMeasure recorded, so this view always reports exactly the
        // computed width and height, including the full AT_MOST limit.
        super.setMeasuredDimension(iFixedW, iFixedH);
    }

    /**
     * Builds one region per child node from its "view_manager_rect" map and lets LayoutCalculator
     * fit them into the given size. It then applies the layout to the manager with the same index.
     * The array length comes from chartNode, so the node must have no more children than there are
     * managers, which holds after rebuildViewManagers but not necessarily after loadNode. Returns
     * without doing anything while no chart is loaded.
     */
    private void layoutViewManagers(int iWidth, int iHeight) {
        if(this.chartNode == null)
            return;

        ChartRegion[] regions = new ChartRegion[this.chartNode.getChildCount()];

        for(int i = 0 ; i < regions.length ; i++) {
            DataNode child = this.chartNode.getChild(i);
            HashMap map = (HashMap)child.getAttribute("view_manager_rect");

            regions[i] = ChartManager.getInstance().toRegion(map);
        }

        regions = LayoutCalculator.calculate(iWidth, iHeight, regions);

        for(int i = 0 ; i < regions.length ; i++) {
            // Layout params get a fresh ChartRegion copy, while the layout call truncates the
            // float edges to ints, for example a left of 10.7 becomes 10.
            LayoutUtil.applyLayout(this.viewManagers[i], new ChartRegion(regions[i].left, regions[i].top, regions[i].width, regions[i].height));
            this.viewManagers[i].layout((int)regions[i].left, (int)regions[i].top, (int)regions[i].right, (int)regions[i].bottom);
        }
    }

    /**
     * The node must be set first, because the rebuild sizes the manager array from its children.
     */
    private void applyNode(DataNode node) {
        this.chartNode = node;

        rebuildViewManagers();
    }

    /**
     * Replaces all managers with new ones built from the current chartNode. When keepData is set,
     * their chart data lists are captured first. Every new manager gets this view as both parent
     * and event listener, and the current TR parser, import flag, chart type and chart ID. Data is
     * then requested for all views.
     */
    private void rebuildViewManagers() {
        ArrayList<ChartDataList> chartDataList = new ArrayList<ChartDataList>();
        if(this.viewManagers != null && keepData) {
            for(int i = 0 ; i < viewManagers.length ; i++) {
                chartDataList.add(viewManagers[i].getChartDataList());
            }
        }

        this.viewManagers = null;
        // Detaches the old manager views so that only the new ones remain children.
        removeAllViews();

        this.viewManagers = new ChartViewManager[this.chartNode.getChildCount()];

        for(int i = 0 ; i < this.viewManagers.length ; i++) {
            DataNode child = this.chartNode.getChild(i);

            this.viewManagers[i] = new ChartViewManager(context, this, child, i);
            this.viewManagers[i].setOnViewManagerEventLister(this);
            // Managers receive the parser only at construction, so a later
            // setAxChartTrParserListsner affects only managers built afterward.
            this.viewManagers[i].setAxChartTrParserListsner(this.trParser);
            this.viewManagers[i].setImportChart(importChart);
            this.viewManagers[i].setChartType(chartType);
            this.viewManagers[i].setChartID   (chartID);
            addView(this.viewManagers[i]);
        }

        if(this.chartType == 1) {
            // 원래 데이터 set
            for(int i = 0 ; i < Math.min(chartDataList.size(), viewManagers.length) ; i++) {
                if(chartDataList.get(i) != null)
                    viewManagers[i].setChartDataList(chartDataList.get(i));
            }
        }
        // The import flag only applies to the managers built by this one rebuild.
        this.importChart = false;

        // Gathers one property list per new manager, in view order, for the data request.
        ArrayList<ArrayList<ChartDataProperty>> items = new ArrayList<ArrayList<ChartDataProperty>>();
        for(int i = 0 ; i < this.viewManagers.length ; i++) {
            items.add(this.viewManagers[i].getChartDataPropertyList());
        }

        if(this.chartViewListener != null)
            this.chartViewListener.onRequestChartData(items);

        invalidate();
    }

    // 선택된 뷰의 종목(0), 주기(1) 또는 설정(그 외)을 나머지 뷰에 맞춤
    public void syncViewManagers(int iViewIndex, int iSyncType) {
        // Property lists are gathered first because syncing works on the first property of each
        // view. If the source view has no properties, nothing changes and no data is requested.
        ArrayList<ArrayList<ChartDataProperty>> items = new ArrayList<ArrayList<ChartDataProperty>>();
        boolean requestData = false;

        for(int i = 0 ; i < this.viewManagers.length ; i++) {
            items.add(this.viewManagers[i].getChartDataPropertyList());
        }

        if(iViewIndex == -2) iViewIndex = selectedIndex;

        if(items.get(iViewIndex).size() == 0)
            return;

        if(iSyncType == 0) {
            // The value is read before the loop because the loop also resets the source view's own
            // first property.
            String code = items.get(iViewIndex).get(0).code;
            for(int i = 0 ; i < items.size() ; i++) {
                if(items.get(i).size() > 0) {
                    // Only the first property of each non-empty view is reset and overwritten;
                    // views with no properties are skipped.
                    items.get(i).get(0).reset();
                    items.get(i).get(0).code = code;
                    this.viewManagers[i].applyDataProperty();
                }
            }
            requestData = true;
        } else if(iSyncType == 1) {
            int period = items.get(iViewIndex).get(0).period;
            for(int i = 0 ; i < items.size() ; i++) {
                if(items.get(i).size() > 0) {
                    items.get(i).get(0).reset();
                    items.get(i).get(0).period = period;
                    this.viewManagers[i].applyDataProperty();
                }
            }
            requestData = true;
        } else {
            // Settings sync clears every other child node and copies all of the source child's
            // attributes into it, then rebuilds that manager. It requests no new data, because
            // requestData stays false.
            DataNode source = this.chartNode.getChild(iViewIndex);
            for(int i = 0 ; i < this.chartNode.getChildCount() ; i++) {
                if(i != iViewIndex) {
                    DataNode target = this.chartNode.getChild(i);
                    target.clear();
                    target.putAllAttributes(source.getAttributes());
                    this.viewManagers[i].resetLayout();
                    this.viewManagers[i].rebuild();
                    this.chartNode.getChild(i).setEnabledRecursive(this.chartNode.getChild(i), true);
                    this.viewManagers[i].setNeedsUpdate(true);
                }
            }
            invalidate();
        }

        if(this.chartViewListener != null && requestData)
            this.chartViewListener.onRequestChartData(items);
    }

    public void loadNode(DataNode node) { // 노드를 로딩하는 메서드
        // Replaces the root without rebuilding managers, so each existing manager loads child i of
        // the new node. The node therefore needs at least as many children as there are managers.
        node.setEnabled(false);
        this.chartNode = node;

        for(int i = 0 ; i < this.viewManagers.length ; i++) {
            if (LayoutUtil.isValidNode(node))
                viewManagers[i].loadNode(node.getChild(i));
        }
    }

    /**
     * Resolves -2 to the selected view before asking that manager.
     */
    public boolean containsProperty(int iViewIndex, String sID) { // 지정된 ID의 속성 포함 여부를 반환하는 메서드
        if(iViewIndex == -2) iViewIndex = selectedIndex;

        return this.viewManagers[iViewIndex].containsProperty(sID);
    }

    public String getDataValue(ChartDataProperty item) { // 데이터 값을 반환하는 메서드
        // Storage is queried with a fixed first argument of 1 plus the item's data type and
        // period, under the current chartID.
        return dataManager.getDataValue(1, item.dataType, item.period, this.chartID);
    }
    
    public DataNode getSavedNode(String filePath) { // DataNode 객체를 가져옴
        return dataManager.loadObjectByName(filePath);
    }

    /**
     * LayoutUtil classifies the property name: type 0 is read from the root node, type 10 from the
     * view's child node, and any other type from the view's manager. updateProperty uses the same
     * classification when writing.
     */
    public Object getProperty(int iViewIndex, String sID, String sProperty) { // 속성 값을 반환하는 메서드
        if(iViewIndex == -2) iViewIndex = selectedIndex;

        int iType = LayoutUtil.getPropertyType(sProperty);
        if(iType == 0) {
            return this.chartNode.getAttribute(sProperty);
        } else if(iType == 10) {
            return this.chartNode.getChild(iViewIndex).getAttribute(sProperty);
        } else {
            return this.viewManagers[iViewIndex].getProperty(sID, sProperty);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public AssistanceLine getAssistanceLine(String id) {
        // The selected view's own line wins; only when it has none is a line built from the shared
        // cache under -1.
        AssistanceLine item = this.getViewManager(-2).getAssistanceLine("", id);

        if(item == null) {
            item = new AssistanceLine();

            // Numeric cache values may be any Number and are converted to double; a missing value
            // becomes 0.
            if(dataManager.getChartCache(-1).getValue(id, "assistance_line_width") != null)
                item.lineWidth = ((Number) dataManager.getChartCache(-1).getValue(id, "assistance_line_width")).doubleValue();
            else
                item.lineWidth = 0;

            item.customColor = (ArrayList)dataManager.getChartCache(-1).getValue(id, "assistance_custom_color");
            item.color = (ArrayList)dataManager.getChartCache(-1).getValue(id, "assistance_color");
            item.dashOption = (ArrayList)dataManager.getChartCache(-1).getValue(id, "assistance_line_dash_option");

            if(dataManager.getChartCache(-1).getValue(id, "assistance_font_size") != null)
                item.fontSize = ((Number) dataManager.getChartCache(-1).getValue(id, "assistance_font_size")).doubleValue();
            else
                item.fontSize = 0;

            item.label = (String)dataManager.getChartCache(-1).getValue(id, "assistance_label");
        }

        return item;
    }

    public ArrayList<Number> getIndicatorIndexes(String id) { // 지표 인덱스 목록을 가져옴

        // Falls back to the cache entry stored with the id as group and an empty sub-id, the same
        // key that setIndicatorIndexes writes.
        ArrayList<Number> aryIndexes = this.getViewManager(-2).getIndicatorIndexes("", id);

        if (aryIndexes == null) {
            aryIndexes = (ArrayList<Number>)dataManager.getChartCache(-1).getGroupValue(id, "", "indicator_index");
        }

        return aryIndexes;
    }

    public IndicatorInfo getIndicator(String sIndicatorID) { // 지표 정보를 가져옴
        IndicatorInfo info = this.getViewManager(-2).getIndicator("", sIndicatorID);
        // An id with '+' after its first character names one line of an indicator; if the view has
        // no info for it, lookup retries with the part before '+', so "MA+1" falls back to "MA".
        if (info == null && sIndicatorID.indexOf('+') > 0) return getIndicator(sIndicatorID.substring(0, sIndicatorID.indexOf('+')));
        if(info == null) {
            // The cache fallback is keyed by the group ID that the registry gives for the
            // indicator's index.
            IndicatorRegistry registry = IndicatorRegistry.getInstance();

            int iID = registry.getIndicatorIndex(sIndicatorID);

            String sGroupID = registry.getGroupId(iID);

            info = new IndicatorInfo();

            info.label = (String)dataManager.getChartCache(-1).getGroupValue(sGroupID, sIndicatorID, "indicator_label");
            info.lineWidth = ((Number)dataManager.getChartCache(-1).getGroupValue(sGroupID, sIndicatorID, "indicator_line_width")).floatValue();
            info.customColor = (ArrayList)dataManager.getChartCache(-1).getGroupValue(sGroupID, sIndicatorID, "indicator_custom_color");
            info.color = (ArrayList)dataManager.getChartCache(-1).getGroupValue(sGroupID, sIndicatorID, "indicator_color");
            info.visible = (Boolean)dataManager.getChartCache(-1).getGroupValue(sGroupID, sIndicatorID, "indicator_visible");
            info.dashOption = (ArrayList)dataManager.getChartCache(-1).getGroupValue(sGroupID, sIndicatorID, "indicator_line_dash_option");
            info.fillOption = (ArrayList)dataManager.getChartCache(-1).getGroupValue(sGroupID, sIndicatorID, "indicator_color_fill_option");

            // option keeps its IndicatorInfo default when the cache has no value.
            if(dataManager.getChartCache(-1).getGroupValue(sGroupID, sIndicatorID, "indicator_option") != null)
                info.option = ((Number)dataManager.getChartCache(-1).getGroupValue(sGroupID, sIndicatorID, "indicator_option")).intValue();
        }
        return info;
    }

    public int getChartID() { // 리소스 ID
        return chartID;
    }

    public boolean getChartSettingLongClickOption() { // 차트 설정 긴 클릭 옵션을 반환하는 메서드
        // Reads from the selected view only.
        return this.viewManagers[this.selectedIndex].getChartSettingLongClickOption();
    }

    public int getChartType() { // 차트 타입
        return chartType;
    }

    public int getSavedFileInfoCount() { // 저장된 파일 정보 개수
        // Counts the saved entries stored under the current chartID.
        return dataManager.countItems(chartID);
    }

    public ArrayList<StorageEntry> getSavedFileInfoList() { // 저장된 파일 정보 목록을 반환
        return dataManager.getStorageEntries(chartID);
    }

    public int getViewManagerCount() { // 차트 뷰매니저 개수
        return this.viewManagers.length;
    }

    public String getSettingText(boolean addStyleOption) { // 설정 텍스트
        // Built from the selected view only.
        return this.viewManagers[this.selectedIndex].getSettingText(addStyleOption);
    }

    public ChartViewManager getViewManager(int iIndex) { // 차트 뷰 매니저
        if(iIndex == -2) iIndex = selectedIndex;

        return this.viewManagers[iIndex];
    }

    /**
     * A blank or whitespace-only path is replaced by the default file for the chart type: 2 uses
     * the trend prefix, 1 the dealing prefix, and anything else the default prefix. The name is
     * the prefix, the chartID, a dot and the extension. keepData is stored for the rebuild, and
     * viewManagers is left in place so their data can be carried over.
     */
    public void loadChart(String filePath, boolean keepData) { // 차트를 로딩하는 메서드
        if(filePath.trim().length() == 0) {
            if(chartType == 2) {
                filePath = String.format("%s%d.%s", StorageConfig.TREND_FILE_PREFIX, this.chartID, StorageConfig.fileExtension);
            }else if(chartType == 1) {
                filePath = String.format("%s%d.%s", StorageConfig.DEALING_FILE_PREFIX, this.chartID, StorageConfig.fileExtension);
            }else {
                filePath = String.format("%s%d.%s", StorageConfig.DEFAULT_FILE_PREFIX, this.chartID, StorageConfig.fileExtension);
            }
        }

        // The new DataNode is replaced at once by the loaded object.
        DataNode root = new DataNode();
        root = dataManager.loadObjectByName(filePath);

        importChart = true;
        this.keepData = keepData;

        applyNode(root);
    }

    public void loadChartByIndex(int index) {
        DataNode root = new DataNode();
        // Loads the saved entry at this index for the current chartID. viewManagers is cleared so
        // that no old chart data survives the rebuild.
        root = dataManager.loadEntryObject(index, chartID);

        importChart = true;
        viewManagers = null;

        applyNode(root);
    }

    public boolean checkSavedFile(int iIndex, String sName, String sDescription) {
        // Passes the result of storage's updateEntry for that entry straight back to the caller.
        return dataManager.updateEntry(this.chartID, iIndex, sName, sDescription);
    }

    public void sendTrData(Object object, String sTrCode) {
        ChartDataListener item = new ChartDataListener();

        item.trCode = sTrCode;

        // The parser must be set: it fills the listener object from the raw response first, then
        // the same object is handed to every non-null manager.
        trParser.onDataChanged(object, item);

        for(int i = 0 ; i < this.viewManagers.length ; i++) {
            if(this.viewManagers[i] != null) {
                this.viewManagers[i].receiveTrData(item);
            }
        }
    }

    public void deleteSavedFile(int iIndex) {
        // Removes the entry at this index from those saved under the current chartID.
        dataManager.removeEntry(iIndex, this.chartID);
    }

    @Override
    public void onIndicatorEditwithRegionIDwithIndicatoriIDwithData(int iRegionID, String sIndicatorID, String sIndicatoriID, IndicatorInfo info) {
        if(this.chartViewListener != null)
            this.chartViewListener.onIndicatorEditwithRegionIDwithIndicatoriIDwithData(iRegionID, sIndicatorID, sIndicatoriID, info);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onSendTRwithChartDataProperty(int iCode, ArrayList<ChartDataProperty> itemSearch) {
        if(this.chartViewListener != null)
            this.chartViewListener.onSendTRwithChartDataProperty(iCode, itemSearch);
    }

    @Override
    public void onViewManagerTouchwithChartDataProperty(int iIndex, ArrayList<ChartDataProperty> items) {
        // Every manager is told the new selection, not only the touched one.
        this.selectedIndex = iIndex;

        for(int i = 0 ; i < this.viewManagers.length ; i++) {
            this.viewManagers[i].setSelectIndex(iIndex);
        }

        if(this.chartViewListener != null) {
            this.chartViewListener.onViewManagerTouchwithChartDataProperty(iIndex, items);
        }
    }

    public void saveChart() {
        // Only clears the stored entries for the current chartID; nothing is written here.
        dataManager.clearEntries(this.chartID);
    }

    public boolean hasOption(int iViewIndex, String sID) {
        // Same lookup as containsProperty.
        if(iViewIndex == -2) iViewIndex = selectedIndex;
        return this.viewManagers[iViewIndex].containsProperty(sID);
    }

    public void requestChartData() {
        // Requests data for every view, with one property list per manager in view order.
        ArrayList<ArrayList<ChartDataProperty>> items = new ArrayList<ArrayList<ChartDataProperty>>();
        for(int i = 0 ; i < this.viewManagers.length ; i++) {
            items.add(this.viewManagers[i].getChartDataPropertyList());
        }

        if(this.chartViewListener != null)
            this.chartViewListener.onRequestChartData(items);
    }

    public void setAllViewManagersFlag(boolean toFlag) {
        for(int i = 0 ; i < this.viewManagers.length ; i++) {
            this.viewManagers[i].setFlag(toFlag);
        }
    }

    public void setAxChartTrParserListsner(TrParserListener axChartTrParserListsner) {
        this.trParser = axChartTrParserListsner;
    }

    public void setChartID(int iBaseResourceID) {
        this.baseChartID = iBaseResourceID;
        // Uses whatever chartType is current; managers that already exist get the new ID,
        // otherwise the next rebuild passes it on.
        this.chartID = baseChartID * 10 + chartType;

        if(viewManagers == null)
            return;

        for(int i = 0 ; i < viewManagers.length ; i++) {
            viewManagers[i].setChartID(chartID);
        }
    }

    public void setChartSettingLongClickOption(boolean toOption) {
        this.viewManagers[this.selectedIndex].setChartSettingLongClickOption(toOption);;
    }

    public void setChartType(int iChartType) {
        this.chartType = iChartType;
        // Recomputes chartID with the current base so that it stays consistent with the type.
        this.chartID = baseChartID * 10 + iChartType;

        if(viewManagers == null)
            return;

        for(int i = 0 ; i < viewManagers.length ; i++) {
            viewManagers[i].setChartType(iChartType);
        }
    }

    public void setMultiChartNode(String filePath) {
        // Selection goes back to the first view because every manager is rebuilt.
        this.selectedIndex = 0;

        DataNode root;

        // The file's contents are merged with the current node tree instead of replacing it
        // outright.
        root = dataManager.mergeObject(filePath, chartNode);

        this.importChart = true;
        this.viewManagers = null;
        applyNode(root);
    }

    public void setOnChartViewEventListener(ChartViewListener chartViewListener) {
        this.chartViewListener = chartViewListener;
    }

    public boolean saveChartFile(String sName, String sDescription) {

        // Each manager prepares for saving before the property lists are collected, so the stored
        // entry reflects that state.
        for(int i = 0 ; i < this.viewManagers.length ; i++) {
            this.viewManagers[i].prepareSave();
        }

        ArrayList<ArrayList<ChartDataProperty>> items = new ArrayList<ArrayList<ChartDataProperty>>();
        for(int i = 0 ; i < this.viewManagers.length ; i++) {
            items.add(this.viewManagers[i].getChartDataPropertyList());
        }

        // Stores the whole root node together with one property list per view under the current
        // chartID.
        return dataManager.addEntry(chartNode, this.chartID, sName, sDescription, items);
    }

    public void updateProperty(int iViewIndex, String sID, String sProperty, Object value) {
        if(iViewIndex == -2) iViewIndex = selectedIndex;

        // Every change is also written to the shared storage options under -1, before the type
        // dispatch.
        ChartStorage.getInstance().setOption(-1, sProperty, value);

        int iType = LayoutUtil.getPropertyType(sProperty);
        if(iType == 0) {
            this.chartNode.putAttribute(sProperty, value);
        } else if(iType == 10) {
            // A view index of -1 means all views, so the attribute is written into every child
            // node.
            if(iViewIndex == -1) {
                for(int i = 0 ; i < this.viewManagers.length ; i++) {
                    this.chartNode.getChild(i).putAttribute(sProperty, value);
                }
            }
            else this.chartNode.getChild(iViewIndex).putAttribute(sProperty, value);
        } else {
            if(iViewIndex == -1) {
                for(int i = 0 ; i < this.viewManagers.length ; i++) {
                    this.viewManagers[i].updateProperty(sID, sProperty, value);
                }
                // In the all-views path, the refresh and redraw happen here and the method
                // returns, so the trailing refresh is not reached.
                this.viewManagers[0].refreshProperties();

                invalidate();
                return;
            }

            this.viewManagers[iViewIndex].updateProperty(sID, sProperty, value);
        }

        // The refresh always goes through the first manager, whichever view was changed.
        this.viewManagers[0].refreshProperties();

        invalidate();
    }

    public void setAssistanceLine(String id, AssistanceLine item) {
        // The selected view is updated first, and the shared cache is always written as well. Null
        // colors, dash options and labels are skipped, so the earlier cached values remain, while
        // font size and line width are always overwritten.
        this.getViewManager(-2).setAssistanceLine("", id, item);

        if(item.color != null) {
            dataManager.getChartCache(-1).setValue(-1, id, "assistance_color", item.color);
        }
        if(item.customColor != null) {
            dataManager.getChartCache(-1).setValue(-1, id, "assistance_custom_color", item.customColor);
        }
        dataManager.getChartCache(-1).setValue(-1, id, "assistance_font_size", item.fontSize);
        dataManager.getChartCache(-1).setValue(-1, id, "assistance_line_width", item.lineWidth);

        if(item.dashOption != null)
            dataManager.getChartCache(-1).setValue(-1, id, "assistance_line_dash_option", item.dashOption);

        if(item.label != null)
            dataManager.getChartCache(-1).setValue(-1, id, "assistance_label", item.label);
    }

    public void setIndicatorIndexes(String id, ArrayList<Number> aryIndexes) {
        IndicatorRegistry registry = IndicatorRegistry.getInstance();

        int idx = registry.getIndicatorIndex(id);

        String groupID = registry.getGroupId(idx);

        // If the selected view accepts the indexes, the cache is left unchanged; otherwise they
        // are cached under the id as group with an empty sub-id.
        if(this.getViewManager(-2).setIndicatorIndexes("", id, aryIndexes) == true) {
            return;
        }

        dataManager.getChartCache(-1).setGroupValue(-1, id, "", "indicator_index", aryIndexes);
    }

    public void setIndicator(String id, IndicatorInfo item) {
        this.getViewManager(-2).setIndicator("", id, item);
        if (id.indexOf('+') > 0) return; // a line of an indicator: the view stores it under the indicator

        IndicatorRegistry registry = IndicatorRegistry.getInstance();

        int idx = registry.getIndicatorIndex(id);

        String groupID = registry.getGroupId(idx);

        // Stored under the registry group of the indicator, in the same slots that getIndicator
        // falls back to.
        dataManager.getChartCache(-1).setGroupValue(-1, groupID, id, "indicator_label", item.label);
        dataManager.getChartCache(-1).setGroupValue(-1, groupID, id, "indicator_line_width", item.lineWidth);
        dataManager.getChartCache(-1).setGroupValue(-1, groupID, id, "indicator_custom_color", item.customColor);
        dataManager.getChartCache(-1).setGroupValue(-1, groupID, id, "indicator_option", item.option);
        dataManager.getChartCache(-1).setGroupValue(-1, groupID, id, "indicator_visible", item.visible);
        dataManager.getChartCache(-1).setGroupValue(-1, groupID, id, "indicator_line_dash_option", item.dashOption);
        dataManager.getChartCache(-1).setGroupValue(-1, groupID, id, "indicator_color_fill_option", item.fillOption);
    }

    public void setTouchPoint(int iX, int iY){
        // Forwards the same point to every manager.
        for(int i = 0; i < this.viewManagers.length; i++)
            this.viewManagers[i].setTouchPoint(iX, iY);
    }

    private ArrayList<String> getOuterSetting() {
        return null;
    }
}
