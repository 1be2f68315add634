/*
 * Feeds a RecyclerView a mixed list in which BookmarkItem entries become bookmark rows and every
 * other entry is bound as a native ad. getItemViewType sorts entries by their runtime class,
 * onCreateViewHolder inflates a holder for that type, and onBindViewHolder fills it and wires the
 * click handlers. The settings repository and the layout choice read from it are fixed when the
 * adapter is built, and all holders share them.
 */
package com.selvato.webnavigator.views.adapter

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selvato.webnavigator.databinding.ItemGridBinding
import com.selvato.webnavigator.databinding.ItemListBinding
import com.selvato.webnavigator.models.items.BookmarkItem
import com.selvato.webnavigator.models.repository.SettingsRepository
import com.selvato.webnavigator.views.adapter.viewholder.NativeAdViewHolder
import com.google.android.gms.ads.nativead.NativeAd

class BookmarkListAdapter(application: Application) :
    ListAdapter<Any,RecyclerView.ViewHolder>(BookmarkDiffCallback()) {

    private val settingsRepository: SettingsRepository = SettingsRepository(application)
    /**
     * Read once at construction, so every holder this adapter inflates uses the same layout; a
     * changed setting only shows up in a new adapter.
     */
    private val dispType: String = settingsRepository.getDispType()

    companion object{
        const val VIEW_TYPE_ITEM = 0
        const val VIEW_TYPE_AD = 1
    }
    /**
     * Handlers receive the adapter position, not the item, so callers look up the entry
     * themselves.
     */
    var onItemClickHandler:((Int) -> Unit)? = null
    /**
     * Whatever this returns becomes the long-click listener's result; with no handler set, true is
     * returned and the press is still consumed.
     */
    var onItemLongClickHandler:((Int) -> Boolean)? = null
    var onShowPopupMenuHandler:((View,Int) -> Unit)? = null

    //Position을 가져와 상응하는 ViewType을 결정
    override fun getItemViewType(position: Int): Int {
        return when(getItem(position)){

            //is - 해당객체 속한 클래스 나타내는 Operator, =Java instanceof
            // If it is not a BookmarkItem, VIEW_TYPE_AD
            !is BookmarkItem -> VIEW_TYPE_AD
            else -> VIEW_TYPE_ITEM
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder.itemViewType){
            // The safe cast means a non-bookmark entry that is not a NativeAd reaches bind as
            // null.
            VIEW_TYPE_AD -> (holder as NativeAdViewHolder).bind(getItem(position) as? NativeAd,settingsRepository)
            else -> {
                // This cast holds because VIEW_TYPE_ITEM is only assigned to BookmarkItem entries.
                val bookmarkItem = getItem(position) as BookmarkItem

                (holder as BookmarkItemViewHolder).bind(bookmarkItem,settingsRepository)


                // Listeners are set again on each bind because holders are recycled, and the
                // position is read when the click happens, so a row that has moved reports its
                // current index.
                holder.binding.root.setOnClickListener {
                    onItemClickHandler?.invoke(holder.adapterPosition)
                }

                holder.binding.root.setOnLongClickListener {
                    onItemLongClickHandler?.invoke(holder.adapterPosition) ?: true
                }
                // The two generated binding classes share no type that exposes imgPopupMenu, so
                // each branch smart-casts separately to reach it.
                when(val binding = holder.binding){
                    is ItemListBinding -> {
                        binding.imgPopupMenu.setOnClickListener { view ->
                            onShowPopupMenuHandler?.invoke(view, holder.adapterPosition)
                        }
                        binding.imgPopupMenu.setOnLongClickListener {
                            onItemLongClickHandler?.invoke(holder.adapterPosition) ?: true
                        }
                    }
                    is ItemGridBinding ->{
                        binding.imgPopupMenu.setOnClickListener { view ->
                            onShowPopupMenuHandler?.invoke(view, holder.adapterPosition)
                        }
                        binding.imgPopupMenu.setOnLongClickListener() {
                            onItemLongClickHandler?.invoke(holder.adapterPosition) ?: true
                        }
                    }
                }
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            // The ad holder also gets dispType, so ads follow the same list or grid layout as the
            // bookmarks.
            VIEW_TYPE_AD -> NativeAdViewHolder.from(parent,dispType)
            else->BookmarkItemViewHolder.from(parent,dispType)
        }
    }



    /**
     * The binding is either an ItemListBinding or an ItemGridBinding, decided in from.
     */
    class BookmarkItemViewHolder private constructor(
        val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: BookmarkItem,settings: SettingsRepository) {
            when(binding){
                is ItemListBinding -> {
                    binding.bookmarkItem =  item
                    binding.settings = settings
                }
                is ItemGridBinding -> {
                    binding.bookmarkItem =  item
                    binding.settings = settings
                }
            }
            // Applies the new variables immediately rather than on the next frame, so a recycled
            // view never briefly shows the previous bookmark.
            binding.executePendingBindings()

        }
        companion object {
            fun from(parent: ViewGroup,dispType: String): BookmarkItemViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                // "list" uses the list layout, anything else the grid layout
                val binding: ViewDataBinding  =
                    if (dispType == "list") {
                        ItemListBinding.inflate(layoutInflater, parent, false)
                    } else {
                        ItemGridBinding.inflate(layoutInflater, parent, false)
                    }
                return BookmarkItemViewHolder(binding)

            }
        }
    }


    // Compares bookmark items; ads are never reported as the same
    class BookmarkDiffCallback : DiffUtil.ItemCallback<Any>() {

        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
            return when {
                oldItem is BookmarkItem && newItem is BookmarkItem -> {
                    // Content equality is whatever BookmarkItem's equals reports; when it is
                    // false, DiffUtil rebinds the row.
                    oldItem == newItem
                }
                oldItem is NativeAd  -> {
                    newItem is NativeAd
                    false
                }
                else -> false
            }
        }

        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            return when {
                oldItem is BookmarkItem && newItem is BookmarkItem -> {
                    // Equal ids mark the same row, letting DiffUtil treat an edit or a move as a
                    // change rather than a removal plus an insertion.
                    oldItem.id == newItem.id
                }
                oldItem is NativeAd -> {
                    newItem is NativeAd
                    false
                }
                else -> false
            }
        }
    }
}
