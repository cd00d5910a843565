/*
 * Shows the questions the player has already answered, one at a time, from the list
 * PlayFragment.answerLog. onCreate binds the views, takes that list and calls showQuestion.
 * showQuestion fills the five options, the counter, the image, the bookmark state and the
 * right/wrong highlights for the entry at currentIndex, and the prev and next arrows change that
 * index and redraw. A report dialog collects a note and a section and passes them to sendReport,
 * which posts them through the Retrofit MessageApi and shows the outcome in toasts. The Send
 * handler must set dateFormat, timeFormat and now before it calls sendReport.
 */
package com.melrora.ver_008.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.messages.AppInfo;
import app.messages.Survey;
import app.network.MessageApi;
import app.network.RetrofitFactory;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.textfield.TextInputLayout;
import com.melrora.tyt.R;
import com.melrora.ver_008.fragment.PlayFragment;
import com.melrora.ver_008.helper.AppController;
import com.melrora.ver_008.helper.PrefsHelper;

import retrofit2.Response;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Keeps the review position and every view handle in fields, so the click listeners created in
 * onCreate and showQuestion can reach them after those methods return.
 */
public class ReviewActivity extends AppCompatActivity {

	/**
	 * Index into reviewItems of the question on screen. The arrow listeners keep it between 0 and
	 * size-1, and the bookmark, solution and report handlers read it again at click time.
	 */
	private int currentIndex = 0;
	/**
	 * onCreate replaces this with the PlayFragment.answerLog list itself rather than a copy, so
	 * the empty list created here is dropped.
	 */
	public ArrayList<Survey> reviewItems = new ArrayList<Survey>();
	/**
	 * Taken from the AppController singleton when the activity object is constructed, before
	 * onCreate runs. NetworkImageView uses it in showQuestion.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	NetworkImageView questionImage;
	ProgressBar imageProgress;
	Date now = new Date();
	/**
	 * Both stay null until the Send handler in showReportDialog creates them, so sendReport may
	 * only run after that handler has set them.
	 */
	DateFormat dateFormat,timeFormat;
	public ImageView backView;
	public ImageView reportView;
	public ImageView prevView;
	public Button solutionButton;
	public ImageView settingView;
	public ImageView nextView;
	public ImageView bookmarkView;
	public LinearLayout answerALayout;
	public LinearLayout answerBLayout;
	public LinearLayout answerCLayout;
	public LinearLayout answerDLayout;
	public LinearLayout answerELayout;
	public TextView solutionText;
	public TextView option1Text;
	public TextView option2Text;
	public TextView option3Text;
	public TextView option4Text;
	public TextView option5Text;
	public TextView questionNoText;
	public TextView levelText;
	public CardView solutionCard;
	RelativeLayout bookmarkLayout;
	/**
	 * Holds the dialog most recently built by showReportDialog. sendReport's reply handler
	 * dismisses whatever dialog it holds.
	 */
	AlertDialog reportDialog;
	/**
	 * Retrofit client for MessageApi, built once in onCreate and used only by sendReport.
	 */
	MessageApi requestService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review);
		requestService = RetrofitFactory.createRetrofit().create(MessageApi.class);
		option1Text = findViewById(R.id.btnOpt1);
		option2Text = findViewById(R.id.btnOpt2);
		option3Text = findViewById(R.id.btnOpt3);
		option4Text = findViewById(R.id.btnOpt4);
		option5Text = findViewById(R.id.btnOpt5);
		levelText = findViewById(R.id.tvLevel);
		solutionText = findViewById(R.id.tvSolution);
		questionNoText = findViewById(R.id.questionNo);
		questionImage= findViewById(R.id.imgQuestion);
		imageProgress= findViewById(R.id.imgProgress);
		bookmarkLayout = findViewById(R.id.fabLayout);
		answerALayout = findViewById(R.id.a_layout);
		answerBLayout = findViewById(R.id.b_layout);
		answerCLayout = findViewById(R.id.c_layout);
		answerDLayout = findViewById(R.id.d_layout);
		answerELayout = findViewById(R.id.e_layout);
		prevView= findViewById(R.id.prev);
		nextView = findViewById(R.id.next);
		backView= findViewById(R.id.back);
		settingView= findViewById(R.id.setting);
		reportView= findViewById(R.id.report);
		bookmarkView= findViewById(R.id.bookmark);
		solutionButton = findViewById(R.id.btnSolution);
		solutionCard= findViewById(R.id.cardView1);
		settingView.setVisibility(View.GONE);
		reportView.setVisibility(View.VISIBLE);
		settingView.setVisibility(View.INVISIBLE);
		levelText.setText(getString(R.string.review_answer));
		// Must come before showQuestion, which reads the list. With an empty list showQuestion
		// changes nothing and the views stay as inflated.
		reviewItems = PlayFragment.answerLog;
		showQuestion();
		
		prevView.setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View v) {
		// Stops at the first question, so pressing prev at index 0 does nothing.
		if (currentIndex>0) {
		currentIndex--;
		showQuestion();
		
					}

		
		}
		
		});
		
		nextView.setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View v) {
		// With 10 entries the index stops at 9. With one entry size()-1 is 0 and with none it is
		// -1, so in both cases the index never moves.
		if(currentIndex<reviewItems.size()-1) {
		currentIndex++;
		showQuestion();
		
					}
		
				}
		
		});
		
	    reportView.setOnClickListener(new View.OnClickListener() {
		
			 public void onClick(View v) {
			 showReportDialog();
			
			 }
		
		});
	    
	    backView.setOnClickListener(new View.OnClickListener() {
		
			 public void onClick(View v) {
			 onBackPressed();
			
			 }
		
		});
		bookmarkLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// playClickEffect runs before BookmarkList is started, with this activity passed
				// in.
				MainActivity.playClickEffect(v,ReviewActivity.this);
				Intent intent = new Intent(ReviewActivity.this,BookmarkList.class);
				startActivity(intent);

			}

		});

	}

	/**
	 * Posts a report about the current question and shows a blocking progress dialog until the
	 * call ends. m is the typed note, title is the question title and section is a section
	 * constant; the user key and name are read from PrefsHelper. The call is asynchronous, so the
	 * method returns before either callback runs.
	 */
	private void sendReport(String m,final String title,String section) {

		// Not cancelable, so the user cannot leave it until one of the callbacks dismisses it.
		final ProgressDialog progress=new ProgressDialog(this);
		progress.setCancelable(false);
		progress.setMessage(com.melrora.ver_008.helper.AppConstants.LOADING_TEXT);
		progress.show();
		// The time part uses "HH/mm", a 24-hour clock, and the slashes are then turned into
		// colons; 15:07 is formatted as "15/07" and sent as "15:07". The timestamp comes from
		// now, which is set again when Send is pressed.
		retrofit2.Call<JsonObject> sendClassMessage =requestService.sendClassMessage("mesajyazreportbilsem", PrefsHelper.getString(this,com.melrora.ver_008.helper.AppConstants.USER_KEY_PREF), PrefsHelper.getString(this,com.melrora.ver_008.helper.AppConstants.USER_NAME_KEY),m,dateFormat.format(now)+" - "+timeFormat.format(now).replace("/",":"), String.valueOf(title),section, AppInfo.appName);
		// On Android, Retrofit delivers these callbacks on the main thread, which is why they can
		// show toasts and dismiss dialogs directly.
		sendClassMessage.enqueue(new retrofit2.Callback<JsonObject>() {
			@Override
			public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {

				// An HTTP error status brings no body; it is shown as a failed send, like a network
				// failure.
				if (response.body() == null) {
					Toast.makeText(ReviewActivity.this,getString(R.string.mesajhatasi),
							Toast.LENGTH_SHORT).show();
					progress.dismiss();
					return;
				}
				// The reply must carry an array named Android whose first element has a response
				// field. Only the string "1" counts as delivered; an empty array or any other
				// value shows the error toast.
				com.google.gson.JsonArray mResult = response.body().getAsJsonArray("Android");
				Log.d("response", response.body().toString());
				if (mResult.size() > 0 && mResult.get(0).getAsJsonObject().get("response").getAsString().equals("1")) {
                    Toast.makeText(ReviewActivity.this, "Sorunuz İletildi",
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(ReviewActivity.this,getString(R.string.mesajhatasi),
                            Toast.LENGTH_SHORT).show();
                }
				// Both a delivered and a rejected reply close the report dialog. The null-body
				// path and onFailure leave it open, so the same text can be sent again.
				reportDialog.dismiss();
				progress.dismiss();


			}

			@Override
			public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {

				// Toasts the exception text itself and closes only the progress dialog, not the
				// report dialog.
				Toast.makeText(ReviewActivity.this,t.toString(),
						Toast.LENGTH_SHORT).show();
				progress.dismiss();
				Log.d("retrohatas", t.toString());

			}

		});
	}

	/**
	 * Builds a new report dialog on each call and stores it in reportDialog. Send needs a
	 * non-empty note and one of the two radio buttons; otherwise an error is set on the text input
	 * layout and nothing is sent.
	 */
	public void showReportDialog() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.report_dialog, null);
		builder.setView(view);
		final TextView send = view.findViewById(R.id.tvReport);
		final TextView cancel = view.findViewById(R.id.cancel);
		final RadioButton sozel = view.findViewById(R.id.sozel);
		final RadioButton sayisal = view.findViewById(R.id.sayisal);
		final EditText edtReport = view.findViewById(R.id.edtReport);
		final TextInputLayout txtInputReport = view.findViewById(R.id.txtInputReport);
		final TextView tvQuestion = view.findViewById(R.id.tvQuestion);
		reportDialog = builder.create();
		// A transparent window background lets the inflated layout's own background show in place
		// of the default dialog frame.
		reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		reportDialog.setCancelable(true);
		send.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// An empty note stops here. A note of only spaces is not empty, so it passes and
				// is sent.
				if (!edtReport.getText().toString().isEmpty()) {
                    // These three must be set before sendReport runs, because it formats now with
                    // both formatters and the formatter fields start out null.
                    dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                    timeFormat=new SimpleDateFormat("HH/mm");
                    now = new Date();
                    // sozel is tested before sayisal. The title comes from the question shown when
                    // Send is pressed, not from the one shown when the dialog opened.
                    if (sozel.isChecked()) {
                        sendReport(edtReport.getText().toString(), reviewItems.get(currentIndex).getTitle(), com.melrora.ver_008.helper.AppConstants.VERBAL_SECTION);
                    }
                    else if (sayisal.isChecked()) {
                        sendReport(edtReport.getText().toString(), reviewItems.get(currentIndex).getTitle(), com.melrora.ver_008.helper.AppConstants.NUMERIC_SECTION);
                    }
                    else {

                        // Neither section is selected, so the error stays on the input layout and
                        // the dialog stays open.
                        txtInputReport.setError("Lütfen hangi bölüme iletmek istediğinizi saçiniz !");

                    }
                }
                else {
                    txtInputReport.setError("Lütfen açıklamanızı yazın ve gönderin!");
                }
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Clears any earlier error before closing. The next open inflates a fresh view in
				// any case.
				txtInputReport.setError(null);
				reportDialog.dismiss();

			}
		});

		reportDialog.show();

	}

	/**
	 * Redraws the whole screen for reviewItems.get(currentIndex): options, counter, solution
	 * button, bookmark state, image and answer colours. Each entry needs at least five choices,
	 * since indexes 0 to 4 are read. Nothing happens when currentIndex is not below the list size.
	 */
	public void showQuestion () {

		// A fresh list on each call. The bookmark listener below captures it, so a bookmark stores
		// the choices of the question that set that listener.
		final ArrayList<String> options =new ArrayList<String>();
		if (currentIndex < reviewItems.size())

		{

			options.addAll(reviewItems.get(currentIndex).getChoices());
			// Choices are rendered as HTML, so the text later compared with the answers is the
			// visible text. For example, "<b>Paris</b>" is shown, and compared, as "Paris".
			option1Text.setText(Html.fromHtml(options.get(0).trim()));
			option2Text.setText(Html.fromHtml(options.get(1).trim()));
			option3Text.setText(Html.fromHtml(options.get(2).trim()));
			option4Text.setText(Html.fromHtml(options.get(3).trim()));
			option5Text.setText(Html.fromHtml(options.get(4).trim()));
			// Shows a 1-based counter: index 2 of 10 entries reads " 3/10".
			questionNoText.setText(" " + (currentIndex + 1) + "/" + reviewItems.size());

			// The solution button is offered only when getAuthor() holds text, and that string is
			// what the button later reveals.
			if (!reviewItems.get(currentIndex).getAuthor().isEmpty()) {

				solutionButton.setVisibility(View.VISIBLE);

			}
			else {

				solutionButton.setVisibility(View.GONE);

			}

			// The tag is the toggle state that the click handler reads. It is set here first and
			// then corrected from the database below.
			bookmarkView.setTag("unmark");
			// A new listener replaces the old one on each redraw, so only one listener is active
			// and it acts on the current question.
			bookmarkView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Survey singleQuestion= reviewItems.get(currentIndex);
					// If unmarked, stores the question with its solution, image URL and the five
					// trimmed choices, then flips the icon and tag. If marked, deletes the row by
					// survey id and flips them back.
					if(bookmarkView.getTag().equals("unmark")) {
						final String solution = reviewItems.get(currentIndex).getAuthor();
						MainActivity.bookmarkDb.insertBookmark(singleQuestion.getSurveyId(),singleQuestion.getTitle(),singleQuestion.getDescription(),solution,singleQuestion.getSubtitle(),options.get(0).trim(),options.get(1).trim(),options.get(2).trim(),options.get(3).trim(),options.get(4).trim());
						bookmarkView.setImageResource(R.drawable.ic_mark);
						bookmarkView.setTag("mark");

					} else {
						MainActivity.bookmarkDb.deleteBookmark(reviewItems.get(currentIndex).getSurveyId());
						bookmarkView.setImageResource(R.drawable.ic_unmark);
						bookmarkView.setTag("unmark");

					}
				}
			});
			// The question counts as bookmarked when the stored bookmark id equals its survey id.
			// This sets the starting icon and tag after each navigation.
			if(MainActivity.bookmarkDb.getBookmarkId(reviewItems.get(currentIndex).getSurveyId()) == reviewItems.get(currentIndex).getSurveyId()) {
				bookmarkView.setImageResource(R.drawable.ic_mark);
				bookmarkView.setTag("mark");

			}
			else {

				bookmarkView.setImageResource(R.drawable.ic_unmark);
				bookmarkView.setTag("unmark");

			}
			// Hidden on each redraw, so a solution revealed for one question does not stay visible
			// after moving to another.
			solutionText.setVisibility(View.INVISIBLE);
			solutionCard.setVisibility(View.INVISIBLE);
			solutionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time from currentIndex, which still points to the question this
                // listener was set for.
                final String solution = reviewItems.get(currentIndex).getAuthor();
                solutionCard.setVisibility(View.VISIBLE);
                solutionText.setVisibility(View.VISIBLE);
                solutionText.setText(solution);

            }
        });
			// An empty getSubtitle() hides the image view; otherwise the value is used as the
			// image URL.
			if (!reviewItems.get(currentIndex).getSubtitle().isEmpty()) {

				// The image is requested through both the Volley NetworkImageView and the Picasso
				// loader; the progress bar is hidden by the loader's success and error callbacks,
				// which run as onError() and onSuccess().
				questionImage.setImageUrl(reviewItems.get(currentIndex).getSubtitle(), imageLoader);
				questionImage.setVisibility(View.VISIBLE);
				imageProgress.setVisibility(View.VISIBLE);

				Picasso.with(MainActivity.appContext).
						load(reviewItems.get(currentIndex).getSubtitle()).
						into(questionImage,
								new com.squareup.picasso.Callback() {

						public void onError() {

							imageProgress.setVisibility(View.GONE);

						}

						public void onSuccess() {

							imageProgress.setVisibility(View.GONE);

						}

							});

			}
			else {
				questionImage.setVisibility(View.GONE);

			}
			// The correct option is highlighted; a different chosen option is marked wrong
			if (option1Text.getText().toString().trim().equalsIgnoreCase(reviewItems.get(currentIndex).getDescription().trim())) {


				// getDescription() is the correct answer. It is trimmed and compared, ignoring
				// case, with each option's visible text. The first match in A to E order gets
				// right_gradient and the other four get answer_bg, so if two options show the same
				// text the earlier one is taken as correct.
				answerALayout.setBackgroundResource(R.drawable.right_gradient);
				answerBLayout.setBackgroundResource(R.drawable.answer_bg);
				answerCLayout.setBackgroundResource(R.drawable.answer_bg);
				answerDLayout.setBackgroundResource(R.drawable.answer_bg);
				answerELayout.setBackgroundResource(R.drawable.answer_bg);

				// getDate() is then compared with the other four options to find the answer that
				// was picked. Example: correct "Paris" in A and picked "rome", which matches C's
				// "Rome". A gets right_gradient, C gets wrong_gradient, and B, D and E get
				// answer_bg.
				if (option2Text.getText().toString().trim().equalsIgnoreCase(reviewItems.get(currentIndex).getDate())) {

					answerBLayout.setBackgroundResource(R.drawable.wrong_gradient);
					answerCLayout.setBackgroundResource(R.drawable.answer_bg);
					answerDLayout.setBackgroundResource(R.drawable.answer_bg);
					answerELayout.setBackgroundResource(R.drawable.answer_bg);


				} else if (option3Text.getText().toString().trim().equalsIgnoreCase(reviewItems.get(currentIndex).getDate())) {

					answerCLayout.setBackgroundResource(R.drawable.wrong_gradient);
					answerBLayout.setBackgroundResource(R.drawable.answer_bg);
					answerDLayout.setBackgroundResource(R.drawable.answer_bg);
					answerELayout.setBackgroundResource(R.drawable.answer_bg);

				} else if (option4Text.getText().toString().trim().equalsIgnoreCase(reviewItems.get(currentIndex).getDate())) {

					answerDLayout.setBackgroundResource(R.drawable.wrong_gradient);
					answerBLayout.setBackgroundResource(R.drawable.answer_bg);
					answerCLayout.setBackgroundResource(R.drawable.answer_bg);
					answerELayout.setBackgroundResource(R.drawable.answer_bg);

				} else if (option5Text.getText().toString().trim().equalsIgnoreCase(reviewItems.get(currentIndex).getDate())) {

					answerELayout.setBackgroundResource(R.drawable.wrong_gradient);
					answerBLayout.setBackgroundResource(R.drawable.answer_bg);
					answerCLayout.setBackgroundResource(R.drawable.answer_bg);
					answerDLayout.setBackgroundResource(R.drawable.answer_bg);

				}
				else {
					// No other option equals the picked answer, as when the correct one was
					// picked, so only the correct option stays highlighted. The return ends the
					// method, which has nothing left to do.
					return;
				}

			}
			else if (option2Text.getText().toString().trim().equalsIgnoreCase(reviewItems.get(currentIndex).getDescription().trim())) {

				// Same pattern with B correct: B gets right_gradient and the picked answer is
				// searched among A, C, D and E.
				answerBLayout.setBackgroundResource(R.drawable.right_gradient);
				answerALayout.setBackgroundResource(R.drawable.answer_bg);
				answerCLayout.setBackgroundResource(R.drawable.answer_bg);
				answerDLayout.setBackgroundResource(R.drawable.answer_bg);
				answerELayout.setBackgroundResource(R.drawable.answer_bg);

				if (option1Text.getText().toString().trim().equalsIgnoreCase(reviewItems.get(currentIndex).getDate())) {

					answerALayout.setBackgroundResource(R.drawable.wrong_gradient);
					answerCLayout.setBackgroundResource(R.drawable.answer_bg);
					answerDLayout.setBackgroundResource(R.drawable.answer_bg);
					answerELayout.setBackgroundResource(R.drawable.answer_bg);


				} else if (option3Text.getText().toString().trim().equalsIgnoreCase(reviewItems.get(currentIndex).getDate())) {

					answerCLayout.setBackgroundResource(R.drawable.wrong_gradient);
					answerALayout.setBackgroundResource(R.drawable.answer_bg);
					answerDLayout.setBackgroundResource(R.drawable.answer_bg);
					answerELayout.setBackgroundResource(R.drawable.answer_bg);

				} else if (option4Text.getText().toString().trim().equalsIgnoreCase(reviewItems.get(currentIndex).getDate())) {

					answerDLayout.setBackgroundResource(R.drawable.wrong_gradient);
					answerALayout.setBackgroundResource(R.drawable.answer_bg);
					answerCLayout.setBackgroundResource(R.drawable.answer_bg);
					answerELayout.setBackgroundResource(R.drawable.answer_bg);

				} else if (option5Text.getText().toString().trim().equalsIgnoreCase(reviewItems.get(currentIndex).getDate())) {

					answerELayout.setBackgroundResource(R.drawable.wrong_gradient);
					answerALayout.setBackgroundResource(R.drawable.answer_bg);
					answerCLayout.setBackgroundResource(R.drawable.answer_bg);
					answerDLayout.setBackgroundResource(R.drawable.answer_bg);

				}
				else {
					return;
				}

			}
			else if (option3Text.getText().toString().trim().equalsIgnoreCase(reviewItems.get(currentIndex).getDescription().trim())) {

				// Same pattern with C correct: the picked answer is searched among A, B, D and E.
				answerCLayout.setBackgroundResource(R.drawable.right_gradient);
				answerALayout.setBackgroundResource(R.drawable.answer_bg);
				answerBLayout.setBackgroundResource(R.drawable.answer_bg);
				answerDLayout.setBackgroundResource(R.drawable.answer_bg);
				answerELayout.setBackgroundResource(R.drawable.answer_bg);

				if (option1Text.getText().toString().trim().equalsIgnoreCase(reviewItems.get(currentIndex).getDate())) {

					answerALayout.setBackgroundResource(R.drawable.wrong_gradient);
					answerBLayout.setBackgroundResource(R.drawable.answer_bg);
					answerDLayout.setBackgroundResource(R.drawable.answer_bg);
					answerELayout.setBackgroundResource(R.drawable.answer_bg);


				} else if (option2Text.getText().toString().trim().equalsIgnoreCase(reviewItems.get(currentIndex).getDate())) {

					answerBLayout.setBackgroundResource(R.drawable.wrong_gradient);
					answerALayout.setBackgroundResource(R.drawable.answer_bg);
					answerDLayout.setBackgroundResource(R.drawable.answer_bg);
					answerELayout.setBackgroundResource(R.drawable.answer_bg);


				} else if (option4Text.getText().toString().trim().equalsIgnoreCase(reviewItems.get(currentIndex).getDate())) {

					answerDLayout.setBackgroundResource(R.drawable.wrong_gradient);
					answerALayout.setBackgroundResource(R.drawable.answer_bg);
					answerBLayout.setBackgroundResource(R.drawable.answer_bg);
					answerELayout.setBackgroundResource(R.drawable.answer_bg);


				} else if (option5Text.getText().toString().trim().equalsIgnoreCase(reviewItems.get(currentIndex).getDate())) {

					answerELayout.setBackgroundResource(R.drawable.wrong_gradient);
					answerALayout.setBackgroundResource(R.drawable.answer_bg);
					answerBLayout.setBackgroundResource(R.drawable.answer_bg);
					answerDLayout.setBackgroundResource(R.drawable.answer_bg);


				}
				else {
					return;
				}

			}
			else if (option4Text.getText().toString().trim().equalsIgnoreCase(reviewItems.get(currentIndex).getDescription().trim())) {

				// Same pattern with D correct: the picked answer is searched among A, B, C and E.
				answerDLayout.setBackgroundResource(R.drawable.right_gradient);
				answerALayout.setBackgroundResource(R.drawable.answer_bg);
				answerCLayout.setBackgroundResource(R.drawable.answer_bg);
				answerBLayout.setBackgroundResource(R.drawable.answer_bg);
				answerELayout.setBackgroundResource(R.drawable.answer_bg);

				if (option1Text.getText().toString().trim().equalsIgnoreCase(reviewItems.get(currentIndex).getDate())) {

					answerALayout.setBackgroundResource(R.drawable.wrong_gradient);
					answerBLayout.setBackgroundResource(R.drawable.answer_bg);
					answerCLayout.setBackgroundResource(R.drawable.answer_bg);
					answerELayout.setBackgroundResource(R.drawable.answer_bg);


				} else if (option2Text.getText().toString().trim().equalsIgnoreCase(reviewItems.get(currentIndex).getDate())) {

					answerBLayout.setBackgroundResource(R.drawable.wrong_gradient);
					answerALayout.setBackgroundResource(R.drawable.answer_bg);
					answerCLayout.setBackgroundResource(R.drawable.answer_bg);
					answerELayout.setBackgroundResource(R.drawable.answer_bg);


				} else if (option3Text.getText().toString().trim().equalsIgnoreCase(reviewItems.get(currentIndex).getDate())) {

					answerCLayout.setBackgroundResource(R.drawable.wrong_gradient);
					answerALayout.setBackgroundResource(R.drawable.answer_bg);
					answerBLayout.setBackgroundResource(R.drawable.answer_bg);
					answerELayout.setBackgroundResource(R.drawable.answer_bg);


				} else if (option5Text.getText().toString().trim().equalsIgnoreCase(reviewItems.get(currentIndex).getDate())) {

					answerELayout.setBackgroundResource(R.drawable.wrong_gradient);
					answerALayout.setBackgroundResource(R.drawable.answer_bg);
					answerBLayout.setBackgroundResource(R.drawable.answer_bg);
					answerCLayout.setBackgroundResource(R.drawable.answer_bg);


				}
				else {
					return;
				}

			}
			else if (option5Text.getText().toString().trim().equalsIgnoreCase(reviewItems.get(currentIndex).getDescription().trim())) {

				// Same pattern with E correct, the last case. If no option's text equals
				// getDescription(), none of the branches sets a background.
				answerELayout.setBackgroundResource(R.drawable.right_gradient);
				answerALayout.setBackgroundResource(R.drawable.answer_bg);
				answerCLayout.setBackgroundResource(R.drawable.answer_bg);
				answerBLayout.setBackgroundResource(R.drawable.answer_bg);
				answerDLayout.setBackgroundResource(R.drawable.answer_bg);

				if (option1Text.getText().toString().trim().equalsIgnoreCase(reviewItems.get(currentIndex).getDate())) {

					answerALayout.setBackgroundResource(R.drawable.wrong_gradient);
					answerBLayout.setBackgroundResource(R.drawable.answer_bg);
					answerCLayout.setBackgroundResource(R.drawable.answer_bg);
					answerDLayout.setBackgroundResource(R.drawable.answer_bg);


				} else if (option2Text.getText().toString().trim().equalsIgnoreCase(reviewItems.get(currentIndex).getDate())) {

					answerBLayout.setBackgroundResource(R.drawable.wrong_gradient);
					answerALayout.setBackgroundResource(R.drawable.answer_bg);
					answerCLayout.setBackgroundResource(R.drawable.answer_bg);
					answerDLayout.setBackgroundResource(R.drawable.answer_bg);

				} else if (option3Text.getText().toString().trim().equalsIgnoreCase(reviewItems.get(currentIndex).getDate())) {

					answerCLayout.setBackgroundResource(R.drawable.wrong_gradient);
					answerALayout.setBackgroundResource(R.drawable.answer_bg);
					answerBLayout.setBackgroundResource(R.drawable.answer_bg);
					answerDLayout.setBackgroundResource(R.drawable.answer_bg);

				} else if (option4Text.getText().toString().trim().equalsIgnoreCase(reviewItems.get(currentIndex).getDate())) {

					answerDLayout.setBackgroundResource(R.drawable.wrong_gradient);
					answerALayout.setBackgroundResource(R.drawable.answer_bg);
					answerBLayout.setBackgroundResource(R.drawable.answer_bg);
					answerCLayout.setBackgroundResource(R.drawable.answer_bg);

				}
				else {
					return;
				}

			}

		}

	}


}
