package co.syrolor.bic_himeel.data;

/**
 * One popup page: its url, the day count it is hidden for ("don't show for N days") and the
 * yyyyMMdd day until which it stays hidden.
 */
public class urlLimitData {

	private String url = null;
	private String date = null;
	private String dateLimit = null;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDateLimit() {
		return dateLimit;
	}

	public void setDateLimit(String dateLimit) {
		this.dateLimit = dateLimit;
	}
}
