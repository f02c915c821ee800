/*
 * Declares the server's endpoints, which Retrofit turns into an implementation through ApiManager.
 * Each method returns an RxJava Observable that sends the POST only when subscribed, and sends it
 * again on every new subscription. The response JSON is parsed by Gson into ResultData of the
 * declared data type. Paths are relative, so they resolve against ApiManager's base URL.
 */
package com.alletec.scan.api;

import com.alletec.scan.bean.BaseBean;
import com.alletec.scan.bean.CheckInfoBean;
import com.alletec.scan.bean.CheckInfoOneBean;
import com.alletec.scan.bean.GetResultBean;
import com.alletec.scan.bean.HistoryListBean;
import com.alletec.scan.bean.LoginBean;
import com.alletec.scan.bean.ModifyPwBean;
import com.alletec.scan.bean.NickBean;
import com.alletec.scan.bean.RegisterBean;
import com.alletec.scan.bean.RetakePwBean;
import com.alletec.scan.bean.SendCodeBean;
import com.alletec.scan.data.CheckInfoData;
import com.alletec.scan.data.CheckInfoOneData;
import com.alletec.scan.data.CheckInfoTwoData;
import com.alletec.scan.data.FeedbackTypeItemBean;
import com.alletec.scan.data.HistoryListData;
import com.alletec.scan.data.HomeMapData;
import com.alletec.scan.data.LoginData;
import com.alletec.scan.data.PrinterData;
import com.alletec.scan.data.ResultData;
import com.alletec.scan.data.UpdateData;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import rx.Observable;

/**
 * The app's server. JSON calls post a bean; upload calls post multipart text parts, the image in
 * part "file" (or the map "images[i]") and the stream name in part "fileStream".
 */
public interface ApiService {

    /**
     * The body is only BaseBean's device id, platform, version name and token. The same holds for
     * logout, getFeedbackTypes, getPrinterList and getHomeMap.
     */
    @POST("api/checkUpdate")
    Observable<ResultData<UpdateData>> checkUpdate(@Body BaseBean bean);

    /**
     * LoginBean adds phone and password to the base fields, and both go into the JSON body exactly
     * as given.
     */
    @POST("api/login")
    Observable<ResultData<LoginData>> login(@Body LoginBean bean);

    /**
     * With ResultData<Object>, Gson parses any data value into maps, lists, strings, booleans or
     * Double numbers.
     */
    @POST("api/sendCode")
    Observable<ResultData<Object>> sendCode(@Body SendCodeBean bean);

    @POST("api/register")
    Observable<ResultData<Object>> register(@Body RegisterBean bean);

    @POST("api/retakePassword")
    Observable<ResultData<Object>> retakePassword(@Body RetakePwBean bean);

    @POST("api/modifyPassword")
    Observable<ResultData<Object>> modifyPassword(@Body ModifyPwBean bean);

    /**
     * Returns LoginData instead of Object, so the caller gets the user record after the change.
     */
    @POST("api/modifyNickName")
    Observable<ResultData<LoginData>> modifyNickName(@Body NickBean bean);

    @Multipart
    @POST("api/uploadAvatar")
    Observable<ResultData<LoginData>> uploadAvatar(@Part("appId") RequestBody appId, @Part("appKey") RequestBody appKey,
                                                   @Part("channel") RequestBody channel, @Part("device") RequestBody device,
                                                   @Part("token") RequestBody token, @Part("file") RequestBody file,
                                                   @Part("fileStream") RequestBody fileStream);

    @POST("api/logout")
    Observable<ResultData<Object>> logout(@Body BaseBean bean);

    @Multipart
    @POST("api/cancelAccount")
    Observable<ResultData<Object>> cancelAccount(@Part("token") RequestBody token);

    @POST("api/getFeedbackTypes")
    Observable<ResultData<List<FeedbackTypeItemBean>>> getFeedbackTypes(@Body BaseBean bean);

    @Multipart
    @POST("api/submitFeedback")
    Observable<ResultData<Object>> submitFeedback(@Part("platform") RequestBody platform, @Part("deviceName") RequestBody deviceName,
                                                  @Part("deviceId") RequestBody deviceId, @Part("version") RequestBody version,
                                                  @Part("token") RequestBody token, @Part("typeId") RequestBody typeId,
                                                  @Part("content") RequestBody content, @Part("contact") RequestBody contact,
                                                  @Part("fileStream") RequestBody fileStream, @PartMap Map<String, RequestBody> images);

    /**
     * This call has the same shape as submitFeedback but different names: appId and device instead
     * of deviceId and deviceName, plus shopName. Parts must be built to this call's own names.
     */
    @Multipart
    @POST("api/reportShop")
    Observable<ResultData<Object>> reportShop(@Part("appId") RequestBody appId, @Part("version") RequestBody version,
                                              @Part("channel") RequestBody channel, @Part("device") RequestBody device,
                                              @Part("token") RequestBody token, @Part("fileStream") RequestBody fileStream,
                                              @Part("shopName") RequestBody shopName, @Part("contact") RequestBody contact,
                                              @Part("content") RequestBody content, @PartMap Map<String, RequestBody> images);

    @POST("api/getPrinterList")
    Observable<ResultData<List<PrinterData>>> getPrinterList(@Body BaseBean bean);

    /**
     * GetResultBean adds requestId to the base fields; uploadPhotoCheck and uploadScanCheck also
     * send a requestId part.
     */
    @POST("api/getResult")
    Observable<ResultData<CheckInfoData>> getResult(@Body GetResultBean bean);

    /**
     * Unlike uploadScanCheck and uploadCheck, this call sends no token part; the device is
     * described by deviceId and deviceModel.
     */
    @Multipart
    @POST("api/uploadPhotoCheck")
    Observable<ResultData<CheckInfoData>> uploadPhotoCheck(@Part("requestId") RequestBody requestId, @Part("category") RequestBody category,
                                                           @Part("channel") RequestBody channel, @Part("deviceId") RequestBody deviceId,
                                                           @Part("deviceModel") RequestBody deviceModel, @Part("picType") RequestBody picType,
                                                           @Part("file") RequestBody file, @Part("location") RequestBody location,
                                                           @Part("vague") RequestBody vague);

    /**
     * CheckInfoOneBean adds barCode to the base fields; the data comes back as a CheckInfoOneData
     * record.
     */
    @POST("api/checkInfoOne")
    Observable<ResultData<CheckInfoOneData>> checkInfoOne(@Body CheckInfoOneBean bean);

    @Multipart
    @POST("api/uploadScanCheck")
    Observable<ResultData<CheckInfoData>> uploadScanCheck(@Part("file") RequestBody file, @Part("fileStream") RequestBody fileStream,
                                                          @Part("token") RequestBody token, @Part("scanType") RequestBody scanType,
                                                          @Part("channel") RequestBody channel, @Part("deviceId") RequestBody deviceId,
                                                          @Part("location") RequestBody location, @Part("deviceModel") RequestBody deviceModel,
                                                          @Part("extraInfo") RequestBody extraInfo, @Part("requestId") RequestBody requestId);

    /**
     * The part names value1 to value3 are the same strings as AppConfig.FORM_VALUE_1 to
     * FORM_VALUE_3.
     */
    @Multipart
    @POST("api/upload")
    Observable<ResultData<CheckInfoData>> upload(@Part("value1") RequestBody value1, @Part("value2") RequestBody value2,
                                                 @Part("value3") RequestBody value3, @Part("file") RequestBody file);

    /**
     * This is the only call whose data type is CheckInfoTwoData, and it sends clientType where the
     * other uploads send channel.
     */
    @Multipart
    @POST("api/uploadCheckImage")
    Observable<ResultData<CheckInfoTwoData>> uploadCheckImage(@Part("clientType") RequestBody clientType, @Part("version") RequestBody version,
                                                              @Part("deviceId") RequestBody deviceId, @Part("device") RequestBody device,
                                                              @Part("token") RequestBody token, @Part("qrCodeUrl") RequestBody qrCodeUrl,
                                                              @Part("file") RequestBody file, @Part("fileStream") RequestBody fileStream,
                                                              @Part("productId") RequestBody productId, @Part("vague") RequestBody vague);

    @POST("api/getCheckInfo")
    Observable<ResultData<CheckInfoData>> getCheckInfo(@Body CheckInfoBean bean);

    /**
     * This is the only upload with code, source, module and client parts.
     */
    @Multipart
    @POST("api/uploadCheck")
    Observable<ResultData<CheckInfoData>> uploadCheck(@Part("file") RequestBody file, @Part("fileStream") RequestBody fileStream,
                                                      @Part("token") RequestBody token, @Part("code") RequestBody code,
                                                      @Part("source") RequestBody source, @Part("module") RequestBody module,
                                                      @Part("client") RequestBody client, @Part("channel") RequestBody channel,
                                                      @Part("deviceId") RequestBody deviceId);

    /**
     * HistoryListBean adds pageIndex and pageSize, which Gson writes as JSON numbers.
     */
    @POST("api/getCheckLists")
    Observable<ResultData<HistoryListData>> getCheckLists(@Body HistoryListBean bean);

    @POST("api/getHomeMap")
    Observable<ResultData<List<HomeMapData>>> getHomeMap(@Body BaseBean bean);
}
