/*
 * Acts as a row mapper, view visitor, version extractor, instance factory and channel reply
 * handler, with kind choosing the branch in create and onMessage. apply consumes the cursor
 * produced by the join in WebClientMessageHandler.apply and builds one TransportContextData per
 * row. onMessage turns channel replies into Results for the stored callback, and the companion
 * maps sound type names to ordinals and copies maps into read-only form.
 */
package app.webview.channel

import android.content.Context
import android.database.Cursor
import android.util.Base64
import android.view.View

import codes.PriorityCodes

import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.datatransport.TransportRegistrar

import components.Container
import components.InstanceFactory
import contexts.TransportContextData
import executors.SharedExecutor
import functions.Callback
import listeners.Listener
import messaging.MessageChannel
import persistence.EventStore
import pigeon.PigeonError
import platform.VersionComponent
import views.ViewTraversal

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

class WebSettingsMessageHandler(val kind: Int) :
  VersionComponent.Extractor,
  InstanceFactory,
  MessageChannel.Reply,
  ViewTraversal.Visitor,
  EventStore.QueryFunction,
  Listener {

  /**
   * Filled in only by the secondary constructor; onMessage skips delivery while it is null.
   */
  private var callback: Callback? = null

  constructor(callback: Callback, kind: Int) : this(kind) {
    this.callback = callback
  }

  /**
   * Reports whether this particular view holds focus.
   */
  override fun visit(view: View): Boolean {
    return view.hasFocus()
  }

  /**
   * obj has to be a Cursor. Column 0 (_id) is skipped; columns 1, 2 and 3 are read as backend
   * name, priority and extras, which matches the select order in WebClientMessageHandler.apply.
   */
  override fun apply(obj: Any?): Any? {
    return (obj as Cursor).let { cursor ->
      val arrayList = ArrayList<TransportContextData>()
      while (cursor.moveToNext()) {
        // When a row's backend name is null, a NullPointerException is thrown and the rows
        // collected so far are lost.
        cursor.getString(1)?.let { backendName ->
          val priority = PriorityCodes.fromValue(cursor.getInt(2))
          // A null extras column gives null bytes. Otherwise the text is Base64-decoded with flag
          // 0, the default mode, and decode throws IllegalArgumentException on malformed input.
          val rawBytes =
            cursor.getString(3)?.let {
              Base64.decode(it, 0)
            }
          arrayList.add(
            TransportContextData(
              backendName,
              rawBytes,
              priority
            )
          )
        } ?: throw NullPointerException("Null backendName")
      }
      // A cursor with no rows yields an empty list.
      arrayList
    }
  }

  override fun create(container: Container): Any? =
    when (kind) {
      // Kind 3 returns the shared SharedExecutor.INSTANCE and does not use the container.
      3 -> {
        val executorLazy = ExecutorsRegistrar.a
        SharedExecutor.INSTANCE
      }
      else -> TransportRegistrar.c(container)
    }

  /**
   * Reports the app's minimum SDK level as text, or an empty string when applicationInfo is null.
   */
  override fun extract(context: Context): String {
    return context.applicationInfo?.minSdkVersion?.toString() ?: ""
  }

  override fun onMessage(obj: Any?) {
    when (this.kind) {
      // Same reply handling as the other handlers; kind 5 names the show-custom-view channel in a
      // connection error.
      5 -> {
        if (obj is List<*>) {
          if (obj.size > 1) {
            callback?.invoke(
              Result.failure<Unit>(
                PigeonError(
                  obj[0] as String,
                  obj[1] as String,
                  obj[2] as String?
                )
              )
            )
          } else {
            callback?.invoke(Result.success(Unit))
          }
        } else {
          callback?.invoke(
            Result.failure<Unit>(
              ChannelErrors.create(
                "channel-error",
                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onShowCustomView'.",
                ""
              )
            )
          )
        }
      }

      6 -> {
        if (obj is List<*>) {
          if (obj.size > 1) {
            callback?.invoke(
              Result.failure<Unit>(
                PigeonError(
                  obj[0] as String,
                  obj[1] as String,
                  obj[2] as String?
                )
              )
            )
          } else {
            callback?.invoke(Result.success(Unit))
          }
        } else {
          callback?.invoke(
            Result.failure<Unit>(
              ChannelErrors.create(
                "channel-error",
                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading'.",
                ""
              )
            )
          )
        }
      }

      else -> {
        // Any kind other than 5 or 6 comes here, so the scale-changed channel is the one reported.
        if (obj is List<*>) {
          if (obj.size > 1) {
            callback?.invoke(
              Result.failure<Unit>(
                PigeonError(
                  obj[0] as String,
                  obj[1] as String,
                  obj[2] as String?
                )
              )
            )
          } else {
            callback?.invoke(Result.success(Unit))
          }
        } else {
          callback?.invoke(
            Result.failure<Unit>(
              ChannelErrors.create(
                "channel-error",
                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onScaleChanged'.",
                ""
              )
            )
          )
        }
      }
    }
  }

  companion object {
    // Maps a channel name to its 1-based sound type ordinal.
    @JvmStatic
    fun parseSoundType(value: String?): Int {
      // "SystemSoundType.tick" gives 2. The comparison is exact, so a different case or a null
      // value matches nothing.
      for (i in Ordinals.upTo(3)) {
        val name =
          when (i) {
            1 -> "SystemSoundType.click"
            2 -> "SystemSoundType.tick"
            3 -> "SystemSoundType.alert"
            else -> throw NullPointerException()
          }
        if (name == value) {
          return i
        }
      }
      // A null value throws with the message "No such SoundType: null", because
      // StringBuilder.append writes a null string as "null".
      throw NoSuchFieldException(WebViewMessageHandler.concat("No such SoundType: ", value))
    }

    @JvmStatic
    fun concat(
      str1: String,
      num: Int,
      str2: String?
    ): String {
      // concat("x", 3, "y") gives "x3y".
      return StringBuilder(str1)
        .append(num)
        .append(str2)
        .toString()
    }

    @JvmStatic
    fun unmodifiableCopy(result: HashMap<*, *>): Map<*, *> {
      return Collections.unmodifiableMap(HashMap<Any?, Any?>(result))
    }
  }
}
