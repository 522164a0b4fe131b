package app.webview.channel

object Ordinals {
  /**
   * The ordinals 1 to n, in order.
   */
  @JvmStatic
  fun upTo(n: Int): IntArray = IntArray(n) { it + 1 }
}
