package codes

/**
 * Event priorities in the order of the integers they are stored as: DEFAULT 0, VERY_LOW 1,
 * HIGHEST 2.
 */
enum class PriorityCodes {
  DEFAULT,
  VERY_LOW,
  HIGHEST;

  companion object {
    @JvmStatic
    fun fromValue(value: Int): PriorityCodes =
      entries.getOrNull(value) ?: throw IllegalArgumentException("Unknown Priority for value $value")
  }
}
