/*
 * Keeps one shared instance that owns the memo list held by MyAdapter. It saves that list to an
 * app-private file with Java serialization, exports and imports .txt and .meo files under the
 * external "My Note" folder, and writes and restores backup files in its "backup" subfolder. It
 * also keeps a widget-to-memo binding list in a second private file, and a category list whose
 * names and counts come from SharedPreferences. Most methods that change memos edit the adapter's
 * list, call scanIdxArr to rebuild the visible position array for User.category_position and
 * User.favoriteMode, then call saveMemoList. The constructor must load preferences and the
 * category position before that first scan. Backup methods share the file and struct fields, so a
 * backup file must be located or loaded before it is written, matched or restored.
 */
package org.dallarel.notepad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.PatternSyntaxException;

public class MemoHandler {
	/**
	 * Resolved once, when the class is initialized, from the root of external storage.
	 */
	private static final String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

	// For import/export
	private static final File dir = new File(sdcardPath + File.separator + "My Note");
	/**
	 * Created with mkdir, which makes only the last folder, so dir must already exist; the
	 * constructor calls checkDirectory before checkBackupDirectory for that reason.
	 */
	private static final File backupDir = new File(dir.getAbsolutePath() + File.separator + "backup");

	/**
	 * Name of the SharedPreferences file read by getPref; settings, the category list, the search
	 * history and the current category are loaded from it.
	 */
	private static final String SHAREDPREFNAME_SETTING = "Setting";

	// File name
	public static final String FILE_NAME = "SimNotData.ser";
	public static final String FAVORITEIDX_NAME = "SimNotFavoriteIdxData.ser";
	/**
	 * Manual backups and auto backups go to separate files in backupDir; the isAuto flag of
	 * isBackupFileExists and loadBackupFile picks which one.
	 */
	public static final String BACKUP_FILE_NAME = "Backup_MyNote.mbk";
	public static final String AUTO_BACKUP_FILE_NAME = "Auto_Backup_MyNote.mbk";
	/**
	 * Widget bindings live in app-private storage, not in the shared folder.
	 */
	private static final String WIDGET_FILE_NAME = "SimNotWidgetData.ser";

	/**
	 * Holds the memo list itself; every read and write of memos in this class goes through it.
	 */
	private MyAdapter adapter;
	/**
	 * The stream and reader fields are reused by every load and save method; each method assigns a
	 * new stream and closes it in its own finally block.
	 */
	private ObjectInputStream in;
	private ObjectOutputStream out;
	private BufferedReader reader;
	private BufferedWriter writer;
	private FilenameFilter filenameFilter;
	/**
	 * Number of files read successfully by the last importMemo call; reset to zero at its start.
	 */
	public int importCnt = 0;
	/**
	 * importTitles, importDates and importPasswords are parallel to the array that
	 * getFileListForImport returns and are replaced only when that call succeeds.
	 */
	private String[] importTitles;
	private String[] importDates;
	private boolean[] importPasswords;
	/**
	 * Number of .meo files that getFileListForImport could not read on its last run.
	 */
	private int importCorruptCnt;
	private Context mContext;
	/**
	 * Created on first use from the saved search text.
	 */
	private Utils.LimitedList<String> searchList;
	/**
	 * Built on first use by initCategories; each Category pairs a name with a memo count that
	 * scanCategoryCount recomputes.
	 */
	private Utils.LimitedList<Category> categories;	// Category가 새로 추가되거나, 이름 변경, 순서 이동 등이 있을 때 적용됨

	/**
	 * Last file chosen by an export, import or backup method; backup and autoBackup write to
	 * whatever this holds.
	 */
	private File file;
	/**
	 * Length of the backup file as read by loadBackupFile; 0 when the file does not exist.
	 */
	private long fileSize;					// backup file 크기
	/**
	 * Backup read by the last loadBackupFile call; isMatch and restore throw NullPointerException
	 * while it is null.
	 */
	private static BackupStruct struct;		// backup file 구조체
	private SharedPreferences mPref;
	/**
	 * Single instance handed out by getInstance.
	 */
	private static MemoHandler handler;
	private static final String CHARSET_NAME = "UTF-8";

	private static final String TXT = ".txt";
	private static final String MEO = ".meo";

	/**
	 * One WidgetStruct per placed widget; loaded by readWidgetInfo and written back by
	 * saveWidgetInfo after each change.
	 */
	private ArrayList<WidgetStruct> widgetInfo;		// 모든 위젯의 widgetId, 연관된 memoId, 위젯 상태, 크기, 색상
	/**
	 * Four slots filled by getWidgetMemo: size, color, show-title flag and center-align flag, the
	 * last two stored as 1 or 0.
	 */
	private int[] tmp_widgetStructInfo;

	/**
	 * Loads everything in a fixed order: memo list, preferences, category position, backup folder,
	 * index array, widget bindings and category counts, and then the id repair.
	 */
	private MemoHandler(Context context) {
		mContext = context;

		// The adapter must exist before loading, because the loaded list is stored in it.
		adapter = new MyAdapter(mContext, this);		// Adpater에서 필요한 method가 handler에 있기 때문에 handler 참조변수 넘김
		checkDirectory();
		try {
			in = new ObjectInputStream(mContext.openFileInput(FILE_NAME));
			// On first launch the file is missing; this failure, like a bad file, is only logged
			// and leaves the list as the adapter holds it, which the null check below handles.
			adapter.setMemoList((ArrayList<Memo>) in.readObject());
		} catch (Exception e) {
			e.printStackTrace();
			Utils.println("memo in.open error");
		} finally {
			try {
				// If openFileInput threw, this close may have no stream to act on; that error is
				// caught and only logged.
				in.close();
			} catch (Exception e) {
				Utils.println("memo in.close error");
			}
		}

		// 첫실행 malloc...
		if (adapter.getMemoList() == null) {	// 첫 실행 memoList malloc
			// The empty list is written at once, so the next launch finds a readable file.
			adapter.setMemoList(new ArrayList<Memo>());
			saveMemoList();
		}

		// load Preference
		if (!User.isLoadPreference)
			Utils.loadPreferenceValue(getPref());

		loadCategoryPosition();	// must be later than getPref() & loadPreferenceValue()
		checkBackupDirectory();	// import/export dir, backup dir 확인
		// scanIdxArr reads User.category_position, so it has to run after loadCategoryPosition.
		scanIdxArr();
		// Widget bindings are loaded before the id repair, so checkOverlapMemoId can move widgets
		// that point to a changed id.
		readWidgetInfo();
		scanCategoryCount();

		// The repair runs until a pass of checkOverlapMemoId finds nothing to change; that pass
		// saves IsValidMemoId as true. All three checks run because each result is stored first,
		// and the list is saved if any of them changed a memo.
		if( !User.isValidMemoId ) {
			boolean a = assignFirstCreation();
			boolean b = assignMemoId();
			boolean c = checkOverlapMemoId();
			if(a || b || c) {
				saveMemoList();
				Utils.println("memo valid check 실행 후 저장");
			} else {
				Utils.println("memo valid check 실행 후 저장안함");
			}
		} else {
			Utils.println("memo valid check 실행 안함");
		}
	}

	/**
	 * The first call builds the instance with its context; later calls return that instance and
	 * ignore their argument.
	 */
	public static MemoHandler getInstance(Context context) {
		if (handler == null)
			handler = new MemoHandler(context);
		return handler;
	}

	/**
	 * mkdirs also creates any missing parent folders.
	 */
	private void checkDirectory() { // import, export와 backup 파일 위치 확인
		if (!dir.exists() || !dir.isDirectory())
			dir.mkdirs();
	}

	private void checkBackupDirectory() {
		if (!backupDir.exists() || !backupDir.isDirectory())
			backupDir.mkdir();
	}

	/**
	 * Writes the whole list in one object. The result is true once writeObject returns and false
	 * if opening or writing throws; a failure on close is only logged and does not change the
	 * result.
	 */
	public boolean saveMemoList() {
		checkDirectory();
		try {
			out = new ObjectOutputStream(mContext.openFileOutput(FILE_NAME, Context.MODE_PRIVATE));
			out.writeObject(adapter.getMemoList());
			return true;
		} catch (Exception e) {
			Utils.println("memo out.open error");
			return false;
		} finally {
			try {
				out.close();
			} catch (Exception e) {
				Utils.println("memo out.close error");
			}
		}
	}

	// index1개만 export
	public String exportMemo(int index, boolean isMeo) {
		// Exports by position in the memo list, not by position in the visible list.
		return isMeo ? exportMemo_Meo(index) : exportMemo_Txt(index);
	}

	private String exportMemo_Meo(int index) {
		checkDirectory();
		// The .meo name comes from the memo's calendar; getFileListForImport only lists .meo files
		// whose first six characters are digits followed by '_'.
		String fileName = Utils.getSimpleDateFormat5(adapter.getItem(index).getCalendar());
		file = new File(dir.getAbsolutePath() + File.separator + fileName + MEO);
		// An existing name is not overwritten; fileOverlap picks the first free numbered name.
		if (file.exists())
			file = fileOverlap(fileName, file, MEO, 1);
		try {
			// A write error is only printed, and the chosen name is returned either way.
			out = new ObjectOutputStream(new FileOutputStream(file));
			MemoStruct struct = new MemoStruct(adapter.getItem(index));
			out.writeObject(struct);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file.getName();
	}

	private String exportMemo_Txt(int index) {
		checkDirectory();
		// The title is the file name; a memo with no title gets the fallback text from
		// Utils.noTitle_If_Null.
		String fileName = Utils.noTitle_If_Null(adapter.getItem(index).getTitle());
		file = new File(dir.getAbsolutePath() + File.separator + fileName + TXT);
		if (file.exists())
			file = fileOverlap(fileName, file, TXT, 1);
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), CHARSET_NAME));
			// Each "\n" becomes "\r\n", so contents "a\nb" are written as "a\r\nb".
			writer.write(getMemoList().get(index).getContents().replaceAll("\n", "\r\n")); // Windows == "\r\n", Unix == "\n"
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file.getName();
	}

	/*
	 * fileName이 중복되었을 시 / 중복으로 인해 변경된 fileName이 또 중복인지 검사하여 처리해줌 파라미터 : 이름, "File", ".txt"
	 * or ".meo", 순서(no..)
	 */
	private File fileOverlap(String fileName, File file, String extension, int num) {
		// Tries name(num) and counts up until a name is free. With memo.txt and memo(1).txt
		// present, the call with num 1 finds memo(1).txt taken, recurses with 2 and returns
		// memo(2).txt.
		file = new File(dir.getAbsolutePath() + File.separator + fileName + "(" + num + ")" + extension);
		if (file.exists())
			file = fileOverlap(fileName, file, extension, ++num);
		return file;
	}

	// export specific index
	public void exportMemo(int[] indexList, int indexTmp, boolean isMeo) {
		// Only the first indexTmp entries of indexList are used.
		for (int i = 0; i < indexTmp; i++) {
			int index = indexList[i];
			// Password memos are skipped for .txt export but included in .meo export.
			if(!hasPassword(index) || isMeo) {
				exportMemo(index, isMeo);
			}
		}
	}

	// export all memo
	public void exportAllMemo(boolean isMeo) {
		// Position 0 exports every memo. Any other position compares names taken from
		// getCategoriesName(position - 3).
		int memoCount_All = adapter.getMemoCount();
		if (User.category_position == 0) { // All Memos
			for (int i = 0; i < memoCount_All; i++) {
				if (isMeo)
					exportMemo_Meo(i);
				else {
					if(!hasPassword(i))
						exportMemo_Txt(i);
				}
			}
		} else {
			// For position 1 (uncategorized) this gets index -2, so the name is null, and
			// Objects.equals then matches only memos without a category.
			String category = getCategoriesName(User.category_position - 3);
			ArrayList<Memo> memoList = getMemoList();
			for (int i = 0; i < memoCount_All; i++) {
				if (java.util.Objects.equals(category, memoList.get(i).getCategory())) {
					if (isMeo)
						exportMemo_Meo(i);
					else {
						if(!hasPassword(i))
							exportMemo_Txt(i);
					}
				}
			}
		}
	}

	// parameter로 받은 메모이 인덱스 안에 password가 있는지 확인
	public void scanPasswordOfIndexes(int[] indexList) {
		// hasPassword is true if any listed memo has a password. hasAllPassword is true if every
		// listed memo has one, which includes an empty array, because 0 equals 0.
		int memoCount_Password = 0;
		int len = indexList.length;
		User.hasPassword = false;
		User.hasAllPassword = false;
		for(int i : indexList) {
			if(hasPassword(i)) {
				User.hasPassword = true;
				memoCount_Password++;
			}
		}
		if(memoCount_Password == len)
			User.hasAllPassword = true;
	}

	// 보이는 메모(exportAllMemo가 내보내는 메모)의 password 유무 확인
	public void scanPasswordOfAll() {
		int memoCount_Password = 0;
		int memoCount_All = adapter.getMemoCount();
		int memoCount_InView = 0;
		// Same category matching as exportAllMemo. At position 0 the name is not used, because the
		// test below is skipped.
		String category = getCategoriesName(User.category_position - 3);
		ArrayList<Memo> memoList = getMemoList();
		User.hasPassword = false;
		User.hasAllPassword = false;
		for(int i=0; i<memoCount_All; i++) {
			if (User.category_position != 0 && !java.util.Objects.equals(category, memoList.get(i).getCategory()))
				continue;
			memoCount_InView++;
			if(hasPassword(i)) {
				User.hasPassword = true;
				memoCount_Password++;
			}
		}
		// When no memo is in view, both counts are 0, so hasAllPassword is set to true.
		if(memoCount_Password == memoCount_InView)
			User.hasAllPassword = true;
	}

	public boolean isEmptyImportFolder() {
		checkDirectory();
		// Counts every entry in the folder, including files that getFileListForImport would filter
		// out.
		return dir.list().length == 0 ? true : false;
	}

	/* import 폴더의 .meo(앞 6자리 숫자 + '_')와 .txt 파일 목록을 반환하고,
	 * 각 파일의 제목, 날짜, 비밀번호 유무와 손상된 파일 개수를 저장
	 */
	public String[] getFileListForImport() {
		// Fills the import arrays as a side effect; read them with the getters below only after
		// this returns non-null.
		try {
			file = new File(dir.getAbsolutePath());
			if (filenameFilter == null) {
				// The filter is created once and kept in a field for later calls.
				filenameFilter = new FilenameFilter() {
					public boolean accept(File dir, String name) {
						int sep = name.lastIndexOf('.');
						// sep > 0 rejects names without a '.' and names that start with one, such
						// as ".meo".
						if (sep > 0) {	// 적어도 .backup, .meo, .txt 등을 판별 가능한 fileName의 개수가 됐을때..
							String extension = name.substring(sep);
							// "123456_note.meo" passes: '_' is at index 6 and "123456" parses as
							// an int. "note.meo" fails and is not listed.
							if (extension.equals(MEO) && name.indexOf('_') == 6) {
								try {
									Integer.parseInt(name.substring(0, 6));
									return true;
								} catch (NumberFormatException e) {
								}
							} else if (extension.equals(TXT)) {
								return true;
							}
							return false;
						}
						return false;
					}
				};
			}
			File[] files = file.listFiles(filenameFilter);
			// listFiles returns null when the folder is missing or cannot be read.
			if (files == null)
				return null;
			int size = files.length;
			// Arrays are sized for every matched file; corrupt .meo files are compacted out,
			// leaving unused slots at the end.
			String[] fileList = new String[size];
			String[] titles = new String[size];
			String[] dates = new String[size];
			boolean[] passwords = new boolean[size];
			if (!dir.exists() || !dir.isDirectory())
				dir.mkdirs();
			int corrupCnt = 0;
			for(int i=0, cnt=0; i<size; i++) {
				// cnt is the output slot, behind i by the number of corrupt files so far. With
				// [bad.meo, a.txt], bad.meo takes slot 0 and fails, then a.txt overwrites slot 0,
				// so fileList ends as [a.txt, null]. Callers should read only size minus
				// getCorruptCount() entries.
				cnt=i-corrupCnt;
				fileList[cnt] = files[i].getName();
				if (fileList[cnt].substring(fileList[cnt].lastIndexOf('.')).equals(MEO)) {
					try {
						in = new MemoFileInputStream(files[i]);
						// MemoFileInputStream only builds the classes named in its resolveClass,
						// so a file holding anything else fails here and is counted as corrupt.
						Memo memo = ((MemoStruct) in.readObject()).toMemo();
						titles[cnt] = Utils.noTitle_If_Null(memo.getTitle());
						// A memo with no calendar gets the "no date" text from Strings.
						dates[cnt] = memo.getCalendar() == null ? Strings.Adapter_NoDate() : Utils.getSimpleDateFormat1(memo.getCalendar());
						passwords[cnt] = memo.hasPassword();
					} catch (Exception e) {
						fileList[cnt] = null;
						e.printStackTrace();
						Utils.println("Import Error : in error");
						corrupCnt++;
					} finally {
						try {
							in.close();
						} catch (Exception e) {
							Utils.println("Import Error : in.close() error");
						}
					}
					// Skips the .txt handling below; the finally block still closes the stream.
					continue;
				}
				// For .txt files the title is the full file name with its extension, and the date
				// is the file's last-modified time.
				titles[cnt] = fileList[cnt];
				dates[cnt] = Utils.getSimpleDateFormat1(new Date(files[i].lastModified()));
				passwords[cnt] = false;	// txt 가져온거는 password 없다고 가정
			}
			// Stored only after the loop ends without an outer exception.
			importTitles = titles;
			importDates = dates;
			importPasswords = passwords;
			importCorruptCnt = corrupCnt;
			return fileList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String[] getMemoTitlesForImport() {
		return importTitles;
	}

	public String[] getMemoDatesForImport() {
		return importDates;
	}

	public boolean[] getMemoPasswordsForImport() {
		return importPasswords;
	}

	public int getCorruptCount() {
		return importCorruptCnt;
	}

	// 선택한 .meo / .txt 파일을 메모로 가져옴. 읽기에 실패하면 남은 파일은 가져오지 않음
	public void importMemo(String[] items, boolean isDelete) {
		// Reads the named files from the import folder, adds the memos that were read, and saves.
		// A file that fails to read stops the loop; memos read before it are still added.
		try {
			checkDirectory();
			importCnt = 0;
			int len = items.length;
			int len_Original = adapter.getTitles().length;
			// One timestamp is shared as the import time of every .meo memo in this call.
			Calendar cal = Utils.getCurrentCal();
			ArrayList<Memo> newMemoList = new ArrayList<>(len);
			for(int i=0; i<len; i++) {
				file = new File(dir.getAbsolutePath() + File.separator + items[i]);
				final int tmpIdx = items[i].lastIndexOf('.');
				// Items are expected to be names from getFileListForImport, each with a '.'; a
				// name without one throws here, and the outer catch takes it.
				if (items[i].substring(tmpIdx).equals(MEO)) {
					try {
						in = new MemoFileInputStream(file);
						// Uses the same restricted stream as getFileListForImport.
						Memo memo = ((MemoStruct) in.readObject()).toMemo();
						memo.setImport(true);
						memo.supplement();
						memo.setImportCalendar(cal);
						// Positions 3 and up put the memo in the category being viewed. At
						// positions 0 and 1 a .meo memo keeps the category stored in its file.
						if (User.category_position >= 3)
							memo.setCategory(getCategoriesName(User.category_position - 3));
						
						// Memos saved without an id get one from their calendar before the
						// duplicate check.
						if (memo.isEmptyId()) {
							memo.setIdFromCal();
						}
						// Bumps the id if it matches a memo already read in this call or one in
						// the current list.
						idOverlapOperation(newMemoList, memo);
						
						newMemoList.add(memo);
						if (isDelete)	// import후 파일 삭제
							file.delete();
						importCnt++;
						// A successful .meo skips the text reading below; the finally block still
						// runs first.
						continue;
					} catch (Exception e) {
						Utils.println("Import Error : in error");
						e.printStackTrace();
						// Stops the whole import; files after this one are neither read nor
						// deleted.
						break;
					} finally {
						try {
							in.close();
						} catch (Exception e) {
							Utils.println("Import Error : in.close() error");
						}
					}
				}
				String str = null;
				StringBuilder sb = new StringBuilder();
				try {
					reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), CHARSET_NAME));
					while ((str = reader.readLine()) != null) {
						// Every line is followed by System.lineSeparator(), which on Android is
						// "\n", so the text ends with one separator too many.
						sb.append(str).append(System.lineSeparator());
					}
					try {
						// Drops that last separator: a file "ab\r\ncd" reads as lines "ab" and
						// "cd", builds "ab\ncd\n" and ends as "ab\ncd". An empty file leaves sb
						// empty, so this throws and the memo gets "".
						sb.deleteCharAt(sb.length() - 1);
					} catch (StringIndexOutOfBoundsException e) {	// 빈파일 sb.deleteCharAt(sb.length() - 1); 할때 out of range exception 무시
					}
					Memo memo = new Memo(items[i].substring(0, tmpIdx), sb.toString(), Utils.getCurrentCal());
					memo.setFirstCreation();
					memo.setImport(true);
					// Text files carry no id, so every text memo gets one here.
					memo.setIdFromCal();	// 고유한 ID 부여
					if (User.category_position >= 3)
						memo.setCategory(getCategoriesName(User.category_position - 3));
					
					Utils.sleep(3);	// 다른 객체와 FirstCreation 값 겹치지 않도록 sleep
					
					newMemoList.add(memo);
					if (isDelete)	// 정상 import일경우만 삭제
						file.delete();
					importCnt++;
				} catch (Exception e) {
					Utils.println("Import Error : reader error");
					break;
				} finally {
					try {
						reader.close();
					} catch (Exception e) {
						Utils.println("Import Error : reader.close() error");
					}
				}
			}
			
			// importCnt and newMemoList grow together, so this loop adds every memo in the new
			// list.
			if(newMemoList.size() != 0) {
				for(int i=0; i<importCnt; i++) {
					Memo memo = newMemoList.get(i);
					adapter.addItem(memo);
				}
				int category = User.category_position;
				if (category >= 3) {
					// categories can still be unloaded here, so it is built before its count is
					// raised.
					if (categories == null)
						initCategories();
					// Raises the viewed category's count by the number of imported memos, matching
					// the category set on each memo above.
					categories.get(category - 3).countAdd(importCnt);
				}
			}
		} catch (Exception e) {
			Utils.println("importMemo(String[] items, boolean isDelete) error");
		} finally {
			// Runs even after a failure: it rebuilds the view indexes, saves, and then lets
			// checkOverlapMemoId resolve any ids that still collide.
			scanIdxArr();
			saveMemoList();
			checkOverlapMemoId();
		}
		// Resets the shared counter that clearMemo and removeMemo set.
		User.tmp = 0;
	}

	/**
	 * Also points the file field at the chosen backup file, which backup and autoBackup then write
	 * to. Call this right before either of them, because export and import methods also reassign
	 * file.
	 */
	public boolean isBackupFileExists(boolean isAuto) throws FileNotFoundException {
		checkDirectory();	// check dir
		// mkdir returns false when the folder already exists; the exception is thrown only when
		// the folder neither was created nor exists as a directory.
		if (!backupDir.mkdir() && !backupDir.isDirectory()) // 1)check backup dir
			throw new FileNotFoundException("handler.isExists()..FileNotFoundException");
		file = new File(backupDir.getAbsolutePath() + File.separator + (isAuto ? AUTO_BACKUP_FILE_NAME : BACKUP_FILE_NAME)); // 2)Check backup file
		return file.exists() ? true : false;
	}

	public boolean backup(String model, String sdk, Calendar cal, String password) throws FileNotFoundException,
	NullPointerException {
		// Throws when Utils.isNulls reports model, sdk or cal as missing; password may be null.
		if (Utils.isNulls(new Object[]{model, sdk, cal}))
			throw new NullPointerException("handler.backup()...NullPointerException");
		boolean success = false;
		// Requires the file field to be set already, normally by isBackupFileExists with the same
		// isAuto choice.
		if (file == null || backupDir == null || !backupDir.exists() || !backupDir.isDirectory()) // check
			throw new FileNotFoundException("handler.backup()..FileNotFoundException");
		
		// Snapshots the whole current memo list, not just the visible category.
		BackupStruct backupStruct = new BackupStruct(getAdapter().getMemoList(), model, sdk, cal, password);
		checkDirectory();
		try {
			// Replaces any earlier backup in the file; true is returned only after the object was
			// written.
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(backupStruct);
			success = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	/**
	 * Same flow as backup, but with no password and the struct marked by setAuto.
	 */
	public boolean autoBackup(String model, String sdk, Calendar cal) throws FileNotFoundException, NullPointerException {
		if (Utils.isNulls(new Object[]{model, sdk, cal}))
			throw new NullPointerException("handler.backup()...NullPointerException");
		boolean success = false;
		if (file == null || backupDir == null || !backupDir.exists() || !backupDir.isDirectory()) // check
			throw new FileNotFoundException("handler.backup()..FileNotFoundException");
		BackupStruct backupStruct = new BackupStruct(getAdapter().getMemoList(), model, sdk, cal, null);
		backupStruct.setAuto();
		checkDirectory();
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(backupStruct);
			success = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(success)
			Utils.println("autoBackup 완료!");
		return success;
	}
	
	// 인자로 넘어온 memoList와 현재 인스턴스인 MemoHandler 안의 memoList와의 id겹침사항 체크, 처리까지
	public void idOverlapOperation(ArrayList<Memo> newMemoList, Memo memo) {
		// Only the memo's starting id is compared, and each match adds 1, so two matches raise the
		// id by 2; any collision left over is resolved later by checkOverlapMemoId.
		long now_id = memo.getId();
		// 인자로 호출된 새로운 리스트
		if(newMemoList != null && !newMemoList.isEmpty()) {
			int len = newMemoList.size();
			for(int i=0; i<len; i++) {
				if(now_id == newMemoList.get(i).getId()) {
					memo.addIdValue(1);
					Utils.println("newMemoList중에서 중복되서 바꿈 \t-> id = " + memo.getId());
				}
			}
		}
		// 이미 클래스변수로 존재하고 있는 MemoList
		if(adapter != null && !adapter.isEmpty()) {
			// Compares against the memos already in the adapter, not only against those being
			// imported.
			int len = adapter.getMemoCount();
			for(int i=0; i<len; i++) {
				if(now_id == getMemo(i).getId()) {
					memo.addIdValue(1);
					Utils.println("memoList중에서 중복되서 바꿈 \t-> id = " + memo.getId());
				}
			}
		}
	}

	public boolean loadBackupFile(boolean isAuto) throws FileNotFoundException {
		// Reassigns file, so setBackupFileDisable later writes back to this same backup file.
		file = new File(backupDir + File.separator + (isAuto ? AUTO_BACKUP_FILE_NAME : BACKUP_FILE_NAME));
		// Cleared first, so a failed read never leaves an older backup in place.
		struct = null;
		try {
			// Read before opening; File.length returns 0 when the file is missing.
			fileSize = file.length();
			in = new MemoFileInputStream(file);
			// A missing file returns false. Any other failure, including a class rejected by
			// MemoFileInputStream, leaves struct null, and the check below then throws
			// FileNotFoundException.
			struct = (BackupStruct) in.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (struct == null)
			throw new FileNotFoundException("handler.loadBackupFile()...FileNotFoundException");
		return true;
	}

	public BackupStruct getBackupStruct() {
		return struct;
	}

	public long getBackupFileSize() {
		return fileSize;
	}

	// If match == true, return true
	public boolean isMatch(String password) {
		// Needs a backup loaded by loadBackupFile first.
		if (struct == null)
			throw new NullPointerException("handler.isMatch()...NullPointerException");
		return struct.isMatch(password);
	}

	/*
	 * isImportAsSeperateFile == true, 기존 메모에 추가.. false, 백업 메모로 교체
	 */
	public boolean restore(boolean isImportAsSeperateFile) {
		// Needs loadBackupFile first. true adds the backup's memos to the current ones; false
		// replaces the list with them.
		if (struct == null)
			throw new NullPointerException("handler.restore()...NullPointerException");
		boolean success = false;
		ArrayList<Memo> memoList = struct.getMemoList();
		int len = memoList.size();
		// Every backed-up memo gets a new id from setIdFromSys, with Utils.sleep(3) before each
		// one; any collision left is handled by checkOverlapMemoId at the end.
		for(int i=0; i<len; i++) {
			Memo memo = memoList.get(i);
			Utils.sleep(3);
			memo.setIdFromSys();
		}

		if (isImportAsSeperateFile) {	// restore를 따로 데이터를 유지한 채 import
			for (int i = 0; i < len; i++) {
				adapter.addItem(memoList.get(i));
			}
		} else {	// restore만
			// The adapter takes the backup's own list object.
			adapter.setMemoList(memoList);
		}
		scanIdxArr();
		saveMemoList();
		// The struct is marked used and then written back over the backup file, so the file
		// records that it was restored.
		struct.used();
		success = setBackupFileDisable();
		checkOverlapMemoId();
		return success;
	}

	// 사용 처리된 백업 구조체를 백업 파일에 다시 저장
	private boolean setBackupFileDisable() {
		// Writes the loaded struct back to the file field, or to the manual backup file when file
		// is null.
		checkBackupDirectory();
		boolean success = false;
		if(file == null)
			file = new File(backupDir.getAbsolutePath() + File.separator + BACKUP_FILE_NAME);
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(struct);
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (Exception e) {}
		}
		return success;
	}

	/**
	 * Estimates backup size in characters: 31 per memo, plus title and contents length, plus
	 * password length + 2, then 500 in total. One memo with title "Hi", 10 characters of contents
	 * and no password gives 31 + 2 + 10 + 500 = 543.
	 */
	public long backupFileSize() {
		int len = adapter.getMemoCount();
		int size = 0;
		int tmp_size = 0;
		for (int i = 0; i < len; i++) {
			try {
				// Reset for each memo, so a memo that throws adds nothing to the total.
				tmp_size = 31;
				Memo item = adapter.getItem(i);
				if (item.getTitle() != null)
					tmp_size += item.getTitle().length();
				tmp_size += item.getContents().length();
				if(item.hasPassword()) {
					tmp_size += item.getPassword().length();
					tmp_size += 2;	// 비밀번호 있을경우 . + 2
				}
				size += tmp_size;
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		size += 500; // 파일 구조 여유분 500byte
		return size;
	}

	// 위젯과 관련한 처리
	////////////////////////////////////////////////////////////////////////////
	private void readWidgetInfo() {
		readWidgetInfo(mContext);
	}
	/**
	 * Reads the bindings, falls back to an empty list, lets each WidgetStruct update itself, and
	 * then always writes the list back.
	 */
	public void readWidgetInfo(Context ctx) {
		try {
			in = new ObjectInputStream(ctx.openFileInput(WIDGET_FILE_NAME));
			// The cast is unchecked; a missing or unreadable file is only logged, and the null
			// check below creates an empty list.
			widgetInfo = ((ArrayList<WidgetStruct>) in.readObject());
			Utils.println("readWidgetInfo() 완료");
		} catch (Exception e) {
			Utils.println("openWidgetInfo in.read err");
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		if (widgetInfo == null) {
			widgetInfo = new ArrayList<>();
			Utils.println("readWidgetInfo() 에서 widgetInfo==null 이어서 new");
		}
		
		// validate test part
		validateWidgetInfo();
		
		// Saved even when no entry changed, so the file exists after the first load.
		saveWidgetInfo();
		printWidgetInfo();
	}

	private void saveWidgetInfo() {
		try {
			out = new ObjectOutputStream(mContext.openFileOutput(WIDGET_FILE_NAME, Context.MODE_PRIVATE));
			out.writeObject(widgetInfo);
		} catch (Exception e) {
			Utils.println("openWidgetInfo out.write err");
		} finally {
			try {
				out.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Each widget method below loads the bindings on first use in the same way.
	 */
	public int getWidgetInfoCount() {
		if (widgetInfo == null)
			readWidgetInfo();
		return widgetInfo.size();
	}

	// 중복 widgetId 검사를 하며 추가
	public void addWidgetId(int widgetId, Memo memo, int widgetType, int widgetSize, int widgetColor, boolean isShowTitle, boolean isCenterAlign) {
		// This overload always checks for a duplicate widget id before adding.
		addWidgetId(widgetId, memo, widgetType, widgetSize, widgetColor, isShowTitle, isCenterAlign, true);
	}

	/**
	 * A duplicate widget id is logged and nothing is added or saved. setWidgetInfo passes false
	 * because it has just searched the list itself.
	 */
	public void addWidgetId(int widgetId, Memo memo, int widgetType, int widgetSize, int widgetColor, boolean isShowTitle, boolean isCenterAlign, boolean checkDuplicate) {
		if (widgetInfo == null)
			readWidgetInfo();

		if (widgetInfo.isEmpty()) {
			widgetInfo.add(new WidgetStruct(memo.getId(), widgetId, widgetType, widgetSize, widgetColor, isShowTitle, isCenterAlign));
		} else {
			if (checkDuplicate) {
				int len = widgetInfo.size();
				for (int i = 0; i < len; i++) {
					if (widgetInfo.get(i).getWidgetId() == widgetId) {
						Utils.println("<오류>widgetId가 중복되었습니다.");
						return;
					}
				}
			}
			widgetInfo.add(new WidgetStruct(memo.getId(), widgetId, widgetType, widgetSize, widgetColor, isShowTitle, isCenterAlign));
		}
		saveWidgetInfo();
	}

	// widgetId가 없으면 새로 추가
	public void setWidgetInfo(int widgetId, Memo memo, int widgetType, int widgetSize, int widgetColor, boolean isShowTitle, boolean isCenterAlign) {
		// Updates the entry for widgetId. If there is none, it adds one with the given type, but
		// an empty list returns without adding.
		if (widgetInfo == null)
			readWidgetInfo();

		if (widgetInfo.isEmpty()) {
			Utils.println("<오류>widgetInfo is empty.");
			return;
		}

		int len = widgetInfo.size();
		for (int i = 0; i < len; i++) {
			// widget의 id를 찾았다면...
			if (widgetInfo.get(i).getWidgetId() == widgetId) {
				WidgetStruct tmp = widgetInfo.get(i);
				// Keeps the stored widget type; the widgetType argument is only used when a new
				// entry is added.
				tmp.setStruct(memo.getId(), widgetId, tmp.getWidgetType(), widgetSize, widgetColor, isShowTitle, isCenterAlign);
			
				saveWidgetInfo();
				return;
			}
		}
		addWidgetId(widgetId, memo, widgetType, widgetSize, widgetColor, isShowTitle, isCenterAlign, false);
		Utils.println("<오류>handler.setWidgetInfo 실패해서 add widget id 실행!");
	}

	public void removeWidgetId(int widgetId) {
		if (widgetInfo == null)
			readWidgetInfo();

		if (widgetInfo.isEmpty())
			return;

		int len = widgetInfo.size();
		for (int i = 0; i < len; i++) {
			if (widgetInfo.get(i).getWidgetId() == widgetId) {
				// Removes the first match and saves.
				widgetInfo.remove(i);
				saveWidgetInfo();
				return;
			}
		}
		Utils.println("<오류> handler.removeWidgtId() 실패(일치하는 widgetId가 없음");
	}

	// 해당 widgetType의 위젯 정보 전체 제거
	public void clearWidgetInfo(int widgetType) {
		if (widgetInfo == null)
			readWidgetInfo();

		if (widgetInfo.isEmpty())
			return;

		int len = widgetInfo.size();
		// Walks backwards, so removing an entry does not shift entries not yet checked.
		for (int i = len - 1; i >= 0; i--) {
			if (widgetInfo.get(i).getWidgetType() == widgetType)
				widgetInfo.remove(i);
		}
		saveWidgetInfo();
	}


	public void clearWidgetInfo() {
		if (widgetInfo == null)
			readWidgetInfo();

		if (widgetInfo.isEmpty())
			return;

		widgetInfo.clear();
		saveWidgetInfo();
	}

	public void removeWidgetInfo(int index) {
		if (widgetInfo == null)
			readWidgetInfo();

		if (widgetInfo.isEmpty())
			return;
		// index is a position in widgetInfo, not a widget id.
		widgetInfo.remove(index);
		saveWidgetInfo();
	}

	/**
	 * Sets the memo id to 0 on every binding whose memo is no longer in the list, and returns how
	 * many were changed. An empty memo list makes every binding count as missing. The list is
	 * saved only when something changed.
	 */
	public int trimWidgetInfo() {
		if (widgetInfo == null)
			readWidgetInfo();
		WidgetStruct tmp;
		int ret = 0;
		if (widgetInfo.isEmpty())
			return ret;

		int len = widgetInfo.size();
		for (int i = len - 1; i >= 0; i--) {
			tmp = widgetInfo.get(i);
			if( getIndexFromMemoId(tmp.getMemoId()) < 0) {
				tmp.setMemoId(0L);
				ret++;
			}
		}
		if(ret > 0)
			saveWidgetInfo();
		return ret;
	}

	// If not found 'Id', null return
	public WidgetStruct getWidgetStruct(int widgetId) {
		// Returns the live entry from widgetInfo, so changes to it take effect after the next
		// saveWidgetInfo.
		if (widgetInfo == null)
			readWidgetInfo();

		if (widgetInfo.isEmpty())
			return null;
		
		WidgetStruct tmp = null;
		int len = widgetInfo.size();
		for(int i=0; i<len; i++) {
			tmp = widgetInfo.get(i);
			if(tmp.getWidgetId() == widgetId) {
				return tmp;
			}
		}
		return null;
	}

	// 해당 memoId를 보여주는 모든 Widget Id를 반환
	// 없으면 null 반환
	public int[] getWidgetIds(long memoId) {
		// Called with a long argument; an int argument selects getWidgetIds(int widgetType)
		// instead.
		if (widgetInfo == null)
			readWidgetInfo();

		if (widgetInfo.isEmpty())
			return null;

		ArrayList<Integer> tmp = new ArrayList<>();
		for (int i = 0; i < widgetInfo.size(); i++) {
			WidgetStruct ws = widgetInfo.get(i);
			if(ws.getMemoId() == memoId) {
				tmp.add( ws.getWidgetId() );
			}
		}

		int len = tmp.size();
		if(len == 0)
			return null;
		
		int[] widgetIds = new int[len];
		for(int i=0; i<len; i++) {
			widgetIds[i] = tmp.get(i);
		}
		return widgetIds;
	}

	// 받은 위젯 ID로 메모 참조변수 반환
	public Memo getWidgetMemo(int widgetId) {
		// Also fills tmp_widgetStructInfo for the matched widget, even when its memo is no longer
		// found and null is returned.
		if (widgetInfo == null)
			readWidgetInfo();

		if (widgetInfo.isEmpty())
			return null;
		
		WidgetStruct tmp = null;
		int len = widgetInfo.size();
		for(int i=0; i<len; i++) {
			tmp = widgetInfo.get(i);
			if(tmp.getWidgetId() == widgetId) {
				// The array is reused and overwritten on every match, so read
				// getThisWidgetStructInfo right after this call.
				if( tmp_widgetStructInfo == null )
					tmp_widgetStructInfo = new int[4];
				tmp_widgetStructInfo[0] = tmp.getWidgetSize();
				tmp_widgetStructInfo[1] = tmp.getWidgetColor();
				tmp_widgetStructInfo[2] = tmp.isShowTitle() ? 1 : 0;
				tmp_widgetStructInfo[3] = tmp.isCenterAlign() ? 1 : 0;

				return getMemo( tmp.getMemoId() );
			}
		}
		return null;
	}

	// 마지막으로 getWidgetMemo()로 찾은 widget의 size, color, 제목 표시, 가운데 정렬 반환
	public int[] getThisWidgetStructInfo() {
		// Holds values from the last widget that getWidgetMemo matched, or null if none ever
		// matched.
		return tmp_widgetStructInfo;
	}
	
	public Memo getMemo(long memoId) {
		// Id 0 means no memo, as trimWidgetInfo and setZeroWidgetInfo set it.
		if(memoId == 0) {
			Utils.println("handler.getMemo(" + memoId + "), 일치하는 memoId가 없음!");
			return null;
		}
		int len = adapter.getMemoCount();
		for(int i=0; i<len; i++) {
			// Linear search by id through getMemo(int position).
			if(memoId == getMemo(i).getId()) {
				return getMemo(i);
			}
		}
		Utils.println("handler.getMemo(" + memoId + "), 일치하는 memoId가 없음!");
		return null;
	}

	// 해당 memoId를 가진 첫 WidgetStruct 반환, 없으면 null
	public WidgetStruct getWidgetStruct(long memoId) {
		// Takes a long; an int argument selects getWidgetStruct(int widgetId), which searches by
		// widget id.
		if (widgetInfo == null)
			readWidgetInfo();

		if (memoId == 0 || widgetInfo.isEmpty()) {
			Utils.println("indexOfWidgetInfo, memoId==0 or widgetInfo is empty.");
			return null;
		}
		
		int len = widgetInfo.size();
		for(int i=0; i<len; i++) {
			WidgetStruct ws = widgetInfo.get(i);
			if(ws.getMemoId() == memoId)
				return ws;
		}
		Utils.println("indexOfWidgetInfo, can't find memoId from widgetInfo.");
		return null;
	}
	
	// 특정 memoId를 모두 0으로 만듬
	public int setZeroWidgetInfo(long memoId) {
		// Returns -1 for memo id 0 or no bindings. Otherwise it returns how many bindings were
		// cleared, and it saves even when that is 0.
		if (widgetInfo == null)
			readWidgetInfo();

		if (memoId == 0 || widgetInfo.isEmpty()) {		
			return -1;
		}
		
		int len = widgetInfo.size();
		int ret = 0;
		for(int i=len-1; i>=0; i--) {
			WidgetStruct ws = widgetInfo.get(i);
			if(ws.getMemoId() == memoId) {
				ws.setMemoId(0l);
				ret++;
			}
		}
		saveWidgetInfo();
		return ret;
	}
	
	// return
	// -1 not found 길이가 0일때
	// -2 not found
	// 0 or more found
	public int getIndexFromMemoId(long memoId) {
		// A null list is replaced with an empty one and saved. -1 means the list is empty, -2
		// means the id was not found, and 0 or more is the memo's index.
		int memoCount = -1;
		ArrayList<Memo> memoList = adapter.getMemoList();
		if(memoList == null) {
			adapter.setMemoList(new ArrayList<Memo>());
			saveMemoList();
			return -1;
		}
		if(adapter.isEmpty())
			return -1;
		memoCount = memoList.size();
		for (int i=0; i<memoCount; i++) {
			if (memoList.get(i).getId() == memoId)
				return i;
		}
		return -2;	// == null
	}

	// getIndexFromMemoId()가 0 이상이면 true, -1,-2면 false
	public boolean hasMemoId(long memoId) {
		// True only for an index of 0 or more.
		int ret = getIndexFromMemoId(memoId);
		if(ret < 0) {
			return false;
		}
		return true;
	}

	/*
	 * widget Type을 지정하면, widgetInfo 순서대로 해당 타입의 Id를 반환해줌.
	 * 다른 타입의 자리는 0
	 */
	public int[] getWidgetIds(int widgetType) {
		// The result is parallel to widgetInfo, with 0 in the slots of other types. An empty list
		// returns {0}, not an empty array.
		if (widgetInfo == null)
			readWidgetInfo();

		if (widgetInfo.isEmpty())
			return new int[]{0};

		int[] widgetIds = new int[widgetInfo.size()];
		for (int i = 0; i < widgetIds.length; i++) {
			if (widgetInfo.get(i).getWidgetType() == widgetType)
				widgetIds[i] = widgetInfo.get(i).getWidgetId();
			else
				widgetIds[i] = 0;
		}
		return widgetIds;
	}

	// widget type === 0
	// Return first memo without password
	public Memo getFirstMemoFromWidget1() {
		// Returns the first memo in list order that has no password.
		if (adapter == null || adapter.getMemoList() == null || isEmpty())
			return null;
		int memoCount = getMemoCount();
		ArrayList<Memo> memoList = adapter.getMemoList();
		for (int i = 0; i < memoCount; i++) {
			if (!hasPassword(i))
				return adapter.getMemoList().get(i);
		}
		return null;
	}

	// widget type == 1
	// Return first memo with title
	public Memo getFirstMemoFromWidget2() {
		// Returns the first memo whose title is not null, whether or not it has a password.
		if (adapter == null || adapter.getMemoList() == null || isEmpty())
			return null;
		int memoCount = getMemoCount();
		ArrayList<Memo> memoList = adapter.getMemoList();
		for (int i = 0; i < memoCount; i++) {
			Memo tmp = memoList.get(i);
			if (tmp.getTitle() != null)
				return memoList.get(i);
		}
		return null;
	}

	// widget type == 2
	// Return first to-do list memo without password
	public Memo getFirstMemoFromWidget3() {
		// Returns the first to-do memo without a password.
		if (adapter == null || adapter.getMemoList() == null || isEmpty())
			return null;
		int memoCount = getMemoCount();
		ArrayList<Memo> memoList = getMemoList();
		for (int i = 0; i < memoCount; i++) {
			Memo tmp = memoList.get(i);
			if (tmp.hasPassword())
				continue;
			if (tmp.isToDoList())
				return memoList.get(i);
		}
		return null;
	}

	// 단순히 widgetInfo가 빈건지만 확인
	public boolean isEmptyWidgetInfo() {
		if (widgetInfo == null) {
			readWidgetInfo();
		}
		return widgetInfo.isEmpty();
	}
	
	// by readWidgetInfo()
	private boolean validateWidgetInfo() {
		// Counts the entries whose update() returns true; readWidgetInfo saves the list afterwards
		// whatever the count.
		boolean ret = false;
		int len = widgetInfo.size();
		int cnt = 0;
		for(int i=0; i<len; i++) {
			if( widgetInfo.get(i).update() )
				cnt++;
		}
		System.out.println("validateWidgetInfo 결과 "+cnt+"개 update");
		if(cnt != 0)
			ret = true;
		return ret;
	}

	// Test & TroubleShotting printf all of widgetInfo
	public void printWidgetInfo() {
		Utils.println("<***printWidgetInfo***>");
		int len = widgetInfo.size();
		for(int i=0; i<len; i++) {
			Utils.println(widgetInfo.get(i).toString());
		}
		Utils.println("</***printWidgetInfo***>");
	}
	////////////////////////////////////////////////////////////////////////////////////////

	public SharedPreferences getPref() {
		// Created on first use and reused after that.
		if (mPref == null)
			mPref = mContext.getSharedPreferences(SHAREDPREFNAME_SETTING, Context.MODE_PRIVATE);
		return mPref;
	}

	// Set searchList
	private void initSearchList() {
		// Capacity comes from Constants.MAX_SEARCH_LIST_COUNT; the saved search text is loaded
		// into the new list.
		searchList = new Utils.LimitedList<>(Constants.MAX_SEARCH_LIST_COUNT);
		searchList.setListToken(Utils.loadPrefSearchList(getPref()));
	}

	public Utils.LimitedList<String> getSearchList() {
		if (searchList == null)
			initSearchList();
		return searchList;
	}

	public void addSearchListItem(String s) {
		if (searchList == null)
			initSearchList();
		// The text is passed through Utils.validateSearchText and goes to the front of the list.
		searchList.addToFirst(Utils.validateSearchText(s));
	}

	/**
	 * Maps the saved category name to a spinner position: null gives 0 (all memos), the
	 * UNCATEGORIZED name gives 1, and any other name gives its index + 3. A name no longer in the
	 * list gives -2 + 3 = 1, the uncategorized view.
	 */
	private void loadCategoryPosition() {
		User.category_position = 0;
		String allMemos = Utils.loadPrefCurrentCategory(getPref());
		
		if(allMemos == null) {
			User.category_position = 0;
		} else if ( allMemos.equals(Strings.UNCATEGORIZED) ) {
			User.category_position = 1;
		} else {
			User.category_position = findCategoryIndex(allMemos) + 3;
		}
	}

	/**
	 * The saved text is split into name, count, name, count. Two tokens build one Category, so a
	 * trailing name without a count is dropped.
	 */
	private void initCategories() {
		categories = new Utils.LimitedList<>(Constants.MAX_CATEGORY_COUNT);
		String[] arr = null;
		try {
			// categories is assigned before this, so a parse failure leaves it non-null, holding
			// the pairs read so far.
			arr = Utils.loadPrefCategories(getPref()).toString().split(Constants.STRING_TOKENIZER);
			Category category = null;
			int arrLen = arr.length;
			for(int i=0; i<arrLen; i++) {
				if( i % 2 == 0 ) {
					category = new Category(arr[i]);
				} else {
					category.setCount( Integer.valueOf(arr[i]) );
					categories.addToLast(category);
				}
			}
		} catch (PatternSyntaxException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public boolean isEmptyCategories() {
		if(categories == null)
			initCategories();
		// Empty when the saved text held no complete pair.
		if(categories == null || categories.getSize() == 0)
			return true;
		return false;
	}

	public void saveCategories() {
		if(categories == null)
			initCategories();
		// Saves categories.toString() under "Categories" but leaves the memo list unsaved.
		Utils.applyPreference(getPref(), "Categories", categories.toString());
	}

	public void printCategories() {
		if (categories == null) {
			initCategories();
		}
	}

	public void addCategoriesItem(String s) {
		if (categories == null)
			initCategories();
		// Category names get the same clean-up as search text.
		Category item = new Category(Utils.validateSearchText(s));
		categories.addToLast(item);
	}

	public void moveCategoriesUp(int index) {
		if (categories == null)
			initCategories();
		categories.moveUp(index);
	}

	public void moveCategoriesDown(int index) {
		if (categories == null)
			initCategories();
		categories.moveDown(index);
	}
	
	// return 영향을 받은 아이템 개수
	public int removeCategoriesItem(int index) {
		// Moves the removed category's memos to uncategorized and returns how many there were.
		// Neither the memo list nor the categories are saved here.
		if (categories == null)
			initCategories();
		String s = categories.get(index).getName();
		categories.remove(index);
		
		int cnt = 0;
		ArrayList<Memo> memoList = getMemoList();
		int len = memoList.size();
		for(int i=0; i<len; i++) {
			Memo tmp = memoList.get(i);
			if( s.equals( tmp.getCategory() ) ) {
				cnt++;
				tmp.setCategory( null );
			}
		}
		return cnt;
	}
	
	/**
	 * Renames the category and every memo that uses it, and returns the number of memos changed;
	 * the category's count stays the same.
	 */
	public int editCategoriesItem(int index, String s) {
		if (categories == null)
			initCategories();
		String s1 = categories.get(index).getName();
		
		int cnt = 0;
		ArrayList<Memo> memoList = getMemoList();
		int len = memoList.size();
		for(int i=0; i<len; i++) {
			Memo tmp = memoList.get(i);
			if( s1.equals( tmp.getCategory() ) ) {
				cnt++;
				tmp.setCategory( s );
			}
		}
		categories.get(index).setName( s );
		return cnt;
	}
	
	public int getCategoriesCount() {
		if(categories == null)
			initCategories();
		return categories.getSize();
	}
	
	public boolean isEmptyCategories(int categoriesIndex) {
		if(categories == null)
			initCategories();
		
		// Uncategorized
		if(categoriesIndex < 0) {
			// A negative index means uncategorized, whose size is the total minus every category's
			// count; with 10 memos and counts 4 and 6 it is 0, so this returns true.
			int result = getMemoCount();
			int len = categories.getSize();
			for(int i=0; i<len; i++)
				result -= categories.get(i).getCount();
			if(result == 0)
				return true;
		} else {
			// An index past the end counts as empty.
			if(categoriesIndex >= categories.getSize())
				return true;
			else if( categories.get(categoriesIndex).getCount() == 0 ) {
				return true;
			}
		}
		return false;
	}
	
	public Category getCategoriesItem(int index) {
		if (categories == null)
			initCategories();
		return categories.get(index);
	}
	
	/**
	 * Returns null for any index outside the list; callers pass position - 3, so positions 0 to 2
	 * give null.
	 */
	public String getCategoriesName(int index) {
		if(categories == null)
			initCategories();
		if(index<0 || !(index < categories.getSize()))
			return null;
		return categories.get(index).getName();
	}

	public void setMemoCategory(int[] indexArr, int position) {
		int indexArrLen = indexArr.length;
		// categories must already be loaded when position is 0 or more. A negative position clears
		// the category. Counts are not changed here.
		String categoryName = position>=0 ? categories.get(position).getName() : null;
		for(int i=0; i<indexArrLen; i++) {
			getMemo( indexArr[i] ).setCategory( categoryName );
		}
		saveMemoList();
	}
	
	public int getNoCategoryMemoCount() {
		int i, result;
		if(categories == null)
			initCategories();
		result = getMemoCount();
		for(i=0; i<categories.getSize(); i++)
			result -= categories.get(i).getCount();
		return result;
	}
	
	// 현재 카테고리와 favorite 모드에 맞춰 idxArr 구성. -1은 구분 항목 자리
	public void scanIdxArr() {
		// Builds the view's index array: -1 marks a header slot, and the other entries are memo
		// indexes. Without favorite mode it is [-1, matches...]. With it, it is [-1, favorites...,
		// -1, others...], bet is the position of the last favorite, and cnt is the number of
		// matching memos.
		int len = getMemoCount();
		ArrayList<Memo> list = getMemoList();
		int[] idxArr = null;
		int bet=0, cnt;
		int categoryPosition = User.category_position;
		if(categoryPosition == 0) {
			cnt = len;
			if(!User.favoriteMode) {
				idxArr = new int[len+1];
			} else {
				// Favorite mode needs two header slots, one before favorites and one before the
				// rest.
				idxArr = new int[len+2];
			}
		} else if(categoryPosition == 1) {
			cnt = 0;
			for(int i=0; i<len; i++) {
				if(!list.get(i).hasCategory()) {
					cnt++;
				}
			}
			if(!User.favoriteMode) {
				idxArr = new int[cnt+1];
			} else {
				idxArr = new int[cnt+2];
			}
		} else {
			// Positions 3 and up are category index + 3, as in the spinner built by
			// getCategories_SpinnerAdatper_ForMain.
			String category_name = getCategoriesName(categoryPosition - 3);
			cnt = 0;
			for(int i=0; i<len; i++) {
				Memo item = list.get(i);
				if( item.hasCategory() && item.getCategory().equals(category_name) ) {
					cnt++;
				}
			}
			if(!User.favoriteMode) {
				idxArr = new int[cnt+1];
			} else {
				idxArr = new int[cnt+2];
			}
		}

		int n=0;

		// CategoryAll
		if( categoryPosition == 0 ) {
			if( !User.favoriteMode ) {
				idxArr[n++] = -1;
				for(int i=0; i<len; i++)
					idxArr[n++] = i;
			} else {
				// Example: 3 memos, only memo 1 a favorite, position 0. The array becomes [-1, 1,
				// -1, 0, 2] with bet 1 and cnt 3.
				idxArr[n++] = -1;
				for(int i=0; i<len; i++) {
					if( list.get(i).isFavorite() )
						idxArr[n++] = i;
				}
				// With no favorites n is 1 here, so bet is 0, the first header slot.
				bet = n-1;
				idxArr[n++] = -1;
				for(int i=0; i<len; i++) {
					if( !list.get(i).isFavorite() )
						idxArr[n++] = i;
				}
			}
		} 
		// Categories 1 = uncategorized
		else if( categoryPosition == 1 ) {
			if( !User.favoriteMode ) {
				idxArr[n++] = -1;
				for(int i=0; i<len; i++) {
					Memo memo = list.get(i);
					if( !memo.hasCategory() ) {
						idxArr[n++] = i;
					}
				}
			} else {
				idxArr[n++] = -1;
				for(int i=0; i<len; i++) {
					Memo memo = list.get(i);
					if( memo.isFavorite() && !memo.hasCategory() ) {
						idxArr[n++] = i;
					}
				}
				bet = n-1;
				idxArr[n++] = -1;
				for(int i=0; i<len; i++) {
					Memo memo = list.get(i);
					if( !memo.isFavorite() && !memo.hasCategory() ) {
						idxArr[n++] = i;
					}
				}
			}
		}
		// Categories 3~ = 설정 category 중 1개
		else {
			String category_name = getCategoriesName(categoryPosition - 3);

			if( User.favoriteMode ) {
				idxArr[n++] = -1;
				for(int i=0; i<len; i++) {
					Memo target = list.get(i);
					if( target.isFavorite() && target.hasCategory() && target.getCategory().equals(category_name) ) {
						idxArr[n++] = i;
					}
				}
				bet = n-1;
				idxArr[n++] = -1;
				for(int i=0; i<len; i++) {
					Memo target = list.get(i);
					if( !target.isFavorite() && target.hasCategory() && target.getCategory().equals(category_name) ) {
						idxArr[n++] = i;
					}
				}
			} else {
				idxArr[n++] = -1;
				for(int i=0; i<len; i++) {
					Memo target = list.get(i);
					if(target.hasCategory() && target.getCategory().equals(category_name)) {
						idxArr[n++] = i;
					}
				}
			}
		}
		// The adapter takes the array, the favorite boundary and the count together.
		adapter.setIdxArr(idxArr, bet, cnt);
		Utils.printArray("idxArr", idxArr);
		Utils.println("User.category_position : " + User.category_position);
	}

	/**
	 * Returns memo indexes in one category, or in uncategorized when position is negative. The
	 * array is sized from the stored counts, so those counts must match the list, as
	 * scanCategoryCount leaves them.
	 */
	public int[] getCategoryArr(int position) {
		if (categories == null)
			initCategories();
		ArrayList<Memo> list = getMemoList();
		int listCount = list.size();
		if( position >=0 ) {
			String category_name = categories.get(position).getName();
			int[] ret = new int[categories.get(position).getCount()];
			int idx = 0;
			for(int i=0; i<listCount; i++) {
				if( category_name.equals(list.get(i).getCategory()) ) {
					ret[idx++] = i;
				}
			}
			return ret;
		}
		// Uncategorized(position<0)
		int count = listCount;
		int len = categories.getSize();
		for(int i=0; i<len; i++) {
			count -= categories.get(i).getCount();
		}
		// Uncategorized size is the total minus every category's count.
		int[] ret = new int[count];
		int idx = 0;
		for(int i=0; i<listCount; i++) {
			if(list.get(i).getCategory() == null) {
				ret[idx++] = i;
			}
		}
		return ret;
	}

	public int[] getCategoryArrWithFavorite(int position) {
		if (categories == null)
			initCategories();
		ArrayList<Memo> list = getMemoList();
		int listCount = list.size();
		String category_name;
		int retSize;
		if( position >=0 ) {
			category_name = categories.get(position).getName();
			retSize = categories.get(position).getCount();
		} else {
			category_name = null; // uncategorized
			int count = listCount;
			int len = categories.getSize();
			for(int i=0; i<len; i++)
				count -= categories.get(i).getCount();
			retSize = count;
		}
		// retSize is an upper bound; only favorites are kept, so the array is cut down to idx
		// afterwards.
		int[] ret = new int[retSize];
		int idx = 0;
		if(category_name == null) {
			for(int i=0; i<listCount; i++) {
				Memo target = list.get(i);
				if( target.getCategory() == null && target.isFavorite() ) {
					ret[idx++] = i;
				}
			}
		} else {
			for(int i=0; i<listCount; i++) {
				Memo target = list.get(i);
				if( category_name.equals(target.getCategory()) && target.isFavorite() ) {
					ret[idx++] = i;
				}
			}
		}
		int[] ret_final = new int[idx];
		for(int i=0; i<idx; i++) {
			ret_final[i] = ret[i];
		}
		return ret_final;
	}

	/**
	 * Entry positions line up with User.category_position: 0 all, 1 uncategorized, 2 a null
	 * separator, 3 and up the categories, then a null and the manage item. With categories A(4)
	 * and B(1) and 8 memos: "All (8)", "Uncategorized (3)", null, "A (4)", "B (1)", null, manage.
	 */
	public String[] getCategories_SpinnerAdatper_ForMain() {
		if (categories == null)
			initCategories();
		int len = categories.getSize();
		String[] ret;
		// All, uncategorized, line, categories, line, Manage 필요
		if(len == 0) {
			// With no categories every memo is uncategorized, so both counts are the total.
			ret = new String[]{
					Strings.Category_AllMemos() + " ("+getMemoCount()+")", 								// All Memos
					Strings.Category_Uncategorized() + " ("+getMemoCount()+")", 						// No Category
					null, 																				// Line
					Strings.Category_ManageCategory_() 													// Manage Category..
			};
		} else {
			ret = new String[len+5];
			ret[0] = Strings.Category_AllMemos() + " ("+getMemoCount()+")";
			ret[1] = Strings.Category_Uncategorized();
			ret[2] = null;
			int sum = getMemoCount();
			for(int i=0; i<len; i++) {
				Category item = categories.get(i);
				int count = item.getCount();
				ret[i+3] = item.getName() + " ("+count+")";
				sum -= count;
			}
			// The uncategorized count is appended only after the loop has subtracted every
			// category.
			ret[1] += " ("+sum+")";
			ret[len+3] = null;
			ret[len+4] = Strings.Category_ManageCategory_();
		}
		return ret;
	}

	/**
	 * Same layout without the "all" entry, so category i is at position i + 2.
	 */
	public String[] getCategories_SpinnerAdatper_ForMemo() {
		if (categories == null)
			initCategories();
		int len = categories.getSize();
		String[] ret;
		// uncategorized, line, categories, line, Manage 필요
		if(len == 0) {
			ret = new String[]{
					Strings.Category_Uncategorized() + " ("+getMemoCount()+")", 						// No Category
					null, 																				// Line
					Strings.Category_ManageCategory_() 													// Manage Category..
			};
		} else {
			ret = new String[len+4];
			ret[0] = Strings.Category_Uncategorized();
			ret[1] = null;
			int sum = getMemoCount();
			for(int i=0; i<len; i++) {
				Category item = categories.get(i);
				int count = item.getCount();
				ret[i+2] = item.getName() + " ("+count+")";
				sum -= count;
			}
			ret[0] += " ("+sum+")";
			ret[len+2] = null;
			ret[len+3] = Strings.Category_ManageCategory_();
		}
		return ret;
	}
	
	// Alertdialog 목록용
	public String[] getCategories_DialogListViewAdapter() {
		// Does not load categories; initCategories must have run first.
		int len = categories.getSize();
		String[] result = new String[len];
		for(int i=0; i<len; i++) {
			Category item = categories.get(i);
			int count = item.getCount();
			result[i] = item.getName() + " ("+count+")";
		}
		return result;
	}

	/**
	 * Category i is at position i + 1, after the uncategorized entry.
	 */
	public String[] getCategories_DialogListView2Adapter() {
		int len = categories.getSize();
		String[] ret = new String[len+1];
		ret[0] = Strings.Category_Uncategorized();
		int sum = getMemoCount();
		for(int i=0; i<len; i++) {
			Category item = categories.get(i);
			int count = item.getCount();
			ret[i+1] = item.getName() + " ("+count+")";
			sum -= count;
		}
		ret[0] += " ("+sum+")";
		return ret;
	}
	
	/**
	 * Like the main spinner but without separators or the manage entry; category i is at i + 2.
	 */
	public String[] getCategories_WidgetMemoSelectAdatper() {
		int len = categories.getSize();
		// All, uncategorized, categories
		String[] ret = new String[len+2];
		ret[0] = Strings.Category_AllMemos() + " ("+getMemoCount()+")";
		ret[1] = Strings.Category_Uncategorized();
		int sum = getMemoCount();
		for(int i=0; i<len; i++) {
			Category item = categories.get(i);
			int count = item.getCount();
			ret[i+2] = item.getName() + " ("+count+")";
			sum -= count;
		}
		
		ret[1] += " ("+sum+")";
		return ret;
	}
	
	// if null, RETURN -1, if not found, RETURN -2
	public int findCategoryIndex(String category_keyword) {
		// Returns -1 for a null name (uncategorized) and -2 for a name not in the list.
		if (categories == null)
			initCategories();
		if(category_keyword == null) {			// getCategory 결과가 null이면 uncategorized니까 -1 반환
			return -1;
		}
		int len = categories.getSize();
		for(int i=0; i<len; i++) {
			String s = categories.get(i).getName();
			if(category_keyword.equals(s)) {
				return i;
			}
		}
		Utils.println("error, handler.findCategoryIndex()");
		return -2;				// NONE도 아니면서 찾으려는 category가 category file 안에 없을때 여기로 옴
	}
	
	// newPosition < 0 이면 uncategorized
	public void changeMemoCategory(Memo memo, int newPosition) {
		// Moves one memo between categories and updates both counts; nothing is saved here.
		if(categories == null) {
			initCategories();
		}
		
		int oldIndex = findCategoryIndex(memo.getCategory());
		
		// A -2 result (unknown old category) changes no count.
		if(oldIndex >= 0) {
			categories.get(oldIndex).countAdd(-1);
		}
		
		if(newPosition >= 0) {
			categories.get( newPosition ).countAdd(1);
			memo.setCategory( categories.get( newPosition ).getName() );
		} else {
			memo.setCategory( null );
		}
	}
	
	/**
	 * Recounts memos for every category from the memo list and overwrites the stored counts.
	 */
	public void scanCategoryCount() {
		if(categories == null) {
			initCategories();
		}
		// categoriesCount의 index+1 == category index
		int page = categories.getSize();
		// Slot index + 1 holds category index; slot 0 holds the total.
		int[] categoriesCount = new int[page+1];
		ArrayList<Memo> memoList = getMemoList();
		int size = memoList.size();
		categoriesCount[0] = size;	// 전체 error check용으로 0번 index에 size 넣어버림
		for(int i=0; i<size; i++) {
			Memo item = memoList.get(i);
			if(item.hasCategory()) {
				int index = findCategoryIndex(item.getCategory());
				// A memo whose category name is not in the list is logged and not counted.
				if(index < 0) {
					Utils.println("handler.scanCategoryCount() 오류!");
				} else {
					categoriesCount[ index + 1 ]++;
				}
			}
		}
		Utils.printArray("categoriesCount", categoriesCount);
		
		if(categories == null)
			initCategories();
		for(int i=0; i<page; i++) {
			categories.get(i).setCount( categoriesCount[i+1] );
		}
	}
	
	// Current selected category favorite count
	public int getCurrentCategoryFavoriteCount() {
		return adapter.getCurrentCategoryFavoriteCount();
	}
	
	public ArrayList<Memo> getMemoList() {
		return adapter.getMemoList();
	}

	public MyAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Replaces the memo at position and saves, without rebuilding the index array.
	 */
	public boolean editMemo(Memo target, int position) {
		adapter.setItem(target, position);
		return saveMemoList();
	}

	/**
	 * Raises the count of the memo's category, if it has a known one, before adding, re-indexing
	 * and saving.
	 */
	public boolean addMemo(Memo target) {
		if(categories == null)
			initCategories();
		int index = findCategoryIndex(target.getCategory());
		if(index >= 0)
			categories.get(index).countAdd(1);
		adapter.addItem(target);
		scanIdxArr();
		return saveMemoList();
	}

	/**
	 * Removes unprotected memos (no password, not favorite) from the current view, and stores the
	 * removed count in User.tmp.
	 */
	public boolean clearMemo() {
		int category = User.category_position;
		ArrayList<Memo> memoList = getMemoList();
		int cnt = 0;
		if(category == 0) {
			int len = memoList.size();
			// Walks backwards, so a removal never shifts an index still to be checked.
			for(int i=len-1; i>=0; i--) {
				Memo memo = memoList.get(i);
				if(!memo.hasPassword() && !memo.isFavorite()) {
					memoList.remove(i);
					cnt++;
				}
			}
		} else if(category == 1) {
			int len = getMemoCount();
			for(int i=len-1; i>=0; i--) {
				Memo memo = memoList.get(i);
				if(!memo.hasPassword() && !memo.isFavorite() && !memo.hasCategory()) {
					memoList.remove(i);
					cnt++;
				}
			}
		} else {
			String category_name = getCategoriesName(category-3);
			int len = getMemoCount();
			for(int i=len-1; i>=0; i--) {
				Memo memo = memoList.get(i);
				// Needs a valid category at position - 3; a null name would throw here.
				if(!memo.hasPassword() && !memo.isFavorite() && category_name.equals(memo.getCategory())) {
					memoList.remove(i);
					cnt++;
				}
			}
		}
		User.tmp = cnt;
		scanIdxArr();
		return saveMemoList();
	}

	/**
	 * position is an index into the memo list.
	 */
	public boolean removeMemo(int position) {
		adapter.removeItem(position);
		scanIdxArr();
		return saveMemoList();
	}

	// indexArr는 오름차순이어야 함
	public boolean removeMemo(int indexArr[], int tmp) {
		// Removes from the highest index down, so earlier indexes stay valid: [2, 5] removes 5,
		// then 2. Only the first tmp entries are used, and that number is stored in User.tmp.
		if (Utils.isNotAscend(indexArr)) {
			Utils.toast_debug(mContext, "Error : remove memo시 indexes 정렬 실패");
			return false;
		}
		for (int i = tmp - 1; i >= 0; i--) {
			adapter.removeItem(indexArr[i]);
		}
		scanIdxArr();
		User.tmp = tmp;
		return saveMemoList();
	}
	
	

	/**
	 * Moving a memo onto itself changes nothing and returns true without saving.
	 */
	public boolean moveMemo(int startIndex, int endIndex) {
		if (startIndex != endIndex) {
			adapter.moveItem(startIndex, endIndex);
			scanIdxArr();
		}
		return startIndex == endIndex ? true : saveMemoList();
	}

	/**
	 * type 0 counts days, 1 months and 2 years back from now; any other type leaves the cutoff at
	 * now. With standard 3 and type 1 it returns memos last edited over three months ago, leaving
	 * out password memos and favorites.
	 */
	public int[] findOldMemo(int standard, int type) {
		ArrayList<Memo> memoList = adapter.getMemoList();
		int size = memoList.size();
		int[] ret = new int[size];
		Calendar old = Calendar.getInstance();

		switch (type) {
			case 0:
				old.add(Calendar.DAY_OF_MONTH, -1 * standard);
				break;
			case 1:
				old.add(Calendar.MONTH, -1 * standard);
				break;
			case 2:
				old.add(Calendar.YEAR, -1 * standard);
				break;
		}

		int len = 0;
		for (int i = 0; i < size; i++) {
			Memo memo = memoList.get(i);
			if (memo.getCalendar().getTimeInMillis() < old.getTimeInMillis() && !memo.hasPassword() && !adapter.getMemoList().get(i).isFavorite())
				ret[len++] = i;
		}
		return Utils.cutArr(ret, len);
	}

	// sortMemo() only
	private long[] getTimeInMillis(ArrayList<Memo> list, boolean isFirstCreation) {
		// Returns first-creation or last-edit times in list order, for Utils.rank.
		int size = adapter.getMemoCount();
		long[] timeList = new long[size];
		if (isFirstCreation) {
			for (int i = 0; i < size; i++) {
				timeList[i] = list.get(i).getFirstCreation().getTimeInMillis();
			}
		} else {
			for (int i = 0; i < size; i++) {
				timeList[i] = list.get(i).getCalendar().getTimeInMillis();
			}
		}
		return timeList;
	}

	// Sort by first creation time or last edit time.
	public void sortMemo(boolean isFirstCreation) {
		// Rebuilds the list in the rank order that Utils.rank gives, where the memo ranked 1 comes
		// first. It re-indexes but does not save.
		if (isEmpty())
			return;

		ArrayList<Memo> list = adapter.getMemoList();
		int listCount = list.size();
		int rank[] = Utils.rank(getTimeInMillis(list, isFirstCreation)); // getTimeInMillis() return long[] of all memo's time in millis
		int[] arr = new int[listCount];

		int cnt = 0;
		for (int i = 0; i < listCount; i++) {
			Memo item = list.get(i);
			if (item.isFavorite())
				arr[cnt++] = rank[i];
		}

		ArrayList<Memo> memoList = new ArrayList<>();
		for (int i = 1; i <= listCount; i++) {
			// Utils.indexOf finds the memo whose rank is i.
			memoList.add(list.get(Utils.indexOf(rank, i)));
		}

		adapter.setMemoList(memoList);
		scanIdxArr();
	}

	/**
	 * Stores the given string through the adapter and saves; deletePassword passes null.
	 */
	public boolean setPassword(int position, String encryptedPassword, byte mode) {
		adapter.setPasswordItem(encryptedPassword, position);
		return saveMemoList();
	}

	public boolean deletePassword(int position) {
		return setPassword(position, null, Constants.PASSWORD_MODE_PASSWORDDELETE);
	}

	public boolean hasPassword(int position) {
		return adapter.getItem(position).hasPassword();
	}

	public boolean matchPassword(int position, String testPassword) {
		// Compares the stored string with testPassword exactly, so testPassword must be in the
		// same form as the value given to setPassword.
		return getMemo(position).getPassword().equals(testPassword);
	}

	public int getMemoCount() {
		return adapter.getMemoCount();
	}

	/**
	 * An int selects this overload, which is a list position; a long selects getMemo(long memoId),
	 * which searches by id.
	 */
	public Memo getMemo(int position) {
		return adapter.getItem(position);
	}

	public boolean isFavorite(int position) {
		return adapter.getItem(position).isFavorite();
	}

	public boolean loadFavoritePref() {
		return Utils.getPreferenceFavorite(getPref());
	}

	public void setFavorite(int position, boolean isFavorite) {
		adapter.getItem(position).setFavorite(isFavorite);
	}

	/**
	 * Sizes the checked flags to the search results while searching, and otherwise to the
	 * adapter's count. The array is reallocated only when that size changes, and cleared
	 * otherwise.
	 */
	public void initIsChecked() {
		int boolArrLen = 0;
		if (MainActivity.isSearching)
			boolArrLen = MyAdapter.searchArr.length;
		else
			boolArrLen = adapter.getCount();
		if (MyAdapter.isChecked == null || MyAdapter.isChecked.length != boolArrLen) {
			MyAdapter.isChecked = new boolean[boolArrLen];
		} else {
			setAllChecked(false);
		}
	}

	public void setChecked(int position) {
		boolean tmp = MyAdapter.isChecked[position];
		MyAdapter.isChecked[position] = tmp ? false : true;
	}

	public void setAllChecked(boolean v) {
		boolean[] arr = MyAdapter.isChecked;
		for (int i = 0; i < arr.length; i++)
			arr[i] = v;
		MyAdapter.isChecked = arr;
	}
	
	/**
	 * Gives each memo without a first-creation time one, filling a missing last-edit calendar with
	 * the current time first; returns true if any memo changed.
	 */
	public boolean assignFirstCreation() {
		if( adapter.isEmpty() ) {
			return false;
		}
		
		boolean result = false;
		ArrayList<Memo> memoList = adapter.getMemoList();
		int memoCount = memoList.size();
		for(int i=0; i<memoCount; i++) {
			Memo memo = memoList.get(i);
			Calendar firstCreation = memo.getFirstCreation();
			if(firstCreation == null) {
				if(memo.getCalendar() == null) {
					memo.setCalendar(Utils.getCurrentCal());
				}
				memo.setFirstCreation();
				result = true;
			}
		}
		return result;
	}

	/**
	 * Gives an id to each memo without one; returns true if any memo changed.
	 */
	public boolean assignMemoId() {
		boolean result = false;
		
		if( adapter.isEmpty() )
			return false;
		
		ArrayList<Memo> memoList = adapter.getMemoList();
		int memoCount = memoList.size();
		for(int i=0; i<memoCount; i++) {
			Memo memo = memoList.get(i);
			if(memo.isEmptyId()) {
				memo.setIdFromCal();
				result = true;
			}
		}
		return result;
	}

	/**
	 * Compares every pair of memos. When two ids match, the earlier memo moves to the next id not
	 * in use, and every widget bound to the old id follows it. Ids [5, 5, 6] become [7, 5, 6],
	 * because 6 is taken.
	 */
	private boolean checkOverlapMemoId() {
		boolean result = false;
		boolean widgetChanged = false;
		// 위젯 정보가 없으면 위젯 memoId 갱신은 건너뜀
		boolean skipWidget = widgetInfo == null || widgetInfo.isEmpty();
		
		if( !adapter.isEmpty() ) {
			ArrayList<Memo> memoList = adapter.getMemoList();
			long now_id, new_id;
			int len = memoList.size();
			Memo memo;
			int pos;
			for(int i=0; i<len-1; i++) {
				try {
					memo = memoList.get(i);
					for(int j=i+1; j<len; j++) {
						// Read again for each j, so the comparisons after a change use the memo's
						// new id.
						now_id = memo.getId();
						
						if(now_id == memoList.get(j).getId()) {
							new_id = now_id + 1;
							// 새로운 id가 현재 memoId 리스트와 또 겹치면 그냥 무조건 +1 += 하는 방향으로...
							while( isContainMemoId(new_id) ) {
								new_id++;
							}
							memo.setIdFromHan(new_id);
							result = true;
							
							// update widget memoId
							if( !skipWidget ) {
								for(pos=0; pos<widgetInfo.size(); pos++) {
									if(widgetInfo.get(pos).getMemoId() == now_id) {
										widgetInfo.get(pos).setMemoId(new_id);
										widgetChanged = true;
									}
								}
							}
						}
					}
				} catch(IndexOutOfBoundsException e) {
					Utils.toast_debug(mContext, "OutOfBounds! i="+i);
				}
			}
		}
		
		// Saves the bindings and refreshes every widget when any binding moved.
		if( widgetChanged ) {
			saveWidgetInfo();
			Utils.broadCastAllWidgets( mContext );
		}
		
		// The valid flag is saved only after a pass that changed nothing, so the constructor
		// repeats the check on the next launch after any repair.
		if( !result && !widgetChanged ) {
			User.isValidMemoId = true;
			Utils.applyPreference(getPref(), "IsValidMemoId", User.isValidMemoId);
			Utils.println("checkOverlapMemoId 완전히 이상 없음 이후 IsValidMemoId = true 저장");
		}
		
		return result;
	}
	
	// memo 객체 필요한게 아니라 id만 알아내보는 method
	public boolean isContainMemoId(long memoId) {
		// Linear scan over the current list.
		ArrayList<Memo> memoList = adapter.getMemoList();
		int len = memoList.size();
		for(int i=0; i<len; i++) {
			if(memoId == memoList.get(i).getId())
				return true;
		}
		return false;
	}
	
	/**
	 * The flags are indexed by visible position. Header slots (-1) are skipped, so an empty view
	 * counts as all checked.
	 */
	public boolean isAllChecked() {
		boolean ret = true;
		boolean[] booArr = MyAdapter.isChecked;
		int len = booArr.length;
		int i;
		if (MainActivity.isSearching) {
			for (i = 0; i < len; i++) {
				if (!booArr[i])
					return false;
			}
		} else {
			int idxArr[] = adapter.getIdxArr();
			for (i = 0; i < idxArr.length; i++) {
				if (idxArr[i] == -1)
					continue;
				if (!booArr[i])
					return false;
			}
		}
		return ret;
	}

	public boolean isAllFavorites() {
		ArrayList<Memo> list = adapter.getMemoList();
		int len = list.size();
		for(int i=0; i<len; i++) {
			if( !list.get(i).isFavorite() )
				return false;
		}
		return true;
	}

	// Get IsCheckedCount values
	public int getIsCheckedCount() {
		return adapter.getIsCheckedCount();
	}

	// Get multi select list items
	public int[] getCheckedIndexes(boolean[] boolArr) {
		// Turns checked visible positions into memo indexes, sorted ascending and cut to the
		// number checked, which is the order removeMemo(int[], int) requires.
		int[] indexes = null;
		int i, cnt = 0;
		if (MainActivity.isSearching) {
			int[] searchArr = MyAdapter.searchArr;
			indexes = new int[MyAdapter.searchArr.length];
			for (i = 0; i < MyAdapter.searchArr.length; i++) {
				if (boolArr[i]) {
					indexes[cnt++] = searchArr[i];
				}
			}
		} else {
			int[] idxArr = adapter.getIdxArr();
			indexes = new int[idxArr.length];
			for (i = 0; i < idxArr.length; i++) {
				if (idxArr[i] == -1) {
					continue;
				}
				if (boolArr[i]) {
					indexes[cnt++] = idxArr[i];
				}
			}
		}
		Utils.bubbleSort(indexes, cnt);
		indexes = Utils.cutArr(indexes, cnt);
		return indexes;
	}

	/**
	 * Counts checked flags in the same way isAllChecked reads them, skipping header slots.
	 */
	public int countIsChecked() {
		boolean[] booArr = MyAdapter.isChecked;
		int len = booArr.length;
		int i;
		int cnt = 0;
		if (MainActivity.isSearching) {
			for (i = 0; i < len; i++) {
				if (booArr[i])
					cnt++;
			}
		} else {
			int idxArr[] = adapter.getIdxArr();
			for (i = 0; i < idxArr.length; i++) {
				if (idxArr[i] == -1)
					continue;
				if (booArr[i])
					cnt++;
			}
		}
		return cnt;
	}

	/**
	 * Maps a visible position to a memo index. A header slot gives -1, and so does an out-of-range
	 * position, through the catch.
	 */
	public int getIndex(int position) {
		try {
			if (MainActivity.isSearching) {
				return MyAdapter.searchArr[position];
			} else {
				return adapter.getIdxArr()[position];
			}
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Reverse of getIndex; the result is whatever Utils.indexOf returns for an index that is not
	 * shown.
	 */
	public int getPosition(int index) {
		if (MainActivity.isSearching)
			return Utils.indexOf(MyAdapter.searchArr, index);
		else
			return Utils.indexOf(adapter.getIdxArr(), index);
	}

	// 다음 메모 인덱스(비밀번호 메모 제외), 없으면 -1
	public int nextIndex(int i, int tmp) {
		// i is a visible position; stepping skips header slots and password memos. The return
		// value is a memo index, or -1 past the end.
		int[] idxArr = MainActivity.isSearching ? MyAdapter.searchArr : adapter.getIdxArr();
		do {
			if (++i == idxArr.length)
				return -1;
		} while (idxArr[i] == -1 || getMemoList().get(idxArr[i]).hasPassword());
		return idxArr[i];
	}

	// 이전 메모 인덱스(비밀번호 메모 제외), 없으면 -1
	public int prevIndex(int i, int tmp) {
		// Mirrors nextIndex, stepping toward position 0.
		int[] idxArr = MainActivity.isSearching ? MyAdapter.searchArr : adapter.getIdxArr();
		do {
			if (--i == -1)
				return -1;
		} while (idxArr[i] == -1 || getMemoList().get(idxArr[i]).hasPassword());
		return idxArr[i];
	}

	// Set num string [idx is memoidx]
	public boolean fillSearchArr(String str, boolean isAdd, int category) {
		// Ranks matching memos by Utils.containFreqency, highest first, keeping list order on
		// ties; memos 0, 2 and 3 with counts 1, 3 and 1 give [2, 0, 3]. category 0 or more limits
		// the search to that category, -2 to memos without one, and other negatives search all.
		try {
			String[] searchWords = Utils.getSearchTextToken(!User.caseSensitive ? str.toUpperCase() : str);
			ArrayList<Memo> memoList = adapter.getMemoList();
			int len = memoList.size();
			// idx never goes past len, so the extra slot is never used.
			int[] tmpSearchArr = new int[len + 1];
			int[] tmpFreqArr = new int[len];
			int wordsLen = searchWords.length;
			int idx = 0;
			Memo target;
			int freq;
			final String category_name = category >= 0 ? getCategoriesName(category) : null;
			// -2 keeps only memos whose category is null.
			boolean isAll = category == -2;
			for (int i = 0; i < len; i++) {
				target = memoList.get(i);
				if(isAll && target.getCategory() != null)
					continue;
				if( category >= 0 &&
						( !target.hasCategory() ||
								!target.getCategory().equals(category_name) ) )
					continue;
				freq = Utils.containFreqency(target, searchWords, wordsLen, isAdd);
				if (freq > 0) {
					tmpSearchArr[idx] = i;
					tmpFreqArr[idx] = freq;
					idx++;
				}
			}
			// 아무것도 검색되지 않으면 SearchArr null 초기화, return true
			if (idx == 0) {
				// No match clears the shared search array and still returns true; false means an
				// exception was thrown.
				MyAdapter.searchArr = null;
				return true;
			}
			// freq 개수 중 가장 큰 값
			int maxFreq = 0;
			for (int i = 0; i < idx; i++) {
				if (maxFreq < tmpFreqArr[i]) {
					maxFreq = tmpFreqArr[i];
				}
			}
			int cnt = 0;
			int[] finalSearchArr = new int[idx];
			// 큰 값부터 선별해 memoIndex 저장
			for (; maxFreq > 0; maxFreq--) {
				// Runs once per count from the highest down, collecting the memos with exactly
				// that count.
				for (int i = 0; i < idx; i++) {
					if (tmpFreqArr[i] == maxFreq)
						finalSearchArr[cnt++] = tmpSearchArr[i];
				}
			}
			// The search words and the result are stored in shared static fields rather than
			// returned.
			ViewHolder.searchWords = searchWords;
			MyAdapter.searchArr = finalSearchArr;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public ArrayList<Memo> getSearchMemos(String str, boolean isAdd) {
		// Same ranking as fillSearchArr over all memos, with no category filter; returns the memos
		// themselves, or null when none match.
		String[] searchWords = Utils.getSearchTextToken(!User.caseSensitive ? str.toUpperCase() : str);
		ArrayList<Memo> memoList = adapter.getMemoList();
		int memoListLen = memoList.size();
		int[] tmpSearchArr = new int[memoListLen]; // Array of memoList.. like idxArr
		int[] tmpFreqArr = new int[memoListLen]; // freq
		int freq = 0, searchWordsLen = searchWords.length;
		int idx = 0; // idx..
		for (int i = 0; i < memoListLen; i++) {
			freq = Utils.containFreqency(memoList.get(i), searchWords, searchWordsLen, isAdd);
			if (freq != 0) {
				tmpSearchArr[idx] = i;
				tmpFreqArr[idx] = freq;
				idx++;
			}
		}

		if (idx == 0)
			return null;

		int maxFreq = 0;
		for (int i = 0; i < idx; i++) {
			if (maxFreq < tmpFreqArr[i])
				maxFreq = tmpFreqArr[i];
		}

		ArrayList<Memo> finalSearchMemos = new ArrayList<>(idx);
		// 큰값부터 선별
		for (; maxFreq > 0; maxFreq--) {
			for (int i = 0; i < idx; i++) {
				if (tmpFreqArr[i] == maxFreq) {
					finalSearchMemos.add(memoList.get(tmpSearchArr[i]));
				}
			}
		}
		return finalSearchMemos;
	}

	/**
	 * A null list counts as empty.
	 */
	public boolean isEmpty() {
		if (adapter.getMemoList() == null) {
			Utils.println("뭐지(?) memoList==null");
			return true;
		}
		return adapter.isEmpty();
	}

	public void notifyListview() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * onPreNotify is called on the adapter before it is attached to the ListView.
	 */
	public void setAdapter(ListView listView) {
		adapter.onPreNotify();
		listView.setAdapter(adapter);
	}

	public int getListViewCount() {
		return adapter.getCount();
	}
	
	public void printIdArray() {
	}

	// .meo and backup files lie in shared storage; reading one builds only the classes that the
	// app writes there: MemoStruct or BackupStruct, with its ArrayList and the to-do list's Booleans.
	private static class MemoFileInputStream extends ObjectInputStream {
		/**
		 * Reads directly from the given file; callers close it in their own finally blocks.
		 */
		MemoFileInputStream(File file) throws IOException {
			super(new FileInputStream(file));
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			// Any other class name throws InvalidClassException, an IOException.
			// getFileListForImport then counts the file as corrupt, importMemo stops, and
			// loadBackupFile leaves struct null and throws.
			String name = desc.getName();
			if (!name.equals(MemoStruct.class.getName()) && !name.equals(BackupStruct.class.getName())
					&& !name.equals(ArrayList.class.getName()) && !name.equals(Boolean.class.getName()))
				throw new InvalidClassException(name, "not a class of a memo file");
			return super.resolveClass(desc);
		}
	}
}
