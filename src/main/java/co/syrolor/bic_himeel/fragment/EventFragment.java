/*
 * Opens the event list through WebPageFragment, which posts the page name targetPage returns.
 * newInstance keeps position in the arguments.
 */
package co.syrolor.bic_himeel.fragment;

import co.syrolor.bic_himeel.data.UrlData;

/** Events: the event list (tab 4, side-menu entry 4). */
public class EventFragment extends WebPageFragment {

	public static EventFragment newInstance(int position) {
		return withPosition(new EventFragment(), position);
	}

	@Override
	protected String targetPage() {
		return UrlData.getInstance().getUrlEventList();
	}
}
