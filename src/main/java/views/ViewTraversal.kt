package views

import android.view.View

/**
 * A walk over views; Visitor answers for each view it is given.
 */
interface ViewTraversal {
  interface Visitor {
    fun visit(view: View): Boolean
  }
}
