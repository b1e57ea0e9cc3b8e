/*
 * Builds a path row from the department path layout and holds its name text and arrow image;
 * unlike NodePathItem, it has no method that fills them.
 */
package com.velbevan.workplus.module.contact.component

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R

/**
 *  路径显示 item
 */
class DepartmentPathItemView: LinearLayout {

    private var pathName: TextView
    private var pathArrow: ImageView

    constructor(context: Context) : super(context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Attaches the layout to this view, so both child lookups below search inside it.
        val root = inflater.inflate(R.layout.item_department_path, this)


        pathName = root.findViewById(R.id.department_path_name)

        pathArrow = root.findViewById(R.id.department_path_arrow)
    }


}
