/*
 * Shows a recognition result. The image, decoded from a file path, fills the top half, and the
 * text of each line fills a plain list in the bottom half. startActivity packs the path and the
 * list into the intent, and onCreate reads them back.
 */
package com.velbevan.workplus.ocr.ui

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.velbevan.workplus.ocr.model.TextRecognitionEntity

/** The result of a text recognition: the image and its recognised lines, top to bottom. */
class TextRecognitionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        val lines = intent.getSerializableExtra(DATA_TEXT_LIST) as? ArrayList<TextRecognitionEntity> ?: arrayListOf()
        // decodeFile returns null for a missing or undecodable file, which leaves the image blank.
        val image = ImageView(this).apply { setImageBitmap(BitmapFactory.decodeFile(intent.getStringExtra(DATA_PATH))) }
        val list = ListView(this).apply {
            adapter = ArrayAdapter(this@TextRecognitionActivity, android.R.layout.simple_list_item_1, lines.map { it.text ?: "" })
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // Both children get height 0 and weight 1, so the image and the list split the height
            // evenly.
            addView(image, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
    }

    companion object {
        const val DATA_PATH = "DATA_PATH"
        const val DATA_TEXT_LIST = "DATA_TEXT_LIST"

        fun startActivity(context: Context, path: String, textList: ArrayList<TextRecognitionEntity>) {
            val intent = Intent(context, TextRecognitionActivity::class.java)
                .putExtra(DATA_PATH, path)
                .putExtra(DATA_TEXT_LIST, textList)
            // A non-Activity context, such as the application, can start an activity only with
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
