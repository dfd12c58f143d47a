package app.model

/**
 * One character of the data file (assets/characters.json), or an "admob" placeholder row of the grid.
 * [key] names the drawable `char_<key>`, the shared element's transition name and the target of [tags];
 * [color] is "" or a colour string that Color.parseColor accepts; [impact] is "" when unknown.
 */
data class CharacterInfo(
    val key: String,
    val name: String,
    val reading: String,
    val description: String,
    val category: String,
    val impact: String,
    val color: String,
    val tags: List<String>
)
