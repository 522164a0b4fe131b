package persistence

import android.database.Cursor

object EventStore {
  interface QueryFunction {
    fun apply(obj: Any?): Any?
  }

  /**
   * Applies function to cursor and returns its result; the cursor is closed either way.
   */
  @JvmStatic
  fun withCursor(cursor: Cursor, function: QueryFunction): Any? =
    cursor.use { function.apply(it) }
}
