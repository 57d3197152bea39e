/*
 * Keeps a map from code to key string, loaded once at construction from a tab-separated file, and
 * decides whether a time value is both recent and newer than the stored key. openReader prefers
 * the copy under external storage and falls back to the bundled asset. putNewKey changes memory
 * only, so saveFile must run to persist, and it always writes to external storage.
 */
package kr.co.cyvero.configure.info

import android.content.Context
import android.os.Environment
import util.AppInfo
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class NewKeyInfoManager(private val context: Context) {
    companion object{

        /**
         * Steps the yyyyMMdd date back one day per pass, so the result lies nDays earlier; zero or
         * negative nDays returns the input reformatted. From day 1 it moves to the previous
         * month's last day, wrapping January to December of the prior year; February gets 29
         * whenever the year divides by 4. Example: "20240301" with 1 gives "20240229". A
         * non-numeric string throws NumberFormatException.
         */
        fun addDays(strDate: String, nDays: Int): String {
            //yyyyMMdd 8자리 문자열 사용
            var nYear = strDate.toInt() / 10000
            val nRemain = strDate.toInt() % 10000
            var nMonth = nRemain / 100
            var nDay = strDate.toInt() % 100
            for (i in 0 until nDays) {
                if (nDay == 1) {
                    if (nMonth == 1) {
                        nMonth = 12
                        nYear--
                    } else {
                        nMonth--
                    }
                    nDay = if (nMonth == 2) {
                        if (nYear % 4 == 0) 29 else 28
                    } else { //4,6,9,11
                        if (nMonth == 4 || nMonth == 6 || nMonth == 9 || nMonth == 11) 30 else 31 //1,3,5,7,8,10,12
                    }
                } else {
                    nDay--
                }
            } //end for
            val strYear = String.format("%04d", nYear)
            val strMonth = String.format("%02d", nMonth)
            val strDay = String.format("%02d", nDay)
            return strYear + strMonth + strDay
        }
        /**
         * Only a FileNotFoundException on the external path switches to the asset at sub/name,
         * which ignores the root. Any other IOException, including a missing asset, is printed and
         * yields null.
         */
        fun openReader(context: Context, strRootPath: String?, strSubPath: String, strFileName: String, encoding: String?): BufferedReader?
        {
            try {
                var bufReader : BufferedReader
                try {
                    val sdCard = Environment.getExternalStorageDirectory()
                    val folder = sdCard.absolutePath + "/" + strRootPath + "/" + strSubPath + "/" + strFileName
                    bufReader = BufferedReader(InputStreamReader(FileInputStream(folder), encoding))
                } catch (e : FileNotFoundException) {
                    bufReader = BufferedReader(InputStreamReader(context.assets.open("$strSubPath/$strFileName"), encoding))
                }
                return bufReader
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }
        /**
         * Opening the stream truncates or creates the file before anything is encoded, so a null
         * encoding fails at the !! and leaves the file empty. File errors are only printed, and
         * the caller cannot see them.
         */
        fun writeFile(strData: String, strRootPath: String?, strSubPath: String, strFileName: String, encoding: String?) {
            val sdCard = Environment.getExternalStorageDirectory()
            val file = File(sdCard, "$strRootPath/$strSubPath/$strFileName")
            file.parentFile?.mkdirs()
            try {
                val fos = FileOutputStream(file)
                val utf8 = Charset.forName(encoding!!)
                val arryTmp = strData.toByteArray(utf8)
                fos.write(arryTmp)
                fos.flush()
                fos.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shared by loadFile and saveFile, so reads and writes use the same path and code page.
     */
    private val folder: String = "tab"
    private val encoding: String = "MS949"
    private val fileName: String = "NewKeyInfo"

    private val newKeys: HashMap<String, String> = HashMap<String, String>()
    /**
     * Runs after the property initializers above, which loadFile depends on.
     */
    init{
        loadFile()
    }

    private fun loadFile(){
        try {
            // A null reader leaves the map empty instead of failing construction.
            val reader = openReader(context, AppInfo.Companion.getRootPath(context), folder, fileName, encoding) ?: return
            var string : String = ""
            while(true){
                if (reader.readLine()?.also { string = it } == null)  break
                val contents = string.split("\t").toTypedArray()
                // Lines with fewer than two fields are skipped and extra fields are ignored. A
                // repeated code keeps its last value.
                if (contents.size >= 2) {
                    newKeys[contents[0]] = contents[1]
                }
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Returns "" for unknown codes, so the !! in isValidPeriod does not fire for a missing code.
     */
    fun getNewKey(strCode: String): String?{
        return if(newKeys.containsKey(strCode)){ newKeys[strCode] } else "";
    }
    fun isValidPeriod(strCode: String?, strNewKey: String?): Boolean {
        //@param strCode 종목코드 A포함or미포함
        //@param strNewKey 시간값 (":","/"," " 는 제거됨)
        if (strCode == null || strNewKey == null) return false
        val strTrimCode = strCode.trim { it <= ' ' }
        val strHogaTime = strNewKey.trim { it <= ' ' }.replace(":", "").replace("/", "").replace(" ", "")
        var isOk = false;
        // An unknown code gives an empty key, which any non-empty time string exceeds below.
        val newKey = (getNewKey(strTrimCode)!!.replace(":", "").replace("/", "")).replace(" ", "")
        try{
            //정상출력기간중이면 true 반환
            val todayDate = Date();
            val curStockNow = SimpleDateFormat("yyyyMMddHHmmss");
            val strNow: String = curStockNow.format(todayDate)
            var strDate: String = strNow.substring(0, 8)
            // At 20240305101500 the cutoff is 20240302101500, so a time of 20240301235959 sorts
            // below it and is rejected. Both tests are plain string order, which follows time
            // order when both sides are 14-digit strings.
            strDate = addDays(strDate, 3); //3일 전 날짜
            strDate += strNow.substring(8); //시간값 붙이기
            //----------------------------------------------------------------------
            if(strDate.compareTo(strHogaTime) > 0) return isOk; //3전보다 데이터일경우 제외

            //-----------------------------------------------------------------------
            if (strHogaTime.compareTo(newKey) > 0)
                // An equal time stays false.
                isOk = true;

            return isOk;
        }catch(e : NumberFormatException) {
            e.printStackTrace()
            return isOk
        }
    }

    /**
     * Emits key, tab, value per entry in HashMap iteration order, with newlines only between
     * entries. The whole file is replaced.
     */
    fun saveFile() {
        val contents = StringBuffer()
        for (key in newKeys.keys) {
            // 두 번째 항목부터 줄바꿈으로 구분
            if (contents.isNotEmpty()) {
                contents.append("\n")
            }
            contents.append(key)
            contents.append("\t")
            contents.append(newKeys[key])
        }
        writeFile(contents.toString(), AppInfo.Companion.getRootPath(context), folder, fileName, encoding)
    }

    fun putNewKey(strCode: String, strNewKey: String) {
        newKeys[strCode] = strNewKey
    }

}
