/*
 * Represents a federation user in the app's list and selection views through ShowListItem.
 * getDomainId returns the federation id, and getId and getBizId return the federation user id.
 * Phone and info come from the first company only. The selection flag is UI state: it is left out
 * of parceling and of equality, which compares the two ids alone.
 */
package com.selnotro.atwork.infrastructure.model.federation

import android.content.Context
import android.os.Parcelable
import com.selnotro.atwork.infrastructure.model.ShowListItem
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * A user as a federation knows them: name, avatar and companies. Equal when federation and user
 * ids match.
 */
@Parcelize
class FederationUser(
    override val federationId: String,
    override val federationUserId: String,
    val name: String?,
    val avatarMedia: String? = null,
    val pinyin: String? = null,
    val companies: List<FederationCompany> = emptyList(),
) : FederationBaseUser, ShowListItem {

    @IgnoredOnParcel
    private var selected: Boolean = false

    /**
     * A null name shows as an empty string, not as the user id.
     */
    val showName: String
        get() = name ?: ""

    /** The shown name or avatar differs from the given ones. */
    fun isDisplayMetaDataDifferent(name: String, avatar: String?): Boolean =
        name != this.name || (avatar ?: "") != (avatarMedia ?: "")

    override fun getTitle(): String = showName

    override fun getTitlePinyin(): String = pinyin ?: ""

    override fun getTitleI18n(context: Context): String = showName

    override fun getParticipantTitle(): String = showName

    override fun getAvatar(): String? = avatarMedia

    override fun getId(): String = federationUserId

    override fun getBizId(): String = federationUserId

    override fun getDomainId(): String = federationId

    override fun getStatus(): String? = null

    override fun isSelect(): Boolean = selected

    override fun select(isSelect: Boolean) {
        selected = isSelect
    }

    /**
     * An empty companies list gives a null phone; later companies are not consulted.
     */
    override fun getPhone(): String? = companies.firstOrNull()?.mobile

    override fun isOnline(): Boolean = false

    override fun getInfo(): String? = companies.firstOrNull()?.completeJobTitles

    override fun equals(other: Any?): Boolean =
        other is FederationUser && other.federationId == federationId && other.federationUserId == federationUserId

    override fun hashCode(): Int = 31 * federationId.hashCode() + federationUserId.hashCode()
}
