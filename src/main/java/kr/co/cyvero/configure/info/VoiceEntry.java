/*
 * A mutable holder of three text fields, all null until set; extra can be set but has no getter
 * here.
 */
package kr.co.cyvero.configure.info;

/** One line of stkcode_voice.cod: code, voice text and extra text. */
public class VoiceEntry {
    private String code;
    private String voice;
    private String extra;

    public String getCode() { return code; }

    public void setCode(String code) { this.code = code; }

    public String getVoice() { return voice; }

    public void setVoice(String voice) { this.voice = voice; }

    public void setExtra(String extra) { this.extra = extra; }
}
