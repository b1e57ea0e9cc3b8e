/*
 * Shows one shared user's role in a popup and lets the user switch it among "admin", "viewer" and
 * "anonymous", or remove that user. The dialog works directly on the list it was given, at index
 * pos. onCreateView binds the views, initView reads the entry at pos and marks its role, and
 * registerListener wires the rows. A role change writes the new role into that list entry and
 * reports the whole list plus the entry through StateClick. oldSharesRole keeps the marked role,
 * so clicking the row that is already selected does nothing.
 */
package com.selnotro.atwork.modules.calendar.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.calendar.CalendarSharesData
import com.selnotro.atwork.utils.ImageCacheHelper

import java.util.ArrayList

/**
 *  共享用户状态
 */
class ShareUserStatePopDialog(
    private val sharesDataList: ArrayList<CalendarSharesData>,
    private val pos : Int
) : BasicUIDialogFragment() {

    private var stateClick: StateClick? = null //点击回调

    private lateinit var tvTitle: TextView  //标题
    private lateinit var ivBack: ImageView  //返回

    private lateinit var ivAvatar: ImageView  //图标
    private lateinit var tvUsername: TextView  //名称

    private lateinit var rlAdmin: RelativeLayout  //管理员模式
    private lateinit var ivAdmin: ImageView  //管理员模式

    private lateinit var rlView: RelativeLayout  //查看模式
    private lateinit var ivView: ImageView   //查看模式

    private lateinit var rlCheck: RelativeLayout  //闲忙模式
    private lateinit var ivCheck: ImageView  //闲忙模式

    private lateinit var tvCheckTips: TextView  //说明

    private lateinit var rlDelete: RelativeLayout  //删除按钮

    /**
     * Holds the role currently marked. Each row click compares against it, so a second tap on the
     * admin row while this is "admin" neither rewrites the entry nor calls back.
     */
    private var oldSharesRole : String = ""  //用来记录状态

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.component_share_user_state_pop, null)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)

        ivAvatar = view.findViewById(R.id.ivAvatar) //图标
        tvUsername = view.findViewById(R.id.tvUsername) //名称

        rlAdmin = view.findViewById(R.id.rlAdmin)  //管理员模式
        ivAdmin = view.findViewById(R.id.ivAdmin)  //管理员模式

        rlView = view.findViewById(R.id.rlView)  //查看模式
        ivView = view.findViewById(R.id.ivView)  //查看模式

        rlCheck = view.findViewById(R.id.rlCheck)  //闲忙模式
        ivCheck = view.findViewById(R.id.ivCheck)   //闲忙模式

        tvCheckTips = view.findViewById(R.id.tvCheckTips)

        rlDelete = view.findViewById(R.id.rlDelete)  //删除按钮

        initView()
        registerListener()
        return view
    }

    /**
     *  初始化
     */
    private fun initView(){
        // pos must be a valid index into sharesDataList, or building the view throws.
        val shareAccount = sharesDataList[pos]

        oldSharesRole = shareAccount.role
        tvUsername.text = shareAccount.name

        ImageCacheHelper.displayImageByMediaId(shareAccount.avatar, ivAvatar, ImageCacheHelper.getMyAccountAvatarOptions())

        // An empty or unknown role falls to the busy/free branch of ivShow.
        ivShow(oldSharesRole)
    }

    /**
     *  注册点击事件
     */
    private fun registerListener(){
        ivBack.setOnClickListener {
            dismiss()
        }
        rlAdmin.setOnClickListener {
            if(oldSharesRole !="admin") {
                ivShow("admin")
                // The entry is changed in place, so whoever owns the list sees the new role even
                // without a listener.
                sharesDataList[pos].role = "admin"
                oldSharesRole = "admin"
                stateClick?.onResult(sharesDataList,sharesDataList[pos])
            }

        }
        rlView.setOnClickListener {
            if(oldSharesRole !="viewer") {
                ivShow("viewer")
                sharesDataList[pos].role = "viewer"
                oldSharesRole = "viewer"
                stateClick?.onResult(sharesDataList,sharesDataList[pos])
            }
        }
        rlCheck.setOnClickListener {
            if(oldSharesRole != "anonymous") {
                ivShow("anonymous")
                sharesDataList[pos].role = "anonymous"
                oldSharesRole = "anonymous"
                stateClick?.onResult(sharesDataList,sharesDataList[pos])
            }
        }
        rlDelete.setOnClickListener {
            // The callback fires before removal, so the entry is still in the list the listener
            // receives. Afterwards it is taken out of that same list and the dialog closes.
            stateClick?.onResult(sharesDataList,sharesDataList[pos])
            sharesDataList.remove(sharesDataList[pos])
            dismiss()
        }


    }


    /**
     *  点击事件回调
     */
    public fun setItemClickListener(stateClick: StateClick){
        // Must be set before a click to be told. Without it, role changes and removal still alter
        // the list silently.
        this.stateClick = stateClick
    }

    /**
     *  点击回调接口
     */
    interface StateClick{
        /**
         * Used for both a role change and a removal, with the entry at pos as deleteData. For a
         * role change the entry already carries the new role; for a removal it is still in the
         * list.
         */
        fun onResult(sharesDataList: ArrayList<CalendarSharesData>, deleteData: CalendarSharesData)
    }

    /**
     * Makes exactly one of the three check icons visible and sets the tip text for that role.
     */
    private fun ivShow(roleType: String) {
        if (roleType == "admin") {
            ivAdmin.visibility = View.VISIBLE

            ivView.visibility = View.GONE

            ivCheck.visibility = View.GONE

            tvCheckTips.text = "对方可以为你创建日程和编辑日程"
        }else if(roleType == "viewer") {
            ivAdmin.visibility = View.GONE

            ivView.visibility = View.VISIBLE

            ivCheck.visibility = View.GONE

            tvCheckTips.text = "对方可以查看日程的具体内容"
        }else {
            ivAdmin.visibility = View.GONE

            ivView.visibility = View.GONE

            ivCheck.visibility = View.VISIBLE

            tvCheckTips.text = "对方仅能查看闲忙状态，无法查看日程的具体内容"
        }
    }

}
