/*
 * Shows red envelope covers as swipeable pages inside a dialog and returns the chosen one to the
 * host activity. The cover list and selected position come from a view model scoped to the
 * activity, so other screens of that activity can share them. Swiping changes only the local
 * selection. Tapping the use button saves that selection to the view model, puts the cover in a
 * result intent and finishes the activity. The back button only dismisses the dialog.
 */
package com.selnotro.atwork.modules.wallet_1.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager.widget.ViewPager
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.wallet_1.responseJson.TransactionCoversCover
import com.selnotro.atwork.component.BasicDialogFragment
import com.selnotro.atwork.infrastructure.utils.extension.setOnClickListenerDebounce
import com.selnotro.atwork.modules.wallet_1.adapter.CoversPageAdapter
import com.selnotro.atwork.modules.wallet_1.behavior.ZoomOutSlideTransformer
import com.selnotro.atwork.modules.wallet_1.data.RedEnvelopeCoverViewModel

/**
 * 封面列表 Fragment
 */
class RedEnvelopeCoverDetailFragment : BasicDialogFragment() {

    private val TAG = "RedEnvelopeCoverDetailF"


    private lateinit var mVFakeStatusBar: View
    private lateinit var mBackImageView: ImageView
    private lateinit var mTvCloseView: TextView
    private lateinit var mTvCenterView: TextView
    private lateinit var mtvUseCoverView: TextView
    private lateinit var mVpCoversView: ViewPager

    /**
     * Set in onCreate and used later to scope the view model, set the result and finish.
     */
    private lateinit var mActivity: Activity


    private var coverList: MutableList<TransactionCoversCover> = mutableListOf()
    private val pageAdapter = CoversPageAdapter()
    /**
     * Updated by swipes and by position emissions, and read when the use button is tapped.
     */
    private var selectPosition = 0

    private lateinit var coverViewModel: RedEnvelopeCoverViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = requireActivity()
        // Scoping to the activity rather than the fragment lets this dialog see the same covers
        // and position as anything else that gets the view model from that activity.
        coverViewModel = ViewModelProvider(mActivity as ViewModelStoreOwner).get(RedEnvelopeCoverViewModel::class.java)

        // With the fragment as owner, LiveData delivers values only once the fragment is started,
        // which is after onCreateView has bound the views.
        coverViewModel.covers.observe(this) { mutableList ->
            coverList = mutableList
            notifyAdapter()
        }
        coverViewModel.position.observe(this) {
            selectPosition = it
            notifySelected()
        }
    }

    private fun notifyAdapter() {
        pageAdapter.setData(coverList)
    }

    private fun notifySelected() {
        mVpCoversView.setCurrentItem(selectPosition)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_red_envelope_covers_detail_layout, container, false).apply {
            findViews(this)
        }
    }

    fun findViews(view: View) {
        mVFakeStatusBar = view.findViewById(R.id.v_fake_statusbar)
        mBackImageView = view.findViewById(R.id.title_bar_chat_detail_back)
        mTvCloseView = view.findViewById(R.id.tv_left_close)
        mTvCenterView = view.findViewById(R.id.tv_center_title)
        mtvUseCoverView = view.findViewById(R.id.tv_use_cover)
        mVpCoversView = view.findViewById(R.id.vp_red_envelope_detail)
    }

    /**
     * Returns the placeholder bound in findViews, so it is valid only after onCreateView.
     */
    override fun getFakeStatusBar(): View {
        return mVFakeStatusBar
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        registerListener()
    }

    private fun initViews() {
        mBackImageView.visibility = View.VISIBLE
        mTvCloseView.visibility = View.GONE
        mTvCenterView.text = getString(R.string.red_envelope_cover)

        // With COMPLEX_UNIT_PX the value passes through unchanged, so the margin is 20 raw pixels
        // at any density.
        mVpCoversView.setPageMargin(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20f, resources.displayMetrics).toInt())
        mVpCoversView.setPageTransformer(false, ZoomOutSlideTransformer())
        mVpCoversView.adapter = pageAdapter
        // Keeps two pages alive on each side, so the zoom transformer has neighbouring pages to
        // scale.
        mVpCoversView.offscreenPageLimit = 2
        // Swipes are not written back to the view model here. That happens only when the use
        // button is tapped.
        mVpCoversView.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectPosition = position
            }
        })
    }

    private fun registerListener() {
        mtvUseCoverView.setOnClickListenerDebounce {
            // Without this guard, clamping an empty list would give index -1.
            if (coverList.isEmpty()) return@setOnClickListenerDebounce

            coverViewModel.setPosition(selectPosition)
            // clamp the selected page to the last cover
            val index = if (selectPosition < coverList.size) {
                selectPosition
            } else {
                // For example, with 3 covers and a saved position of 5, index becomes 2.
                coverList.size - 1
            }

            val cover = coverList[index]
            val intent = Intent()
            intent.putExtra("COVER_SELECTED", cover)
            mActivity.setResult(Activity.RESULT_OK, intent)
            // Finishing the activity ends the whole selection flow, not just this dialog.
            mActivity.finish()
        }

        mBackImageView.setOnClickListener {
            this@RedEnvelopeCoverDetailFragment.dismiss()
        }
    }
}
