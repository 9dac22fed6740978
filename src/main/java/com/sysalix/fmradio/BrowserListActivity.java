/*
 * Shows the stations of the current all-channels list and lets the user tune, add, rename and
 * delete them. It also runs a full-band scan that refills the list. Stations are read from
 * FmSharedPreferences into mList, which the adapter shares, so every change is written to
 * preferences first and then reloaded through zteFmListUpdate. Dialogs are keyed by integer ids (1
 * options, 2 rename, 3 add by frequency, 4 scan confirm, 5 scan progress, 6 delete confirm), and
 * the long-pressed station in mPresetButtonStation carries state from one dialog to the next.
 * During a scan, service messages, the tuned-frequency broadcast and a timeout all lead into
 * endSearch or cancelSearch, which close the progress dialog and clear the shared search flag.
 */
package com.sysalix.fmradio;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysalix.utils.FrequencyPicker;
import com.sysalix.utils.FrequencyPickerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as click and long-click listener on the station list; the item selection
 * callbacks only log.
 */
public class BrowserListActivity extends Activity implements AdapterView.OnItemClickListener,
	AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener {
    /**
     * The same list instance is handed to BrowserListAdapter in onCreate, so it is cleared and
     * refilled in place by getStationList rather than reassigned; otherwise the adapter would keep
     * showing stale rows.
     */
    private List<PresetStation> mList = new ArrayList<PresetStation>();
    private ListView mListView = null;
    private BrowserListAdapter mListAdapter = null;
    /**
     * Static so it is visible outside this activity; it is true from startSearch until endSearch
     * or cancelSearch, and createProgressDialog builds nothing while it is false.
     */
    public static boolean bAllListSearchActive = false;
    private TextView mTextEmpty = null;
    private FmPlayControl fmPlayControl;
    private int mPresetIndex = 0;
    /**
     * Non-null only while the scan progress dialog (id 5) exists; the progress handler checks it
     * before retitling, and both search-ending paths reset it.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Station picked by long-press; dialogs 1, 2 and 6 build nothing when it is null, and their
     * buttons and cancel listeners reset it once the action is done.
     */
    private PresetStation mPresetButtonStation = null;
    /**
     * Intent extra key under which the station-info broadcast carries the tuned frequency as an
     * int.
     */
    private final String EXTRA_TUNEDSTATION = "mTunedStation";
    /**
     * Receives the currently tuned frequency while the search is running
     * and forwards it to the progress dialog.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Process broadcasts here depending upon the type of intent received
            if(intent.getAction().equals("zte.com.cn.fm.UpdateStationInfo")){
                Log.v("BrowserListActivity", "action zte.com.cn.fm.UpdateStationInfo");
                // A missing extra yields 0, which the progress title would then show as 0.0.
                int frequency = intent.getIntExtra(EXTRA_TUNEDSTATION, 0);
                Log.v("BrowserListActivity", "frequency =" + frequency);
                // Routed through mSearchProgressHandler as message 1, so the title change happens
                // in the one place that checks whether the progress dialog still exists.
                Message msg = new Message();
                // update the progress dialog title
                msg.what = 1;
                msg.arg1 = frequency;
                mSearchProgressHandler.sendMessage(msg);
            }
        }

    };
    /**
     * Installed into FMRadioService in onCreate; the service posts 2 when a scan has finished and
     * 3 when the stored list has changed and the rows must be reloaded.
     */
    private final Handler mZteFmHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.i("jdoe","mZteFmHandler msg.what="+msg.what);
            switch (msg.what) {
            //Message has been received from the FmRadioService to inform us that
            //the search has ended
                case 2:
                	Log.i("jdoe","mZteFmHandler 2222");
                    zteFmAllListEndSearch();

                case 3:
                    // Handle case where UI needs to be updated to display
                    // new favorite station
                    Log.i("X2","mZteFmHandler ZTE_FM_UPDATE_FAV");
                    zteFmListUpdate();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Closes the progress dialog and clears the search flag without telling the player to stop,
     * since the scan has already ended, then reloads mList from preferences.
     */
    public void zteFmAllListEndSearch(){
    	endSearch();
        zteFmListUpdate();
    }

    /**
     * Receives the frequency confirmed in the add-station picker (dialog 3).
     */
    final FrequencyPickerDialog.OnFrequencySetListener mFrequencyChangeListener = 
        new FrequencyPickerDialog.OnFrequencySetListener()
    {
        public void onFrequencySet(FrequencyPicker view, int frequency) {
            Log.i("jdoe", " OnFrequencySetListener frequency="+frequency);
    		zteFmSaveFavorToAllList(frequency);
        }
    };
    /**
     * Builds a nameless station at the picked frequency and stores it in the list at
     * FMRadio.LIST_NUM plus the current list index. When sameStationExists reports a match,
     * nothing is stored and only a toast is shown, so the same entry is never added twice by this
     * path.
     */
    private void zteFmSaveFavorToAllList(int frequency) {
    	PresetStation station = new PresetStation("", frequency);
        boolean exists = FmSharedPreferences.sameStationExists(FMRadio.LIST_NUM+zteFmGetCurrListIndex(), station);
        Log.i("jdoe", "zteFmSaveFavorToAllList exists1="+exists);
        if (!exists) {
            FmSharedPreferences.addStation(FMRadio.LIST_NUM+zteFmGetCurrListIndex(), station);
            zteFmListUpdate();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.same_channel_info), Toast.LENGTH_SHORT).show();
        }
	}
    /**
     * requestCode is passed back unchanged to the caller's onActivityResult when this screen
     * finishes.
     */
    public static void startActivity(Activity activity, int requestCode) {
        final Intent intent = new Intent(activity, BrowserListActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onStop() {
        Log.i("jdoe", "BrowserListActivity onStop");
        super.onStop();
    }

    @Override
    public void onResume() {
        Log.i("jdoe", "BrowserListActivity onResume");
        super.onResume();
    }

    @Override
    public void onCreate(Bundle icicle) {
        // Order matters: getStationList fills mList before the empty hint check and before the
        // adapter is built around it; the service handler and the broadcast receiver are hooked up
        // last, once the list view exists for them to refresh.
        super.onCreate(icicle);
        Log.i("jdoe", "BrowserListActivity onCreate");

        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.browser_station_list);
        fmPlayControl = FmPlayControl.getFmPlayControlInstance();
        mTextEmpty = (TextView) findViewById(R.id.empty);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.fm_allChannels);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getStationList();

        if ((mTextEmpty != null) && (mList.size() == 0)) {
            mTextEmpty.setVisibility(View.VISIBLE);
        }

        mListAdapter = new BrowserListAdapter(this, mList, fmPlayControl);

        mListView = (ListView) findViewById(R.id.station_list);
        mListView.setAdapter(mListAdapter);

        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        // The handler is kept by FMRadioService, which uses it to reach this screen when a scan
        // ends or the list changes, until onDestroy clears it.
        FMRadioService.zteFmSetAllListHandler(mZteFmHandler);
        //Listen for tuned frequency updates during the search
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("zte.com.cn.fm.UpdateStationInfo");
        // Registered here and unregistered in onDestroy, so tuned-frequency updates arrive for the
        // whole life of the activity, not just while it is visible.
        registerReceiver(mBroadcastReceiver, intentfilter);

    }

    @Override
    public void onDestroy() {
        Log.i("jdoe", "BrowserListActivity onDestroy");
        // Pairs with the registerReceiver call in onCreate; skipping it would leak the receiver.
        unregisterReceiver(mBroadcastReceiver);
        // The service and the scan's timeout must not reach this screen once it is gone.
        FMRadioService.zteFmSetAllListHandler(null);
        mSearchProgressHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Adding menu and menu items
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.browserlist_options, menu);
        Log.v("BrowserListActivity", "onCreateOptionsMenu x2"); 
        return true;
    }

    /**
     * Provides implementation of actions on items on action bar.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item returns early. The add and scan items still fall through to super, whose
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            // app icon in action bar clicked; go back
            super.onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.allListAdd) {
        	showDialog(3);
        } else if (item.getItemId() == R.id.allListScan) {
        	// Confirmation (dialog 4) is asked only when the list already holds stations; with an
        	// empty list the scan starts at once.
        	if (FmSharedPreferences.getListStationCount(FMRadio.LIST_NUM+zteFmGetCurrListIndex()) > 0) {
                showDialog(4);
            } else {
            	startSearch();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Consumes the menu key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("BrowserListActivity", "KEY event received" + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void getStationList() {
        // Reads the stored count for the list at FMRadio.LIST_NUM plus the current index, then
        // each entry by position. Null entries are skipped, so mList can be shorter than count: a
        // count of 5 with one null entry gives 4 rows.
        int count = FmSharedPreferences.getListStationCount(FMRadio.LIST_NUM+zteFmGetCurrListIndex());
        if (mList != null) {
            mList.clear();
            Log.i("jdoe", "getStationList count="+count);
            for (int i = 0; i < count; i++) {
                PresetStation station = FmSharedPreferences.getStationInList(i, FMRadio.LIST_NUM+zteFmGetCurrListIndex());
                if (station != null) {
                    mList.add(station);
                }
            }
        }
    }
    /**
     * Read fresh from preferences on every call, so a list switch made elsewhere shows on the next
     * reload.
     */
    private int zteFmGetCurrListIndex() {
    	return FmSharedPreferences.getCurrentListIndex();
    }
    public void onItemSelected(AdapterView<?> parent, View v, int position, 
            long id) {
		Log.i("jdoe", "onItemSelected v.getId()="+v.getId() );
	}

    public void onNothingSelected(AdapterView<?> parent) {
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, 
                           long id) {
    	// The row position indexes mList directly, which lines up because the adapter is built
    	// over the same list.
    	int frequency =  mList.get(position).getFrequency();
        Log.i("jdoe", "onItemClick v.getId()="+v.getId() );
    	// A click reported on the station-type view only logs; any other click tunes the station.
    	if (v.getId() == R.id.lv_station_type) {
        	Log.i("jdoe", "onItemClick 111");
		} else{
			Log.i("jdoe", "onItemClick 222");
	        if (fmPlayControl != null) {
	            // Tunes the player, persists the frequency, and lets the adapter mark the last
	            // tuned item before setItemValues redraws the clicked row. Then it records the
	            // station as selected.
	            fmPlayControl.onTuneFrequency(frequency);
	            FmSharedPreferences.setTunedFrequency(frequency);
	            mListAdapter.setLastTuneItem();
	            PresetStation station = (PresetStation)mListAdapter.getItem(position);
	            mListAdapter.setItemValues(v, station, position);
	            FmSharedPreferences.selectStation(station);
	        }
		}
    }

    /**
     * Launches the options dialog box for the selected station.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, 
            long id) {
    	Log.i("jdoe", "onItemLongClick" );
        // Remembers the station and its position for the options dialog. Returning true consumes
        // the long press, so no item click follows it.
        mPresetButtonStation = mList.get(position);
        mPresetIndex = position;
        showDialog(1);
        return true;
    }

    /**
     * Callback initiated when the activity was initiated waiting for
     * a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Rows are refreshed whatever the request code, since the child screen may have changed
        // stored stations.
        mListAdapter.notifyDataSetChanged();

        switch(requestCode) {
            // Request 0 always reports OK to this activity's own caller; request 1 forwards the
            // child's data only when the child returned OK.
            case 0:
                setResult(RESULT_OK);
                break;
            case 1:
                if (RESULT_OK == resultCode) {
                    setResult(RESULT_OK, data);
                }
                break;
            default:
                // Not handling any default case for now.
                break;
        } // switch(requestCode)
    }

    @Override
    protected void onPrepareDialog(int dialogId, Dialog dialog) {
        super.onPrepareDialog(dialogId, dialog);
 
        //Need to update the dialog with the current values
        switch (dialogId) {
            case 2: {
                // Prefills the rename field with the station's name, or with its formatted
                // frequency when unnamed; selectAll lets typing replace the whole text.
                EditText et = (EditText) dialog.findViewById(R.id.list_edit);
                if (et != null) {
                    if (mPresetButtonStation != null) {
                        if (mPresetButtonStation.getName().length() == 0) {
                            et.setText(PresetStation.getFrequencyString(
                                                mPresetButtonStation.getFrequency()));
                        } else {
                            et.setText(mPresetButtonStation.getName());
                        }
                        et.selectAll();
                    }
                }
                break;
            }

            case 3: {
                if (null != dialog) {
                    // The picker dialog is created once and cached, so each time it is shown it is
                    // moved to the currently tuned frequency.
                    UMLFmConfig fmConfig = FmSharedPreferences.getFMConfiguration();
                    FrequencyPickerDialog freqDialog = (FrequencyPickerDialog)dialog;
                    freqDialog.UpdateFrequency(FmSharedPreferences.getTunedFrequency(), 
                            fmConfig);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int dialogId) {

        Dialog dialog = null;
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);

        // Consumes media transport keys while dialogs built from this builder (1, 2 and 6) are
        // shown. Dialogs 3, 4 and 5 are built separately and don't get this listener.
        dlgBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean returnValue = false;

                switch (keyCode) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    case KeyEvent.KEYCODE_MEDIA_NEXT: {
                        returnValue = true;
                        break;
                    }
                }

                return returnValue;
            }
        });

        // Dialogs 1, 2 and 6 come back null when no station has been long-pressed, in which case
        // showDialog displays nothing.
        switch(dialogId) {
            case 6: {
                dialog = createDeleteConfirmDlg(dialogId, dlgBuilder);
                break;
            }
            case 2: {
                dialog = createPresetRenameDlg(dialogId, dlgBuilder);
                break;
            }
            case 5: {
                dialog = createProgressDialog(dialogId);
                break;
            }
            case 4: {
                dialog = zteFmCreatePresetScanDlg(dialogId);
                break;
            }          
            case 1: {
                dialog = zteFmCreatePresetOptionsDlg(dialogId, dlgBuilder);
                break;
            }
            case 3: {
                UMLFmConfig fmConfig = FmSharedPreferences.getFMConfiguration();
				// The picker's range is set from the stored FM configuration and the stored lower
				// limit; the chosen value goes to mFrequencyChangeListener.
				dialog = new FrequencyPickerDialog(this,
						fmConfig,
						FmSharedPreferences.getLowerLimit(),
			            mFrequencyChangeListener);
                
                break;
            }
            default:
                dialog = null;
                break;
        }

        return dialog;
    }

    private Dialog zteFmCreatePresetOptionsDlg(int dialogId, AlertDialog.Builder dlgBuilder) {
        Dialog dialog = null;
        if (mPresetButtonStation != null) {
	        String title = "";
	        if (mPresetButtonStation.getName().length() == 0) {
	            // An unnamed station is titled by its frequency divided by 1000, e.g. 87500 gives
	            // "87.5".
	            title = "" + mPresetButtonStation.getFrequency()/1000.0;
	        } else {
	            title = mPresetButtonStation.getName();
	        }
	
	        dlgBuilder.setTitle(title);
	
	        ArrayList <String> arrayList = new ArrayList<String>();
	        arrayList.add(getResources().getString(R.string.preset_rename));
	        arrayList.add(getResources().getString(R.string.fm_delete_item_alllist)); 
	        
	        dlgBuilder.setCancelable(true);
	        dlgBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
	            @Override
	            public void onCancel(DialogInterface dialog) {
	
	                if (null != mPresetButtonStation) {
	                    mPresetButtonStation = null;
	                }
	
	                // removeDialog discards the cached dialog, so the next long-press rebuilds it
	                // with that station's title instead of reusing the old one.
	                removeDialog(1);
	            }
	        });
	
	
	        String[] strArray = new String[arrayList.size()];
	        arrayList.toArray(strArray);
	
	        dlgBuilder.setItems(strArray, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int item) {
	
	                if (mPresetButtonStation != null) {
	                    // Item positions follow arrayList order: 0 is rename, 1 is delete. The
	                    // station stays set so the follow-up dialog can use it.
	                    switch (item) {
	                        case 0:
	                            showDialog(2);
	                            break;
	                        case 1:
	                            showDialog(6);
	                            break;
	                        default:
	                        	mPresetButtonStation = null;
	                            break;
	                    }
	
	                }
	                removeDialog(1);
	            }
	        });
	        
	        dialog = dlgBuilder.create();
		
	    }

        return dialog;
    }

    /**
     * Create the delete confirmation dialog box
     */
    private Dialog createDeleteConfirmDlg(int dialogId, AlertDialog.Builder dlgBuilder) {
        Dialog dialog = null;

        if (mPresetButtonStation != null) {
            LayoutInflater.from(this).inflate(R.layout.alert_dialog_text_entry, null);
            dlgBuilder.setTitle(R.string.fm_delete_item_alllist);
            dlgBuilder.setMessage(getString(R.string.alllist_item_delete_confirm));

            dlgBuilder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
	                // Looks up the stored entry by frequency in the all-channels list rather than
	                // using the long-pressed object directly.
	                PresetStation currStation = FmSharedPreferences.getStationFromFrequency(
	                        mPresetButtonStation.getFrequency(),FMRadio.LIST_NUM+zteFmGetCurrListIndex());
                    PresetStation nextStation = null;
                    // When the station being removed is the tuned one, the next station is chosen
                    // before removal, so playback can move on after it is gone.
                    if (currStation != null && FmSharedPreferences.getTunedFrequency() == currStation.getFrequency()) {
                        nextStation = FmSharedPreferences.selectNextStation();
                        Log.i("x2","nextStation="+nextStation.getFrequency());
                    }
					if (currStation != null) {
						FmSharedPreferences.removeStation(
	                            FMRadio.LIST_NUM + zteFmGetCurrListIndex(), 
	                            currStation);
                        int curListIndex = FmSharedPreferences.getCurrentListIndex();
                        Log.i("jdoe", "onItemLongClick curListIndex="+curListIndex);

                        // A true station type means the station is also kept in the list at the
                        // bare current index (without the LIST_NUM offset), so it is looked up by
                        // frequency alone and removed there too.
                        if (mPresetButtonStation.getStationType()) {
                        	currStation = FmSharedPreferences.getStationFromFrequency(
									mPresetButtonStation.getFrequency());
							FmSharedPreferences.removeStation(curListIndex,
	                                currStation);
                        } 
					}
					// Reloads rows before clearing mPresetButtonStation; the retune below then
					// uses nextStation.
					zteFmListUpdate();
					mPresetButtonStation = null;
                    if (fmPlayControl != null) {
                        if (currStation != null && FmSharedPreferences.getTunedFrequency() == currStation.getFrequency()) {
                            Log.i("x2","tune next");
                            FmSharedPreferences.selectStation(nextStation);
                            fmPlayControl.onTuneFrequency(nextStation.getFrequency());
                            FmSharedPreferences.setTunedFrequency(nextStation.getFrequency());
                        }
						// Asks the player screen to refresh after the deletion, whether or not it
						// retuned.
						fmPlayControl.onUpdateUI(0);
                    }
					removeDialog(6);                
				}
            });

            dlgBuilder.setNegativeButton(R.string.alert_dialog_cancel, new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked cancel */
                        removeDialog(6);
                        mPresetButtonStation = null;
                    }
                }
            );

            dialog = dlgBuilder.create();
            dialog.setCancelable(true);
        }
        return dialog;
    }

    private Dialog createPresetRenameDlg(int dialogId, AlertDialog.Builder dlgBuilder)
    {
        Dialog dialog = null;

        if (mPresetButtonStation != null) {
            final View textEntryView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text_entry, null);
            dlgBuilder.setTitle(R.string.dialog_presetlist_rename_title);
             dlgBuilder.setView(textEntryView);

            dlgBuilder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				    EditText nameEdit = (EditText) textEntryView.findViewById(R.id.list_edit);
				    CharSequence newName= null;
				    if(nameEdit != null) {
				        newName= nameEdit.getEditableText();
				    }
					
		    	    // The typed text is turned into a String before the uniqueness check.
		    	    String nName= String.valueOf(newName);
				    // Name clashes are checked against the list at the current index, not the
				    // LIST_NUM-offset list.
				    if (!zteFmSameNameExists(nName, mPresetButtonStation.getFrequency())) {
	                    mPresetButtonStation.setName(nName);
	                    Log.v("BrowserListActivity", "createPresetRenameDlg nName =" + nName);
	                    // Writes the new name to the all-channels list, and also to the
	                    // current-index list when the station type says it lives there.
	                    FmSharedPreferences.setStationName(FMRadio.LIST_NUM + zteFmGetCurrListIndex(), 
						                            mPresetButtonStation.getFrequency(), nName);
                        Log.v("BrowserListActivity", "createPresetRenameDlg mPresetButtonStation.getStationType ="+ mPresetButtonStation.getStationType()); 
                        if (mPresetButtonStation.getStationType()) {
                            int currentList = FmSharedPreferences.getCurrentListIndex();
	                        FmSharedPreferences.setStationName(currentList, 
	                                mPresetButtonStation.getFrequency(), nName);
                        }
	                    mPresetButtonStation=null;
	                } else {
		    	        // The toast appears only for a non-empty name that differs from the
		    	        // station's current one; re-entering the same name just closes the dialog.
		    	        if (!TextUtils.isEmpty(nName) && (!nName.equals(mPresetButtonStation.getName()))) {
	                        Toast.makeText(getApplicationContext(), getString(R.string.same_channel_name), Toast.LENGTH_SHORT).show();
	                    } 
		    	    }
					removeDialog(2);                
				}
            });

            dlgBuilder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {			
						/* User clicked cancel */
					    removeDialog(2);
	            	    mPresetButtonStation = null;
					}
				}
			);

            dialog = dlgBuilder.create();
            // Opens the soft keyboard together with the dialog, so the selected name can be typed
            // over at once.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        return dialog;
    }


    /**
     * Launches a dialog box asking for confirmation regarding scanning.
     * @param id
     * @return dialog
     */
    private Dialog zteFmCreatePresetScanDlg(int id) {

        // Builds the scan confirmation from its own layout and builder, so it has no media-key
        // listener.
        View v = View.inflate(this, R.layout.presetscan_dialog, null);
        TextView msg = (TextView)v.findViewById(R.id.scan_dlg_msg);
        msg.setText(R.string.scan_save_dlg_msg);

        final CheckBox checkBoxView = (CheckBox)v.findViewById(R.id.keepfavorite_checkbox);
        checkBoxView.setText(R.string.fm_keep_favorite);
        // FMRadioService.bIsKeepFavorite follows every toggle, and is also set once at build time
        // so it matches the checkbox's initial state even if the user never touches it.
        checkBoxView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setIsKeepFavorite(checkBoxView);
            } 
        });
        setIsKeepFavorite(checkBoxView);

        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setTitle(R.string.fm_scan_save_channels);
        // Not cancelable, so only OK or Cancel closes it.
        dlg.setCancelable(false);
        dlg.setView(v);

        dlg.setNegativeButton(R.string.alert_dialog_cancel, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* Scan cancelled by user.*/
                        removeDialog(4);
                    } 
                });
        dlg.setPositiveButton(R.string.alert_dialog_ok, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The confirmation is removed before startSearch shows the progress
                        // dialog, so the two never stack.
                        removeDialog(4);
                        startSearch();
                    } 
                });

            // Returning false leaves every key to default dialog handling.
            dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { 
                    return false;
                }
            });

        return dlg.create();
    }
    
    /**
     * Writes the static service flag directly from the checkbox state; nothing here reads it back.
     */
    private void setIsKeepFavorite(CheckBox checkBoxView) {
        if (checkBoxView.isChecked()) {
            Log.v("BrowserListActivity", "keepfavorite_checkbox isChecked");
            FMRadioService.bIsKeepFavorite = true;
        } else {
            Log.v("BrowserListActivity", "keepfavorite_checkbox isUnChecked");
            FMRadioService.bIsKeepFavorite = false;
        }
    }
    
    private void startSearch(){
        Log.i("jdoe", "BrowserListActivity startSearch");
        // The flag must be set before showDialog(5), because createProgressDialog returns null
        // while it is false; the player is told to scan only after the dialog is up.
        bAllListSearchActive = true;
        showDialog(5);
        if(fmPlayControl!=null){
        	fmPlayControl.onAllListSearch();
        }
        
    }
    /**
     * Cancelling the scan process
     */
    private void cancelSearch() {
        Log.i("jdoe", "BrowserListActivity cancelSearch");
        bAllListSearchActive = false;
        // Drops pending title updates and the five-minute timeout, so a stale message 3 cannot
        // cancel a later scan.
        mSearchProgressHandler.removeMessages(2);
        mSearchProgressHandler.removeMessages(1);
        mSearchProgressHandler.removeMessages(3);

        // Removing rather than dismissing makes the next scan build a fresh dialog and schedule a
        // new timeout. Clearing mProgressDialog makes late title messages a no-op.
        removeDialog(5);
        mProgressDialog = null;
        if(fmPlayControl!=null){
        	// Unlike endSearch, this also stops the player's scan and reloads the list with
        	// whatever was stored so far.
        	fmPlayControl.onAllListStopSearch();
        	
        }
        zteFmListUpdate();
    }
    /**
     * Ends the search and dismisses the progress dialog.
     */
    private void endSearch() {
        // Does the same dialog and message cleanup as cancelSearch but leaves the player alone and
        // does not reload; the caller does that.
        Log.i("jdoe", "BrowserListActivity endSearch");
        bAllListSearchActive = false;
        mSearchProgressHandler.removeMessages(2);
        mSearchProgressHandler.removeMessages(1);
        mSearchProgressHandler.removeMessages(3);
        removeDialog(5);
        mProgressDialog = null;
    }
    
    private Dialog createProgressDialog(int id) {
    	// The initial title shows the currently tuned station, or "FM" when there is none;
    	// broadcasts then retitle it as the scan advances.
    	PresetStation currStation = FMRadio.getCurrentTunedStation();
	    String titleStr = null;
	    if (currStation != null) {
	       // Divides by 1000 for display, e.g. 101700 shows as 101.7.
	       double frequency = currStation.getFrequency() / 1000.0;
	       titleStr=getString(R.string.msg_search_title,""+frequency);
	       Log.v("BrowserListActivity", "frequency =" + frequency);
	    } else {
	       titleStr = "FM";
	       Log.v("BrowserListActivity", "frequency = null");
	    }
	    Log.d("jdoe", "createProgressDialog");
	   
        String msgStr = getString(R.string.msg_scanning);
        if (bAllListSearchActive) {
            mProgressDialog = new ProgressDialog(this);
            if (null != mProgressDialog) {
                mProgressDialog.setTitle(titleStr);
                mProgressDialog.setMessage(msgStr);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // The Stop button and a cancel of the dialog both end the scan through
                // cancelSearch.
                mProgressDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.button_text_stop),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface di, int i) {
                                cancelSearch();
                            }
                        }
                );
                
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        cancelSearch();
                    }
                });
                
                mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                	Log.d("jdoe", "OnKeyListener event received in ProgressDialog"+keyCode);
                        return false;
                    }
                });
           }
           // Force the search to stop after five minutes
           Message msg = new Message();
           msg.what = 3;
           // Delivered as message 3, which calls cancelSearch; endSearch and cancelSearch remove
           // it if the scan finishes first.
           mSearchProgressHandler.sendMessageDelayed(msg, 300000L);
        }

        return (mProgressDialog);
    }
    /**
     * Runs on the main thread. Message 1 retitles the progress dialog, 2 closes it without
     * stopping the player, and 3 cancels the scan.
     */
    private Handler mSearchProgressHandler = new Handler() {
	@Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (null != mProgressDialog) {
                    Log.v("BrowserListActivity","msg.ar1 =" + msg.arg1);
                    // arg1 holds the broadcast frequency; 98100 becomes 98.1 in the title.
                    double frequency = msg.arg1/1000.0;
                    String titleStr = getString(R.string.msg_search_title,""+frequency);
                    mProgressDialog.setTitle(titleStr);
                    Log.v("BrowserListActivity", "mSearchProgressHandler UPDATE_PROGRESS_DLG");
               }
            } else if (msg.what == 2) {
                mSearchProgressHandler.removeMessages(2);
                mSearchProgressHandler.removeMessages(1);
                mSearchProgressHandler.removeMessages(3);
                removeDialog(5);
                mProgressDialog = null;
            } else if (msg.what == 3) {
                cancelSearch();
            } 
        }

    };
    
    /**
     * Wraps the name and frequency in a probe station so FmSharedPreferences can compare it
     * against the list at the current index.
     */
    private boolean zteFmSameNameExists(String name, int frequency) {
    	int curListIndex = FmSharedPreferences.getCurrentListIndex();
        PresetStation station = new PresetStation(name, frequency);
        return FmSharedPreferences.sameStationNameExists(curListIndex, station);
    }
    
    private void zteFmListUpdate() {
    	// Refills the shared mList in place, then toggles the empty hint to match its new size.
    	getStationList();
    	if (mTextEmpty != null && mList.size() == 0) {
            mTextEmpty.setVisibility(View.VISIBLE);
        } else {
        	mTextEmpty.setVisibility(View.GONE);
        }
        // Setting the same adapter again forces the ListView to rebuild every row from the
        // refreshed list.
        mListView.setAdapter(mListAdapter);
	}
}
