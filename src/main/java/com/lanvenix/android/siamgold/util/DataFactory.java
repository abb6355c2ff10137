/*
 * Holds app-wide in-memory lists of bean entries as static fields, so any class can fill or read
 * them without passing them along. Each list is final, so its reference never changes and callers
 * change contents with add, clear and similar calls rather than by assigning a new list. The lists
 * are plain ArrayLists with no locking, so updates from more than one thread need outside
 * synchronization. Nothing here saves the lists, so they start empty in each new process.
 */
package com.lanvenix.android.siamgold.util;

import android.content.Context;

import com.lanvenix.android.siamgold.beans.CategoryBean;
import com.lanvenix.android.siamgold.beans.CategoryDetailBean;
import com.lanvenix.android.siamgold.beans.NearShopBean;
import com.lanvenix.android.siamgold.beans.PromotionDetailBean;
import com.lanvenix.android.siamgold.beans.SellerPromotionBean;

import java.util.ArrayList;

public class DataFactory {
	
	public static final int DatbaseVersion = 24;
	public final static ArrayList<SellerPromotionBean.DataEntity> SellerPromotionList = new ArrayList<SellerPromotionBean.DataEntity>();
	/**
	 * Seven of these lists hold CategoryDetailBean.DataEntity items; since they are separate
	 * lists, one entry object can sit in several at once.
	 */
	public final static ArrayList<CategoryDetailBean.DataEntity> mProductArrayList = new ArrayList<CategoryDetailBean.DataEntity>();
	public final static ArrayList<PromotionDetailBean.DataEntity> mPromotionManagementList = new ArrayList<>();
	public final static ArrayList<CategoryBean.DataEntity> CategoryList = new ArrayList<CategoryBean.DataEntity>();
	public final static ArrayList<CategoryBean.DataEntity> CategorySpinList = new ArrayList<CategoryBean.DataEntity>();
	public final static ArrayList<CategoryDetailBean.DataEntity> CategoryDetailList = new ArrayList<CategoryDetailBean.DataEntity>();
	public final static ArrayList<CategoryDetailBean.DataEntity> RecommendList = new ArrayList<CategoryDetailBean.DataEntity>();
	public final static ArrayList<CategoryDetailBean.DataEntity> RecommendHomeList = new ArrayList<CategoryDetailBean.DataEntity>();
	public final static ArrayList<NearShopBean.DataEntity> AllShopsList = new ArrayList<NearShopBean.DataEntity>();
	public final static ArrayList<CategoryDetailBean.DataEntity> mSearchProductsList = new ArrayList<CategoryDetailBean.DataEntity>();
	public final static ArrayList<CategoryDetailBean.DataEntity> mSearchKeywordList = new ArrayList<CategoryDetailBean.DataEntity>();
	public final static ArrayList<CategoryDetailBean.DataEntity> ProductList = new ArrayList<CategoryDetailBean.DataEntity>();
	
	public static void clearData(Context context) {
	}

}
