/*
 * Passes login steps through registered providers in chain-of-responsibility style: the login
 * itself, gathering extra credentials, and end-of-flow failure handling. All three steps walk the
 * one shared map in HashMap order, which need not follow registration order.
 */
package com.selnotro.atwork.modules.login.spi

import android.content.Context
import com.velbevan.workplus.api.login.spi.ILoginFlowProvider
import com.velbevan.workplus.api.login.spi.LoginChainResult

object LoginFlowOwner {

    private val loginFlowProviderMap = HashMap<String, ILoginFlowProvider>()


    fun registerLoginFlowProvider(name: String, loginFlowProvider: ILoginFlowProvider) {
        // Reusing a name replaces the earlier provider.
        loginFlowProviderMap[name] = loginFlowProvider
    }


    suspend fun loginChain(context: Context, loginUsername: String, password: String): LoginChainResult {

        // 如果在责任链中已被处理, 则终止中断后续的操作
        loginFlowProviderMap.forEach {
            val provider = it.value
            val almostHandledRecord = provider.loginChain(context, loginUsername, password)
            if (almostHandledRecord.interrupted) {
                return almostHandledRecord
            }
        }

        // Reached only when no provider interrupted the chain.
        return LoginChainResult(false)
    }


    fun moreAdditionalCredentials(): HashMap<String, String>? {
        var credentialsMap: HashMap<String, String>? = null

        for (entry in loginFlowProviderMap) {
            // Later providers overwrite earlier values for equal keys; null means no provider
            // returned a map.
            val (breakChain, moreAdditionalCredentialsMap) = entry.value.moreAdditionalCredentials()
            moreAdditionalCredentialsMap?.let {
                if (null == credentialsMap) {
                    credentialsMap = hashMapOf()
                }
                credentialsMap!!.putAll(moreAdditionalCredentialsMap)
            }

            // The breaking provider's own map is already merged before the loop stops.
            if (breakChain) {
                break
            }

        }

        return credentialsMap
    }

    fun actionFailOnFlowEnd(httpResultRaw: String?): Boolean {
        for (entry in loginFlowProviderMap) {
            val result = entry.value.actionFailOnFlowEnd(httpResultRaw)
            // Later providers are skipped once one returns true.
            if (result) {
                return true
            }
        }

        return false
    }



}
