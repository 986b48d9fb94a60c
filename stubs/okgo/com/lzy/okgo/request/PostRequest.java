// Stand-in for OkGo: a POST, form-encoded, or multipart when a file is among the parameters.
package com.lzy.okgo.request;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    okhttp3.Request.Builder build() {
        RequestBody body;
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            for (Map.Entry<String, File> file : params.fileParamsMap.entrySet()) {
                String type = URLConnection.guessContentTypeFromName(file.getValue().getName());
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                multipart.addFormDataPart(file.getKey(), file.getValue().getName(), RequestBody.create(mediaType, file.getValue()));
            }
            body = multipart.build();
        }
        return new okhttp3.Request.Builder().url(url).post(body);
    }
}
