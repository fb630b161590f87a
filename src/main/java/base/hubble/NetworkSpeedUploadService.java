/*
 * Retrofit interface that posts one byte array as a multipart part named data and returns the raw
 * Response.
 */
package base.hubble;

import retrofit.client.Response;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedByteArray;

public interface NetworkSpeedUploadService {
    String BASE_URL = "http://upload-server.example/speedtest";
    @Multipart
    @POST("/upload.php")
    Response upload(@Part("data") TypedByteArray data);
}
