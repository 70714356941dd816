/*
 * Finds dictionary characters that the default font cannot draw. Each character is rendered and
 * its pixels are compared with the rendering of a reference character that is taken to have no
 * glyph. onPreExecute opens the dictionary database and the user data file, sums the total count
 * and signals the start. doInBackground then rewrites the noGlyph table in the user file and
 * returns the matches as one comma-separated string. Progress, cancel and finish reach the
 * TaskListener on the main thread.
 */
package kr.ixrotia.ehanja.glyph;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

import kr.ixrotia.ehanja.app.AppConfig;
import kr.ixrotia.ehanja.database.QueryFactory;
import kr.ixrotia.ehanja.model.TableType;
import kr.ixrotia.ehanja.userdata.UserDataFile;
import app.common.Constants;
import app.crypto.SignatureCipher;
import app.db.cipher.CipherDatabase;
import net.http.HttpHelper;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class GlyphCheckTask extends AsyncTask<Void, Integer, String> {
	private final AtomicReference<Context> contextRef = new AtomicReference<Context>();
	private CipherDatabase writeHelper;
	private SQLiteDatabase writeDb;
	private CipherDatabase readHelper;
	private SQLiteDatabase readDb;
	private TreeSet<String> foundHanja;
	private TaskListener listener;
	
	interface TaskListener {
		void onStart();  		//실행
		void onCancel(); 		//취소
		void onFinish(String result);  		//완료
		void onProgress(Integer... values);		//진행
	}

	public GlyphCheckTask(final Context context) {
		this.contextRef.set(context);
	}
	
	
	@Override
	protected void onPreExecute() {
		
		foundHanja = new TreeSet<String>();
		
		//한자 가져오기 위한 readHelper 사전 데이터베이스 열기.
		Context c = contextRef.get();
		String path = contextRef.get().getExternalFilesDir(null).getAbsolutePath() + File.separator + "ejajeon.dat";
		// Both databases are opened with the same key, which is decrypted from a named resource.
		// The dictionary sits in the app's external files directory, and the user data sits at the
		// UserDataFile path.
		readHelper = new CipherDatabase(c, path);
		
		//readHelper 연결
		readDb = readHelper.openWritable(SignatureCipher.decryptResourceByName(contextRef.get(), "schoolr"));
		
		
		//글리프 체크 파일 초기화.
		Context appContext = contextRef.get();
		UserDataFile udf = UserDataFile.getInstance();
		path = udf.path;
		
		writeHelper = new CipherDatabase(appContext, path);
		
		writeDb = writeHelper.getWritable(SignatureCipher.decryptResourceByName(contextRef.get(), "schoolr"));
		
		//총 등록 한자수 설정
		totalCount = 0;
		try {
			Cursor cr = QueryFactory.forTable(contextRef.get(), TableType.COUNT_HSCHOOL).query(readDb, null);
			while(cr!=null&&cr.moveToNext()) {
				// Column 0 of each returned row is added to totalCount. A failed query leaves the
				// total at 0 and is reported to the report URL in the background; it does not stop
				// the task.
				totalCount+=cr.getInt(0);
			}
			if(cr != null) cr.close();
		} catch(SQLiteException e) {
			String param = HttpHelper.urlEncode(e.getMessage());
			String url = Constants.reportUrl + "SQL_EXCEPTION=GlyphCheckTask-onPreExecute" + TableType.COUNT_HSCHOOL.name() + " : " + param;
			HttpHelper.fetchInBackground(url, AppConfig.USER_AGENT);
		}
		
		//리스너 설정
		if(listener instanceof TaskListener) {
			listener.onStart();
		}
		
	}
	
	

	@Override
	protected String doInBackground(Void... args) {
		// If either database did not open, an empty result is returned without touching either
		// one.
		if(writeDb == null || readDb == null) return "";
		
		Context context = contextRef.get();
		
		return findNoGlyphHanja(context);
	}

	private String findNoGlyphHanja(Context context) {
		
		//확인용 문자열(없는 글리프)
		byte[] missingGlyphBytes = GlyphRenderer.toBytes(GlyphRenderer.renderText("\u4dbf"));
		Bitmap rendered = null;
		byte[] renderedBytes = null;
		
		
		// The table is emptied and committed in its own transaction, so rows from an earlier run
		// are gone before this scan starts.
		writeDb.beginTransaction();
		writeDb.rawExecSQL("delete From noGlyph;");		//테이블 초기화
		writeDb.setTransactionSuccessful();
		writeDb.endTransaction();
		
		//확인 시작
		writeDb.beginTransaction();
		
		// All inserts of the scan share one transaction. It is marked successful even when
		// cancellation ends the loop early, so a partial list is kept.
		Cursor cursor = null;
		int i = 0;

		cursor = QueryFactory.forTable(context, TableType.NOGLYPH_CHKHSCHOOL).querySafe(Constants.reportUrl 
				+ "SQL_EXCEPTION=GlyphCheckTask-chkNoGlyph", AppConfig.USER_AGENT, readDb, null);
		
		// An empty result leaves the cursor after its last row, so the loop does not run and an
		// empty string comes back.
		cursor.moveToFirst();
		
		
		//db 읽어오기
		while(!this.isCancelled() && !cursor.isAfterLast()) {
			//깨진 글리프 확인
			
			String hanjaKey = cursor.getString(0);

			//지정된 건 필터링
			rendered = GlyphRenderer.renderText(hanjaKey);
			renderedBytes = GlyphRenderer.toBytes(rendered);
			// Identical byte arrays mean the character drew exactly the same pixels as the
			// reference. CONFLICT_IGNORE keeps a duplicate row from failing the insert.
			if(Arrays.equals(renderedBytes, missingGlyphBytes)) {
				
				foundHanja.add(hanjaKey);
				
				ContentValues cv = new ContentValues();
				cv.put("hanja", hanjaKey);
				writeDb.insertWithOnConflict("noGlyph", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
			}
			
			//진행 정보
			if(++i % 100 == 1) //100개당 한번 표시
				publishProgress(totalCount, i);
			
			// Progress above is published when i is 1, 101, 201 and so on, and the loop ends when
			// no further row exists.
			if(!cursor.moveToNext()) break;
		}
		
		if(cursor != null) cursor.close();
		
		//트랜잭션 완료
		writeDb.setTransactionSuccessful();
		writeDb.endTransaction();
		
		CipherDatabase.closeQuietly(readDb, readHelper);
		CipherDatabase.closeQuietly(writeDb, writeHelper);
		
		//완료시 진행율 100%로 표시. 중간에 100개 못채우고 종료된경우 대비
		publishProgress(totalCount, i);
		
		// Example: a set holding 甲 and 乙 prints as "[甲, 乙]", and removing the brackets and spaces
		// leaves "甲,乙". An empty set gives "".
		return foundHanja.toString().replaceAll("[\\[\\] ]","");
	}
	

	@Override
	protected void onCancelled() {
		CipherDatabase.closeQuietly(readDb, readHelper);
		CipherDatabase.closeQuietly(writeDb, writeHelper);
		
		if(listener instanceof TaskListener) listener.onCancel();
	}

	@Override
	protected void onPostExecute(String resultHanjaNoGlyph) {
		CipherDatabase.closeQuietly(readDb, readHelper);
		CipherDatabase.closeQuietly(writeDb, writeHelper);
		
		if(listener instanceof TaskListener) listener.onFinish(resultHanjaNoGlyph);
	}
	
	int totalCount = 0;

	@Override
	protected void onProgressUpdate(Integer... values) {
		if(listener instanceof TaskListener) listener.onProgress(values);
	}
	
	void setListener(TaskListener listener) {
		if(!(listener instanceof TaskListener)) 
			throw new IllegalStateException("listener must implement GlyphCheckTask.TaskListener");
		this.listener = listener;
	}
	
}
