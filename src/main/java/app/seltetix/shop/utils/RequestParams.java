/*
 * Collects named text and file fields and turns them into one OkHttp request body. With no file
 * added it builds a url-encoded form; otherwise it builds a multipart form with every text part
 * placed before every file part.
 */
package app.seltetix.shop.utils;

import android.content.Context;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The form fields of one request, in the order they were added. Text fields only make a
 * url-encoded form; a file field makes it multipart. Null values are left out.
 */
public class RequestParams {

    /**
     * Each entry is {name, value}, stored as pairs so that insertion order and duplicate names
     * survive.
     */
    private final List<String[]> bodyParams = new ArrayList<>();
    /**
     * Each entry is {String name, File file}; toRequestBody reads them back with casts.
     */
    private final List<Object[]> fileParams = new ArrayList<>();

    public RequestParams(Context context) {
    }

    public void addBodyParameter(String name, String value) {
        if (value != null) {
            bodyParams.add(new String[]{name, value});
        }
    }

    public void addBodyParameter(String name, File file) {
        if (file != null) {
            fileParams.add(new Object[]{name, file});
        }
    }

    /**
     * Builds a new body on every call from the fields added so far.
     */
    RequestBody toRequestBody() {
        if (fileParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : bodyParams) {
                form.add(p[0], p[1]);
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String[] p : bodyParams) {
            multipart.addFormDataPart(p[0], p[1]);
        }
        for (Object[] p : fileParams) {
            File file = (File) p[1];
            // The type is guessed from the file name's extension, e.g. photo.jpg gives image/jpeg;
            // an unknown extension falls back to application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            multipart.addFormDataPart((String) p[0], file.getName(), RequestBody.create(mediaType, file));
        }
        return multipart.build();
    }
}
