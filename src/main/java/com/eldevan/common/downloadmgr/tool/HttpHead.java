/*
 * Makes HTTP GET requests with Apache HttpClient. Each request builds a new client with 9-second
 * connect, read and connection-pool timeouts. getResultByUrl fetches a whole response body as
 * text. getDownloadResponce starts a ranged download from a byte offset and keeps that request in
 * a field, so abort() can cancel it from another call. Failures are logged or printed and reported
 * as a null result rather than thrown.
 */
package com.eldevan.common.downloadmgr.tool;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpHead {

	public static final byte[] TAG_CMCC = new byte[] { '<', '?', 'x', 'm', 'l',
			' ', 'v', 'e' };
	/**
	 * Holds only the most recent request made by getDownloadResponce. Each call replaces it, so
	 * abort() cancels only the latest download request.
	 */
	private HttpGet httpget = null;
	public static final int HTTP_REQUEST_TIMEOUT_MS = 9000;
    private static final String TAG = "DownloadHttpHead";
    
	public void abort() {
		if (httpget != null) {
			httpget.abort();
		}
	}

	/**
	 * 传入字符串url地址，GET方式请求服务器，获取response
	 *
	 * @param context
	 * @param _url
	 * @return 服务器返回的response
	 */
	public String getResultByUrl(Context context, String _url) {
		try {
			// This local variable hides the field, so abort() has no effect on requests made here.
			HttpGet httpget = new HttpGet(_url);
			HttpClient httpClient = getHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpget);
			// The body is returned only for status 200. Any other status, or any caught exception
			// or OutOfMemoryError, yields null.
			if (httpResponse != null
					&& httpResponse.getStatusLine().getStatusCode() == 200) {

				return EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


    /**
     * The same 9000 ms limit applies to connecting, to waiting for data on the socket, and to
     * getting a connection from the connection manager.
     */
    private HttpClient getHttpClient() {

        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, HTTP_REQUEST_TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, HTTP_REQUEST_TIMEOUT_MS);
        ConnManagerParams.setTimeout(params, HTTP_REQUEST_TIMEOUT_MS);
        return new DefaultHttpClient(params);
    }

	/**
     * 通过url地址下载单个文件
     *
     * @param context
     * @param url
     *            指定下载地址
     * @param downloadedSize
     *            已下载长度
     * @return Http请求的应答
     * @throws ClientProtocolException
     * @throws IOException
     */
    public HttpResponse getDownloadResponce(Context context, String url,
                                            long downloadedSize) throws ClientProtocolException,
            IOException {
        HttpResponse response = null;
        URL myurl = new URL(url);
        httpget = new HttpGet(url);

        httpget.setHeader("Cookie", "");
        httpget.setHeader("Accept", "*/*");
        httpget.setHeader("Referer", url);

        // The Range header asks for everything from the given offset to the end. For example, a
        // downloadedSize of 2048 sends "bytes=2048-", which lets a partly downloaded file resume.
        httpget.setHeader("Range", "bytes=" + downloadedSize + "-");
        httpget.setHeader("Connection", "Keep-Alive");
        // URL.getPort() returns -1 when the URL has no explicit port, so such a URL sends
        // "host:-1" in this header.
        httpget.setHeader("X-Online-Host", myurl.getHost() + ":" + myurl.getPort());

        HttpClient httpClient = getHttpClient();
        try {
            // Protocol and I/O failures during execute are logged, and the method then returns
            // null. An invalid URL still throws from new URL before this point.
            response = httpClient.execute(httpget);
        } catch (ClientProtocolException e) {
            Log.d(TAG, "ClientProtocolException:" + e.getMessage().toString());
        } catch (IOException e) {
            Log.d(TAG, "IOException:" + e.getMessage().toString());
        }
        return response;
    }
}
