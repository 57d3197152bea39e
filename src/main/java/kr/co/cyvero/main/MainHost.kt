package kr.co.cyvero.main

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.analytics.AnalyticsLogger
import axis.form.define.AxisFormScreen

/**
 * The launcher Activity: holds the main view frame and switches the main view (the menu's screens).
 */
class MainHost : Activity() {
    lateinit var mainFrame: FrameLayout
    private var mainViewIndex = -1
    /** The form screen shown as the main view, if the menu entry names a map. */
    var mainScreen: AxisFormScreen? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainComponents.attach(this)
        mainFrame = FrameLayout(this)
        setContentView(mainFrame)
        AppHolder.instance.attach(this)
        changeMainView(intent.getStringExtra(EXTRA_VIEW_INDEX)?.toIntOrNull() ?: 0)
    }

    /** Shows the main view of menu index [index]. */
    fun changeMainView(index: Int) {
        mainScreen?.free()
        mainScreen = null
        mainFrame.removeAllViews()
        mainViewIndex = index
        mainFrame.addView(createMainView(index), FrameLayout.LayoutParams(-1, -1))
        AnalyticsLogger(this).logSelectContent("%04d".format(index), "mainView")
    }

    fun moveMainView(index: Int) = changeMainView(index)

    fun mainView(): Int = mainViewIndex

    private fun createMainView(index: Int): View {
        val map = menuMapFile(index) ?: return FrameLayout(this).also { it.tag = "%04d".format(index) }
        return AxisFormScreen.load(this, map).also { mainScreen = it }.m_view.also { it.tag = "%04d".format(index) }
    }

    /** The map file of menu entry [index] (menu.tab's second column). */
    private fun menuMapFile(index: Int): String? = assets.open("menu.tab").bufferedReader().readLines()
        .map { it.split("\t") }.firstOrNull { it[0] == "%04d".format(index) }?.getOrNull(1)?.ifBlank { null }

    companion object {
        const val EXTRA_VIEW_INDEX = "viewIndex"
        const val EXTRA_CODE = "code"
    }
}
