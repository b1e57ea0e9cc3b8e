/*
 * Builds one padded TextView row per language and labels it with the name, the native name when
 * that differs, and a tick on the selected language. A tap passes the language's shortName to the
 * listener, if one is set.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.translate.youdao.TranslateLanguageType

/** The languages of the language sheet, one row each ("name  own name", "✓" on the chosen one); a tap reports the short name. */
class TranslateLanguageRecyclerAdapter(
    private val context: Context,
    private val languages: List<TranslateLanguageType>
) : RecyclerView.Adapter<TranslateLanguageRecyclerAdapter.LanguageHolder>() {

    class LanguageHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /**
     * Stays null until setOnClickEventListener is called, and taps are ignored until then.
     */
    private var onClickEventListener: ((String) -> Unit)? = null

    fun setOnClickEventListener(listener: (shortName: String) -> Unit) {
        onClickEventListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageHolder {
        val textView = TextView(context)
        textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Turns 16 dp into pixels; at a density of 2.0 that is 32 px on each side.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        textView.setPadding(padding, padding, padding, padding)
        return LanguageHolder(textView)
    }

    override fun onBindViewHolder(holder: LanguageHolder, position: Int) {
        val language = languages[position]
        // For example, "French" and "Français" give "French  Français", and the selected one
        // becomes "French  Français  ✓". A name equal to its native name shows only once.
        val text = if (language.name == language.nativeName) language.name else language.name + "  " + language.nativeName
        holder.textView.text = if (language.isSelected) "$text  ✓" else text
        // The view's selected state mirrors the language's isSelected flag.
        holder.textView.isSelected = language.isSelected
        // The listener is read at tap time, so one set after binding still receives taps.
        holder.textView.setOnClickListener { onClickEventListener?.invoke(language.shortName) }
    }

    override fun getItemCount(): Int = languages.size
}
