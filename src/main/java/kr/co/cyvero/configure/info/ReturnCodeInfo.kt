/*
 * Decodes the 12 bytes at offset as MS949 text and trims the padding; the array must hold offset +
 * 12 bytes, or the String constructor throws. The no-argument form leaves the code as "".
 */
package kr.co.cyvero.configure.info

import java.nio.charset.Charset

/** One 475-byte code record; its code is the first 12 bytes (MS949, space padded). */
class ReturnCodeInfo() {
    private var code = ""

    constructor(data: ByteArray, offset: Int) : this() {
        code = String(data, offset, CODE_SIZE, Charset.forName("MS949")).trim()
    }

    fun getCode(): String = code

    companion object {
        const val CODE_SIZE = 12
    }
}
