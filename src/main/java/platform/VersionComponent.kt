package platform

import android.content.Context

/**
 * A piece of platform information; Extractor reads it from a Context as text.
 */
interface VersionComponent {
  interface Extractor {
    fun extract(context: Context): String
  }
}
