package com.selnotro.atwork.infrastructure.model.file;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;
import java.util.Objects;

/**
 * A file picked or shown by the app: where it is, its name, size, kind and (once uploaded) its
 * media id. Two file datas are equal when their paths match.
 */
public class FileData implements Serializable {

    /** The media id of a file that exists only on this device starts with this label. */
    public static final String LOCAL_MEDIA_ID_LABEL = "local://";

    /** The kinds of files the app tells apart, each with its name in messages. */
    public enum FileType {
        File_Image("image"),
        File_Gif("gif"),
        File_Audio("audio"),
        File_Video("video"),
        File_Word("word"),
        File_Excel("excel"),
        File_Ppt("ppt"),
        File_Pdf("pdf"),
        File_Txt("txt"),
        File_Archive("archive"),
        File_Apk("apk"),
        File_SMART_TABLE("smart_table"),
        File_Unknown("unknown");

        private final String mFileType;

        FileType(String fileType) {
            mFileType = fileType;
        }

        public String getFileType() {
            return mFileType;
        }
    }

    public String filePath = "";

    public String title = "";

    public long size = 0;

    public long date = 0;

    public String mediaId = "";

    public FileType fileType = FileType.File_Unknown;

    public boolean isSelect = false;

    public FileData() {
    }

    /** Built from a file on this device: its name, size, date and kind. */
    public static FileData fromPath(String path) {
        FileData fileData = new FileData();
        fileData.filePath = path == null ? "" : path;
        File file = new File(fileData.filePath);
        fileData.title = file.getName();
        fileData.size = file.exists() ? file.length() : 0;
        fileData.date = file.exists() ? file.lastModified() : 0;
        fileData.fileType = getFileType(fileData.title);
        return fileData;
    }

    /** Like {@link #fromPath}, with a media id that marks the file as local only. */
    public static FileData fromPathWithLocalMediaIdLabel(String path) {
        FileData fileData = fromPath(path);
        fileData.mediaId = LOCAL_MEDIA_ID_LABEL + fileData.filePath;
        return fileData;
    }

    /** The extension of a file name, lower case and without the dot; "" when there is none. */
    public static String getFileExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        String name = new File(fileName).getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** The name of a file as shown: without its folders. */
    public static String getFileDisplayName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        return new File(fileName).getName();
    }

    /** The kind of a file from its extension. */
    public static FileType getFileType(String fileName) {
        switch (getFileExtension(fileName)) {
            case "jpg":
            case "jpeg":
            case "png":
            case "bmp":
            case "webp":
            case "heic":
                return FileType.File_Image;
            case "gif":
                return FileType.File_Gif;
            case "mp3":
            case "amr":
            case "aac":
            case "wav":
            case "m4a":
            case "ogg":
            case "silk":
                return FileType.File_Audio;
            case "mp4":
            case "3gp":
            case "mov":
            case "avi":
            case "mkv":
            case "wmv":
            case "flv":
                return FileType.File_Video;
            case "doc":
            case "docx":
                return FileType.File_Word;
            case "xls":
            case "xlsx":
            case "csv":
                return FileType.File_Excel;
            case "ppt":
            case "pptx":
                return FileType.File_Ppt;
            case "pdf":
                return FileType.File_Pdf;
            case "txt":
            case "log":
                return FileType.File_Txt;
            case "zip":
            case "rar":
            case "7z":
            case "tar":
            case "gz":
                return FileType.File_Archive;
            case "apk":
                return FileType.File_Apk;
            default:
                return FileType.File_Unknown;
        }
    }

    public FileType getFileType() {
        return fileType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(filePath, ((FileData) o).filePath);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(filePath);
    }
}
