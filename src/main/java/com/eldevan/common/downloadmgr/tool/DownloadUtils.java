/*
 * Builds local save paths under a root chosen from the device's readable storage volumes, using
 * fixed subfolders for APKs, wallpaper images and story images. It also works out the download
 * state of an APK. For that it compares an expected size with the file on disk, and the installed
 * versionCode with the versionCode of the downloaded archive, which it reads with PackageManager.
 * The storage root comes from the StorageManager "getVolumePaths" method, called by reflection. If
 * that call fails, it falls back to the primary external storage directory. A few small checks
 * report network connectivity and whether an archive can be parsed.
 */
package com.eldevan.common.downloadmgr.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.eldevan.common.downloadmgr.DownloadModel;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DownloadUtils {

	public static final String LOCALFILE_RUYIUI = "/ruyiui/";

	public static final String LOCALFILE_WALLPAPER = "Wallpaper/";

	public static final String LOCALFILE_FUMUBANG_STORY_IMG = "/fumubang/story/img/";

    /**
     * With two or more readable volumes it returns the primary external storage path rather than
     * any listed volume. With exactly one, it returns that volume's path. With none, or when the
     * list is null, it returns an empty string, so callers then get relative paths such as
     * "/ruyiui/x.apk".
     */
    public static String getSDcardPath(Context conext) {
        ArrayList<String> sdroot = getSdcardLoadList(conext);
        if (sdroot != null && sdroot.size() > 1){
            return Environment.getExternalStorageDirectory().getPath();
        }else if (sdroot != null && sdroot.size() > 0){
            return sdroot.get(0);
        }
        return "";
    }
    
	/**
	 * Returns DOWNLOAD_STATE_PAUSE for missing, incomplete or unreadable files and on any
	 * exception. When the package is installed it returns DOWNLOAD_STATE_COMPLETE_OPEN, or
	 * DOWNLOAD_STATE_COMPLETE_UPDATE if the downloaded archive has a higher versionCode. When the
	 * package is not installed and the file is complete and parseable, it returns
	 * DOWNLOAD_STATE_COMPLETE_INSTALL.
	 */
	public static int getApkState(Context context, String packagename,
			String filename, long filesize) {
		try {
			PackageManager pck = context.getPackageManager();
			// This is the installed versionCode, or 0 when the package name is null, empty or not
			// installed. Any value above 0 is taken as installed.
			int localVersionCode = isPackageInstalled(pck, packagename);
			// 已安装
			if (localVersionCode > 0) {
				String fullfilename = generateSavePath(context, filename);
				File file = new File(fullfilename);
				if (file != null && file.exists()) {
					// A file counts as complete when it is at most 4 bytes shorter than the
					// expected size, or longer. For example, with an expected size of 1000, a
					// 995-byte file gives a difference of 5 and is treated as paused, while a
					// 996-byte file is treated as complete.
					if (filesize - file.length() > 4) {
						// incomplete file, still waiting for download
						return DownloadModel.DOWNLOAD_STATE_PAUSE;
					} else {
						PackageInfo packageInfo = pck.getPackageArchiveInfo(
								fullfilename, PackageManager.GET_ACTIVITIES);
						if (packageInfo != null) {
							if (packageInfo.versionCode > localVersionCode) {
								// downloaded apk is newer than the installed one
								return DownloadModel.DOWNLOAD_STATE_COMPLETE_UPDATE;
							}
						}
					}
				}
				// For an installed package this result is also reached when the file is missing,
				// when the archive can't be parsed, or when its versionCode is not higher than the
				// installed one.
				return DownloadModel.DOWNLOAD_STATE_COMPLETE_OPEN;
			} else {
				// 未安装
				String filePath = generateSavePath(context, filename);
				File file = new File(filePath);
				if (file != null && file.exists()) {
					// Without an installed package, a complete-sized file must also parse as an
					// APK through getApkAvailable, or the state stays paused.
					if (filesize - file.length() > 4
							|| !getApkAvailable(context, filePath)) {
						return DownloadModel.DOWNLOAD_STATE_PAUSE;
					} else {
						return DownloadModel.DOWNLOAD_STATE_COMPLETE_INSTALL;
					}
				} else {
					return DownloadModel.DOWNLOAD_STATE_PAUSE;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return DownloadModel.DOWNLOAD_STATE_PAUSE;
	}

	public static String generateSavePath(Context context, String filename) {
		if (filename != null && filename.length() != 0) {
			// The file extension picks the target folder. For example, "a.png" maps to root +
			// "/ruyiui/Wallpaper/a.png.temp", "app.apk" to root + "/ruyiui/app.apk", and "app" to
			// root + "/ruyiui/app.apk". Any name that isn't an image or an APK gets ".apk"
			// appended. A null or empty name returns an empty string.
			if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg")) {
				return getSDcardPath(context) + LOCALFILE_RUYIUI
						+ LOCALFILE_WALLPAPER + filename + ".temp";
			} else if (filename.endsWith(".apk")) {
				return getSDcardPath(context) + LOCALFILE_RUYIUI
						+ filename;
			} else {
				return getSDcardPath(context) + LOCALFILE_RUYIUI
						+ filename + ".apk";
			}
		}
		return "";
	}

	/**
	 * Unlike generateSavePath, this method adds no ".temp" suffix and does not check the filename.
	 */
	public static String generateWallpaperSavePath(Context context,String filename) {
		return getSDcardPath(context) + LOCALFILE_RUYIUI
				+ LOCALFILE_WALLPAPER + filename;
	}

	public static String getWallpaperSavePath(Context context) {
		return getSDcardPath(context) + LOCALFILE_RUYIUI
				+ LOCALFILE_WALLPAPER;
	}

	public static String generateFmbDownloadImgSavePath(Context context,String filename) {
		return getSDcardPath(context) + LOCALFILE_FUMUBANG_STORY_IMG
				+ filename;
	}

	public static String getFmbDownloadImgSavePath(Context context) {
		return getSDcardPath(context) + LOCALFILE_FUMUBANG_STORY_IMG;
	}

	/**
	 * Returns the installed versionCode, or 0 when the name is null or empty or the package is not
	 * found. The public isPackageInstalled and getApkState depend on "0 means absent".
	 */
	private static int isPackageInstalled(PackageManager pck, String packagename) {
		int vi = 0;
		try {
			if (packagename != null && packagename.length() != 0) {
				PackageInfo pi = pck.getPackageInfo(packagename,
						PackageManager.GET_ACTIVITIES);
				if (pi != null) {
					vi = pi.versionCode;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return vi;
	}

	public static boolean isPackageInstalled(Context context, String packagename) {
		PackageManager pck = context.getPackageManager();
		return isPackageInstalled(pck, packagename) > 0;
	}

	/**
	 * Reads the versionCode from an archive on disk rather than from an installed package. It
	 * returns 0 when the archive can't be parsed or when anything throws.
	 */
	public static int getLocalApkCode(Context context, String path) {
		try {
			PackageManager pck = context.getPackageManager();
			PackageInfo packageInfo = pck.getPackageArchiveInfo(path,
					PackageManager.GET_ACTIVITIES);
			return packageInfo != null ? packageInfo.versionCode : 0;
		} catch (Exception ex) {
		}
		return 0;
	}

	/**
	 * Gives the same result as the private isPackageInstalled helper, but takes a Context instead
	 * of a PackageManager.
	 */
	public static int getVersionCode(Context context, String packagename) {
		int versionCode = 0;
		try {
			if (packagename != null && packagename.length() != 0) {
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(packagename,
								PackageManager.GET_ACTIVITIES);
				if (packageInfo != null) {
					versionCode = packageInfo.versionCode;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

    /**
     * Returns the storage volume paths that exist and can be read, in the order the system lists
     * them. The list can be empty. The method returns null when the reflective call returns null,
     * or when it fails and external storage is not mounted.
     */
    private static ArrayList<String> getSdcardLoadList(Context context) {
        StorageManager mStorageManager = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        ArrayList<String> currentLoadSdcard = new ArrayList<String>();
        String[] sdcardVolum = null;

        Method mMethodGetPaths = null;
       try {
           mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
           sdcardVolum = (String[]) mMethodGetPaths.invoke(mStorageManager);
       } catch (Exception e) {
    	   // If the reflective call fails for any reason, the method falls back to a one-item list
    	   // holding the primary external storage path. This happens only when that storage
    	   // reports MEDIA_MOUNTED.
    	   if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				currentLoadSdcard.add(Environment.getExternalStorageDirectory().getAbsolutePath());
				return currentLoadSdcard;
    	   }
    	   return null;
       }

       if (sdcardVolum == null) {
           return null;
       }
       // Paths that are missing or unreadable are skipped, so getSDcardPath and hasSdcard count
       // only usable volumes.
       for (int i = 0; i < sdcardVolum.length; i++) {
               File mFile = new File(sdcardVolum[i]);
               if (mFile != null) {
                       if (mFile.exists()) {
                               if (mFile.canRead()) {
                            	   currentLoadSdcard.add(sdcardVolum[i]);
                               } else {
                                       continue;
                               }
                       }
               }
       }
       return currentLoadSdcard;
    }

    /**
     * This check is true only when at least one readable volume was found, or when the mounted
     * external storage was used as the fallback.
     */
    public static boolean hasSdcard(Context ctx){
        List<String> s = getSdcardLoadList(ctx);
        return s != null && s.size() > 0;
    }

    /**
     * Reports whether the active network is connected. It returns false when there is no active
     * network.
     */
    public static boolean isNetworkConnection(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();  
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This method is true only when PackageManager can parse the file as an APK archive. A missing
	 * file, an unparseable file or any exception gives false.
	 */
	public static boolean getApkAvailable(Context context, String path) {
		try {
			PackageManager pck = context.getPackageManager();
			PackageInfo packageInfo = pck.getPackageArchiveInfo(path,
					PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
    
}
