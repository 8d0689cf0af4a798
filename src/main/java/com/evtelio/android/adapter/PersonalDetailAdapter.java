/*
 * Flattens a user's profile into list rows of four kinds: section header, text detail, tag group,
 * and question with answer. setUser clears the adapter and calls addData in display order: info
 * details, qualities, six favorite categories, then questions, each group preceded by a header.
 * addData wraps each value in an Entity and drops empty ones. The force_show flag given at
 * construction keeps empty rows and headers, adds the name row and shows the arrows. getView reads
 * the entity's type to inflate and bind the matching layout, reusing the Holder kept in a recycled
 * view's tag.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtelio.android.R;
import com.evtelio.android.model.KUser;
import com.evtelio.android.widget.TagsView;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonalDetailAdapter extends ArrayAdapter<PersonalDetailAdapter.Entity>{

    /**
     * Tag background per category, keyed by the hint string resource that getView passes in for
     * tag rows.
     */
    private static final HashMap<Integer,Integer> TAG_BG = new HashMap<Integer,Integer>(){{
        put(R.string.hint_app,     R.drawable.bg_tag_app);
        put(R.string.hint_book,    R.drawable.bg_tag_book);
        put(R.string.hint_hobby,   R.drawable.bg_tag_hobby);
        put(R.string.hint_music,   R.drawable.bg_tag_music);
        put(R.string.hint_movie,   R.drawable.bg_tag_movie);
        put(R.string.hint_sport,   R.drawable.bg_tag_sport);
        put(R.string.hint_qualities, R.drawable.bg_tag_qualities);
    }};

    private boolean force_show = false;

    /**
     * These values are also the view types returned by getItemViewType, so they must stay within 0
     * to 3 to fit getViewTypeCount() of 4.
     */
    public static final int TYPE_SECTION = 0;
    public static final int TYPE_DETAIL  = 1;
    public static final int TYPE_TAGS    = 2;
    public static final int TYPE_QA      = 3;

    public PersonalDetailAdapter(Context context,boolean force_show) {
        super(context, 0);
        this.force_show = force_show;
    }

    public void setUser(KUser user) {
        // Rows are rebuilt from scratch on each call, so calling setUser again replaces the list
        // rather than appending to it.
        clear();
        addData(TYPE_SECTION,0,R.string.personal_title_info,0,null,0);
        if(force_show)addData(TYPE_DETAIL,0,R.string.text_name,      R.string.hint_name,     user.getName(), 15);
        // Age is turned into a string with a unit suffix appended, so this row is never empty and
        // always appears.
        addData(TYPE_DETAIL,0,R.string.text_age,       R.string.hint_age,      user.getAge() + "岁",30);
        addData(TYPE_DETAIL,0,R.string.text_signature, R.string.hint_signature,user.getSignature(),  30);
        addData(TYPE_DETAIL,0,R.string.text_locationName,R.string.hint_locationName,user.getLocationName(),  30);
        addData(TYPE_DETAIL,0,R.string.text_from,      R.string.hint_from,     user.getHomeTown(), 30);
        addData(TYPE_DETAIL,0,R.string.text_location,  R.string.hint_location, user.getLocation(), 30);
        addData(TYPE_DETAIL,0,R.string.text_love_status,R.string.hint_love_status, user.getLoveStatus(), 30);
        addData(TYPE_DETAIL,0,R.string.text_job,       R.string.hint_job,      user.getJob(), 30);
        addData(TYPE_DETAIL,0,R.string.text_school,    R.string.hint_school,   user.getSchool(), 30);

        ArrayList<String> qualities = user.getQualities();
        // The header appears only when there are qualities or force_show is set, which matches the
        // rule addData applies to the tag row below.
        if(qualities.size()>0||force_show) addData(TYPE_SECTION,0,R.string.text_qualities,0,null,0);
        addData(TYPE_TAGS,0,R.string.text_qualities,R.string.hint_qualities, qualities, 10);

        HashMap<String,ArrayList<String>> favorites = user.getFavorites();
        // All six favorite keys must be present, since each lookup calls size(); one non-empty
        // category, or force_show, adds the header.
        if(favorites.get("app").size()>0 || favorites.get("book").size()>0  ||
                favorites.get("hobby").size()>0 || favorites.get("music").size() > 0 ||
                favorites.get("movie").size()>0 || favorites.get("sport").size() > 0 ||
                force_show)
            addData(TYPE_SECTION,0,R.string.personal_title_favorite,0,null,0);

        // Favorite rows carry a category icon and are laid out in this fixed order, whatever the
        // map's own order.
        addData(TYPE_TAGS,R.drawable.ic_personal_hobby,R.string.text_hobby, R.string.hint_hobby, favorites.get("hobby"), 10);
        addData(TYPE_TAGS,R.drawable.ic_personal_music,R.string.text_music, R.string.hint_music, favorites.get("music"), 10);
        addData(TYPE_TAGS,R.drawable.ic_personal_sport,R.string.text_sport, R.string.hint_sport, favorites.get("sport"), 10);
        addData(TYPE_TAGS,R.drawable.ic_personal_book,R.string.text_book, R.string.hint_book, favorites.get("book"), 10);
        addData(TYPE_TAGS,R.drawable.ic_personal_movie,R.string.text_movie, R.string.hint_movie, favorites.get("movie"), 10);
        addData(TYPE_TAGS,R.drawable.ic_personal_app,R.string.text_app,   R.string.hint_app,   favorites.get("app"), 10);

        ArrayList<HashMap<String,String>> questions = user.getQuestions();
        if(force_show || user.getQuestions().size() > 0 ) addData(TYPE_SECTION,0,R.string.personal_title_question,0,null,0);
        // Each question map becomes its own QA row with the same icon and a limit of 15.
        if(questions != null)
            for(int i = 0; i < questions.size() ; i++ ) addData(TYPE_QA,R.drawable.ic_personal_detail_normal,0,0,questions.get(i), 15);
    }

    private void addData(int type,int icon,int title,int hint, Object content, int limit){
        // empty entries are skipped unless everything is forced to show
        if((type == TYPE_DETAIL&&TextUtils.isEmpty((String)content)&&!force_show)||
            (type == TYPE_TAGS&&(content==null||((ArrayList)content).isEmpty())&&!force_show)||
            (type == TYPE_QA&&content==null)&&!force_show){
            // Because && binds tighter than ||, the last clause reads as a QA row with null
            // content while not forced. Every kind of empty entry is therefore kept when
            // force_show is true, and section rows always pass.
            return;
        }
        Entity entity = new Entity();
        entity.limit = limit;
        entity.type = type;
        entity.icon = icon;
        entity.hint = hint;
        entity.title = title;
        if(type == TYPE_TAGS){
            entity.tags = (ArrayList<String>) content;
            entity.content = "";
            // Tags are joined with commas into content: ["a","b"] builds "a,b," and the trailing
            // comma is cut, giving "a,b"; a null or empty list leaves content as "".
            if(entity.tags!=null&&entity.tags.size()>0){
                for(int i = 0;i<entity.tags.size();i++) entity.content+=entity.tags.get(i)+",";
                entity.content = entity.content.substring(0, entity.content.length()-1);
            }
        }else if(type == TYPE_QA){
            entity.question = (HashMap<String,String>)content;
        }else{
            entity.content = (String)content;
        }
        add(entity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = this.getItemViewType(position);
        Holder holder = null;
        // Each layout gets its Holder once. Fields whose ids are absent from that layout stay
        // null, so each case touches only the views its layout has.
        if(convertView==null){
            switch (type){
                case TYPE_DETAIL:
                    convertView = View.inflate(getContext(), R.layout.item_personal_detail, null);
                    holder = new Holder(convertView);
                    convertView.setTag(holder);
                    holder.arrow.setVisibility(force_show?View.VISIBLE:View.GONE);
                    break;
                case TYPE_SECTION:
                    convertView = View.inflate(getContext(), R.layout.item_personal_section, null);
                    holder = new Holder(convertView);
                    convertView.setTag(holder);
                    break;
                case TYPE_TAGS:
                    convertView = View.inflate(getContext(), R.layout.item_personal_tags, null);
                    holder = new Holder(convertView);
                    convertView.setTag(holder);
                    holder.tags.setOnTagClickListener(null);
                    holder.arrow.setVisibility(force_show?View.VISIBLE:View.GONE);
                    // getTextSize returns pixels; dividing by density gives density-independent
                    // units for setTagTextSize, so 42 px at density 3 becomes 14.
                    float size = holder.title.getTextSize();
                    size = size/getContext().getResources().getDisplayMetrics().density;
                    holder.tags.setTagTextSize(size);
                    break;
                case TYPE_QA:
                    convertView = View.inflate(getContext(), R.layout.item_personal_qa,null);
                    holder = new Holder(convertView);
                    convertView.setTag(holder);
                    holder.arrow.setVisibility(force_show?View.VISIBLE:View.GONE);
                    break;
            }
        }else{
            holder = (Holder)convertView.getTag();
        }
        if(holder != null){
            // The row right under a section header hides its divider, for example position 1 after
            // a header at 0. Because this runs for every holder, each of the four layouts must
            // contain a divider view.
            holder.divider.setVisibility(position>0&&this.getItemViewType(position-1)==TYPE_SECTION?View.GONE:View.VISIBLE);
        }

        Entity entity = getItem(position);
        switch (type){
            // Section and QA rows look their text views up by id on each bind instead of through
            // the Holder; QA rows read the keys "q" and "a" from the question map.
            case TYPE_SECTION:
                ((TextView)convertView.findViewById(R.id.title)).setText(entity.title);
                break;
            case TYPE_QA:
                ((TextView)convertView.findViewById(R.id.answer)).setText(entity.question.get("a"));
                ((TextView)convertView.findViewById(R.id.question)).setText(entity.question.get("q"));
                break;
            case TYPE_DETAIL:
                holder.title.setText(entity.title);
                holder.content.setHint(entity.hint);
                holder.content.setText(entity.content);
                // The leading icon is set only when not forced; setUser gives every detail row
                // icon 0, so no drawable is shown.
                if(!force_show)holder.content.setCompoundDrawablesWithIntrinsicBounds(entity.icon,0,0,0);
                break;
            case TYPE_TAGS:
                // The qualities row gets dark tag text and the favorite rows white text; the hint
                // text serves as a placeholder title that shows only when there are no tags.
                holder.tags.setTagTextColor(entity.title == R.string.text_qualities?Color.parseColor("#333333"):Color.WHITE);
                holder.tags.setTagsForString(entity.tags);
                holder.title.setText(entity.hint);
                holder.ic.setImageResource(entity.icon);
                holder.tags.setTagBackground(TAG_BG.get(entity.hint));
                holder.title.setVisibility(
                        entity.tags!=null&&entity.tags.size()>0
                                ?View.GONE:View.VISIBLE
                );
                break;
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The stored entity type is used as the view type, so rows are recycled only into layouts
        // of their own kind.
        return getItem(position).type;
    }

    class Holder {
        View arrow;
        View divider;
        TagsView tags;
        TextView title;
        TextView content;
        ImageView ic;

        Holder(View item){
            arrow = item.findViewById(R.id.arrow);
            divider = item.findViewById(R.id.divider);
            tags = (TagsView) item.findViewById(R.id.tags_content);
            title = (TextView) item.findViewById(R.id.detail_title);
            content = (TextView) item.findViewById(R.id.detail_content);
            ic  = (ImageView)item.findViewById(R.id.detail_icon);
            // Child margins are set only when the inflated layout contains a TagsView.
            if(tags != null) tags.setChildMargins(getContext().getResources().getDimensionPixelSize(R.dimen.margin_20));
        }

    }

    /**
     * Holds one row's data: content is the detail text or the comma-joined tags, question is the
     * q/a map for QA rows, and title, icon and hint are resource ids.
     */
    public static class Entity {
        public int              type;
        public int              title;
        public int              icon;
        public int              hint;
        public String           content;
        public HashMap<String,String>  question;
        public ArrayList<String>       tags;
        public int              limit;
    }

}
