/*
 * Shows a screen that either writes the notes to a backup file or restores them from one, chosen
 * by the request byte in the launching intent. onCreate calls setBackupView or setRestoreView.
 * Each fills a detail list from MemoHandler, then posts delayed runnables that measure the list
 * and reveal the action buttons. The buttons lead through confirmation or password dialogs to
 * startTask, which runs one ProgressTask at a time off the UI thread and ends in a dialog that
 * finishes the activity. Static fields hold the mode, password, checkbox choice, auto flag and
 * running task, so they outlive activity recreation.
 */
package org.dallarel.notepad;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.util.Calendar;

import org.dallarel.widget.MyActivity;
import org.dallarel.widget.PasswordDialog;

public class BackUpActivity extends MyActivity implements Constants{
	
	private Button button1, button2;
	private CheckBox checkBox1;
	private MemoHandler handler;
	
	/**
	 * Current request, REQ_CODE_BACKUP or REQ_CODE_RESTORE; it is static and rewritten on every
	 * onCreate.
	 */
	public static byte mode;
	
	//backup related
	private final static int TASKCODE_BACKUP = 10;
	/**
	 * Restore codes are 20 for replacing the memos and 21 for adding to them; doInBackground
	 * decodes the offset with taskCode % 20.
	 */
	private final static int TASKCODE_RESTORE = TASKCODE_BACKUP+10; // +0, +1;
	
	private final static String BACKUP_FILE_PATH = "\\My Note\\backup\\Backup_MyNote.mbk";
	/**
	 * Static so a running task is still seen after the activity is recreated, which keeps
	 * startTask and onBackPressed from overlapping work.
	 */
	private static ProgressTask curTask;
	
	private Calendar calendar;
	private String backupDate; //this var also reused to be shown on GUI about restore
	
	private int memoCount;
	private String model;
	private String SDK;
	/**
	 * Stays 0 until first computed in setBackupView; in restore mode it is overwritten from the
	 * loaded backup.
	 */
	private long fileSize;
	
	//restore related
	private String restoreDate;
	/**
	 * True only when handler.loadBackupFile returned true; the restore button listener and
	 * disableRunnable both branch on it.
	 */
	private boolean restore_load;
	private boolean restore_available = false;
	private boolean restore_hasPassword;
	
	/**
	 * Null means back up without a password; it is cleared on a fresh start and whenever the
	 * password dialog opens.
	 */
	private static String password;
	
	/**
	 * Add-to-current choice, seeded from preferences on a fresh start and written back whenever
	 * the checkbox changes.
	 */
	private static boolean checked;
	/**
	 * Refreshed just before each dialog is shown, so the messages reflect whether the file exists
	 * at click time.
	 */
	private static boolean exist;
	
	private ProgressBar progressBar1;
	private ScaleAnimation anim_scale_in, anim_scale_out;
	
	private ListView listView1;
	private TextView textView1, textView2;
	
	private Adapters.DetailAdapter adapter;
	
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When Utils reports a start error, the activity closes with no transition and none of the
		// views below are set up.
		if(Utils.isActivityStartError()) {
			finish();
			overridePendingTransition(0, 0);
			return;
		}
		setContentView(R.layout.activity_backup);

		mContext=getApplicationContext();
		handler = basicInit(mContext);
		
		//get byte request mode (40: backup, 50: restore)
		Intent intent = getIntent();
		// A missing extra falls back to backup mode.
		mode = intent.getByteExtra("Reqest", REQ_CODE_BACKUP);
		
		// Only a fresh start resets the password and reloads the checkbox choice; after recreation
		// the static values carry over.
		if(savedInstanceState==null){//if Activity is started at first time, not recycled one
			password=null;
			checked = Utils.loadPrefAddToCurrentMemos(handler.getPref());
		}

		if(handler==null)
			handler = MemoHandler.getInstance(mContext);
		
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		imageView.setImageResource(mode==REQ_CODE_BACKUP ? R.drawable.img_backup:R.drawable.img_restore);
		// Resets the retry counter used by setListViewLayoutSize and starts restore mode on the
		// manual backup.
		layout_count = 0;
		isAuto = false;
		
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar1.setVisibility(View.GONE);
		listView1 = (ListView) findViewById(R.id.listView1);
		listView1.setFocusable(false);
		listView1.setVisibility(View.VISIBLE);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox1.setVisibility(View.GONE);
		button1 = (Button) findViewById(R.id.password_button);
		button2 = (Button) findViewById(R.id.excute_button);
		button1.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);

		setAnimation();
		switch (mode) {
		case REQ_CODE_BACKUP : setBackupView(); break;
		case REQ_CODE_RESTORE : setRestoreView(); break;
		default: break;
		}

		// The icon pulses only when an action is possible; a restore that cannot run leaves it
		// dimmed to 20 percent opacity.
		if(mode==REQ_CODE_BACKUP || restore_available)
			colorAnimateImageView(imageView, COLOR_LIGHTLIGHTBLUE);
		else
			imageView.setAlpha(0.2f);
	}
	
	/**
	 * Both animations are loaded once; when the scale-out ends, the progress bar is set GONE, so
	 * hideProgressBar only has to start it.
	 */
	private void setAnimation(){
		if(anim_scale_in==null)
			anim_scale_in = (ScaleAnimation) AnimationUtils.loadAnimation(mContext, R.anim.scale_in);
		if(anim_scale_out==null){
			anim_scale_out = (ScaleAnimation) AnimationUtils.loadAnimation(mContext, R.anim.scale_out);
			anim_scale_out.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					progressBar1.setVisibility(View.GONE);
				}
			});
		}
	}
	
	private void setBackupView(){
		try {
			// A FileNotFoundException is treated as no existing backup.
			exist = handler.isBackupFileExists(false);
		} catch (FileNotFoundException e) {
			exist = false;
		}

		checkBox1.setVisibility(View.GONE);
		textView1.setText(Utils.spannableString_Word(Strings.Backup_BackupDetail(), 
				Strings.Backup_HighlightWord(), Color.RED));
		button1.setText(Strings.Backup_SetPassword());
		button2.setText(Strings.Backup_BackupButton());
		
		// With no memos, the buttons are shown but unclickable at half opacity and the list is
		// hidden. The method returns before any listener or detail is set up.
		if(handler.isEmpty()){
			textView2.setVisibility(View.VISIBLE);
			textView2.setText(Strings.backup_NoMemos());
			button1.setVisibility(View.VISIBLE);
			button2.setVisibility(View.VISIBLE);
			button1.setClickable(false);
			button2.setClickable(false);
			button1.setAlpha(0.5f);
			button2.setAlpha(0.5f);
			listView1.setVisibility(View.GONE);
			return;
		}
		memoCount = handler.getMemoCount();
		calendar = Utils.getCurrentCal();
		backupDate = Utils.getSimpleDateFormat4(calendar);
		// The deadline shown is two days after now, e.g. a backup at day 1 10:00 lists day 3
		// 10:00.
		calendar.add(Calendar.DATE, 2);
		restoreDate = Utils.getSimpleDateFormat4(calendar);
		model = android.os.Build.MODEL;
		SDK = android.os.Build.VERSION.RELEASE;
		if(fileSize==0)
			fileSize = handler.backupFileSize();
		
		if(password==null){
			textView2.setVisibility(View.GONE);
		}
		else{
			textView2.setVisibility(View.VISIBLE);
			textView2.setText(Strings.backup_PasswordSet());
		}

		// The adapter is built once, so later calls reuse the details computed on the first one.
		if(adapter==null){
			String[] tags = Strings.Backup_BackupFileDetail();
			String[] infos = getDetailArr(backupDate, restoreDate, model, SDK, memoCount, fileSize);
			adapter = new Adapters.DetailAdapter(mContext, tags, infos, R.layout.list_backup_detail);
		}
		listView1.setAdapter(adapter);
		
		// Existence is checked again on every click; if that check throws, no dialog is shown.
		View.OnClickListener ocl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					exist = false;
					exist = handler.isBackupFileExists(false);
					
					switch (v.getId()) {
					case R.id.password_button: showBackupPasswordDialog(); break;
					case R.id.excute_button: Utils.showDialog(AlertDialog_BackupConfirmationWindow()); break;
					}
				} catch (FileNotFoundException e) {
					Utils.println(e.getMessage());
					e.printStackTrace();
				}
			}
		};
		
		button1.setOnClickListener(ocl);
		button2.setOnClickListener(ocl);
		// Passing true tells the layout pass to also show the password button.
		setListViewLayoutSize(true);
	}
	
	/**
	 * Can run again after the auto-backup menu toggle, reloading whichever backup isAuto selects
	 * and rebuilding the adapter.
	 */
	private void setRestoreView(){
		checkBox1.setText(Strings.Backup_AddToCurrent());
		// With no current memos, the add-to-current box is forced off and disabled; otherwise it
		// shows the saved choice.
		if(handler.isEmpty()){
			checkBox1.setChecked(false);
			checkBox1.setEnabled(false);
		}
		else{
			checkBox1.setChecked(checked);
			checkBox1.setEnabled(true);
		}
		checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The static flag is flipped rather than copied from isChecked, then pushed back
				// to the box and saved under "AddToCurrentMemos".
				checked = (!checked);
				checkBox1.setChecked(checked);
				Utils.applyPreference(handler.getPref(), "AddToCurrentMemos", checked);
			}
		});
		
		if(isAuto)
			textView1.setText(Strings.Backup_RestoreAutoDetail());
		else
			textView1.setText(Utils.spannableString_Word(Strings.Backup_RestoreDetail(), 
					Strings.Backup_HighlightWord(), Color.RED));
		
		restore_load = false;
		try {
			// Either caught exception leaves restore_load false and shows an error dialog;
			// disableRunnable then shows the no-backup state.
			restore_load = handler.loadBackupFile(isAuto);
		} catch (FileNotFoundException e) {
			Utils.println(e.getMessage());
			e.printStackTrace();
			Utils.showDialog(AlertDialog_SimpleDialog(Strings.Backup_ErrorWhileLoading()));
		} catch (NullPointerException e) {
			Utils.println(e.getMessage());
			e.printStackTrace();
			Utils.showDialog(AlertDialog_SimpleDialog(Strings.Backup_ErrorUnknown()));
		}
		if(restore_load){
			
			//set View
			final BackupStruct bs = handler.getBackupStruct();
			memoCount = bs.getmemoCount();
			calendar = Utils.getCurrentCal();
			calendar.setTimeInMillis(bs.getCalendar());
			backupDate = Utils.getSimpleDateFormat4(calendar);
			calendar.add(Calendar.DATE, 2);
			// Auto backups show a no-deadline text instead of a date.
			restoreDate = isAuto ? Strings.Backup_noDeadLine() : Utils.getSimpleDateFormat4(calendar);
			model = bs.getModel();
			SDK = bs.getSDK();
			fileSize = handler.getBackupFileSize();
			restore_hasPassword = bs.hasPassword();
			// Restore is available only if the backup is unused and now is before backup time + 2
			// days. For example, a backup made on day 1 at 10:00 can be restored until day 3 at
			// 10:00. The automatic backup has no deadline, as its detail row shows.
			restore_available = bs.getUsed()? false : (isAuto || Utils.getCurrentCal().before(calendar));
			
			String[] tags = Strings.Backup_RestoreFileDetail();
			String[] infos = getDetailArr(backupDate, restoreDate, model, SDK, memoCount, fileSize, restore_hasPassword, 
					bs.getAuto(), restore_available);
			adapter = new Adapters.DetailAdapter(mContext, tags, infos, R.layout.list_backup_detail);
			listView1.setAdapter(adapter);
			
			textView2.setVisibility(View.GONE);
			button2.setClickable(true);
			button2.setAlpha(1f);
			
			// The click re-checks the file on disk. For a loaded, existing and available backup,
			// it asks for the password if one was set, otherwise for confirmation. An unavailable
			// backup gets a reason, with used checked before out of date. A file that is no longer
			// there shows a retry message.
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exist = false;
					try {
						exist = handler.isBackupFileExists(isAuto);
					} catch (FileNotFoundException e) {
						Utils.println(e.getMessage());
						e.printStackTrace();
					}
					if(restore_load && exist){
						if(restore_available){
							// Falls back to the static choice when the checkbox view is absent.
							boolean isChecked = (checkBox1 == null) ? checked : checkBox1.isChecked();
							if(restore_hasPassword){
								showRestorePasswordDialog(isChecked);
							}

							else{
								Utils.showDialog(AlertDialog_RestoreConfirmationWindow(isChecked));
							}
						}
						else{
							if(bs.getUsed())
								Utils.showDialog(AlertDialog_SimpleDialog(Strings.BackUp_RestoreFailToAlreadyUsed()));
							else
								Utils.showDialog(AlertDialog_SimpleDialog(Strings.BackUp_RestoreFailToOutOfDate()));
						}
					}
					else if(!exist)
						Utils.showDialog(AlertDialog_SimpleDialog(Strings.Backup_NoBackupFileTryAgain()));
				}
			});
			setListViewLayoutSize(false);
		}
		// Created once; because it reads restore_load when it runs, later reloads still show the
		// right state.
		if(disableRunnable == null)
			disableRunnable = new Runnable() {
			@Override
			public void run() {
				if(restore_load){
					textView2.setVisibility(View.GONE);
					listView1.setVisibility(View.VISIBLE);
					checkBox1.setVisibility(View.VISIBLE);
					button2.setVisibility(View.VISIBLE);
					button2.setClickable(true);
					button2.setAlpha(1f);
				}
				else{
					textView2.setVisibility(View.VISIBLE);
					textView2.setText(Strings.Backup_NoBackupFile());
					listView1.setVisibility(View.GONE);
					checkBox1.setVisibility(View.GONE);
					button2.setVisibility(View.VISIBLE);
					button2.setClickable(false);
					button2.setAlpha(0.5f);
				}
				Utils.println("restore_load = "+restore_load);
			}
		};
		// Runs 200 ms later and switches between the detail view and the no-backup message.
		textView1.postDelayed(disableRunnable, 200);
		button2.setText(Strings.Backup_RestoreButton());
	}
	
	/**
	 * Builds six values in the order the backup tags are listed; index 5 is the size converted by
	 * Utils.byteToAnotherUnit.
	 */
	private String[] getDetailArr(String backupDate, String restoreDate, 
			String model, String SDK, int memoCount, long fileSize){
		String[] arr = new String[6];
		arr[0] = backupDate;
		arr[1] = "_"+restoreDate;
		arr[2] = model;
		arr[3] = SDK;
		arr[4] = String.valueOf(memoCount);
		arr[5] = String.valueOf(Utils.byteToAnotherUnit(fileSize));
		return arr;
	}

	/**
	 * Restore variant that adds password, backup type and availability; for an auto backup, index
	 * 1 keeps the restore text without the "_" prefix.
	 */
	private String[] getDetailArr(String backupDate, String restoreDate, 
			String model, String SDK, int memoCount, long fileSize, 
			boolean restore_hasPassword, boolean isAuto, boolean restore_available){
		String[] arr = new String[9];
		arr[0] = backupDate;
		arr[1] = isAuto ? restoreDate : "_"+restoreDate;
		arr[2] = model;
		arr[3] = SDK;
		arr[4] = String.valueOf(memoCount);
		arr[5] = String.valueOf(Utils.byteToAnotherUnit(fileSize));
		arr[6] = Strings.Backup_WhetherPassword(restore_hasPassword);
		arr[7] = Strings.Backup_BackupType(isAuto);
		arr[8] = Strings.Backup_WhetherAvailable(restore_available);
		return arr;
	}
	
	private int layout_count;
	private Runnable layoutRunnable;
	/**
	 * Posts a runnable 300 ms later that sizes the list to fit all rows. The runnable is created
	 * once, so the isBackup value from the first call is used by every later post.
	 */
	private void setListViewLayoutSize(final boolean isBackup){
		if(layoutRunnable == null)
			layoutRunnable = new Runnable() {
				@Override
				public void run() {
					// Counts attempts: runs one to four retry when no row height is measured yet,
					// and the fifth shows an error dialog that finishes the activity.
					layout_count++;
					try{
						int listitemHeight = listView1.getChildAt(0).getHeight();
						if(listitemHeight==0) {
							if(layout_count<5) setListViewLayoutSize(isBackup);
							else
								Utils.showDialog(AlertDialog_SimpleDialogBeforeFinishActivity(
										Strings.Backup_ErrorToShowLayout()), false);
						}
						else{
							int dividerHeight = listView1.getDividerHeight();
							int Count = adapter.getCount();
							ViewGroup.LayoutParams layoutParams = listView1.getLayoutParams();
							// Every row is assumed to be as tall as the first, e.g. 6 rows of 40
							// px with 2 px dividers give 6*42+2 = 254 px.
							layoutParams.height = (Count*(listitemHeight+dividerHeight)+dividerHeight);
							listView1.setLayoutParams(layoutParams);
							
							button1.setVisibility(isBackup? View.VISIBLE : View.GONE);
							button2.setVisibility(View.VISIBLE);
							if(!isBackup) checkBox1.setVisibility(View.VISIBLE);
						}
					}
					catch(NullPointerException e){
						// A missing first child or a null adapter lands here and hides the list.
						e.printStackTrace();
						listView1.setVisibility(View.GONE);
					}
					finally{
						// The progress bar is hidden whatever the outcome.
						hideProgressBar();
					}
				}
			};
			textView1.postDelayed(layoutRunnable, 300);
	}
	
	/**
	 * In restore mode, selects the automatic backup file instead of the manual one; reset to false
	 * in each onCreate.
	 */
	private static boolean isAuto;
	
	@Override
	public void onBackPressed() {
		// Back is ignored while a backup or restore task is pending or running.
		if(isTaskFinished()){
			setResult(RES_CODE_FAILURE);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Restore mode only: item id 0 is a checkable toggle between the automatic and manual
		// backup.
		if(mode == REQ_CODE_RESTORE)
			menu.add(0, 0, 0, Strings.Backup_AutoBackup()).setCheckable(true).setChecked(isAuto);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0: // autoBackup
			if(mode == REQ_CODE_RESTORE){
				// Toggling reloads the restore view from the other backup file.
				isAuto = !(isAuto);
				item.setChecked(isAuto);
				setRestoreView();
			}
			break;
		case android.R.id.home :
			onBackPressed();
			break;
		case R.id.home : 
			Utils.println("R.id.home!!");
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void colorAnimateImageView(final ImageView v, final int toColor) {
		// Animates 0 to 1 in 600 ms and then plays once in reverse, so the tint fades in and out
		// over 1.2 s. At fraction 0 the filter is removed, leaving the image untinted at the end.
		ValueAnimator animator = ObjectAnimator.ofFloat(0f,1f);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fractionAnim = (Float) animation.getAnimatedValue();
				int colorAlpha = adjustAlpha(toColor, fractionAnim);
		        v.setColorFilter(colorAlpha, PorterDuff.Mode.SRC_ATOP);
				if(fractionAnim==0) v.setColorFilter(null);
			}
		});
		animator.setDuration(600);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		animator.setRepeatCount(1);
		animator.start();
	}
	
	/**
	 * Scales only the alpha channel, e.g. alpha 255 with factor 0.5 gives round(127.5) = 128.
	 */
	public int adjustAlpha(int color, float factor) {
	    int alpha = Math.round(Color.alpha(color) * factor);
	    int red = Color.red(color);
	    int green = Color.green(color);
	    int blue = Color.blue(color);
	    return Color.argb(alpha, red, green, blue);
	}
	
	private AlertDialog AlertDialog_SimpleDialog(String message){
		return new AlertDialog.Builder(this)
		.setIcon(null)
		.setTitle("My Note")
		.setMessage(message)
		.setPositiveButton(Strings.Ok(), null)
		.create();
	}
	
	/**
	 * Pressing OK always reports RES_CODE_SUCCESS and closes, whether the message reports success,
	 * failure or a layout error.
	 */
	private AlertDialog AlertDialog_SimpleDialogBeforeFinishActivity(String message){
		return new AlertDialog.Builder(this)
		.setIcon(null)
		.setTitle("My Note")
		.setMessage(message)
		.setPositiveButton(Strings.Ok(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				setResult(RES_CODE_SUCCESS);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
		})
		.create();
	}
	
	/**
	 * The message depends on exist, which the click handler refreshed just before showing this
	 * dialog.
	 */
	private AlertDialog AlertDialog_BackupConfirmationWindow(){
		
		return new AlertDialog.Builder(this)
		.setIcon(null)
		.setTitle("My Note")
		.setMessage(exist?
				Strings.Backup_FileAlreadyExists(BACKUP_FILE_PATH):
				Strings.Backup_backupConfirmation(BACKUP_FILE_PATH))
		.setNegativeButton(Strings.Cancel(), null)
		.setPositiveButton(Strings.Ok(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startTask(TASKCODE_BACKUP);
			}
		})
		.create();
	}
	
	private AlertDialog AlertDialog_RestoreConfirmationWindow(final boolean isChecked){
		return new AlertDialog.Builder(this)
		.setIcon(null)
		.setTitle("My Note")
		.setMessage(Strings.Backup_RestoreConfirmation(BACKUP_FILE_PATH))
		.setNegativeButton(Strings.Cancel(), null)
		.setPositiveButton(Strings.Ok(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Adds 1 to the restore code when the add-to-current box was checked.
				startTask(TASKCODE_RESTORE+(isChecked? 1 : 0));
			}
		})
		.create();
	}
	
	private void showBackupPasswordDialog(){
		// Opening the dialog clears any earlier password and its label. It is set again only when
		// both entries pass validation.
		password = null;
		textView2.setVisibility(View.GONE);
		
		final PasswordDialog dialog = PasswordDialog.showDialog(
				this, PASSWORD_MODE_BACKUP, null);
		final EditText editText1 = dialog.getEditText(R.id.editText1);
		final EditText editText2 = dialog.getEditText(R.id.editText2);
				
		dialog.setPButtonOCL(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String pass1 = editText1.getText().toString();
				String pass2 = editText2.getText().toString();
				
				if(pass1!=null && pass2!=null){
					// Only 1 accepts the password. -1 and -2 show toasts and keep the dialog open,
					// and any other value does nothing.
					int validate = Utils.passwordValidate(pass1, pass2);
					
					switch (validate) {
					case 1:
						dialog.dismiss();
						textView2.setVisibility(View.VISIBLE);
						textView2.setText(Strings.backup_PasswordSet());
						password = pass1;
						break;
					case -1:
						Utils.toast(mContext, Strings.Backup_PasswordLength());
						break;
					case -2:
						Utils.toast(mContext, Strings.Backup_Unidentical());
						break;
					}
				}
			}
		});
		showKeyboard(editText1);
	}

	private void showRestorePasswordDialog(final boolean isChecked){
		final PasswordDialog dialog = PasswordDialog.showDialog(
				this, PASSWORD_MODE_RESTORE, null);
		final EditText editText1 = dialog.getEditText(R.id.editText1);
		
		dialog.setPButtonOCL(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String pass = editText1.getText().toString();
				
				// The entry is checked against the loaded backup through the handler; a match
				// closes the dialog and starts the restore with the box choice.
				if(handler.isMatch(pass)){
					dialog.dismiss();
					startTask(TASKCODE_RESTORE+(isChecked? 1 : 0));
				}
				else
					Utils.toast(mContext, Strings.Backup_PasswordMismatch());
			}
		});
		showKeyboard(editText1);
	}
	
	private Runnable disableRunnable;
	
	/**
	 * A new task starts only if none is pending or running; other requests are dropped.
	 */
	private void startTask(int requestCode){
		if(isTaskFinished()){
			curTask = new ProgressTask(requestCode);
			curTask.execute();
		}
	}
	
	private boolean isTaskFinished(){
		return (curTask==null || curTask.getStatus()==AsyncTask.Status.FINISHED);
	}
	
	private void hideProgressBar(){
		if(progressBar1 == null) return;
		if(progressBar1.getVisibility()==View.VISIBLE)
			progressBar1.startAnimation(anim_scale_out);
	}
	
	private void showProgressBar(){
		if(progressBar1 == null) return;
		if(progressBar1.getVisibility()!=View.VISIBLE){
			progressBar1.setVisibility(View.VISIBLE);
			progressBar1.startAnimation(anim_scale_in);
		}
	}
	
	/**
	 * Uses clickability, not enabled state, so the controls look unchanged while a task runs.
	 * Nothing turns them back on, because the result dialog ends the activity.
	 */
	private void setAllButtonEnabled(boolean enabled){
		if(checkBox1 != null) checkBox1.setClickable(enabled);
		if(button1 != null) button1.setClickable(enabled);
		if(button2 != null) button2.setClickable(enabled);
	}
	
	/**
	 * Runs a backup or restore: onPreExecute and onPostExecute run on the UI thread, and the file
	 * work runs in doInBackground on a worker thread.
	 */
	private class ProgressTask extends AsyncTask<Void, Void, Boolean> {
		
		final int taskCode;
		
		private ProgressTask(int taskCode){
			this.taskCode = taskCode;
		}
		
		@Override
		protected void onPreExecute() {
			setAllButtonEnabled(false);
			showProgressBar();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = false;
			if(taskCode == TASKCODE_BACKUP){
				// Caught exceptions are logged and leave result false, which is reported as a
				// failure.
				try {
					// Timestamps the backup with the moment it runs, not the date shown in the
					// list.
					calendar = Utils.getCurrentCal();
					result = handler.backup(Build.MODEL, Build.VERSION.RELEASE, calendar, password);
				} catch (FileNotFoundException e) {
					Utils.println(e.getMessage());
					e.printStackTrace();
				} catch (NullPointerException e) {
					Utils.println(e.getMessage());
					e.printStackTrace();
				}
			}
			else if(taskCode == TASKCODE_RESTORE
					|| taskCode == TASKCODE_RESTORE+1){
				// 20 % 20 = 0 replaces the current memos, while 21 % 20 = 1 adds to them.
				boolean addToCurrent = (taskCode % 20)==1;
				try {
					result = handler.restore(addToCurrent);
				} catch (NullPointerException e) {
					Utils.println(e.getMessage());
					e.printStackTrace();
				}
			}
			// Waits one second before reporting, whatever the result.
			Utils.sleep(1000);
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Any code other than TASKCODE_BACKUP is reported as a restore.
			String endMsg = (taskCode == TASKCODE_BACKUP) ? 
					(result ? Strings.Backup_BackupSuccess() : Strings.Backup_BackupFail())  
					: (result ? Strings.Backup_RestoreSuccess() : Strings.Backup_RestoreFail());
			
			Utils.showDialog(AlertDialog_SimpleDialogBeforeFinishActivity(endMsg), false);
			super.onPostExecute(result);
		}
	}
}
