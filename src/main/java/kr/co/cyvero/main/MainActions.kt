/*
 * Forwards script calls to the MainHost Activity: view switching, configuration lookups,
 * preference toggles, intents to other apps, overlay views and sound. Configuration values come
 * from host.configureInterface.dispatch with a kind and an index, and are cast to String.
 * Preferences are strings in AppPreferences, stored under a group and a key. The only state is the
 * two MediaPlayer fields: each new radio stream or alarm sound releases the previous player first,
 * and exitActivity stops the radio before finishing the host.
 */
package kr.co.cyvero.main

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Message
import android.os.PowerManager
import android.provider.Settings
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.Toast
import android.widget.VideoView
import androidx.core.content.FileProvider
import app.settings.AppPreferences
import java.io.File
import kr.co.cyvero.configure.info.ResourceLoader
import util.AppInfo

/**
 * The host actions scripts call (AxScriptUtil through MainRegistry.mainProvider().api()): each does its
 * plain Android thing on the MainHost.
 */
class MainActions(val host: MainHost) {
    /**
     * The current radio stream player, or null when stopped; radioState reports this field.
     */
    private var radio: MediaPlayer? = null
    /**
     * The current alarm sound player; each onAudioPlay call releases and replaces it.
     */
    private var audio: MediaPlayer? = null

    /**
     * Returns the same object, so script code can chain mainProvider().api() to reach these
     * actions.
     */
    fun api(): MainActions = this

    /**
     * Passes no argument object. A null result gives null, and a result that is not a String
     * throws ClassCastException.
     */
    private fun configure(kind: Int, index: Int): String? = host.configureInterface.dispatch(kind, index, null) as String?

    private fun pref(group: String, key: String) = AppPreferences.getValue(group, key, host)

    // ---- main views

    fun changeMainView(index: Int) = host.changeMainView(index)

    /**
     * Same as changeMainView, because the host's moveMainView only calls changeMainView.
     */
    fun moveMainView(index: Int) = host.moveMainView(index)

    /**
     * The index the host last showed, or -1 if no menu index has been accepted yet.
     */
    fun mainView(): Int = host.mainView()

    /** The new device key is made: on to the home view. */
    fun onCreateKeyComplete() = host.changeMainView(0)

    /** msg.arg1 is an ActivityInfo.SCREEN_ORIENTATION_* value. */
    fun setOrientation(msg: Message) {
        // The value is applied at once, and the Activity may be recreated for the new orientation.
        host.requestedOrientation = msg.arg1
    }

    fun exitActivity() {
        // The radio player is released first so the stream does not keep playing after the
        // Activity finishes.
        setRadio(false, "")
        host.finish()
    }

    // ---- values from the configuration

    fun phoneNumber(): String? = configure(113, 0)

    /** The SIM's own number, offered as the hint for the phone number. */
    fun hintNumber(): String? = configure(118, 0)

    fun uuid(): String? = configure(82, 130)

    fun userTempName(): String? = configure(83, 130)

    /** The version the server setup gives ("v 1.00.02"). */
    fun recvVersion(): String? = ResourceLoader.versionText

    /** The installed app's version name. */
    fun version(): String? = host.packageManager.getPackageInfo(host.packageName, 0).versionName

    /**
     * The level is stored as decimal text, so level 3 is stored as "3" and userLevel parses it
     * back.
     */
    fun setUserLevel(level: Int) = AppPreferences.putValue("LOGIN", "USER_LEVEL", level.toString(), host)

    /**
     * Missing or non-numeric text gives 0, so both "" and "x" read as level 0.
     */
    fun userLevel(): Int = pref("LOGIN", "USER_LEVEL").toIntOrNull() ?: 0

    // ---- settings

    /** Turns the alarm receiving (ALRAM/ALRAM_RECV) Y <-> N. */
    fun onSettingAlramRecv() = AppPreferences.putValue("ALRAM", "ALRAM_RECV", if (pref("ALRAM", "ALRAM_RECV") == "Y") "N" else "Y", host)

    /** Turns the screen always on (SETTING/SETTING_ALWAYS_ON) Y <-> N and applies it to the window. */
    fun onSettingAlwaysOn() {
        // on is the new state, the opposite of what is stored, so any value other than "Y"
        // (including unset) switches it on.
        val on = pref("SETTING", "SETTING_ALWAYS_ON") != "Y"
        AppPreferences.putValue("SETTING", "SETTING_ALWAYS_ON", if (on) "Y" else "N", host)
        // Keeps the window flag in step with the saved value; only this Activity's window carries
        // the flag.
        if (on) host.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else host.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /** The alarm receiving setting, with a button that turns it. */
    fun showAlarmRecvView() {
        // The message shows the state at the moment the dialog opens. The change button flips it
        // through onSettingAlramRecv and closes the dialog, so reopening shows the new state.
        AlertDialog.Builder(host)
            .setTitle("알림 수신")
            .setMessage(if (pref("ALRAM", "ALRAM_RECV") == "Y") "알림을 받습니다." else "알림을 받지 않습니다.")
            .setPositiveButton("변경") { _, _ -> onSettingAlramRecv() }
            .setNegativeButton("닫기", null)
            .show()
    }

    /** Withdrawal: the device key and the user's preferences go, the message is shown and the home view comes back. */
    fun onWithDraw(message: String) {
        AppInfo.instance.deleteDeviceKeyFile(host)
        // Passes an empty string as the argument, where the read-only lookups pass null.
        host.configureInterface.dispatch(82, 129, "")
        AppPreferences.resetDefaults(host)
        AlertDialog.Builder(host).setMessage(message).setPositiveButton("확인", null).show()
        // The dialog belongs to the Activity window, so switching the main view underneath it does
        // not dismiss it.
        host.changeMainView(0)
    }

    /**
     * The result arrives in the Activity's onRequestPermissionsResult with request code 100.
     */
    fun checkPermission() = host.requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS), REQUEST_PERMISSION)

    /**
     * True while the system still applies battery optimization to this app, the inverse of
     * isIgnoringBatteryOptimizations.
     */
    fun isBatteryOptimization(): Boolean =
        !host.getSystemService(PowerManager::class.java)!!.isIgnoringBatteryOptimizations(host.packageName)

    /**
     * Opens the system prompt to exempt this app; the "package:" URI names this package.
     */
    fun setIgnorePowerOptimization() =
        host.startActivity(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + host.packageName)))

    // ---- other apps

    fun showDial(number: String) = host.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))

    /**
     * Any installed package counts as present, even one without a launcher entry; only
     * NameNotFoundException gives false.
     */
    fun onPackageCheck(packageName: String): Boolean = try {
        host.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Starts the app of [packageName]; when it is not installed, [popup] asks with [message] to get it from the store. */
    fun onPackageRun(packageName: String, message: String, popup: Boolean) {
        // This is null both when the package is missing and when it has no launcher activity, and
        // both cases lead to the store.
        val launch = host.packageManager.getLaunchIntentForPackage(packageName)
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        when {
            launch != null -> host.startActivity(launch)
            popup -> AlertDialog.Builder(host).setMessage(message)
                .setPositiveButton("확인") { _, _ -> host.startActivity(store) }
                .setNegativeButton("취소", null).show()
            else -> host.startActivity(store)
        }
    }

    // ---- views over the main view

    /** A web view over the main view (the next main view replaces it). */
    fun loadUrl(url: String) {
        // -1, -1 is MATCH_PARENT in both directions, so the page covers the whole frame above the
        // current main view.
        val web = WebView(host)
        host.mainFrame.addView(web, FrameLayout.LayoutParams(-1, -1))
        web.loadUrl(url)
    }

    /** The asset PDF [file] in the PDF viewer, through the app's FileProvider. */
    fun showPdfView(file: String) {
        // The asset is copied into cacheDir under the same relative name each time, overwriting an
        // earlier copy, so that an outside viewer can read it through a content URI.
        val copy = File(host.cacheDir, file)
        host.assets.open(file).use { input -> copy.outputStream().use { input.copyTo(it) } }
        // The authority, the package name plus ".files", must match this app's declared
        // FileProvider, and that provider's paths must cover cacheDir.
        val uri = FileProvider.getUriForFile(host, host.packageName + ".files", copy)
        try {
            // The read grant lets the viewer open the content URI without holding any storage
            // permission.
            host.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(host, "PDF 뷰어가 없습니다.", Toast.LENGTH_SHORT).show()
        }
    }

    /** The video of [videoUrl] in a full-screen dialog, landscape when [land]; the image shows until it starts. */
    fun showLandVideoView(videoUrl: String, imageUrl: String, live: Boolean, land: Boolean) {
        // Saved so that dismissing the dialog restores the earlier requested orientation, even
        // when land is false.
        val before = host.requestedOrientation
        if (land) host.requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val video = VideoView(host)
        video.setVideoURI(Uri.parse(videoUrl))
        // imageUrl is read as a local file path; if it cannot be decoded, createFromPath gives
        // null and no poster shows.
        if (imageUrl.isNotBlank()) video.background = android.graphics.drawable.Drawable.createFromPath(imageUrl)
        // Once the video is prepared, the poster is cleared, live streams loop and playback
        // starts.
        video.setOnPreparedListener { video.background = null; it.isLooping = live; video.start() }
        Dialog(host, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            setContentView(video)
            // Runs on every dismissal, including the back key, stopping playback and restoring the
            // saved orientation.
            setOnDismissListener { video.stopPlayback(); host.requestedOrientation = before }
        }.show()
    }

    // ---- sound

    /** Plays the radio stream [url], or stops it. */
    fun setRadio(play: Boolean, url: String) {
        // Every call releases the current player first, so play=true with a new url switches
        // streams and play=false only stops.
        radio?.release()
        radio = null
        // stream returns null when the source cannot be set, and radioState then reports false.
        if (play) radio = stream(Uri.parse(url))
    }

    /**
     * True from a successful setRadio(true) until the radio is stopped, even while the stream is
     * still preparing.
     */
    fun radioState(): Boolean = radio != null

    /** The alarm sounds onAudioPlay plays, comma separated. */
    fun audioList(): String = SOUNDS.joinToString(",") { it.first }

    fun onAudioPlay(index: Int) {
        audio?.release()
        // Indices follow audioList's order, so 1 plays the second sound; -1 or 3 give null, and
        // the call then only stops the previous sound.
        audio = SOUNDS.getOrNull(index)?.let { stream(it.second) }
    }

    /**
     * Prepares the player asynchronously and starts it in the prepared callback, so the caller's
     * thread does not block. If setDataSource fails, the player is released and null is returned.
     */
    private fun stream(uri: Uri): MediaPlayer? {
        val player = MediaPlayer()
        return try {
            player.setDataSource(host, uri)
            player.setOnPreparedListener { it.start() }
            player.prepareAsync()
            player
        } catch (e: Exception) {
            player.release()
            null
        }
    }

    companion object {
        /**
         * The request code checkPermission uses for its permission request.
         */
        const val REQUEST_PERMISSION = 100
        /**
         * Pairs of display name and system default sound URI; their order fixes the indices
         * onAudioPlay takes.
         */
        private val SOUNDS = listOf(
            "알림음" to Settings.System.DEFAULT_NOTIFICATION_URI,
            "알람음" to Settings.System.DEFAULT_ALARM_ALERT_URI,
            "벨소리" to Settings.System.DEFAULT_RINGTONE_URI
        )
    }
}
