/*
 * Builds the result screen once from four static counters in AdManager, so it shows the values
 * present when the view is created; later changes do not update it.
 */
package com.melrora.ver_008.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrora.tyt.R;
import com.melrora.ver_008.helper.AdManager;

/**
 * Result of a passed level, from the values PlayFragment leaves in AdManager. Back returns to the
 * level list.
 */
public class ScoreFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View root = inflater.inflate(R.layout.fragment_score, container, false);
        ((TextView) root.findViewById(R.id.txtTotal)).setText("Toplam Soru : " + AdManager.totalQuestions);
        ((TextView) root.findViewById(R.id.txtRight)).setText("Doğru : " + AdManager.rightAnswers);
        ((TextView) root.findViewById(R.id.txtWrong)).setText("Yanlış : " + AdManager.wrongAnswers);
        ((TextView) root.findViewById(R.id.txtCoins)).setText("Kazanılan Jeton : " + AdManager.earnedCoins);

        Button backButton = root.findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes the latest back-stack transaction of the parent fragment manager, so the
                // screen shown before this one reappears.
                getParentFragmentManager().popBackStack();
            }
        });
        return root;
    }
}
