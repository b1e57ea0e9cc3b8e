/*
 * Decides whether the current user may use VoIP in the current organization and stores that answer
 * in PersonalShareInfo. syncVoipScopePermission reads the organization's scope type. With no type
 * set, it grants permission directly. Otherwise it asks the server through remoteQueryVoipScope on
 * the IO dispatcher. remoteQueryVoipScope sends the request through remoteQueryVoipScopeSync and
 * turns the JSON "result" object into a yes or no.
 */
package com.selnotro.atwork.modules.voip.manager

import android.content.Context
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.json.JSONObject

object VoipPermissionScopeManager {


    /**
     * The flow does nothing until launchIn starts it in the context's coroutine scope. The
     * returned Job lets callers cancel it. If the query throws, the empty catch means the stored
     * permission is left as it was.
     */
    fun syncVoipScopePermission(context: Context): Job{
        return flow<Boolean> {
            run {
                val orgVoipScopeType = OrganizationSettingsManager.getInstance().getCurrentOrgVoipScopeType(context)

                // A null scope type means no restriction, so permission is granted without a
                // network call, and nothing is emitted.
                if(orgVoipScopeType == null) {
                    PersonalShareInfo.getInstance().setVoipScopePermission(context, true)
                } else {
                    remoteQueryVoipScope(ctxApp, orgVoipScopeType).let {
                        PersonalShareInfo.getInstance().setVoipScopePermission(context, it)

                        emit(it)
                    }
                }
            }
        }.flowOn(Dispatchers.IO).onEach { result ->

        }.catch {

        }.launchIn(context.getCoroutineScope())
    }

    /**
     * Throws instead of returning whenever the request fails or no "result" object can be read.
     */
    fun remoteQueryVoipScope(context: Context, type: String): Boolean{
        val result = remoteQueryVoipScopeSync(context, type)

        if(result.isRequestSuccess) {
            val resultObject = try {
                JSONObject(result.result).optJSONObject("result")
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            resultObject?.let {
                // without any allow/deny rule the scope is unrestricted
                return if(it.toString().contains("allow") || it.toString().contains("deny")) {
                    // A missing key reads as false. For example, with type "x_deny" and a result
                    // holding {"x_deny": true}, this gives true, and the method returns false.
                    val specifyScope = it.optBoolean(type)

                    if(type.contains("deny")) {
                        return specifyScope.not()
                    } else {
                        specifyScope
                    }
                } else {
                    true
                }
            }
        }

        throw NetworkHttpResultErrorHandler.toException(result)
    }


    private fun remoteQueryVoipScopeSync(context: Context, type: String): HttpResult{
        // The URL template is filled in this order: current org, scope type, access token.
        val url = String.format(UrlConstantManager.getInstance().orgCheckScopesUrl, PersonalShareInfo.getInstance().getCurrentOrg(context), type, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
        return HttpURLConnectionComponent.getInstance().getHttp(url).apply {
            if(this.isNetSuccess){
                // Only on network success is the body parsed into a BasicResponseJSON, and the
                // caller then checks isRequestSuccess.
                this.result(NetGsonHelper.fromNetJson(this.result, BasicResponseJSON::class.java))
            }
        }
    }
}
