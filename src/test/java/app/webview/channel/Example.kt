/*
 * Runs each handler entry point once and prints the results without asserting them. The other
 * tests in this package pin down the same behaviour. The rows are inserted first, and the database
 * is closed only after apply has read them.
 */
package app.webview.channel

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.view.View
import components.Container
import contexts.TransportContextData
import functions.Callback
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pigeon.PigeonError

/**
 * The host's part: Robolectric's application Context, an in-memory database made from the shipped
 * schema, and each job called once through the four handlers, printing what it returns.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
  @Test
  fun run() {
    val context: Context = RuntimeEnvironment.getApplication()
    val db = SQLiteDatabase.create(null)
    javaClass.getResource("/schema.sql")!!.readText().split(';').filter { it.isNotBlank() }.forEach(db::execSQL)
    // Only contexts 1 and 2 have events, so apply should list cct and log but not idle.
    db.execSQL("INSERT INTO transport_contexts VALUES (1, 'cct', 2, 'AQI=')")
    db.execSQL("INSERT INTO transport_contexts VALUES (2, 'log', 0, NULL)")
    db.execSQL("INSERT INTO transport_contexts VALUES (3, 'idle', 1, NULL)")
    db.execSQL("INSERT INTO events VALUES (1), (1), (2)")
    val callback = Callback { println("callback got: $it") }
    val container = object : Container {}

    // Each kind of reply is sent once: a String code gives a failure, an empty list gives a
    // success and null gives a channel-error failure, and the callback prints each one.
    WebViewMessageHandler(callback, 2).onMessage(listOf("code", "message", null))
    WebClientMessageHandler(callback, 4).onMessage(emptyList<Any?>())
    WebSettingsMessageHandler(callback, 5).onMessage(null)
    WebLifecycleMessageHandler(callback, 6).onMessage(emptyList<Any?>())
    println("channel reply: taken by all four handlers")
    WebLifecycleMessageHandler.reportEvent(PigeonError("code", "failed", null), "callback", callback)
    val sb = StringBuilder("error: ")
    // No separate exception is passed, so the printed builder should read error: boom.
    WebClientMessageHandler.logError(RuntimeException("boom"), sb, null)
    println("error log: $sb")
    println("helpers: " + listOf(
      WebClientMessageHandler.concat("a", "b"), WebClientMessageHandler.concatThree("a", "b", "c"),
      WebLifecycleMessageHandler.concatMixed("a", 1, 2, "b"), WebLifecycleMessageHandler.appendIntToString(7, "v"),
      WebClientMessageHandler.singletonMap(String::class.java, null),
      WebSettingsMessageHandler.unmodifiableCopy(hashMapOf("k" to 1))))
    // The target and minimum SDK levels come from the application info, and the device type is
    // empty unless a watch or television feature is set.
    println("platform info: target " + WebClientMessageHandler(0).extract(context) +
      ", minimum " + WebSettingsMessageHandler(0).extract(context) +
      ", device type '" + WebLifecycleMessageHandler(0).extract(context) + "'")
    println("focus check: " + WebSettingsMessageHandler(0).visit(View(context)))
    // Handler 7 yields a LinkedHashMap and handler 0 an ArrayList, while the lifecycle handler
    // yields a TreeSet.
    println("empty collections: " + listOf(7, 0).map { WebViewMessageHandler(it).construct()!!.javaClass.simpleName } +
      " " + WebLifecycleMessageHandler(0).construct()!!.javaClass.simpleName)
    // Each name must carry its enum prefix, and the ordinals printed are 2, 4 and 3.
    println("enum names: " + WebViewMessageHandler.parseBrightness("Brightness.dark") + " " +
      WebClientMessageHandler.parseHapticFeedbackType("HapticFeedbackType.heavyImpact") + " " +
      WebSettingsMessageHandler.parseSoundType("SystemSoundType.alert"))
    // These print three executors and three registrar objects, in list order.
    println("component factories: " + listOf(WebViewMessageHandler(0), WebClientMessageHandler(3),
      WebClientMessageHandler(0), WebSettingsMessageHandler(3), WebSettingsMessageHandler(0),
      WebLifecycleMessageHandler(0)).map { it.create(container) })
    @Suppress("UNCHECKED_CAST")
    val contexts = WebClientMessageHandler(0).apply(db) as List<TransportContextData>
    println("active contexts: " + contexts.map { "${it.backendName} ${it.priority} ${it.extras?.toList()}" })
    db.close()
  }
}
