package co.syrolor.bic_himeel.fragment;

import co.syrolor.bic_himeel.data.UrlData;

/** Notices: the notice board (side-menu entry 5). */
public class NoticeFragment extends WebPageFragment {

	@Override
	protected String targetPage() {
		return UrlData.getInstance().getUrlNotice();
	}
}
