/*
 * Links the app to Google Play Billing to sell one in-app item, "remove_ad", which turns off ads.
 * The constructor builds the billing client with this object as its purchase listener and starts a
 * connection. When the connection succeeds, it asks for item details and purchase history, then
 * consumes every purchase already in the PURCHASED state. Purchase history, the item-details
 * callback and a successful consume all lead to removeAd. removeAd clears the shared User.isAd
 * flag and saves it under the "IsAd" preference.
 */
package org.dallarel.notepad;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BillingEntireManager implements PurchasesUpdatedListener
{
	private Context mContext;
	private MemoHandler handler;
	private Activity mActivity;
	private BillingClient mBillingClient;
	/**
	 * Static, so it is shared by every instance. It is set during connection setup, and the
	 * item-details callback reads it later; no code here resets it to false.
	 */
	public static boolean isAlreadyPurchased;
	
	public BillingEntireManager(Context context, MemoHandler handler, Activity activity)
	{
		mContext = context;
		this.handler = handler;
		mActivity = activity;
		
		// setListener(this) sends the results of launchBillingFlow to onPurchasesUpdated.
		// enablePendingPurchases lets the client report purchases in the PENDING state, which
		// handlePurchase then ignores.
		mBillingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
		mBillingClient.startConnection(new BillingClientStateListener()
		{
			@Override
			public void onBillingSetupFinished(BillingResult billingResult)
			{
				// Only an OK setup queries anything; any other code just shows a toast.
				if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
				{
					getSkuDetailList();
					
					// Synchronous query of in-app purchases the client already knows about, so
					// items bought earlier are consumed at each connection.
					Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
					List<Purchase> resultList = result.getPurchasesList();
					
					// 구매 여부를 확인하고 구매가 완료된 아이템을 소모한다.
					for(int i = 0; i < resultList.size(); i++)
					{
						Purchase purchase = resultList.get(i);
						if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
						{
							// The flag is set before consumption starts; the ad removal itself
							// happens in mConsumeListener once the consume call succeeds.
							if(purchase.getSkus().contains("remove_ad"))
								isAlreadyPurchased = true;
							
							BillingEntireManager.this.handlePurchase(purchase);
						}
					}
				}
				else
					Utils.toast_long(mContext, Strings.Billing_FailedToConnectServer());
			}
			@Override
			public void onBillingServiceDisconnected()
			{
				Utils.toast_long(mContext, Strings.Billing_ServerConnectionLost());
			}
		});
	}
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
	{
		// An OK code with a null list falls through to the last empty branch, so nothing happens.
		if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)// 구매가 정상적으로 이루어졌다면,
			for(Purchase purchase : purchases)
				handlePurchase(purchase);
		else
			if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
			{
				// 사용자가 구매를 취소한 경우
			}
			else
			{
				// 그 외에 정상적이지 않은 경우
			}
	}
	/**
	 * Starts two independent async queries whose callbacks may arrive in either order; both can
	 * call removeAd, which only acts once.
	 */
	private void getSkuDetailList()
	{
		final List<String> skuList = new ArrayList<>();
		skuList.add("remove_ad");
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		
		// [구글 결제 시스템] 서버에 사용 가능한 아이템 정보를 요청한다. (onSkuDetailResponse에서 콜백)
		mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener()
		{
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
			{
				if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
				{
					Utils.toast_long(mContext, Strings.Billing_FailedToLoadPurchases());
					return;
				}
				else if(skuDetailsList == null)
				{
					Utils.toast_long(mContext, Strings.Billing_NotExistPurchasesInfomation());
					return;
				}
				
				// 해당 아이템을 구매한다. skuDetailList는 null이 아니고 skuDetailList에 아이템 리스트가 들어있는 상황이다.
				
				// 이중 구매 방지
				if(isAlreadyPurchased)
					removeAd();
				
				// Reached only with an OK code and a non-null list; it launches the billing flow
				// for remove_ad after the optional removeAd call.
				purchase(skuDetailsList, "remove_ad");
			}
		});
		// 구매 이력을 보고 이중 결제를 방지한다.
		mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener()
		{
			@Override
			public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList)
			{
				if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchaseHistoryRecordList == null)
					return;
				for(PurchaseHistoryRecord record : purchaseHistoryRecordList)
				{
					// Only the first SKU of each history record is compared.
					String str = record.getSkus().get(0);
					if(str.equals("remove_ad"))
					{
						// 광고 제거 아이템을 구매했다는 기록이 존재하는 것을 의미한다.
						removeAd();
					}
				}
			}
		});
	}
	void handlePurchase(Purchase purchase)
	{
		// Only PURCHASED items are consumed, which makes the item buyable again; PENDING ones are
		// left untouched.
		if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
		{
			ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
			
			// [구글 결제 서버]에 이 구입 항목을 소모 시킨다. (consumeListener에서 콜백)
			mBillingClient.consumeAsync(consumeParams, mConsumeListener);
		}
		else if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING)
		{
			// 보류 중인 구매는 처리하지 않는다.
		}
	}
	/**
	 * Shared by every consume call; success is the point where ads are removed.
	 */
	private ConsumeResponseListener mConsumeListener = new ConsumeResponseListener()
	{
		// [구글 결제 서버]에서 소모 결과를 반환하면 호출되는 Listener Class이다.
		@Override
		public void onConsumeResponse(BillingResult billingResult, String outToken)
		{
			if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
				removeAd();
			else
				Utils.toast_long(mContext, Strings.Billing_FailedToConsume());
		}
	};
	/**
	 * Linear search for the entry whose SKU equals productId. A null list returns without
	 * launching any flow.
	 */
	void purchase(List<SkuDetails> list, String productId)
	{
		SkuDetails skuDetails = null;
		if(list != null)
		{
			for(int i = 0; i < list.size(); i++)
			{
				SkuDetails skuDetails_ = list.get(i);
			
				String str = skuDetails_.getSku();
				if(str.equals(productId))
				{
					skuDetails = skuDetails_;
					break;
				}
			}
		}
		else
			return;
		
		BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
		mBillingClient.launchBillingFlow(mActivity, purchaseParams);
	}
	/**
	 * Acts only while User.isAd is true, so repeated calls from history, item details and
	 * consumption save the preference and show the thank-you toast just once.
	 */
	private void removeAd()
	{
		if(User.isAd)
		{
			User.isAd = false;
			
			Utils.applyPreference(handler.getPref(), "IsAd", User.isAd);
			
			// 광고제거 완료와 감사 토스트 메시지를 출력한다.
			Utils.toast_long(mContext, Strings.Billing_ThankYouToPurchase());
		}
	}
}
