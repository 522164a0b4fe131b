// Stand-in for Firebase's ExecutorsRegistrar: a and b are its two lazily made executors.
package com.google.firebase.concurrent

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object ExecutorsRegistrar {
  @JvmField val a = Once { Executors.newSingleThreadExecutor() }
  @JvmField val b = Once { Executors.newSingleThreadExecutor() }

  /** Makes its executor on the first get() and gives the same one on every later get(). */
  class Once(make: () -> Executor) {
    private val executor by lazy(make)

    fun get(): Executor = executor
  }
}
