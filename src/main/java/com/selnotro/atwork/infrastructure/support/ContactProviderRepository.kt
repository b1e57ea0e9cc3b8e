package com.selnotro.atwork.infrastructure.support

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.provider.ContactsContract
import com.selnotro.atwork.infrastructure.model.MobileContact

/**
 * Writes contacts into the phone's address book (the system contacts provider).
 */
class ContactProviderRepository(private val contentResolver: ContentResolver) {

    /**
     * Adds [contact] as a new raw contact with its name, phone numbers and e-mail addresses, in
     * one batch; false when the provider refused it.
     */
    fun syncContactToMobile(contact: MobileContact): Boolean {
        val ops = ArrayList<ContentProviderOperation>()
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build())

        ops.add(dataRow(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.name)
                .build())

        contact.mobiles?.filter { it.isNotEmpty() }?.forEach { mobile ->
            ops.add(dataRow(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobile)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build())
        }

        contact.emails?.filter { it.isNotEmpty() }?.forEach { email ->
            ops.add(dataRow(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email)
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                    .build())
        }

        return try {
            contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
            true
        } catch (e: Exception) {
            false
        }
    }

    /** A data row of the raw contact inserted first in the batch. */
    private fun dataRow(mimeType: String): ContentProviderOperation.Builder =
            ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, mimeType)
}
