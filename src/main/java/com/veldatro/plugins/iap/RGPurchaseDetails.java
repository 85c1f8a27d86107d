/*
 * Holds the data of one in-app purchase, either copied from a Play Billing Purchase or created
 * from just a product id, along with verification results that are set afterwards through the
 * setters. toJsonString and toString serialize all the instance fields with Gson, so the JSON
 * includes the raw purchase JSON, token, signature, flags and the attached ProductPurchaseInfo.
 */
package com.veldatro.plugins.iap;

import java.util.List;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.veldatro.plugins.iap.verification.ProductPurchaseInfo;

public class RGPurchaseDetails
{
	private String orderId;
	private String originalJson;
	private String packageName;
	private String productId;
	private long purchaseTime;
	String purchaseToken;
	private String signature;
	boolean isPurchased;
	boolean isRestored;
	boolean isAlreadyOwned;
	private boolean isAutoRenewing;
	private boolean isSignatureValid;
	private boolean isValidPurchase;
	private ProductPurchaseInfo purchaseInfo;

	/**
	 * Only the product id is set here; the other fields keep their Java defaults (null, 0 or
	 * false) until set.
	 */
	public RGPurchaseDetails(String productId)
	{
		this.productId = productId;
	}

	public RGPurchaseDetails(Purchase purchase)
	{
		this.orderId = purchase.getOrderId();
		this.packageName = purchase.getPackageName();
		this.purchaseToken = purchase.getPurchaseToken();
		this.signature = purchase.getSignature();
		this.originalJson = purchase.getOriginalJson();
		this.purchaseTime = purchase.getPurchaseTime();
		this.isAutoRenewing = purchase.isAutoRenewing();
		
		// The product id is resolved by RGIAPManager rather than read straight from the Purchase.
		this.productId = RGIAPManager.getProductIdFromPurchase(purchase);
	}

	// Returns the first non-empty product id, falling back to the SKU list, or "unknown".
	private String getProductId(Purchase purchase)
	{
		if(purchase != null)
		{
			List<String> pdt = purchase.getProducts();
			for(String s: pdt)
			{
				if(s!=null && !s.isEmpty())
					return s;
			}

			pdt = purchase.getSkus();
			for(String s : pdt)
			{
				if(s!=null && !s.isEmpty())
					return s;
			}
		}
		return "unknown";
	}

	public String getOrderId()
	{
		return orderId;
	}

	public String getOriginalJson()
	{
		return originalJson;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public String getProductId()
	{
		return productId;
	}
	
	public ProductPurchaseInfo getPurchaseInfo()
	{
		return purchaseInfo;
	}

	public long getPurchaseTime()
	{
		return purchaseTime;
	}

	public String getPurchaseToken()
	{
		return purchaseToken;
	}

	public String getSignature()
	{
		return signature;
	}

	public boolean isAutoRenewing()
	{
		return isAutoRenewing;
	}
	
	public boolean isSignatureValid()
	{
		return isSignatureValid;
	}
	
	public boolean isValidPurchase()
	{
		return isValidPurchase;
	}
	
	public void setIsSignatureValid(boolean isSignatureValid)
	{
		this.isSignatureValid = isSignatureValid;
	}
	
	public void setPurchaseInfo(ProductPurchaseInfo info)
	{
		this.purchaseInfo = info;
	}

	public void setValidPurchase(boolean isValidPurchase)
	{
		this.isValidPurchase = isValidPurchase;
	}

	public String toJsonString()
	{
		Gson gson = new Gson();
		// Gson reflects over every non-static field, including the package-private flags and the
		// nested purchaseInfo.
		String json = gson.toJson(this);
		return json;
	}

	@Override
	public String toString() {
		// toString gives the same JSON, so logging an instance writes out the token and signature
		// too.
		return toJsonString();
	}
}
