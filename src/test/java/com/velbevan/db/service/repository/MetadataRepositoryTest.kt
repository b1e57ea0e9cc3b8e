/*
 * Checks MetadataRepository with the category dept and the property code. Inserting a batch
 * removes whatever was stored before for that pair, so after two batches only the second one
 * remains. Search then matches a substring of the searchable text. The metadata helper builds a
 * record whose map and searchable text share one value.
 */
package com.velbevan.db.service.repository

import android.app.Application
import com.selnotro.atwork.infrastructure.model.metadata.data.W6sMetadataData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MetadataRepositoryTest {

    private fun metadata(id: String, searchable: String) =
        W6sMetadataData(id, "dept", "code", 1L, hashMapOf("name" to searchable), searchable)

    @Test
    fun aBatchReplacesTheWholeSetOfItsCategoryAndProperty() {
        MetadataRepository.batchInsertMetaDataListAndClean("dept", "code", listOf(metadata("1", "sales"), metadata("2", "support")))
        MetadataRepository.batchInsertMetaDataListAndClean("dept", "code", listOf(metadata("3", "research")))

        val stored = MetadataRepository.queryMetadataList("dept", "code")
        assertEquals(listOf("3"), stored.map { it.id })
        assertEquals(mapOf("name" to "research"), stored.single().metadata)
        // The query sear is a substring of research, the one stored record, so it must be found.
        assertEquals(listOf("3"), MetadataRepository.searchMetadataList("dept", "code", "sear").map { it.id })
    }
}
