/*
 * Lets the user choose or write a question, answer it, and return the pair to the caller. The list
 * holds the questions array resource plus any questions passed in the "questions" extra, which are
 * inserted at the top if absent and marked selected. Tapping a row opens ValueInputActivity with
 * that question's existing answer, and a non-empty answer returns "q" and "a" with RESULT_OK. The
 * custom button instead asks for a new question, which is added to the top of the list. The field
 * q tells these two cases apart when the input returns.
 */
package com.evtelio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtelio.android.R;
import com.evtelio.android.adapter.ValueAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionsActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    public static final int REQUEST_CODE = 10015;

    private ListView list;
    private ValueAdapter adapter;

    private ArrayList<HashMap<String, String>> def_questions;

    private String q;

    public static void start(Activity activity, ArrayList<HashMap<String, String>> questions) {
        Intent intent = new Intent(activity, QuestionsActivity.class);
        intent.putExtra("questions", questions);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void start(Fragment fragment, ArrayList<HashMap<String, String>> questions) {
        Intent intent = new Intent(fragment.getActivity(), QuestionsActivity.class);
        intent.putExtra("questions", questions);
        fragment.startActivityForResult(intent, REQUEST_CODE);
        fragment.getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initKindBar();
        setContentView(R.layout.activity_questions);
        findViewById(R.id.custom).setOnClickListener(this);
        adapter = new ValueAdapter(this);
        // Removing the selection limit lets every passed-in question be marked.
        adapter.setMaxSelected(Integer.MAX_VALUE);
        String qs[] = getResources().getStringArray(R.array.questions);
        for (int i = 0; i < qs.length; i++) {
            adapter.add(qs[i]);
        }
        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(this);
        list.setAdapter(adapter);
        def_questions = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("questions");
        // Each map holds a question under "q" and its answer under "a".
        for (int i = 0; i < def_questions.size(); i ++) {
            String iq = def_questions.get(i).get("q");
            if (!adapter.contains(iq)) {
                adapter.insert(iq, 0);
            }
            adapter.setSelect(iq);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        q = adapter.getItem(position);
        String a = null;
        // Scans every entry, so if a question appears twice its last answer wins; an unanswered
        // question leaves a null.
        for (int i = 0; i < def_questions.size(); i ++) {
            HashMap<String, String> question = def_questions.get(i);
            if (question.get("q").equals(q)) {
                a = question.get("a");
            }
        }
        ValueInputActivity.start(this, q, a, 0, 100);
    }

    @Override
    public void onClick(View v) {
        // Clearing q marks the next result as a new question rather than an answer.
        q = null;
        ValueInputActivity.start(this, getKindBar().getTitle().getText().toString(), null, 0, 15);
    }

    private void initKindBar() {
        getKindBar().setTitle(R.string.personal_title_question);
        getKindBar().setLeftActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String a = data.getStringExtra("value");
            if (!TextUtils.isEmpty(a)) {
                // With q empty, the returned text is a new question inserted at row 0; otherwise
                // it is the answer to q, and the activity finishes with both.
                if (TextUtils.isEmpty(q)) {
                    adapter.insert(data.getStringExtra("value"), 0);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("q", q);
                    intent.putExtra("a", a);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled answer forgets the tapped question, so a later custom entry is not taken
            // for an answer.
            if (!TextUtils.isEmpty(q)) {
                q = null;
            }
        }
    }
}
