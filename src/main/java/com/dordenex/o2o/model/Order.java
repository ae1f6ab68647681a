package com.dordenex.o2o.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order summary parsed from JSON. It holds one Product, which in turn carries the Merchant built
 * from "serviceuser".
 */
public class Order implements Parcelable {
	private String orderId;
	private String orderStatus;
	private String orderTotalPrice;
	private String orderOtherPrice;
	private String orderCouponPrice;
	private String orderSn;
	private String orderTime;
	private String isComplain;
	private String isCancel;
	private String cancelReason;
	private String serviceTime;
	private String serviceAddress;
	private String userName;
	private String userPhone;
	private Product product;
	
	/**
	 * Order
	 * 
	 * @param orderObj
	 * @throws JSONException
	 */
	public Order(JSONObject orderObj) throws JSONException {
		// Every top-level key read here is required, as are produce_id and produceinfo with its
		// three keys. Any missing one throws to the caller and no Order is built.
		this.setOrderId(orderObj.getString("order_id"));
		// orderStatus takes the status name text. Further down, is_remove feeds isCancel and
		// is_complaints feeds isComplain.
		this.setOrderStatus(orderObj.getString("statusname"));
		this.setOrderTotalPrice(orderObj.getString("total"));
		this.setOrderOtherPrice(orderObj.getString("surcharge"));
		this.setOrderCouponPrice(orderObj.getString("coupon_price"));
		this.setOrderSn(orderObj.getString("order_sn"));
		this.setOrderTime(orderObj.getString("ctime"));
		this.setCancel(orderObj.getString("is_remove"));
		this.setCancelReason(orderObj.getString("remove_cause"));
		this.setComplain(orderObj.getString("is_complaints"));
		this.setServiceAddress(orderObj.getString("address"));
		this.setServiceTime(orderObj.getString("reservation_time"));
		this.setUserName(orderObj.getString("consignee"));
		this.setUserPhone(orderObj.getString("mobile"));
		
		Product product = new Product(orderObj.getString("produce_id"),
				orderObj.getJSONObject("produceinfo").getString("produce_name"),
				orderObj.getJSONObject("produceinfo").getString("price"),
				"",
				orderObj.getJSONObject("produceinfo").getString("attach_id"));
		// "surcharge" is stored twice: as orderOtherPrice and on the product.
		product.setProductSurcharge(orderObj.getString("surcharge"));
		// 商家信息解析
		Merchant merchant = new Merchant();
		// serviceuser is optional. A missing or non-object value is only logged, and the product
		// still gets a Merchant whose name and mobile stay null.
		try {
			JSONObject serviceuser = orderObj.getJSONObject("serviceuser");
			// name and mobile are each copied only when present, so either can stay null on its
			// own.
			if (serviceuser != null && serviceuser.has("name")) {
				merchant.setMerchantName(serviceuser.getString("name"));
			}
			if (serviceuser != null && serviceuser.has("mobile")) {
				merchant.setMerchantMobile(serviceuser.getString("mobile"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		product.setMerchant(merchant);
		this.setProduct(product);
	}

	/**
	 * @return the orderTime
	 */
	public String getOrderTime() {
		return orderTime;
	}

	/**
	 * @param orderTime
	 *            the orderTime to set
	 */
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	/**
	 * @return the orderId
	 */
	public String getOrderId() {
		return orderId;
	}

	/**
	 * @param orderId
	 *            the orderId to set
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * @return the orderStatus
	 */
	public String getOrderStatus() {
		return orderStatus;
	}

	/**
	 * @param orderStatus
	 *            the orderStatus to set
	 */
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	/**
	 * @return the orderTotalPrice
	 */
	public String getOrderTotalPrice() {
		return orderTotalPrice;
	}

	/**
	 * @param orderTotalPrice
	 *            the orderTotalPrice to set
	 */
	public void setOrderTotalPrice(String orderTotalPrice) {
		this.orderTotalPrice = orderTotalPrice;
	}

	/**
	 * @return the orderOtherPrice
	 */
	public String getOrderOtherPrice() {
		return orderOtherPrice;
	}

	/**
	 * @param orderOtherPrice
	 *            the orderOtherPrice to set
	 */
	public void setOrderOtherPrice(String orderOtherPrice) {
		this.orderOtherPrice = orderOtherPrice;
	}

	/**
	 * @return the orderCouponPrice
	 */
	public String getOrderCouponPrice() {
		return orderCouponPrice;
	}

	/**
	 * @param orderCouponPrice
	 *            the orderCouponPrice to set
	 */
	public void setOrderCouponPrice(String orderCouponPrice) {
		this.orderCouponPrice = orderCouponPrice;
	}

	/**
	 * @return the serviceTime
	 */
	public String getServiceTime() {
		return serviceTime;
	}

	/**
	 * @param serviceTime
	 *            the serviceTime to set
	 */
	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	/**
	 * @return the serviceAddress
	 */
	public String getServiceAddress() {
		return serviceAddress;
	}

	/**
	 * @param serviceAddress
	 *            the serviceAddress to set
	 */
	public void setServiceAddress(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}

	/**
	 * @return the orderSn
	 */
	public String getOrderSn() {
		return orderSn;
	}

	/**
	 * @param orderSn
	 *            the orderSn to set
	 */
	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the userPhone
	 */
	public String getUserPhone() {
		return userPhone;
	}

	/**
	 * @param userPhone
	 *            the userPhone to set
	 */
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	/**
	 * @return the product
	 */
	public Product getProduct() {
		return product;
	}

	/**
	 * @param product
	 *            the product to set
	 */
	public void setProduct(Product product) {
		this.product = product;
	}

	/**
	 * @return the isComplain
	 */
	public String getComplain() {
		return isComplain;
	}

	/**
	 * @param isComplain
	 *            the isComplain to set
	 */
	public void setComplain(String isComplain) {
		this.isComplain = isComplain;
	}

	/**
	 * @return the isCancel
	 */
	public String getCancel() {
		return isCancel;
	}

	/**
	 * @param isCancel
	 *            the isCancel to set
	 */
	public void setCancel(String isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * @return the cancelReason
	 */
	public String getCancelReason() {
		return cancelReason;
	}

	/**
	 * @param cancelReason
	 *            the cancelReason to set
	 */
	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}

	/**
	 * Parcelable implements
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The fourteen strings are written in this order and the Product goes last. Order(Parcel)
		// must read them in the same sequence.
		dest.writeString(orderId);
		dest.writeString(orderStatus);
		dest.writeString(orderTotalPrice);
		dest.writeString(orderOtherPrice);
		dest.writeString(orderCouponPrice);
		dest.writeString(orderSn);
		dest.writeString(orderTime);
		dest.writeString(isComplain);
		dest.writeString(isCancel);
		dest.writeString(cancelReason);
		dest.writeString(serviceTime);
		dest.writeString(serviceAddress);
		dest.writeString(userName);
		dest.writeString(userPhone);
		dest.writeParcelable(product, flags);
	}

	public static final Parcelable.Creator<Order> CREATOR = new Creator<Order>() {
		
		@Override
		public Order[] newArray(int size) {
			return new Order[size];
		}
		
		@Override
		public Order createFromParcel(Parcel in) {
			return new Order(in);
		}
	};
	
	/**
	 * Mirrors writeToParcel, so any reordering there must be made here too. The Product is read
	 * with Product's class loader.
	 */
	public Order(Parcel in) {
		orderId = in.readString();
		orderStatus = in.readString();
		orderTotalPrice = in.readString();
		orderOtherPrice = in.readString();
		orderCouponPrice = in.readString();
		orderSn = in.readString();
		orderTime = in.readString();
		isComplain = in.readString();
		isCancel = in.readString();
		cancelReason = in.readString();
		serviceTime = in.readString();
		serviceAddress = in.readString();
		userName = in.readString();
		userPhone = in.readString();
		product = in.readParcelable(Product.class.getClassLoader());
	}
}
