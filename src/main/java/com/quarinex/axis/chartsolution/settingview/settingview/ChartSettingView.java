/*
 * Builds a full-screen chart settings panel: a title bar with a close button, a row of four tabs,
 * and a content frame below them that shows one settings page at a time. A tab click disables all
 * tabs and marks the clicked one chosen. It creates that tab's page on first use, then calls
 * setTabView, which hides every other page, saves the tab number as a preference and notifies the
 * listener. The constructor reads the saved number back and clicks the matching tab, so the last
 * tab reopens. Sizes are design units from LayoutConstants scaled by DisplayUtil, with separate
 * geometry for portrait and landscape.
 */
package com.quarinex.axis.chartsolution.settingview.settingview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chartdata.ChartConfig;
import app.storage.config.StorageConfig;
import com.quarinex.axis.chartsolution.chart.ChartView;
import com.quarinex.axis.chartsolution.settingview.settingview.control.ResourceLoader;
import com.quarinex.axis.chartsolution.settingview.settingview.control.TabView;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.IndicatorSettingTab;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.IndicatorSettingView;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.IndicatorSettingView2;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.SettingTabsView;
import util.DisplayUtil;
import util.LayoutUtil;
import util.ThemeManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Also acts as the TabStateListener that turns the tabs back on after a click has disabled them;
 * the most recently built instance is kept in a static field.
 */
public class ChartSettingView extends FrameLayout implements SettingScrollView.TabStateListener {
    /**
     * Set by each constructor call, so it refers to the latest panel; it is null until the first
     * one is built.
     */
    private static ChartSettingView instance = null;

    /**
     * Shared by all instances and overwritten by every constructor with the measured screen size;
     * the defaults apply only until then. In landscape the tab widths and offsets are derived from
     * screenWidth.
     */
    public static int screenWidth = 540;
    public static int screenHeight = 923;
    /**
     * Tab numbers that each TabView stores as its view kind and that are saved as the preference
     * value; they are mutable statics, not constants.
     */
    public static int TAB_MAIN = 1;
    public static int TAB_THIRD = 3;
    public static int TAB_SUB = 2;
    public static int TAB_FOURTH = 4;
    public FrameLayout mainLayout;
    private Button closeButton;
    private Button extraButton;
    private TextView titleLabel;
    private ImageView titleImage;
    private TabView mainTab;
    private TabView subTab;
    private TabView thirdTab;
    private TabView fourthTab;
    public ChartView chartView = null;
    private View.OnClickListener tabClickListener;
    public ChartSettingListener chartSettingListener;
    /**
     * Both stay zero here, so mainLayout starts at the panel's top-left corner.
     */
    private int marginLeft = 0, marginTop = 0;
    private WindowManager.LayoutParams windowParam = null;
    private Context context;
    /**
     * Passed on only to the third page's constructor.
     */
    private boolean embedded = false;

    public FrameLayout tabContent;

    /**
     * Each page is null until its tab is first clicked; once created it stays in tabContent and is
     * only hidden or shown after that.
     */
    private SettingTabsView firstTabPage;
    private IndicatorSettingView secondTabPage;
    private IndicatorSettingTab thirdTabPage;
    private IndicatorSettingView2 fourthTabPage;

    public static final int TITLE_TEXT_SIZE = 33;
    public static final int TAB_TEXT_SIZE = 26;

    /**
     * Defaults to the first tab when no preference has been saved; it is set from the preference
     * in the constructor but is not updated by later clicks.
     */
    public int selectedTabIndex = 1;


    public FrameLayout chartPageHolder;
    public FrameLayout extraHolder;

    public LinearLayout contentLayout;

    public static boolean isShowing = false;

    public ChartSettingView(Context context, View view, boolean embedded) {
        super(context);

        // Focus is requested so that key events, including the back key handled in onKeyPreIme,
        // reach this view.
        this.requestFocus();
        this.setFocusableInTouchMode(true);

        // The view passed in must be a ChartView, or the cast throws ClassCastException.
        chartView = (ChartView) view;
        this.embedded = embedded;
        this.context = context;

        instance = this;

        // Portrait and landscape measure the screen with a different first flag to
        // LayoutUtil.getScreenSize; for any other orientation the earlier static values are kept.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenWidth = LayoutUtil.getScreenSize(this.context, true, true, true);
            screenHeight = LayoutUtil.getScreenSize(this.context, true, true, false);
        } else if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = LayoutUtil.getScreenSize(this.context, false, true, true);
            screenHeight = LayoutUtil.getScreenSize(this.context, false, true, false);
        }

        // mainLayout takes the measured screen size, offset by the two zero margins.
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        p.setMargins(marginLeft, marginTop, 0, 0);
        mainLayout = new FrameLayout(this.context);
        mainLayout.setBackgroundColor(ThemeManager.getInstance().getColor("chart_control_tab_chosen_color", ""));
        // This replaces the themed colour set on the line above, so mainLayout stays transparent
        // and tabContent supplies the visible page background.
        mainLayout.setBackgroundColor(Color.TRANSPARENT);
        mainLayout.setLayoutParams(p);
        addView(mainLayout);

        // The title bar and tabs must exist before the saved tab is clicked below, because the
        // click listener uses the tab fields and tabContent.
        initTitleBar();
        initTabs();

        // restore the last chosen tab
        String selTabSite = LayoutUtil.loadPreference(this.context, StorageConfig.prefix, "CHARTSETTING_TAB_INDEX");
        // An empty stored value keeps the default of 1; a non-numeric one makes Integer.parseInt
        // throw NumberFormatException.
        if (selTabSite.length() > 0 || !(selTabSite.equals(""))) {
            selectedTabIndex = Integer.parseInt(selTabSite);
        }

        // Clicking through the TabView runs the shared listener, so a restored tab goes through
        // the same create-and-show path as a user click. An index outside 1 to 4 clicks nothing
        // and leaves the content frame empty.
        if (this.selectedTabIndex == TAB_MAIN) {
            mainTab.clickButton();
        } else if (this.selectedTabIndex == TAB_SUB) {
            subTab.clickButton();
        } else if (this.selectedTabIndex == TAB_THIRD) {
            thirdTab.clickButton();
        } else if (this.selectedTabIndex == TAB_FOURTH) {
            fourthTab.clickButton();
        }
    }

    /**
     * Returns null until a panel has been constructed.
     */
    public static ChartSettingView getInstance() {
        return instance;
    }

    /**
     * Counterpart to the click listener, which leaves all four tabs disabled after switching
     * pages.
     */
    @Override
    public void setTabsEnabled() {
        this.mainTab.setEnabled(true);
        this.subTab.setEnabled(true);
        this.thirdTab.setEnabled(true);
        this.fourthTab.setEnabled(true);
    }

    /**
     * These static accessors take the panel as an argument; the anonymous tab listener reaches the
     * private fields through them.
     */
    public static SettingTabsView getFirstTabPage(ChartSettingView mainLayout) {
        return mainLayout.firstTabPage;
    }

    public static void setFirstTabPage(ChartSettingView tabView, SettingTabsView firstTabPage) {
        tabView.firstTabPage = firstTabPage;
    }

    public static IndicatorSettingView getSecondTabPage(ChartSettingView tabView) {
        return tabView.secondTabPage;
    }

    public static void setSecondTabPage(ChartSettingView tabView, IndicatorSettingView secondTabPage) {
        tabView.secondTabPage = secondTabPage;
    }

    public static IndicatorSettingTab getThirdTabPage(ChartSettingView tabView) {
        return tabView.thirdTabPage;
    }

    public static void setThirdTabPage(ChartSettingView tabView, IndicatorSettingTab thirdTabPage) {
        tabView.thirdTabPage = thirdTabPage;
    }

    public static IndicatorSettingView2 getFourthTabPage(ChartSettingView tabView) {
        return tabView.fourthTabPage;
    }

    public static void setFourthTabPage(ChartSettingView tabView, IndicatorSettingView2 fourthTabPage) {
        tabView.fourthTabPage = fourthTabPage;
    }

    public static TabView getMainTab(ChartSettingView tabView) {
        return tabView.mainTab;
    }

    public static TabView getSubTab(ChartSettingView tabView) {
        return tabView.subTab;
    }

    public static TabView getThirdTab(ChartSettingView tabView) {
        return tabView.thirdTab;
    }

    public static TabView getFourthTab(ChartSettingView tabView) {
        return tabView.fourthTab;
    }

    /**
     * Delegates to the shared ThemeManager, so the theme state is global rather than per panel.
     */
    public int getThemeState() {
        return ThemeManager.getInstance().getThemeState();
    }

    public void setThemeState(int state) {
        ThemeManager.getInstance().setThemeState(state);
    }

    public WindowManager.LayoutParams getWindowParam() {
        return this.windowParam;
    }

    public void setWindowParam(WindowManager.LayoutParams _windowParam) {
        this.windowParam = _windowParam;
    }

    /**
     * The back key asks the listener to close the panel, but the event is still passed to super,
     * so the default handling also runs.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.chartSettingListener != null) {
                this.chartSettingListener.onCloseRequested();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public static Context getChartContext(ChartSettingView tabView) {
        return tabView.context;
    }

    public static boolean isEmbedded(ChartSettingView tabView) {
        return tabView.embedded;
    }

    public void addToMainLayout(View target) {
        this.mainLayout.addView(target);
    }

    public void removeFromMainLayout(View target) {
        this.mainLayout.removeView(target);
    }

    /**
     * Adds the content frame first, so it draws beneath the tabs. It then builds the shared
     * listener and the four TabViews, and finally sets their layout parameters for the current
     * orientation.
     */
    public void initTabs() {
        // The themed background on tabContent is what shows behind every page, because mainLayout
        // itself is transparent.
        tabContent = new FrameLayout(this.context);
        tabContent.setVisibility(VISIBLE);
        tabContent.setBackgroundColor(ThemeManager.getInstance().getColor("chart_control_tab_chosen_color", ""));
        mainLayout.addView(tabContent);

        // Shared by all four tabs; it tells them apart by the view kind of the clicked view's
        // parent TabView.
        tabClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // All tabs are disabled at the start of every click and stay disabled until
                // setTabsEnabled is called.
                getMainTab(ChartSettingView.this).setEnabled(false);
                getSubTab(ChartSettingView.this).setEnabled(false);
                getThirdTab(ChartSettingView.this).setEnabled(false);
                getFourthTab(ChartSettingView.this).setEnabled(false);

                FrameLayout.LayoutParams param = null;
                // Size given to a newly created page. Portrait uses 540 by 806 design units.
                // Landscape uses the full screen width, and each height term is scaled separately:
                // in design units 540 − 65 − 62 = 413.
                if (getChartContext(ChartSettingView.this).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    param = new FrameLayout.LayoutParams((int) DisplayUtil.scaleSize(540, true), (int) DisplayUtil.scaleSize(806, false), Gravity.TOP);
                } else if (getChartContext(ChartSettingView.this).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int p_width = screenWidth;
                    int height = LayoutConstants.CONTENT_WIDTH_ALT;
                    param = new FrameLayout.LayoutParams(p_width, (int) (DisplayUtil.scaleSize(height, false) - DisplayUtil.scaleSize(LayoutConstants.TAB_HEIGHT, false) - DisplayUtil.scaleSize(LayoutConstants.TAB_TOP_MARGIN, false)), Gravity.TOP);
                }

                // The click arrives on a child view inside the TabView, so the view kind is read
                // from its parent.
                TabView tabView = (TabView) v.getParent();

                int tabIndex = tabView.getViewKind();
                // Kinds below 1 return before the chosen state or any page changes.
                if (tabIndex < 1) {
                    return;
                }

                // All tabs are cleared before the clicked one is set, so exactly one tab is marked
                // chosen.
                clearTabChosen();

                tabView.setChosen(true);

                // each tab page is created on first use
                if (tabIndex == TAB_MAIN) {
                    // The null check stops a repeat click from adding a duplicate page. A page
                    // built here keeps the size computed for the orientation at that moment.
                    if (ChartSettingView.getFirstTabPage(ChartSettingView.this) == null) {
                        setFirstTabPage(ChartSettingView.this, new SettingTabsView(ChartSettingView.this.getChartContext(ChartSettingView.this), ChartSettingView.this));
                        ChartSettingView.getFirstTabPage(ChartSettingView.this).setLayoutParams(param);
                        tabContent.addView(ChartSettingView.getFirstTabPage(ChartSettingView.this));
                    }
                } else if (tabIndex == TAB_SUB) {
                    if (ChartSettingView.getSecondTabPage(ChartSettingView.this) == null) {
                        setSecondTabPage(ChartSettingView.this, new IndicatorSettingView(getChartContext(ChartSettingView.this), ChartSettingView.this));
                        ChartSettingView.getSecondTabPage(ChartSettingView.this).setLayoutParams(param);
                        tabContent.addView(getSecondTabPage(ChartSettingView.this));
                    }
                } else if (tabIndex == TAB_THIRD) {
                    if (ChartSettingView.getThirdTabPage(ChartSettingView.this) == null) {
                        // Only the third page also receives the embedded flag.
                        setThirdTabPage(ChartSettingView.this, new IndicatorSettingTab(ChartSettingView.getChartContext(ChartSettingView.this), ChartSettingView.this, ChartSettingView.isEmbedded(ChartSettingView.this)));
                        ChartSettingView.getThirdTabPage(ChartSettingView.this).setLayoutParams(param);
                        tabContent.addView(ChartSettingView.getThirdTabPage(ChartSettingView.this));
                    }
                } else if (tabIndex == TAB_FOURTH) {
                    if (ChartSettingView.getFourthTabPage(ChartSettingView.this) == null) {
                        setFourthTabPage(ChartSettingView.this, new IndicatorSettingView2(ChartSettingView.getChartContext(ChartSettingView.this), ChartSettingView.this));
                        ChartSettingView.getFourthTabPage(ChartSettingView.this).setLayoutParams(param);
                        tabContent.addView(getFourthTabPage(ChartSettingView.this));
                    }
                }
                // Runs on every valid click, including repeat clicks on an existing page, so the
                // preference is saved and the listener is told each time.
                setTabView(tabIndex);
            }
        };

        // Each TabView starts with the not-chosen text colour; setChosen then changes its state
        // when it is clicked.
        mainTab = new TabView(context);
        mainTab.setVisibility(View.VISIBLE);
        mainTab.setImgName("tab_bg_top");
        // Each tab title comes from a different ChartConfig section under the same MainTitle key,
        // converted to text with String.valueOf.
        String tabTitle1 = String.valueOf(ChartConfig.getInstance().getGeneralSettingValue("MainTitle"));
        mainTab.setTitleText(tabTitle1);
        mainTab.setTitleTextSize(DisplayUtil.scaleTextSize(26));
        mainTab.setTitleGravity(Gravity.CENTER);
        mainTab.setTitleTextColor(ThemeManager.getInstance().getColor("chart_control_tab_not_chosen_color", ""));
        mainTab.setViewKind(TAB_MAIN);
        mainTab.setClickListener(tabClickListener);
        mainLayout.addView(mainTab);

        subTab = new TabView(context);
        subTab.setVisibility(View.VISIBLE);
        subTab.setImgName("tab_bg_top");
        String tabTitle2 = String.valueOf(ChartConfig.getInstance().getChartSettingValue("MainTitle"));
        subTab.setTitleText(tabTitle2);
        subTab.setTitleTextSize(DisplayUtil.scaleTextSize(26));
        subTab.setTitleGravity(Gravity.CENTER);
        subTab.setTitleTextColor(ThemeManager.getInstance().getColor("chart_control_tab_not_chosen_color", ""));
        subTab.setViewKind(TAB_SUB);
        subTab.setClickListener(tabClickListener);
        mainLayout.addView(subTab);

        thirdTab = new TabView(context);
        thirdTab.setVisibility(View.VISIBLE);
        thirdTab.setImgName("tab_bg_top");
        String tabTitle3 = String.valueOf(ChartConfig.getInstance().getIndicatorSettingValue("MainTitle"));
        thirdTab.setTitleText(tabTitle3);
        thirdTab.setTitleTextSize(DisplayUtil.scaleTextSize(26));
        thirdTab.setTitleGravity(Gravity.CENTER);
        thirdTab.setTitleTextColor(ThemeManager.getInstance().getColor("chart_control_tab_not_chosen_color", ""));
        thirdTab.setViewKind(TAB_THIRD);
        thirdTab.setClickListener(tabClickListener);
        mainLayout.addView(thirdTab);

        fourthTab = new TabView(context);
        fourthTab.setVisibility(View.VISIBLE);
        fourthTab.setImgName("tab_bg_top");
        String tabTitle4 = String.valueOf(ChartConfig.getInstance().getSaveListValue("MainTitle"));
        fourthTab.setTitleText(tabTitle4);
        fourthTab.setTitleTextSize(DisplayUtil.scaleTextSize(26));
        fourthTab.setTitleGravity(Gravity.CENTER);
        fourthTab.setTitleTextColor(ThemeManager.getInstance().getColor("chart_control_tab_not_chosen_color", ""));
        fourthTab.setViewKind(TAB_FOURTH);
        fourthTab.setClickListener(tabClickListener);
        mainLayout.addView(fourthTab);

        // Content frame geometry. Portrait is 540 by 806 design units, starting 117 down.
        // Landscape spans screenWidth, and its top offset is the 65 tab height plus the 62 title
        // height, less 12.
        FrameLayout.LayoutParams param = null;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int lWidth = LayoutConstants.CONTENT_WIDTH_ALT;
            int lHeight = LayoutConstants.CONTENT_HEIGHT;
            param = new FrameLayout.LayoutParams((int) DisplayUtil.scaleSize(lWidth, true), (int) DisplayUtil.scaleSize(lHeight, false), Gravity.TOP);
            param.setMargins(0, (int) DisplayUtil.scaleSize(LayoutConstants.CONTENT_TOP_MARGIN, false), 0, 0);
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int lWidth = screenWidth;
            int lHeight = LayoutConstants.CONTENT_WIDTH_ALT;
            param = new FrameLayout.LayoutParams(lWidth, (int) DisplayUtil.scaleSize(lHeight, true), Gravity.TOP);
            param.setMargins(0, (int) DisplayUtil.scaleSize(65, true) + (int) DisplayUtil.scaleSize(62, false) - (int) DisplayUtil.scaleSize(12, true), 0, 0);
        }
        tabContent.setLayoutParams(param);

        // Tabs sit side by side 62 design units from the top, just under the title bar. In
        // portrait each is 135 wide at left offsets 0, 135, 270 and 405, filling 540. In landscape
        // each is a quarter of screenWidth; for example, 923 gives width 230 and offsets 0, 230,
        // 461 and 692.
        FrameLayout.LayoutParams param1 = null;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int tWidth = LayoutConstants.TAB_WIDTH_PORTRAIT;
            int tHeight = LayoutConstants.TAB_HEIGHT;
            param1 = new FrameLayout.LayoutParams((int) DisplayUtil.scaleSize(tWidth, true), (int) DisplayUtil.scaleSize(tHeight, false), Gravity.TOP);
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int tWidth = screenWidth / 4;
            int tHeight = (int) DisplayUtil.scaleSize(65, true);
            param1 = new FrameLayout.LayoutParams(tWidth, tHeight, Gravity.TOP);
        }
        // Applied after either branch; the first tab has no left offset in either orientation.
        param1.setMargins(0, (int) DisplayUtil.scaleSize(62, false), 0, 0);
        mainTab.setLayoutParams(param1);

        FrameLayout.LayoutParams param2 = null;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int sWidth = LayoutConstants.TAB_WIDTH_PORTRAIT;
            int sHeight = LayoutConstants.TAB_HEIGHT;
            param2 = new FrameLayout.LayoutParams((int) DisplayUtil.scaleSize(sWidth, true), (int) DisplayUtil.scaleSize(sHeight, false), Gravity.TOP);
            param2.setMargins((int) DisplayUtil.scaleSize(LayoutConstants.TAB_WIDTH_PORTRAIT, true), (int) DisplayUtil.scaleSize(62, false), 0, 0);
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int sWidth = screenWidth / 4;
            int sHeight = (int) DisplayUtil.scaleSize(65, true);
            param2 = new FrameLayout.LayoutParams(sWidth, sHeight, Gravity.TOP);
            param2.setMargins(screenWidth / 4, (int) DisplayUtil.scaleSize(LayoutConstants.TAB_TOP_MARGIN, false), 0, 0);
        }
        subTab.setLayoutParams(param2);

        FrameLayout.LayoutParams param3 = null;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int finalW = LayoutConstants.TAB_WIDTH_PORTRAIT;
            int finalH = LayoutConstants.TAB_HEIGHT;

            param3 = new FrameLayout.LayoutParams((int) DisplayUtil.scaleSize(finalW, true), (int) DisplayUtil.scaleSize(finalH, false), Gravity.TOP);
            param3.setMargins((int) DisplayUtil.scaleSize(LayoutConstants.TAB_WIDTH_PORTRAIT * 2, true), (int) DisplayUtil.scaleSize(62, false), 0, 0);
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int finalW = screenWidth / 4;
            int finalH = (int) DisplayUtil.scaleSize(65, true);

            param3 = new FrameLayout.LayoutParams(finalW, finalH, Gravity.TOP);
            param3.setMargins(screenWidth / 2, (int) DisplayUtil.scaleSize(LayoutConstants.TAB_TOP_MARGIN, false), 0, 0);
        }
        thirdTab.setLayoutParams(param3);

        FrameLayout.LayoutParams param4 = null;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int fourW = LayoutConstants.TAB_WIDTH_PORTRAIT;
            int fourH = LayoutConstants.TAB_HEIGHT;

            param4 = new FrameLayout.LayoutParams((int) DisplayUtil.scaleSize(fourW, true), (int) DisplayUtil.scaleSize(fourH, false), Gravity.TOP);
            param4.setMargins((int) DisplayUtil.scaleSize(LayoutConstants.TAB_WIDTH_PORTRAIT * 3, true), (int) DisplayUtil.scaleSize(62, false), 0, 0);
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int fourW = screenWidth / 4;
            // The same 65-unit height as the other landscape tabs, read here from TAB_HEIGHT.
            int fourH = (int) DisplayUtil.scaleSize(LayoutConstants.TAB_HEIGHT, true);
            param4 = new FrameLayout.LayoutParams(fourW, fourH, Gravity.TOP);
            param4.setMargins(screenWidth * 3 / 4, (int) DisplayUtil.scaleSize(LayoutConstants.TAB_TOP_MARGIN, false), 0, 0);
        }
        fourthTab.setLayoutParams(param4);
    }

    /**
     * Adds the background image, the centred title text and the close button to mainLayout in that
     * order, so the button draws on top. Pressing it asks the listener to close the panel, the
     * same as the back key. Frames use full width 540 in portrait or 923 in landscape, and the
     * button's first value is 478 or 858.
     */
    public void initTitleBar() {
        this.titleImage = new ImageView(this.context);
        titleImage.setVisibility(View.VISIBLE);
        titleImage.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("bg_title"));
        this.mainLayout.addView(this.titleImage);

        this.titleLabel = new TextView(this.context);
        titleLabel.setVisibility(View.VISIBLE);
        this.titleLabel.setText(ChartConfig.getInstance().getTitle());
        this.titleLabel.setTextSize(DisplayUtil.scaleTextSize(33));
        this.titleLabel.setGravity(Gravity.CENTER);
        this.titleLabel.setTypeface(DisplayUtil.typeface);
        this.titleLabel.setTextColor(LayoutUtil.parseColor("0xffffffff"));
        this.mainLayout.addView(titleLabel);

        this.closeButton = new Button(context);
        this.closeButton.setVisibility(View.VISIBLE);
        this.closeButton.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable("btn_title_close"));
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (chartSettingListener != null) {
                    chartSettingListener.onCloseRequested();
                }
            }
        });
        this.mainLayout.addView(closeButton);

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LayoutUtil.setFrame(titleImage, 0, 0, LayoutConstants.PORTRAIT_READDING, LayoutConstants.TITLE_HEIGHT);
            LayoutUtil.setFrame(titleLabel, 0, 0, LayoutConstants.PORTRAIT_READDING, LayoutConstants.TITLE_HEIGHT);
            LayoutUtil.setFrame(closeButton, 478, 0, 66, 65);
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LayoutUtil.setFrame(titleImage, 0, 0, LayoutConstants.LANDSCAPE_WIDTH, LayoutConstants.TITLE_HEIGHT);
            LayoutUtil.setFrame(titleLabel, 0, 0, LayoutConstants.LANDSCAPE_WIDTH, LayoutConstants.TITLE_HEIGHT);
            LayoutUtil.setFrame(closeButton, 858, 0, 66, 65);
        }
    }

    /**
     * Reapplies the portrait title-bar frames using named constants equal to the literals in
     * initTitleBar's portrait branch; the orientation is not checked.
     */
    public void layoutTitleBar() {
        LayoutUtil.setFrame(titleImage, 0, 0, LayoutConstants.PORTRAIT_READDING, LayoutConstants.TITLE_HEIGHT);
        LayoutUtil.setFrame(titleLabel, 0, 0, LayoutConstants.PORTRAIT_READDING, LayoutConstants.TITLE_HEIGHT);
        LayoutUtil.setFrame(closeButton, LayoutConstants.CLOSE_BUTTON_X, 0, LayoutConstants.CLOSE_BUTTON_WIDTH, LayoutConstants.CLOSE_BUTTON_HEIGHT);
    }

    /**
     * Reapplies the portrait content and tab geometry regardless of orientation. The offsets 270
     * and 405 equal 135 times 2 and 3, matching initTabs.
     */
    public void layoutTabs() {
        FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams((int) DisplayUtil.scaleSize(LayoutConstants.PORTRAIT_READDING, true), (int) DisplayUtil.scaleSize(LayoutConstants.CONTENT_HEIGHT, false), Gravity.TOP);
        param1.setMargins(0, (int) DisplayUtil.scaleSize(LayoutConstants.CONTENT_TOP_MARGIN, false), 0, 0);
        this.tabContent.setLayoutParams(param1);
        FrameLayout.LayoutParams param2 = new FrameLayout.LayoutParams((int) DisplayUtil.scaleSize(LayoutConstants.TAB_WIDTH_PORTRAIT, true), (int) DisplayUtil.scaleSize(LayoutConstants.TAB_HEIGHT, false), Gravity.TOP);
        param2.setMargins(0, (int) DisplayUtil.scaleSize(LayoutConstants.TAB_TOP_MARGIN, false), 0, 0);
        this.mainTab.setLayoutParams(param2);

        FrameLayout.LayoutParams param3 = new FrameLayout.LayoutParams((int) DisplayUtil.scaleSize(LayoutConstants.TAB_WIDTH_PORTRAIT, true), (int) DisplayUtil.scaleSize(LayoutConstants.TAB_HEIGHT, false), Gravity.TOP);
        param3.setMargins((int) DisplayUtil.scaleSize(LayoutConstants.TAB_WIDTH_PORTRAIT, true), (int) DisplayUtil.scaleSize(LayoutConstants.TAB_TOP_MARGIN, false), 0, 0);
        this.subTab.setLayoutParams(param3);

        FrameLayout.LayoutParams param4 = new FrameLayout.LayoutParams((int) DisplayUtil.scaleSize(LayoutConstants.TAB_WIDTH_PORTRAIT, true), (int) DisplayUtil.scaleSize(LayoutConstants.TAB_HEIGHT, false), Gravity.TOP);
        param4.setMargins((int) DisplayUtil.scaleSize(270, true), (int) DisplayUtil.scaleSize(LayoutConstants.TAB_TOP_MARGIN, false), 0, 0);
        this.thirdTab.setLayoutParams(param4);

        FrameLayout.LayoutParams param5 = new FrameLayout.LayoutParams((int) DisplayUtil.scaleSize(LayoutConstants.TAB_WIDTH_PORTRAIT, true), (int) DisplayUtil.scaleSize(LayoutConstants.TAB_HEIGHT, false), Gravity.TOP);
        param5.setMargins((int) DisplayUtil.scaleSize(405, true), (int) DisplayUtil.scaleSize(LayoutConstants.TAB_TOP_MARGIN, false), 0, 0);
        this.fourthTab.setLayoutParams(param5);
    }

    public void setChartChannel(ChartView chartView) {
        this.chartView = chartView;
    }

    /**
     * Sends the same notification as the close button and the back key; it does nothing when no
     * listener is set.
     */
    public void notifyClose() {
        if (this.chartSettingListener != null) {
            this.chartSettingListener.onCloseRequested();
        }
    }

    public void notifyTabChanged() {
        if (this.chartSettingListener != null) {
            this.chartSettingListener.onTabChanged();
        }
    }

    public void setOnChartSettingViewListener(ChartSettingListener l) {
        this.chartSettingListener = l;
    }

    public void clearTabChosen() {
        this.mainTab.setChosen(false);
        this.subTab.setChosen(false);
        this.thirdTab.setChosen(false);
        this.fourthTab.setChosen(false);
    }

    /**
     * Shows exactly one page: it hides every child of tabContent, then shows the page for
     * tabIndex. That page's field must already be set, which the click listener ensures before
     * calling. The index is saved as a decimal string, which the constructor parses on the next
     * build, and the listener is then told.
     */
    public void setTabView(int tabIndex) {
        for (int i = 0; i < tabContent.getChildCount(); i++) {
            tabContent.getChildAt(i).setVisibility(GONE);
        }
        if (tabIndex == TAB_MAIN) {
            firstTabPage.setVisibility(VISIBLE);
        } else if (tabIndex == TAB_SUB) {
            secondTabPage.setVisibility(VISIBLE);
        } else if (tabIndex == TAB_THIRD) {
            thirdTabPage.setVisibility(VISIBLE);
        } else if (tabIndex == TAB_FOURTH) {
            fourthTabPage.setVisibility(VISIBLE);
        }
        LayoutUtil.savePreference(context, StorageConfig.prefix, "CHARTSETTING_TAB_INDEX", String.format("%d", tabIndex));

        notifyTabChanged();

    }

    /**
     * Looks up IndicatorOverray, then selectedIndicator, then TitleText in the indicator settings.
     * If getNestedValue returns null, String.valueOf yields the text null; an entry that is not a
     * HashMap fails the cast with ClassCastException.
     */
    public static String getIndicatorOverlayTitle(String selectedIndicator) {
        String title = "";
        HashMap<String, Object> dataMap = (HashMap<String, Object>) ChartConfig.getInstance().getIndicatorSetting().get("IndicatorOverray");
        String[] settingList = {selectedIndicator, "TitleText"};
        Object obj = ChartConfig.getInstance().getNestedValue(dataMap, settingList);
        title = String.valueOf(obj);
        return title;
    }

    /**
     * The same lookup as getIndicatorOverlayTitle, but under the IndicatorSub section.
     */
    public static String getIndicatorSubTitle(String selectedIndicator) {
        String title = "";
        HashMap<String, Object> dataMap = (HashMap<String, Object>) ChartConfig.getInstance().getIndicatorSetting().get("IndicatorSub");
        String[] settingList = {selectedIndicator, "TitleText"};
        Object obj = ChartConfig.getInstance().getNestedValue(dataMap, settingList);
        title = String.valueOf(obj);
        return title;
    }

    /**
     * onCloseRequested comes from the close button, the back key or notifyClose; onTabChanged
     * comes from every setTabView call.
     */
    public interface ChartSettingListener {
        public void onCloseRequested();

        public void onTabChanged();
    }


    /**
     * Design-unit sizes passed to DisplayUtil.scaleSize or LayoutUtil.setFrame. As compile-time
     * constants they are read through the class name, without an instance of this inner class.
     */
    public class LayoutConstants {
        public static final int PORTRAIT_READDING = 540;
        public static final int TITLE_HEIGHT = 62;
        public static final int CLOSE_BUTTON_X = 478;
        public static final int CLOSE_BUTTON_WIDTH = 66;
        public static final int CLOSE_BUTTON_HEIGHT = 65;

        public static final int LANDSCAPE_WIDTH = 923;
        public static final int CONTENT_WIDTH_ALT = 540;
        public static final int CONTENT_TOP_MARGIN = 117;
        public static final int TAB_TOP_MARGIN = 62;
        public static final int LIST_ITEM_HEIGHT = 170;
        public static final int ICON_SIZE = 70;
        public static final int TAB_WIDTH_SMALL = 140;
        public static final int TAB_WIDTH_MEDIUM = 140;
        public static final int TAB_WIDTH_NARROW = 140;
        public static final int TAB_WIDTH_TINY = 140;
        public static final int TAB_HEIGHT = 65;
        public static final int PORTRAIT_WIDTH = 540;
        public static final int LANDSCAPE_OFFSET_A = 1350;
        public static final int LANDSCAPE_OFFSET_B = 1450;
        public static final int LANDSCAPE_OFFSET_C = 1450;
        public static final int LANDSCAPE_OFFSET_D = 1800;
        public static final int TAB_OFFSET_QUARTER = 240;
        public static final int TAB_SPACING_SMALL = 100;
        public static final int TAB_WIDTH_PORTRAIT = 135;

        public static final int SMALL_GAP = 50;
        public static final int TINY_GAP = 40;
        public static final int CONTENT_WIDTH = 540;
        public static final int CONTENT_HEIGHT = 806;
        public static final int SMALL_PADDING = 50;
        public static final int BUTTON_SIZE_SMALL = 90;

        public static final int SETTING_PAGE_HEIGHT_LARGE = 420;
        public static final int SETTING_PAGE_WIDTH_LARGE = 420;
        public static final int SEPARATOR_WIDTH = 580;
        public static final int SETTING_PAGE_WIDTH_MEDIUM = 420;
        public static final int PANEL_WIDTH_SMALL = 210;
        public static final int PANEL_WIDTH_MEDIUM = 210;
        public static final int PANEL_HEIGHT_LARGE = 350;
        public static final int DIVIDER_SIZE = 5;
        public static final int ZERO_OFFSET = 0;
        public static final int PANEL_HEIGHT_MEDIUM = 400;
        public static final int PANEL_HEIGHT_SMALL = 260;
        public static final int PANEL_WIDTH_NARROW = 160;
        public static final int PAGE_WIDTH_XLARGE = 420;
        public static final int PAGE_WIDTH_XXLARGE = 420;
    }

}
