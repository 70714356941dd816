/*
 * Binds cursor rows to word grid items: the hanja from column 0 goes in the title and a reading
 * trimmed to one entry goes in the subtitle, both in the default app font, and glyph images then
 * load asynchronously into the title. When the first row is bound, an optional listener receives
 * the cursor's row count.
 */
package kr.ixrotia.ehanja.search.pager;

import android.content.Context;
import android.database.Cursor;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.font.FontCache;
import widget.adapter.ClickableAdapter;
import widget.adapter.CursorAdapter;
import kr.ixrotia.ehanja.R;
import kr.ixrotia.ehanja.textspan.HanjaImageCache;
import kr.ixrotia.ehanja.startup.StartupChecker;

/**
 * RecyclerView adapter that shows a word list from a cursor.
 */
public class WordListAdapter extends CursorAdapter<WordListAdapter.ViewHolder> {
    private OnCountChangedListener listener;

    public static interface OnCountChangedListener {
        void onCountChanged(int count);
    }

    public WordListAdapter(Context context, Cursor cursor){
        super(context, cursor);
    }

    @Override
    public void bindView(ViewHolder holder, Cursor cursor, int position) {
        //Set view, using the provided cursor.

        String hanja = cursor.getString(0);
        // Column 2 is preferred as the reading, with column 1 as the fallback when it is null.
        String reading = cursor.getString(2);
        if(reading == null) {
            reading = cursor.getString(1);
        }
        // With an um column, the first comma-separated entry ending with its value wins, e.g. "p
        // q,r s" with um "s" gives "r s"; if none matches, the whole string stays.
        int umIdx = cursor.getColumnIndex("um");
        if(umIdx >= 0){
            // pick the reading entry that ends with the given sound
            String um = cursor.getString(umIdx);
            String[] list = reading.split(",");
            for(String item:list){
                if(item.endsWith(um)){
                    reading = item;
                    break;
                }
            }

        }else{
            // Without um, only the text before the first comma is kept, and the slash cut below
            // follows, so "x/y,z" becomes "x/y" and then "x".
            if(reading.indexOf(",")>=0){
                reading = reading.substring(0, reading.indexOf(","));
            }

        }
        if(reading.indexOf("/")>=0){
            reading = reading.substring(0,reading.indexOf("/"));
        }


        holder.titleView.setTypeface(FontCache.get(StartupChecker.defaultFontName).getTypeface());
        holder.subtitleView.setTypeface(FontCache.get(StartupChecker.defaultFontName).getTypeface());

        holder.titleView.setText(hanja);
        holder.subtitleView.setText(reading);

        HanjaImageCache.loadGlyphsAsync(holder.titleView, ImageSpan.ALIGN_BASELINE);

        // Fires each time row 0 is bound, including a rebind after scrolling back, so the listener
        // may get the same count more than once.
        if(cursor.isFirst()){
           if(listener!=null) {
               listener.onCountChanged(cursor.getCount());
           }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.word_grid_item, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Holds the title and subtitle views of a word list item.
     */
    public class ViewHolder extends ClickableAdapter.ClickViewHolder{
         public TextView titleView;
         public TextView subtitleView;
        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtTitle);
            subtitleView = itemView.findViewById(R.id.txtSub);
        }
    }

    public void setOnCountChangedListener(OnCountChangedListener listener) {
        this.listener = listener;
    }

}
