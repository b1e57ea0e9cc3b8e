/*
 * A process-wide singleton that shows a bottom dialog of fixed voice sources for text playback. It
 * lets the user preview each bundled sample and saves the chosen source's value through
 * CommonShareInfo. dataList and adapter outlive every dialog. mDialog, mediaPlayer and
 * selectListener hold state for the dialog currently shown, and that dialog's dismiss listener
 * clears them. showDialog builds and shows the dialog, syncs the select flags with the stored
 * source, attaches the adapter, and then calls registerListener. displayName turns the stored
 * value into a label and falls back to the first entry.
 */
package com.selnotro.atwork.modules.chat.component.translate

import android.app.Dialog
import android.media.MediaPlayer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.modules.chat.adapter.PlayListener
import com.selnotro.atwork.modules.chat.adapter.VoiceTextPlayRvAdapter
import com.selnotro.atwork.modules.chat.model.VoiceTextModel
import com.w6s.ctxApp

object VoiceTextPlayBottomPopDialog {

    /**
     * The dialog now on screen. It is set by showDialog and reset to null only by the dismiss
     * listener of that same dialog.
     */
    private var mDialog: Dialog? = null

    /**
     * Nine sources. value is what gets stored, path is the raw resource played as a preview,
     * select drives the highlight, and playing marks the row being previewed. The initial select
     * flags are replaced by setSelect on every showDialog.
     */
    val dataList: MutableList<VoiceTextModel> =
        mutableListOf<VoiceTextModel>().apply {
            add(VoiceTextModel().apply {
                select = true
                value = "zhifeng_emo"
                displayName = "知锋_多情感"
                language  = "(中英文混合场景)"
                path = R.raw.zhifeng_emo
                playing = false
            })
            add(VoiceTextModel().apply {
                select = false
                value = "zhibing_emo"
                displayName = "知冰_多情感"
                language = "(中英文混合场景)"
                path = R.raw.zhibing_emo
                playing = false
            })
            add(VoiceTextModel().apply {
                select = false
                value = "zhimi_emo"
                displayName = "知米_多情感"
                language = "(中英文混合场景)"
                path = R.raw.zhimi_emo
                playing = false
            })
            add(VoiceTextModel().apply {
                select = false
                value = "zhiyan_emo"
                displayName = "知燕_多情感"
                language = "(中英文混合场景)"
                path = R.raw.zhiyan_emo
                playing = false
            })
            add(VoiceTextModel().apply {
                select = false
                value = "zhitian_emo"
                displayName = "知甜_多情感"
                language = "(中英文混合场景)"
                path = R.raw.zhitian_emo
                playing = false
            })
            add(VoiceTextModel().apply {
                select = false
                value = "masha"
                displayName = "masha"
                language = "(饿语)"
                path = R.raw.masha
                playing = false
            })
            add(VoiceTextModel().apply {
                select = false
                value = "Kelly"
                displayName = "Kelly"
                language = "(香港粤语)"
                path = R.raw.kelly
                playing = false
            })
            add(VoiceTextModel().apply {
                select = false
                value = "clara"
                displayName = "clara"
                language = "(法语)"
                path = R.raw.clara
                playing = false
            })
            add(VoiceTextModel().apply {
                select = false
                value = "hanna"
                displayName = "hanna"
                language = "(德语)"
                path = R.raw.hanna
                playing = false
            })
        }

    /**
     * One adapter shared by every dialog. It is detached from the dialog's RecyclerView on
     * dismiss, so an old view never keeps it.
     */
    val adapter = VoiceTextPlayRvAdapter(dataList)

    private var mediaPlayer: MediaPlayer? = null

    private var selectListener: SelectListener? = null

    fun showDialog(context: FragmentActivity,listener: SelectListener): Dialog {
        mDialog = Dialog(context, com.velbevan.workplus.ui.component.R.style.DialogTheme).apply {
            setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_voice_text_play_source_bottom, null))
            window?.setGravity(Gravity.BOTTOM)
            window?.setWindowAnimations(R.style.main_menu_animStyle)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            show()
        }

        val rvVoiceSource = mDialog!!.findViewById<RecyclerView>(R.id.rvVoiceSource)
        // The identity check matters when showDialog runs again before the older dialog is
        // dismissed. mDialog then refers to the newer dialog, so the older dismissal detaches only
        // its own list. It leaves the newer dialog's player, flags and listener alone.
        mDialog!!.setOnDismissListener { dialog ->
            rvVoiceSource.adapter = null
            if (mDialog === dialog) {
                mediaPlayer?.release()
                mediaPlayer = null
                dataList.forEach { it.playing = false }
                selectListener = null
                mDialog = null
            }
        }

        // Runs before the adapter is attached and refreshed, so the first layout already
        // highlights the stored source.
        setSelect()

        rvVoiceSource.adapter = adapter
        adapter.notifyDataSetChanged()

        registerListener(listener)
        return mDialog!!
    }

    /**
     * The entry equal to the stored value gets select = true and all others get false. If the
     * stored value matches no entry, every entry ends up false.
     */
    private fun setSelect() {
        val model = dataList.find { model -> model.value == CommonShareInfo.getPlayTextVoiceSource(ctxApp) }
        model?.let {
            model.select = true
        }
        dataList.filter { model -> model.value != CommonShareInfo.getPlayTextVoiceSource(ctxApp) }
            .forEach{ model ->
            model.select = false
        }
    }

    /**
     * Replaces the listener and the adapter's click handlers on each call. Handlers from an
     * earlier dialog therefore do not survive on the shared adapter.
     */
    fun registerListener(listener: SelectListener) {
        selectListener = listener

        mDialog?.findViewById<ImageView>(R.id.iv_close)?.apply {
            setOnClickListener {
                mDialog!!.dismiss()
            }
        }

        // The chosen value is stored before dismissing. selectListener is copied to a local first
        // because the dismiss listener sets it to null, and this way the callback still reaches
        // the listener.
        adapter.setOnItemClickListener { model, _, pos ->
            val voiceModel = model.getItem(pos) as VoiceTextModel

            CommonShareInfo.setPlayTextVoiceSource(ctxApp, voiceModel.value)

            val selected = selectListener
            mDialog!!.dismiss()
            selected?.voiceSource()
        }

        // Starting a preview releases any running player and clears every playing flag before
        // marking the tapped row. For example, tapping row 2 while row 0 plays stops row 0 and
        // leaves only row 2 playing.
        adapter.setPlayListener(object : PlayListener {
            override fun play(position: Int) {
                mediaPlayer?.release()
                val model = dataList[position]

                dataList.map {
                    it.playing = false
                }

                dataList[position].playing = true

                adapter.notifyDataSetChanged()

                mediaPlayer = MediaPlayer.create(ctxApp, model.path)
                // Completion clears the flags but keeps the player object until the next preview
                // or the dismissal releases it.
                mediaPlayer?.setOnCompletionListener {
                    dataList.map {
                        it.playing = false
                    }
                    adapter.notifyDataSetChanged()
                }
                mediaPlayer!!.start()
            }
        })
    }

    /**
     * 设置默认值
     */
    fun displayName(): String {
        // If the stored value matches an entry, the result is displayName + language, for example
        // "Kelly" + "(香港粤语)". Otherwise the first entry's value is stored, looked up again, and
        // its label is returned. The result is "" only if that re-read finds no match.
        val _value = CommonShareInfo.getPlayTextVoiceSource(ctxApp)
        val model = dataList.find { model -> model.value == _value }
        return if (model == null) {
            CommonShareInfo.setPlayTextVoiceSource(ctxApp, dataList[0].value)
            val pos =
                dataList.find { model -> model.value == CommonShareInfo.getPlayTextVoiceSource(ctxApp) }
            pos?.let {
                pos.displayName + pos.language
            } ?: ""
        } else
            model.displayName + model.language
    }

    /**
     * Carries no value, so a receiver reads the chosen source back from CommonShareInfo.
     */
    interface SelectListener {
        fun voiceSource()
    }
}
