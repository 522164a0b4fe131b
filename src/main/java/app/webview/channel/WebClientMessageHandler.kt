/*
 * Turns replies from platform message channels into Result values for a stored callback, and also
 * acts as a version extractor, an instance factory and a database query function. The kind given
 * at construction picks which channel name an error reports and which registrar create uses. apply
 * runs a join over transport_contexts and events, then passes the cursor to a
 * WebSettingsMessageHandler(11), whose apply turns the rows into TransportContextData. The
 * companion holds string helpers, a one-entry map builder, an error logger and a lookup from
 * haptic feedback names to ordinals.
 */
package app.webview.channel

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import bindings.Binding

import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar

import components.Container
import components.InstanceFactory
import functions.Callback
import logging.Logger
import messaging.MessageChannel
import persistence.EventStore
import pigeon.PigeonError
import platform.VersionComponent

import java.util.HashMap

/**
 * As in the other handlers here, kind picks the branch in onMessage and create, and onMessage hands
 * its Result to the callback given to the constructor.
 */
class WebClientMessageHandler(val kind: Int) :
  VersionComponent.Extractor, InstanceFactory, MessageChannel.Reply, EventStore.QueryFunction {

  /**
   * Stays null when the primary constructor is used; onMessage then delivers nothing, since each
   * branch calls it through ?.invoke.
   */
  private var callback: Callback? = null

  /**
   * Sets the callback that onMessage reports to.
   */
  constructor(callback: Callback, kind: Int) : this(kind) {
    this.callback = callback
  }

  /**
   * Reports the app's target SDK level as text, for example "34", and gives an empty string when
   * applicationInfo is null.
   */
  override fun extract(context: Context): String {
    return context.applicationInfo?.targetSdkVersion?.toString() ?: ""
  }

  /**
   * Each branch reads the reply the same way; the only difference is the channel named in the
   * connection error.
   */
  override fun onMessage(obj: Any?) {
    when (kind) {
      4 -> {
        if (obj is List<*>) {
          // A reply such as ["code", "message", null] becomes a failed Result carrying
          // PigeonError("code", "message", null).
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
            // An empty list or a one-element list counts as success.
            callback?.invoke(Result.success(Unit))
          }
        } else {
          // Any reply that is not a List, null included, is reported as a channel-error naming the
          // download-start channel.
          callback?.invoke(
            Result.failure<Unit>(
              ChannelErrors.create(
                "channel-error",
                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.DownloadListener.onDownloadStart'.",
                ""
              )
            )
          )
        }
      }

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
                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onPermissionRequest'.",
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
                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest'.",
                ""
              )
            )
          )
        }
      }

      else -> {
        // Any kind other than 4, 5 or 6, including 0 and negative values, lands here and reports
        // the SSL-error channel.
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
                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError'.",
                ""
              )
            )
          )
        }
      }
    }
  }

  /**
   * obj has to be a SQLiteDatabase, or the cast throws ClassCastException. The join keeps only
   * transport contexts that at least one event points to, and distinct removes a context that
   * several events share. The columns are selected in the order _id, backend_name, priority,
   * extras, and WebSettingsMessageHandler.apply reads them by index as 1, 2 and 3, so that order
   * must not change.
   */
  override fun apply(obj: Any?): Any? {
    return EventStore.withCursor(
      (obj as SQLiteDatabase).rawQuery(
        "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM " +
          "transport_contexts AS t, events AS e WHERE e.context_id = t._id",
        arrayOf<String>()
      ),
      WebSettingsMessageHandler(11)
    )
  }

  /**
   * Kind 3 ignores the container and takes the value ExecutorsRegistrar.b holds; every other kind
   * builds from the container.
   */
  override fun create(container: Container): Any? =
    when (kind) {
      3 -> ExecutorsRegistrar.b.get()
      else -> FirebaseInstallationsRegistrar.a(container)
    }

  companion object {
    // Maps a channel name to its 1-based haptic feedback ordinal; ordinal 1 has no name.
    @JvmStatic
    fun parseHapticFeedbackType(value: String?): Int {
      // The ordinal found is returned as soon as a name matches. "HapticFeedbackType.mediumImpact"
      // gives 3. Ordinal 1 has a null name, so a null value matches it and gives 1.
      for (i in Ordinals.upTo(5)) {
        val name: String? =
          when (i) {
            1 -> null
            2 -> "HapticFeedbackType.lightImpact"
            3 -> "HapticFeedbackType.mediumImpact"
            4 -> "HapticFeedbackType.heavyImpact"
            5 -> "HapticFeedbackType.selectionClick"
            else -> throw NullPointerException()
          }
        if (name == value) {
          return i
        }
      }
      // An unknown name such as "foo" throws NoSuchFieldException with the message "No such
      // HapticFeedbackType: foo".
      throw NoSuchFieldException(WebViewMessageHandler.concat("No such HapticFeedbackType: ", value))
    }

    @JvmStatic
    fun concat(str1: String?, str2: String?): String {
      // String concatenation in Kotlin turns a null operand into "null", so concat(null, "x")
      // returns "nullx".
      return str1 + str2
    }

    @JvmStatic
    fun concatThree(str1: String, str2: String?, str3: String?): StringBuilder {
      return StringBuilder(str1)
        .append(str2)
        .append(str3)
    }

    @JvmStatic
    fun singletonMap(key: Class<*>?, value: Binding?): HashMap<Class<*>?, Binding?> {
      val hashMap = HashMap<Class<*>?, Binding?>()
      hashMap[key] = value
      return hashMap
    }

    @JvmStatic
    fun logError(
      cause: Throwable,
      sb: StringBuilder,
      exception: Throwable?
    ) {
      // Changes the caller's builder by adding the cause's message to it, then logs the text
      // together with exception, which may be a different throwable than cause.
      sb.append(cause.message)
      Logger.log(sb.toString(), exception)
    }
  }
}
