package api

import com.selnotro.atwork.api.sdk.net.HttpResult

/**
 * The answer of a call made for a LiveData: the raw HTTP result when it succeeded, the error
 * otherwise.
 */
sealed class ApiResponse<T>

class ApiSuccessResponse<T>(val result: HttpResult) : ApiResponse<T>()

class ApiFailureResponse<T>(val errorCode: Int, val errorMessage: String?) : ApiResponse<T>()
