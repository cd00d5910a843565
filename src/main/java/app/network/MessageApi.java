package app.network;

import c.b.c.m;

import f.q.d_2;
import f.q.l;

public interface MessageApi {
    @d_2
    @l("/quiz_app/mesaj_get_set.php")
    f.b_2<m> fetchMessages(@f.q.b_2("type") String type);

    @d_2
    @l("/quiz_app/mesaj_get_set.php")
    f.b_2<m> fetchMessage(@f.q.b_2("type") String type, @f.q.b_2("id") String id);

    @d_2
    @l("/quiz_app/mesaj_get_set.php")
    f.b_2<m> login(@f.q.b_2("type") String type, @f.q.b_2("user_name") String userName, @f.q.b_2("user_pass") String password);

    @d_2
    @l("/quiz_app/mesaj_get_set.php")
    f.b_2<m> changeImage(@f.q.b_2("type") String type, @f.q.b_2("id") String id, @f.q.b_2("image_name") String imageName, @f.q.b_2("user_pass") String password);

    @d_2
    @l("/quiz_app/mesaj_get_set.php")
    f.b_2<m> sendMessage(@f.q.b_2("type") String type, @f.q.b_2("id") String id, @f.q.b_2("user_name") String userName, @f.q.b_2("mesaj") String message, @f.q.b_2("tarih") String date, @f.q.b_2("resim") String imagePath, @f.q.b_2("login_ksg") String loginKey);

    @d_2
    @l("/quiz_app/mesaj_get_set.php")
    f.b_2<m> sendClassMessage(@f.q.b_2("type") String type, @f.q.b_2("id") String id, @f.q.b_2("user_name") String userName, @f.q.b_2("mesaj") String message, @f.q.b_2("tarih") String date, @f.q.b_2("resim") String imagePath, @f.q.b_2("login_ksg") String loginKey, @f.q.b_2("sinif") String className);

    @d_2
    @l("/quiz_app/mesaj_get_set.php")
    f.b_2<m> deleteMessage(@f.q.b_2("type") String type, @f.q.b_2("id") String id);

    @d_2
    @l("/quiz_app/mesaj_get_set.php")
    f.b_2<m> submitScore(@f.q.b_2("type") String type, @f.q.b_2("user_id") String userId, @f.q.b_2("score") String score);

    @d_2
    @l("/quiz_app/mesaj_get_set.php")
    f.b_2<m> verifyUserKey(@f.q.b_2("type") String type, @f.q.b_2("id") String id, @f.q.b_2("login_ksg") String loginKey, @f.q.b_2("user_key") String userKey);

    @d_2
    @l("/quiz_app/mesaj_get_set.php")
    f.b_2<m> activateLicense(@f.q.b_2("type") String type, @f.q.b_2("id") String id, @f.q.b_2("id_licance") String licenseId);
}
