/*
 * Holds one item record, mostly as String fields with get/set pairs, and flattens it into an
 * Android Parcel so it can be passed between components. writeToParcel and the Parcel constructor
 * must agree on one fixed field order, which is not the declaration order used here; CREATOR
 * rebuilds instances through that constructor. The getters for purchase, selling and amount
 * replace a null or empty value with "0" and store it back, so calling them changes what
 * writeToParcel and toString output later. getRegDate likewise turns null into an empty string,
 * while all other accessors pass values through unchanged, null included.
 */
package co.syrolor.bic_himeel.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemData implements Parcelable {

	private String junno = null;
	private String barcode = null;
	private String descr = null;
	private String standard = null;
	private String purchase = null;
	private String selling = null;
	private String amount = null;
	private String regDate = null;
	private String gubun1 = null;
	private String gubun2 = null;
	private String gubun3 = null;
	private String distribution = null;
	private String margin = null;
	private String isvat = null;
	private String ispoint = null;
	private String day1 = null;
	/**
	 * Unlike every other field, total and event are ints. They default to 0 and travel through the
	 * parcel with writeInt/readInt rather than as strings.
	 */
	private int total = 0;
	private int event = 0;
	private String scancode = null;
	private String vat = null;
	private String money1comp = null;
	private String saleStartDay = null;
	private String saleEndDay = null;
	private String saleStartTime = null;
	private String saleEndTime = null;
	private String salemoney0 = null; // 판매가(할기적용)
	private String isappl = null; // 분류사용여부
	private String orderQuantity = null;
	private String salecount = null; // 판매수량
	private String ipgo = null; // 입고수량
	private String orgmoney1 = null; // 원판매가
	private String tmoney0 = null; // 판매가(할기적용) - 변동 이전값
	private String tmoney1 = null; // 원판매가(할기적용) - 변동 이전값
	private String money0vat_dc = null; // 판매가(할기적용) 부가세
	private String distribution_str_code = null;
	private String distribution_str_name = null;
	private String distribution_str_tel = null;
	private String distribution_str_addr = null;

	/**
	 * This is the last value in the parcel order. A new field appended after it in both
	 * writeToParcel and the Parcel constructor leaves the existing sequence unchanged.
	 */
	private String distribution_str_amount = null;

	/**
	 * Leaves every String null and both ints 0. Until a setter overrides them, the defaulting
	 * getters report "0" for purchase, selling and amount.
	 */
	public ItemData() {

	}

	/**
	 * Reads fields back in exactly the sequence writeToParcel wrote them. A Parcel carries no
	 * field names, so one out-of-place read would shift every later value into the wrong field or
	 * read an int as a string. Here day1 is read before ispoint, and orderQuantity before isappl,
	 * unlike the declaration order.
	 */
	public ItemData(Parcel source) {
		this.junno = source.readString();
		this.barcode = source.readString();
		this.descr = source.readString();
		this.standard = source.readString();
		this.purchase = source.readString();
		this.selling = source.readString();
		this.amount = source.readString();
		this.regDate = source.readString();
		this.gubun1 = source.readString();
		this.gubun2 = source.readString();
		this.gubun3 = source.readString();
		this.distribution = source.readString();
		this.margin = source.readString();
		this.isvat = source.readString();
		this.day1 = source.readString();
		this.ispoint = source.readString();
		this.scancode = source.readString();
		this.vat = source.readString();
		this.money1comp = source.readString();
		this.saleStartDay = source.readString();
		this.saleEndDay = source.readString();
		this.saleStartTime = source.readString();
		this.saleEndTime = source.readString();
		this.salemoney0 = source.readString();
		this.orderQuantity = source.readString();
		this.isappl = source.readString();
		this.salecount = source.readString();
		this.ipgo = source.readString();
		this.orgmoney1 = source.readString();
		this.tmoney0 = source.readString();
		this.tmoney1 = source.readString();
		this.money0vat_dc = source.readString();
		// The two int values sit between money0vat_dc and distribution_str_code in the stream,
		// matching the writeInt calls.
		this.total = source.readInt();
		this.event = source.readInt();
		this.distribution_str_code = source.readString();
		this.distribution_str_name = source.readString();
		this.distribution_str_tel = source.readString();
		this.distribution_str_addr = source.readString();
		this.distribution_str_amount = source.readString();
	}

	public String getJunno() {
		return junno;
	}

	public void setJunno(String junno) {
		this.junno = junno;
	}

	public int getEvent() {
		return event;
	}

	public void setEvent(int event) {
		this.event = event;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getPurchase() {
		// Lazy default: a null or "" purchase becomes "0" and is stored, so later calls skip this
		// branch. A string of only spaces is not treated as empty and is returned unchanged.
		if (this.purchase == null || this.purchase.equals("")) {
			this.purchase = "0";
		}
		return purchase;
	}

	/**
	 * Accepts null or empty; the getter, not the setter, applies the "0" default.
	 */
	public void setPurchase(String purchase) {
		this.purchase = purchase;
	}

	public String getSelling() {
		// Same null/empty-to-"0" rule as getPurchase, written back into the field.
		if (this.selling == null || this.selling.equals("")) {
			this.selling = "0";
		}
		return selling;
	}

	public void setSelling(String selling) {
		this.selling = selling;
	}

	public String getAmount() {
		// Same defaulting as getPurchase. For example, after setAmount(null) this returns "0", and
		// a later writeToParcel writes "0" instead of null.
		if (this.amount == null || this.amount.equals("")) {
			this.amount = "0";
		}
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getRegDate() {
		// Only null actually changes here: null becomes "" and is stored, while "" is assigned to
		// itself, so the result is never null.
		if (this.regDate == null || this.regDate.equals("")) {
			this.regDate = "";
		}
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public String getGubun1() {
		return gubun1;
	}

	public void setGubun1(String gubun1) {
		this.gubun1 = gubun1;
	}

	public String getGubun2() {
		return gubun2;
	}

	public void setGubun2(String gubun2) {
		this.gubun2 = gubun2;
	}

	public String getGubun3() {
		return gubun3;
	}

	public void setGubun3(String gubun3) {
		this.gubun3 = gubun3;
	}

	public String getDistribution() {
		return distribution;
	}

	public void setDistribution(String distribution) {
		this.distribution = distribution;
	}

	public String getMargin() {
		return margin;
	}

	public void setMargin(String margin) {
		this.margin = margin;
	}

	public String getScancode() {
		return scancode;
	}

	public void setScancode(String scancode) {
		this.scancode = scancode;
	}

	public String getVat() {
		return vat;
	}

	public void setVat(String vat) {
		this.vat = vat;
	}

	public String getMoney1comp() {
		return money1comp;
	}

	public void setMoney1comp(String money1comp) {
		this.money1comp = money1comp;
	}

	public String getSaleStartDay() {
		return saleStartDay;
	}

	public void setSaleStartDay(String saleStartDay) {
		this.saleStartDay = saleStartDay;
	}

	public String getSaleEndDay() {
		return saleEndDay;
	}

	public void setSaleEndDay(String saleEndDay) {
		this.saleEndDay = saleEndDay;
	}

	public String getSaleStartTime() {
		return saleStartTime;
	}

	public void setSaleStartTime(String saleStartTime) {
		this.saleStartTime = saleStartTime;
	}

	public String getSaleEndTime() {
		return saleEndTime;
	}

	public void setSaleEndTime(String saleEndTime) {
		this.saleEndTime = saleEndTime;
	}

	public String getSalemoney0() {
		return salemoney0;
	}

	public void setSalemoney0(String salemoney0) {
		this.salemoney0 = salemoney0;
	}

	public String getOrderQuantity() {
		return orderQuantity;
	}

	public void setOrderQuantity(String orderQuantity) {
		this.orderQuantity = orderQuantity;
	}

	public String getIsappl() {
		return isappl;
	}

	public void setIsappl(String isappl) {
		this.isappl = isappl;
	}

	public String getSalecount() {
		return salecount;
	}

	public void setSalecount(String salecount) {
		this.salecount = salecount;
	}

	public String getIpgo() {
		return ipgo;
	}

	public void setIpgo(String ipgo) {
		this.ipgo = ipgo;
	}

	public String getOrgmoney1() {
		return orgmoney1;
	}

	public void setOrgmoney1(String orgmoney1) {
		this.orgmoney1 = orgmoney1;
	}

	public String getTmoney0() {
		return tmoney0;
	}

	public void setTmoney0(String tmoney0) {
		this.tmoney0 = tmoney0;
	}

	public String getTmoney1() {
		return tmoney1;
	}

	public void setTmoney1(String tmoney1) {
		this.tmoney1 = tmoney1;
	}

	public String getMoney0vat_dc() {
		return money0vat_dc;
	}

	public void setMoney0vat_dc(String money0vat_dc) {
		this.money0vat_dc = money0vat_dc;
	}

	/**
	 * The accessor names use IsVat casing, while the field is isvat.
	 */
	public String getIsVat() {
		return isvat;
	}

	public void setIsVat(String isvat) {
		this.isvat = isvat;
	}

	public String getIspoint() {
		return ispoint;
	}

	public void setIspoint(String ispoint) {
		this.ispoint = ispoint;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getDistribution_str_addr() {
		return distribution_str_addr;
	}

	public void setDistribution_str_addr(String distribution_str_addr) {
		this.distribution_str_addr = distribution_str_addr;
	}

	public String getDistribution_str_code() {
		return distribution_str_code;
	}

	public void setDistribution_str_code(String distribution_str_code) {
		this.distribution_str_code = distribution_str_code;
	}

	public String getDistribution_str_name() {
		return distribution_str_name;
	}

	public void setDistribution_str_name(String distribution_str_name) {
		this.distribution_str_name = distribution_str_name;
	}

	public String getDistribution_str_tel() {
		return distribution_str_tel;
	}

	public void setDistribution_str_tel(String distribution_str_tel) {
		this.distribution_str_tel = distribution_str_tel;
	}

	public String getDistribution_str_amount() {
		return distribution_str_amount;
	}

	public void setDistribution_str_amount(String distribution_str_amount) {
		this.distribution_str_amount = distribution_str_amount;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 순서는 ItemData(Parcel) 의 읽기 순서와 같아야 함
		dest.writeString(this.junno);
		dest.writeString(this.barcode);
		dest.writeString(this.descr);
		dest.writeString(this.standard);
		dest.writeString(this.purchase);
		dest.writeString(this.selling);
		dest.writeString(this.amount);
		dest.writeString(this.regDate);
		dest.writeString(this.gubun1);
		dest.writeString(this.gubun2);
		dest.writeString(this.gubun3);
		dest.writeString(this.distribution);
		dest.writeString(this.margin);
		dest.writeString(this.isvat);
		dest.writeString(this.day1);
		dest.writeString(this.ispoint);
		dest.writeString(this.scancode);
		dest.writeString(this.vat);
		dest.writeString(this.money1comp);
		dest.writeString(this.saleStartDay);
		dest.writeString(this.saleEndDay);
		dest.writeString(this.saleStartTime);
		dest.writeString(this.saleEndTime);
		dest.writeString(this.salemoney0);
		dest.writeString(this.orderQuantity);
		dest.writeString(this.isappl);
		dest.writeString(this.salecount);
		dest.writeString(this.ipgo);
		dest.writeString(this.orgmoney1);
		dest.writeString(this.tmoney0);
		dest.writeString(this.tmoney1);
		dest.writeString(this.money0vat_dc);
		// The ints are written here, in the middle of the stream, so the reader must call readInt
		// at the same point.
		dest.writeInt(this.total);
		dest.writeInt(this.event);
		dest.writeString(this.distribution_str_code);
		dest.writeString(this.distribution_str_name);
		dest.writeString(this.distribution_str_tel);
		dest.writeString(this.distribution_str_addr);
		dest.writeString(this.distribution_str_amount);
	}

	/**
	 * Android looks up this public static CREATOR field to unparcel ItemData. createFromParcel
	 * delegates to the Parcel constructor, and newArray returns an array of nulls of the requested
	 * size.
	 */
	public static final Parcelable.Creator<ItemData> CREATOR = new Parcelable.Creator<ItemData>() {
		@Override
		public ItemData createFromParcel(Parcel source) {
			return new ItemData(source);
		}

		@Override
		public ItemData[] newArray(int size) {
			return new ItemData[size];
		}
	};

	@Override
	public String toString() {
		// Prints raw field values rather than the getters, so an unset purchase, selling or amount
		// shows as null here, not "0".
		return "ItemData [junno=" + junno + ", barcode=" + barcode + ", descr=" + descr + ", standard=" + standard + ", purchase=" + purchase + ", selling="
				+ selling + ", amount=" + amount + ", regDate=" + regDate + ", gubun1=" + gubun1 + ", gubun2=" + gubun2 + ", gubun3=" + gubun3
				+ ", distribution=" + distribution + ", margin=" + margin + ", isvat=" + isvat + " , ispoint=" + ispoint + " , day1=" + day1 + ", total="
				+ total + ", event=" + event + ", scancode=" + scancode + ", vat=" + vat + ", money1comp=" + money1comp + ", saleStartDay=" + saleStartDay
				+ ", saleEndDay=" + saleEndDay + ", saleStartTime=" + saleStartTime + ", saleEndTime=" + saleEndTime + ", salemoney0=" + salemoney0
				+ ", isappl=" + isappl + ", orderQuantity=" + orderQuantity + ", salecount=" + salecount + ", ipgo=" + ipgo + ", orgmoney1=" + orgmoney1
				+ ", tmoney0=" + tmoney0 + ", tmoney1=" + tmoney1 + ", money0vat_dc=" + money0vat_dc + ", distribution_str_code=" + distribution_str_code
				+ ", distribution_str_name=" + distribution_str_name + ", distribution_str_tel=" + distribution_str_tel + ", distribution_str_addr="
				+ distribution_str_addr + ", distribution_str_amount=" + distribution_str_amount + "]";
	}

	/**
	 * day1 has no default; it is parceled between isvat and ispoint.
	 */
	public String getDay1() {
		return day1;
	}

	public void setDay1(String day1) {
		this.day1 = day1;
	}

}
