/*
 * Builds a Retrofit client for a fixed base URL with a Gson converter and hands out a typed proxy
 * of HTTP calls. getService constructs a new ApiRequest, Retrofit instance and proxy on every
 * call, so callers that want to reuse one client keep the returned interface. Every endpoint
 * receives its address through @Url, so the caller picks the path at call time. Gson then parses
 * the body into the list or item wrappers, a raw JsonObject, or a dedicated entity.
 */
package com.jalvanex.zuihuimai.utils;

import com.google.gson.JsonObject;
import com.jalvanex.zuihuimai.entity.CheckInEntity;
import com.jalvanex.zuihuimai.entity.FubaoMallItem;
import com.jalvanex.zuihuimai.entity.IncomeInfoEntity;
import com.jalvanex.zuihuimai.entity.LapinApiItemMsg;
import com.jalvanex.zuihuimai.entity.LapinApiListMsg;
import com.jalvanex.zuihuimai.entity.LapinInfoEvent;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.entity.MessageEntity;
import com.jalvanex.zuihuimai.entity.MyBurstEntity;
import com.jalvanex.zuihuimai.entity.SearchKeywordEntity;
import com.jalvanex.zuihuimai.entity.ShareAppEntity;
import com.jalvanex.zuihuimai.entity.ShareContent;
import com.jalvanex.zuihuimai.entity.SuggestTaobao;
import com.jalvanex.zuihuimai.entity.UserInfoBean;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * ApiRequest
 * Retrofit网络请求管理类
 */

public class ApiRequest {
    private Retrofit retrofit;
    private ApiInterface apiInterface;

    /**
     * baseUrl throws on a malformed address before any request exists, and create builds the proxy
     * from the annotations on ApiInterface.
     */
    public static ApiInterface getService() {
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.retrofit = new Retrofit.Builder()
                .baseUrl("http://api.shop.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiRequest.ApiInterface apiInterface = apiRequest.retrofit.create(ApiRequest.ApiInterface.class);
        apiRequest.apiInterface = apiInterface;
        return apiInterface;
    }

    public interface ApiInterface {
        @GET
        Call<LapinApiListMsg<LapinItem>> getLapinList(@Url String url);

        @GET
        Call<LapinApiListMsg<MessageEntity>> getMessageList(@Url String url);

        @GET
        Call<LapinApiListMsg<MyBurstEntity>> getMyBurstList(@Url String url);

        @GET
        Call<LapinApiItemMsg<LapinInfoEvent>> getLapinInfo(@Url String url);
        @GET
        Call<LapinApiItemMsg<UserInfoBean.ZhmUserInfoBean>> getZhmUserInfo(@Url String url);
        @GET
        Call<LapinApiListMsg<String>> getAttention(@Url String url);

        /**
         * Sends a POST with no body and no extra headers, unlike postBody below.
         */
        @POST
        Call<JsonObject> postRequest(@Url String url);

        @GET
        Call<JsonObject> getRequest(@Url String url);

        @GET
        Call<SuggestTaobao> getSearchSuggestTaobao(@Url String url);

        @GET
        Call<LapinApiItemMsg<IncomeInfoEntity>> getIncomeInfo(@Url String url);

        /*
        搜索页面banner和关键词
         */
        @GET
        Call<LapinApiItemMsg<SearchKeywordEntity>> getFanliSearchKeyword(@Url String url);

        /*
            签到
         */
        @GET
        Call<CheckInEntity> goSign(@Url String url);


        /**
         * The fixed headers declare JSON in both directions, but the RequestBody and its media
         * type are built by the caller; the reply is left as a JsonObject for the caller to read.
         */
        @Headers({
                "Content-Type: application/json",
                "Accept: application/json"})
        @POST
        Call<JsonObject> postBody(@Url String url, @Body RequestBody body);

        /**
         * Same shape as getRequest: a GET whose reply is parsed into a JsonObject.
         */
        @GET()
        Call<JsonObject> getJsonFromServer(@Url String url);

        /*
           福宝商城列表数据
         */
        @GET
        Call<LapinApiListMsg<FubaoMallItem>> getFubaoMallList(@Url String url);

        /*
            我要返利--首页分享UI判断
         */
        @GET
        Call<LapinApiItemMsg<ShareAppEntity>> getShareApp(@Url String url);

        /*
        我要返利--首页分享文本和文案
        */
        @GET
        Call<LapinApiItemMsg<ShareContent>> getFanliShareContent(@Url String url);

    }
}
