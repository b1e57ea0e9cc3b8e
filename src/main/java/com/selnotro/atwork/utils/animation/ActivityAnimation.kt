package com.selnotro.atwork.utils.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.AtworkBaseActivity

private const val PUSH_OR_PULL_DURATION = 250L

/**
 * Slides [root] up from below the screen into place.
 */
fun startByPushAnimation(activity: Activity, root: View) {
    activity.overridePendingTransition(0, 0)
    root.post {
        root.translationY = root.height.toFloat()
        root.animate().translationY(0f).setDuration(PUSH_OR_PULL_DURATION).setListener(null).start()
    }
}

@JvmName("startByPushAnimationOf")
fun Activity.startByPushAnimation(root: View) = startByPushAnimation(this, root)

/**
 * Slides [root] down out of the screen, then closes [activity] without a system transition.
 * Screens whose finish() calls this are closed through the platform's finish, so it does not
 * come back here.
 */
fun finishByPullAnimation(activity: Activity, root: View) {
    if (activity.isFinishing) {
        return
    }
    root.animate()
        .translationY(root.height.toFloat())
        .setDuration(PUSH_OR_PULL_DURATION)
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                root.animate().setListener(null)
                if (activity is AtworkBaseActivity) {
                    activity.finishDirectly()
                } else {
                    activity.finish()
                }
                activity.overridePendingTransition(0, 0)
            }
        })
        .start()
}

@JvmName("finishByPullAnimationOf")
fun Activity.finishByPullAnimation(root: View) = finishByPullAnimation(this, root)

/**
 * Starts [intent] without the system's opening transition.
 */
fun startActivityByNoAnimation(context: Context, intent: Intent) {
    if (context !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
    context.startActivity(intent)
    (context as? Activity)?.overridePendingTransition(0, 0)
}

@JvmName("startActivityByNoAnimationOf")
fun Context.startActivityByNoAnimation(intent: Intent) = startActivityByNoAnimation(this, intent)

/**
 * Starts [intent] for a result delivered to this fragment, without the opening transition.
 */
@Suppress("DEPRECATION")
fun Fragment.startActivityForResultByNoAnimation(intent: Intent, requestCode: Int) {
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
    startActivityForResult(intent, requestCode)
    activity?.overridePendingTransition(0, 0)
}
