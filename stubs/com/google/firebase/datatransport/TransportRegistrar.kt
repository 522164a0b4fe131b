// Stand-in for Firebase's TransportRegistrar: b and c make its transport factories.
package com.google.firebase.datatransport

import components.Container

object TransportRegistrar {
  class TransportFactory(val container: Container)

  @JvmStatic
  fun b(container: Container): Any = TransportFactory(container)

  @JvmStatic
  fun c(container: Container): Any = TransportFactory(container)
}
