/*
 * Declares the shared base for message-history screens and the Parcelable request object they
 * take. MessageHistoryViewAction carries an App and an optional MessageTags, so the request can be
 * put into an Intent as one extra, as MessageHistoryActivity.getIntent does.
 */
package com.velbevan.workplus.module.chat.activity

import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.support.SingleFragmentActivity
import com.w6s.model.MessageTags

abstract class BaseMessageHistoryActivity: SingleFragmentActivity() {

    companion object

    /**
     * selectedTag is a var and may be null, so it can be changed after construction and can mean
     * that no tag is chosen.
     */
    class MessageHistoryViewAction (val app: App, var selectedTag: MessageTags?): Parcelable {

        /**
         * Returning 0 says that the flattened form holds no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The write order here (app, then selectedTag) must match the read order in
            // createFromParcel.
            dest.writeParcelable(this.app, flags)
            dest.writeParcelable(this.selectedTag, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MessageHistoryViewAction> = object : Parcelable.Creator<MessageHistoryViewAction> {
                override fun createFromParcel(parcel: Parcel): MessageHistoryViewAction {
                    // The arguments are read in the same order writeToParcel wrote them: the first
                    // becomes app and the second becomes selectedTag.
                    return MessageHistoryViewAction(parcel.readParcelable(MessageHistoryViewAction::class.java.classLoader), parcel.readParcelable(MessageHistoryViewAction::class.java.classLoader))
                }

                override fun newArray(size: Int): Array<MessageHistoryViewAction?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }
}
