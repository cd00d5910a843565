/*
 * Runs a timed quiz over the bookmarked questions in BookmarkList.bookmarks, with four shuffled
 * option cards for each question. onCreate binds the views and, when a connection is reported,
 * shuffles the list and calls goToNext. goToNext starts a fresh QuestionTimer and fills the cards
 * from the question at currentIndex. A card tap in onClick compares the card text with the
 * getUser() answer, colours the cards, updates the tallies, stops the timers and posts
 * autoNextRunnable one second later; a timer that runs out posts it after 100 ms through onFinish.
 * Each tick stores the milliseconds left in the static remainingTime, which onResume uses to start
 * resumeTimer after a pause.
 */
package com.melrora.ver_008.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.toolbox.ImageLoader;
import com.melrora.tyt.R;
import com.melrora.ver_008.fragment.DrawActivity;
import com.melrora.ver_008.helper.AppController;
import com.melrora.ver_008.helper.AdManager;
import com.melrora.ver_008.helper.AdPolicy;
import com.melrora.ver_008.helper.CircularProgressIndicator;
import com.melrora.ver_008.helper.NetworkUtil;
import com.melrora.ver_008.helper.TouchImageView;

import com.melrora.ver_008.helper.AppConstants;
import app.messages.ChatMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Plays the bookmarked questions as a timed four-option quiz. It keeps right and wrong counts and
 * advances on an answer or when the timer ends. The remaining time and the shuffled options are
 * static, so they are shared across instances of this screen; the timer and its ring are not.
 */
public class BookmarkPlay extends AppCompatActivity implements View.OnClickListener{

    /**
     * Lives inside checkLayout and holds either the layout's no-connection text or, once
     * showAllComplete runs, the end message with the number of right answers.
     */
    public TextView noConnectionText;
    /**
     * The question on screen; goToNext and onClick both set it from questionList at currentIndex,
     * and the edit button reads its image URL from getTime().
     */
    ChatMessage question;
    /**
     * Rebuilt for each question in goToNext; only its first four entries reach the cards.
     */
    public static ArrayList<String> shuffledOptions;
    ProgressBar progressBarImg;
    ProgressBar progressRightBar;
    ProgressBar progressWrongBar;
    TouchImageView imgQuestion;
    ImageView imgZoom;
    /**
     * Counts taps on imgZoom for the current question, running from 1 to 4 and back to 0 after the
     * 2x step.
     */
    int zoomCount = 0;
    /**
     * Refers to BookmarkList.bookmarks itself rather than a copy, so the shuffle in onCreate
     * reorders that shared list.
     */
    ArrayList<ChatMessage> questionList;
    public RelativeLayout innerLayout;
    CardView A_Card, B_Card, C_Card, D_Card;
    /**
     * Circular countdown ring; onCreate sets its max and current value to
     * AppConstants.circularMaxProgress, and each tick sets it to the whole seconds left.
     */
    public CircularProgressIndicator progressBarTwo;
    /**
     * Milliseconds left on the running timer, written on every tick; zero means there is nothing
     * to resume, so the places that end a question set it back to 0.
     */
    public static long remainingTime = 0;
    /**
     * Built anew in goToNext for each question with AppConstants.questionTimeMillis.
     */
    public QuestionTimer questionTimer;
    /**
     * Built in onResume from remainingTime to finish a countdown after a pause; it shares onTick
     * and onFinish with questionTimer.
     */
    public QuestionTimer resumeTimer;
    /**
     * Shared step that loads the next question; onClick posts it after 1000 ms and
     * QuestionTimer.onFinish after 100 ms, and onDestroy removes it through this same reference.
     */
    private final Runnable autoNextRunnable = new Runnable() {
        @Override
        public void run() {
            if (getApplicationContext() != null) {
                goToNext();
            }
        }
    };
    /**
     * Built with the activity on the main thread, so the posted runnable runs where the views can
     * be changed.
     */
    private final Handler handler = new Handler();
    /**
     * Index of the question on screen; onClick raises it after an answer and onFinish after a
     * time-out, before goToNext runs, so goToNext reads the next question from it.
     */
    public int currentIndex = 0;
    public TextView txtQuestion, txtQuestionWithImage,btnOpt1, btnOpt2, btnOpt3, btnOpt4, levelText, txtTrueQuestion, txtFalseQuestion, questionText;
    public ImageView back_btn, setting_btn;
    ImageView edtQuestion;
    private Animation rightAnsAnim;
    public Animation anim_right_a, anim_right_b, anim_right_c, anim_right_d, fade_out;
    /**
     * Right and wrong tallies; each also drives its bar, whose max is questionList.size().
     */
    public int iCurrentCorrect = 0, iCurrentWrong = 0;
    public RelativeLayout checkLayout;
    public Button Try;
    ImageLoader imageLoader;
    /**
     * Counts only right answers; showAllComplete puts it in the end message.
     */
    int answeredQuizCount = 0;

    /**
     * Adds one wrong answer and shows it as text and as bar progress; with 10 bookmarks and 3
     * wrong answers the bar is 30% full.
     */
    private void incrementWrongCount() {
        iCurrentWrong++;
        txtFalseQuestion.setText(String.valueOf(iCurrentWrong));
        // Toplam soru progress barına göre artış
        progressWrongBar.setProgress(iCurrentWrong);
    }

    /**
     * Same as incrementWrongCount for right answers: 7 right out of 10 bookmarks fills
     * progressRightBar to 70%.
     */
    private void incrementCorrectCount() {
        iCurrentCorrect++;
        txtTrueQuestion.setText(String.valueOf(iCurrentCorrect));
        // Toplam soru progress barına göre artış
        progressRightBar.setProgress(iCurrentCorrect);
    }

    /**
     * Starts a new countdown, clears the card state of the previous question and loads the
     * question at currentIndex into the text, image and four option cards. It is reached from
     * onCreate and from autoNextRunnable, and it expects the caller to have advanced currentIndex
     * already.
     */
    private void goToNext() {
        // Each question gets a new timer object, so the countdown starts again from the full
        // AppConstants.questionTimeMillis instead of carrying the old count over.
        questionTimer = new QuestionTimer(AppConstants.questionTimeMillis, AppConstants.timerInterval);
        if (questionTimer != null) {
            questionTimer.cancel();
            questionTimer.start();
        } else {
            questionTimer.start();
        }
        // A resumeTimer left over from a pause would keep ticking and finishing beside the new
        // timer, so it is stopped here.
        if (resumeTimer != null) {
            resumeTimer.cancel();
        }
        // Clearing the saved time keeps onResume from restarting the countdown of a finished
        // question.
        AppConstants.questionTimeLeft = 0;
        remainingTime = 0;
        // Past the last question the end message is shown; the index check further down then skips
        // loading a question.
        if (currentIndex >= questionList.size()) {
            showAllComplete();
        }
        // Cards get back the neutral background and lose the right-answer animation, which repeats
        // without end until it is cleared.
        A_Card.setBackgroundResource(R.drawable.answer_bg);
        B_Card.setBackgroundResource(R.drawable.answer_bg);
        C_Card.setBackgroundResource(R.drawable.answer_bg);
        D_Card.setBackgroundResource(R.drawable.answer_bg);
        A_Card.clearAnimation();
        B_Card.clearAnimation();
        C_Card.clearAnimation();
        D_Card.clearAnimation();
        // onClick made the cards unclickable to block a second answer; they are enabled again for
        // the new question.
        A_Card.setClickable(true);
        B_Card.setClickable(true);
        C_Card.setClickable(true);
        D_Card.setClickable(true);
        // The options and the caption replay their entry animations for each new question.
        btnOpt1.startAnimation(anim_right_a);
        btnOpt2.startAnimation(anim_right_b);
        btnOpt3.startAnimation(anim_right_c);
        btnOpt4.startAnimation(anim_right_d);
        txtQuestionWithImage.startAnimation(fade_out);
        if (currentIndex < questionList.size()) {

            question = questionList.get(currentIndex);
            int questionNo = currentIndex;
            imgQuestion.resetZoom();
            zoomCount = 0;
            // The counter is one-based: index 0 of 12 questions shows 1/12.
            questionText.setText((questionNo + 1) + "/" + questionList.size());
            // The value of getTime() is used as the image URL; an empty value marks a question
            // with text only.
            if (!question.getTime().isEmpty()) {
                imgZoom.setVisibility(View.VISIBLE);
                txtQuestionWithImage.setVisibility(View.VISIBLE);
                txtQuestion.setVisibility(View.GONE);
                imgQuestion.setImageUrl(question.getTime(), imageLoader);
                imgQuestion.setVisibility(View.VISIBLE);
                progressBarImg.setVisibility(View.GONE);
                // A new listener replaces the previous one on each question, and zoomCount was
                // reset above, so the first tap on a new question zooms to 1.25.
                imgZoom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        zoomCount++;
                        if (zoomCount == 1) {
                            imgQuestion.setZoom(1.25f);
                        } else if (zoomCount == 2) {
                            imgQuestion.setZoom(1.5f);
                        } else if (zoomCount == 3) {
                            imgQuestion.setZoom(1.75f);
                        } else if (zoomCount == 4) {
                            imgQuestion.setZoom(2f);
                            zoomCount = 0;
                        }
                    }
                });
            } else {
                // With no image, the zoom button, the image and its caption are hidden and the
                // plain question text is shown in their place.
                imgZoom.setVisibility(View.GONE);
                imgQuestion.setVisibility(View.GONE);
                txtQuestionWithImage.setVisibility(View.GONE);
                txtQuestion.setVisibility(View.VISIBLE);
            }
            System.out.println("img Question " + question.getTime());
            // Both text views get the same HTML-rendered text; which one is visible depends on the
            // image case above.
            txtQuestion.setText(Html.fromHtml(question.getText()));
            txtQuestionWithImage.setText(Html.fromHtml(question.getText()));
            // Options are copied into a new list, so the shuffle leaves the question's own option
            // order untouched.
            shuffledOptions = new ArrayList<>();
            shuffledOptions.addAll(question.getOptions());
            Collections.shuffle(shuffledOptions);
            // Bookmarks hold five options and four are shown, so an answer shuffled to the fifth
            // place is swapped onto one of the four cards.
            for (int i = 4; i < shuffledOptions.size(); i++) {
                // Matching trims and ignores case, the same test onClick uses; with five options
                // and the answer shuffled to index 4, it trades places with a random index from 0
                // to 3, and the option that was there moves to the hidden fifth place.
                if (shuffledOptions.get(i).trim().equalsIgnoreCase(question.getUser().trim())) {
                    Collections.swap(shuffledOptions, i, (int) (Math.random() * 4));
                }
            }
            // Only indexes 0 to 3 are displayed, so each question needs at least four options.
            btnOpt1.setText(Html.fromHtml(shuffledOptions.get(0).trim()));
            btnOpt2.setText(Html.fromHtml(shuffledOptions.get(1).trim()));
            btnOpt3.setText(Html.fromHtml(shuffledOptions.get(2).trim()));
            btnOpt4.setText(Html.fromHtml(shuffledOptions.get(3).trim()));
        }
    }

    /**
     * Writes the drawable of the given view as a full-quality PNG named share_image_.png in the
     * public Downloads folder and returns its file Uri. Each call reuses that name, so each save
     * replaces the last one. It returns null when the drawable is not a BitmapDrawable, including
     * when no image is set, and when writing fails.
     */
    public Uri saveImageToDownloads(ImageView imageView) {
        Drawable drawable  = imageView.getDrawable();
        Uri imageUri = null;
        if (drawable instanceof BitmapDrawable) { // Eğer Drawable bir BitmapDrawable ise
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable; // Drawable, BitmapDrawable'a dönüştürülür
            Bitmap bitmap = bitmapDrawable.getBitmap(); // BitmapDrawable'dan Bitmap'e dönüştürülür
            try {
                File imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_.png"); // İndirme klasörü içinde bir dosya oluşturulur
                // Creates the Downloads folder if it is missing; the result is not checked, and a
                // failure surfaces as an IOException when the stream is opened.
                imageFile.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(imageFile); // Dosya çıkış akışı oluşturulur
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos); // Bitmap, PNG olarak dosyaya yazılır
                fos.close(); // Dosya kapatılır

                imageUri = Uri.fromFile(imageFile); // Dosya Uri'sine dönüştürülür
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageUri;
    }

    /**
     * Handles a tap on one of the four option cards. The chosen card's trimmed text is compared
     * with the trimmed getUser() answer, ignoring case. The card turns right_gradient or
     * wrong_gradient, and on a wrong pick the card that holds the answer is found and animated.
     * Every card branch advances currentIndex and cancels the timers, and then the next question
     * is posted for one second later.
     */
    @Override
    public void onClick(View v) {
        // After the last question there is nothing to answer, so taps are ignored.
        if (currentIndex < questionList.size()) {
            question = questionList.get(currentIndex);
            // Disabling the cards first keeps a second tap from scoring the same question twice
            // during the one-second pause.
            A_Card.setClickable(false);
            B_Card.setClickable(false);
            C_Card.setClickable(false);
            D_Card.setClickable(false);
            AppConstants.questionTimeLeft = 0;
            switch (v.getId()) {
                case R.id.a_layout:
                    // A match counts as right: the index and the right tally go up, and only card
                    // A is highlighted.
                    if (btnOpt1.getText().toString().trim().equalsIgnoreCase(question.getUser().trim())) {
                        this.currentIndex++;
                        answeredQuizCount++;
                        A_Card.setBackgroundResource(R.drawable.right_gradient);
                        A_Card.startAnimation(rightAnsAnim);
                        B_Card.setBackgroundResource(R.drawable.answer_bg);
                        C_Card.setBackgroundResource(R.drawable.answer_bg);
                        D_Card.setBackgroundResource(R.drawable.answer_bg);
                        incrementCorrectCount();
                    } else if (!btnOpt1.getText().toString().trim().equalsIgnoreCase(question.getUser().trim())) {
                        incrementWrongCount();
                        A_Card.setBackgroundResource(R.drawable.wrong_gradient);
                        // The other three cards are checked in order for the answer; the first
                        // match is highlighted and animated, and if none matches, no card is
                        // highlighted.
                        String strAns = question.getUser().trim();
                        if (btnOpt2.getText().toString().trim().equals(strAns)) {
                            B_Card.startAnimation(rightAnsAnim);
                            B_Card.setBackgroundResource(R.drawable.right_gradient);
                            C_Card.setBackgroundResource(R.drawable.answer_bg);
                            D_Card.setBackgroundResource(R.drawable.answer_bg);
                        } else if (btnOpt3.getText().toString().trim().equals(strAns)) {
                            C_Card.setBackgroundResource(R.drawable.right_gradient);
                            C_Card.startAnimation(rightAnsAnim);
                            B_Card.setBackgroundResource(R.drawable.answer_bg);
                            D_Card.setBackgroundResource(R.drawable.answer_bg);
                        } else if (btnOpt4.getText().toString().trim().equals(strAns)) {
                            D_Card.setBackgroundResource(R.drawable.right_gradient);
                            D_Card.startAnimation(rightAnsAnim);
                            B_Card.setBackgroundResource(R.drawable.answer_bg);
                            C_Card.setBackgroundResource(R.drawable.answer_bg);
                        }
                        // The index also advances on a wrong answer, so each answered question
                        // moves the quiz forward.
                        this.currentIndex++;
                    }
                    // Cancelling keeps any tick or onFinish of this question from running during
                    // the pause before the next one.
                    if (questionTimer != null) {
                        questionTimer.cancel();
                    }
                    if (resumeTimer != null) {
                        resumeTimer.cancel();
                        remainingTime = 0;
                    }
                    break;
                // Same steps as card A, with card B as the chosen card.
                case R.id.b_layout:
                    if (btnOpt2.getText().toString().trim().equalsIgnoreCase(question.getUser().trim())) {
                        this.currentIndex++;
                        answeredQuizCount++;
                        B_Card.setBackgroundResource(R.drawable.right_gradient);
                        B_Card.startAnimation(rightAnsAnim);
                        A_Card.setBackgroundResource(R.drawable.answer_bg);
                        C_Card.setBackgroundResource(R.drawable.answer_bg);
                        D_Card.setBackgroundResource(R.drawable.answer_bg);
                        incrementCorrectCount();
                    } else if (!btnOpt2.getText().toString().trim().equalsIgnoreCase(question.getUser().trim())) {
                        incrementWrongCount();
                        String strAns = question.getUser().trim();
                        B_Card.setBackgroundResource(R.drawable.wrong_gradient);
                        if (btnOpt1.getText().toString().trim().equals(strAns)) {
                            A_Card.startAnimation(rightAnsAnim);
                            A_Card.setBackgroundResource(R.drawable.right_gradient);
                            C_Card.setBackgroundResource(R.drawable.answer_bg);
                            D_Card.setBackgroundResource(R.drawable.answer_bg);
                        } else if (btnOpt3.getText().toString().trim().equals(strAns)) {
                            C_Card.setBackgroundResource(R.drawable.right_gradient);
                            C_Card.startAnimation(rightAnsAnim);
                            A_Card.setBackgroundResource(R.drawable.answer_bg);
                            D_Card.setBackgroundResource(R.drawable.answer_bg);
                        } else if (btnOpt4.getText().toString().trim().equals(strAns)) {
                            D_Card.setBackgroundResource(R.drawable.right_gradient);
                            D_Card.startAnimation(rightAnsAnim);
                            A_Card.setBackgroundResource(R.drawable.answer_bg);
                            C_Card.setBackgroundResource(R.drawable.answer_bg);
                        }
                        this.currentIndex++;
                    }
                    if (questionTimer != null) {
                        questionTimer.cancel();
                    }
                    if (resumeTimer != null) {
                        resumeTimer.cancel();
                        remainingTime = 0;
                    }

                    break;
                // Same steps as card A, with card C as the chosen card.
                case R.id.c_layout:
                    if (btnOpt3.getText().toString().trim().equalsIgnoreCase(question.getUser().trim())) {
                        this.currentIndex++;
                        answeredQuizCount++;
                        C_Card.setBackgroundResource(R.drawable.right_gradient);
                        C_Card.startAnimation(rightAnsAnim);
                        A_Card.setBackgroundResource(R.drawable.answer_bg);
                        B_Card.setBackgroundResource(R.drawable.answer_bg);
                        D_Card.setBackgroundResource(R.drawable.answer_bg);
                        incrementCorrectCount();
                    } else if (!btnOpt3.getText().toString().trim().equalsIgnoreCase(question.getUser().trim())) {
                        C_Card.setBackgroundResource(R.drawable.wrong_gradient);
                        String strAns = question.getUser().trim();
                        incrementWrongCount();
                        if (btnOpt1.getText().toString().trim().equals(strAns)) {
                            A_Card.startAnimation(rightAnsAnim);
                            A_Card.setBackgroundResource(R.drawable.right_gradient);
                            B_Card.setBackgroundResource(R.drawable.answer_bg);
                            D_Card.setBackgroundResource(R.drawable.answer_bg);
                        } else if (btnOpt2.getText().toString().trim().equals(strAns)) {
                            B_Card.startAnimation(rightAnsAnim);
                            B_Card.setBackgroundResource(R.drawable.right_gradient);
                            A_Card.setBackgroundResource(R.drawable.answer_bg);
                            D_Card.setBackgroundResource(R.drawable.answer_bg);
                        } else if (btnOpt4.getText().toString().trim().equals(strAns)) {
                            D_Card.setBackgroundResource(R.drawable.right_gradient);
                            D_Card.startAnimation(rightAnsAnim);
                            A_Card.setBackgroundResource(R.drawable.answer_bg);
                            B_Card.setBackgroundResource(R.drawable.answer_bg);
                        }
                        this.currentIndex++;
                    }
                    if (questionTimer != null) {
                        questionTimer.cancel();
                    }
                    if (resumeTimer != null) {
                        resumeTimer.cancel();
                        remainingTime = 0;
                    }
                    break;
                // Same steps as card A, with card D as the chosen card.
                case R.id.d_layout:
                    if (btnOpt4.getText().toString().trim().equalsIgnoreCase(question.getUser().trim())) {
                        answeredQuizCount++;
                        D_Card.setBackgroundResource(R.drawable.right_gradient);
                        D_Card.startAnimation(rightAnsAnim);
                        this.currentIndex++;
                        A_Card.setBackgroundResource(R.drawable.answer_bg);
                        B_Card.setBackgroundResource(R.drawable.answer_bg);
                        C_Card.setBackgroundResource(R.drawable.answer_bg);
                        incrementCorrectCount();
                    } else if (!btnOpt4.getText().toString().trim().equalsIgnoreCase(question.getUser().trim())) {
                        incrementWrongCount();
                        D_Card.setBackgroundResource(R.drawable.wrong_gradient);
                        String strAns = question.getUser().trim();
                        if (btnOpt1.getText().toString().trim().equals(strAns)) {
                            A_Card.startAnimation(rightAnsAnim);
                            A_Card.setBackgroundResource(R.drawable.right_gradient);
                            B_Card.setBackgroundResource(R.drawable.answer_bg);
                            C_Card.setBackgroundResource(R.drawable.answer_bg);
                        } else if (btnOpt2.getText().toString().trim().equals(strAns)) {
                            B_Card.startAnimation(rightAnsAnim);
                            B_Card.setBackgroundResource(R.drawable.right_gradient);
                            A_Card.setBackgroundResource(R.drawable.answer_bg);
                            C_Card.setBackgroundResource(R.drawable.answer_bg);
                        } else if (btnOpt3.getText().toString().trim().equals(strAns)) {
                            C_Card.setBackgroundResource(R.drawable.right_gradient);
                            C_Card.startAnimation(rightAnsAnim);
                            A_Card.setBackgroundResource(R.drawable.answer_bg);
                            B_Card.setBackgroundResource(R.drawable.answer_bg);
                        }
                        this.currentIndex++;
                    }
                    if (questionTimer != null) {
                        questionTimer.cancel();
                    }
                    if(resumeTimer != null) {
                        resumeTimer.cancel();
                    }
                    break;
                // Any other view id returns before the post, so no question is loaded.
                default:
                    return;
            }
            // The one-second delay keeps the right and wrong colours on screen before goToNext
            // resets them.
            handler.postDelayed(autoNextRunnable, 1000); // Bir sonraki soruya 1 saniye sonra geç

        }
    }

    /**
     * Binds the views and listeners, takes the bookmark list, loads the animations and sizes the
     * bars to the number of bookmarks. The quiz is shown and started only when NetworkUtil reports
     * a connection; otherwise checkLayout and its message are shown, and the Try button closes the
     * screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_play);
        // All four cards send their taps to this activity's onClick, which tells them apart by
        // view id.
        int[] answerButtons = {R.id.a_layout, R.id.b_layout, R.id.c_layout, R.id.d_layout};
        for (int buttonId : answerButtons) {
            findViewById(buttonId).setOnClickListener(this);
        }

        edtQuestion = findViewById(R.id.question_edt);
        edtQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image on screen is saved to Downloads first; DrawActivity then gets the
                // ring's progress cast to int, dropping any fraction, as text, along with the
                // image URL from getTime().
                saveImageToDownloads(imgQuestion);
                String timer = String.valueOf((int) progressBarTwo.getProgress());
                Intent intent = new Intent(BookmarkPlay.this, DrawActivity.class);
                intent.putExtra("question_timer", timer); // Süreyi dize dönüştürerek geçir
                intent.putExtra("question_img", String.valueOf(question.getTime()));
                view.getContext().startActivity(intent);
            }
        });
        // The list must be filled before this screen opens; its size sets the bars' max and the
        // point where the quiz ends.
        questionList = BookmarkList.bookmarks;
        anim_right_a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_right_a);
        anim_right_b = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_right_b);
        anim_right_c = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_right_c);
        anim_right_d = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_right_d);
        fade_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        innerLayout = findViewById(R.id.innerLayout);
        innerLayout.setVisibility(View.GONE);
        progressBarTwo = findViewById(R.id.progressBarTwo);
        progressBarTwo.setMaxProgress(AppConstants.circularMaxProgress);
        progressBarTwo.setCurrentProgress(AppConstants.circularMaxProgress);
        /**
         * Soru numaralarını göstermemizi sağlayacak TextView'dir
         */
        questionText = findViewById(R.id.txt_question);
        progressBarImg = findViewById(R.id.imgProgress);
        progressRightBar = findViewById(R.id.rightProgress);
        progressWrongBar = findViewById(R.id.wrongProgress);
        imgQuestion = findViewById(R.id.imgQuestion);

        checkLayout = findViewById(R.id.checkLayout);
        Try = findViewById(R.id.btnTry);
        noConnectionText = findViewById(R.id.tvNoConnection);
        /**
         * TextView ver buttonların eş değerleri
         */
        btnOpt1 = findViewById(R.id.btnOpt1);
        btnOpt2 = findViewById(R.id.btnOpt2);
        btnOpt3 = findViewById(R.id.btnOpt3);
        btnOpt4 = findViewById(R.id.btnOpt4);

        back_btn = findViewById(R.id.back);
        setting_btn = findViewById(R.id.setting);
        levelText = findViewById(R.id.tvLevel);

        imgZoom = findViewById(R.id.imgZoom);
        txtTrueQuestion = findViewById(R.id.txtTrueQuestion);
        txtTrueQuestion.setText("0");
        txtFalseQuestion = findViewById(R.id.txtFalseQuestion);
        txtFalseQuestion.setText("0");
        txtQuestion = findViewById(R.id.txtQuestion);
        txtQuestionWithImage = findViewById(R.id.txtQuestion1);

        /**
         * Sorunun seçenek kartları
         */
        A_Card = findViewById(R.id.a_layout);
        B_Card = findViewById(R.id.b_layout);
        C_Card = findViewById(R.id.c_layout);
        D_Card = findViewById(R.id.d_layout);
        // Loaded once and shared by all cards: 500 ms, linear, repeating forever in reverse, so a
        // highlighted card pulses until goToNext clears it.
        rightAnsAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_ans_anim);
        rightAnsAnim.setDuration(500);
        rightAnsAnim.setInterpolator(new LinearInterpolator());
        rightAnsAnim.setRepeatCount(Animation.INFINITE);
        rightAnsAnim.setRepeatMode(Animation.REVERSE);

        // Bar maxima equal the bookmark count, so a full bar means every question ended on that
        // side.
        progressRightBar.setMax(questionList.size());
        progressWrongBar.setMax(questionList.size());


        // A status above zero counts as connected; question images are loaded over the network
        // through imageLoader.
        if (NetworkUtil.getConnectivityStatus(this) > 0) {
            // Shuffling before the first goToNext gives a new question order on each visit.
            Collections.shuffle(questionList);
            this.innerLayout.setVisibility(View.VISIBLE); // Ana layout'u göster
            goToNext();
            this.checkLayout.setVisibility(View.GONE);
        } else {
            this.innerLayout.setVisibility(View.GONE); // Ana layout'u gizle
            this.checkLayout.setVisibility(View.VISIBLE); // İnternet yoksa uyarı göster
        }
        // Başlık metnini ayarla
        levelText.setText("Test Sınavı");
        // Try only closes the screen; it does not run the connection check again.
        Try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitQuiz();
            }
        });
        setting_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });

    }
    @Override
    protected void onDestroy() {
        // Clears the saved time, then cancels each timer and calls its onFinish by hand, because
        // cancel alone never runs it; depending on currentIndex, that call either shows the end
        // message or raises the index and posts the next step.
        AppConstants.questionTimeLeft = 0;
        remainingTime = 0;
        if (questionTimer != null) {
            questionTimer.cancel();
            questionTimer.onFinish();
            remainingTime = 0;
        }
        if (resumeTimer != null) {
            resumeTimer.cancel();
            resumeTimer.onFinish();
            remainingTime = 0;
        }
        // The next-question posts, from an answer or from onFinish above, are dropped, so no
        // question or timer starts on the closed screen.
        handler.removeCallbacks(autoNextRunnable);
        super.onDestroy();
    }

    /**
     * Runs when the system creates the activity, before onCreate, so imageLoader is ready by the
     * first goToNext.
     */
    public BookmarkPlay() {
       this.imageLoader = AppController.getInstance().getImageLoader();
    }

    @Override
    public void onPause() {
        // Timer'ları iptal edin
        if (questionTimer != null) {
            // The timers are only cancelled here; remainingTime keeps the last tick's value so
            // onResume can continue from it.
            questionTimer.cancel();
        }
        if (resumeTimer != null) {
            resumeTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Eğer aktivite devam ettiriliyorsa ve önceki kalan süre varsa
        if (remainingTime != 0) {
            // Kalan süreyi kullanarak, uygun davranışı gerçekleştirin
            resumeTimer = new QuestionTimer(remainingTime, AppConstants.timerInterval);
            resumeTimer.start();
            Toast.makeText(this, "resume", Toast.LENGTH_SHORT).show();
        }
        super.onResume();
    }

    public void exitQuiz() {
        // Leaves through the normal back handling, then stops both timers and clears the saved
        // time, so no later onResume restarts this quiz's countdown.
        onBackPressed();

        // CountDownTimer'ı durdurma ve temizleme
        if (resumeTimer != null) {
            resumeTimer.cancel();
        }
        if (questionTimer != null) {
            questionTimer.cancel();
        }
        AppConstants.questionTimeLeft = 0;
        remainingTime = 0;
    }

    public void showInterstitialAd() {
        // The two checks are separate, so one call can show an immediate ad and also schedule
        // another one 100 ms later when both are due.
        if (AdPolicy.isImmediateAdDue(getApplicationContext())) {
            AdManager.showAd(getApplicationContext());
        }
        if (AdPolicy.isDelayedAdDue(getApplicationContext())) {
            AdManager.showAdDelayed(getApplicationContext(), 100L);
        }
    }

    public void showAllComplete() {
        // Reuses the no-connection panel as the end screen: the quiz layout is hidden and the
        // message gives the number of right answers, so 7 reads "... Toplam 7 Soru bildiniz !".
        this.innerLayout.setVisibility(View.GONE);
        this.checkLayout.setVisibility(View.VISIBLE);
        this.noConnectionText.setText(getString(R.string.all_complete_msg) +"  Toplam "+ String.valueOf(answeredQuizCount)+ " Soru bildiniz !");
    }

    public void openSettings() {
        // Stops both timers before settings opens; remainingTime keeps its value, so onResume
        // continues the countdown on return.
        showInterstitialAd();
        if (resumeTimer != null) {
            resumeTimer.cancel();
        }
        if (questionTimer != null) {
            questionTimer.cancel();
        }
        Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.open_next, R.anim.close_next);
    }



    /**
     * CountDownTimer bound to this activity as an inner class. It writes remainingTime and redraws
     * progressBarTwo on each tick, and it advances the quiz when time runs out. The constructor is
     * private, so only this activity creates these timers.
     */
    public class QuestionTimer extends CountDownTimer {
        private QuestionTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // A time-out counts as neither right nor wrong. Past the last question the end message
            // shows; otherwise the next step is posted 100 ms later and the index is raised now,
            // before the post runs, so goToNext loads the following question.
            if (currentIndex >= questionList.size()) {
                showAllComplete();
            } else {
                handler.postDelayed(autoNextRunnable, 100);
                currentIndex++;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick records the time left for onResume, and the ring shows whole seconds:
            // 14750 ms becomes 14.
            remainingTime = millisUntilFinished;
            int seconds = (int) (millisUntilFinished / 1000);
            // If the reference was lost, it is looked up again. That tick skips the
            // progress update.
            if (progressBarTwo == null) {
                progressBarTwo = findViewById(R.id.progressBarTwo);
            } else {
                progressBarTwo.setCurrentProgress(seconds);
            }
            // At 6000 ms or less the first and third colours turn red; above that they are
            // AppConstants.circularProgressColor and white, over the same background colour and
            // stroke width.
            if (millisUntilFinished <= 6000) {
                progressBarTwo.setStyle(Color.RED, Color.parseColor(AppConstants.circularBackgroundColor), Color.RED, AppConstants.circularStrokeWidth);
            } else {
                progressBarTwo.setStyle(Color.parseColor(AppConstants.circularProgressColor), Color.parseColor(AppConstants.circularBackgroundColor), Color.WHITE, AppConstants.circularStrokeWidth);
            }
        }
    }

}
