package co.syrolor.bic_himeel.fragment;

import co.syrolor.bic_himeel.data.UrlData;

/** Store info: the store's page (tab 3, side-menu entry 2). */
public class ShopInfoFragment extends WebPageFragment {

	public static ShopInfoFragment newInstance(int position) {
		return withPosition(new ShopInfoFragment(), position);
	}

	@Override
	protected String targetPage() {
		return UrlData.getInstance().getUrlShopInfo();
	}
}
