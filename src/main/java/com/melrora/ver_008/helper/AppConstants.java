package com.melrora.ver_008.helper;

/**
 * Shared keys and messages; fields are neither final nor private, so any class may reassign them
 * and every later reader sees the new value.
 */
public class AppConstants {

    public   static String STATE_ON   ="on";
    public   static String STATE_OFF   ="off";
    public   static String PREMIUM_KEY    ="premiumssldjflsdkjf";
    public   static String MESSAGE_WARNING_KEY    ="mesaj_uyari";
    public   static String MESSAGE_WARNING_KEY2    ="mesaj_uyari2";

    public   static String VERBAL_SECTION    ="sozel";
    public   static String NUMERIC_SECTION    ="sayisal";
    public   static String BILSEM_ZEB_KEY    ="bilsem_zeb";

    /**
     * Compared by code elsewhere as a literal account name, so changing it changes which account
     * gets that handling.
     */
    public   static String TRIAL_ACCOUNT_NAME    ="deneme123";
    public   static String ADMIN_ROLE    ="Admin";

    public   static String EMPTY_EMAIL_ERROR    ="E-mail boş olamaz";
    public   static String EMPTY_PASSWORD_ERROR    ="Şifre boş olamaz";
    public   static String PASSWORD_MAX_LENGTH_ERROR    ="Şifre maksimum 30 karakter";
    public   static String PASSWORD_MISMATCH_ERROR   ="Şifreler uyuşmuyor";

    /**
     * Keys for stored user state; renaming one leaves values saved under the old key unread.
     */
    public   static String LOGIN_STATUS_KEY   ="login_status";
    public   static String USER_NAME_KEY   ="user_name";
    public   static String USER_IMAGE_KEY   ="user_image";
    public   static String MESSAGE_IMAGE_KEY   ="message_image";
    public   static String USER_KEY_PREF   ="user_key";
    public   static String USER_ADMIN_TYPE_KEY   ="user_admin_type";

    /**
     * Zero kept as a String, to be compared against stored text values rather than numbers.
     */
    public   static String ZERO_VALUE   ="0";

    public   static CharSequence LOADING_TEXT   ="Lütfen bekleyin...";
}
