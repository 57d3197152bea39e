/*
 * Translates positions chosen in chart option lists into the string codes for tick interval,
 * period type and indicator kind. Each lookup falls back to a default for unknown positions. The
 * codes and parameter values are companion constants, so callers use them without an instance.
 */
package axis.custom.chart

class ChartKind {

    companion object {
        /**
         * Positions 0 to 4 map to the 1, 3, 5, 10 and 30 tick codes, zero-padded to three
         * characters; any other position gives TICK_1.
         */
        fun getTick(nPos: Int): String {
            return when (nPos) {
                0 -> TICK_1
                1 -> TICK_3
                2 -> TICK_5
                3 -> TICK_10
                4 -> TICK_30
                else -> TICK_1
            }
        }

        /**
         * Positions 3 and 4 both give the minute type; negative or larger positions fall back to
         * day.
         */
        fun getType(nPos: Int): String {
            return when (nPos) {
                0 -> TYPE_DAY
                1 -> TYPE_WEEK
                2 -> TYPE_MONTH
                3, 4 -> TYPE_MINUTE
                else -> TYPE_DAY
            }
        }

        /**
         * Positions 1 to 6 map in order to the indicators from KIND_DISPARTY to KIND_RSI, and 7
         * gives KIND_NOTHING; position 0 and any unlisted position give volume.
         */
        fun getKind(nPos: Int): String {
            return when (nPos) {
                1 -> KIND_DISPARTY
                2 -> KIND_MACD
                3 -> KIND_OBV
                4 -> KIND_STOCKFAST
                5 -> KIND_STOCKSLOW
                6 -> KIND_RSI
                7 -> KIND_NOTHING
                else -> KIND_VOLUME
            }
        }

        /**
         * TYPE_TICK and TYPE_MINUTE share the code "1", so the returned code alone does not tell
         * them apart.
         */
        const val TYPE_TICK = "1"
        const val TYPE_MINUTE = "1"
        const val TYPE_DAY = "2"
        const val TYPE_WEEK = "3"
        const val TYPE_MONTH = "4"

        const val KIND_NOTHING = "99"
        const val KIND_FOREG = "6"
        const val KIND_ORGAN = "7"
        const val KIND_BLOCK = "9"
        const val KIND_VOLUME = "10"
        const val KIND_DISPARTY = "22"
        const val KIND_MACD = "23"
        const val KIND_OBV = "24"
        const val KIND_STOCKFAST = "25"
        const val KIND_STOCKSLOW= "26"
        const val KIND_RSI = "27"

        const val PARAM_REMOVE = -1
        const val PARAM_ETC = 0
        const val PARAM_VOLUME = 3

        const val TICK_1 = "001"
        const val TICK_3 = "003"
        const val TICK_5 = "005"
        const val TICK_10 = "010"
        const val TICK_30 = "030"
    }
}
