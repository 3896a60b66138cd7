package com.alrivel.android.timerpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;

public class DataCollection extends Activity  {

	/**
	 * Static like the element lists below, so its contents also carry over between activity
	 * instances.
	 */
	private static ArrayList<HashMap<String, String>> DataFormatresponsedata;
	public TextView quantitylbl, quantityVallbl,timeLabel,txtmenu,ratelbl;
	public TextView okButton;
	
	Button dataButton,headButton,menuButton,startButton,resumeButton,statsButton;
	Button btnqty0,btnqty1,btnqty2,btnqty3,btnqty4,btnqty5,btnqty6,btnqty7,btnqty8,btnqty9,btnqtyminus,btnqtyplus,btnqtydot,btnqtyClear,btnqtyOk;
	Button btnrate1,btnrate2,btnrate3,btnrate4,btnrate5,btnrate6,btnrate7,btnrate8,btnrate9,btnrate10,btnrate11,btnrate12,btnrate13,btnrateMinus,btnratePlus,btnrateClr,btnrateOk;
	private long startTime = 0;
    private long startFixedTime = 0;
	private long itdTime = 0;
	int prevtransactionid = 0;
	int transactionpos = -1;

	String masterLevel="0";
	String EleDesc="";
	private String app_ver;
	int selectedsourceId =0;
	int selectedtargetId = 0;
	int rating = 100;
	int subjectId = 1;
	int elementID = 0;
	int currentcycle = 0;
	int parentcount = 0;
	int lastposid = 0;
	String eleposwithcolon = "";
	String isnotesaved = "";
	boolean skipstate = false;
	boolean gridclicked = false;
	boolean addstate = false;
	boolean repeatstate = false;
	int autostate = 0;
	int selectedelementid = 0;
	int studyID = 1;
	HashMap<String, String> screen_lbltext;
	HashMap<String, String> defaultSettings;
	
	private Context pageContext;
	/**
	 * A boxed Boolean that starts as false. Unboxing it throws NullPointerException only if null
	 * is assigned later.
	 */
	Boolean clickstate = false;
	/**
	 * Created during field initialization with the no-argument constructor, so it binds to the
	 * Looper of the thread that constructs the activity.
	 */
	private Handler mHandler = new Handler();
	private static int screenWidth = 0;
	static int EOBCount = 0;
	int chkDislayRateQty;
	int RateQtystate=0;
	View RateQtyView;
	
	float Fontsizebtn;
	static int fontsizeData;
	int Nocolumn;
	static int Norow;
	/**
	 * Static, so sizes stored here stay set across activity instances until they are overwritten.
	 */
	static int deviceheight= 0;
	static int devicewidth= 0;
	static float TransRowlistheight=0;
	static float RateQtylayoutheight=0;
	static float RateQtylayoutWidth=0;
	float Translayoutheight=0;

	private static boolean isrefidvisible=false;
	ListView lstview,lvtransaction;
	/**
	 * Static, so these lists are shared by every instance of this activity and outlive any single
	 * instance while the process lives. A recreated activity sees the previous contents until they
	 * are replaced.
	 */
	private static ArrayList<HashMap<String, String>> gridlist;
	private static ArrayList<HashMap<String, String>> elementlist;
	private static ArrayList<HashMap<String, String>> elementlstview;
	private static ArrayList<HashMap<String, String>> elementlstview1;
	private static ArrayList<HashMap<String, String>> elementlstview2;
	private static ArrayList<HashMap<String, String>> elementlstview3;
	private static ArrayList<HashMap<String, String>> elementlstview4;
	private static ArrayList<HashMap<String, String>> elementlstview5;
	private static ArrayList<HashMap<String, String>> elementlstview6;
	private static ArrayList<HashMap<String, String>> elementlstview7;
	private static ArrayList<HashMap<String, String>> elementlstview8;
	private static ArrayList<HashMap<String, String>> elementlstview9;
	private boolean isSampling=false;
	private boolean hasTimed=false;
	private int samplingType=0;
	// sampling type ids, assigned in the constructor
	private final int RANDOM;
	/**
	 * Blank finals: RANDOM, FIXED and USERS must each be assigned exactly once on every
	 * constructor path, and cannot change afterwards.
	 */
	private final int FIXED;
	private final int USERS;
	private int promptTime,warningTime,averageTime,minimumTime,everyTime;
	private boolean hasPrompted,hasWarned;
	AlertDialog.Builder alertbox;
	
	int transactionid;
	int autostart,autostop,autonone;
	int holdseqenceno,showRefNo;
	int addedseqnumber, TemplateId;
	String eledesc,eleDesc,description,flag,notes,endtime,elaspedtime;
	MediaPlayer mpbeep,mprapidbeep;
	AlertDialog dlg;
	
	private Runnable mUpdateTimeTask;
	private View.OnClickListener mfooterDoneListener;
	private View.OnClickListener mfooterratingClickHandler;
	private View.OnClickListener mfooternoteClickHandler;
	private View.OnClickListener rateMinusListener;
	private View.OnClickListener ratePlusListener;
	private View.OnClickListener mStartListener;
	private View.OnClickListener mResumeListener;
	private View.OnClickListener mTimeListener;
	private View.OnClickListener mSubjectListener;
	private View.OnClickListener mfooterrepeatListener;
	private View.OnClickListener mHeadListener;
	private View.OnClickListener mMenuClick;
	private View.OnClickListener mDataListener;
}
