/*
 * Draws one step of a node path as a name followed by an arrow. showPath styles the step either as
 * the current end of the path or as an ancestor.
 */
package com.velbevan.workplus.module.contact.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R

/**
 *  路径显示 item
 */
class NodePathItem: LinearLayout {

    private var pathName: TextView
    private var pathArrow: ImageView

    constructor(context: Context) : super(context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val root = inflater.inflate(R.layout.item_department_path, this)


        pathName = root.findViewById(R.id.department_path_name)

        pathArrow = root.findViewById(R.id.department_path_arrow)
    }

    fun showPath(path: String, isLastChild: Boolean) {
        pathName.text = path

        // Both branches set the colour and the arrow visibility, so a reused row never keeps the
        // other state. INVISIBLE hides the arrow but keeps its space.
        if (isLastChild) {
            pathName.setTextColor(resources.getColor(com.velbevan.workplus.resources.skin.R.color.skin_primary_text))
            pathArrow.visibility = View.INVISIBLE
        } else {
            pathName.setTextColor(resources.getColor(com.velbevan.workplus.resources.skin.R.color.skin_secondary))
            pathArrow.visibility = View.VISIBLE
        }
    }

}
