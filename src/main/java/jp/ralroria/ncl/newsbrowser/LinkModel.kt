/*
 * Holds one list row: an optional link address, its title and a background color string.
 */
package jp.ralroria.ncl.newsbrowser

data class LinkModel(
    var url: String?,
    var title: String,
    var color: String = "#ffffff"
)
