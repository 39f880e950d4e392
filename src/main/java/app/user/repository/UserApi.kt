/*
 * Declares the Retrofit endpoints for VIP settings, login, account info and orders; each returns a
 * Deferred that the caller awaits, and every argument is sent as a URL query parameter.
 */
package app.user.repository

import com.orange.widget.master.module.user.bean.OrderResponse
import com.orange.widget.master.module.user.bean.UserResponse
import com.orange.widget.master.module.user.bean.VipSettingResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Query

interface UserApi {

    @GET("/vipSetting")
    fun getVipSetting(): Deferred<VipSettingResponse>

    @GET("/wmLogin")
    fun login(
        @Query("phone") phone: String,
        @Query("smsCode") smsCode: String,
    ): Deferred<UserResponse>

    /**
     * Needs the token from a successful login together with the same phone number.
     */
    @GET("/wmGetInfo")
    fun getInfo(@Query("phone") phone: String, @Query("token") token: String): Deferred<UserResponse>

    @GET("/order")
    fun getOrder(
        @Query("phone") phone: String,
        @Query("token") token: String,
        @Query("type") type: String,
    ): Deferred<OrderResponse>
}
