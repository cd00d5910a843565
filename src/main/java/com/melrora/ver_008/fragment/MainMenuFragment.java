/*
 * Main menu screen: it inflates the menu layout, wires each menu item to open an activity or call
 * back into the host, and makes two panels blink until they are tapped. The blink loop depends on
 * the shared handler, the two Runnables and their on/off flags; onCreateView starts the loop and
 * onDestroyView or a panel click stops it. Most navigation clicks first ask AdPolicy whether an ad
 * is due and call AdManager before starting the next activity. The host activity must implement
 * ListCallbacks, and setListener must be called before the start button is tapped.
 */
package com.melrora.ver_008.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.melrora.tyt.R;
import com.melrora.ver_008.activity.Activity_Lider_Board;
import com.melrora.ver_008.activity.BookmarkList;
import com.melrora.ver_008.activity.InstructionActivity;
import com.melrora.ver_008.activity.ListCallbacks;
import com.melrora.ver_008.activity.MainActivity;
import com.melrora.ver_008.activity.SettingActivity;
import com.melrora.ver_008.activity.app_mesajlar;
import com.melrora.ver_008.activity.app_mesajlar_sayisal;
import com.melrora.ver_008.activity.app_mesajlar_sozel;
import com.melrora.ver_008.activity.profil;
import com.melrora.ver_008.activity.tanitim_activity;
import com.melrora.ver_008.helper.AdManager;
import com.melrora.ver_008.helper.AdPolicy;
import com.melrora.ver_008.helper.AppConstants;
import com.melrora.ver_008.helper.PrefsHelper;

public class MainMenuFragment extends Fragment implements View.OnClickListener {

    // Kancalar

    public interface StartListener {
        /**
         * Called when the start item is clicked; the fragment leaves what starting means to
         * whoever is passed to setListener.
         */
        void onStartRequested();
    }

    private ImageView bookmarkButton;
    /**
     * Filled by casting getActivity() at the moment of the exit or sign-out click, so it is null
     * until one of those clicks happens.
     */
    ListCallbacks host;
    /**
     * Stays null unless setListener runs, and the start click calls it without a check.
     */
    private StartListener listener = null;

    RelativeLayout achievementsPanel, signInPanel;
    Button noButton, okButton;
    ImageView closeButton;
    /**
     * Replaced by a new dialog on each achivments2 click; the button listeners read this field, so
     * they dismiss the most recently created sheet.
     */
    private BottomSheetDialog mYarismaSheet;


    /**
     * Made with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment; the blinkers touch views and rely on this being the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Holds which of the two colours each panel shows now; each run of a blinker reads and flips
     * its own flag.
     */
    boolean achievementsBlinkOn = false;
    boolean signInBlinkOn = false;

    /**
     * Flips the panel between two colours and reposts itself every 500 ms, so one full on/off
     * cycle takes 1 s. It never stops on its own; handler.removeCallbacks in the click handler
     * or in onDestroyView ends the loop.
     */
    Runnable achievementsBlinker = new Runnable() {
        @Override
        public void run() {
            if (achievementsBlinkOn) {
                achievementsPanel.setBackgroundColor(Color.parseColor("#263238"));
                achievementsBlinkOn = false;
            } else {
                achievementsPanel.setBackgroundColor(Color.parseColor("#ff9100"));
                achievementsBlinkOn = true;
            }
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Same 500 ms self-reposting toggle as achievementsBlinker, for the sign-in panel. It runs
     * until the sign_in_button click or onDestroyView removes it.
     */
    Runnable signInBlinker = new Runnable() {
        @Override
        public void run() {
            if (signInBlinkOn) {
                signInPanel.setBackgroundColor(Color.parseColor("#263238"));
                signInBlinkOn = false;
            } else {
                signInPanel.setBackgroundColor(Color.parseColor("#ff9100"));
                signInBlinkOn = true;
            }
            handler.postDelayed(this, 500);
        }
    };


    View rootView = null;

    /**
     * Runs the one-time setup for each new view: click wiring, the blink decision for both panels
     * and the intro screen check.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mainmenu, container, false);

        // connect the clickable elements and handle clicks
        achievementsPanel = rootView.findViewById(R.id.achivments1);
        RelativeLayout achievementsPanel2 = rootView.findViewById(R.id.achivments2);
        signInPanel = rootView.findViewById(R.id.sign_in_button);
        CoordinatorLayout layout = rootView.findViewById(R.id.layout);

        // Every id here shares onClick below; an id missing from this layout would make
        // findViewById return null and the loop would throw.
        int[] clickableIds = new int[]{
                R.id.profile, R.id.sign_in_button, R.id.sign_out_button, R.id.setting1, R.id.start,
                R.id.achivments1, R.id.achivments2, R.id.leaderbord1, R.id.duello, R.id.imgPrivacy,R.id.cikis
        };


        for (int clickableId : clickableIds) {
            rootView.findViewById(clickableId).setOnClickListener(this);
        }

        setupExtras();

        bookmarkButton = rootView.findViewById(R.id.imgBookmark);
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.playClickEffect(v, getActivity());
                Intent intent = new Intent(getActivity(), BookmarkList.class);
                startActivity(intent);
            }
        });


        // Each of the three preference values below is compared with the empty string, so the
        // empty value means the panel was never opened, and for the premium key it means the intro
        // has not been marked done.
        String warning, warning2, premium_done;
        warning = PrefsHelper.getString(rootView.getContext(), AppConstants.MESSAGE_WARNING_KEY);
        if (warning.equals("")) {
            // A delay of 0 still queues the first toggle on the message loop, so it runs after
            // onCreateView returns, not during it.
            handler.postDelayed(achievementsBlinker, 0);
        }
        warning2 = PrefsHelper.getString(rootView.getContext(), AppConstants.MESSAGE_WARNING_KEY2);
        // The sign_in_button click writes "ok" under this key, so once that click has happened a
        // later view does not blink.
        if (warning2.equals("")) {
            handler.postDelayed(signInBlinker, 0);
        }
        premium_done = PrefsHelper.getString(rootView.getContext(), AppConstants.PREMIUM_KEY);
        // Checked on every view creation; while the stored value stays empty, the intro activity
        // opens each time the menu view is built.
        if ((premium_done.equals(""))) {
            Intent intent  = new Intent(getActivity(), tanitim_activity.class);
            startActivity(intent);
        }

        return rootView;
    }

    /**
     * Both blinkers repost themselves, so they are removed with the view; a new view starts them
     * again in onCreateView.
     */
    @Override
    public void onDestroyView() {
        handler.removeCallbacks(achievementsBlinker);
        handler.removeCallbacks(signInBlinker);
        super.onDestroyView();
    }

    public void setListener(StartListener listener) {
        this.listener = listener;
    }

    private void setupExtras() {
    }

    /**
     * Routes by view id; the dialog's own buttons have separate listeners, so only views
     * registered in onCreateView reach this switch.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.setting1:

                MainActivity.playClickEffect(view, getActivity());
                // The immediate and delayed ad checks are independent, so on one click neither,
                // either or both can fire, always before the next activity starts.
                if (AdPolicy.isImmediateAdDue(requireContext())){
                    AdManager.showAd(requireContext());
                }
                if (AdPolicy.isDelayedAdDue(requireContext())) { AdManager.showAdDelayed(requireContext(), 100);}
                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;

            case R.id.achivments1:

                MainActivity.playClickEffect(view, getActivity());
                // Mesajlar kısmına gider.Eğer eski gelen mesaj var ise bildirim olmasın

                PrefsHelper.putString(view.getContext(), AppConstants.MESSAGE_WARNING_KEY, "ok");
                // Sets the resting colour directly, since removing the callback stops the loop at
                // whichever colour was last shown.
                achievementsPanel.setBackgroundColor(Color.parseColor("#263238"));
                handler.removeCallbacks(achievementsBlinker);
                if (AdPolicy.isImmediateAdDue(requireContext())) {AdManager.showAd(requireContext());}
                if (AdPolicy.isDelayedAdDue(requireContext())) { AdManager.showAdDelayed(requireContext(), 100);}
                intent = new Intent(getActivity(), app_mesajlar.class);
                startActivity(intent);

                break;

            case R.id.achivments2:

                // No click effect plays here, unlike the other menu items. The sheet is not
                // cancelable, so back or an outside tap cannot dismiss it; one of its three
                // buttons must be used.
                mYarismaSheet = new BottomSheetDialog(requireContext());
                mYarismaSheet.setCancelable(false);
                mYarismaSheet.setContentView(R.layout.sheet_yarisma_istegi_uyari);
                // These ids are looked up inside the sheet's own layout, so cikis here is the
                // sheet's close button, not the root-view cikis item handled in the exit case.
                noButton = mYarismaSheet.findViewById(R.id.no_red);
                closeButton = mYarismaSheet.findViewById(R.id.cikis);
                okButton = mYarismaSheet.findViewById(R.id.ok_kabul);
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mYarismaSheet.dismiss();
                        if (AdPolicy.isImmediateAdDue(requireContext())) {AdManager.showAd(requireContext());}
                        if (AdPolicy.isDelayedAdDue(requireContext())) { AdManager.showAdDelayed(requireContext(), 100);}
                        Intent intent2 = new Intent(getActivity(), app_mesajlar_sayisal.class);
                        startActivity(intent2);
                    }
                });


                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mYarismaSheet.dismiss();
                        if (AdPolicy.isImmediateAdDue(requireContext())) {AdManager.showAd(requireContext());}
                        if (AdPolicy.isDelayedAdDue(requireContext())) { AdManager.showAdDelayed(requireContext(), 100);}
                        Intent intent2 = new Intent(getActivity(),app_mesajlar_sozel.class);
                        startActivity(intent2);
                    }
                });
                // Only dismisses, with no ad check and no activity start.
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mYarismaSheet.dismiss();
                    }
                });

                mYarismaSheet.show();
                break;

            case R.id.cikis:

                MainActivity.playClickEffect(view, getActivity());
                // The login status is cleared before the host is told to exit, so whatever onExit
                // does already sees the empty value.
                PrefsHelper.putString(requireContext(), AppConstants.LOGIN_STATUS_KEY, "");
                // A ClassCastException follows here if the hosting activity does not implement
                // ListCallbacks.
                host = (ListCallbacks) getActivity();
                host.onExit();
                break;

            case R.id.duello:
                // The duello item only shows a short notice and does not navigate anywhere.
                Toast toast = Toast.makeText(requireContext(), "Bu modül şu anda hazır değil", Toast.LENGTH_SHORT);
                toast.show();

                break;

            case R.id.leaderbord1:

                MainActivity.playClickEffect(view, getActivity());
                if (AdPolicy.isImmediateAdDue(requireContext())) {AdManager.showAd(requireContext());}
                if (AdPolicy.isDelayedAdDue(requireContext())) { AdManager.showAdDelayed(requireContext(), 100);}

                intent = new Intent(getActivity(), Activity_Lider_Board.class);
                startActivity(intent);

                break;

            case R.id.profile:

                MainActivity.playClickEffect(view, getActivity());
                intent = new Intent(getActivity(), profil.class);
                startActivity(intent);

                break;
            case R.id.sign_in_button:

                MainActivity.playClickEffect(view, getActivity());


                // Same pattern as achivments1: store "ok" so future views skip the blink, set the
                // resting colour, then remove the pending toggle.
                PrefsHelper.putString(view.getContext(), AppConstants.MESSAGE_WARNING_KEY2, "ok");
                signInPanel.setBackgroundColor(Color.parseColor("#263238"));
                handler.removeCallbacks(signInBlinker);
                // The instructions flag is set before the ad checks on the next lines, so those
                // checks already see it as opened.
                AdPolicy.setInstructionsOpened(requireContext(),true);

                if (AdPolicy.isImmediateAdDue(requireContext())) {AdManager.showAd(requireContext());}
                if (AdPolicy.isDelayedAdDue(requireContext())) { AdManager.showAdDelayed(requireContext(), 100);}
                intent = new Intent(getActivity(), InstructionActivity.class);
                startActivity(intent);

                break;

            case R.id.sign_out_button:

                MainActivity.playClickEffect(view, getActivity());
                // Sign-out is handed entirely to the host; unlike the exit case, no preference is
                // changed here.
                host = (ListCallbacks) getActivity();
                host.onSignOut();
                break;

            case R.id.start:

                MainActivity.playClickEffect(view, getActivity());
                // Requires setListener to have been called earlier, since listener starts as null.
                listener.onStartRequested();
                break;
        }
    }
}
