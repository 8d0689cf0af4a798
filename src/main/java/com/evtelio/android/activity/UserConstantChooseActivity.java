/*
 * Lets the user pick a two-level value, first a key and then one of that key's values, for either
 * the industry or the place category, and returns it to the calling fragment. onCreate reads the
 * type, the tag and a space-separated default, then loads a raw resource whose lines are
 * pipe-separated. Loading fills the shared keys list and the datas map, then fires the key click
 * handler so the value list matches the preselected key. The right bar action joins the checked
 * key and value and returns them, with the caller's tag, through setResult.
 */
package com.evtelio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtelio.android.R;
import com.evtelio.android.adapter.UserConstantKeyAdapter;
import com.evtelio.android.adapter.UserConstantValueAdapter;
import com.evtelio.android.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class UserConstantChooseActivity extends BaseActivity{
    /**
     * Both start methods launch with this code, so the calling fragment must match it in
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 999;

    /**
     * The tag is echoed back in the result so the caller can tell which field was edited;
     * def_value uses the same "key value" form that this screen returns.
     */
    public static final void startForIndustry(Fragment fragment, int tag, String def_value){
        Intent i = new Intent(fragment.getActivity(), UserConstantChooseActivity.class);
        i.putExtra("type",TYPE_INDUSTRY);
        i.putExtra("tag",tag);
        i.putExtra("def_value",def_value);
        fragment.startActivityForResult(i, REQUEST_CODE);
    }

    public static final void startForPlace(Fragment fragment, int tag, String def_value){
        Intent i = new Intent(fragment.getActivity(), UserConstantChooseActivity.class);
        i.putExtra("type", TYPE_PLACE);
        i.putExtra("tag",tag);
        i.putExtra("def_value",def_value);
        fragment.startActivityForResult(i, REQUEST_CODE);
    }

    private static final int TYPE_INDUSTRY = 0;//行业
    private static final int TYPE_PLACE = 1;//地点

    private int mTag, mType = TYPE_INDUSTRY;
    private String mDefValue="";
    /**
     * Filled from mDefValue by the load methods; an empty string means no default was given.
     */
    private String selectedKey ="",selectedValue="";
    @Bind(R.id.listView_key)
    ListView lvKey;
    @Bind(R.id.listView_value)
    ListView lvValue;

    private UserConstantKeyAdapter keyAdapter;
    private UserConstantValueAdapter valueAdapter;

    /**
     * keys is appended to by loadData in file order, and datas maps each key to its values.
     */
    private ArrayList<String> keys = new ArrayList<>();
    private HashMap<String,ArrayList<String>> datas = new HashMap<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first launch the extras stand in for the saved bundle; both carry the keys that
        // onSaveInstanceState writes.
        if (savedInstanceState == null){
            savedInstanceState = getIntent().getExtras();
        }
        mType = savedInstanceState.getInt("type");
        mTag = savedInstanceState.getInt("tag");
        mDefValue = savedInstanceState.getString("def_value");
        setContentView(R.layout.activity_user_constant_choose);
        ButterKnife.bind(this);
        initKindbar();
        keyAdapter = new UserConstantKeyAdapter(this, mType);
        valueAdapter = new UserConstantValueAdapter(this);
        lvKey.setAdapter(keyAdapter);
        lvValue.setAdapter(valueAdapter);
        // The listeners must be set before loading, because the load methods call mOnKeyClick
        // directly.
        lvKey.setOnItemClickListener(mOnKeyClick);
        lvValue.setOnItemClickListener(mOnValueClick);
        if (mType == TYPE_INDUSTRY){
            loadIndustry();
        }else if (mType == TYPE_PLACE){
            loadPlaces();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("tag",mTag);
        outState.putInt("type",mType);
        outState.putString("def_value",mDefValue);
        super.onSaveInstanceState(outState);
    }

    private void initKindbar() {
        getKindBar().setRightTitle("确定");
        getKindBar().setRightActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = "";
                // When the checked value equals the checked key, only the key is returned.
                // Otherwise a single space joins them, so key "A" with value "A" gives "A", and
                // key "A" with value "B" gives "A B".
                if (keyAdapter.getItem(keyAdapter.getCheck()).equals(valueAdapter.getItem(valueAdapter.getCheck()))){
                    s = keyAdapter.getItem(keyAdapter.getCheck());
                }else {
                    s = keyAdapter.getItem(keyAdapter.getCheck()) + " " + valueAdapter.getItem(valueAdapter.getCheck());
                }

                Intent i = new Intent();
                i.putExtra("tag",mTag);
                i.putExtra("value",s);
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    /**
     * Replaces the value list with the entries datas holds for the tapped key, then reapplies
     * selectedValue and scrolls to the position setCheck returns.
     */
    private AdapterView.OnItemClickListener mOnKeyClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            keyAdapter.setCheck(position);
            String key = keyAdapter.getItem(position);
            valueAdapter.clear();
            valueAdapter.addAll(datas.get(key));
            int select = valueAdapter.setCheck(selectedValue);
            lvValue.setSelection(select);
        }
    };

    private AdapterView.OnItemClickListener mOnValueClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            valueAdapter.setCheck(position);
        }
    };

    /**
     * loadData has to run before keyAdapter.addAll, because loadData is what fills keys.
     */
    private void loadPlaces(){
        datas = loadData(R.raw.place);
        keyAdapter.addAll(keys);
        if (!TextUtils.isEmpty(mDefValue)){
            // The first space-separated token is the key and the second is the value; any further
            // tokens are ignored. For example, "X Y Z" gives key X and value Y.
            String[] def = mDefValue.split(" ");
            if (def.length>0){
                selectedKey = def[0];
            }
            if (def.length>1){
                selectedValue = def[1];
            }
        }
        int index = keyAdapter.setCheck(selectedKey);
        // Calls the key click handler by hand so the value list is filled for the initial key; the
        // handler does not use the null view.
        mOnKeyClick.onItemClick(lvKey,null,index,0);
        lvKey.setSelection(index);
    }

    /**
     * Works the same way as loadPlaces, reading the industry resource instead.
     */
    private void loadIndustry(){
        datas = loadData(R.raw.industry);
        keyAdapter.addAll(keys);
        if (!TextUtils.isEmpty(mDefValue)){
            String[] def = mDefValue.split(" ");
            if (def.length>0){
                selectedKey = def[0];
            }
            if (def.length>1){
                selectedValue = def[1];
            }
        }
        int index = keyAdapter.setCheck(selectedKey);
        mOnKeyClick.onItemClick(lvKey,null,index,0);
        lvKey.setSelection(index);
    }

    /**
     * Splits each line on "|", which is escaped because split takes a regex. The first field is
     * appended to keys and the remaining fields become its values, so "K|a|b" adds K to keys and
     * maps K to [a, b]. A line with one field maps its key to an empty list, and a repeated key
     * replaces the earlier map entry while being added to keys again.
     */
    private HashMap loadData(int res){
        HashMap<String,ArrayList<String>> datas = new HashMap();
        InputStream inputStream = getResources().openRawResource(res);
        InputStreamReader inputStreamReader = null;
        try {
            // Decodes the resource as UTF-8; if that fails, the error is only printed.
            inputStreamReader = new InputStreamReader(inputStream, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        String tmp;
        try {
            while ((tmp = reader.readLine()) != null) {
                LogUtils.d("Line",tmp);
                String data[] = tmp.split("\\|");
                String key = null;
                ArrayList<String> values = new ArrayList<>();
                for (int i = 0; i < data.length; i++) {
                    if (i == 0 ){
                        key = data[i];
                        keys.add(key);
                    }else {
                        values.add(data[i]);
                    }
                }
                datas.put(key,values);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
        }
        return  datas;
    }
}
