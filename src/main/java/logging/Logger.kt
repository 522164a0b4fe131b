package logging

import android.util.Log

object Logger {
  private const val TAG = "WebViewChannel"

  /**
   * Writes message and throwable to Android's log as an error.
   */
  @JvmStatic
  fun log(message: String, throwable: Throwable?) {
    Log.e(TAG, message, throwable)
  }
}
