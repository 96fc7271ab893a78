/*
 * Describes a full product detail on top of the fields inherited from SimpleProductModel: price
 * range, owning store, a related delivery product, images, attributes, SKUs and their relations,
 * evaluation summary, group-buying data and a set of int flags. It only holds data: each field has
 * one getter and one setter that read or replace it directly, with no checks or derived values.
 * Some fields start with defaults (empty lists, counts of "0", isCollected 0) while others start
 * null, so readers must treat those two groups differently.
 */
package com.android.hyuntao.moshidai.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductModel extends SimpleProductModel implements Serializable {
	private String priceRange;
	private SimpleShopMode store;
	private SimpleProductModel deliveryProduct;
	private String productInfo;
	private int isStoreCollected;
	private String collectedStoreId;
	private String productDescription;
	/**
	 * Starts at 0 explicitly, the same as the int default; only setIsCollected changes it.
	 */
	private int isCollected = 0;
	/**
	 * Images, attributes and SKUs start as empty lists, so their getters return a non-null list
	 * until a setter is handed null.
	 */
	private List<ImageModel> productImages = new ArrayList<ImageModel>();
	private List<AttributeModel> productAttributes = new ArrayList<AttributeModel>();
	/**
	 * Unlike the lists around it this one has no initializer, so getProductSkuRelations returns
	 * null until setProductSkuRelations is called.
	 */
	private List<ProductSkuRelationModel> productSkuRelations;
	private LastEvaluate lastEvaluateInfo;
	/**
	 * A primitive float, so an unset score reads as 0.0 and cannot be told apart from a real zero
	 * score.
	 */
	private float evaluateScore;
	/**
	 * Sale and evaluation counts are strings defaulting to "0", so their getters return "0" rather
	 * than null before any value is set; they must be parsed before arithmetic, and nothing here
	 * checks that they are numeric.
	 */
	private String saleNum = "0";
	private String evaluateNum = "0";
	private GroupBuyingProductModel groupBuyingProductModel;
	private List<ProductSkuModel> productSkus = new ArrayList<ProductSkuModel>();
	
	/**
	 * These eight ints have no initializer and read as 0 until set; nothing here limits them to
	 * particular values.
	 */
	private int goodsStatus, goodsTransFee, isAllFreeDelivery, isGuaranteedAll, serviceAssurance, isRenew, isDamagedMail, isHaoYunTao;
	private String shareProductUrl;
	
	public int getGoodsStatus() {
		return goodsStatus;
	}

	public void setGoodsStatus(int goodsStatus) {
		this.goodsStatus = goodsStatus;
	}

	public int getGoodsTransFee() {
		return goodsTransFee;
	}

	public void setGoodsTransFee(int goodsTransFee) {
		this.goodsTransFee = goodsTransFee;
	}

	public int getIsAllFreeDelivery() {
		return isAllFreeDelivery;
	}

	public void setIsAllFreeDelivery(int isAllFreeDelivery) {
		this.isAllFreeDelivery = isAllFreeDelivery;
	}

	public int getIsGuaranteedAll() {
		return isGuaranteedAll;
	}

	public void setIsGuaranteedAll(int isGuaranteedAll) {
		this.isGuaranteedAll = isGuaranteedAll;
	}

	public int getServiceAssurance() {
		return serviceAssurance;
	}

	public void setServiceAssurance(int serviceAssurance) {
		this.serviceAssurance = serviceAssurance;
	}

	public int getIsRenew() {
		return isRenew;
	}

	public void setIsRenew(int isRenew) {
		this.isRenew = isRenew;
	}

	public int getIsDamagedMail() {
		return isDamagedMail;
	}

	public void setIsDamagedMail(int isDamagedMail) {
		this.isDamagedMail = isDamagedMail;
	}

	public int getIsHaoYunTao() {
		return isHaoYunTao;
	}

	public void setIsHaoYunTao(int isHaoYunTao) {
		this.isHaoYunTao = isHaoYunTao;
	}

	public String getShareProductUrl() {
		return shareProductUrl;
	}

	public void setShareProductUrl(String shareProductUrl) {
		this.shareProductUrl = shareProductUrl;
	}

	public String getPriceRange() {
		return priceRange;
	}
	
	public void setPriceRange(String priceRange) {
		this.priceRange = priceRange;
	}

	public SimpleProductModel getDeliveryProduct() {
		return deliveryProduct;
	}

	public void setDeliveryProduct(SimpleProductModel deliveryProduct) {
		this.deliveryProduct = deliveryProduct;
	}
	
	public String getProductInfo() {
		return productInfo;
	}
	
	public void setProductInfo(String productInfo) {
		this.productInfo = productInfo;
	}
	
	public int getIsStoreCollected() {
		return isStoreCollected;
	}
	
	public void setIsStoreCollected(int isStoreCollected) {
		this.isStoreCollected = isStoreCollected;
	}
	
	public String getCollectedStoreId() {
		return collectedStoreId;
	}
	
	public void setCollectedStoreId(String collectedStoreId) {
		this.collectedStoreId = collectedStoreId;
	}
	public String getProductDescription() {
		return productDescription;
	}
	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}
	public int getIsCollected() {
		return isCollected;
	}
	public void setIsCollected(int isCollected) {
		this.isCollected = isCollected;
	}
	/**
	 * Returns the stored list itself, so changes a caller makes to it change this model.
	 */
	public List<ImageModel> getProductImages() {
		return productImages;
	}
	/**
	 * Stores the given reference as is; passing null makes getProductImages return null.
	 */
	public void setProductImages(List<ImageModel> productImages) {
		this.productImages = productImages;
	}
	public List<AttributeModel> getProductAttributes() {
		return productAttributes;
	}
	public void setProductAttributes(List<AttributeModel> productAttributes) {
		this.productAttributes = productAttributes;
	}
	public List<ProductSkuRelationModel> getProductSkuRelations() {
		return productSkuRelations;
	}
	public void setProductSkuRelations(List<ProductSkuRelationModel> productSkuRelations) {
		this.productSkuRelations = productSkuRelations;
	}
	public float getEvaluateScore() {
		return evaluateScore;
	}
	public void setEvaluateScore(float evaluateScore) {
		this.evaluateScore = evaluateScore;
	}
	public LastEvaluate getLastEvaluateInfo() {
		return lastEvaluateInfo;
	}
	public void setLastEvaluateInfo(LastEvaluate lastEvaluateInfo) {
		this.lastEvaluateInfo = lastEvaluateInfo;
	}
	public SimpleShopMode getStore() {
		return store;
	}
	public void setStore(SimpleShopMode store) {
		this.store = store;
	}
	public String getSaleNum() {
		return saleNum;
	}
	public void setSaleNum(String saleNum) {
		this.saleNum = saleNum;
	}
	public String getEvaluateNum() {
		return evaluateNum;
	}
	public void setEvaluateNum(String evaluateNum) {
		this.evaluateNum = evaluateNum;
	}
	public GroupBuyingProductModel getGroupBuyingProductModel() {
		return groupBuyingProductModel;
	}
	public void setGroupBuyingProductModel(
			GroupBuyingProductModel groupBuyingProductModel) {
		this.groupBuyingProductModel = groupBuyingProductModel;
	}
	public List<ProductSkuModel> getProductSkus() {
		return productSkus;
	}
	/**
	 * Replaces the SKU list reference; a null argument undoes the empty-list default.
	 */
	public void setProductSkus(List<ProductSkuModel> productSkus) {
		this.productSkus = productSkus;
	}
	
}
