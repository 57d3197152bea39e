/*
 * Every server host and port is read from the companion's mutable fields at call time through host
 * and port. Those helpers choose local values first, then test values when devMode is set, then
 * live values. An instance holds only devMode, and each new instance becomes the companion's
 * instance, so the static trServer and pushServer accessors follow whichever one was built last.
 * The version accessors pull numbers out of versionText.
 */
package kr.co.cyvero.configure.info

/**
 * Server and customer info that AppSetup and ServerSetup put into the companion, served live or test by devMode.
 * Kinds (ConfigureManager2.dispatch): 1/2 first (TR) server host/port, 3/4 second, 5/6 third, 16/17 fourth,
 * 18 sender id, 19/20 fifth (push) server host and Int port.
 */
class ResourceLoader(private val devMode: Boolean) {
    init {
        instance = this
    }

    /**
     * These return Any?, but host always yields a String and port an Int, which the static
     * accessors cast back.
     */
    fun getCustomerInfo0(): Any? = host(firstServerHost, firstServerTestHost)
    fun getCustomerInfo1(): Any? = port(firstServerPort, firstServerTestPort, localTrPort)
    fun getCustomerInfo2(): Any? = host(secondServerHost, secondServerTestHost)
    fun getCustomerInfo3(): Any? = port(secondServerPort, secondServerTestPort, localTrPort)
    fun getCustomerInfo4(): Any? = host(thirdServerHost, thirdServerTestHost)
    fun getCustomerInfo5(): Any? = port(thirdServerPort, thirdServerTestPort, localTrPort)
    fun getCustomerInfo6(): Any? = host(fourthServerHost, fourthServerTestHost)
    /**
     * The fourth server counts as a push server, so in local mode it takes the push port, as the
     * fifth does; the first three take the TR port.
     */
    fun getCustomerInfo7(): Any? = port(fourthServerPort, fourthServerTestPort, localPushPort)
    fun getCustomerInfo8(): Any? = if (devMode) testSenderId else senderId
    fun getCustomerInfo9(): Any? = host(fifthServerHost, fifthServerTestHost)
    fun getCustomerMenuInfo(): Any? = port(fifthServerPort, fifthServerTestPort, localPushPort)

    private fun host(live: String, test: String): String = if (localServers) LOCAL_HOST else if (devMode) test else live

    private fun port(live: Int, test: Int, local: Int): Int = if (localServers) local else if (devMode) test else live

    /** Version numbers of the version text ("v 1.00.02" gives 1, 0, 2). */
    fun major(): Int = versionPart(0)
    fun minor(): Int = versionPart(1)
    fun patch(): Int = versionPart(2)

    private fun versionPart(i: Int): Int =
        versionText.filter { it.isDigit() || it == '.' }.split(".").getOrNull(i)?.toIntOrNull() ?: 0

    companion object {
        const val LOCAL_HOST = "127.0.0.1"

        /** The last one built (by ConfigureManager2); a live one until then. */
        var instance = ResourceLoader(false)
            private set

        var defaultStockCodes = ""
        var rmType01 = ""
        var rmType00 = ""
        var rmType02 = ""
        var versionText = ""
        var rmDirVerKey = ""
        var rmDirFlagKey = ""
        var rmCode = ""
        var rmFlagOn = ""
        var termsPdfName = ""
        var senderId = ""
        var testSenderId = ""
        var firstServerHost = ""
        var firstServerTestHost = ""
        var firstServerPort = 0
        var firstServerTestPort = 0
        var secondServerHost = ""
        var secondServerTestHost = ""
        var secondServerPort = 0
        var secondServerTestPort = 0
        var thirdServerHost = ""
        var thirdServerTestHost = ""
        var thirdServerPort = 0
        var thirdServerTestPort = 0
        var fourthServerHost = ""
        var fourthServerTestHost = ""
        var fourthServerPort = 0
        var fourthServerTestPort = 0
        var fifthServerHost = ""
        var fifthServerTestHost = ""
        var fifthServerPort = 0
        var fifthServerTestPort = 0

        /**
         * Set only by useLocalServers; nothing here turns local mode back off.
         */
        private var localServers = false
        private var localTrPort = 0
        private var localPushPort = 0

        /**
         * Points every server at 127.0.0.1: the TR servers (first to third) at trPort, the push servers (fourth,
         * fifth) at pushPort. Wins over ServerSetup's values.
         */
        @JvmStatic
        fun useLocalServers(trPort: Int, pushPort: Int) {
            localServers = true
            localTrPort = trPort
            localPushPort = pushPort
        }

        /** The TR (first) server's host and port. */
        @JvmStatic
        fun trServerHost(): String = instance.getCustomerInfo0() as String

        @JvmStatic
        fun trServerPort(): Int = instance.getCustomerInfo1() as Int

        /** The push (fifth) server's host and port, as dispatch kinds 19 and 20 give them. */
        @JvmStatic
        fun pushServerHost(): String = instance.getCustomerInfo9() as String

        @JvmStatic
        fun pushServerPort(): Int = instance.getCustomerMenuInfo() as Int
    }
}
