/*
 * Retrofit description of the quiz server's message API. Every call is a form-encoded POST to the
 * same mesaj_get_set.php script, and the type field tells the server which operation to run. The
 * remaining fields carry that operation's arguments. Each method returns a Call whose reply Gson
 * parses into a JsonObject, so callers read the result fields by name.
 */
package app.network;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MessageApi {
    /**
     * Because the path starts with a slash, Retrofit resolves it from the host root and ignores
     * any path in the base URL.
     */
    @FormUrlEncoded
    @POST("/quiz_app/mesaj_get_set.php")
    Call<JsonObject> fetchMessages(@Field("type") String type);

    @FormUrlEncoded
    @POST("/quiz_app/mesaj_get_set.php")
    Call<JsonObject> fetchMessage(@Field("type") String type, @Field("id") String id);

    /**
     * The name and password travel as user_name and user_pass fields in the form body.
     */
    @FormUrlEncoded
    @POST("/quiz_app/mesaj_get_set.php")
    Call<JsonObject> login(@Field("type") String type, @Field("user_name") String userName, @Field("user_pass") String password);

    @FormUrlEncoded
    @POST("/quiz_app/mesaj_get_set.php")
    Call<JsonObject> changeImage(@Field("type") String type, @Field("id") String id, @Field("image_name") String imageName, @Field("user_pass") String password);

    /**
     * Carries the message text, its date and an image path as the mesaj, tarih and resim fields,
     * along with the id, user_name and login_ksg fields.
     */
    @FormUrlEncoded
    @POST("/quiz_app/mesaj_get_set.php")
    Call<JsonObject> sendMessage(@Field("type") String type, @Field("id") String id, @Field("user_name") String userName, @Field("mesaj") String message, @Field("tarih") String date, @Field("resim") String imagePath, @Field("login_ksg") String loginKey);

    /**
     * Takes the same fields as sendMessage plus a sinif field.
     */
    @FormUrlEncoded
    @POST("/quiz_app/mesaj_get_set.php")
    Call<JsonObject> sendClassMessage(@Field("type") String type, @Field("id") String id, @Field("user_name") String userName, @Field("mesaj") String message, @Field("tarih") String date, @Field("resim") String imagePath, @Field("login_ksg") String loginKey, @Field("sinif") String className);

    @FormUrlEncoded
    @POST("/quiz_app/mesaj_get_set.php")
    Call<JsonObject> deleteMessage(@Field("type") String type, @Field("id") String id);

    /**
     * The score is sent as a String, so callers must convert numbers before calling.
     */
    @FormUrlEncoded
    @POST("/quiz_app/mesaj_get_set.php")
    Call<JsonObject> submitScore(@Field("type") String type, @Field("user_id") String userId, @Field("score") String score);

    @FormUrlEncoded
    @POST("/quiz_app/mesaj_get_set.php")
    Call<JsonObject> verifyUserKey(@Field("type") String type, @Field("id") String id, @Field("login_ksg") String loginKey, @Field("user_key") String userKey);

    @FormUrlEncoded
    @POST("/quiz_app/mesaj_get_set.php")
    Call<JsonObject> activateLicense(@Field("type") String type, @Field("id") String id, @Field("id_licance") String licenseId);
}
