/*
 * Holds an inflated row view and its title text view, looked up once so the adapter can fill it on
 * each bind.
 */
package jp.ralroria.ncl.newsbrowser

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class LinkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val titleView: TextView = itemView.findViewById(R.id.rowTitle)
}
