package co.syrolor.bic_himeel.fragment;

import co.syrolor.bic_himeel.data.UrlData;

/** Coupons: the coupon list (side-menu entry 3). */
public class CouponFragment extends WebPageFragment {

	@Override
	protected String targetPage() {
		return UrlData.getInstance().getUrlCouponList();
	}
}
