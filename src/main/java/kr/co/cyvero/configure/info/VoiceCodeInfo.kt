/*
 * Loads a tab-separated table mapping stock codes to voice text once at construction and serves
 * lookups by code. Reading goes through openReader, external storage first and the bundled asset
 * second. Nothing is written back.
 */
package kr.co.cyvero.configure.info

import android.content.Context
import android.os.Environment
import util.AppInfo
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.util.HashMap

class VoiceCodeInfo(private val context: Context){
    companion object {
        /**
         * Looks at external root/sub/name first and at the asset sub/name only after
         * FileNotFoundException. It returns null on any other IOException.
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
        private val FOLDER: String = "tab"
        private val ENCODING: String = "MS949"
        private val VOICE_FILE_NAME: String = "stkcode_voice.cod"
    }
    private val voices = HashMap<String?, VoiceEntry>()
    init{
        loadVoices()
    }

    private fun loadVoices() {
        try {
            val reader = openReader(context, AppInfo.Companion.getRootPath(context), FOLDER , VOICE_FILE_NAME, ENCODING ) ?: return
            var record : String = ""
            while(true)
            {
                if (reader.readLine()?.also { record = it } == null) break
                val contents = record.split("\t").toTypedArray()
                // Only lines with at least three tab fields become entries. A repeated code keeps
                // its last line.
                if (contents.size >= 3) {
                    val entry = VoiceEntry()
                    var code = contents[0] //stock code
                    // The 'A' is removed only from codes longer than six characters: "A005930"
                    // becomes "005930", while "A12345" stays unchanged.
                    if (code.length > 6 && code[0] == 'A') {
                        code = code.substring(1)
                    }
                    entry.setCode(code)
                    entry.setVoice(contents[1]) //stock voice
                    entry.setExtra(contents[2]) //extra voice message
                    voices[entry.getCode()] = entry
                }
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    /**
     * Returns "" for a null, blank or unknown code. The lookup is exact, so a code still carrying
     * the stripped 'A' prefix is not found.
     */
    fun getVoiceText(code: String?): String? {
        if (code == null || code.isBlank())
        return "";
        var info: String? = "";
        if (voices.containsKey(code)) {
            val entry: VoiceEntry? = voices[code]
            info = entry!!.getVoice()
        }
        return info;
    }
}
