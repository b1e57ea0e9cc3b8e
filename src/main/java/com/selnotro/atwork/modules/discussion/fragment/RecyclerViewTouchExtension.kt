package com.selnotro.atwork.modules.discussion.fragment

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls listener when a touch goes down where no item is (the list's empty area); its answer
 * says whether the list keeps that touch for itself.
 */
fun RecyclerView.setOnTouchInvalidPositionListener(listener: (MotionEvent) -> Boolean) {
    addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            if (e.actionMasked == MotionEvent.ACTION_DOWN && rv.findChildViewUnder(e.x, e.y) == null) {
                return listener(e)
            }
            return false
        }
    })
}
