/*
 * Shows the quiz levels of the current category or sub-category, marks each as locked or open, and
 * opens a play screen for a chosen level. onCreateView reads the highest open level from
 * MainActivity.levelDb and builds one ScoreEntry per level. If that list is not empty it calls
 * refreshQuestions, which checks the connection and then either calls fetchQuestions or shows a
 * retry snackbar. fetchQuestions posts a Volley request, parses the JSON reply into the static
 * questions list and attaches a LevelAdapter. A tapped card filters those questions by level
 * number and swaps in a PlayFragment when enough of them match.
 */
package com.melrora.ver_008.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.melrora.tyt.R;
import com.melrora.ver_008.activity.MainActivity;
import com.melrora.ver_008.activity.SettingActivity;
import com.melrora.ver_008.helper.AdManager;
import com.melrora.ver_008.helper.AdPolicy;
import com.melrora.ver_008.helper.AppController;
import com.melrora.ver_008.helper.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melrora.ver_008.helper.AppConstants;
import app.messages.QuizQuestion;
import app.messages.ScoreEntry;

public class LevelFragment2 extends Fragment {


    /**
     * Highest open level for the current category pair. It is read in onCreateView and compared
     * with the tapped level in the adapter's click handler; for example, 3 means levels 1 to 3 are
     * playable.
     */
    private static int unlockedLevel = 1;
    ImageView settingButton;
    ImageView backButton;
    public TextView levelTitle;
    RecyclerView recyclerView;
    List<ScoreEntry> levels;
    /**
     * Holds the "fromQue" argument. getParams compares it with "cate" and "subCate", so it must
     * not be null when the request body is built.
     */
    public static String sourceType;
    RecyclerView.LayoutManager layoutManager;
    public ProgressBar progressBar;
    public CoordinatorLayout coordinatorLayout;
    public TextView emptyMessage;
    LevelAdapter adapter;
    public static String subCategoryName;
    /**
     * Filled by fetchQuestions and read by the card click handler. The adapter is attached only
     * after a question has been added, so a card can only be tapped once this list exists.
     */
    public static ArrayList<QuizQuestion> questions;
    public static Context appContext;
    /**
     * Compared with subCategoryName after its spaces are removed. On a match every level shows as
     * open and can be played whatever unlockedLevel holds.
     */
    protected static String sampleCategory="M.E.BÖrnekSorular";
    Boolean isSameCategory=false;
    //region onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lock, container, false);
        appContext = getActivity().getApplicationContext();
        progressBar = root.findViewById(R.id.progressBar);
        levelTitle= root.findViewById(R.id.tvLevel);

        backButton = root.findViewById(R.id.back);
        settingButton = root.findViewById(R.id.setting);

        recyclerView = root.findViewById(R.id.recyclerView);
        emptyMessage = root.findViewById(R.id.empty_msg);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        coordinatorLayout = root.findViewById(R.id.layout);
        // en son açık level bilgisini alir.
        unlockedLevel = MainActivity.levelDb.getLevel(AppConstants.CATEGORY_ID, AppConstants.SUB_CATEGORY_ID);
        Bundle bundle = getArguments();
        // kilitli kütegori başlığını ayarla.
        levelTitle.setText(getString(R.string.select_level));
        // getArguments must return a bundle here. A missing key gives null, which later breaks
        // getParams for sourceType and the adapter's comparison for subCategoryName.
        sourceType = bundle.getString("fromQue");
        subCategoryName=bundle.getString("altkategoriname");
        // home page başlığı level seçme olarak ayarlanır
        getActivity().setTitle(getString(R.string.select_level));
        levels = new ArrayList<>();

        // kac level bilgisi oldlugu öğrenilir
        for (int i = 0; i < AppConstants.LEVEL_COUNT; i++) {
            // Each entry stores its 1-based level number as the name, the same unlockedLevel as
            // the score, and a question-count label. For example, with LEVEL_COUNT 5 and
            // unlockedLevel 2 the names are "1" to "5" and every score is 2.
            ScoreEntry level = new ScoreEntry();
            level.setScore(unlockedLevel);
            level.setName((i+1) + "");
            level.setPhoto("Soru : " + AppConstants.LEVEL_QUESTION_COUNT);

            levels.add(level);



            //--------------------------debug-------------------------------------------------------------------------------
            Log.d("leveller", "level no : " + String.valueOf(unlockedLevel));
            Log.d("leveller", "level set : " + String.valueOf(i+1));
            Log.d("leveller", "level  que : " + AppConstants.LEVEL_QUESTION_COUNT);

        }
        //-------------------debug-------------------------------------------------------------------------------------------------
        System.out.println("level  "+levels.size());
            // The list is empty only when LEVEL_COUNT is zero or less. In that case the empty
            // message replaces the spinner and no request is sent.
            if(levels.size()==0){emptyMessage.setVisibility(View.VISIBLE);progressBar.setVisibility(View.GONE); }

            else {
                refreshQuestions();
            }



        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popBackStack only queues the pop, so the count read next still includes the
                // entry being removed. Zero here therefore means the stack was already empty when
                // back was pressed.
                getActivity().getSupportFragmentManager().popBackStack();
                if(getActivity().getSupportFragmentManager().getBackStackEntryCount()==0){
                    // An IllegalStateException from handleEmptyBackStack is only printed, so the
                    // click never ends in a crash from it.
                    try {
                        AppController.handleEmptyBackStack();
                    }
                    catch (IllegalStateException e ){e.printStackTrace();}
                }
            }
        });

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two ad checks are independent, so one tap can start an immediate ad and a
                // delayed one (100L) before the settings screen opens.
                if (AdPolicy.isImmediateAdDue(getActivity())){
                    AdManager.showAd(getActivity());
                }
                if (AdPolicy.isDelayedAdDue(getActivity())){
                    AdManager.showAdDelayed(getActivity(),100L);
                }
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                // Called right after startActivity so the open_next and close_next animations
                // apply to this transition.
                getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_next);
            }
        });

        return root;
    }

    //endregion onCreateView
    // Verilen değere eşit olan soruları döndürür.
    private ArrayList<QuizQuestion> filterQuestions(ArrayList<QuizQuestion> questions, String value) {

        // Both sides are lowercased and compared for exact equality. The match ignores case but
        // never matches part of a value, and an empty input list gives an empty result. Each
        // question's image must be non-null, because toLowerCase is called on it.
        value=value.toLowerCase();

        ArrayList<QuizQuestion> ques = new ArrayList<>();

        for (QuizQuestion question : questions){
            String all="";
            all=""+question.getImage().toLowerCase();
            if (all.equals(value)){
                ques.add(question);
            }
            Log.d("soruparse",question.getImage().toLowerCase()+"");
        }

        return ques;
    }


    /**
     * Non-static inner class, so it reads the fragment's fields and calls getString directly. It
     * shows one row per ScoreEntry.
     */
    public class LevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ScoreEntry> levels;
        public Activity activity;

        public class LevelViewHolder extends RecyclerView.ViewHolder {
            TextView levelNoText, questionNoText;
            ImageView lockIcon;
            CardView cardView;

            public LevelViewHolder(View itemView) {
                super(itemView);
                lockIcon = itemView.findViewById(R.id.lock);
                levelNoText = itemView.findViewById(R.id.level_no);
                questionNoText = itemView.findViewById(R.id.question_no);
                cardView = itemView.findViewById(R.id.cardView);
            }
        }

        public LevelAdapter(Activity activity, List<ScoreEntry> levels) {
            this.levels = levels;
            this.activity = activity;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches the row itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lock_item, parent, false);
            return new LevelViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            LevelViewHolder holderPlay = (LevelViewHolder) holder;


            ScoreEntry item = levels.get(position);

            // In the sample category every row shows as open. Otherwise the row at position p is
            // locked when its score is below p+1: with score 2, levels 1 and 2 are open and level
            // 3 is locked.
            if((subCategoryName.replace(" ","")).equals(sampleCategory)){
                holderPlay.lockIcon.setImageResource(R.drawable.unlock);

            }
            else {
                if (item.getScore() < position + 1) {
                    holderPlay.lockIcon.setImageResource(R.drawable.lock);
                } else {
                    holderPlay.lockIcon.setImageResource(R.drawable.unlock);
                }
            }
            holderPlay.levelNoText.setText(getString(R.string.level)+" : "+ item.getName());
            holderPlay.questionNoText.setText(item.getPhoto());

            // A new listener is set on every bind and captures that row's position.
            holderPlay.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AdPolicy.isImmediateAdDue(activity)){
                        AdManager.showAd(activity);
                    }
                    if (AdPolicy.isDelayedAdDue(activity)){
                        AdManager.showAdDelayed(activity,100L);
                    }
                    // Stores the 1-based level on AdManager. The same number, turned into text, is
                    // the value the questions are filtered by.
                    AdManager.selectedLevel = (position + 1);

                    // The level number must equal each question's image value, so level 1 does
                    // not pick up the questions of levels such as 10, 12 or 21.
                    ArrayList<QuizQuestion> arrayList = filterQuestions(questions,AdManager.selectedLevel+"");

                    Fragment fragment = null;


                    // Open levels and, in the sample category, every level need at least
                    // LEVEL_QUESTION_COUNT matching questions. For example, if that count is 10
                    // and 8 questions match, a toast appears and the screen stays as it is. A
                    // locked level outside the sample category only shows the locked toast.
                    if (unlockedLevel >= position + 1) {

//                        SOruları çekmedeki soru sayısına göre soru varsa seviyeleri acar yoksa eklemesini iter.

                        if(arrayList.size() >=  AppConstants.LEVEL_QUESTION_COUNT)
                        {
                            fragment = new PlayFragment();
                        }
                        else
                        {
                            Toast.makeText(appContext, getString(R.string.no_enough_question), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        if((subCategoryName.replace(" ","")).equals(sampleCategory)){
                            if(arrayList.size() >=  AppConstants.LEVEL_QUESTION_COUNT)
                            {
                                fragment = new PlayFragment();
                            }
                            else
                            {
                                Toast.makeText(appContext, getString(R.string.no_enough_question), Toast.LENGTH_SHORT).show();
                                return;
                            }

                        }
                        else
                        {
                            Toast.makeText(activity, "Kazandıran Test Kilitli", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // The cast requires the host activity to be MainActivity. addToBackStack lets
                    // back return to this level list.
                    FragmentTransaction transaction = ((MainActivity) activity).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, fragment, "fragment");
                    transaction.addToBackStack("tag");
                    transaction.commit();
                }
            });


        }



        @Override
        public int getItemCount() {
            // Equals LEVEL_COUNT, because levels is built once in onCreateView.
            return levels.size();
        }
    }

    /**
     * Method 1 is POST in Volley's Request.Method, so the parameters from getParams are sent as
     * the request body.
     */
    public void fetchQuestions() {

        progressBar.setVisibility(View.VISIBLE);

        //region request
        StringRequest stringRequest = new StringRequest(1,AppConstants.API_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress bar is hidden for every response, as in the error listener.
                progressBar.setVisibility(View.GONE);
                try {
                    // The reply must be a JSON object with a boolean error flag and a data array.
                    // If either is missing, a JSONException is thrown, caught below, and its text
                    // is shown in a toast.
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean(AppConstants.KEY_ERROR);

                    if (!error)
                    {

                        JSONArray arrayQuestions=jObj.getJSONArray(AppConstants.KEY_DATA);

                        int lastIndex=0;
                        // A fresh list replaces any earlier one on each successful reply, so
                        // questions from a previous load are dropped.
                        questions = new ArrayList<>();



                        for (int i = 0; i < arrayQuestions.length(); i++) {
                            QuizQuestion question=new QuizQuestion();
                            JSONObject object = arrayQuestions.getJSONObject(i);


                            question.setCorrectIndex(Integer.parseInt(object.getString(AppConstants.KEY_INDEX)));
                            question.setQuestion(object.getString(AppConstants.KEY_QUESTION));
                            // replace swaps every occurrence of the first address prefix for the
                            // second; hints without that prefix are kept unchanged.
                            question.setHint(object.getString(AppConstants.KEY_HINT).replace("http://http://files.example/d_quiz/quiz/images/questions/" , "http://files.example/math_app/images/questions/"));
                            Log.d("setimage", object.toString());
                            question.addOption(object.getString(AppConstants.KEY_OPTION_A));
                            question.addOption(object.getString(AppConstants.KEY_OPTION_B));
                            question.addOption(object.getString(AppConstants.KEY_OPTION_C));
                            question.addOption(object.getString(AppConstants.KEY_OPTION_D));
                            question.addOption(object.getString(AppConstants.KEY_OPTION_E));
                            String cevap=object.getString("answer");
                            question.clearHint(cevap);
                            Log.d("sorular",cevap);
                            // Maps the answer letter to its option text, ignoring case. Anything
                            // other than a to d, including unexpected text, falls through to
                            // option E; for example "c" stores option C's text.
                            switch (cevap){
                                case "a": case "A":question.setAnswer(object.getString(AppConstants.KEY_OPTION_A));break;
                                case "b": case "B":question.setAnswer(object.getString(AppConstants.KEY_OPTION_B));break;
                                case "c": case "C":question.setAnswer(object.getString(AppConstants.KEY_OPTION_C));break;
                                case "d": case "D":question.setAnswer(object.getString(AppConstants.KEY_OPTION_D));break;
                                case "e": case "E": default:question.setAnswer(object.getString(AppConstants.KEY_OPTION_E));break;
                            }
                            // This value is the key filterQuestions matches against the level
                            // number, so it ties each question to a level.
                            question.setImage(object.getString(AppConstants.KEY_IMAGE));
                            question.setExplanation(object.getString(AppConstants.KEY_EXPLANATION));
                            // Only questions whose options list ends up with exactly five entries
                            // are kept.
                            if(question.getOptions().size()==5) {
                                questions.add(question);
                                Log.d("sorular",String.valueOf("eklendi : "+question+" >> "+arrayQuestions.toString()));
                                // The adapter is attached only after a question is kept. When no
                                // question passes the check the level list stays blank and no card
                                // can be tapped.
                                adapter = new LevelAdapter(getActivity(), levels);
                                recyclerView.setAdapter(adapter);
                            }
                            // lastIndex is read only by the log line after the loop.
                            lastIndex = i;
                        }
                        Log.d("sorular",String.valueOf(lastIndex+" >> "+arrayQuestions.toString()));


                    }
                    else {


                        // When the server sets the error flag, questions is left as it was before
                        // this reply.
                        Toast.makeText(appContext, "Sorular alınamadı", Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e)
                {
                    Log.d("hata",e.toString());
                    Toast.makeText(requireContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server failure the spinner is hidden and no adapter is attached,
                // so the list stays as it was.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(appContext, "Sorular alınamadı", Toast.LENGTH_SHORT).show();

            }
        }
        ){

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.DEFAULT_PARAM_KEY, AppConstants.DEFAULT_PARAM_VALUE);

                if(sourceType.equals("cate"))
                {
                    params.put(AppConstants.PARAM_BY_CATEGORY,"1");
                    params.put(AppConstants.PARAM_CATEGORY_ID,AppConstants.CATEGORY_ID+"");
                }
                else if(sourceType.equals("subCate")) {
                    params.put(AppConstants.PARAM_BY_SUBCATEGORY, "1");
                    params.put(AppConstants.PARAM_SUBCATEGORY_ID, AppConstants.SUB_CATEGORY_ID);
                }


                System.out.print("----que params-----   "+params.toString());
                return params;
            }
        };
        //endregion request
        // Adding request to request queue
        // biri soruları çekme biri cacheyi temizleme
        AppController.getInstance().getRequestQueue().getCache().clear();
        AppController.getInstance().addToRequestQueue(stringRequest);

    }



    private void refreshQuestions() {
        // The spinner is shown before the connection check; fetchQuestions shows it again and its
        // callbacks hide it.
        progressBar.setVisibility(View.VISIBLE);
        // A status above zero counts as connected. Otherwise the snackbar is shown and the spinner
        // hidden, and no request is sent.
        if (NetworkUtil.getConnectivityStatus(getActivity()) > 0) {
            fetchQuestions();
        } else {
            showNoInternetSnackbar();
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showNoInternetSnackbar() {
        // The snackbar stays until retry is tapped. Retry runs refreshQuestions again, which shows
        // a new snackbar if the device is still offline.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.msg_no_internet), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refreshQuestions();
                    }
                });
        snackbar.setActionTextColor(Color.RED);
        View sbView = snackbar.getView();

        // snackbar_text is the Material library's id for the message view; its text is set to
        // white while the action text is red.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);

        snackbar.show();
    }


}
