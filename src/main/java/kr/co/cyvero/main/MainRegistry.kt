/*
 * A singleton that MainHost.onCreate fills; each attach replaces the actions with new ones for
 * that host.
 */
package kr.co.cyvero.main

import kr.co.cyvero.configure.ConfigureInterface

/**
 * Where script objects reach the host: the main actions of the MainHost that attached itself and its
 * configuration session.
 */
class MainRegistry private constructor() {
    /**
     * Null until attach, and provider() throws NullPointerException until then.
     */
    private var actions: MainActions? = null

    fun attach(host: MainHost) {
        actions = MainActions(host)
    }

    /** The host's actions, null before a MainHost attached. */
    fun mainProvider(): MainActions? = actions

    /**
     * Returns the same registry so calls can chain.
     */
    fun configure(): MainRegistry = this

    /** The configuration session (kinds as ConfigureManager2.dispatch). */
    fun provider(): ConfigureInterface = actions!!.host.configureInterface

    /**
     * The one shared registry, reached from Java as MainRegistry.getInstance().
     */
    companion object {
        @JvmStatic
        val instance = MainRegistry()
    }
}
