/*
 * Reports the device's form factor, turns channel replies into Results for a stored callback, and
 * builds objects through a registrar or as an empty TreeSet. The kind from the constructor picks
 * which channel an onMessage connection error names. extract is independent of kind and tests
 * system features in a fixed order, so the first match decides. The companion has
 * number-and-string formatting helpers and a helper that passes a PigeonError to Callbacks.deliver
 * as a failed Result.
 */
package app.webview.channel

import android.content.Context
import android.os.Build

import com.google.firebase.datatransport.TransportRegistrar

import components.Container
import components.InstanceFactory
import constructors.ObjectFactory
import functions.Callback
import messaging.MessageChannel
import pigeon.Callbacks
import pigeon.PigeonError
import platform.VersionComponent

import java.util.TreeSet

/**
 * One instance serves one role at a time; only onMessage looks at kind.
 */
class WebLifecycleMessageHandler(val kind: Int) :
  VersionComponent.Extractor, InstanceFactory, MessageChannel.Reply, ObjectFactory {

  /**
   * Set only by the secondary constructor; while it stays null, onMessage replies are dropped.
   */
  private var callback: Callback? = null

  constructor(callback: Callback, kind: Int) : this(kind) {
    this.callback = callback
  }

  /**
   * Checks run in order, so a device that reports both the television and the watch feature yields
   * "tv".
   */
  override fun extract(context: Context): String {
    val sdkInt = Build.VERSION.SDK_INT
    val packageManager = context.packageManager
    if (packageManager.hasSystemFeature("android.hardware.type.television")) {
      return "tv"
    }
    if (packageManager.hasSystemFeature("android.hardware.type.watch")) {
      return "watch"
    }
    if (packageManager.hasSystemFeature("android.hardware.type.automotive")) {
      return "auto"
    }
    // The embedded feature is checked only on SDK 26 or later; on older devices the method falls
    // through to the empty string.
    if (sdkInt >= 26 &&
      packageManager.hasSystemFeature(
        "android.hardware.type.embedded"
      )
    ) {
      return "embedded"
    }
    return ""
  }

  /**
   * Reply handling matches the other handlers: more than one element is an error triple, zero or
   * one element is success, and a non-list is a channel-error.
   */
  override fun onMessage(obj: Any?) {
    when (this.kind) {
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
            // Reached for an empty list or a one-element list.
            callback?.invoke(Result.success(Unit))
          }
        } else {
          // A null or non-list reply while kind is 6 names the hide-custom-view channel.
          callback?.invoke(
            Result.failure<Unit>(
              ChannelErrors.create(
                "channel-error",
                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onHideCustomView'.",
                ""
              )
            )
          )
        }
      }

      7 -> {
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
                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onConsoleMessage'.",
                ""
              )
            )
          )
        }
      }

      8 -> {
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
                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onPageCommitVisible'.",
                ""
              )
            )
          )
        }
      }

      else -> {
        // Used for every kind except 6, 7 and 8, which means the visited-history channel is the
        // one named.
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
                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.doUpdateVisitedHistory'.",
                ""
              )
            )
          )
        }
      }
    }
  }

  /**
   * Builds the instance from the container through TransportRegistrar.b, whatever kind is.
   */
  override fun create(container: Container): Any? =
    TransportRegistrar.b(container)

  /**
   * Returns a new, empty TreeSet on every call. It sorts its elements by their natural order, so
   * adding elements that cannot be compared with each other throws ClassCastException.
   */
  override fun construct(): Any? = TreeSet<Any?>()

  companion object {
    @JvmStatic
    fun appendIntToString(num: Int, str: String): String {
      return StringBuilder(str).append(num).toString()
    }

    @JvmStatic
    fun concatMixed(
      str1: String,
      num1: Int,
      num2: Int,
      str2: String?
    ): String {
      // The output order is str1, num1, str2, num2, not the parameter order: concatMixed("a", 1,
      // 2, "b") gives "a1b2", and a null str2 becomes "null".
      return StringBuilder(str1)
        .append(num1)
        .append(str2)
        .append(num2)
        .toString()
    }

    @JvmStatic
    fun reportEvent(
      error: PigeonError,
      name: String?,
      target: Any?
    ) {
      // Wraps error in a failed Result and delivers it with name and target to Callbacks.deliver.
      Callbacks.deliver(name, target, Result.failure<Unit>(error))
    }
  }
}
