/*
 * Holds the app's web page addresses in one process-wide instance and moves them to and from a
 * private SharedPreferences file named by URLDATA. Callers reach the shared object through
 * getInstance or getPreferences, and both create it on first use; getPreferences also overwrites
 * its persisted fields from storage. setPreferences writes those same fields back, reading them
 * from the static instance, and removePreferences wipes the file without touching memory. release
 * drops the static reference, so the next getInstance starts from an object whose fields are all
 * null. isMainPage compares any page address with the main address by host.
 */
package co.syrolor.bic_himeel.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import co.syrolor.bic_himeel.util.ALog;

/**
 * 홈페이지 url 정보를 저장하는 클래스
 */
public class UrlData {

    /**
     * Serves as both the SharedPreferences file name and the log tag, so renaming it points every
     * save and load at a new, empty file and earlier saved addresses are no longer read.
     */
    private static final String URLDATA = "urldata";

    /**
     * The single shared instance; created lazily by getInstance or getPreferences and set back to
     * null by release.
     */
    private static UrlData urldata = null;

    /**
     * Page addresses start as null; the ones written in setPreferences and read in getPreferences
     * survive a restart, and those come back as empty strings rather than null when nothing was
     * saved for them.
     */
    private String urlmain = null;
    private String urlCommon = null;
    private String urlSiteInfo = null;
    private String urlMainContent = null;
    private String urlOrderPop = null;
    private String urlOderPopAgree = null;
    private String urlMemberJoinAgreePersonal = null;
    private String urlMemberJoinForm = null;
    private String urlMemberJoinComplete = null;
    private String urlFindId = null;
    private String urlFindPw = null;
    private String urlOrder = null;
    private String urlOderComplete = null;
    private String urlGoodsList = null;
    private String urlGoodsDetail = null;
    private String urlShopInfo = null;
    private String urlShopTel = null;
    private String urlMyPage = null;
    private String urlMemberUpdate = null;
    private String urlCart = null;
    private String urlOrderList = null;
    private String urlCouponList = null;
    private String urlPointList = null;
    private String urlPwChange = null;
    private String urlpwChangeForm =null;
    private String urlMemberDrop = null;
    private String urlEventList = null;
    private String urlEventDetail = null;
    private String urlArticleLsit = null;
    private String urlArticleDetail = null;
    private String urlArticleWrite = null;
    private String urlArticleUpdate = null;
    private String urlFAQ = null;
    private String urlNotice = null;
    private String urlBICInfo = null;
    private String urlChkId = null;
    private String urlChgPw = null;
    private String urlSetPush = null;
    private String urlPopup = null;
    private String urlPopupLimit = null;

    /**
     * beaconUID and urlChangeSite, like urlChkId and urlChgPw above, are never written to or read
     * from SharedPreferences, so they live only in memory and are gone after release or a process
     * restart.
     */
    private String beaconUID = null;
    private String urlChangeSite = null;


    /**
     * Private so that objects come only from getInstance or getPreferences, which share the static
     * reference.
     */
    private UrlData() {}

    /**
     * Creates the instance on the first call and returns that same object on later calls until
     * release clears it; unlike getPreferences it loads nothing, so a new instance has every field
     * null.
     */
    public static UrlData getInstance() {
        if (urldata == null) {
            urldata = new UrlData();
        }

        return urldata;
    }

    /**
     * UrlData 객체 해제
     */
    public static void release() {
        // Only the static reference is cleared: objects already handed out keep their values and
        // the stored file is untouched, so getPreferences can rebuild the addresses afterwards.
        if (urldata != null)
            urldata = null;
    }

    /**
     * url 정보를 SharedPreferences에 저장함
     * @param con context
     */
    public void setPreferences(Context con) {
        // Reads every value from the static instance rather than from this, so after release the
        // method only logs an error and writes nothing, even when called on an object that still
        // holds addresses.
        if (urldata != null) {
            // Opens the same private file that getPreferences and removePreferences use.
            SharedPreferences prefs = con.getSharedPreferences(URLDATA, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            // Each key string must match the one in getPreferences exactly, spellings such as
            // urlOderPopAgree and urlArticleLsit included, or the value written here loads back as
            // an empty string. putString with a null value removes the key, so a field still null
            // here is read back as an empty string.
            editor.putString("urlmain", urldata.getUrlMain());
            editor.putString("urlCommon", urldata.getUrlCommon());
            editor.putString("urlSiteInfo", urldata.getUrlSiteInfo());
            editor.putString("urlMainContent", urldata.getUrlMainContent());
            editor.putString("urlOrderPop", urldata.getUrlOrderPop());
            editor.putString("urlOderPopAgree", urldata.getUrlOderPopAgree());
            editor.putString("urlMemberJoinAgreePersonal", urldata.getUrlMemberJoinAgreePersonal());
            editor.putString("urlMemberJoinForm", urldata.getUrlMemberJoinForm());
            editor.putString("urlMemberJoinComplete", urldata.getUrlMemberJoinComplete());
            editor.putString("urlFindId", urldata.getUrlFindId());
            editor.putString("urlFindPw", urldata.getUrlFindPw());
            editor.putString("urlOrder", urldata.getUrlOrder());
            editor.putString("urlOderComplete", urldata.getUrlOderComplete());
            editor.putString("urlGoodsList", urldata.getUrlGoodsList());
            editor.putString("urlGoodsDetail", urldata.getUrlGoodsDetail());
            editor.putString("urlShopInfo", urldata.getUrlShopInfo());
            editor.putString("urlShopTel", urldata.getUrlShopTel());
            editor.putString("urlMyPage", urldata.getUrlMyPage());
            editor.putString("urlMemberUpdate", urldata.getUrlMemberUpdate());
            editor.putString("urlCart", urldata.getUrlCart());
            editor.putString("urlOrderList", urldata.getUrlOrderList());
            editor.putString("urlCouponList", urldata.getUrlCouponList());
            editor.putString("urlPointList", urldata.getUrlPointList());
            editor.putString("urlPwChange", urldata.getUrlPwChange());
            editor.putString("urlpwChangeForm", urldata.getUrlpwChangeForm());
            editor.putString("urlMemberDrop", urldata.getUrlMemberDrop());
            editor.putString("urlEventList", urldata.getUrlEventList());
            editor.putString("urlEventDetail", urldata.getUrlEventDetail());
            editor.putString("urlArticleLsit", urldata.getUrlArticleLsit());
            editor.putString("urlArticleDetail", urldata.getUrlArticleDetail());
            editor.putString("urlArticleWrite", urldata.getUrlArticleWrite());
            editor.putString("urlArticleUpdate", urldata.getUrlArticleUpdate());
            editor.putString("urlFAQ", urldata.getUrlFAQ());
            editor.putString("urlNotice", urldata.getUrlNotice());
            editor.putString("urlBICInfo", urldata.getUrlBICInfo());
            editor.putString("urlSetPush", urldata.getUrlSetPush());

            // The popup address is stored under the key urlSetPopup rather than its field name;
            // getPreferences reads the same key.
            editor.putString("urlSetPopup",urldata.getUrlPopup());
            editor.putString("urlPopupLimit",urldata.getUrlPopupLimit());

            // commit writes synchronously, so the file holds all these values when this method
            // returns.
            editor.commit();

        } else {
            // Reached only when release has cleared the static instance before this call.
            ALog.e(URLDATA, "urldata : null");
        }
    }

    /**
     * SharedPreferences에 저장된 url 정보를 읽어옴
     * @param con context
     */
    public static UrlData getPreferences(Context con) {
        // Creates the instance if needed, then overwrites only the persisted fields; urlChkId,
        // urlChgPw, beaconUID and urlChangeSite keep whatever the existing object already held, or
        // null on a new one.
        if (urldata == null) {
            urldata = new UrlData();
        }

        // Same file that setPreferences writes.
        SharedPreferences prefs = con.getSharedPreferences(URLDATA, Context.MODE_PRIVATE);

        // Missing keys default to an empty string, so after loading every persisted field is
        // non-null; after removePreferences, for example, each becomes empty, and isMainPage would
        // then throw because an empty main address has no host.
        urldata.setUrlMain(prefs.getString("urlmain", ""));
        urldata.setUrlCommon(prefs.getString("urlCommon", ""));
        urldata.setUrlSiteInfo(prefs.getString("urlSiteInfo", ""));
        urldata.setUrlMainContent(prefs.getString("urlMainContent", ""));
        urldata.setUrlOrderPop(prefs.getString("urlOrderPop", ""));
        urldata.setUrlOderPopAgree(prefs.getString("urlOderPopAgree", ""));
        urldata.setUrlMemberJoinAgreePersonal(prefs.getString("urlMemberJoinAgreePersonal", ""));
        urldata.setUrlMemberJoinForm(prefs.getString("urlMemberJoinForm", ""));
        urldata.setUrlMemberJoinComplete(prefs.getString("urlMemberJoinComplete", ""));
        urldata.setUrlFindId(prefs.getString("urlFindId", ""));
        urldata.setUrlFindPw(prefs.getString("urlFindPw", ""));
        urldata.setUrlOrder(prefs.getString("urlOrder", ""));
        urldata.setUrlOderComplete(prefs.getString("urlOderComplete", ""));
        urldata.setUrlGoodsList(prefs.getString("urlGoodsList", ""));
        urldata.setUrlGoodsDetail(prefs.getString("urlGoodsDetail", ""));
        urldata.setUrlShopInfo(prefs.getString("urlShopInfo", ""));
        urldata.setUrlShopTel(prefs.getString("urlShopTel", ""));
        urldata.setUrlMyPage(prefs.getString("urlMyPage", ""));
        urldata.setUrlMemberUpdate(prefs.getString("urlMemberUpdate", ""));
        urldata.setUrlCart(prefs.getString("urlCart", ""));
        urldata.setUrlOrderList(prefs.getString("urlOrderList", ""));
        urldata.setUrlCouponList(prefs.getString("urlCouponList", ""));
        urldata.setUrlPointList(prefs.getString("urlPointList", ""));
        urldata.setUrlPwChange(prefs.getString("urlPwChange", ""));
        urldata.setUrlpwChangeForm(prefs.getString("urlpwChangeForm", ""));
        urldata.setUrlMemberDrop(prefs.getString("urlMemberDrop", ""));
        urldata.setUrlEventList(prefs.getString("urlEventList", ""));
        urldata.setUrlEventDetail(prefs.getString("urlEventDetail", ""));
        urldata.setUrlArticleLsit(prefs.getString("urlArticleLsit", ""));
        urldata.setUrlArticleDetail(prefs.getString("urlArticleDetail", ""));
        urldata.setUrlArticleWrite(prefs.getString("urlArticleWrite", ""));
        urldata.setUrlArticleUpdate(prefs.getString("urlArticleUpdate", ""));
        urldata.setUrlFAQ(prefs.getString("urlFAQ", ""));
        urldata.setUrlNotice(prefs.getString("urlNotice", ""));
        urldata.setUrlBICInfo(prefs.getString("urlBICInfo", ""));
        urldata.setUrlSetPush(prefs.getString("urlSetPush", ""));

        // Keys must stay in step with the two popup keys written in setPreferences.
        urldata.setUrlPopup(prefs.getString("urlSetPopup",""));
        urldata.setUrlPopupLimit(prefs.getString("urlPopupLimit",""));
        // Returns the same object getInstance hands out, so loaded values are visible to every
        // holder of the instance.
        return urldata;
    }

    /**
     * Deletes every key in the file in one commit; the in-memory instance keeps its values until
     * changed or released, so a later setPreferences writes them back.
     */
    public static void removePreferences(Context con) {
        SharedPreferences prefs = con.getSharedPreferences(URLDATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.clear();

        editor.commit();
    }

    /**
     * Persisted under the key urlSetPopup.
     */
    public void setUrlPopup(String urlPopup) {
        this.urlPopup = urlPopup;
    }

    public String getUrlPopup() {
        return urlPopup;
    }

    /**
     * Returns the field urlmain; the matching setter and stored key use the same name in lower
     * case.
     */
    public String getUrlMain() {
        return urlmain;
    }

    /**
     * True when url is a page of urlmain's own host, which the WebViews load with their page bridge.
     */
    public boolean isMainPage(String url) {
        return Uri.parse(urlmain).getHost().equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * Stores into urlmain, which setPreferences persists under the key urlmain.
     */
    public void setUrlMain(String urlMain) {
        this.urlmain = urlMain;
    }

    public String getUrlCommon() {
        return urlCommon;
    }

    public void setUrlCommon(String urlCommon) {
        this.urlCommon = urlCommon;
    }

    public String getUrlSiteInfo() {
        return urlSiteInfo;
    }

    public void setUrlSiteInfo(String urlSiteInfo) {
        this.urlSiteInfo = urlSiteInfo;
    }

    public String getUrlMainContent() {
        return urlMainContent;
    }

    public void setUrlMainContent(String urlMainContent) {
        this.urlMainContent = urlMainContent;
    }

    public String getUrlOrderPop() {
        return urlOrderPop;
    }

    public void setUrlOrderPop(String urlOrderPop) {
        this.urlOrderPop = urlOrderPop;
    }

    /**
     * Persisted under the key urlOderPopAgree, with the same spelling as the field.
     */
    public String getUrlOderPopAgree() {
        return urlOderPopAgree;
    }

    public void setUrlOderPopAgree(String urlOderPopAgree) {
        this.urlOderPopAgree = urlOderPopAgree;
    }

    public String getUrlMemberJoinAgreePersonal() {
        return urlMemberJoinAgreePersonal;
    }

    public void setUrlMemberJoinAgreePersonal(String urlMemberJoinAgreePersonal) {
        this.urlMemberJoinAgreePersonal = urlMemberJoinAgreePersonal;
    }

    public String getUrlMemberJoinForm() {
        return urlMemberJoinForm;
    }

    public void setUrlMemberJoinForm(String urlMemberJoinForm) {
        this.urlMemberJoinForm = urlMemberJoinForm;
    }

    public String getUrlMemberJoinComplete() {
        return urlMemberJoinComplete;
    }

    /**
     * Memory only; setPreferences and getPreferences skip this field.
     */
    public String getUrlChangeSite() {
        return urlChangeSite;
    }

    public void setUrlChangeSite(String urlChangSite) {
        this.urlChangeSite = urlChangSite;
    }

    public void setUrlMemberJoinComplete(String urlMemberJoinComplete) {
        this.urlMemberJoinComplete = urlMemberJoinComplete;
    }

    public String getUrlFindId() {
        return urlFindId;
    }

    public void setUrlFindId(String urlFindId) {
        this.urlFindId = urlFindId;
    }

    public String getUrlFindPw() {
        return urlFindPw;
    }

    public void setUrlFindPw(String urlFindPw) {
        this.urlFindPw = urlFindPw;
    }

    public String getUrlOrder() {
        return urlOrder;
    }

    public void setUrlOrder(String urlOrder) {
        this.urlOrder = urlOrder;
    }

    public String getUrlOderComplete() {
        return urlOderComplete;
    }

    /**
     * Persisted under the key urlPopupLimit alongside the popup address.
     */
    public String getUrlPopupLimit() { return urlPopupLimit; }

    public void setUrlPopupLimit(String urlPopupLimit) { this.urlPopupLimit = urlPopupLimit; }

    public void setUrlOderComplete(String urlOderComplete) {
        this.urlOderComplete = urlOderComplete;
    }

    public String getUrlGoodsList() {
        return urlGoodsList;
    }

    public void setUrlGoodsList(String urlGoodsList) {
        this.urlGoodsList = urlGoodsList;
    }

    public String getUrlGoodsDetail() {
        return urlGoodsDetail;
    }

    public void setUrlGoodsDetail(String urlGoodsDetail) {
        this.urlGoodsDetail = urlGoodsDetail;
    }

    public String getUrlShopInfo() {
        return urlShopInfo;
    }

    public void setUrlShopInfo(String urlShopInfo) {
        this.urlShopInfo = urlShopInfo;
    }

    public String getUrlShopTel() {
        return urlShopTel;
    }

    public void setUrlShopTel(String urlShopTel) {
        this.urlShopTel = urlShopTel;
    }

    public String getUrlMyPage() {
        return urlMyPage;
    }

    public void setUrlMyPage(String urlMyPage) {
        this.urlMyPage = urlMyPage;
    }

    public String getUrlMemberUpdate() {
        return urlMemberUpdate;
    }

    public void setUrlMemberUpdate(String urlMemberUpdate) {
        this.urlMemberUpdate = urlMemberUpdate;
    }

    public String getUrlCart() {
        return urlCart;
    }

    public void setUrlCart(String urlCart) {
        this.urlCart = urlCart;
    }

    public String getUrlOrderList() {
        return urlOrderList;
    }

    public void setUrlOrderList(String urlOrderList) {
        this.urlOrderList = urlOrderList;
    }

    public String getUrlCouponList() {
        return urlCouponList;
    }

    public void setUrlCouponList(String urlCouponList) {
        this.urlCouponList = urlCouponList;
    }

    public String getUrlPointList() {
        return urlPointList;
    }

    public void setUrlPointList(String urlPointList) {
        this.urlPointList = urlPointList;
    }

    public String getUrlPwChange() {
        return urlPwChange;
    }

    public void setUrlPwChange(String urlPwChange) {
        this.urlPwChange = urlPwChange;
    }

    /**
     * Persisted under the key urlpwChangeForm, with the lower-case p kept.
     */
    public String getUrlpwChangeForm() {
        return urlpwChangeForm;
    }

    public void setUrlpwChangeForm(String urlpwChangeForm) {
        this.urlpwChangeForm = urlpwChangeForm;
    }

    public String getUrlMemberDrop() {
        return urlMemberDrop;
    }

    public void setUrlMemberDrop(String urlMemberDrop) {
        this.urlMemberDrop = urlMemberDrop;
    }

    public String getUrlEventList() {
        return urlEventList;
    }

    public void setUrlEventList(String urlEventList) {
        this.urlEventList = urlEventList;
    }

    public String getUrlEventDetail() {
        return urlEventDetail;
    }

    public void setUrlEventDetail(String urlEventDetail) {
        this.urlEventDetail = urlEventDetail;
    }

    /**
     * Persisted under the key urlArticleLsit, with the same spelling as the field.
     */
    public String getUrlArticleLsit() {
        return urlArticleLsit;
    }

    public void setUrlArticleLsit(String urlArticleLsit) {
        this.urlArticleLsit = urlArticleLsit;
    }

    public String getUrlArticleDetail() {
        return urlArticleDetail;
    }

    public void setUrlArticleDetail(String urlArticleDetail) {
        this.urlArticleDetail = urlArticleDetail;
    }

    public String getUrlArticleWrite() {
        return urlArticleWrite;
    }

    public void setUrlArticleWrite(String urlArticleWrite) {
        this.urlArticleWrite = urlArticleWrite;
    }

    public String getUrlArticleUpdate() {
        return urlArticleUpdate;
    }

    public void setUrlArticleUpdate(String urlArticleUpdate) {
        this.urlArticleUpdate = urlArticleUpdate;
    }

    public String getUrlFAQ() {
        return urlFAQ;
    }

    public void setUrlFAQ(String urlFAQ) {
        this.urlFAQ = urlFAQ;
    }

    public String getUrlNotice() {
        return urlNotice;
    }

    public void setUrlNotice(String urlNotice) {
        this.urlNotice = urlNotice;
    }

    public String getUrlBICInfo() {
        return urlBICInfo;
    }

    public void setUrlBICInfo(String urlBICInfo) {
        this.urlBICInfo = urlBICInfo;
    }

    /**
     * Memory only; a fresh instance or release leaves it null until set again.
     */
    public String getUrlChkId() {
        return urlChkId;
    }

    public void setUrlChkId(String urlChkId) {
        this.urlChkId = urlChkId;
    }

    /**
     * Separate from urlPwChange, which is persisted; this field is held in memory only.
     */
    public String getUrlChgPw() {
        return urlChgPw;
    }

    public void setUrlChgPw(String urlChgPw) {
        this.urlChgPw = urlChgPw;
    }

    /**
     * Accessors spell it Uid while the field is beaconUID; the value is held in memory only and is
     * null on a new instance.
     */
    public String getBeaconUid() {
        return beaconUID;
    }

    public void setBeaconUid(String beaconUID) {
        this.beaconUID = beaconUID;
    }

    /**
     * Persisted under the key urlSetPush.
     */
    public String getUrlSetPush() {
        return urlSetPush;
    }

    public void setUrlSetPush(String urlSetPush) {
        this.urlSetPush = urlSetPush;
    }
}
