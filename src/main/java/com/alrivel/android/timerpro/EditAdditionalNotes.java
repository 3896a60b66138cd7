/*
 * Screen for keeping four lists of items (subjects, notes, header prompts and data prompts), each
 * read and written through DAL. The list shown comes from the "page" extra in onCreate or from the
 * type picker, and header and data lists can be narrowed to one prompt with the response picker. A
 * row click stores the item's ID in the static itemval, and Add, Edit, Delete, Move Up and Move
 * Down act on that ID and the selected category. Each change then calls rebindData, which reloads
 * the static rebindreponselist and binds a CustomElementsAdapter that reads that list and
 * highlights the row whose ID equals itemval. Back resets itemval and either finishes or opens
 * AdditionalNotes or HeaderPrompts with the incoming extras.
 */
package com.alrivel.android.timerpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class EditAdditionalNotes extends Activity {

	/**
	 * Category being edited, -1 until one is chosen. 0 is subject, 1 notes, 2 header and 3 data,
	 * matching the item order in the type picker and the keys rebindData passes to DAL.
	 */
	private int selectedprompt = -1;
	/**
	 * ID of the prompt picked in the response dialog, -1 when none is picked. While it is -1,
	 * rebindData loads the whole header or data list, and Add and Move store header items as type
	 * 5 and data items as type 4.
	 */
	private int selectedresponse = -1;
	/**
	 * Text of the clicked row, used to prefill the Edit dialog and in the Delete confirmation
	 * message.
	 */
	private String itemtext = "";
	private int transactionid = 0;
	private int addedseqnumber = 0;
	private int subjectid = 0;
	/**
	 * Value of the "page" extra; it picks the heading, which controls are visible and where Back
	 * navigates.
	 */
	private String frompage = "";
	TableRow tableRowPrompt;
	/**
	 * Screen labels keyed by names such as "an_btn_add". Every caption and alert on this screen is
	 * looked up here, so a missing key yields null text.
	 */
	private HashMap<String, String> screen_lbltext;
	int studyID = 1;
	int autostate;
	private String status;
	String elaspedtime;
	int rating = 100;
	int currentcycle = 0;
	String eleDesc;
	int gridlist = 0;
	String flag = "";
	private Context pageContext;
	private long startTime;
	int deviceheight = 0;
	int devicewidth = 0;
	/**
	 * Static so the static nested CustomElementsAdapter can read it. The adapter takes its row
	 * count and row data from this list, not from the list passed to its constructor, so
	 * rebindData assigns it before binding the adapter.
	 */
	private static ArrayList<HashMap<String, String>> rebindreponselist;
	/**
	 * Index of itemval in the last reloaded list. Only the search loops in rebindData assign it,
	 * so it keeps its old value when the item is not found.
	 */
	private int eleposition = 0;
	/**
	 * ID of the selected row, 0 for none. It is static so the adapter can compare against it, and
	 * it outlives this activity until Back or a response pick sets it to 0.
	 */
	private static int itemval = 0;
	/**
	 * Text size chosen in onCreate from the screen width.
	 */
	static float txtfontsize = 0;
	

	/**
	 * Called when the activity is first created. Loads the screen labels,
	 * sets up the prompt type from the calling page and renders the list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editadditionalnotes);
		pageContext = this;
		
			// Reads the display size in pixels; the width drives the font size below.
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			deviceheight = displaymetrics.heightPixels;
			devicewidth = displaymetrics.widthPixels;
			
			// Width breakpoints: for example 540 px is not below 480 but is below 600, giving 16,
			// while exactly 720 px falls through to 22.
			if(devicewidth < 480)
			{
				txtfontsize=14;
			}
			else if(devicewidth < 600)
			{
				txtfontsize=16;
			}
			else if(devicewidth < 720)
			{
				txtfontsize=18;
			}
			else
			{
				txtfontsize=22;
			}

			DAL obj = new DAL();
			screen_lbltext = new HashMap<String, String>();
		    // Loaded before any setText below, since every caption on the screen comes from this
		    // map.
		    screen_lbltext =obj.GetScreenLabels("AdditionalNotes",this);
			
			// Without extras no category is set, selectedprompt stays -1 and the list is not bound
			// until the user picks a type.
			Bundle extras = getIntent().getExtras();
			Button spinnerPrompt = (Button) findViewById(R.id.btnSelectPrompt);
			spinnerPrompt.setOnClickListener(mselectPromptListener);

			if (extras != null) {
				try{
				transactionid = extras.getInt("transactionid");
				frompage = extras.getString("page");
				autostate = extras.getInt("autostate");
				subjectid = extras.getInt("subjectid");
				TextView txtPrompt = (TextView) findViewById(R.id.txtPrompt);
				// Each page value fixes the category. From the header page, the type picker shows
				// only when a subject ID was passed.
				if (frompage.equals("header")) {
					txtPrompt.setText(screen_lbltext.get("an_lbl_header"));
					if (subjectid == 0) {
						spinnerPrompt.setVisibility(View.INVISIBLE);
					} else {
						spinnerPrompt.setVisibility(View.VISIBLE);
					}
					selectedprompt = 2;
				}
				if (frompage.equals("subjects")) {
					txtPrompt.setText(screen_lbltext.get("an_lbl_subjects"));
					spinnerPrompt.setVisibility(View.INVISIBLE);
					selectedprompt = 0;
					tableRowPrompt = (TableRow) findViewById(R.id.tableRowPrompt);
					tableRowPrompt.setVisibility(View.INVISIBLE);
				}
				if (frompage.equals("notes")) {
					txtPrompt.setText(screen_lbltext.get("an_btn_notes"));
					spinnerPrompt.setVisibility(View.INVISIBLE);
					selectedprompt = 1;
					tableRowPrompt = (TableRow) findViewById(R.id.tableRowPrompt);
					tableRowPrompt.setVisibility(View.INVISIBLE);
					// Optional extras fall back to the field defaults when a key is absent; they
					// are kept so Back can hand them on to AdditionalNotes.
					subjectid = extras.containsKey("subjectid") ? extras.getInt("subjectid") : subjectid;
					eleDesc = extras.containsKey("Description") ? extras.getString("Description") : eleDesc;
					flag = extras.containsKey("flag") ? extras.getString("flag") : flag;
					rating = extras.containsKey("rating") ? extras.getInt("rating") : rating;
					studyID = extras.containsKey("studyID") ? extras.getInt("studyID") : studyID;
					addedseqnumber = extras.containsKey("addedseqnumber") ? extras.getInt("addedseqnumber") : addedseqnumber;
					currentcycle = extras.containsKey("currentcycle") ? extras.getInt("currentcycle") : currentcycle;
					gridlist = extras.containsKey("gridlist") ? extras.getInt("gridlist") : gridlist;
					startTime = extras.containsKey("startTime") ? extras.getLong("startTime") : startTime;
					status = extras.containsKey("status") ? extras.getString("status") : status;

				}
				if (frompage.equals("data")) {
					txtPrompt.setText(screen_lbltext.get("an_lbl_data"));
					spinnerPrompt.setVisibility(View.INVISIBLE);
					selectedprompt = 3;
				}
				
				// Runs with selectedresponse still -1, so header and data pages show their full
				// lists.
				rebindData();
				}catch(Exception ex){
				}
			}
			Button spinnerReponse = (Button) findViewById(R.id.btnSelectReponse);
			spinnerReponse.setOnClickListener(mselectReponseListener);

			// Label

			TextView txtselectPrompt = (TextView) findViewById(R.id.txtselectPrompt);
			txtselectPrompt.setText(screen_lbltext.get("an_lbl_selecttype"));
			TextView txtselectResponse = (TextView) findViewById(R.id.txtselectResponse);
			txtselectResponse.setText(screen_lbltext.get("an_lbl_selectprompt"));

			// define and set locality of the buttons

			Button btnAdd = (Button) findViewById(R.id.btnAdd);
			Button btnEdit = (Button) findViewById(R.id.btnEdit);
			Button btnDelete = (Button) findViewById(R.id.btnDelete);
			Button btnUp = (Button) findViewById(R.id.btnUp);
			Button btnDown = (Button) findViewById(R.id.btnDown);
			Button btnBack = (Button) findViewById(R.id.btnBack);

			
			btnAdd.setText(screen_lbltext.get("an_btn_add"));
			btnAdd.setOnClickListener(mAddListener);
			btnEdit.setText(screen_lbltext.get("an_btn_edit"));
			btnEdit.setOnClickListener(mEditListener);
			btnDelete.setText(screen_lbltext.get("an_btn_delete"));
			btnDelete.setOnClickListener(mDeleteListener);
			btnUp.setText(screen_lbltext.get("an_btn_up"));
			btnUp.setOnClickListener(mMoveUpListener);
			btnDown.setText(screen_lbltext.get("an_btn_down"));
			btnDown.setOnClickListener(mMoveDownListener);
			btnBack.setText(screen_lbltext.get("an_btn_back"));
			btnBack.setOnClickListener(mBackListener);

		   // The click listener records the adapter position of the tapped row, then hands the
		   // click to onListItemClick for selection and highlighting.
		   lvData = (ListView) findViewById(R.id.lstData);
		   lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
	            	// Taken from the view itself; the move handlers later shift this position by
	            	// one.
	            	SELECTED_POSITION = av.getPositionForView(v);  
	                onListItemClick(av,v,pos,id);
	            }
	        });
		  }
	private static int SELECTED_POSITION = 0;
	ListView lvData;

	/**
	 * Relies on the list_items row layout: child 0 holds the text and child 1 the ID.
	 * Integer.valueOf throws if the ID text is not a number.
	 */
	private void onListItemClick(AdapterView<?> av,View v, int pos, long id) {
		itemval = Integer.valueOf(((TextView) ((LinearLayout) v).getChildAt(1)).getText().toString());
		itemtext = ((TextView) ((LinearLayout) v).getChildAt(0)).getText().toString();

		//Clear all other selected rows
		for(int i=0;i<av.getChildCount();i++)
		{
			((LinearLayout) av.getChildAt(i)).setBackgroundColor(Color.WHITE);
			TextView t= (TextView) ((LinearLayout) av.getChildAt(i)).getChildAt(0);
	        t.setTextColor(Color.BLACK);
	        t.setBackgroundColor(Color.WHITE);
	        t.refreshDrawableState();
		}
		
		//Highlight the clicked row
		v.setBackgroundColor(Color.BLUE);
        TextView t= (TextView) ((LinearLayout) v).getChildAt(0);
        t.setTextColor(Color.WHITE);
        t.setBackgroundColor(Color.BLUE);
        t.refreshDrawableState();
	}

	/*
	 * Event of Select Prompt. Pops up a list of the prompt types; when one
	 * is selected, the items of that type are rendered in the list.
	 */
	private View.OnClickListener mselectPromptListener = new View.OnClickListener() {
		// The four labels are built in the fixed order subjects, notes, header, data, so the
		// chosen index becomes selectedprompt directly.
		public void onClick(View v) {

			CharSequence[] items = { screen_lbltext.get("an_lbl_subjects"),
					screen_lbltext.get("an_btn_notes"),
					screen_lbltext.get("an_lbl_header"),
					screen_lbltext.get("an_lbl_data") };

			AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
			builder.setTitle(screen_lbltext.get("an_lbl_edittype"));
			builder.setSingleChoiceItems(items, -1,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int selitem) {
							DAL obj = new DAL();
							TextView txtResponse = (TextView) findViewById(R.id.txtResponse);
							// The response label and the list are emptied first, so nothing from
							// the previous category stays on screen while the new one loads.
							txtResponse.setText("");
							ArrayList<HashMap<String, String>> datalist = new ArrayList<HashMap<String, String>>();
						    ListView lstprompts = (ListView) findViewById(R.id.lstData);
							SimpleAdapter mData = new SimpleAdapter(pageContext,datalist,R.layout.list_items,new String[] {"Text", "ID" }, new int[] { R.id.txtlistItem, R.id.txtlistItemValue });
							lstprompts.setAdapter(mData);
							selectedprompt = selitem;

							// Subjects and notes have no prompt filter, so the response button is
							// disabled and its row hidden.
							if (selitem == 0) {
								TextView txtPrompt = (TextView) findViewById(R.id.txtPrompt);
								txtPrompt.setText(screen_lbltext.get("an_lbl_subjects"));
								datalist = obj.GetResponse("subject", pageContext);
								SimpleAdapter mData1 = new SimpleAdapter(pageContext,datalist,R.layout.list_items,new String[] {"Text", "ID" }, new int[] { R.id.txtlistItem, R.id.txtlistItemValue });
								Button spinnerReponse = (Button) findViewById(R.id.btnSelectReponse);
								spinnerReponse.setEnabled(false);
								tableRowPrompt = (TableRow) findViewById(R.id.tableRowPrompt);
								tableRowPrompt.setVisibility(View.INVISIBLE);
								// A plain SimpleAdapter over datalist is bound here, so no row is
								// highlighted until the next rebindData.
								lstprompts.setAdapter(mData1);
							} else if (selitem == 1) {
								TextView txtPrompt = (TextView) findViewById(R.id.txtPrompt);
								txtPrompt.setText(screen_lbltext.get("an_btn_notes"));
								datalist = obj.GetResponse("notes", pageContext);
								SimpleAdapter mData1 = new SimpleAdapter(pageContext,datalist,R.layout.list_items,new String[] {"Text", "ID" }, new int[] { R.id.txtlistItem, R.id.txtlistItemValue });
								Button spinnerReponse = (Button) findViewById(R.id.btnSelectReponse);
								spinnerReponse.setEnabled(false);
								tableRowPrompt = (TableRow) findViewById(R.id.tableRowPrompt);
								tableRowPrompt.setVisibility(View.INVISIBLE);
								lstprompts.setAdapter(mData1);
							} else if (selitem == 2) {
								Button spinnerReponse = (Button) findViewById(R.id.btnSelectReponse);
								spinnerReponse.setEnabled(true);
								TextView txtPrompt = (TextView) findViewById(R.id.txtPrompt);
								txtPrompt.setText(screen_lbltext.get("an_lbl_header"));
								datalist = obj.GetResponse("header", pageContext);
								SimpleAdapter mData1 = new SimpleAdapter(pageContext,datalist,R.layout.list_items,new String[] {"Text", "ID" }, new int[] { R.id.txtlistItem, R.id.txtlistItemValue });
								tableRowPrompt = (TableRow) findViewById(R.id.tableRowPrompt);
								tableRowPrompt.setVisibility(View.VISIBLE);
								lstprompts.setAdapter(mData1);
							} else if (selitem == 3) {
								Button spinnerReponse = (Button) findViewById(R.id.btnSelectReponse);
								spinnerReponse.setEnabled(true);
								TextView txtPrompt = (TextView) findViewById(R.id.txtPrompt);
								txtPrompt.setText(screen_lbltext.get("an_lbl_data"));
								datalist = obj.GetResponse("data", pageContext);
								SimpleAdapter mData1 = new SimpleAdapter(pageContext,datalist,R.layout.list_items,new String[] {"Text", "ID" }, new int[] { R.id.txtlistItem, R.id.txtlistItemValue });
								tableRowPrompt = (TableRow) findViewById(R.id.tableRowPrompt);
								tableRowPrompt.setVisibility(View.VISIBLE);
								lstprompts.setAdapter(mData1);
							}
							// Closes the picker as soon as one item is chosen.
							dialog.cancel();

						}

					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	};


	
	/*
	 * Will listen the event of select prompt. Pops up the list of header or
	 * data prompts. On selecting any response, the listview will only list
	 * the items which belong to the selected prompt.
	 */
	private View.OnClickListener mselectReponseListener = new View.OnClickListener() {
		public void onClick(View v) {

			DAL obj = new DAL();
			ArrayList<HashMap<String, String>> datalist = null;
			SimpleAdapter mData;

			// Only category 2 lists header prompts. Every other value, including -1, 0 and 1,
			// lists data prompts.
			if (selectedprompt == 2) {
				datalist = obj.GetResponse("header", pageContext);
				mData = new SimpleAdapter(pageContext,datalist,R.layout.list_items,new String[] {"Text", "ID" }, new int[] { R.id.txtlistItem, R.id.txtlistItemValue });
				
			} else {
				datalist = obj.GetResponse("data", pageContext);
				mData = new SimpleAdapter(pageContext,datalist,R.layout.list_items,new String[] {"Text", "ID" }, new int[] { R.id.txtlistItem, R.id.txtlistItemValue });
				
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
			builder.setTitle(screen_lbltext.get("an_lbl_editprompt"));
			
			// Final copy so the inner click handler can look up the chosen row.
			final ArrayList<HashMap<String, String>> list = datalist;
			builder.setSingleChoiceItems(mData, -1,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int selitem) {

						DAL obj = new DAL();
						// The list is about to change, so the item selection is cleared.
						itemval = 0;
						// The chosen prompt's ID becomes the filter for the reload below and for
						// later Add calls.
						selectedresponse = Integer.valueOf(list.get(selitem).get("ID"));
						TextView txtResponse = (TextView) findViewById(R.id.txtResponse);
						txtResponse.setText(list.get(selitem).get("Text"));
	
		
						
						ArrayList<HashMap<String, String>> reponselist = null;
			
						// Reloads the items that belong to the chosen prompt within the current
						// category.
						if(selectedprompt==0)
						{ 
							reponselist = obj.GetResponseData("subject", selectedresponse,pageContext);
						}
						else if(selectedprompt==1)
						{ 
							reponselist = obj.GetResponseData("notes", selectedresponse,pageContext);
						}
						else if(selectedprompt==2)
						{ 
							reponselist = obj.GetResponseData("header", selectedresponse,pageContext);
						}
						else
						{ 
							reponselist = obj.GetResponseData("data", selectedresponse,pageContext);
						}
						
								ListView lstprompts = (ListView) findViewById(R.id.lstData);
						
								// A plain SimpleAdapter over the filtered list; rebindreponselist
								// is not updated here.
								SimpleAdapter mData = new SimpleAdapter(pageContext,reponselist,R.layout.list_items,new String[] {"Text", "ID" }, new int[] { R.id.txtlistItem, R.id.txtlistItemValue });
								lstprompts.setAdapter(mData);
			
					
						
						dialog.cancel();
	
				}
	
			});
			AlertDialog alert = builder.create();
			alert.show();

		}
	};

	/*
	 * Will handle the onClick event of Add button. This pop up will be opened
	 * when user wants to add the prompt by clicking the add button.
	 */
	private View.OnClickListener mAddListener = new View.OnClickListener() {

		// The Add dialog opens only once a category is chosen. For header or data, it also stays
		// closed when 10 rows are shown.
		public void onClick(View v) {
			DAL objHeader = new DAL();
			ArrayList<HashMap<String, String>> reponselistheader = new ArrayList<HashMap<String, String>>();
			ArrayList<HashMap<String, String>> reponselistdata = new ArrayList<HashMap<String, String>>();
			// Both variables find the same lstData view, so each limit check counts the rows
			// currently shown. For example, 10 rows visible with header selected blocks the add.
			ListView lstpromptsheader = (ListView) findViewById(R.id.lstData);
			ListView lstpromptsdata = (ListView) findViewById(R.id.lstData);
			reponselistheader = objHeader.GetResponse("header",pageContext);
			reponselistdata = objHeader.GetResponse("data",pageContext); 
			
			SimpleAdapter mDatalistHeader = new SimpleAdapter(pageContext,reponselistheader,R.layout.list_items,new String[] {"Text", "ID" }, new int[] { R.id.txtlistItem, R.id.txtlistItemValue });
			SimpleAdapter mDatalistData = new SimpleAdapter(pageContext,reponselistdata,R.layout.list_items,new String[] {"Text", "ID" }, new int[] { R.id.txtlistItem, R.id.txtlistItemValue });
					
			boolean isvalid = true;
			if (selectedprompt == -1) {
				isvalid = false;
				showAlert(screen_lbltext.get("an_lbl_info"), screen_lbltext.get("an_lbl_selecttype"));
			} else if (selectedprompt == 2 && lstpromptsheader.getCount()==10) {
				isvalid = false;
				showAlert(screen_lbltext.get("an_lbl_info"), screen_lbltext.get("an_lbl_alertmsgHeaderlimit"));
			} else if (selectedprompt == 3 && lstpromptsdata.getCount()==10) {
				isvalid = false;
				showAlert(screen_lbltext.get("an_lbl_info"), screen_lbltext.get("an_lbl_alertmsgDatalimit"));

			} 
			if (isvalid) {
				Context mContext = pageContext;
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
				// Inflates the text-entry layout used as the body of the Add dialog.
				View layout = inflater.inflate(R.layout.edit_desc,(ViewGroup) findViewById(R.id.layout_categoryroot));
				final TextView txtview = (TextView) layout.findViewById(R.id.txtcategory);
				AlertDialog.Builder addbuilder = new AlertDialog.Builder(mContext);
				addbuilder.setView(layout);
				addbuilder.setTitle(screen_lbltext.get("an_lbl_addprompty"));
				addbuilder.setCancelable(true);
				addbuilder.setPositiveButton(screen_lbltext.get("an_btn_ok"),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								DAL obj = new DAL();
								String promptText = txtview.getText().toString();
								// Starts from the category; header and data may switch it to type
								// 5 or 4 below.
								int propmtType = selectedprompt;
								// Without a selected response the item is stored with a separate prompt type
								if (selectedprompt == 3) {
									if (selectedresponse == -1) {
										propmtType = 4;
										if (lstpromptsdata.getCount()==10) {
										showAlert(screen_lbltext.get("an_lbl_info"), screen_lbltext.get("an_lbl_alertmsgHeaderlimit"));
										}
									} else {
										// With a prompt picked and no row selected, the new item
										// is linked to the prompt. For example, selectedresponse 7
										// and itemval 0 give AddResponse(text, 3, 7).
										if (itemval == 0)
											itemval = selectedresponse;
									}
								}
								else if (selectedprompt == 2) {
									if (selectedresponse == -1) {
										propmtType = 5;
										if (lstpromptsheader.getCount()==10) {
											showAlert(screen_lbltext.get("an_lbl_info"), screen_lbltext.get("an_lbl_alertmsgDatalimit"));
										}
									} else {
										if (itemval == 0)
											itemval = selectedresponse;
									}
								}
								// Empty text saves nothing and shows an alert instead.
								if (!promptText.equals("")) {
									obj.AddResponse(promptText, propmtType,itemval,pageContext);
									// Reloads the list so the new item appears and the selected
									// row is scrolled into view.
									rebindData();
								} else {
									// Dailog Box for Element Required
									showAlert("Element Required", "Enter Element description");
								}
							}

						});
				addbuilder.setNegativeButton(screen_lbltext.get("an_btn_cancel"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

				AlertDialog addalertDialog = addbuilder.create();
				addalertDialog.show();

			}
		}
	};

	/**
	 * Reloads the current category, filtered by selectedresponse when one is picked. It finds the
	 * index of itemval so the selection can be scrolled back into view, then binds a fresh
	 * CustomElementsAdapter.
	 */
	private void rebindData() {
		DAL obj = new DAL();
		if (selectedprompt == 0) {
			rebindreponselist = obj.GetResponseData("subject", selectedresponse, pageContext);
			// Linear search by ID. For example, with itemval 42 and "42" at index 3, eleposition
			// becomes 3.
			for (int i = 0; i < rebindreponselist.size(); i++) {
				if (itemval == Integer.valueOf(rebindreponselist.get(i).get("ID").toString())) {
					eleposition = i;
					break;
				}
			}
		} else if (selectedprompt == 1) {
			rebindreponselist = obj.GetResponseData("notes", selectedresponse,pageContext);
			for (int i = 0; i < rebindreponselist.size(); i++) {
				if (itemval == Integer.valueOf(rebindreponselist.get(i).get("ID")
						.toString())) {
					eleposition = i;
					break;
				}
			}
		} else if (selectedprompt == 2) {
			// With no prompt picked, the whole header list is loaded instead of one prompt's
			// items.
			if (selectedresponse == -1) {
				rebindreponselist = obj.GetResponse("header", pageContext);
				for (int i = 0; i < rebindreponselist.size(); i++) {
					if (itemval == Integer.valueOf(rebindreponselist.get(i).get("ID")
							.toString())) {
						eleposition = i;
						break;
					}
				}

			} else {
				rebindreponselist = obj.GetResponseData("header",selectedresponse, pageContext);
				for (int i = 0; i < rebindreponselist.size(); i++) {
					if (itemval == Integer.valueOf(rebindreponselist.get(i).get(
							"ID").toString())) {
						eleposition = i;
						break;
					}
				}
			}
		} else {
			// Categories -1 and 3 both arrive here and load data lists.
			if (selectedresponse == -1) {
				rebindreponselist = obj.GetResponse("data", pageContext);
				for (int i = 0; i < rebindreponselist.size(); i++) {
					if (itemval == Integer.valueOf(rebindreponselist.get(i).get("ID")
							.toString())) {
						eleposition = i;
						break;
					}
				}
			} else {
				rebindreponselist = obj.GetResponseData("data", selectedresponse,pageContext);
				for (int i = 0; i < rebindreponselist.size(); i++) {
					if (itemval == Integer.valueOf(rebindreponselist.get(i).get("ID")
							.toString())) {
						eleposition = i;
						break;
					}
				}
			}
		}
		// The first visible position is captured before setAdapter, because replacing the adapter
		// resets the scroll.
		ListView lstprompts = (ListView) findViewById(R.id.lstData);
		int firstPosition = lstprompts.getFirstVisiblePosition();
		// The adapter's rows come from rebindreponselist, assigned above.
		SimpleAdapter mDatalist = new CustomElementsAdapter(pageContext,rebindreponselist,R.layout.list_items,new String[] {"Text", "ID" }, new int[] { R.id.txtlistItem, R.id.txtlistItemValue });
		lstprompts.setAdapter(mDatalist);
		lstprompts.setClipToPadding(false);
		int topOffset = 100;
		// A found index above 0 is placed 100 px from the top. Index 0 falls back to restoring the
		// earlier scroll position.
		if (eleposition > 0) {
			lstprompts.setSelectionFromTop(eleposition, topOffset);
		} else {
			lstprompts.setSelection(firstPosition);
		}
	}

	/*
	 * Will handle the onClick event of Edit button. This pop up will be opened
	 * when user wants to edit the prompt.
	 */
	private View.OnClickListener mEditListener = new View.OnClickListener() {
		// Editing needs both a category and a selected row. The dialog is prefilled with itemtext
		// and the title names the item.
		public void onClick(View v) {
			boolean isvalid = true;
			if (selectedprompt == -1) {
				isvalid = false;
				showAlert(screen_lbltext.get("an_lbl_info"), screen_lbltext.get("an_lbl_selecttype"));
			} else if (itemval == 0) {
				isvalid = false;
				showAlert(screen_lbltext.get("an_lbl_info"), screen_lbltext.get("an_lbl_alertmsgItemtoEdit"));
			}
			if (isvalid) {
				Context mContext = pageContext;
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.edit_desc,(ViewGroup) findViewById(R.id.layout_categoryroot));
				final TextView txtview = (TextView) layout.findViewById(R.id.txtcategory);
				txtview.setText(itemtext);
				AlertDialog.Builder addbuilder = new AlertDialog.Builder(mContext);
				addbuilder.setView(layout);
				addbuilder.setTitle(screen_lbltext.get("an_lbl_editprompt") + " " + itemtext);
				addbuilder.setCancelable(true);
				addbuilder.setPositiveButton(screen_lbltext.get("an_btn_ok"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								DAL obj = new DAL();
								String promptText = txtview.getText().toString();
								// Empty text closes the dialog without saving and without an
								// alert.
								if (!promptText.equals("")) {
	
									// Uses the category value as is, without the type 4 or 5
									// mapping that Add and Move apply.
									obj.EditResponse(promptText, selectedprompt,itemval, pageContext);
									rebindData();
								}
							}

						});
				addbuilder.setNegativeButton(screen_lbltext.get("an_btn_cancel"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

				AlertDialog addalertDialog = addbuilder.create();
				addalertDialog.show();

			}
		}
	};

	/*
	 * Will Handle the click EVent of Delete btton of the screen.
	 */
	private View.OnClickListener mDeleteListener = new View.OnClickListener() {

		// For categories 0 to 3 a row must be selected. The confirmation cannot be dismissed by
		// back-press, so one of the two buttons must be tapped.
		public void onClick(View v) {
			boolean isvalid = true;
			if (selectedprompt == -1) {
				isvalid = true;
			} else if (selectedprompt == 2 || selectedprompt == 3) {

				if (itemval == 0) {
					isvalid = false;
					showAlert(screen_lbltext.get("an_lbl_info"), screen_lbltext.get("an_lbl_selecttype"));
				}

			} else {
				if (itemval == 0) {
					isvalid = false;
					showAlert(screen_lbltext.get("an_lbl_info"), screen_lbltext.get("an_lbl_selecttype"));
				}
			}
			if (isvalid) {
				AlertDialog.Builder alertbox = new AlertDialog.Builder(pageContext);
				// set the message to display
				alertbox.setMessage(screen_lbltext.get("an_lbl_deletemsg") + " "+ itemtext + "?");
				alertbox.setTitle(screen_lbltext.get("an_btn_delete"));
				alertbox.setCancelable(false);
				alertbox.setPositiveButton(screen_lbltext.get("an_lbl_yes"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								DAL obj = new DAL();
								// Deletes by category and ID, then reloads the list.
								obj.DeleteResponse(selectedprompt, itemval,pageContext);
								rebindData();
							}
						});
				alertbox.setNegativeButton(screen_lbltext.get("an_lbl_no"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				alertbox.show();
			}
		}
	};

	/*
	 * Will Handle the click EVent of Move Up btton of the screen. Header and
	 * data prompts are moved up together with their linked items.
	 */
	private View.OnClickListener mMoveUpListener = new View.OnClickListener() {
		// Moves the selected item one place up. Header and data items first go through
		// MoveUpResponseHeaderandData, using type 4 or 5 when no prompt is picked, as in Add.
		public void onClick(View v) {
			DAL obj = new DAL();
			boolean isvalid = true;
			ListView lstprompts = (ListView) findViewById(R.id.lstData);
			int size = lstprompts.getCount();


			if (selectedprompt == -1) {
				isvalid = true;
			} else if (selectedprompt == 2 || selectedprompt == 3) {

				if (itemval == 0) {
					isvalid = false;
					showAlert(screen_lbltext.get("an_lbl_info"), screen_lbltext.get("an_lbl_selecttype"));
				}

				else {
					int propmtType = selectedprompt;
					if (selectedprompt == 3) {
						if (selectedresponse == -1) {
							propmtType = 4;
						} else {

							if (itemval == 0)
								itemval = selectedresponse;
						}
					} else if (selectedprompt == 2) {
						if (selectedresponse == -1) {
							propmtType = 5;
						} else {
							if (itemval == 0)
								itemval = selectedresponse;
						}
					}

					// A false result means the move was refused, and an alert is shown instead of
					// a reload.
					if (obj.MoveUpResponseHeaderandData(propmtType,itemval, pageContext)) {
						rebindData();
					} else {
						showAlert(screen_lbltext.get("an_lbl_info"), screen_lbltext.get("an_lbl_alertmsgItemMoveUp"));
					}
				}
			} else {
				if (itemval == 0) {
					isvalid = false;
					showAlert(screen_lbltext.get("an_lbl_info"), screen_lbltext.get("an_lbl_selecttype"));
				}
			}

			if (isvalid) {
				// A true result reloads the list after the position is shifted; false shows the
				// move-up alert.
				if (obj.MoveUpResponse(selectedprompt, itemval,pageContext)) {

					// Keeps the tracked position on the moved row, one place higher.
					SELECTED_POSITION = SELECTED_POSITION - 1;
					rebindData();

				} else {
					showAlert(screen_lbltext.get("an_lbl_info"),screen_lbltext.get("an_lbl_alertmsgItemMoveUp"));
				}
			}

		}
	};

	/*
	 * Will Handle the click EVent of Move Down btton of the screen. Header and
	 * data prompts are moved down together with their linked items.
	 */
	private View.OnClickListener mMoveDownListener = new View.OnClickListener() {
		// Mirror of Move Up: the same validation and type mapping, but the items move one place
		// down.
		public void onClick(View v) {
			DAL obj = new DAL();
			boolean isvalid = true;
			// store the responseid type for selected prompt and response
			if (selectedprompt == -1) {
				isvalid = true;
			} else if (selectedprompt == 2 || selectedprompt == 3) {

				if (itemval == 0) {
					isvalid = false;
					showAlert(screen_lbltext.get("an_lbl_info"), screen_lbltext.get("an_lbl_selecttype"));
				}

				else {
					int propmtType = selectedprompt;
					if (selectedprompt == 3) {
						if (selectedresponse == -1) {
							propmtType = 4;
						} else {

							if (itemval == 0)
								itemval = selectedresponse;
						}
					} else if (selectedprompt == 2) {
						if (selectedresponse == -1) {
							propmtType = 5;
						} else {
							if (itemval == 0)
								itemval = selectedresponse;
						}
					}

					// A false result shows the move-down alert instead of reloading.
					if (obj.MoveDownResponseHeaderandData(propmtType,itemval, pageContext)) {
						rebindData();
					} else {
						showAlert(screen_lbltext.get("an_lbl_info"), screen_lbltext.get("an_lbl_alertmsgItemMoveDown"));
					}
				}

			} else {
				if (itemval == 0) {
					isvalid = false;
					showAlert(screen_lbltext.get("an_lbl_info"), screen_lbltext.get("an_lbl_selecttype"));
				}
			}
			if (isvalid) {
				if (obj.MoveDownResponse(selectedprompt, itemval,pageContext)) {

					// Keeps the tracked position on the moved row, one place lower.
					SELECTED_POSITION = SELECTED_POSITION + 1;
					rebindData();

				} else {
					showAlert(screen_lbltext.get("an_lbl_info"),screen_lbltext.get("an_lbl_alertmsgItemMoveDown"));
				}
			}

		}
	};

	/*
	 * Will handle the CLick event of Back button. Application will navigate to
	 * the previous page which user has come from
	 */
	private View.OnClickListener mBackListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The selection is static, so it is cleared before leaving and the next instance
			// starts with no row selected.
			itemval = 0;
			Intent intent = new Intent();
			try {
				// Without a subject, or from a page other than notes and header, the activity just
				// closes and returns to the page below it on the stack.
				if (subjectid == 0 || !"notes".equals(frompage) && !"header".equals(frompage)) {
					finish();
				} else {

					// The notes page gets back every value it sent so its own screen can be
					// rebuilt.
					if (frompage.equals("notes")) 
					{
						intent.putExtra("subjectid", subjectid);
						intent.setClass(EditAdditionalNotes.this,AdditionalNotes.class);
						intent.putExtra("transactionid", transactionid);
						intent.putExtra("status", status);
						intent.putExtra("Description", eleDesc);
						intent.putExtra("elaspedtime", elaspedtime);
						intent.putExtra("flag", flag);
						intent.putExtra("rating", rating);
						intent.putExtra("studyID", studyID);
						intent.putExtra("addedseqnumber", addedseqnumber);
						intent.putExtra("currentcycle", currentcycle);
						intent.putExtra("startTime", startTime);
						intent.putExtra("gridlist", gridlist);
						intent.putExtra("subjectid", subjectid);
						
					} 
					else if (frompage.equals("header")) {
						// The header page needs only the subject here, plus the transaction and
						// state added below.
						intent.putExtra("subjectid", subjectid);
						
						intent.setClass(EditAdditionalNotes.this,
								HeaderPrompts.class);
					}
					
					intent.putExtra("transactionid", transactionid);
					intent.putExtra("autostate", autostate);
					// Finishing after startActivity removes this screen, so the target page is not
					// opened on top of it.
					startActivity(intent);
					finish();
				}

			} catch (Exception er) {
			}
		}
	};

	/*
	 * Will Alert the message
	 */
	private void showAlert(String Title, String message) {
		// Shows a plain notice. It cannot be dismissed by back-press, and its OK button only
		// closes it.
		AlertDialog.Builder alertbox = new AlertDialog.Builder(pageContext);
		// set the message to display
		alertbox.setMessage(message);
		alertbox.setTitle(Title);
		alertbox.setCancelable(false);
		alertbox.setPositiveButton(screen_lbltext.get("an_btn_ok"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		alertbox.show();
	}

	/**
	 * Static nested adapter that reads the outer static rebindreponselist and itemval. It ignores
	 * the list handed to its constructor when counting and binding rows.
	 */
	private static class CustomElementsAdapter extends SimpleAdapter {
	       

	    private LayoutInflater mInflater;

	        public CustomElementsAdapter(Context context, ArrayList<HashMap<String, String>> items, int resource, String[] from, int[] to) {
	        super(context, items, resource, from, to);
	        mInflater = LayoutInflater.from(context);
	        }

	        @Override
	        public int getCount() {
	            // The row count comes from the shared static list, so it follows every rebindData
	            // reload.
	            return rebindreponselist.size();
	        }

	        @Override
	        public Object getItem(int position) {
	            // Returns the position itself, not the row's map.
	            return position;
	        }

	        @Override
	        public long getItemId(int position) {
	            return position;
	        }

	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	            ViewHolder holder;

	            // Inflates and caches the two TextViews only for new rows; recycled rows reuse the
	            // holder stored in the tag.
	            if (convertView == null) {
	                convertView = mInflater.inflate(R.layout.list_items, null);
	                holder = new ViewHolder();
	                holder.txtlistItem = (TextView) convertView.findViewById(R.id.txtlistItem);
	                holder.txtlistItemValue = (TextView) convertView.findViewById(R.id.txtlistItemValue);
	                convertView.setTag(holder);
	            } else {
	                holder = (ViewHolder) convertView.getTag();
	            }
	           
	            holder.txtlistItem.setText(rebindreponselist.get(position).get("Text"));
	            holder.txtlistItemValue.setText(rebindreponselist.get(position).get("ID"));
	          
	            // Compares ID strings, so itemval 42 matches "42" but not "042". Both branches set
	            // every colour, so a recycled row never keeps an old highlight.
	            if( rebindreponselist.get(position).get("ID").equals(String.valueOf(itemval)))
	            {
	                convertView.setBackgroundColor(Color.argb(255, 255, 255, 255));
	                holder.txtlistItem.setBackgroundColor(Color.argb(255, 0, 0, 255));
	                holder.txtlistItemValue.setBackgroundColor(Color.argb(255, 0, 0, 255));
	                holder.txtlistItem.setTextColor(Color.argb(255, 255, 255, 255));
	                holder.txtlistItemValue.setTextColor(Color.argb(255, 255, 255, 255));
	               
	            }
	            else
	            {
	                convertView.setBackgroundColor(Color.argb(255, 255, 255, 255));
	                holder.txtlistItem.setBackgroundColor(Color.argb(255, 255, 255, 255));
	                holder.txtlistItemValue.setBackgroundColor(Color.argb(255, 255, 255, 255));
	                holder.txtlistItem.setTextColor(Color.argb(255, 0, 0, 0));
	                holder.txtlistItemValue.setTextColor(Color.argb(255, 0, 0, 0));
	             
	            }
	            return convertView;
	        }

	        /**
	         * Holds the text and ID views of one row so getView does not search the row again on
	         * each bind.
	         */
	        static class ViewHolder {
	            TextView txtlistItem;
	            TextView txtlistItemValue;
	        
	        }
	    }
	
		
}
