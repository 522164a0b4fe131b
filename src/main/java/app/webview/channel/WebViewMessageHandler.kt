/*
 * Turns channel replies into Results for a stored callback, builds empty collections or a
 * registrar value on request, and maps brightness names to ordinals. The kind passed at
 * construction picks the collection type in construct and the channel that a connection error in
 * onMessage names. Its concat is the helper that the parse methods in the other handlers use to
 * build their error messages.
 */
package app.webview.channel

import com.google.firebase.concurrent.ExecutorsRegistrar

import components.Container
import components.InstanceFactory
import constructors.ObjectFactory
import functions.Callback
import messaging.MessageChannel
import pigeon.PigeonError

import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * kind is read by construct and onMessage only; create ignores it.
 */
class WebViewMessageHandler(val kind: Int) :
  ObjectFactory, MessageChannel.Reply, InstanceFactory {

  /**
   * Takes the Result that onMessage reads from each reply; kind picks the channel.
   */
  private var callback: Callback? = null

  /**
   * Attaches the callback so that onMessage has somewhere to deliver its results.
   */
  constructor(callback: Callback, kind: Int) : this(kind) {
    this.callback = callback
  }

  /**
   * Every call returns a new, empty collection: kind 7 gives a LinkedHashMap, which keeps
   * insertion order, and any other kind gives an ArrayList.
   */
  override fun construct(): Any? =
    when (this.kind) {
      7 -> LinkedHashMap<Any?, Any?>()
      else -> ArrayList<Any?>()
    }

  override fun onMessage(obj: Any?) {
    // A list reply with more than one element is treated as an error: elements 0 and 1 are cast to
    // String, and element 2 may be null. A list of zero or one element counts as success. Anything
    // else, null included, becomes a channel-error naming the channel that belongs to this kind.
    // The callback takes each outcome as a Result.
    when (this.kind) {
      2 -> {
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
                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onGeolocationPermissionsHidePrompt'.",
                ""
              )
            )
          )
        }
      }

      // Kind 3 names the WebView scroll-changed channel.
      3 -> {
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
                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebView.onScrollChanged'.",
                ""
              )
            )
          )
        }
      }

      4 -> {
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
                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedLoginRequest'.",
                ""
              )
            )
          )
        }
      }

      else -> {
        // Any kind other than 2, 3 or 4, including values that construct uses such as 7, reports
        // the HTTP-auth-request channel.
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
                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpAuthRequest'.",
                ""
              )
            )
          )
        }
      }
    }
  }

  /**
   * The container is not used; the value always comes from ExecutorsRegistrar.a.
   */
  override fun create(container: Container): Any? =
    ExecutorsRegistrar.a.get()

  companion object {
    // Maps a channel name to its 1-based brightness ordinal.
    @JvmStatic
    fun parseBrightness(value: String?): Int {
      // The names below cover ordinals 1 and 2 only; any other ordinal from Ordinals.upTo(2) throws
      // NullPointerException.
      for (i in Ordinals.upTo(2)) {
        val name =
          when (i) {
            // The match is exact and case-sensitive: "Brightness.dark" gives 2, while
            // "Brightness.Dark" throws.
            1 -> "Brightness.light"
            2 -> "Brightness.dark"
            else -> throw NullPointerException()
          }
        if (name == value) {
          return i
        }
      }
      // The message carries the rejected value, for example "No such Brightness: Brightness.Dark".
      throw NoSuchFieldException(concat("No such Brightness: ", value))
    }

    @JvmStatic
    fun concat(str1: String, str2: String?): String {
      // A null str2 is appended as "null", so concat("a", null) gives "anull".
      return StringBuilder(str1).append(str2).toString()
    }
  }
}
