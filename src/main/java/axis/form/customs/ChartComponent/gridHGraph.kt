/*
 * Holds a fixed-width 136-byte chart header as sixteen byte-array fields, and turns it back into
 * text. The constructor first gives every field a default (space-padded text, today's date, marker
 * bytes). If the given array is long enough, it then overwrites all sixteen fields in offset order
 * from one running offset. getGridH joins the fields back in that same order through getString.
 * The field order in init and in getGridH must match the offset comments, or values shift into the
 * wrong slots.
 */
package axis.form.customs.ChartComponent

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Calendar

class gridHGraph(byteHeader: ByteArray) {

    val GI_DAY: Byte = 1
    val GI_WEEK: Byte = 2
    val GI_MONTH: Byte = 3
    val GI_MINUTE: Byte = 4
    val GI_TICK: Byte = 5
    val GUI_DEF = ' '.code.toByte()
    val GUI_MOD = '!'.code.toByte()
    val GUI_TODAY = '"'.code.toByte()
    val GUI_YDAY = '#'.code.toByte()
    val statEnd: Byte = 64
    val statPREV: Byte = 1
    val statNEXT: Byte = 2
    val statSORT: Byte = 4
    /**
     * Sum of the field widths, 136, which is the offset just past save (56 + 80).
     */
    val LENGTH = 6 + 6 + 1 + 1 + 8 + 1 + 1 + 4 + 4 + 1 + 1 + 16 + 1 + 1 + 4 + 80

    // Comments give each field's byte offset in the header
    var count = ByteArray(6)    /* 0 */
    var dummy = ByteArray(6)    /* 6 */
    val dkind = ByteArray(1)    /*12 */
    val dkey = ByteArray(1)     /*13 */
    var pday = ByteArray(8)     /*14 */
    val dunit = ByteArray(1)    /*22 */
    val dindex = ByteArray(1)   /*23 */
    var lgap = ByteArray(4)     /*24 */
    var ltic = ByteArray(4)     /*28 */
    val option1 = ByteArray(1)  /*32 */
    val option2 = ByteArray(1)  /*33 */
    var rcode = ByteArray(16)   /*34 */
    val ikey = ByteArray(1)     /*50 */
    val xpos = ByteArray(1)     /*51 */
    var page = ByteArray(4)     /*52 */
    var save = ByteArray(80)    /*56 */

    init{
        // "000200" fills all six bytes exactly, so no padding is added.
        count = convertStringToBytes("000200", count.size)
        // An empty source gives six space bytes (0x20), not zeros.
        dummy = convertStringToBytes("", dummy.size)
        dkind[0] = GUI_DEF
        dkey[0] = 1
        val currentTime = Calendar.getInstance().time
        // A yyyyMMdd date is always eight characters, which matches the width of pday.
        val date = SimpleDateFormat("yyyyMMdd").format(currentTime)
        pday = convertStringToBytes(date, pday.size)
        dunit[0] = 1
        dindex[0] = 1
        lgap = convertStringToBytes("0010", lgap.size)
        ltic = convertStringToBytes("", ltic.size)
        option1[0] = GUI_MOD
        option2[0] = GUI_MOD
        rcode = convertStringToBytes("", rcode.size)
        ikey[0] = GUI_DEF
        xpos[0] = GUI_DEF
        page = convertStringToBytes("", page.size)
        save = convertStringToBytes("", save.size)

        // A shorter array leaves every default in place, and bytes past index 135 are ignored.
        // Nothing is partially copied.
        if(byteHeader.count() >= LENGTH){
            // The offset advances by one per byte copied, so the copy for each field starts where
            // the previous field's copy ended: count at 0, dummy at 6, dkind at 12, and so on up
            // to save at 56.
            var offset = 0
            for(i in 0 until count.size){
                count[i] = byteHeader[offset]
                offset++
            }
            for(i in 0 until dummy.size){
                dummy[i] = byteHeader[offset]
                offset++
            }
            dkind[0] = byteHeader[offset]
            offset++
            dkey[0] = byteHeader[offset]
            offset++
            for(i in 0 until pday.size){
                pday[i] = byteHeader[offset]
                offset++
            }
            dunit[0] = byteHeader[offset]
            offset++
            dindex[0] = byteHeader[offset]
            offset++
            for(i in 0 until lgap.size){
                lgap[i] = byteHeader[offset]
                offset++
            }
            for(i in 0 until ltic.size){
                ltic[i] = byteHeader[offset]
                offset++
            }
            option1[0] = byteHeader[offset]
            offset++
            option2[0] = byteHeader[offset]
            offset++
            for(i in 0 until rcode.size){
                rcode[i] = byteHeader[offset]
                offset++
            }
            ikey[0] = byteHeader[offset]
            offset++
            xpos[0] = byteHeader[offset]
            offset++
            for(i in 0 until page.size){
                page[i] = byteHeader[offset]
                offset++
            }
            for(i in 0 until save.size){
                save[i] = byteHeader[offset]
                offset++
            }
        }
    }

    /**
     * Left-aligns src and pads it with spaces to nCount bytes, each character becoming one byte.
     * The result is never shorter than nCount, but a longer src keeps its full length. For
     * example, ("0010", 4) gives four bytes and ("", 6) gives six spaces.
     */
    fun convertStringToBytes(src: String, nCount: Int): ByteArray
    {
        val numOfBytes = maxOf(src.length, nCount)
        val bytes = ByteArray(numOfBytes)
        for(i in 0 until numOfBytes){
            if(src.length <= i)
                bytes[i] = ' '.code.toByte()
            else
                bytes[i] = src[i].code.toByte()
        }
        return bytes
    }

    /**
     * Appends each field in header order. Every call passes the full width and isHangul false, so
     * each field is decoded as UTF-8.
     */
    fun getGridH(): String {
        var strBuffer = StringBuffer()
        strBuffer.append("")
        try
        {
            strBuffer.append(getString(count,0,count.size,false))
            strBuffer.append(getString(dummy,0,dummy.size,false))
            strBuffer.append(getString(dkind,0,dkind.size,false))
            strBuffer.append(getString(dkey,0,dkey.size,false))
            strBuffer.append(getString(pday,0,pday.size,false))
            strBuffer.append(getString(dunit,0,dunit.size,false))
            strBuffer.append(getString(dindex,0,dindex.size,false))
            strBuffer.append(getString(lgap,0,lgap.size,false))
            strBuffer.append(getString(ltic,0,ltic.size,false))
            strBuffer.append(getString(option1,0,option1.size,false))
            strBuffer.append(getString(option2,0,option2.size,false))
            strBuffer.append(getString(rcode,0,rcode.size,false))
            strBuffer.append(getString(ikey,0,ikey.size,false))
            strBuffer.append(getString(xpos,0,xpos.size,false))
            strBuffer.append(getString(page,0,page.size,false))
            strBuffer.append(getString(save,0,save.size,false))
        }
        catch(e: UnsupportedEncodingException){
        }

        var rowStr = strBuffer.toString()
        return rowStr
    }

    /**
     * Copies the range [iStartIndex, iEndIndex) and stops at the first zero byte. The rest of
     * rtnData stays zero and decodes to NUL characters, so the byte count is kept. MS949 is used
     * only when isHangul is true.
     */
    fun getString(arrayData: ByteArray, iStartIndex: Int, iEndIndex: Int, isHangul: Boolean) : String{
        val rtnData = ByteArray(iEndIndex - iStartIndex)
        for(i in 0 until iEndIndex - iStartIndex){
            if(arrayData[iStartIndex + i] == 0.toByte())
                break
            rtnData[i] = arrayData[iStartIndex + i]
        }
        return if (isHangul) {
            String(rtnData, Charset.forName("MS949"))
        }
        else
            String(rtnData, Charsets.UTF_8)
    }
}
