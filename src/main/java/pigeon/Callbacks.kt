package pigeon

import functions.Callback

object Callbacks {
  /**
   * Hands result to target, which must be a Callback; a null target fails naming the parameter.
   */
  @JvmStatic
  fun deliver(name: String?, target: Any?, result: Result<Unit>) {
    if (target == null) {
      throw NullPointerException("Parameter specified as non-null is null: $name")
    }
    (target as Callback).invoke(result)
  }
}
