/*
 * Binds each LinkModel to a row by setting its title and background color, and reports taps to the
 * ListListener given at construction.
 */
package jp.ralroria.ncl.newsbrowser

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class ViewAdapter(private val list : MutableList<LinkModel>, private val listener: ViewAdapter.ListListener): RecyclerView.Adapter<LinkViewHolder>() {

    interface ListListener {
        fun onClickRow(tappedView: View, rowModel: LinkModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LinkViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_item, parent, false)

        return LinkViewHolder(view)
    }

    override fun onBindViewHolder(holder: LinkViewHolder, position: Int) {
        holder.titleView.text = list[position].title
        // Color.parseColor throws IllegalArgumentException on a malformed string, so color has to
        // stay a valid value such as the default #ffffff.
        holder.itemView.setBackgroundColor(Color.parseColor(list[position].color))

        holder.itemView.setOnClickListener {
            // The lambda captures the position from this bind; that position stays correct only
            // while the list is not reordered or resized after binding.
            listener.onClickRow(it, list[position])
        }
    }

    override fun getItemCount() = list.size
}
