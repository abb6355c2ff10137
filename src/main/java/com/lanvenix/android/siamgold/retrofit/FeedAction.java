/*
 * Declares the Retrofit endpoints the app calls on its server: catalogue queries for categories,
 * products, stores and promotions, a gold forecast, short-news reading and posting, and comment
 * threads with replies and likes. Each method returns an unexecuted Call typed to what the Gson or
 * scalars converter yields. The paging methods take page and limit as strings. HttpManager builds
 * the single implementation against its base URL.
 */
package com.lanvenix.android.siamgold.retrofit;

import com.lanvenix.android.siamgold.beans.Admin;
import com.lanvenix.android.siamgold.beans.CategoryBean;
import com.lanvenix.android.siamgold.beans.CategoryDetailBean;
import com.lanvenix.android.siamgold.beans.CommentHomeBean;
import com.lanvenix.android.siamgold.beans.CommentReplySentBean;
import com.lanvenix.android.siamgold.beans.CommentTopicBean;
import com.lanvenix.android.siamgold.beans.LikesBean;
import com.lanvenix.android.siamgold.beans.NearShopBean;
import com.lanvenix.android.siamgold.beans.News;
import com.lanvenix.android.siamgold.beans.PromotionDetailBean;
import com.lanvenix.android.siamgold.beans.SellerPromotionBean;
import com.lanvenix.android.siamgold.beans.ShopBean;
import com.lanvenix.android.siamgold.beans.ShortNewsFeed;
import com.lanvenix.android.siamgold.beans.TrackGold;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface FeedAction {

    /**
     * Paths that start with a slash resolve from the host root of the base URL, dropping any path
     * the base URL carries.
     */
    @GET("/api/v1/categorys")
    Call<CategoryBean> getCategory();

    @GET("/forcast/api/GetGoldForecast")
    Call<TrackGold> getTrackGold();

    /**
     * The server expects the m-prefixed parameter names (mCategory_id, mPage, mLimit); renaming
     * these annotation values changes the request.
     */
    @GET("/api/v1/products/category_by_id")
    Call<CategoryDetailBean> queryCategoryProducts(@Query("mCategory_id") String category_id, @Query("mPage") String page, @Query("mLimit") String limit);

    @GET("/api/v1/store/get_by_id")
    Call<ShopBean> getStoreByID(@Query("seller_id") String seller_id);

    @GET("/api/v1/products/get_by_seller_id")
    Call<CategoryDetailBean> queryProduct(@Query("seller_id") String seller_id, @Query("mPage") String page, @Query("mLimit") String limit);

    @GET("/api/v1/promotions/get_by_id")
    Call<PromotionDetailBean> queryPromotion(@Query("seller_id") String seller_id, @Query("mPage") String page, @Query("mLimit") String limit);

    @GET("/api/v1/products/get_by_recommend")
    Call<CategoryDetailBean> queryRecommend(@Query("mPage") String page, @Query("mLimit") String limit);

    @GET("/api/v1/promotions")
    Call<SellerPromotionBean> getPromotionAll(@Query("mPage") String page, @Query("mLimit") String limit);

    /**
     * Keyword search for sellers goes in the query string. Product search below posts the same
     * three values as a form body instead.
     */
    @GET("/api/v1/store/gets")
    Call<NearShopBean> searchSeller(@Query("mKeyword") String keyword, @Query("mPage") String page, @Query("mLimit") String limit);

    /**
     * FormUrlEncoded makes each Field a form-encoded body entry, which is why this call uses POST.
     */
    @FormUrlEncoded
    @POST("/api/v1/products/search")
    Call<CategoryDetailBean> searchProducts(@Field("mKeyword") String keyword, @Field("mPage") String page, @Field("mLimit") String limit);

    @GET("/lotto/siamgold/get_shortnews_highlight.php")
    Call<List<News>> getNewsFeed(@Query("token") String token);

    @GET("/lotto/siamgold/get_shortnews.php")
    Call<List<ShortNewsFeed>> getShortNewsFeed(@Query("token") String token);

    /**
     * Call<String> returns the raw response body as text through the scalars converter, with no
     * JSON parsing.
     */
    @FormUrlEncoded
    @POST("/lotto/siamgold/insert.php")
    Call<String> sentNewsFeed(@Field("token") String token, @Field("edit_title") String edit_title,
	    @Field("edit_author") String edit_author, @Field("edit_type") String edit_type, @Field("fbid") String fbid, @Field("status") String status);

    ///////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////*COMMENT*/////////////////////////////////////////
    @GET("/lotto/siamgold/get_chat_privilege.php")
    Call<Admin> getPermission(@Query("account") String facebookID);

    /**
     * The trend value selects which comment feed is returned, and getCommentReply narrows it
     * further by fb_id.
     */
    @GET("/lotto/siamgold/get_chat_all.php")
    Call<List<CommentHomeBean>> getCommentAll(@Query("token") String token, @Query("trend") String trend);

    @GET("/lotto/siamgold/get_chat_reply.php")
    Call<List<CommentTopicBean>> getCommentReply(@Query("token") String token, @Query("fb_id") String fb_id);

    /**
     * Seven form fields are sent. The reply is raw text, unlike sentCommentWithFbId, which parses
     * its reply into a CommentReplySentBean.
     */
    @FormUrlEncoded
    @POST("/lotto/siamgold/submit_chat.php")
    Call<String> sentCommentMain(@Field("token") String token, @Field("fb_id") String fb_id, @Field("fb_name") String fb_name,
	    @Field("fb_email") String fb_email,  @Field("gmail") String gmail, @Field("trend") String trend, @Field("comment") String comment);

    /**
     * Adds topic_id and fb_comment_id to the fields of a main comment, and sends fb_email last
     * rather than third.
     */
    @FormUrlEncoded
    @POST("/lotto/siamgold/submit_chat_reply.php")
    Call<CommentReplySentBean> sentCommentWithFbId(@Field("topic_id") String topic_id,
	    @Field("fb_comment_id") String fb_comment_id, @Field("token") String token,
	    @Field("fb_id") String fb_id, @Field("fb_name") String fb_name, @Field("gmail") String gmail,
	    @Field("trend") String trend, @Field("comment") String comment, @Field("fb_email") String fb_email);

    /**
     * This path lacks the leading slash, so it resolves relative to the base URL path. A POST with
     * only Query parameters sends all three values in the URL and posts no form body.
     */
    @POST("lotto/siamgold/submit_chat_like.php")
    Call<LikesBean> querySubmitLike(@Query("token") String token, @Query("trend") String trend, @Query("fb_id") String fb_id);

    /////////////////////////////////////COMMENT/////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////
}
