/*
 * Formats numbers and times for chart display and decodes byte ranges into text. The Float,
 * decimal-string and large-Double paths split at the dot and pass the integer part to the string
 * FormatComma, which returns unchanged any string that contains a dot.
 */
package axis.custom.chart

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

object Util {
    fun FormatComma(nNumber : Int) : String {
        return FormatComma(nNumber.toString())
    }

    fun FormatComma(strNumber : String) : String {
        var strNumber = strNumber
        // The length includes a leading minus, so "-123" still goes through the loop and comes out
        // unchanged.
        if (strNumber.length <= 3) return strNumber

        if (strNumber.indexOf('.') != -1) // float는 체크안함
            return strNumber

        var ret: String = ""
        var strSign: String = ""
        var ci: Int = 0

        if (strNumber[0] == '-') {
            strNumber = strNumber.substring(1)
            strSign = "-"
        }

        // ci is the number of digits before the first comma. For "1234567", ci is 1, so commas
        // follow indexes 0 and 3 to give "1,234,567", and no comma follows the last digit.
        ci = strNumber.length % 3

        strNumber.forEachIndexed { index, c ->
            if (ci == (index + 1) % 3 && index != strNumber.length - 1)
                ret += (c.toString() + ",")
            else
                ret += c
        }
        return strSign + ret
    }

    fun FormatCommaDot(fNumber: Float): String { return FormatCommaDot(if (fNumber.isFinite()) fNumber.toBigDecimal().toPlainString() else fNumber.toString()) }

    fun FormatCommaDot(strValue : String) : String {
        val q3: Int = strValue.indexOf('.');
        if (q3 == -1) return FormatComma(strValue);

        val strDot = strValue.substring(0, q3);

        val strSpot = strValue.substring(q3);

        // Keeps the dot and at most two fraction digits, cutting rather than rounding: "1234.5678"
        // gives "1,234.56".
        if (strSpot.length > 3) {
            val strComma = FormatComma(strDot);

            val strOffset = strSpot.substring(0, 3);
            return strComma + strOffset;
        }

        return FormatComma(strDot) + strSpot;
    }

    fun FormatCommaDotInt(strValue : String) : String {
        val q3 : Int = strValue.indexOf('.')
        if (q3 == -1)
            return FormatComma(strValue)

        val fDot: String = strValue.substring(0, q3)

        var fSpot = strValue.substring(q3)

        // Either way the fraction is dropped, so "1234.5" gives "1,234".
        if (fSpot.length >= 3)
            return FormatComma(fDot)

        return FormatComma(fDot)
    }

    fun ToHourTime(nTime: Int): String {
        // Each %2d pads with a space that becomes a zero: 3725 gives "010205".
        return String.format("%2d%2d%2d", nTime / 3600, (nTime - nTime / 3600 * 3600) / 60,nTime % 60).replace(" ", "0")
    }

    fun ToSecondTime(strTime: String): Int {
        val str = if (strTime.isNotBlank()) strTime.toInt() else 0
        // "010205" gives 1*3600 + 2*60 + 5 = 3725, and a blank string gives 0.
        return (str / 10000) * 3600 + (str % 10000 / 100) * 60 + str % 100
    }

    fun GetString(arrData: ByteArray, nStartIndex: Int, nEndIndex: Int, bHangul: Boolean) : String {
        // Copies the half-open range from nStartIndex to nEndIndex, then decodes it as MS949 when
        // bHangul is set, otherwise as UTF-8.
        val arrCvt = ByteArray(nEndIndex - nStartIndex);
        for (i in nStartIndex until nEndIndex) {
            arrCvt[i-nStartIndex] = arrData[i];
        }
        if (bHangul) {
            try {
                return String(arrCvt, charset("MS949"));
            } catch(e: UnsupportedEncodingException) {
            }
            return ""
        }
        return String(arrCvt, charset("UTF-8"));
    }

    fun  DoubleConvertOriginalString(dInput : Double) : String {
        var d1 = dInput

        if(d1 > 9999999.0)
        {
            // 지수 표기를 피하기 위해 자릿수를 세어 한 자리씩 문자열로 만든다
            var idx = 0
            var mul = 1f
            // idx ends as the number of integer digits, and the loop below takes off the last
            // digit idx times: 12345678.0 gives "12345678", then "12,345,678".
            while (mul <= d1) {
                mul *= 10f
                idx++
            }
            var str = ""
            for(i: Int in 0..idx -1)
            {
                str = (d1 % 10.0).toInt().toString() + str
                d1 /= 10.0
            }

            return FormatCommaDotInt(str)
        }

        // Smaller values go through toString and lose their fraction, so 1234.5 gives "1,234".
        return FormatCommaDotInt(d1.toString())
    }
}
