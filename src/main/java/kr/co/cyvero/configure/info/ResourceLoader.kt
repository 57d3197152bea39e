package kr.co.cyvero.configure.info

/** Server and customer info (the smallest part the TR connection reads; helper h3 owns the whole class). */
class ResourceLoader {
    companion object {
        private var localTrPort = 0
        var firstServerHost: String = ""
            get() = if (localTrPort > 0) "127.0.0.1" else field
        var firstServerPort: Int = 0
            get() = if (localTrPort > 0) localTrPort else field

        /** The TR (first) server's host and port. */
        @JvmStatic
        fun trServerHost(): String = firstServerHost

        @JvmStatic
        fun trServerPort(): Int = firstServerPort

        /** Points every server at 127.0.0.1 and these ports (the stand-in servers). */
        fun useLocalServers(trPort: Int, pushPort: Int) {
            localTrPort = trPort
        }
    }
}
