package co.syrolor.bic_himeel.fragment;

import co.syrolor.bic_himeel.data.UrlData;

/** BIC service: the service's information page (side-menu entry 10). */
public class BICServiceFragment extends WebPageFragment {

	@Override
	protected String targetPage() {
		return UrlData.getInstance().getUrlBICInfo();
	}
}
