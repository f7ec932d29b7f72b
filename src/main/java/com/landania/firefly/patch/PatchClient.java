package com.landania.firefly.patch;

import android.content.Context;

import com.landania.firefly.utils.FileUtil;

import java.io.IOException;

public class PatchClient{

    /**
     * Native entry point from the "patch" library; the library must be loaded before any call, so
     * each public method loads it first.
     */
    private static native int applyPatchToOldApk(String oldApkPath, String diffFilePath, String newApkPath);
    
    
   
    public static boolean applyPatch(String newApkPath, String diffFilePath,
			String targetPath) throws IOException {
    	System.loadLibrary("patch");
		// The native return code is ignored; the result below depends on whether the diff
		// file and the output file exist after the call.
		applyPatchToOldApk(newApkPath, diffFilePath, targetPath);
		if(!FileUtil.FileIsExists(diffFilePath) || !FileUtil.FileIsExists(targetPath)){
			return false;
		}
		
		return true;
	}
    
    public static void applyPatchToOwn(Context context,String diffFilePath, String targetPath) throws IOException {
    	System.loadLibrary("patch");
    	// The installed APK of this app serves as the old APK that the diff is applied to.
    	String sourceDir = context.getApplicationInfo().sourceDir;
    	applyPatchToOldApk(sourceDir, diffFilePath, targetPath);
    }

}
