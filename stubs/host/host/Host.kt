/*
 * Stand-in for Android, the host that starts the app: under Robolectric it starts the launcher
 * activity the way Android does (App is created first from the manifest), answers permission
 * requests as the user would, starts each activity that the app asks for, and reads the screen.
 */
package host

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

object Host {

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Starts the activity that the manifest names as launcher. */
    fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(intent)
    }

    /** Starts the activity that the app asked for last, or returns null when it asked for none. */
    fun next(): Activity? = shadowOf(app).nextStartedActivity?.let { start(it) }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: android.content.Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The user's answer to the permission dialog that the activity opened last. */
    fun answerPermissions(activity: Activity, granted: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission ?: return
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the main thread run until the condition holds, while requests go to the server. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** The screen's name and the texts that it shows, one line each. */
    fun describe(activity: Activity): String {
        val lines = ArrayList<String>()
        lines.add("screen: " + activity.javaClass.simpleName)
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView) {
                val text = view.text.toString()
                when {
                    text.isNotEmpty() -> lines.add("  " + text)
                    view is EditText && view.hint != null -> lines.add("  [" + view.hint + "]")
                }
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return lines.joinToString("\n")
    }
}
