/*
 * Backs up a small per-install file (tuuid.co for release, duuid.co for debug) from the app's
 * private files area to two places on external storage, and restores it from there when the
 * private copy is missing. The constructor must run first, because it fills the static directory
 * paths that every static method builds on. updateBackup and doRecovery check for the storage
 * write permission and ask the system for it when it is missing. onRequestPermissionsResult then
 * resumes the backup or restore for both the release and the debug file names. copyFile writes
 * through a temporary file and only replaces the target once the copy has finished.
 */
package org.cocos2dx.lua;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AccountFile {

    /**
     * Set to true whenever the permission is held or granted here, and to false when a request is
     * refused; it records the last known outcome.
     */
    public static Boolean isPermission = false;


    /**
     * Stored statically so the static methods can check and request permissions against it; each
     * new instance replaces it.
     */
    private static AppActivity activity;
    private static String SDRootDir;    // 内SD卡根目录, sdcard/
    private static String appDataDir;   // 应用files目录   directory full path
    /**
     * The debug and release folders sit under the files directory, and every path ends in a
     * separator so a file name can be appended directly.
     */
    private static String debugAppDataDir;      // Debug版  directory full path
    private static String releaseAppDataDir;    // Release版    directory full path
    /**
     * Second backup location, used by toRecovery only when the SD-card root holds no backup.
     */
    private static String secondBackupDir;      // sdcard/.SZYP

    private static final String releaseFileName = "tuuid.co";
    private static final String debugFileName = "duuid.co";
    private static final String backupReleaseFileName = ".system.szh";
    private static final String backupDebugFileName = ".yepplaydebug.co";

    /**
     * The two request codes tell onRequestPermissionsResult whether to resume a backup or a
     * restore.
     */
    public static final int REQUEST_CODE_BACKUP_STORAGE_PERMISSIONS = 333;
    public static final int REQUEST_CODE_RECOVERY_STORAGE_PERMISSIONS = 444;


    public AccountFile(AppActivity activity) {
        AccountFile.activity = activity;
        appDataDir = activity.getFilesDir().getAbsolutePath() + File.separator;
        debugAppDataDir = appDataDir + "dlobby_db" + File.separator;
        releaseAppDataDir = appDataDir + "tlobby_db" + File.separator;
        // External paths are fixed at construction, so a later change of storage is not picked up
        // until a new instance is made.
        SDRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        secondBackupDir = SDRootDir + ".SZYP" + File.separator;
    }

    /**
     * Acts only when the private file exists; for example, isRelease true checks
     * tlobby_db/tuuid.co. From API 23 on, it copies at once only if write permission is already
     * held, otherwise the copy waits for the permission result.
     */
    public static void updateBackup(boolean isRelease) {
        System.out.println("data路径：" + appDataDir);
        System.out.println("内SD卡根目录：" + SDRootDir);

        if (isFileExist(isRelease ? releaseAppDataDir : debugAppDataDir, isRelease ? releaseFileName : debugFileName)) {
            Log.i("对应的data/data目录下存在文件", isRelease ? releaseFileName : debugFileName);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = new String[2];
                permissions[0] = "android.permission.WRITE_EXTERNAL_STORAGE";
                permissions[1] = "android.permission.READ_EXTERNAL_STORAGE";

                // Starts as denied so that an exception from checkSelfPermission leads to a
                // permission request rather than a copy.
                int permission = PackageManager.PERMISSION_DENIED;

                try {
                    permission = ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
                } catch (RuntimeException e) {
                    Log.e("RuntimeException: ", e.getMessage());
                }

                if (permission != PackageManager.PERMISSION_GRANTED) {
                    System.out.println("============准备申请权限============");
                    // The request is answered asynchronously, so this method returns without
                    // copying; the result handler then backs up both variants.
                    ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_BACKUP_STORAGE_PERMISSIONS);
                } else {
                    isPermission = true;
                    toCopy(isRelease);
                }
            } else {// 6.0以下不用自行申请权限直接备份
                isPermission = true;
                toCopy(isRelease);
            }
        }
    }


    /**
     * Restores at once only below API 23 when the private file is missing. In every other case,
     * including older devices where the file already exists, it goes through the permission check.
     */
    public static void doRecovery(boolean isRelease) {
        System.out.println("data路径：" + appDataDir);
        System.out.println("内SD卡根目录：" + SDRootDir);

        if (!isFileExist(isRelease ? releaseAppDataDir : debugAppDataDir, isRelease ? releaseFileName : debugFileName)
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {// 6.0以下不用自行申请权限直接恢复
            isPermission = true;
            toRecovery(isRelease);
        } else {
            String[] permissions = new String[2];
            permissions[0] = "android.permission.WRITE_EXTERNAL_STORAGE";
            permissions[1] = "android.permission.READ_EXTERNAL_STORAGE";

            int permission = PackageManager.PERMISSION_DENIED;

            try {
                permission = ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
            } catch (RuntimeException e) {
                Log.e("RuntimeException: ", e.getMessage());
            }

            if (permission != PackageManager.PERMISSION_GRANTED) {
                System.out.println("============准备申请权限============");
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_RECOVERY_STORAGE_PERMISSIONS);
            } else {
                // Restores only when the private copy is absent, so an existing file is never
                // overwritten by a backup.
                if (!isFileExist(isRelease ? releaseAppDataDir : debugAppDataDir, isRelease ? releaseFileName : debugFileName)) {
                    toRecovery(isRelease);
                }
                isPermission = true;
            }
        }
    }


    /**
     * Writes the same source under the same backup name to both locations; if the source is
     * absent, copyFile returns and nothing is written.
     */
    private static void toCopy(boolean isRelease) {
        // 第一备份，备份到内sd卡根目录
        copyFile(isRelease ? releaseAppDataDir : debugAppDataDir, isRelease ? releaseFileName : debugFileName, SDRootDir, isRelease ? backupReleaseFileName : backupDebugFileName);
        // 第二备份，备份到sdcard/.SZYP目录
        copyFile(isRelease ? releaseAppDataDir : debugAppDataDir, isRelease ? releaseFileName : debugFileName, secondBackupDir, isRelease ? backupReleaseFileName : backupDebugFileName);
    }

    /**
     * Prefers the SD-card root backup and falls back to the .SZYP folder; if neither exists,
     * nothing happens.
     */
    private static void toRecovery(boolean isRelease) {
        // 优先从内sd卡根目录拷贝
        if (isFileExist(SDRootDir, isRelease ? backupReleaseFileName : backupDebugFileName)) {
            copyFile(SDRootDir, isRelease ? backupReleaseFileName : backupDebugFileName, isRelease ? releaseAppDataDir : debugAppDataDir, isRelease ? releaseFileName : debugFileName);
        } else if (isFileExist(secondBackupDir, isRelease ? backupReleaseFileName : backupDebugFileName)) {
            copyFile(secondBackupDir, isRelease ? backupReleaseFileName : backupDebugFileName, isRelease ? releaseAppDataDir : debugAppDataDir, isRelease ? releaseFileName : debugFileName);
        }
    }

    /**
     * 文件是否存在
     * @param filePath 文件路径
     * @param fileName 文件名
     */
    private static boolean isFileExist(String filePath, String fileName) {
        try {
            // Plain concatenation works only because the directory strings end with a separator.
            File f = new File(filePath + fileName);
            return f.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 备份/恢复，普通拷贝文件
     * @param fromPath 源路径
     * @param toPath 保存路径
     */
    private static void copyFile(String fromPath, String fileName, String toPath, String saveFileName) {
        // Example: fromPath tlobby_db/ with tuuid.co and toPath the SD root with .system.szh
        // writes <root>/.system.szh_tmp first, then renames it to <root>/.system.szh.
        String fromFilePath = fromPath + fileName;
        String toFilePath = toPath + saveFileName;

        System.out.println("fromPath: " + fromFilePath);
        System.out.println("toPath: " + toFilePath);

        File fromFile = new File(fromFilePath);
        File toFile = new File(toFilePath);

        // A missing source leaves the destination untouched.
        if (!fromFile.exists()) {
            return;
        }

        // Creates the destination folder when needed, such as .SZYP on backup or tlobby_db on
        // restore.
        File toDir = toFile.getParentFile();
        if (!toDir.exists()){
            toDir.mkdirs();
        }

        // 先写入临时文件，成功后再替换目标文件
        File tmpFile = new File(toFile.getAbsolutePath()+"_tmp");

        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        boolean isSuccess = false;
        try {
            // A leftover temp file from an earlier failed copy is removed before writing.
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            inStream = new FileInputStream(fromFile);
            outStream = new FileOutputStream(tmpFile);
            int byteread;
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((byteread = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, byteread);
            }
            outStream.flush();
            // Set only after every byte is written and flushed, so any exception leaves it false.
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // On failure the existing target stays as it was and no rename happens.
        if (isSuccess !=true) {
            return;
        }

        // The old target is deleted first and the finished temp file is then renamed into its
        // place.
        if (toFile.exists()) {
            toFile.delete();
        }
        tmpFile.renameTo(toFile);
    }

    /**
     * 申请权限回调处理
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void onRequestPermissionsResult(AppActivity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_BACKUP_STORAGE_PERMISSIONS) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {

                System.out.println("===========授权成功=============");
                isPermission = true;
                toCopy(true);
                toCopy(false);
            } else {
                isPermission = false;
            }
        } else if (requestCode == REQUEST_CODE_RECOVERY_STORAGE_PERMISSIONS) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {

                System.out.println("===========授权成功=============");
                isPermission = true;
                if (!isFileExist(releaseAppDataDir, releaseFileName)) {
                    toRecovery(true);
                }
                if (!isFileExist(debugAppDataDir, debugFileName)) {
                    toRecovery(false);
                }
            } else {
                isPermission = false;
            }
        }
    }
}
