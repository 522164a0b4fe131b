@file:Suppress("ClassName")

package androidx.datastore.preferences.protobuf

object s_2 {
  /**
   * The ordinals 1 to n, in order.
   */
  @JvmStatic
  fun b(n: Int): IntArray = IntArray(n) { it + 1 }
}
