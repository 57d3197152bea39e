/*
 * The launcher Activity. It starts the shared services in a fixed order and then owns the main
 * view frame. onCreate attaches MainComponents first, runs the setups and builds
 * ConfigureManager2, which sets configureInterface through register. Only then does it build the
 * frame and attach the registry, so scripts reach MainActions only after the configuration exists.
 * changeMainView asks the configuration about the menu entry, tears down the previous screen and
 * feed, and builds the new view: a chart, a form screen or a plain label.
 */
package kr.co.cyvero.main

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.config.AppSetup
import app.config.ServerSetup
import app.settings.AppPreferences
import axis.common.util.axStorage
import java.io.File
import kr.co.cyvero.configure.ConfigureInterface
import kr.co.cyvero.configure.ConfigureManager2
import kr.co.cyvero.configure.ConfigureSource
import util.AppInfo
import app.analytics.AnalyticsLogger
import axis.form.define.AxisFormScreen
import axis.services.login.axLogin
import axis.form.customs.AxCodeObj
import android.graphics.Rect
import connect.RealTimeFeed
import java.io.Closeable

/**
 * The launcher Activity: sets the app up (setups, preferences, configuration session and its info managers), holds
 * the main view frame and switches the main view (the menu's screens).
 */
class MainHost : Activity(), ConfigureSource {
    lateinit var mainFrame: FrameLayout
    lateinit var configureInterface: ConfigureInterface
    /**
     * -1 until a menu index is first accepted.
     */
    private var mainViewIndex = -1
    /** The form screen shown as the main view, if the menu entry names a map. */
    var mainScreen: AxisFormScreen? = null
        private set
    /** The real-time feed of the stock code the main view follows. */
    private var feed: Closeable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attached first, so the session and the connection exist before any later setup step can
        // reach them.
        MainComponents.attach(this)
        AppSetup.INSTANCE.configure()
        ServerSetup.INSTANCE.configure()
        AppInfo.instance.attach(this)
        axStorage.init(this)
        AppPreferences.initDefaultsIfEmpty(this)
        // a file named dev in the app folder switches to the test servers
        val devMode = File(AppInfo.getDirPath(this), "dev").exists()
        // register runs while the session is being built, so configureInterface is set before the
        // next line reads it.
        ConfigureManager2(this, devMode, this).initInfo()
        // The cast requires the registered session to be a ConfigureManager2.
        AxCodeObj.getInstance(this, null, Rect())?.setConfigure(configureInterface as ConfigureManager2)
        mainFrame = FrameLayout(this)
        setContentView(mainFrame)
        AppHolder.instance.attach(this)
        // Attached after mainFrame exists, because MainActions.loadUrl adds views to it.
        MainRegistry.instance.attach(this)
        axLogin.sharedService().attach(this)
        // A viewIndex extra that is missing or not a number falls back to 0.
        changeMainView(intent.getStringExtra(EXTRA_VIEW_INDEX)?.toIntOrNull() ?: 0)
        // a push item's link opens over its view
        intent.getStringExtra("linkUrl")?.takeIf { it.isNotBlank() }?.let { MainRegistry.instance.mainProvider()?.loadUrl(it) }
    }

    /** The configuration session registers itself here as it is built. */
    override fun register(session: ConfigureSource.ConfigureSession) {
        configureInterface = session
    }

    /** Shows the main view of menu index [index]; an index the menu lacks leaves the view as it is. */
    fun changeMainView(index: Int) {
        // Any answer other than Boolean true, including null, returns early and leaves the current
        // view and feed untouched.
        if (configureInterface.dispatch(98, index, null) != true) return
        val fileName = configureInterface.dispatch(7, index, null) as String?
        val formName = configureInterface.dispatch(9, index, null) as String?
        feed?.close()
        // The old feed is closed and the old form screen freed before the frame is emptied, so
        // neither stays active once its view is gone.
        feed = null
        mainScreen?.free()
        mainScreen = null
        mainFrame.removeAllViews()
        // Recorded before the view is built, so mainView already reports the new index while
        // createMainView runs.
        mainViewIndex = index
        mainFrame.addView(createMainView(index, fileName, formName), FrameLayout.LayoutParams(-1, -1))
        val code = intent.getStringExtra(EXTRA_CODE)
        // A feed is started only when a form screen was created; chart and label views get none.
        if (code != null) feed = mainScreen?.let { RealTimeFeed.follow(it, code) }
        // Logged as a four-digit id, so index 7 becomes "0007".
        AnalyticsLogger(this).logSelectContent("%04d".format(index), "mainView")
    }

    override fun onDestroy() {
        // The live feed ends with the Activity.
        feed?.close()
        super.onDestroy()
    }

    fun moveMainView(index: Int) = changeMainView(index)

    fun mainView(): Int = mainViewIndex

    /** The chart view for the chart entries, else the menu entry's map file through the form engine (an entry without one shows its form name). */
    private fun createMainView(index: Int, fileName: String?, formName: String?): View {
        // Indices 60 to 69 become charts 0 to 9 (63 opens chart 3 for the code extra); these never
        // set mainScreen.
        if (index in 60..69) return ChartMainView(this, index - 60, intent.getStringExtra(EXTRA_CODE)).also { it.tag = "%04d".format(index) }
        // A null or blank file name gives a label showing the form name, and a null form name
        // leaves the label empty.
        val view = if (fileName.isNullOrBlank()) TextView(this).also { it.text = formName }
        else AxisFormScreen.load(this, fileName).also { mainScreen = it }.m_view
        // The tag is the zero-padded index, in the same format as the analytics id.
        return view.also { it.tag = "%04d".format(index) }
    }

    companion object {
        const val EXTRA_VIEW_INDEX = "viewIndex"
        const val EXTRA_CODE = "code"
    }
}
