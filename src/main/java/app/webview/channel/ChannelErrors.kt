package app.webview.channel

import pigeon.PigeonError

/**
 * Builds the error that a handler reports when a channel gives no usable reply.
 */
object ChannelErrors {
  @JvmStatic
  fun create(code: String, message: String, details: String?): PigeonError =
    PigeonError(code, message, details)
}
