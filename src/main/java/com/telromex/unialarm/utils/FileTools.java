/*
 * Deletes a file or a whole directory tree by path and logs each outcome through SystemLog. delete
 * checks that the path exists and hands it to deleteFile or deleteDirectory. deleteDirectory
 * recurses into subdirectories and removes the directory itself only after its contents are gone.
 */
package com.telromex.unialarm.utils;

import com.telromex.unialarm.SystemLog;

import java.io.File;

/**
 * 文件操作类
 */
public class FileTools {

    /**
     * 删除文件或目录
     */
    public static boolean delete(String path){
        File file = new File(path);
        if(!file.exists()){
            SystemLog.out("删除文件失败:" + path + "不存在！");
            return false;
        }else{
            if(file.isFile()){
                return deleteFile(path);
            }else{
                return deleteDirectory(path);
            }
        }
    }

    /**
     * 删除单个文件
     */
    public static boolean deleteFile(String path){
        File file = new File(path);
        // Returns false for a missing path or for a directory, so this method cannot remove
        // folders.
        if(file.exists() && file.isFile()){
            if(file.delete()){
                SystemLog.out("删除单个文件" + path + "成功！");
                return true;
            }else{
                SystemLog.out("删除单个文件" + path + "失败！");
                return false;
            }
        }else{
            SystemLog.out("删除单个文件失败：" + path + "不存在！");
            return false;
        }
    }

    /**
     * 删除目录及目录下的文件
     */
    public static boolean deleteDirectory(String path){
        // Appends a trailing separator, which File drops when it normalizes the path, so the
        // separator only shows up in the log message.
        if(!path.endsWith(File.separator)){
            path = path + File.separator;
        }
        File dir = new File(path);
        if(dir.exists() && dir.isDirectory()){
            boolean flag = true;
            File[] files = dir.listFiles();
            // Deletion stops at the first child that fails, leaving the remaining entries in
            // place.
            for(int i = 0; i < files.length; i++){
                if(files[i].isFile()){
                    flag = deleteFile(files[i].getAbsolutePath());
                    if(!flag){
                        break;
                    }
                }else if(files[i].isDirectory()){
                    flag = deleteDirectory(files[i].getAbsolutePath());
                    if(!flag){
                        break;
                    }
                }
            }
            if(!flag){
                SystemLog.out("删除目录失败！");
                return false;
            }
            // A directory can only be deleted once it is empty, so this runs after the loop; a
            // failure here returns false without logging.
            if(dir.delete()){
                SystemLog.out("删除目录"+path+"成功！");
                return true;
            }else{
                return false;
            }
        }else{
            SystemLog.out("删除目录失败："+path+"不存在！");
            return false;
        }
    }
}
