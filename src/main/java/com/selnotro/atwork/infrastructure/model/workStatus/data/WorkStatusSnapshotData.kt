/*
 * Holds a user's current work status as the server sends it. toWorkStatusSnapshot then turns it
 * into the domain WorkStatusSnapshot.
 */
package com.selnotro.atwork.infrastructure.model.workStatus.data

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.workStatus.WorkStatusSnapshot

/**
 * A user's current work status as the server sends it and the device keeps it.
 */
class WorkStatusSnapshotData(
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("icon")
    val icon: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("en_title")
    val enTitle: String?,
    @SerializedName("tw_title")
    val twTitle: String?,
    @SerializedName("status_time")
    val statusTime: Long,
    @SerializedName("agents")
    val agents: List<WorkStatusAgentData>,
)

/**
 * Missing localized titles become "" and each agent is mapped through toUserHandleInfo, so the
 * snapshot gets no nulls there.
 */
fun WorkStatusSnapshotData.toWorkStatusSnapshot(): WorkStatusSnapshot =
    WorkStatusSnapshot(userId, icon, title, enTitle ?: "", twTitle ?: "", statusTime, agents.map { it.toUserHandleInfo() })
