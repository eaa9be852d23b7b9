/*
 * Retrofit declarations for the backend calls: form posts for purchases, promo codes and token
 * sign-in, and GET queries for credits, a discount message and ads. Relative paths resolve against
 * the client's base URL.
 */
package sale.apps.cmb.backend;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface PrankCallApi {

    @FormUrlEncoded
    @POST("prankcallapp/v1/inapp4.php")
    Call<String> submitPurchase(@Field("purchasedata") String purchasedata, @Field("datasignature") String signature);

    @GET("prankcallapp/v1/getusercredits.php")
    Call<String> getCredits(@Query("user") String purchaseData);

    @GET
    Call<AdResponse> getAd(@Url String url);

    @GET("prankcallapp/v1/discount.php")
    Call<String> getNotificationMessage();

    @FormUrlEncoded
    @POST("promocode.php")
    Call<PromoCodeResponse> submitPromoCode(@Field("user") String purchasedata, @Field("code") String code,
                                            @Field("appname") String appName);

    @FormUrlEncoded
    @POST
    Call<AccountInfoResponse> tokenSingnIn(@Url String url, @Field("appname") String appName,
                                           @Field("idToken") String signature, @Field("oldUserId") String userId);
}
