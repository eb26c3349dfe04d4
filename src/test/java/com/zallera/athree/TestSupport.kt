package com.zallera.athree

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.sun.net.httpserver.HttpServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetSocketAddress

/** Runs what is due on the main thread. */
fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main thread until the condition holds, for work that comes back from another thread. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        idleMain()
    }
}

fun grant(vararg permissions: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)

/** Answers the activity's last permission request as a user who grants it. */
fun answerPermissions(activity: Activity, granted: Boolean) {
    val request = shadowOf(activity).lastRequestedPermission
    if (granted) grant(*request.requestedPermissions)
    val result = IntArray(request.requestedPermissions.size) { if (granted) 0 else -1 }
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, result)
    idleMain()
}

/** A JPG of the given size written where a test wants it. */
fun jpg(file: File, width: Int, height: Int): File {
    file.parentFile!!.mkdirs()
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    bitmap.eraseColor(Color.RED)
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    return file
}

/** A local HTTP server that serves body under /img/a1.jpg. */
fun serve(body: ByteArray): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    createContext("/img/a1.jpg") { exchange ->
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
    start()
}

fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is QMUIQQFaceView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

fun latestDialogTexts(): List<String> = ShadowDialog.getLatestDialog()?.let { texts(it.window!!.decorView) } ?: emptyList()

fun Dialog.click(text: String) = find(window!!.decorView, text)!!.performClick()

fun find(view: View, text: String): View? = when {
    view is TextView && view.text.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
    else -> null
}

/** The item view of an adapter position, laying the list out first. */
fun RecyclerView.itemAt(position: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return findViewHolderForAdapterPosition(position)!!.itemView
}
