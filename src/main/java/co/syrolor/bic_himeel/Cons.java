/*
 * Holds app-wide constants: page, terms, request and database action codes, server paths, database
 * names and schema text, beacon identifiers and key strings. It also carries public static
 * non-final fields, such as store ID, screen metrics, push and user data and last click time. Any
 * class can read and overwrite these, so they act as shared in-memory state for the process and
 * take the values written here again each time the class loads.
 */
package co.syrolor.bic_himeel;

import android.os.Environment;

public class Cons {

	public static final String pMode = "check_vibrate";
	public static final String pRington = "rington";
	public static final String pDefault = "ma";
	
	// 웹페이지 이동 Code
	public static final int STUFF = 1;
	public static final int SHOPINFO = 2;
	public static final int COUPON = 3;
	public static final int EVENT = 4;
	public static final int NOTICE = 5;
	public static final int FAQ = 6;
	public static final int MYPAGE = 7;
	public static final int MYCART = 8;
	public static final int SETTING = 9;
	
	public static final int BICSERVICE = 10;
	public static final int HOME = 11;
	public static final int NEWS = 12;
	
	
	public final static String receiveMail = "receiver@mail.example";
	
	/**
	 * BeaconService uses this as the name of its private SharedPreferences file; with a different
	 * name the service reads another file, where the BEACON2 setting falls back to its default of
	 * true.
	 */
	public static final String FKEY = "BICT";
	
	public static final int appIcon = R.drawable.icon;
	public static final String appVersion = "1.0";
	public static final String appID = "YOUR_GCM_SENDER_ID";
	public static final int appIntroDelay = 1200;
		
	// terms
	public static final int TERMS_POINT = 1;		
	public static final int TERMS_USER = 2;
	public static final int TERMS_SERVICE = 3;	
	
	
	// program
	public static final String pRegId = "registraionid";	
	public static final String pAccepted = "accepted";
	
	// pagecall type
	public static final int TYPE_BEACON = 1;
	public static final int TYPE_PAGECALL = 2;
	
	// message request
	public static final int MSG_EMPTY_REQUEST = 999;
	public static final int MSG_COMPLETE_REQUEST = 100;
	
	
	// url
	public static final String urlMain2 = "http://franchise.service.example/proc/";
	
	
	public static final String urlGuestLogin = "loginTmp.php";
	public static final String urlLogin = "login.php";
	public static final String urlIntro = "getVar.php";
	public static final String urlIdCheck = "chkDuplicateJoin.php";
	public static final String urlMemberJoin = "memberJoin.php";
	public static final String urlLogout = "logout.php";
	public static final String urlBeaconDis = "getBeaconDisp.php";
	public static final String urlChangSite = "chkFranchise.php";
    

   /**
    * Not final, so it can change at run time, but urlTest below is built from it once at class
    * load and keeps the initial "W01052" afterwards.
    */
   public static String StoreId = "W01052";
	

    public static final String urlTest = "http://192.168.0.21/shpos_franchise/?store_id=" + StoreId + "&caller=app&target_page=shopInfo";
	
	// key
	public static final String pUserid = "userid";
	public static final String pUserpass = "userpass";
	public static final String pUseridx = "useridx";
	public static final String pUsername = "username";
	public static final String pUseremail = "useremail";
	public static final String pUsertel = "usertel";
	public static final String pFirstpopcheck = "check_fPop";
	public static final String pFirstpopDate = "first_date";

	public static final String eventPopupKey = "BeaconMajor";
	
	public static final String firstUserInstruction = "FUI";
	
	public static final int HTTPPOST = 901;
	public static final int HTTPGET = 902; 
	
	// terms string
	public static final String terms1 = "";
	
	
	// variable to track event time
    public static long mLastClickTime = 0;
	
    // color
	public static String[] vColor ={ "#242659", "#445161","#480709", "#41549F", "#7BA9B7", "#C02F44", "#140607", "#750C0F", "#D5C5C0", "#CE9195"};
	
	
	// db
	public static final String DB_PATH = "/mnt/sdcard/BICT/DB/";
	public static final String DB_NAME = "bict.sqlite";
	public static final String DB_NAME_URL = "bict_coffee_1.sqlite";

	/**
	 * Resolved once at class load from the external storage directory the system reports at that
	 * moment.
	 */
	public static String _EXTERNAL_STORAGE = Environment.getExternalStorageDirectory().getAbsolutePath()+"/BICT/";
	public static String _DB_BACKS_FOLDER_SRC = _EXTERNAL_STORAGE+"/";
	public static final String folderName = "bict/data";

	/**
	 * Passed to DBHelper together with DB_NAME wherever the app opens the database.
	 */
	public static final int DB_VERSION = 1;
	/**
	 * Creates the BICT table with an autoincrement idx key and columns without declared types;
	 * TABLE_NAME0 and TC0_1 to TC0_6 must keep matching the names written here.
	 */
	public static final String TABLE0 = "CREATE TABLE BICT (idx INTEGER PRIMARY KEY AUTOINCREMENT, id,name,pno,fav,date,etc);";
	public static final String TABLE_NAME0 = "BICT";
	
	// DB tab Table
	public static final String TAB_1 = "tab_1";
	public static final String TAB_2 = "tab_2";
	public static final String TAB_3 = "tab_3";
	public static final String TAB_4 = "tab_4";
	public static final String TAB_5 = "tab_5";
	
	
	// DB Table Column
	public static final String TC0_1 = "id";
	public static final String TC0_2 = "name";
	public static final String TC0_3 = "pno";
	public static final String TC0_4 = "fav";
	public static final String TC0_5 = "date";
	public static final String TC0_6 = "etc";

	// DB ACTION CODE
	public static final int SELECT = 50;
	public static final int SELECT_LIST = 51;
	public static final int UPDATE = 52;
	public static final int INSERT = 53;
	public static final int DELETE = 54;
	
	public static final int MAJOR = 20000;
	
	public static final String UUID = "24DDF411-8CF1-440C-87CD-E368DAF9C93E";
	
	private static int uniqueNum = 1;
	private static String uniqueId = "1";
    private static String uniqueName = "BICT COFFEE";
	
	/**
	 * uniqueName is not final, so this is not a compile-time constant and is set in declaration
	 * order: because uniqueName is declared above, appTitle becomes "BICT COFFEE", whereas if
	 * uniqueName were declared below it, appTitle would be null.
	 */
	public static final String appTitle = uniqueName;

	
	/**
	 * DPI and Width start at 0 and stay 0 until some code stores screen values, so a read before
	 * that gets 0.
	 */
	public static float DPI = 0;
	public static int Width = 0;

	
	/**
	 * Push and user fields start as empty strings, not null, and keep the last assigned value for
	 * the life of the process.
	 */
	public static String pushId = "";
	public static String pushContent = "";
	public static String userId = "";
	public static String userIdx = "";
	public static String userName = "";
	public static String userEmail = "";
	public static String userPass = "";
	public static String userTel = "";

}
