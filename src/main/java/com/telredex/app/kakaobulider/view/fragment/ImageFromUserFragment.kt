/*
 * Shows the images the user has picked as a two-column grid, backed by a list of image URL
 * strings. The get-image button asks the click handler to open the gallery and passes this
 * fragment as the GallayListener. The chosen URL comes back through retunToimg, which appends it
 * and refreshes the grid. Tapping a thumbnail reports its URL through onAssetClick. onCreateView
 * stores the screen size in companion fields shared by every instance, and the adapter uses those
 * fields as Glide's target size.
 */
package com.telredex.app.kakaobulider.view.fragment

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telredex.app.kakaobulider.listener.AssetClickListener
import com.telredex.app.kakaobulider.listener.GallayListener
import com.telredex.app.kakaobulider.type.BottomMenuType
import com.telredex.app.pts.a.R

class ImageFromUserFragment() : Fragment(), GallayListener {
    private var handler: AssetClickListener? = null

    /**
     * The caller's handler is stored here. The no-arg constructor leaves it null, so clickHandler
     * falls back to the activity.
     */
    constructor(clickHandler : AssetClickListener) : this() {
        handler = clickHandler
    }

    // A fragment the system makes again (no-arg constructor) goes to the editor that hosts it, as the callers' handler does.
    private val clickHandler get() = handler ?: activity as AssetClickListener

    companion object {
        // Screen size, used as the target size when loading thumbnails
        private var width = 0
        private var height = 0
    }

    val items: ArrayList<String?> = ArrayList()


    /**
     * Built on first use, because it needs requireContext(). onViewCreated is the first to touch
     * it, which happens after the fragment is attached.
     */
    private val assetAdapter: AssetAdapter by lazy {
        AssetAdapter(requireContext(), items, clickHandler)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val root = inflater.inflate(R.layout.fragment_user_list, container, false)


        // The screen size is read here so the companion fields are set before the adapter binds
        // any row.
        val display = activity!!.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        width = size.x
        height = size.y
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.recylerview).layoutManager = GridLayoutManager(context, 2)
        view.findViewById<RecyclerView>(R.id.recylerview).adapter = assetAdapter


        // view!! here is the root returned by onCreateView, the same view passed to this method.
        this.view!!.findViewById<TextView>(R.id.btn_getimg).setOnClickListener {
            clickHandler.onGallay(this@ImageFromUserFragment)
        }

    }

    /**
     * The URL is added at the end, and duplicates are kept. notifyDataSetChanged rebinds every
     * visible row.
     */
    override fun retunToimg(img_url: String) {
        items.add(img_url)
        assetAdapter.notifyDataSetChanged()

    }

    class AssetAdapter(
        val mContext: Context,
        val items: ArrayList<String?>,
        clickHandler: AssetClickListener
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        val mclickHandler: AssetClickListener = clickHandler


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            val view = LayoutInflater.from(parent.context).inflate(R.layout.backgroud_item, parent, false)
            return BackgroundHolder(view)
        }


        /**
         * Only one type is returned, so onCreateViewHolder ignores viewType and always makes a
         * BackgroundHolder.
         */
        override fun getItemViewType(position: Int) : Int {
            return BottomMenuType.BACKGROUND
        }
        override fun getItemCount(): Int {

            return items.size
        }


        override fun onBindViewHolder(holer: RecyclerView.ViewHolder, position: Int) {

            val holder = holer as BackgroundHolder
            holder.bottom_layout.visibility = View.GONE

            // Glide first shows a preview at 0.15 of the target size, which is the full screen
            // size. DATA caches the source bytes on disk.
            Glide.with(mContext)
                .load(items[position])
                .override(width, height)
                .centerCrop()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .thumbnail(0.15f)
                .into(holder.iv_thumb)


            holder.iv_thumb.setOnClickListener {

                // The entry must be non-null, or !! throws when it is tapped.
                mclickHandler.onAssetClick(items[position]!!)
            }



        }

        inner class BackgroundHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iv_thumb = itemView.findViewById(R.id.iv_thumb) as ImageView
            val bottom_layout = itemView.findViewById(R.id.bottom_layout) as LinearLayout
        }
    }


}
