/*
 * Shows the app's current version, fetches the latest version and release notes over HTTP, and
 * offers a store link or a retry. onCreate either reuses the result already held in User's static
 * fields or starts VersionTask. That task's onPostExecute sets User.isLatestVersion and
 * User.updateRequired, then calls showVersionResult, which reveals the notes and restyles the
 * button through setButton. A single lazily built click listener serves both the button and the
 * expandable notes view. Failures are stored as version strings starting with "-", which
 * loadingError turns into isError.
 */
package org.dallarel.notepad;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.dallarel.widget.MyActivity;

public class UpdateActivity extends MyActivity implements Constants {

    private ScrollView scrollView1;
    private Button button1;
    private ListView listView1;
    private TextView textView1, textView2, textView3, textView4;
    /**
     * Tracks whether textView4 is currently expanded to its full text; each click on it flips this
     * flag.
     */
    private boolean isExpand = false;

    private Adapters.DetailAdapter adapter;
    private Context mContext;
    private MemoHandler handler;
    /**
     * Release notes text, filled by VersionTask on its worker thread or read back from preferences
     * in showVersionResult when still null.
     */
    private String updates;
    /**
     * Counts runs of layoutRunnable over the activity's lifetime and is never reset, so the
     * five-attempt limit covers all sizing attempts together.
     */
    private int layout_count;
    private ProgressDialog dialog;

    private Runnable moveDisplay, layoutRunnable;
    private View.OnClickListener OCL;

    /**
     * Set only by loadingError; read by setButton and showVersionResult to choose between retry
     * and normal display.
     */
    private boolean isError;
    /**
     * Height of textView4 saved just before expanding, so collapsing can restore it.
     */
    private int originalHeight;

    @Override
    public void onBackPressed() {
        // Every exit through back reports RES_CODE_FAILURE to the caller before the default back
        // handling runs.
        finishActivity();
        super.onBackPressed();
    }

    public void finishActivity() {
        // 결과 코드 설정 후 종료
        setResult(RES_CODE_FAILURE);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        handler = basicInit(mContext = getApplicationContext());
        findViewById();

        // 최신 버전 정보가 이전에 로딩되었다면 바로 처리
        if (User.updateRequired && User.LATEST_VERSION != null && !loadingError()) {
            String text = Strings.Update_LatestVersion(User.APP_VERSION, User.LATEST_VERSION);
            textView1.setText(Utils.spannableString_ForVersion(text, " : v", Color.RED));
            showVersionResult();
        } else {
            // 버전 정보 로딩
            textView3.setText(Strings.Update_VersionLoading());
            // VersionTask's onPreExecute clears updateRequired, so a load that is cancelled
            // part-way cannot be reused by this shortcut later.
            new VersionTask().execute();
        }
        // The list is filled in both branches, independent of the version check.
        setListView();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            // Both home ids are routed through the same back handling, so the result code is set
            // either way.
            case android.R.id.home:
            case R.id.home:
                onBackPressed();
                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    private void findViewById() {
        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);

        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView4 = (TextView) findViewById(R.id.textView4);

        listView1 = (ListView) findViewById(R.id.listView1);
        button1 = (Button) findViewById(R.id.button1);

        // 현재 앱 버전
        String text = Strings.Update_CurrentVersion(User.APP_VERSION);

        textView1.setText(Utils.spannableString_ForVersion(text, " : v", Color.RED));
        textView2.setText(Strings.Update_VersionInfo(User.APP_VERSION));

        // 업데이트 정보 없음
        textView4.setVisibility(View.GONE);

        // The button is styled once here with isError still false, and restyled after every
        // version result.
        setButton();
    }

    private void setButton() {
        if (isError) {
            button1.setText(Strings.Update_tryAgain());
            button1.setTextColor(COLOR_LIGHTBLACK2);
            button1.setBackgroundResource(R.drawable.selector_button_update_disable);
        } else {
            // With no error, an up-to-date app gets the review label and an outdated one gets the
            // store label; both cases open the same store page.
            button1.setText(User.isLatestVersion ? Strings.Update_goToReview() : Strings.Update_goToMartket());
            button1.setTextColor(Color.WHITE);
            button1.setBackgroundResource(R.drawable.selector_button_update_enable);
        }

        // 터치 효과 제거
        button1.setStateListAnimator(null);

        // OCL is built on first use by either setButton or showVersionResult and then shared by
        // both views.
        if (OCL == null) {
            setListener();
        }
        button1.setOnClickListener(OCL);
    }

    private void setListener() {
        OCL = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {

                    case R.id.button1:

                        if (!isError) {
                            // 마켓 연결
                            String appPackageName = getPackageName(); // 현재 실행 중인 패키지 이름 가져오기
                            try {
                                // If no app handles the market scheme, the catch below opens the
                                // store's web page with the same package id.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                anfe.printStackTrace();
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }

                        // 버전 확인 실패 시 다시 로딩
                        } else {
                            textView3.setText(Strings.Update_VersionLoading());
                            new VersionTask().execute();
                        }
                        break;

                    // 업데이트 문구 확장/축소
                    case R.id.textView4:

                        ViewGroup.LayoutParams params = textView4.getLayoutParams();

                        // 확장
                        if (!isExpand) {
                            // Saving the current height must come before switching to
                            // WRAP_CONTENT, or the collapse step would have nothing to restore.
                            originalHeight = params.height;
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                        // 축소
                        } else {
                            params = textView4.getLayoutParams();
                            params.height = originalHeight;
                        }

                        // 바꾼 수치를 실제 TextView에 반영
                        textView4.setLayoutParams(params);

                        isExpand = !isExpand; // 상태값 변경

                        // 문구 전체 표시를 위해 자동 스크롤
                        if (moveDisplay == null) {
                            moveDisplay = new Runnable() {
                                @Override
                                public void run() {
                                    scrollView1.smoothScrollTo(0, textView3.getBottom());
                                }
                            };
                        }
                        // The 100 ms delay lets the new height be laid out before scrolling to the
                        // bottom of textView3.
                        textView4.postDelayed(moveDisplay, 100);
                        break;
                }
            }
        };
    }

    private void setListView() {
        String[] info1 = Strings.Update_ListTitles();
        // The second array is built from the current memo and widget counts held by handler.
        String[] info2 = Strings.Update_ListDetails(handler.getMemoCount(), handler.getWidgetInfoCount());

        // The adapter is created only once, so later calls reuse the existing arrays instead of
        // picking up new counts.
        if (adapter == null) {
            adapter = new Adapters.DetailAdapter(mContext, info1, info2, R.layout.list_backup_detail);
        }
        listView1.setAdapter(adapter);

        setListViewLayoutSize();
    }

    private void showVersionResult() {

        String text = Strings.Update_AppVersionText(User.APP_VERSION, User.LATEST_VERSION);
        textView3.setText(text);

        // The return value is ignored here; the call is made only to refresh isError from the
        // latest version string.
        loadingError();

        // 현재 버전이 가장 최신 버전이면 업데이트 정보를 보여줄 필요가 없다.
        if (!User.isLatestVersion) {

            // 업데이트 정보가 있는 경우
            if (updates == null) {
                // doInBackground saves the notes under the "Updates" preference key, so this
                // fallback covers the cached path in onCreate, where no task ran.
                updates = Utils.getPreferenceUpdates(handler.getPref());
            }
            if (updates != null && !isError) {
                textView4.setVisibility(View.VISIBLE);
                textView4.setText(updates);

                if (OCL == null) {
                    setListener();
                }
                textView4.setOnClickListener(OCL);

            // 업데이트 정보가 없거나 버전 확인에 실패한 경우
            } else {
                textView4.setVisibility(View.GONE);
            }

        } else {
            textView4.setVisibility(View.GONE);
        }
        setButton();
    }

    private boolean loadingError() {
        // "-1.0" marks the malformed-URL case, which doInBackground still counts as connected. For
        // example, "-2.0" or "-3.0" set isError to true, while "-1.0" or "1.5" leave it false.
        isError = User.LATEST_VERSION.startsWith("-") && !User.LATEST_VERSION.equals("-1.0");
        return isError;
    }

    private void setListViewLayoutSize() {
        if (layoutRunnable == null) {
            layoutRunnable = new Runnable() {
                @Override
                public void run() {
                    layout_count++;

                    try {
                        // getChildAt(0) is null before the list has laid out any rows, which lands
                        // in the NullPointerException retry below.
                        int itemHeight = listView1.getChildAt(0).getHeight();

                        // 아이템의 높이가 0이면 다시 실행
                        if (itemHeight == 0) {

                            // 최대 5번 실행, 그래도 안되면 에러 처리
                            if (layout_count < 5) {
                                // 다시 한번 높이 지정 시도
                                setListViewLayoutSize();
                            } else {
                                AlertDialog dialog = AlertDialog_ErrorFinish(Strings.Update_ErrorToShowLayout());
                                Utils.showDialog(dialog, false);
                            }

                            return;
                        }

                        // 구분선의 높이 가져오기
                        int dividerHeight = listView1.getDividerHeight();
                        int count = adapter.getCount();

                        // 리스트뷰의 높이를 계산하여 설정
                        ViewGroup.LayoutParams params;
                        params = listView1.getLayoutParams();
                        // Every row is assumed to share the first row's height, with a divider
                        // below each row plus one extra. For example, item 48, divider 2 and count
                        // 3 give (48+2)*3+2 = 152.
                        params.height = (itemHeight + dividerHeight) * count + dividerHeight;

                        listView1.setLayoutParams(params);
                        listView1.setVisibility(View.VISIBLE);

                    } catch (NullPointerException e) {
                        e.printStackTrace();

                        // 최대 5번 실행
                        if (layout_count < 5) {
                            // 다시 한번 높이 지정 시도
                            setListViewLayoutSize();
                        }
                    }
                }
            };
        }

        // 0.3초 후에 실행
        listView1.postDelayed(layoutRunnable, 300);
    }

    /**
     * The dialog's OK button ends the screen with RES_CODE_FAILURE and the same slide animation as
     * finishActivity.
     */
    private AlertDialog AlertDialog_ErrorFinish(String message) {
        return new AlertDialog.Builder(this)
                .setIcon(null)
                .setTitle(User.APP_NAME)
                .setMessage(message)
                .setPositiveButton(Strings.Ok(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RES_CODE_FAILURE);
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    }
                }).create();
    }

    private class VersionTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {

            // The progress dialog is created once and reused on retries. Its listeners and message
            // are reset on every run.
            if (dialog == null) {
                dialog = new ProgressDialog(UpdateActivity.this);
            }
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(Strings.Update_VersionLoading());
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels the task and closes the screen rather than
                    // leaving it half-loaded.
                    cancel(true);
                    finishActivity();
                }
            });

            Utils.showDialog(dialog, false, true);

            // Both flags are cleared before loading, and onPostExecute sets them again from the
            // new result.
            User.updateRequired = false;
            User.isLatestVersion = false;

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            String ver = null;
            boolean isConnect = false;

            BufferedReader br = null;

            // 버전 확인
            try {
                URL url = new URL(User.ADRESS_VERSION);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setConnectTimeout(INNTERNET_CONNECTION_TIMEOUT);
                conn.setReadTimeout(INNTERNET_CONNECTION_TIMEOUT);
                // The response is decoded as EUC-KR. Its first line is taken as the latest version
                // string.
                br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "euc-kr"));
                Utils.println("br.open()");

                ver = br.readLine();
                isConnect = true;

            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Unlike the other failures, a malformed address still marks the attempt as
                // connected, so it goes on to read notes and returns true.
                ver = "-1.0"; // 최신 버전 정보 로딩 실패, 주소 확인 불가
                isConnect = true;

            } catch (UnknownHostException e) {
                e.printStackTrace();
                ver = "-2.0"; // 최신 버전 정보 로딩 실패. 네트워크 연결 확인 필요

            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                ver = "-2.5"; // 최신 버전 정보 로딩 실패. 네트워크 연결 상태가 좋지 않음

            } catch (IOException e) {
                e.printStackTrace();
                ver = "-3.0"; // 최신 버전 정보 로딩 실패, 알 수 없는 오류

            } catch (Exception e) {
                e.printStackTrace();
                ver = "-3.0"; // 최신 버전 정보 로딩 실패, 알 수 없는 오류
            }
            // A null version, such as from an empty response, is stored as the unknown-error code
            // "-3.0".
            User.LATEST_VERSION = ver != null ? ver : "-3.0";

            // 연결에 실패했다면 리소스 해제
            if (!isConnect) {
                // br may be null or half-open here; any close failure is ignored, and false tells
                // onPostExecute not to update textView1.
                try { br.close(); } catch (Exception e) { }
                return false;
            }

            String line;
            StringBuilder sb = new StringBuilder();

            // 업데이트 정보 가져오기
            try {
                // This discards the second line of the response; lines from the third onward are
                // collected as notes, each followed by the platform line separator.
                br.readLine(); // 버전 정보 생략

                if ((line = br.readLine()) != null) {

                    sb.append(line);
                    sb.append(System.lineSeparator());
                    while ((line = br.readLine()) != null) {

                        sb.append(line);
                        sb.append(System.lineSeparator());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();

            } finally {

                try {
                    br.close();
                    Utils.println("br.close()");
                } catch (Exception e) { }
            }
            // If no note lines were read, this stores an empty string rather than null, so
            // showVersionResult will show an empty notes view.
            updates = sb.toString();

            // 업데이트 정보 저장
            Utils.applyPreference(handler.getPref(), "Updates", updates);

            // The worker waits 300 ms before onPostExecute dismisses the progress dialog.
            Utils.sleep(300);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {

            Utils.dismissDialog(dialog);

            // 최신 버전 정보가 현재 버전정보와 같다면 최신 버전 정보를 갖고 있는 것이다.
            if (User.LATEST_VERSION.equals(User.APP_VERSION)) {
                User.isLatestVersion = true;
            }

            // 최신 버전이 현재 버전과 다르거나 에러가 발생했을 경우
            if (!User.LATEST_VERSION.equals(User.APP_VERSION) || User.LATEST_VERSION.equals("-1.0")) {
                User.updateRequired = true;
            }

            // 버전 정보 로딩 성공
            if (success) {
                String text = Strings.Update_LatestVersion(User.APP_VERSION, User.LATEST_VERSION);
                textView1.setText(Utils.spannableString_ForVersion(text, " : v", Color.RED));
            }

            showVersionResult();

            Utils.println("VersionTask 실행 완료");
            super.onPostExecute(success);
        }
    }
}
