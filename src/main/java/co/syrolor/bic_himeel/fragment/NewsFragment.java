package co.syrolor.bic_himeel.fragment;

import co.syrolor.bic_himeel.data.UrlData;

/** News: the article board (the More box's News row). */
public class NewsFragment extends WebPageFragment {

	public static NewsFragment newInstance(int position) {
		return withPosition(new NewsFragment(), position);
	}

	@Override
	protected String targetPage() {
		return UrlData.getInstance().getUrlArticleLsit();
	}
}
