/*
 * Shows up to four of a Bing's image attachments in a four-column grid and reports taps on them.
 * The adapter is built in init around the gallery list. setBingImageGallery fills that list, gives
 * the adapter the full count so it can label the overflow, and adds a touch listener. The listener
 * maps a tapped cell to its position and calls back with the matching attachment.
 */
package com.selnotro.atwork.modules.bing.component

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ViewBingImageGalleryBinding
import com.selnotro.atwork.modules.bing.adapter.BingImageGalleryAdapter
import com.selnotro.atwork.modules.bing.listener.OnBingAttachmentItemClickListener
import com.w6s.model.bing.BingAttachment

/**
 * 最多呈现4张Bing图片，多于4张显示第4张+剩余的数量
 */
class BingImageGallery(context: Context, val listener: OnBingAttachmentItemClickListener?): LinearLayout(context) {

    private val binding = inflate(ViewBingImageGalleryBinding::inflate)

    /**
     * The adapter holds this same list object, so content changes go through addAll here followed
     * by notifyDataSetChanged.
     */
    private val gallery = arrayListOf<BingAttachment>()
    private lateinit var imageGalleryAdapter: BingImageGalleryAdapter

    init {
        initAdapter()
    }

    fun setBingImageGallery(imageAttachments: List<BingAttachment>){
        // The full size is kept: with 7 images the gallery gets 4 and totalCount is 7.
        imageGalleryAdapter.totalCount = imageAttachments.size

        if(imageAttachments.size > 4){
            // subList(0, 4) takes indices 0 to 3, the first four attachments.
            gallery.addAll(imageAttachments.subList(0, 4))
        }
        else {
            gallery.addAll(imageAttachments)
        }
        imageGalleryAdapter.notifyDataSetChanged()

        binding.rvBingImageGallery.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                // 只在单击抬起时认作点击
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    return true
                }
            })
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                val childView = rv.findChildViewUnder(e.x, e.y)
                // The detector returns true only on a single tap's up event, so drags and long
                // presses report no click.
                if (childView != null && gestureDetector.onTouchEvent(e)) {
                    val itemPosition = rv.getChildAdapterPosition(childView)
                    // The position indexes the full imageAttachments argument; the grid shows its
                    // first four items, so positions 0 to 3 line up.
                    listener?.onItemClick(imageAttachments[itemPosition], itemPosition, null)
                }
                // Returning false never intercepts, so the RecyclerView still handles scrolling
                // and the item views still get their events.
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })
    }

    private fun initAdapter(){
        imageGalleryAdapter = BingImageGalleryAdapter(context, gallery)
        // A span of 4 puts all four visible images on one row.
        binding.rvBingImageGallery.layoutManager = GridLayoutManager(binding.rvBingImageGallery.context, 4)
        binding.rvBingImageGallery.adapter = imageGalleryAdapter
    }
}
