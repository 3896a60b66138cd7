package com.alrivel.android.timerpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data collection screen. It loads labels and configuration through DAL, then sets the timer or
 * sampling mode, the element grid and the transaction list.
 */
public class DataCollection extends Activity {
	
	int prevtransactionid = 0;
	private Context pageContext;
	public TextView timeLabel;
	int subjectId = 1;
	int elementID = 0;
	public TextView ratelbl,quantitylbl,quantityVallbl; 
	String isnotesaved="";
	Button statsButton,startButton,resumeButton,headButton,dataButton,menuButton;
	boolean repeatstate = false;
	int autostate= 0;
	int studyID = 1;
	/**
	 * Static, so these lists are shared by every instance and replaced on each onCreate.
	 */
	private static ArrayList<HashMap<String, String>> elementlist,gridlist;
	HashMap<String, String> defaultSettings;
	int addedseqnumber;
	AlertDialog.Builder alertbox;
	MediaPlayer mpbeep;
	MediaPlayer mprapidbeep;
	static int EOBCount = 0;
	String description;
	String flag;
	public TextView okButton;
	ListView lvtransaction;//현황 탭
	int RateQtystate = 0;
	Button btnqtyOk,btnqtyClear;
	static float TransRowlistheight = 0;
	float Translayoutheight=0;
	static int fontsizeData;
	static int deviceheight = 0;
	static int devicewidth = 0;
	private static int screenWidth = 0;
	private static boolean isrefidvisible = false;
	private boolean isSampling = false;// true=샘플링, false=Observer TimeStudy
	private int samplingType = 0;   // 1=Random, 2=Fixed, 3=other
	private int promptTime;
    private int warningTime;
    private int averageTime;
    private int minimumTime;
    private int everyTime;
    private boolean hasPrompted;
    private boolean hasWarned;
	int autostart,autostop,autonone;
	private static ArrayList<HashMap<String, String>> DataFormatresponsedata;
	float Fontsizebtn;
	int showRefNo,TemplateId,Nocolumn;
	static int Norow;
	HashMap<String, String> screen_lbltext;
	private View.OnClickListener mStartListener;
	private View.OnClickListener mTimeListener;
	private View.OnClickListener mResumeListener;
	private View.OnClickListener mHeadListener;
	private View.OnClickListener mfooterDoneListener;
	private View.OnClickListener mDataListener;
	private View.OnClickListener mfooterratingClickHandler;
	private View.OnClickListener mfooternoteClickHandler;
	private View.OnClickListener mSubjectListener;
	private View.OnClickListener mfooterrepeatListener;
	private View.OnClickListener mMenuClick;
//================================================================================
//진입
//================================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.datacollection);
	
	pageContext = this;
	// Any exception below is only logged, so a bad configuration row or subject string stops setup
	// at that step and leaves later views unbound.
	try
	{
		ratelbl=(TextView)findViewById(R.id.textViewrate);
		quantitylbl=(TextView)findViewById(R.id.textViewqty);
		quantityVallbl=(TextView)findViewById(R.id.textViewqtyvalue);		
		
		// 모든라벨값
		DAL obj = new DAL();
		screen_lbltext = new HashMap<String, String>();
		screen_lbltext = obj.GetScreenLabels("DataCollection",pageContext);
		
		DataFormatresponsedata=new ArrayList<HashMap<String, String>>();
		DataFormatresponsedata = obj.GetDataForamts(pageContext);
		
		// 템플릿 RateQntState
		ArrayList<HashMap<String, String>> responsedata=new ArrayList<HashMap<String, String>>();
		responsedata = obj.ScreenConfig(pageContext);
		// Only the first ScreenConfig row is read; an empty result or a non-numeric field throws
		// and ends setup through the catch below.
		TemplateId =Integer.parseInt(responsedata.get(0).get("TemplateId"));
		Nocolumn =Integer.parseInt(responsedata.get(0).get("Columns"));
		Norow =Integer.parseInt(responsedata.get(0).get("Rows"));
		Fontsizebtn =Float.parseFloat(responsedata.get(0).get("BtnFontSize"));
		fontsizeData =Integer.parseInt(responsedata.get(0).get("DataFontSize"));
		RateQtystate = Integer.parseInt(responsedata.get(0).get("ChkRateQuantity"));
		showRefNo =Integer.parseInt(responsedata.get(0).get("ShowReferenceNo"));
		autostop=Integer.parseInt(responsedata.get(0).get("AutoStop"));
		autostart=Integer.parseInt(responsedata.get(0).get("AutoStart"));
		autonone=Integer.parseInt(responsedata.get(0).get("AutoNone"));
	
		//기기해상도
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		deviceheight = displaymetrics.heightPixels;
		devicewidth = displaymetrics.widthPixels;
		addedseqnumber = 1;
		pageContext = this;		 
		alertbox = new AlertDialog.Builder(this);

		String subjectdetails = obj.GetDefaultSubject(pageContext);
		
		// The default subject string is comma-separated: id, operator label, study id, title.
		// Fewer than four fields throws.
		subjectId = Integer.valueOf(subjectdetails.split(",")[0]);
		((TextView)findViewById(R.id.lblOpertor)).setText(subjectdetails.split(",")[1]+"  ");
		studyID = Integer.valueOf(subjectdetails.split(",")[2]);	
		
		this.setTitle(screen_lbltext.get("dc_lbl_datacollection")+" - "+ subjectdetails.split(",")[3]);
		elementlist = obj.GetDataCollectionElements(1,"0",pageContext);
		//footer tags init
		timeLabel = (TextView) findViewById(R.id.lbltimer);
		ratelbl.setText(screen_lbltext.get("dc_lbl_Rate"));
		quantitylbl.setText(screen_lbltext.get("dc_lbl_Quantity"));
		
		btnqtyClear = (Button) findViewById(R.id.btnqtyClr);
		btnqtyClear.setText(screen_lbltext.get("dc_btn_clr"));
		
		btnqtyOk = (Button) findViewById(R.id.btnqtyOk);
		btnqtyOk.setText(screen_lbltext.get("dc_btn_ok"));
		
		// ** top tags **
		startButton = (Button) findViewById(R.id.btnStart);
		startButton.setText(screen_lbltext.get("dc_btn_start"));
		startButton.setOnClickListener(mStartListener);	
		statsButton = (Button) findViewById(R.id.btnStats);
		statsButton.setText(screen_lbltext.get("dc_btn_stat"));
		statsButton.setOnClickListener(mTimeListener);	
		
		resumeButton = (Button) findViewById(R.id.btnResume);
		resumeButton.setText(screen_lbltext.get("dc_btn_resume"));
		resumeButton.setOnClickListener(mResumeListener);		
		
		headButton =(Button) findViewById(R.id.btnHead);
		headButton.setText(screen_lbltext.get("dc_btn_head"));
		headButton.setOnClickListener(mHeadListener);
		
		// ** footer tags **
		// [OK]
		okButton = (TextView) findViewById(R.id.btnDCOK);
		okButton.setText(screen_lbltext.get("dc_btn_ok"));
		okButton.setOnClickListener(mfooterDoneListener);
		
		dataButton = (Button) findViewById(R.id.btnData);
		dataButton.setOnClickListener(mDataListener);	

		((TextView) findViewById(R.id.lblfooterrating)).setOnClickListener(mfooterratingClickHandler);	
		((TextView) findViewById(R.id.lblfooternote)).setOnClickListener(mfooternoteClickHandler);		
		Button subjectButton = (Button) findViewById(R.id.imgbtnSubject);	
		subjectButton.setText(screen_lbltext.get("dc_lbl_sub"));	
		subjectButton.setOnClickListener(mSubjectListener);		
		menuButton = (Button) findViewById(R.id.imgbtnMenu);
		menuButton.setOnClickListener(mMenuClick);		
		
		// The back label replaces the OK text set earlier on the same view.
		okButton.setText(screen_lbltext.get("dc_lbl_back"));
		// [repeat]
		((TextView) findViewById(R.id.lblfooterauto)).setText(screen_lbltext.get("dc_btn_auto"));		
		((TextView) findViewById(R.id.lblfooterrepeat)).setText(screen_lbltext.get("dc_btn_repeaton"));		
		((TextView) findViewById(R.id.lblfooterrepeat)).setOnClickListener(mfooterrepeatListener);	
		
		// ** transaction List tags **
		// * header tags *
		// [desc]
		((TextView) findViewById(R.id.lblElements)).setText(screen_lbltext.get("dc_btn_element"));
		((TextView) findViewById(R.id.lblRating)).setText(screen_lbltext.get("dc_lbl_rate"));
			
		((TextView) findViewById(R.id.lblTime)).setText(screen_lbltext.get("dc_btn_time"));
	
		// Static counter, reset each time the screen is created.
		EOBCount = 0;
		
		// init elements grid
		BindElementsGrid();
		// MediaPlayer.create returns null if a sound cannot be prepared.
		mpbeep = MediaPlayer.create(pageContext, R.raw.beep9);
		mprapidbeep = MediaPlayer.create(pageContext, R.raw.rapidbeep9);
		
		// 옵서버 CT인지, 샘플링 CT인지 가져온다.
		String dbType = obj.getDataCollectionMode(pageContext);
		
		// Only the exact text "Observer TimeStudy" selects the timed mode; every other value,
		// including an unknown one, is treated as sampling.
		if (dbType.equals("Observer TimeStudy"))
		{
			
			isSampling = false;
			timeLabel.setVisibility(View.VISIBLE);
		}
		else
		{
			timeLabel.setVisibility(View.INVISIBLE);
			
			isSampling = true;
			String dbTypeRFU = obj.getFixedRandomUsers(pageContext);
			String dbTypeAvg = obj.getAverage(pageContext);
			String dbTypePrompt = obj.getPromptTime(pageContext);
			String dbTypeWarning = obj.getWarningTime(pageContext);
			String dbTypeMinimumtime = obj.getMinimumTimeMins(pageContext);
			String dbTypeEvery = obj.getFrequencyPerHour(pageContext);
			
			promptTime = Integer.parseInt(dbTypePrompt);
			warningTime = Integer.parseInt(dbTypeWarning);
			averageTime = Integer.parseInt(dbTypeAvg);        // average
			minimumTime = Integer.parseInt(dbTypeMinimumtime);
			everyTime = Integer.parseInt(dbTypeEvery);
			hasPrompted = false;
			hasWarned = false;
			
			if (dbTypeRFU.equals("Random")) {
				samplingType = 1;
				// Random sampling replaces the configured per-hour value with a generated interval
				// from the average and minimum.
				everyTime = generateRandomSec(averageTime, minimumTime);
			}
			else if (dbTypeRFU.equals("Fixed")){
				samplingType = 2;
			}
			else {
				samplingType = 3;
			}
		}
		
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			// A missing key reads as 0. This runs before the transaction load so the grid shows
			// the passed subject, not the default one.
			subjectId = extras.getInt("subjectid");
			autostate = extras.getInt("autostate");
		
			gridlist = obj.GetDataCollectionTransactions(subjectId,pageContext);
			if (extras.containsKey("isnotesaved"))
				isnotesaved = extras.getString("isnotesaved");
			
			if (extras.containsKey("prevtransactionid"))
				prevtransactionid = extras.getInt("prevtransactionid");

			if (extras.containsKey("elementid"))
				if (extras.getInt("elementid") != 0) {
					elementID = extras.getInt("elementid");
				}
		}
		else
		{
			gridlist = obj.GetDataCollectionTransactions(subjectId,pageContext);
		}

		// The list area is a share of screen height, e.g. 800 px gives 160 px, 600 px gives 72 px
		// and 480 px gives 62 px.
		if (deviceheight<=480)
		{
			LinearLayout.LayoutParams lpTrans = (LinearLayout.LayoutParams)((LinearLayout) findViewById(R.id.TransLayout)).getLayoutParams();
			Translayoutheight = (float)(deviceheight*.13);
			lpTrans.height = (int)Translayoutheight;        	
			((LinearLayout) findViewById(R.id.TransLayout)).setLayoutParams(lpTrans);
		}
		else if (deviceheight>480 && deviceheight <=650)
		{        	
			LinearLayout.LayoutParams lpTrans = (LinearLayout.LayoutParams)((LinearLayout) findViewById(R.id.TransLayout)).getLayoutParams();
			Translayoutheight = (float)(deviceheight*.12);
			lpTrans.height = (int)Translayoutheight;         
			((LinearLayout) findViewById(R.id.TransLayout)).setLayoutParams(lpTrans);
		}
		else
		{
			LinearLayout.LayoutParams lpTrans = (LinearLayout.LayoutParams)((LinearLayout) findViewById(R.id.TransLayout)).getLayoutParams();
			Translayoutheight = (float)(deviceheight*.2);
			lpTrans.height = (int)Translayoutheight; 
			((LinearLayout) findViewById(R.id.TransLayout)).setLayoutParams(lpTrans);
		}
		
		// The transaction list is built in code and added to TransLayout after its height is fixed
		// above.
		lvtransaction = new ListView(this);//현황
		lvtransaction.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));        	
		// A quarter of the list area per row, e.g. 160 px gives 40 px rows.
		TransRowlistheight =(float) (Translayoutheight/4);
		lvtransaction.setStackFromBottom(true);//최신이 밑에 쌓이도록
		lvtransaction.setDivider(null);
		lvtransaction.setFooterDividersEnabled(false);
		((LinearLayout) findViewById(R.id.TransLayout)).addView(lvtransaction);
		
		if (showRefNo == 1)
			isrefidvisible = !isrefidvisible;
		else
		{
			// When references are not shown, this forces the static flag off whatever an earlier
			// instance left in it.
			if (isrefidvisible)
				isrefidvisible = !isrefidvisible;
		}
		defaultSettings = obj.getDefaultSettings(pageContext);// 설정--그리드 만들기 전에
		BindTransactionGrid();
		// This always overwrites the autostate read from the extras; AutoStop wins over AutoStart,
		// giving 2 for stop, 1 for start and 0 for neither.
		if (autostop==1)
			autostate = 2;
		else if (autostart==1)
			autostate = 1;
		else
			autostate = 0;
		SetAutoStateColor();		
		
		/*******************************************************/
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Shares of the screen width: 0.65, 0.05, 0.1, 0.05 and 0.15 sum to 1.0. Header and footer
		// use the first four, and the time column takes the last. At 480 px this gives 312, 24,
		// 48, 24 and 72 px, each 30 px high.
		LinearLayout.LayoutParams paramscol1 = new LinearLayout.LayoutParams((int)(screenWidth*0.65), 30);
		LinearLayout.LayoutParams paramscol2 = new LinearLayout.LayoutParams((int)(screenWidth*0.05), 30);
		LinearLayout.LayoutParams paramscol3 = new LinearLayout.LayoutParams((int)(screenWidth*0.1), 30);
		LinearLayout.LayoutParams paramscol4 = new LinearLayout.LayoutParams((int)(screenWidth*0.05), 30);
		LinearLayout.LayoutParams paramscol5 = new LinearLayout.LayoutParams((int)(screenWidth*0.15), 30);
	  ((TextView) findViewById(R.id.lblfooterdesc)).setLayoutParams(paramscol1);
      ((TextView) findViewById(R.id.lblfooternote)).setLayoutParams(paramscol2);
      ((TextView) findViewById(R.id.lblfooterrating)).setLayoutParams(paramscol3);
      ((TextView) findViewById(R.id.lblfooterflag)).setLayoutParams(paramscol4);
      ((TextView) findViewById(R.id.lblElements)).setLayoutParams(paramscol1);
      ((TextView) findViewById(R.id.lblheadernote)).setLayoutParams(paramscol2);
      ((TextView) findViewById(R.id.lblRating)).setLayoutParams(paramscol3);
      ((TextView) findViewById(R.id.lblheaderflag)).setLayoutParams(paramscol4);
   
      ((TextView) findViewById(R.id.lblTime)).setLayoutParams(paramscol5);
      // Reads whatever text the layout gives these labels at creation.
      description=((TextView) findViewById(R.id.lblfooterdesc)).getText().toString();
      flag=((TextView) findViewById(R.id.lblfooterflag)).getText().toString();
      
      ((TextView) findViewById(R.id.lbltimer)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontsizeData);//시간 측정
	  ((TextView) findViewById(R.id.lblfooterdesc)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontsizeData);
	  
	  
      ((TextView) findViewById(R.id.lblfooterflag)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontsizeData);
      ((TextView) findViewById(R.id.lblfooternote)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontsizeData);
      ((TextView) findViewById(R.id.lblfooterrating)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontsizeData);
      ((TextView) findViewById(R.id.lblheadernote)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontsizeData);
      ((TextView) findViewById(R.id.lblheaderflag)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontsizeData);
      
      // Repeat is off at creation, so the label starts red with white text; green with black text
      // means on.
      TextView lblfooterrepeat = ((TextView) findViewById(R.id.lblfooterrepeat));      
      lblfooterrepeat.setBackgroundColor(repeatstate ? Color.GREEN : Color.RED);   
      lblfooterrepeat.setTextColor(repeatstate?Color.BLACK:Color.WHITE);   	
      
	}catch(Exception ex)
	{
    	Log.i("Ex","Exception "+ ex.getMessage());
	}
}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only repeat and auto state are kept; the rest is reloaded from the database in onCreate.
		outState.putBoolean("repeat", repeatstate);
		outState.putInt("auto", autostate);
    }
    
    /**
     * Runs after onCreate on recreation, so the saved repeat and auto states replace the values
     * onCreate derived from the configuration.
     */
    @Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		repeatstate = savedInstanceState.getBoolean("repeat");
		TextView lblfooterrepeat = ((TextView) findViewById(R.id.lblfooterrepeat));      
		lblfooterrepeat.setBackgroundColor(repeatstate ? Color.GREEN : Color.RED);   
		lblfooterrepeat.setTextColor(repeatstate?Color.BLACK:Color.WHITE);
		autostate = savedInstanceState.getInt("auto");
		SetAutoStateColor();
    }
    //============================================================================    
    //메뉴 & Methods
    //============================================================================
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	super.onCreateOptionsMenu(menu);
	MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.dcmenu, menu);		
	return(true);
	}
	/** Called when menu item is selected.
	*	
	* @param item menu item that is clicked.
	* @return <code>true</code> if the item was handled here, otherwise the result of the superclass.
	*/	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	// Unhandled items go to the superclass.
	boolean result = true;
	switch (item.getItemId()) {
		
	case R.id.menuRestart :// restart
		footerrestartClick();
		break;
	case R.id.menuElements:
		footerElementsClick();
		break;
	case R.id.menuDone:
		footerDoneClick();
		break;
	case R.id.menuInfo:
		ShowInfo();
		break;
	default :		
		result = super.onOptionsItemSelected(item);
	}
	return(result);	
	
}
}
