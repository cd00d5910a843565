/*
 * Holds app-wide values as public static fields: per-user storage keys, section names, validation
 * messages, the question service's JSON keys and request parameters, level and reward counts,
 * timer settings and colours. None of the fields is final, so any code can reassign one, and every
 * later reader sees the new value. The timer block mixes fixed settings with two counters that
 * start at zero.
 */
package com.melrora.ver_008.helper;

public class AppConstants {

    public   static String STATE_ON   ="on";
    public   static String STATE_OFF   ="off";
    public   static String PREMIUM_KEY    ="premiumssldjflsdkjf";
    public   static String MESSAGE_WARNING_KEY    ="mesaj_uyari";
    public   static String MESSAGE_WARNING_KEY2    ="mesaj_uyari2";

    public   static String VERBAL_SECTION    ="sozel";
    public   static String NUMERIC_SECTION    ="sayisal";
    public   static String BILSEM_ZEB_KEY    ="bilsem_zeb";

    public   static String TRIAL_ACCOUNT_NAME    ="deneme123";
    public   static String ADMIN_ROLE    ="Admin";

    public   static String EMPTY_EMAIL_ERROR    ="E-mail boş olamaz";
    public   static String EMPTY_PASSWORD_ERROR    ="Şifre boş olamaz";
    public   static String PASSWORD_MAX_LENGTH_ERROR    ="Şifre maksimum 30 karakter";
    public   static String PASSWORD_MISMATCH_ERROR   ="Şifreler uyuşmuyor";

    /**
     * These keys store and read back per-user values such as login state, name, image and admin
     * type. Changing a key's text means values written under the old text are no longer found.
     */
    public   static String LOGIN_STATUS_KEY   ="login_status";
    public   static String USER_NAME_KEY   ="user_name";
    public   static String USER_IMAGE_KEY   ="user_image";
    public   static String MESSAGE_IMAGE_KEY   ="message_image";
    public   static String USER_KEY_PREF   ="user_key";
    public   static String USER_ADMIN_TYPE_KEY   ="user_admin_type";

    public   static String ZERO_VALUE   ="0";

    public   static CharSequence LOADING_TEXT   ="Lütfen bekleyin...";

    /**
     * Question service: URL, JSON keys of each question and the form parameters of the request.
     */
    public   static String API_URL   ="http://ws.example/app_matematik/api/questions.php";
    public   static String KEY_ERROR   ="error";
    public   static String KEY_DATA   ="data";
    public   static String KEY_INDEX   ="id";
    public   static String KEY_QUESTION   ="question";
    public   static String KEY_HINT   ="note";
    public   static String KEY_OPTION_A   ="optiona";
    public   static String KEY_OPTION_B   ="optionb";
    public   static String KEY_OPTION_C   ="optionc";
    public   static String KEY_OPTION_D   ="optiond";
    public   static String KEY_OPTION_E   ="optione";
    public   static String KEY_IMAGE   ="image";
    public   static String KEY_EXPLANATION   ="explanation";
    /**
     * The default request pairs get_questions with "1". The by-category and by-subcategory modes
     * each come with their own id parameter, category or subcategory.
     */
    public   static String DEFAULT_PARAM_KEY   ="get_questions";
    public   static String DEFAULT_PARAM_VALUE   ="1";
    public   static String PARAM_BY_CATEGORY   ="get_questions_by_category";
    public   static String PARAM_CATEGORY_ID   ="category";
    public   static String PARAM_BY_SUBCATEGORY   ="get_questions_by_subcategory";
    public   static String PARAM_SUBCATEGORY_ID   ="subcategory";

    public   static int CATEGORY_ID   =1;
    public   static String SUB_CATEGORY_ID   ="1";
    /**
     * Ten levels of ten questions each give 100 questions in all.
     */
    public   static int LEVEL_COUNT   =10;
    public   static int LEVEL_QUESTION_COUNT   =10;

    /**
     * Right answers needed to pass a level, and the coins earned by right-answer count.
     */
    public   static int LAST_LEVEL    =7;
    /**
     * Rewards rise by one coin per band, from 1 up to 4 for the top band. The pass mark is 7 right
     * answers out of the 10 questions in a level.
     */
    public   static int REWARD_3_4   =1;
    public   static int REWARD_4_5   =2;
    public   static int REWARD_6_7   =3;
    public   static int REWARD_8_PLUS   =4;

    /**
     * Question timers in milliseconds; the rings count the seconds left, so their maximum is the
     * question time in seconds.
     */
    public   static long QUESTION_TIME_MS   =30000;
    public   static long TICK_INTERVAL_MS   =1000;
    public   static int MAX_PROGRESS   =30;
    /**
     * This second set repeats the first set's values: 30000 ms, 1000 ms ticks and a maximum of 30.
     */
    public   static long questionTimeMillis   =30000;
    public   static long timerInterval   =1000;
    public   static int circularMaxProgress   =30;
    /**
     * Both start at 0. Because they are static and not final, each keeps the last value written to
     * it for as long as the class stays loaded.
     */
    public   static long elapsedMillis   =0;
    public   static long questionTimeLeft   =0;

    /**
     * Colours as "#RRGGBB" for Color.parseColor; stroke widths in dp.
     */
    public   static String COLOR_PRIMARY   ="#3F51B5";
    public   static String COLOR_ACCENT   ="#FF4081";
    public   static String SAFE_COLOR   ="#4CAF50";
    public   static String WARNING_COLOR   ="#FFCDD2";
    public   static String circularProgressColor   ="#3F51B5";
    public   static String circularBackgroundColor   ="#C5CAE9";
    /**
     * The thinner stroke is 4 and the ring strokes are 6. These are dp numbers and must be
     * converted to pixels before drawing.
     */
    public   static int STROKE_WIDTH   =4;
    public   static int TICK_STROKE_WIDTH   =6;
    public   static int circularStrokeWidth   =6;
}
