/*
 * Holds the location of the user data file in static fields, which the private constructor sets
 * once. It also reports whether that file has a noGlyph table.
 */
package kr.ixrotia.ehanja.userdata;

import android.content.Context;

import app.crypto.SignatureCipher;
import app.db.cipher.CipherDatabase;
import app.db.cipher.QueryArgs;
import file.util.FileUtils;

import java.io.File;

/**
 * 사용자 데이터 파일을 관리한다
 *
 */
public class UserDataFile {
	private static UserDataFile instance;
	public static String path;
	private static String fileName;
	private static String dirName;
	
	
	private UserDataFile() {
		fileName = "ehanja.user.dat";
		dirName = FileUtils.getStoragePath("ehanjalite");
		// The directory string is joined to the file name with no separator added.
		path = dirName + fileName;
		
		instance = this;
	}
	
	public static UserDataFile getInstance() {
		if(instance == null) return new UserDataFile();
		return instance;
	}

	public void clear(Context context) {
		FileUtils.clearFile(context, dirName, fileName);
	}
	
	
	/**
	 * 사용자 데이터 파일의 noGlyph 테이블을 확인한다
	 * @param context
	 * @return
	 */
	public boolean hasNoGlyphData(Context context) {
		
		boolean chkNoGlyphTable = false;
		File f = new File(path);
		// A missing file gives false without opening anything. Otherwise, the count query on
		// noGlyph is handed to CipherDatabase.checkExists along with the decrypted key.
		if(f.exists()) {
			QueryArgs args = QueryArgs.create();
			args.setTable("noGlyph");
			args.setProjection(new String[] {"count(hanja) as cnt"});
			chkNoGlyphTable = CipherDatabase.checkExists(context, path, args, 
									SignatureCipher.decryptResourceByName(context, "schoolr"));
		}
		return chkNoGlyphTable;
	}
	
}
