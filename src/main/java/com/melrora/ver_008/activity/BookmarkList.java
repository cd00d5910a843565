/*
 * Reads every bookmark from MainActivity's static database, publishes them in the static bookmarks
 * list and shows each question as one row; the play button opens BookmarkPlay. The database field
 * is only set in MainActivity.onCreate, so that screen must have been created first.
 */
package com.melrora.ver_008.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrora.tyt.R;

import app.messages.ChatMessage;

import java.util.ArrayList;

/**
 * Lists the saved bookmarks and plays them in BookmarkPlay, which reads the static list.
 */
public class BookmarkList extends AppCompatActivity {
    /**
     * text = question, user = answer, time = image URL, options = the five options.
     */
    public static ArrayList<ChatMessage> bookmarks = new ArrayList<>();

    public ImageView backButton;
    public TextView levelText;
    ListView bookmarkList;
    TextView emptyText;
    Button playButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_list);

        backButton = findViewById(R.id.back);
        levelText = findViewById(R.id.tvLevel);
        bookmarkList = findViewById(R.id.bookmarkList);
        emptyText = findViewById(R.id.emptyText);
        playButton = findViewById(R.id.btnPlay);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        levelText.setText("Kayıtlı Sorular");

        // Replaces the static list with a fresh copy on every creation, so BookmarkPlay sees the
        // bookmarks as they are stored now rather than a list left from an earlier visit.
        bookmarks = new ArrayList<>(MainActivity.bookmarkDb.getAllBookmarks());
        ArrayList<CharSequence> questions = new ArrayList<>();
        for (ChatMessage bookmark : bookmarks) {
            // The question text holds HTML, so it is converted to styled text before it becomes a
            // row.
            questions.add(Html.fromHtml(bookmark.getText()));
        }
        bookmarkList.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, questions));

        // With no bookmarks there is nothing to play.
        if (bookmarks.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        }
        // The listener is attached even when the list is empty; in that case the button is gone
        // and cannot be pressed.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.playClickEffect(v, BookmarkList.this);
                startActivity(new Intent(BookmarkList.this, BookmarkPlay.class));
            }
        });
    }
}
