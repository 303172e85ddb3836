/*
 * Opens the bundled province, city and district database, which ships as a raw resource and is
 * copied into the app's database directory whenever that file is missing.
 */
package com.valvario.fenwoo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.valvario.fenwoo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AddressDbHelper {
    public static final String PACKAGE_NAME = "com.valvario.fenwoo";  
    /**
     * With the usual data directory "/data", this gives "/data/data/com.valvario.fenwoo".
     */
    public static final String DATABASE_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() +"/com.valvario.fenwoo";  
    public static final String DATABASE_FILENAME = "china_province_city_zone1_5.db";
    
    /**
     * Holds the last handle opened by openDatabase; each call overwrites it.
     */
    private static SQLiteDatabase database;   
    
    /**
     * Returns null instead of throwing: any failure, including a rethrown copy error, is caught
     * and printed below.
     */
    public static SQLiteDatabase openDatabase(Context context){   
        SQLiteDatabase db = null;
        String databaseFilename = context.getDatabasePath(DATABASE_FILENAME).getPath();
        try{  
        	File dir = new File(databaseFilename).getParentFile();
        	// mkdir creates only the last directory level, so this relies on the parent of the
        	// database directory already existing.
        	if (!dir.exists()) {  
        		dir.mkdir(); 
        	}
        	 if (!(new File(databaseFilename)).exists()) {
        		 // 首次使用时把raw资源中的数据库拷贝到数据目录
        		 InputStream is = context.getResources().openRawResource(R.raw.china_province_city_zone1_5);
        		    FileOutputStream fos = null;
        		    try {
        		    fos = new FileOutputStream(databaseFilename);
        		    byte[] buffer = new byte[8192];
        		    int count = 0;
        		        // read returns -1 at the end of the stream, which ends the loop; count
        		        // makes sure only the bytes actually read into the last chunk are written.
        		        while ((count = is.read(buffer)) > 0) {
        		            fos.write(buffer, 0, count);
        		        }
        		    } catch (IOException e) {
        		        // A copy that fails midway leaves no partial file, so the next open copies again.
        		        new File(databaseFilename).delete();
        		        throw e;
        		    } finally {
        		        if (fos != null) {
        		            fos.close();
        		        }
        		        is.close();
        		    }
        	}
            database = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);   
            db = database;

    	}catch(Exception e){   
    	    e.printStackTrace();   
        }   
        return db;   
    } 
}
