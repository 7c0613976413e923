/*
 * Declares the form-encoded POST calls the app makes through Retrofit's callback API. Each method
 * sends its String arguments as named form fields to a server-side PHP script. It returns nothing:
 * the raw Response, or a failure, reaches the Callback passed as the last argument.
 */
package com.calrorex.blazeminds.inventory.resources.retrofit;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface RetrofitWebService {
    @FormUrlEncoded
    @POST("/check_user.php")
    void sign_in(@Field("user") String user, @Field("pass") String pass, @Field("imei") String imei, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/sync_qc.php")
    void qc_api(@Field("emp_id") String emp_id, @Field("ticket_id") String ticket_id, @Field("remarks") String remarks, @Field("images_list") String images_list, @Field("rejected") String rejected, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/sync_unloading.php")
    void sync_unloading(@Field("emp_id") String emp_id, @Field("ticket_id") String ticket_id, @Field("total_bags") String total_bags, @Field("gala_value") String gala_value, Callback<Response> callback);

    /**
     * sync_alldata and sync_everything post to the same script and differ only in the fields they
     * send: emp_id alone here, and three more fields below.
     */
    @FormUrlEncoded
    @POST("/sync_everything.php")
    void sync_alldata(@Field("emp_id") String emp_id, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/sync_everything.php")
    void sync_everything(@Field("emp_id") String empid, @Field("truck_val") String truck_val, @Field("innersample_val") String innersample_val, @Field("multiple_bag_values") String multiple_bag_values, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/sync_export_loading.php")
    void sync_export_loading(@Field("emp_id") String empid, @Field("truck_id") String truck_id, @Field("total_bags") String total_bags, @Field("remarks") String remarks, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/sync_internal_transfer.php")
    void sync_internal_transfer(@Field("emp_id") String emp_id, @Field("selected_date") String selected_date, @Field("ticket_id") String ticket_id, @Field("total_trucks") String total_trucks, @Field("truck_info") String truck_info, Callback<Response> callback);

}
