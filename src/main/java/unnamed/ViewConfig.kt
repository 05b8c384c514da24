/*
 * Mutable holder of view settings, starting enabled at level 1 with empty texts.
 */
package unnamed

class ViewConfig {
    var enabled = true
    var level = 1
    var name = ""
    var summary: String? = ""
    var tag: String? = ""
    var label: String? = ""
    var hint: String? = ""
}
