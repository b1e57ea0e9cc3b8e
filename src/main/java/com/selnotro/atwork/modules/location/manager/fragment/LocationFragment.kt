/*
 * Lets the user choose which map provider, AMAP or Baidu, supplies location, preview the current
 * position with it, and save the choice. findViews reads the saved choice from the "mSource"
 * preferences and marks that provider. Clicking a provider row switches localtion_Type through
 * checkAmap or checkBaidu. The save button writes that type back as "source" and closes the
 * activity. The choose row asks for location permission and then calls getLocaltion, which sends
 * the request to the provider matching localtion_Type and shows the address and coordinates on
 * success.
 */
package com.selnotro.atwork.modules.location.manager.fragment

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.baiduMap.BaiduMapManager
import com.velbevan.workplus.amap.AmapLocationManager
import com.velbevan.workplus.amap.AmapManager
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.model.location.GetLocationRequest
import com.selnotro.atwork.modules.androidPermission.AndroidPermission
import com.selnotro.atwork.support.BackHandledFragment

class LocationFragment : BackHandledFragment() {

    /**
     * Set in onAttach so the preferences, the progress dialog and finish can use the host; it is
     * null before attach.
     */
    private var activity: Activity? = null
    private var tvTitle: TextView? = null
    private var backBtn: ImageView? = null
    private var titleBarCommonRightText: TextView? = null

    private var locationAmap: RelativeLayout? = null
    private var locationBaidu: RelativeLayout? = null
    private var locationChoose: RelativeLayout? = null
    private var locationInfo:TextView?=null
    private var locationCoordinates:TextView?=null
    private var imgAmap: ImageView? = null
    private var imgBaidu: ImageView? = null
    private var tvChooseMap: TextView? = null
    /**
     * The selected provider: "0" means AMAP and "1" means Baidu. It defaults to "0", and both the
     * save button and getLocaltion branch on it.
     */
    private var localtion_Type = "0"
    private var sharedPreferences: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null
    private var source: String = ""

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_location, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDatas()
        registerListener()
    }

    override fun findViews(view: View?) {
        tvTitle = view?.findViewById<View>(R.id.title_bar)?.findViewById(R.id.title_bar_common_title)
        backBtn = view?.findViewById<View>(R.id.title_bar)?.findViewById(R.id.title_bar_common_back)
        titleBarCommonRightText = view?.findViewById(R.id.title_bar_common_right_text)
        titleBarCommonRightText?.visibility = View.VISIBLE
        titleBarCommonRightText?.text = getString(R.string.save)
        tvTitle?.text = getString(R.string.location_calibration)
        locationAmap = view?.findViewById(R.id.location_amap)
        locationBaidu = view?.findViewById(R.id.location_baidu)
        locationChoose = view?.findViewById(R.id.location_choose)
        locationInfo = view?.findViewById(R.id.tv_location_info)
        locationCoordinates = view?.findViewById(R.id.location_coordinates)
        imgAmap = view?.findViewById(R.id.img_amap)
        imgBaidu = view?.findViewById(R.id.img_baidu)
        tvChooseMap = view?.findViewById(R.id.tv_choose_map)

        if (BeeWorks.getInstance().config.beeWorksBaiduMap != null && BeeWorks.getInstance().config.beeWorksBaiduMap.info != null) {
            locationBaidu?.visibility = View.GONE
        } else {
            locationBaidu?.visibility = View.GONE
        }
        sharedPreferences = activity?.getSharedPreferences("mSource", Context.MODE_PRIVATE)
        // The editor is created once here and reused by the save button; the !! throws if there is
        // no attached activity to supply preferences.
        editor = sharedPreferences!!.edit()
        // An unset key gives the empty default, which falls through to AMAP below; any other
        // stored value, such as "BAIDU", selects Baidu.
        source = sharedPreferences?.getString("source", "").toString()
        if (!TextUtils.isEmpty(source)) {
            if (source == "AMAP") {
                checkAmap()
            } else {
                checkBaidu()
            }
        } else {
            checkAmap()
        }
    }

    fun registerListener() {
        backBtn?.setOnClickListener {
            onBackPressed()
        }

        locationAmap?.setOnClickListener {
            checkAmap()

        }
        locationBaidu?.setOnClickListener {
            checkBaidu()

        }
        titleBarCommonRightText?.setOnClickListener {

            // Maps the type back to the stored names: "0" saves "AMAP" and anything else saves
            // "BAIDU", the values findViews compares against.
            if (localtion_Type == "0") {
                editor?.putString("source", "AMAP")
            } else {
                editor?.putString("source", "BAIDU")
            }
            // commit writes synchronously, so the choice is stored before the activity finishes.
            editor?.commit()
            activity?.finish()
        }
        locationChoose?.setOnClickListener {
            // getLocaltion runs only inside the callback given to the permission check, not
            // directly.
            AndroidPermission.checkRequestLocationPermissions(requireActivity()) {
                getLocaltion()
            }
        }


    }

    /**
     * Like checkBaidu, this changes only the in-memory selection, its check mark and its label;
     * nothing is saved until the save button is pressed.
     */
    fun checkAmap() {
        localtion_Type = "0"
        imgAmap?.visibility = View.VISIBLE
        imgBaidu?.visibility = View.GONE
        tvChooseMap?.text = getString(R.string.localtion_map_amap)
    }

    fun checkBaidu() {
        localtion_Type = "1"
        imgAmap?.visibility = View.GONE
        imgBaidu?.visibility = View.VISIBLE
        tvChooseMap?.text = getString(R.string.localtion_map_baidu)
    }

    /**
     * Closes the host and returns true to report the back press as handled; the title-bar back
     * button reuses this.
     */
    override fun onBackPressed(): Boolean {
        activity?.finish()
        return true
    }

    /**
     * 获取 当前的位置
     */
    fun getLocaltion() {
        // The dialog is shown before either request and dismissed inside each result callback,
        // whether the result succeeds or fails.
        val progressDialogHelper=ProgressDialogHelper(activity)
        progressDialogHelper.show()
        if (localtion_Type == "0") {
            //高德地图
            AmapLocationManager.getInstance().getLocationFlash(requireActivity(), GetLocationRequest.newRequest(), null){
                progressDialogHelper.dismiss()

                if (it.isSuccess()) {
                    locationInfo?.text=it.address
                    // Formats the coordinates as "label: latitude,longitude", e.g. "label:
                    // 31.2,121.4".
                    locationCoordinates?.text="${getString(R.string.map_tude)}: ${it.latitude},${it.longitude}"
                    locationInfo?.visibility=View.VISIBLE
                    locationCoordinates?.visibility=View.VISIBLE
                }
            }
        } else {
            // 百度地图
            AmapManager.getInstance().stopLocation(requireActivity())
            // The listener is registered before startLocation; on failure the earlier text and
            // visibility stay unchanged.
            BaiduMapManager.setBaiduLocationResultListener {
                if (it.isSuccess()) {
                    locationInfo?.text=it.address
                    locationCoordinates?.text="${getString(R.string.map_tude)}: ${it.latitude},${it.longitude}"
                    locationInfo?.visibility=View.VISIBLE
                    locationCoordinates?.visibility=View.VISIBLE
                }
                // Here the dialog closes after the views update, while the AMAP path dismisses it
                // first.
                progressDialogHelper.dismiss()

            }
            BaiduMapManager.startLocation()
        }
    }

    fun initDatas() {}

}
