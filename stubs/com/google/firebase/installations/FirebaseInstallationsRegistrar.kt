// Stand-in for Firebase's FirebaseInstallationsRegistrar: a makes the installations component.
package com.google.firebase.installations

import components.Container

object FirebaseInstallationsRegistrar {
  class Installations(val container: Container)

  @JvmStatic
  fun a(container: Container): Any = Installations(container)
}
