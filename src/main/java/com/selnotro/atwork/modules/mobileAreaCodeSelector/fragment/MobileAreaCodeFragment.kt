/*
 * Shows a searchable, letter-indexed list of phone nations and returns the tapped one to the host
 * activity. buildData turns the nation list from MultiFactorAuthManager into flat rows in
 * mDataList: a hot section first, then one header plus its entries for each letter, while it
 * collects the section keys for the sidebar. mDisplayList is the list handed to the adapter, and
 * filter rebuilds it from mDataList on every search change. The sidebar jumps to rows through the
 * adapter's section lookup. A tap on a non-header row sets RESULT_OK with the matching
 * PhoneNations and finishes.
 */
package com.selnotro.atwork.modules.mobileAreaCodeSelector.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.resources.skin.R as SkinR
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.PhoneNations
import com.selnotro.atwork.modules.auth.MultiFactorAuthManager
import com.selnotro.atwork.modules.contact.component.SimpleModeSideBar
import com.selnotro.atwork.modules.mobileAreaCodeSelector.adapter.CountryAdapter
import com.selnotro.atwork.modules.mobileAreaCodeSelector.data.Country
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.ImageDisplayHelper
import com.w6s.ctxApp

class MobileAreaCodeFragment : BackHandledFragment() {

    private lateinit var etSearch: EditText
    private lateinit var ivClear: ImageView
    private lateinit var rvMobileAreaCoed: RecyclerView
    private lateinit var mSimpleModeSideBar: SimpleModeSideBar
    private lateinit var mTvSlideToast: TextView
    private lateinit var mIvBack: ImageView
    private lateinit var mTvTitle: TextView

    private lateinit var mAdapter: CountryAdapter
    /**
     * Full, unfiltered row list filled by buildData; searching only reads it.
     */
    private var mDataList: ArrayList<Country> = ArrayList()
    /**
     * Rows currently shown. This is the same instance handed to CountryAdapter, so it is cleared
     * and refilled in place rather than reassigned.
     */
    private var mDisplayList: ArrayList<Country> = ArrayList()
    private var letterList: ArrayList<String> = arrayListOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")
    /**
     * Section keys that actually got rows, in display order, later passed to the sidebar. For
     * example, nations with letters A and C plus 86 give "#", "A", "C".
     */
    private var filterLetterList: ArrayList<String> = ArrayList()
    /**
     * Source nations, kept so a clicked row's code can be mapped back to its PhoneNations.
     */
    private var dataList: List<PhoneNations>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mobile_area_code, container, false)
    }

    override fun findViews(view: View) {
        etSearch = view.findViewById(R.id.et_search_content)
        ivClear = view.findViewById(R.id.iv_icon_clear)
        rvMobileAreaCoed = view.findViewById(R.id.rv_countries)
        mSimpleModeSideBar = view.findViewById(R.id.sidebar)
        mTvSlideToast = view.findViewById(R.id.tv_slide_toast)
        mIvBack = view.findViewById(R.id.title_bar_common_back)
        mTvTitle = view.findViewById(R.id.title_bar_common_title)


    }

    /**
     * initData reads the lateinit views, so findViews must have assigned them before this point,
     * or Kotlin throws UninitializedPropertyAccessException.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
    }

    private fun initData() {
        val info = DisplayInfo()
        info.iconRes = R.mipmap.bg_side_slide
        info.tintColorRes = SkinR.color.skin_secondary
        info.sizeDp = 60f
        info.iconfontPaddingPx = 10
        info.iconOffsetXPx = 10
        mTvSlideToast.background =
            ImageDisplayHelper.getDrawable(requireView().context, info)
        mSimpleModeSideBar.setTextView(mTvSlideToast)
        mTvTitle.text = resources.getString(R.string.select_country_and_region)
        mSimpleModeSideBar.setTextView(mTvSlideToast)
        // The adapter is created before buildData so buildData can notify it after filling
        // mDisplayList.
        mAdapter = CountryAdapter(mDisplayList)
        rvMobileAreaCoed.adapter = mAdapter
        buildData()
    }


    private fun buildData() {
        // A null result becomes an empty list, which gives no rows, no headers and an empty
        // sidebar.
        dataList = MultiFactorAuthManager.getPhoneNations() ?: emptyList()
        // Hot regions (86, 852, 853) are listed first under a "#" section
        val mainCountry =
            dataList?.filter { it.nation == "86" || it.nation == "852" || it.nation == "853" }
                ?: emptyList()
        // The "#" header and its sidebar key are added only when at least one of the three codes
        // exists.
        if (mainCountry.isNotEmpty()) {
            val title = resources.getString(R.string.hot_country_and_region)
            val titleRow = Country(name = title, isTitle = true)
            filterLetterList.add("#")
            mDataList.add(titleRow)
        }

        // Hot entries are added in the fixed order 86, 852, 853, whatever their order in the
        // source list.
        mainCountry.find { it.nation == "86" }?.let {
            mDataList.add(Country(name = it.getShowName(ctxApp), code = it.nation, letter = it.letter))
        }

        mainCountry.find { it.nation == "852" }?.let {
            mDataList.add(Country(name = it.getShowName(ctxApp), code = it.nation, letter = it.letter))
        }

        mainCountry.find { it.nation == "853" }?.let {
            mDataList.add(Country(name = it.getShowName(ctxApp), code = it.nation, letter = it.letter))
        }


        // Each hot nation is listed again under its own letter. A nation whose letter is not one
        // of the 26 uppercase strings gets no letter-section row.
        for (letter: String in letterList) {
            // Keeps source order within a letter; this local shadows the letterList property.
            val letterList = dataList?.filter { it.letter == letter } ?: emptyList()
            if (letterList.isNotEmpty()) {
                filterLetterList.add(letter)
                val titleRow = Country(name = letter, isTitle = true)
                mDataList.add(titleRow)
                for (country: PhoneNations in letterList) {
                    mDataList.add(
                        Country(
                            name = country.getShowName(ctxApp),
                            code = country.nation,
                            letter = country.letter
                        )
                    )
                }
            }
        }
        // Every row is shown at first, matching an empty search box.
        mDisplayList.addAll(mDataList)
        mAdapter.notifyDataSetChanged()
        // The sidebar gets only keys that have rows, so empty letters are not offered.
        mSimpleModeSideBar.refreshLetters(filterLetterList.toTypedArray())
    }

    private fun registerListener() {
        mIvBack.setOnClickListener { finish() }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                filter(s.toString())
            }
        })

        mSimpleModeSideBar.setOnTouchingLetterChangedListener { s: String ->
            val position = mAdapter.getPositionForSection(s[0].code)
            if (position != -1) {
                rvMobileAreaCoed.scrollToPosition(position)
            }
        }

        // position indexes mDisplayList, so while a search is active it refers to the filtered
        // rows.
        mAdapter.setOnItemClickListener { _, _, position ->
            val country = mDisplayList[position]
            if(country.isTitle) return@setOnItemClickListener
            // Takes the first source nation whose nation string equals the row's code.
            val phoneNation = dataList!!.filter { it.nation == country.code }[0]
            // The result goes to the host activity under the key "SELECT_MOBILE_CODE_DATA" before
            // the fragment finishes.
            activity?.setResult(
                Activity.RESULT_OK, Intent().putExtra(
                    "SELECT_MOBILE_CODE_DATA",
                    phoneNation
                )
            )
            finish()
        }
    }

    private fun filter(text: String) {
        // Clearing the search restores the full list, including headers.
        if (text.isEmpty()) {
            mDisplayList.clear()
            mDisplayList.addAll(mDataList)
            mAdapter.notifyDataSetChanged()
            return
        }
        // This is a case-insensitive substring match on name or code, and headers have an empty
        // code, so they survive only by name. For example, typing "85" keeps the 852 and 853 rows
        // twice each, once from the hot section and once from their letter section, with no letter
        // headers.
        val countries =
            mDataList.filter {
                (
                        it.name.contains(
                            text,
                            ignoreCase = true
                        ) || it.code.contains(
                            text,
                            ignoreCase = true
                        )
                        )
            }
        // Refills the shared list instance rather than assigning a new one.
        mDisplayList.clear()
        mDisplayList.addAll(countries)
        mAdapter.notifyDataSetChanged()
    }

}
