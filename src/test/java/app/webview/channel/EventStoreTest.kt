/*
 * Runs apply against an in-memory SQLite database built from the schema resource, and checks which
 * transport contexts it reads. The cursor factory records every cursor the database opens, so each
 * test can check that the read closed its one cursor, even when the read fails.
 */
package app.webview.channel

import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import codes.PriorityCodes
import contexts.TransportContextData
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventStoreTest {
  private val cursors = ArrayList<Cursor>()
  private lateinit var db: SQLiteDatabase

  @Before
  fun makeDatabase() {
    db =
      SQLiteDatabase.create { _, driver, table, query ->
        SQLiteCursor(driver, table, query).also { cursors.add(it) }
      }
    // The schema is split on semicolons into separate statements, because execSQL runs one at a
    // time, and blank pieces are dropped.
    javaClass.getResource("/schema.sql")!!.readText().split(';').filter { it.isNotBlank() }.forEach(db::execSQL)
  }

  @After
  fun closeDatabase() {
    db.close()
  }

  @Test
  fun applyReturnsEachContextThatHasEventsOnce() {
    db.execSQL("INSERT INTO transport_contexts VALUES (1, 'cct', 2, 'AQI=')")
    db.execSQL("INSERT INTO transport_contexts VALUES (2, 'log', 1, NULL)")
    db.execSQL("INSERT INTO transport_contexts VALUES (3, 'idle', 0, NULL)")
    // Context 3 has no events, so it must not appear, and context 1 has two events but must appear
    // only once.
    db.execSQL("INSERT INTO events VALUES (1), (1), (2)")

    @Suppress("UNCHECKED_CAST")
    val contexts = (WebClientMessageHandler(0).apply(db) as List<TransportContextData>).sortedBy { it.backendName }
    assertEquals(listOf("cct", "log"), contexts.map { it.backendName })
    assertEquals(listOf(PriorityCodes.HIGHEST, PriorityCodes.VERY_LOW), contexts.map { it.priority })
    assertArrayEquals(byteArrayOf(1, 2), contexts[0].extras)
    assertNull(contexts[1].extras)
    assertTrue(cursors.single().isClosed)
  }

  @Test
  fun aContextWithNoBackendNameEndsTheRead() {
    db.execSQL("INSERT INTO transport_contexts VALUES (1, NULL, 0, NULL)")
    db.execSQL("INSERT INTO events VALUES (1)")

    // A null backend name fails with this message, and the cursor is still closed.
    val thrown = assertThrows(NullPointerException::class.java) { WebClientMessageHandler(0).apply(db) }
    assertEquals("Null backendName", thrown.message)
    assertTrue(cursors.single().isClosed)
  }
}
